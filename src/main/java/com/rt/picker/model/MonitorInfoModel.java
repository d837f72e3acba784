/*
 * Carries four int counters for the home-page monitor, one for each stage named in the field
 * comments. Each counter defaults to 0 until its setter is called and is read back unchanged by
 * its getter.
 */
package com.rt.picker.model;

/**
 * 首页监控数量相关
 * 
 */
public class MonitorInfoModel {
	// 待捡货
	private int notCouresTotal;
	// 分拣中
	private int notPickingTotal;
	// 缺货
	private int notClaimTotal;
	// 待出库
	private int notStockTotal;

	/** 待捡货 **/
	public int getNotCouresTotal() {
		return notCouresTotal;
	}

	public void setNotCouresTotal(int notCouresTotal) {
		this.notCouresTotal = notCouresTotal;
	}

	/** 分拣中 **/
	public int getNotPickingTotal() {
		return notPickingTotal;
	}

	public void setNotPickingTotal(int notPickingTotal) {
		this.notPickingTotal = notPickingTotal;
	}

	/** 缺货 **/
	public int getNotClaimTotal() {
		return notClaimTotal;
	}

	public void setNotClaimTotal(int notClaimTotal) {
		this.notClaimTotal = notClaimTotal;
	}

	/** 待出库 **/
	public int getNotStockTotal() {
		return notStockTotal;
	}

	public void setNotStockTotal(int notStockTotal) {
		this.notStockTotal = notStockTotal;
	}

	
	

}
