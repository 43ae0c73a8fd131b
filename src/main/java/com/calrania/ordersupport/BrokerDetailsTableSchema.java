/*
 * Maps each broker-details column name, read from the helper's fields, to the type clause for that
 * column, filling the whole map in the constructor. As a HashMap it keeps no column order, and two
 * fields holding the same name would leave only the later type.
 */
package com.calrania.ordersupport;

import java.util.HashMap;

class BrokerDetailsTableSchema extends HashMap<String, String> {
	/**
	 * Helper whose name fields supply every key; they are read once, during construction.
	 */
	final OrderSupportDbHelper columns;

	BrokerDetailsTableSchema(OrderSupportDbHelper column) {
		super();
		this.columns = column;
		put(this.columns.brokerDetailsPkId, "INTEGER primary key autoincrement");
		put(this.columns.brokerDetailsId, "INTEGER");
		put(this.columns.brokerDetailsBrokerId, "INTEGER");
		put(this.columns.brokerDetailsMobile1, "TEXT");
		put(this.columns.brokerDetailsMobile2, "TEXT");
		put(this.columns.brokerDetailsLandline1, "TEXT");
		put(this.columns.brokerDetailsLandline2, "TEXT");
		put(this.columns.brokerDetailsEmail, "TEXT");
		put(this.columns.brokerDetailsAddress, "TEXT");
		put(this.columns.brokerDetailsStatus, "INTEGER");
		put(this.columns.brokerDetailsDeleted, "INTEGER");
		put(this.columns.brokerDetailsLinked, "INTEGER");
		put(this.columns.brokerDetailsBrokerRefId, "INTEGER");
		put(this.columns.brokerDetailsCreated, "INTEGER");
		put(this.columns.brokerDetailsModified, "INTEGER");
		put(this.columns.brokerDetailsOtherContact, "TEXT");
	}
}
