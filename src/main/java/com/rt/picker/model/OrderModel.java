/*
 * One customer order: its identifiers, booking flag, status, times, consignee details, picking
 * orders and goods, all read through getters.
 */
package com.rt.picker.model;

import java.util.List;

/**
 * 订单数据Model
 */
public class OrderModel {

	private String orderNo;// 订单Id

	private String printOrderNo;// 打印单号

	private String orderSerialNumber;// 流水号

	private String channelNo;// 渠道编号

	/**
	 * Only 1 marks a booking; an absent value reads as 0.
	 */
	private int isAppointment;// 是否预约单 1：是

	/**
	 * An absent status reads as 0, because the field is an int.
	 */
	private int status;// 订单状态 2：已取消

	private String orderTime;// 下单时间

	private String cancelTime;// 取消时间

	private String consignee;// 收货人

	private String consigneeMobile;// 收货人手机号

	private String consigneeAddress;// 收货人地址

	private List<PickerOrderModel> pickingDetail;// 分拣单列表

	private List<GoodsModel> skuDetail;// 商品列表

	public String getOrderNo() {
		return orderNo;
	}

	public String getPrintOrderNo() {
		return printOrderNo;
	}

	public String getOrderSerialNumber() {
		return orderSerialNumber;
	}

	public String getChannelNo() {
		return channelNo;
	}

	public int getIsAppointment() {
		return isAppointment;
	}

	public int getStatus() {
		return status;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getCancelTime() {
		return cancelTime;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getConsigneeMobile() {
		return consigneeMobile;
	}

	public String getConsigneeAddress() {
		return consigneeAddress;
	}

	public List<PickerOrderModel> getPickingDetail() {
		return pickingDetail;
	}

	public List<GoodsModel> getSkuDetail() {
		return skuDetail;
	}
}
