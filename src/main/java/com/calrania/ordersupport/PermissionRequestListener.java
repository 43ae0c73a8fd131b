package com.calrania.ordersupport;

import android.view.View;

/**
 * A permission Snackbar's OK: asks again for its permissions, under the request code that
 * LoginActivity.onRequestPermissionsResult answers.
 */
class PermissionRequestListener implements View.OnClickListener {
    final LoginActivity activity;
    final String[] permissions;
    final int requestCode;

    PermissionRequestListener(LoginActivity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        activity.requestPermissions(permissions, requestCode);
    }
}
