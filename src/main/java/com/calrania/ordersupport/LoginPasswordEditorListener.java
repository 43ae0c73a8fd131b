package com.calrania.ordersupport;

class LoginPasswordEditorListener extends LoginFieldEditorListener {
    LoginPasswordEditorListener(LoginActivity activity) {
        super(activity);
    }
}
