package com.rt.picker.model;

import java.util.List;

/**
 * 打印获取订单信息
 */
public class PrintOrderModel {

	private String orderNo; //订单Id
	
	private String printOrderNo;// 分拣流水号
	
	/**
	 * This is kept apart from printOrderNo, and neither value is derived from the other.
	 */
	private String orderSerialNumber;// 流水号
	
	private String channelName;// 订单来源
	
	private String orderTime;// 下单时间
	
	/**
	 * This int flag defaults to 0, while the text and time fields stay null until set.
	 */
	private int isAppointment = 0;// 是否是预约单
	
	/**
	 * Both times are plain strings, and nothing here checks that arriveTime comes before
	 * arriveEndTime.
	 */
	private String arriveTime;// 到达时间
	
	private String arriveEndTime;// 送达截止时间
	
	/**
	 * This is a String rather than a number, so callers must compare it as text.
	 */
	private String notifyType;// 优先级
	
	private String consignee;// 收货人
	
	private String consigneeMobile;// 收货人手机号

	private String consigneeAddress;// 收货人地址

	private String storeName;// 门店名称

	private String storePhone;// 门店电话

	// 详细商品列表
	private List<PrintGoodsModel> skuDetail;
	
	/**
	 * This is stored on its own and never computed from skuDetail, so the two can disagree.
	 */
	private int total;// 商品数量

	/**
	 * @return the orderNo
	 */
	public String getOrderNo() {
		return orderNo;
	}

	/**
	 * @param orderNo the orderNo to set
	 */
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	
	/**
	 * @return the printOrderNo
	 */
	public String getPrintOrderNo() {
		return printOrderNo;
	}

	/**
	 * @param printOrderNo the printOrderNo to set
	 */
	public void setPrintOrderNo(String printOrderNo) {
		this.printOrderNo = printOrderNo;
	}

	/**
	 * @return the orderSerialNumber
	 */
	public String getOrderSerialNumber() {
		return orderSerialNumber;
	}

	/**
	 * @param orderSerialNumber the orderSerialNumber to set
	 */
	public void setOrderSerialNumber(String orderSerialNumber) {
		this.orderSerialNumber = orderSerialNumber;
	}

	/**
	 * @return the channelName
	 */
	public String getChannelName() {
		return channelName;
	}

	/**
	 * @param channelName the channelName to set
	 */
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	/**
	 * @return the orderTime
	 */
	public String getOrderTime() {
		return orderTime;
	}

	/**
	 * @param orderTime the orderTime to set
	 */
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	/**
	 * @return the isAppointment
	 */
	public int getIsAppointment() {
		return isAppointment;
	}

	/**
	 * @param isAppointment the isAppointment to set
	 */
	public void setIsAppointment(int isAppointment) {
		this.isAppointment = isAppointment;
	}

	/**
	 * @return the arriveTime
	 */
	public String getArriveTime() {
		return arriveTime;
	}

	/**
	 * @param arriveTime the arriveTime to set
	 */
	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	/**
	 * @return the arriveEndTime
	 */
	public String getArriveEndTime() {
		return arriveEndTime;
	}

	/**
	 * @param arriveEndTime the arriveEndTime to set
	 */
	public void setArriveEndTime(String arriveEndTime) {
		this.arriveEndTime = arriveEndTime;
	}

	/**
	 * @return the notifyType
	 */
	public String getNotifyType() {
		return notifyType;
	}

	/**
	 * @param notifyType the notifyType to set
	 */
	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	/**
	 * @return the consignee
	 */
	public String getConsignee() {
		return consignee;
	}

	/**
	 * @param consignee the consignee to set
	 */
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	/**
	 * @return the consigneeMobile
	 */
	public String getConsigneeMobile() {
		return consigneeMobile;
	}

	/**
	 * @param consigneeMobile the consigneeMobile to set
	 */
	public void setConsigneeMobile(String consigneeMobile) {
		this.consigneeMobile = consigneeMobile;
	}

	/**
	 * @return the consigneeAddress
	 */
	public String getConsigneeAddress() {
		return consigneeAddress;
	}

	/**
	 * @param consigneeAddress the consigneeAddress to set
	 */
	public void setConsigneeAddress(String consigneeAddress) {
		this.consigneeAddress = consigneeAddress;
	}

	/**
	 * @return the storeName
	 */
	public String getStoreName() {
		return storeName;
	}

	/**
	 * @param storeName the storeName to set
	 */
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * @return the storePhone
	 */
	public String getStorePhone() {
		return storePhone;
	}

	/**
	 * @param storePhone the storePhone to set
	 */
	public void setStorePhone(String storePhone) {
		this.storePhone = storePhone;
	}

	/**
	 * @return the skuDetail
	 */
	public List<PrintGoodsModel> getSkuDetail() {
		// skuDetail has no initializer, unlike the other models, so this returns null until
		// setSkuDetail is called.
		return skuDetail;
	}

	/**
	 * @param skuDetail the skuDetail to set
	 */
	public void setSkuDetail(List<PrintGoodsModel> skuDetail) {
		this.skuDetail = skuDetail;
	}

	/**
	 * @return the total
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * @param total the total to set
	 */
	public void setTotal(int total) {
		this.total = total;
	}

	

}
