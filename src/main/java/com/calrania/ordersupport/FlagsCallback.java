/*
 * Interface taking three Boolean sync-needed flags, for merchants, brokers and shade cards.
 */
package com.calrania.ordersupport;

public interface FlagsCallback {
    void onFlagsChanged(Boolean merchantSyncNeeded, Boolean brokerSyncNeeded, Boolean shadeCardSyncNeeded);
}
