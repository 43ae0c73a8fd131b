/*
 * Asks again for both contact permissions, reading and writing, under request code 0.
 */
package com.calrania.ordersupport;

class ReadContactsPermissionListener extends PermissionRequestListener {
    ReadContactsPermissionListener(LoginActivity activity) {
        super(activity, new String[]{android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS}, 0);
    }
}
