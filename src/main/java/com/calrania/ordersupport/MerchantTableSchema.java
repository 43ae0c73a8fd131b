/*
 * Maps each merchant column name from the helper to its type clause, all entered in the
 * constructor; only the row key column gets the autoincrement primary key, and group name, name
 * and role are the text columns.
 */
package com.calrania.ordersupport;

import java.util.HashMap;

/* personal_merchant columns */
class MerchantTableSchema extends HashMap<String, String> {
	final OrderSupportDbHelper columns;

	MerchantTableSchema(OrderSupportDbHelper column) {
		super();
		this.columns = column;
		put(this.columns.merchantPkId, "INTEGER primary key autoincrement");
		put(this.columns.merchantId, "INTEGER");
		put(this.columns.merchantUserId, "INTEGER");
		put(this.columns.merchantGroupName, "TEXT");
		put(this.columns.merchantName, "TEXT");
		put(this.columns.merchantStatus, "INTEGER");
		put(this.columns.merchantCreated, "INTEGER");
		put(this.columns.merchantModified, "INTEGER");
		put(this.columns.merchantDeleted, "INTEGER");
		put(this.columns.merchantRole, "TEXT");

	}
}
