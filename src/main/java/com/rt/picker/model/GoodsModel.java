/*
 * One item of a picking order, holding the fields shown for it, a shortage count and a checked
 * flag that has a setter. getKey joins the picking order id and the item id, so setPickerId must
 * run before the key is used.
 */
package com.rt.picker.model;

/**
 * 商品数据Model
 */
public class GoodsModel {

	private int id;// 商品id

	private int pickerId;// 所属分拣单id

	private String name;// 商品名称

	private String spec;// 规格

	/**
	 * Kept as text, while PrintGoodsModel holds its count as an int.
	 */
	private String productCount;// 商品数量

	private String artNo;// 货号

	private String barcode;// 条码

	private int lackNumber;// 缺货数量

	private boolean click;// 是否已勾选

	public int getId() {
		return id;
	}

	public void setPickerId(int pickerId) {
		this.pickerId = pickerId;
	}

	/**
	 * 勾选记录的键：分拣单id_商品id
	 */
	public String getKey() {
		// With pickerId 12 and id 345 the key is 12_345; before setPickerId is called, pickerId is
		// 0 and the key is 0_345.
		return pickerId + "_" + id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getProductCount() {
		return productCount;
	}

	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}

	public String getArtNo() {
		return artNo;
	}

	public void setArtNo(String artNo) {
		this.artNo = artNo;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public int getLackNumber() {
		return lackNumber;
	}

	public void setLackNumber(int lackNumber) {
		this.lackNumber = lackNumber;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}
}
