/*
 * Narrows the adapter's order list to the rows that match a search text. Android's Filter runs
 * performFiltering off the UI thread and then passes its results to publishResults on the UI
 * thread, which swaps them into the adapter's shown list and redraws it. Matching always reads the
 * adapter's full list, so each search starts from all orders rather than from the previous result.
 */
package com.calrania.ordersupport;

import android.widget.Filter;

import java.util.ArrayList;

/* Perform the filter by order_number, party_name, product_name,
 status and remark of the Items.*/
class OrderFilter extends Filter {
	
	/**
	 * Adapter whose full list this filter reads and whose shown list it replaces.
	 */
	final OrderListAdapter adapter;

	OrderFilter(OrderListAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	
	/* Publish results to the new ArrayList */
	@Override
	protected void publishResults(CharSequence constraint,FilterResults results) {
		adapter.filteredItems = (ArrayList<OrderItem>) results.values;
		adapter.notifyDataSetChanged();
	}
	
	/* Case-insensitive search on order number, party name, product name,
	 status and remark; an empty constraint returns all items */
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {

		FilterResults results = new FilterResults();
		ArrayList<OrderItem> FilteredOrders = new ArrayList<OrderItem>();
		
		CharSequence initailConstraint;

		// Falls back to a copy of the shown list when the full list is absent, so the loop below
		// has a source.
		if (adapter.items == null)
			adapter.items = new ArrayList<OrderItem>(adapter.filteredItems);

		if (constraint == null || constraint.length() == 0) {


			results.count = adapter.items.size();
			results.values = adapter.items;
		} else {

			// Lowered once, so "PEN" becomes "pen" and matches an order whose status is "pending",
			// because each field is lowered before the contains test.
			initailConstraint = constraint.toString().toLowerCase();

			for (int i = 0; i < adapter.items.size(); i++) {

				String orderNo = adapter.items.get(i).orderNo;
				String partyName = adapter.items.get(i).partyName;
				String productName = adapter.items.get(i).productName;
				String status = adapter.items.get(i).status;
				String remark = adapter.items.get(i).remark;
				
				if (orderNo.toLowerCase()
						.contains(initailConstraint.toString())
						|| partyName.toLowerCase().contains(
								initailConstraint.toString())
						|| productName.toLowerCase().contains(
								initailConstraint.toString())
						|| status.toLowerCase().contains(
								initailConstraint.toString())
						|| remark.toLowerCase().contains(
								initailConstraint.toString())

				) {

					// Builds a new OrderItem from the matched item's fields instead of adding the
					// same object.
					FilteredOrders.add(new OrderItem(adapter.items.get(i).orderId,
							adapter.items.get(i).orderNo,
							adapter.items.get(i).partyName,
							adapter.items.get(i).orderDate,
							adapter.items.get(i).productName,
							adapter.items.get(i).cut,
							adapter.items.get(i).pcs,
							adapter.items.get(i).billNos,
							adapter.items.get(i).status,
							adapter.items.get(i).remark,
							adapter.items.get(i).cancelReason,
							adapter.items.get(i).deliveryDate,
							adapter.items.get(i).potla,
							adapter.items.get(i).potlaPcs,
							adapter.items.get(i).deliveryStatus	));
				}
			}

			results.count = FilteredOrders.size();
			results.values = FilteredOrders;
		}
		return results;
	}

}
