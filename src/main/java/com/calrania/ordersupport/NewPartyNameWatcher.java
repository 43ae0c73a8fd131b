package com.calrania.ordersupport;

class NewPartyNameWatcher extends NewPartyFieldWatcher {
    NewPartyNameWatcher(OrderFormFragment fragment) {
        super(fragment, null);
    }

    NewPartyNameWatcher(OrderReportFragment fragment) {
        super(null, fragment);
    }
}
