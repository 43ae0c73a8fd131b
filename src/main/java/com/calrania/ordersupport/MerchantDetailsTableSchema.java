/*
 * Maps each merchant-details column name from the helper to its type clause, building the full map
 * in the constructor. Contact, billing, shipping, transport and tax-number fields are text, while
 * ids, flags, days and timestamps are integers. As a HashMap it keeps no column order, and equal
 * names from two helper fields would collapse into one entry.
 */
package com.calrania.ordersupport;

import java.util.HashMap;

class MerchantDetailsTableSchema extends HashMap<String, String> {
	final OrderSupportDbHelper columns;

	MerchantDetailsTableSchema(OrderSupportDbHelper column) {
		super();
		this.columns = column;
		put(this.columns.detailsPkId, "INTEGER primary key autoincrement");
		put(this.columns.detailsId, "INTEGER");
		put(this.columns.detailsMerchantId, "INTEGER");
		put(this.columns.detailsBrokerId, "INTEGER");
		put(this.columns.detailsCompanyName, "TEXT");
		put(this.columns.detailsMobile1, "TEXT");
		put(this.columns.detailsMobile2, "TEXT");
		put(this.columns.detailsLandline1, "TEXT");
		put(this.columns.detailsLandline2, "TEXT");
		put(this.columns.detailsEmail, "TEXT");
		put(this.columns.detailsAddress, "TEXT");
		put(this.columns.detailsBillingName, "TEXT");
		put(this.columns.detailsBillingAddress, "TEXT");
		put(this.columns.detailsBillingStateId, "INTEGER");
		put(this.columns.detailsBillingCityId, "INTEGER");
		put(this.columns.detailsShippingAddress, "TEXT");
		put(this.columns.detailsStatus, "INTEGER");
		put(this.columns.detailsTransport, "TEXT");
		put(this.columns.detailsDays, "INTEGER");
		// The one fractional column, declared with five digits in all, two of them after the
		// point, so its largest value is 999.99.
		put(this.columns.detailsLess, "DECIMAL(5,2)");
		put(this.columns.detailsDeleted, "INTEGER");
		put(this.columns.detailsLinked, "INTEGER");
		put(this.columns.detailsMerchantRefId, "INTEGER");
		put(this.columns.detailsCreated, "INTEGER");
		put(this.columns.detailsModified, "INTEGER");
		put(this.columns.detailsOtherContact, "TEXT");
		put(this.columns.detailsGstNo, "TEXT");
		put(this.columns.detailsSubGstNo, "TEXT");
	}
}
