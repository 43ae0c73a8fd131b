/*
 * Maps each work-type column name, read from the helper's fields, to its SQLite type; only the
 * name is TEXT, and the autoincrement key is separate from the plain id column.
 */
package com.calrania.ordersupport;

import java.util.HashMap;

/* personal_job_work_worktype columns */
class WorkTypeTableSchema extends HashMap<String, String> {
	final OrderSupportDbHelper columns;

	WorkTypeTableSchema(OrderSupportDbHelper column) {
		super();
		this.columns = column;
		put(this.columns.workTypePkId, "INTEGER primary key autoincrement");
		put(this.columns.workTypeId, "INTEGER");
		put(this.columns.workTypeUserId, "INTEGER");
		put(this.columns.workTypeName, "TEXT");
		put(this.columns.workTypeDeleted, "INTEGER");
		put(this.columns.workTypeCreated, "INTEGER");
		put(this.columns.workTypeModified, "INTEGER");
	}
}
