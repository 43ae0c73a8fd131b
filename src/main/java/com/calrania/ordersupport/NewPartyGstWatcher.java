package com.calrania.ordersupport;

class NewPartyGstWatcher extends NewPartyFieldWatcher {
    NewPartyGstWatcher(OrderFormFragment fragment) {
        super(fragment, null);
    }

    NewPartyGstWatcher(OrderReportFragment fragment) {
        super(null, fragment);
    }
}
