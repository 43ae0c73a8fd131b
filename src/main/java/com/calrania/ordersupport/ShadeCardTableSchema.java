/*
 * Maps each shade-card column name, read from the helper's fields, to its SQLite type; only the
 * product name is TEXT, and every other column is INTEGER.
 */
package com.calrania.ordersupport;

import java.util.HashMap;

/* trader_shade_card columns */
class ShadeCardTableSchema extends HashMap<String, String> {
	final OrderSupportDbHelper columns;

	ShadeCardTableSchema(OrderSupportDbHelper column) {
		super();
		this.columns = column;
		// The autoincrement key is separate from the plain id column.
		put(this.columns.shadeCardPkId, "INTEGER primary key autoincrement");
		put(this.columns.shadeCardId, "INTEGER");
		put(this.columns.shadeCardTraderId, "INTEGER");
		put(this.columns.shadeCardQualityId, "INTEGER");
		put(this.columns.shadeCardProductName, "TEXT");
		put(this.columns.shadeCardCreated, "INTEGER");
		put(this.columns.shadeCardModified, "INTEGER");
	}
}
