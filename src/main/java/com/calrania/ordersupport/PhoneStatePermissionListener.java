/*
 * Asks again for the phone-state permission, under request code 2.
 */
package com.calrania.ordersupport;

class PhoneStatePermissionListener extends PermissionRequestListener {
    PhoneStatePermissionListener(LoginActivity activity) {
        super(activity, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 2);
    }
}
