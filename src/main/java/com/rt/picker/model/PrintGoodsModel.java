/*
 * One line of goods on a printed receipt, with name, count, spec, barcode, item number and
 * category read through getters.
 */
package com.rt.picker.model;

/**
 * 打印小票商品
 */
public class PrintGoodsModel {

	private String name;// 商品名称

	/**
	 * An int here, while GoodsModel keeps its count as text.
	 */
	private int productCount;// 商品数量

	private String spec;// 规格

	private String barcode;// 条码

	private String artNo;// 货号

	private String classified;// 商品分类

	public String getName() {
		return name;
	}

	public int getProductCount() {
		return productCount;
	}

	public String getSpec() {
		return spec;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getArtNo() {
		return artNo;
	}

	public String getClassified() {
		return classified;
	}
}
