/*
 * Maps each broker column name, taken from the helper's fields, to its type clause, filling the
 * map entirely in the constructor; the map keeps no order, and the helper's names must be set
 * before construction.
 */
package com.calrania.ordersupport;

import java.util.HashMap;

class BrokerTableSchema extends HashMap<String, String> {
	final OrderSupportDbHelper columns;

	BrokerTableSchema(OrderSupportDbHelper column) {
		super();
		this.columns = column;
		put(this.columns.brokerPkId, "INTEGER primary key autoincrement");
		put(this.columns.brokerId, "INTEGER");
		put(this.columns.brokerUserId, "INTEGER");
		put(this.columns.brokerName, "TEXT");
		put(this.columns.brokerDeleted, "INTEGER");
		put(this.columns.brokerStatus, "INTEGER");
		put(this.columns.brokerCreated, "INTEGER");
		put(this.columns.brokerModified, "INTEGER");
	}
}
