/*
 * Maps the save-numbers table's three column names from the helper to type clauses: an
 * autoincrement key, an integer merchant-detail reference and a text field.
 */
package com.calrania.ordersupport;

import java.util.HashMap;

class SaveNumbersTableSchema extends HashMap<String, String> {
	final OrderSupportDbHelper columns;

	SaveNumbersTableSchema(OrderSupportDbHelper column) {
		super();
		this.columns = column;
		put(this.columns.saveNumbersPkId, "INTEGER primary key autoincrement");
		put(this.columns.saveNumbersMerchantDetailId, "INTEGER");
		put(this.columns.saveNumbersExtra, "TEXT");
	}
}
