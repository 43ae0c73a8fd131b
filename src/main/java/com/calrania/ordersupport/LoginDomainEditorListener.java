package com.calrania.ordersupport;

class LoginDomainEditorListener extends LoginFieldEditorListener {
    LoginDomainEditorListener(LoginActivity activity) {
        super(activity);
    }
}
