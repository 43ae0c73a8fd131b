package com.calrania.ordersupport;

/**
 * One order row of the order lists: the texts OrderListAdapter shows and OrderFilter matches.
 */
public class OrderItem {
    String orderId, orderNo, partyName, orderDate, productName, cut, pcs, billNos, status, remark,
            cancelReason, deliveryDate, potla, potlaPcs, deliveryStatus;

    public OrderItem(String orderId, String orderNo, String partyName, String orderDate, String productName,
                     String cut, String pcs, String billNos, String status, String remark, String cancelReason,
                     String deliveryDate, String potla, String potlaPcs, String deliveryStatus) {
        this.orderId = orderId;
        this.orderNo = orderNo;
        this.partyName = partyName;
        this.orderDate = orderDate;
        this.productName = productName;
        this.cut = cut;
        this.pcs = pcs;
        this.billNos = billNos;
        this.status = status;
        this.remark = remark;
        this.cancelReason = cancelReason;
        this.deliveryDate = deliveryDate;
        this.potla = potla;
        this.potlaPcs = potlaPcs;
        this.deliveryStatus = deliveryStatus;
    }
}
