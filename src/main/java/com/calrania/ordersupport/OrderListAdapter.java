/*
 * Shows orders as list rows, keeping the full list and the currently shown subset in two fields
 * that OrderFilter reads and replaces. Counts and row views come from the shown subset, so a
 * search changes what getView binds without touching the full list. Each row is built or reused
 * through a ViewHolder, animated by scroll direction, striped, coloured by status, and given an
 * info icon whose tap opens OnlineInvoice for that order. Dates are shortened to day and month by
 * formatDate.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class OrderListAdapter extends ArrayAdapter<OrderItem> implements OnClickListener,Filterable {

	/**
	 * Full list that searches match against; it starts as the same list object as filteredItems.
	 */
	ArrayList<OrderItem> items;
	/**
	 * Rows currently shown; the filter's results replace it, and getCount and getView read it.
	 */
	ArrayList<OrderItem> filteredItems;
	Context context;
	/**
	 * Position bound last, used to choose the slide direction of the next row; -1 makes the first
	 * row count as moving down the list.
	 */
	private int lastPosition = -1;

	public OrderListAdapter(ArrayList<OrderItem> data, Context context) {
		// The base adapter also receives the list, but getCount and getView here read
		// filteredItems instead.
		super(context, R.layout.row_item, data);
		this.items = data;
		this.filteredItems = data;
		this.context = context;

	}

	@Override
	public int getCount() {
		// Counting the shown subset keeps the list view from asking for positions beyond the
		// filter result.
		return filteredItems.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so one id names different orders after a filter changes the
		// list.
		return position;
	}

	@Override
	public void onClick(View v) {

		// The tag is the order id that getView stored on the info icon.
		final String tag = (String) v.getTag();

		switch (v.getId()) {
		case R.id.item_info:
			/* Pass the orderID to get Order Details. */			
			Intent i = new Intent(getContext(), OnlineInvoice.class);
			// The new-task flag lets the activity start from the adapter's context, which need not
			// be an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("order_id", tag);
			i.putExtra("new_party", "0");
			getContext().startActivity(i);

			break;
		default:
			break;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View result;

		// Inflates the row and looks up its views only for a new row; recycled rows bring their
		// holder back through the view tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.row_item, parent, false);

			viewHolder.rowLayout = (RelativeLayout) convertView
					.findViewById(R.id.row_item);
			viewHolder.orderNo = (TextView) convertView.findViewById(R.id.orderNo);
			viewHolder.partyName = (TextView) convertView.findViewById(R.id.partyName);
			viewHolder.orderDate = (TextView) convertView.findViewById(R.id.orderDate);
			viewHolder.productName = (TextView) convertView
					.findViewById(R.id.productName);
			viewHolder.pcs = (TextView) convertView.findViewById(R.id.pcs);
			viewHolder.cut = (TextView) convertView.findViewById(R.id.cut);
			viewHolder.billNos = (TextView) convertView.findViewById(R.id.billNos);
			viewHolder.status = (TextView) convertView.findViewById(R.id.status);
			viewHolder.itemInfo = (ImageView) convertView.findViewById(R.id.item_info);
			viewHolder.scissor = (ImageView) convertView.findViewById(R.id.scissor);
			viewHolder.truck = (ImageView) convertView.findViewById(R.id.truck);
			viewHolder.deliveryStatus = (TextView) convertView.findViewById(R.id.delivery_status);
			viewHolder.remark = (TextView) convertView.findViewById(R.id.remark);
			viewHolder.cancelReason = (TextView) convertView
					.findViewById(R.id.cancelReason);
			viewHolder.potla = (TextView) convertView.findViewById(R.id.potla);

			result = convertView;

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			result = convertView;
		}

		// Rows reached moving down slide up from the bottom, and rows reached moving up slide down
		// from the top; after position 5, binding 6 uses up_from_bottom and binding 4 uses
		// down_from_top.
		Animation animation = AnimationUtils.loadAnimation(context,
				(position > lastPosition) ? R.anim.up_from_bottom
						: R.anim.down_from_top);
		result.startAnimation(animation);
		lastPosition = position;

		// Even and odd positions get two alternating backgrounds, giving striped rows.
		if (position % 2 == 0) {
			viewHolder.rowLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			viewHolder.rowLayout.setBackgroundColor(Color.parseColor("#d3e2ed"));
		}

		viewHolder.orderNo.setText(filteredItems.get(position).orderNo);
		viewHolder.partyName.setText(filteredItems.get(position).partyName);
		viewHolder.orderDate.setText(formatDate(filteredItems.get(position).orderDate)
				+ "\n"
				+ formatDate(filteredItems.get(position).deliveryDate));
		// Optional views are reset first, because a recycled row may still show icons or lines
		// from the order it held before.
		viewHolder.cancelReason.setVisibility(View.VISIBLE);
		viewHolder.scissor.setVisibility(View.GONE);
		viewHolder.truck.setVisibility(View.GONE);
		viewHolder.billNos.setVisibility(View.GONE);
		viewHolder.potla.setVisibility(View.GONE);
		viewHolder.deliveryStatus.setVisibility(View.GONE);
		viewHolder.productName.setText(filteredItems.get(position).productName);
		viewHolder.cut.setText(filteredItems.get(position).cut);
		viewHolder.pcs.setText(filteredItems.get(position).pcs);

		// Bill numbers appear, with a label, only when the order has some.
		if (!TextUtils.isEmpty(filteredItems.get(position).billNos)) {
			viewHolder.billNos.setText("BILL NOs :"
					+ filteredItems.get(position).billNos);
			viewHolder.billNos.setVisibility(View.VISIBLE);
		}

		viewHolder.remark.setText(filteredItems.get(position).remark);

		if (TextUtils.isEmpty(filteredItems.get(position).cancelReason))
			viewHolder.cancelReason.setVisibility(View.GONE);
		else
			viewHolder.cancelReason.setText(filteredItems.get(position).cancelReason);

		viewHolder.status.setText(filteredItems.get(position).status);

		// The status text picks the badge colours; statuses outside these branches leave the badge
		// colours as they were on the reused view, and the scissor and truck icons appear only for
		// cutting and on-the-way orders.
		if (filteredItems.get(position).status.equals("completed")) {
			viewHolder.status.setBackgroundColor(0xFF629b58); // Green Color
			viewHolder.status.setTextColor(0xFFFFFFFF);
		} else if (filteredItems.get(position).status.equals("cancelled")
				|| filteredItems.get(position).status.equals("hold")) {
			viewHolder.status.setBackgroundColor(0xFFd15b47); // Cancelled Color
			viewHolder.status.setTextColor(0xFFFFFFFF);

		} else if (filteredItems.get(position).status.equals("pending")
				|| filteredItems.get(position).status.equals("approved")) {
			viewHolder.status.setBackgroundColor(0xFFfee188); // Yellow Color
			viewHolder.status.setTextColor(0xFF000000);
		} else if (filteredItems.get(position).status.equals("in_process")
				|| filteredItems.get(position).status.equals("half_dispatched")) {
			viewHolder.status.setBackgroundColor(0xFF2283c5); // Blue Color
			viewHolder.status.setTextColor(0xFFFFFFFF);
		} else if (filteredItems.get(position).status.equals("in_cutting")) {
			viewHolder.status.setBackgroundColor(0xFF405372); // Dark Blue Color
			viewHolder.status.setTextColor(0xFFFFFFFF);
			viewHolder.scissor.setVisibility(View.VISIBLE);
		} else if (filteredItems.get(position).status.equals("on the way")) {
			viewHolder.status.setBackgroundColor(0xFF357530); // Greenish Color
			viewHolder.status.setTextColor(0xFFFFFFFF);
			viewHolder.truck.setVisibility(View.VISIBLE);
		}

		// A potla of "0" hides the potla line and the delivery code. Delivery codes other than 1,
		// 2 or 3 clear the text.
		if (!filteredItems.get(position).potla.equals("0")) {
			viewHolder.potla.setText("POTLA-"
					+ filteredItems.get(position).potla
					+ "   PCS-"
					+ filteredItems.get(position).potlaPcs);
			viewHolder.potla.setVisibility(View.VISIBLE);
			if (filteredItems.get(position).deliveryStatus.equals("1"))
				viewHolder.deliveryStatus.setText("DE");
			else if (filteredItems.get(position).deliveryStatus.equals("2"))
				viewHolder.deliveryStatus.setText("TK");
			else if (filteredItems.get(position).deliveryStatus.equals("3"))
				viewHolder.deliveryStatus.setText("IN");
			else
				viewHolder.deliveryStatus.setText("");
			viewHolder.deliveryStatus.setVisibility(View.VISIBLE);
		}
		viewHolder.itemInfo.setOnClickListener(this);
		// The order id rides on the icon's tag so onClick can pass it to the invoice screen.
		viewHolder.itemInfo.setTag(filteredItems.get(position).orderId);
		return convertView;
	}
	
	/** get the filter **/
	@Override
	public Filter getFilter() {
		// Each call returns a new filter bound to this adapter, and its results flow back into
		// filteredItems.
		return new OrderFilter(this);
	}

	/* Converts a "yyyy-MM-dd HH:mm:ss" date to "dd-MM"; returns the text unchanged if it cannot be parsed. */
	public String formatDate(String date) {
		
		// New formatters are created on each call, so no SimpleDateFormat instance is shared
		// between calls.
		SimpleDateFormat dbDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM");
		String parsedDate = date;
		
		try {
				parsedDate = displayFormat.format(dbDate.parse(date));
		
		} catch (ParseException e) {
				e.printStackTrace();
		}
		
		return parsedDate;
	}
}
