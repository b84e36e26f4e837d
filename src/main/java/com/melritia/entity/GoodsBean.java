/*
 * Holds one goods line as strings: goods_name, goods_price, goods_num, imgUri and goods_pay_price,
 * all null until set and never parsed. OrderData keeps a list of these per order, and since both
 * types are Serializable, an order can be sent together with its goods.
 */
package com.melritia.entity;

import java.io.Serializable;

/**
 * One goods line of an order.
 */
public class GoodsBean implements Serializable {

	private String goods_name;
	private String goods_price;
	private String goods_num;
	private String imgUri;
	private String goods_pay_price;
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	public String getGoods_num() {
		return goods_num;
	}
	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}
	public String getImgUri() {
		return imgUri;
	}
	public void setImgUri(String imgUri) {
		this.imgUri = imgUri;
	}
	public void setGoods_pay_price(String goods_pay_price) {
		this.goods_pay_price = goods_pay_price;
	}
}
