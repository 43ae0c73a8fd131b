/*
 * Maps each colour column name, read from the helper's fields, to its SQLite type. Rate is REAL;
 * names, codes and remark are TEXT; the flag and time stamps are INTEGER.
 */
package com.calrania.ordersupport;

import java.util.HashMap;

/* trader_shade_card_colour columns */
class ShadeCardColourTableSchema extends HashMap<String, String> {
	final OrderSupportDbHelper columns;

	ShadeCardColourTableSchema(OrderSupportDbHelper column) {
		super();
		this.columns = column;
		// The autoincrement key is separate from colourId, which gets no key or unique constraint.
		put(this.columns.colourPkId, "INTEGER primary key autoincrement");
		put(this.columns.colourId, "INTEGER");
		put(this.columns.colourShadeCardId, "INTEGER");
		put(this.columns.colourProductName, "TEXT");
		put(this.columns.colourRate, "REAL");
		put(this.columns.colourName, "TEXT");
		put(this.columns.colourLabNo, "TEXT");
		put(this.columns.colourHexcode, "TEXT");
		put(this.columns.colourRemark, "TEXT");
		put(this.columns.colourDeleted, "INTEGER");
		put(this.columns.colourCreated, "INTEGER");
		put(this.columns.colourModified, "INTEGER");
	}
}
