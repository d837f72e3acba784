/*
 * Models one picking order with its channel, order and serial numbers, remarks, status codes,
 * times, consignee, claimant, course and goods list. An order can be built empty and filled
 * through setters, or built from a history-table row, which copies a subset of the fields and
 * turns each history goods row into a GoodsModel. Several int flags default to 0, courseName
 * defaults to placeholder text, and skuDetail starts as an empty list that addGoodsModel and the
 * history constructor append to.
 */
package com.rt.picker.model;

import com.rt.picker.storage.table.TBHistoryGoods;
import com.rt.picker.storage.table.TBHistoryPickerOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 分拣单数据Model
 */
public class PickerOrderModel {

	private int id;// 主键id

	private String channelNo;// 渠道编号

	private String orderNo;// 订单Id

	private String pickingRemarks; // 分拣小订单备注

	private String orderSerialNumber;// 分拣流水号

	private String orderRemarks;// 订单完整备注

	private int orderIsAppointment = 0;// 是否预约单 1：是

	private int status;// 分拣单状态

	private int orderStatus = 0;// 订单状态
	
	private String cancelTime;// 取消时间

	private String orderTime;// 下单时间

	private String zdjfTime;// 规定自动交付时间

	private String expectedDeliveryTime;// 期望到店时间
	
	private String consignee;// 收货人姓名

	private String consigneeMobile;// 收货人手机号

	private String deliverTime;// 交接时间

	private String claimant;// 捡货人账号
	
	private String claimTime;// 捡货时间
	
	private String courseId;// 地点id

	/**
	 * Callers that never call setCourseName see this placeholder text rather than null.
	 */
	private String courseName = "课别名称（空）";// 地点

	private int isClaim = 0;// 是否已经捡货

	private int isDeliver = 0;// 是否已交接

	private int lackStatus = 0;// 是否有缺货

	/**
	 * serverTime and appTime are boxed and stay null until set, so any caller that unboxes them
	 * needs a null check.
	 */
	private Long serverTime;
	
	private Long appTime;

	// 详细商品列表
	private List<GoodsModel> skuDetail = new ArrayList<GoodsModel>();

	
	/**
	 * Leaves every field at its declared default, with an empty goods list.
	 */
	public PickerOrderModel(){}
	
	/**
	 * 由历史表转化成正常的分拣单数据
	 * */
	public PickerOrderModel(TBHistoryPickerOrder tbHistoryPickerOrder) {
		// A null history row yields an order with only the defaults. Only id, serial number,
		// channel, appointment flag, order status (the row's status), cancel, deliver and claim
		// times, and order remarks are copied. orderNo, consignee, claimant, course, the task
		// status and the other times stay unset.
		if (tbHistoryPickerOrder != null) {
			this.id = tbHistoryPickerOrder.getId();
			this.orderSerialNumber = tbHistoryPickerOrder
					.getOrderSerialNumber();
			this.channelNo = tbHistoryPickerOrder.getChannelNo();
			this.orderIsAppointment = tbHistoryPickerOrder.getOrderIsAppointment();
			// The row's status goes into orderStatus, so getStatus() on a history-built order
			// returns 0.
			this.orderStatus = tbHistoryPickerOrder.getStatus();
			this.cancelTime = tbHistoryPickerOrder.getCancelTime();
			this.deliverTime = tbHistoryPickerOrder.getDeliverTime();
			this.claimTime = tbHistoryPickerOrder.getClaimTime();
			this.orderRemarks = tbHistoryPickerOrder.getOrderRemarks();
			
			// Without goods rows skuDetail stays empty; otherwise each row is added in order, and
			// GoodsModel fields not copied here are left unset.
			if (tbHistoryPickerOrder.getGoodsList() != null && tbHistoryPickerOrder.getGoodsList().size()>0){
				for (TBHistoryGoods goods : tbHistoryPickerOrder.getGoodsList()){
					GoodsModel goodsModel = new GoodsModel();
					goodsModel.setName(goods.getName());
					goodsModel.setSpec(goods.getSpec());
					goodsModel.setProductCount(goods.getProductCount());
					goodsModel.setArtNo(goods.getArtNo());
					goodsModel.setBarcode(goods.getBarcode());
					goodsModel.setLackNumber(goods.getLackNumber());
					this.skuDetail.add(goodsModel);
				}
			}
		}
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderSerialNumber() {
		return orderSerialNumber;
	}

	public void setOrderSerialNumber(String orderSerialNumber) {
		this.orderSerialNumber = orderSerialNumber;
	}

	public String getOrderRemarks() {
		return orderRemarks;
	}

	public void setOrderRemarks(String orderRemarks) {
		this.orderRemarks = orderRemarks;
	}

	public String getCancelTime() {
		return cancelTime;
	}

	public void setCancelTime(String cancelTime) {
		this.cancelTime = cancelTime;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public int getOrderIsAppointment() {
		return orderIsAppointment;
	}

	public void setOrderIsAppointment(int orderIsAppointment) {
		this.orderIsAppointment = orderIsAppointment;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getConsigneeMobile() {
		return consigneeMobile;
	}

	public void setConsigneeMobile(String consigneeMobile) {
		this.consigneeMobile = consigneeMobile;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getClaimTime() {
		return claimTime;
	}

	public void setClaimTime(String claimTime) {
		this.claimTime = claimTime;
	}

	public String getDeliverTime() {
		return deliverTime;
	}

	public void setDeliverTime(String deliverTime) {
		this.deliverTime = deliverTime;
	}

	public String getClaimant() {
		return claimant;
	}

	public void setClaimant(String claimant) {
		this.claimant = claimant;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public int getIsClaim() {
		return isClaim;
	}

	public void setIsClaim(int isClaim) {
		this.isClaim = isClaim;
	}

	public int getIsDeliver() {
		return isDeliver;
	}

	public void setIsDeliver(int isDeliver) {
		this.isDeliver = isDeliver;
	}

	public int getLackStatus() {
		return lackStatus;
	}

	public void setLackStatus(int lackStatus) {
		this.lackStatus = lackStatus;
	}

	public String getPickingRemarks() {
		return pickingRemarks;
	}

	public void setPickingRemarks(String pickingRemarks) {
		this.pickingRemarks = pickingRemarks;
	}

	public String getZdjfTime() {
		return zdjfTime;
	}

	public void setZdjfTime(String zdjfTime) {
		this.zdjfTime = zdjfTime;
	}
	
	
	public String getExpectedDeliveryTime() {
		return expectedDeliveryTime;
	}

	public void setExpectedDeliveryTime(String expectedDeliveryTime) {
		this.expectedDeliveryTime = expectedDeliveryTime;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public Long getServerTime() {
		return serverTime;
	}

	public void setServerTime(Long serverTime) {
		this.serverTime = serverTime;
	}

	public Long getAppTime() {
		return appTime;
	}

	public void setAppTime(Long appTime) {
		this.appTime = appTime;
	}

	/**
	 * @return 商品列表
	 */
	public List<GoodsModel> getSkuDetail() {
		// Returns the live list, so changes made by callers alter this order's goods.
		return skuDetail;
	}

	/**
	 * Replaces the list that addGoodsModel appends to, so the new list must be non-null and accept
	 * additions.
	 */
	public void setSkuDetail(List<GoodsModel> skuDetail) {
		this.skuDetail = skuDetail;
	}

	/**
	 * 添加商品到商品列表
	 * */
	public void addGoodsModel(GoodsModel goodsModel){
		// Appends without any duplicate or null check.
		this.skuDetail.add(goodsModel);
	}
	
}
