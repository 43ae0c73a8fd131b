/*
 * Asks again for storage write access under request code 0, the same code the contacts listener
 * uses.
 */
package com.calrania.ordersupport;

class StoragePermissionListener extends PermissionRequestListener {
    StoragePermissionListener(LoginActivity activity) {
        super(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }
}
