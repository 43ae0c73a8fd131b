/*
 * Maps each salesman column name from the helper's fields to its SQLite type; ids are INTEGER, and
 * the logo, names and GST number are TEXT.
 */
package com.calrania.ordersupport;

import java.util.HashMap;

/* salesman_personal columns: the signed-in salesman, written by insertSalesman */
class SalesmanTableSchema extends HashMap<String, String> {
	final OrderSupportDbHelper columns;

	SalesmanTableSchema(OrderSupportDbHelper column) {
		super();
		this.columns = column;
		// This is the same helper field as the saved-order table's key, so both tables use one key
		// column name.
		put(this.columns.orderPkId, "INTEGER primary key autoincrement");
		put(this.columns.orderSalesmanId, "INTEGER");
		put(this.columns.orderUserId, "INTEGER");
		put(this.columns.orderTraderId, "INTEGER");
		put(this.columns.orderCompanyId, "INTEGER");
		put(this.columns.orderCompanyDetailId, "INTEGER");
		put(this.columns.orderLogo, "TEXT");
		put(this.columns.orderCompanyName, "TEXT");
		put(this.columns.orderGstNo, "TEXT");
		put(this.columns.orderSalesmanName, "TEXT");
	}
}
