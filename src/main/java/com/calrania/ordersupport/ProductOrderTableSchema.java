/*
 * Maps each saved-order column name, read from the helper's fields, to its SQLite type; the
 * autoincrement column is the only key.
 */
package com.calrania.ordersupport;

import java.util.HashMap;

/* trader_product_order columns: saved orders as JSON */
class ProductOrderTableSchema extends HashMap<String, String> {
	final OrderSupportDbHelper columns;

	ProductOrderTableSchema(OrderSupportDbHelper column) {
		super();
		this.columns = column;
		put(this.columns.orderPkId, "INTEGER primary key autoincrement");
		put(this.columns.orderWhole, "TEXT");
		put(this.columns.orderType, "INTEGER");
		put(this.columns.orderToken, "TEXT");
	}
}
