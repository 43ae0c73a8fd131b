package com.calrania.ordersupport;

class NewPartyAddressWatcher extends NewPartyFieldWatcher {
    NewPartyAddressWatcher(OrderFormFragment fragment) {
        super(fragment, null);
    }

    NewPartyAddressWatcher(OrderReportFragment fragment) {
        super(null, fragment);
    }
}
