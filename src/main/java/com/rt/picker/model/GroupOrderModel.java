/*
 * Holds data for a group of orders: the order ID list, remarks, picking-order IDs as one string,
 * the required auto-delivery time, the SKU list, and server and app timestamps, all exposed
 * through plain getters and setters.
 */
package com.rt.picker.model;

import java.util.ArrayList;
import java.util.List;

public class GroupOrderModel {

	/**
	 * The list fields start empty, so their getters return non-null until a setter passes null,
	 * and changes made through a getter alter this object.
	 */
	private List<String> remarks = new ArrayList<String>();

	private List<String> id = new ArrayList<String>();// 订单IDs

	private String zdjfTime;// 规定自动交付时间
	
	private String pickerOrderIds;// 分拣单IDs
	
	private List<GoodsModel> skuDetail = new ArrayList<GoodsModel>();
	
	private Long serverTime;
	
	private Long appTime;

	public List<String> getRemarks() {
		return remarks;
	}

	public void setRemarks(List<String> remarks) {
		this.remarks = remarks;
	}

	public List<String> getId() {
		return id;
	}

	public void setId(List<String> id) {
		this.id = id;
	}

	public String getZdjfTime() {
		return zdjfTime;
	}

	public void setZdjfTime(String zdjfTime) {
		this.zdjfTime = zdjfTime;
	}

	public List<GoodsModel> getSkuDetail() {
		return skuDetail;
	}

	public void setSkuDetail(List<GoodsModel> skuDetail) {
		this.skuDetail = skuDetail;
	}

	public String getPickerOrderIds() {
		return pickerOrderIds;
	}

	public void setPickerOrderIds(String pickerOrderIds) {
		this.pickerOrderIds = pickerOrderIds;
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
	
	
}
