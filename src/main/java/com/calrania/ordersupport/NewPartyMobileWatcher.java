package com.calrania.ordersupport;

class NewPartyMobileWatcher extends NewPartyFieldWatcher {
    NewPartyMobileWatcher(OrderFormFragment fragment) {
        super(fragment, null);
    }

    NewPartyMobileWatcher(OrderReportFragment fragment) {
        super(null, fragment);
    }
}
