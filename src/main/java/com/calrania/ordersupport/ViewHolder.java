/*
 * Holds one row's looked-up views so getView can rebind a recycled row through its tag without
 * searching the layout again.
 */
package com.calrania.ordersupport;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	RelativeLayout rowLayout;
	TextView orderNo;
	TextView partyName;
	TextView orderDate;
	TextView productName;
	TextView cut;
	TextView pcs;
	TextView billNos;
	TextView status;
	ImageView itemInfo;
	ImageView scissor;
	ImageView truck;
	TextView remark;
	TextView cancelReason;
	TextView potla;
	TextView deliveryStatus;
}
