/*
 * Carries a store's sales statistics as nine string fields, set and read through plain accessors.
 * No constructor is declared, so the implicit one leaves every field null until
 * JsonParse.parseSellCount fills it. Counts and amounts stay text, so a caller that sums or
 * compares them must parse them first and handle values that are not numbers.
 */
package com.melritia.entity;

import java.io.Serializable;

public class SellCount implements Serializable{

	private String orderCount;
	private String sellFee;
	/**
	 * Filled from the key orderamount; monthOrderCount comes from ordernum and monthMember from
	 * ordermembernum.
	 */
	private String monthOderFee;
	private String monthMember;
	private String monthOrderCount;
	private String monthGoodsCount;
	/**
	 * goodsSaveCount comes from gcollectnum and shopSaveCount from store_collect; allGoods holds
	 * goodsnum.
	 */
	private String goodsSaveCount;
	private String allGoods;
	private String shopSaveCount;
	public String getOrderCount() {
		return orderCount;
	}
	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}
	public String getSellFee() {
		return sellFee;
	}
	public void setSellFee(String sellFee) {
		this.sellFee = sellFee;
	}
	public String getMonthOderFee() {
		return monthOderFee;
	}
	public void setMonthOderFee(String monthOderFee) {
		this.monthOderFee = monthOderFee;
	}
	public String getMonthMember() {
		return monthMember;
	}
	public void setMonthMember(String monthMember) {
		this.monthMember = monthMember;
	}
	public String getMonthOrderCount() {
		return monthOrderCount;
	}
	public void setMonthOrderCount(String monthOrderCount) {
		this.monthOrderCount = monthOrderCount;
	}
	public String getMonthGoodsCount() {
		return monthGoodsCount;
	}
	public void setMonthGoodsCount(String monthGoodsCount) {
		this.monthGoodsCount = monthGoodsCount;
	}
	public String getGoodsSaveCount() {
		return goodsSaveCount;
	}
	public void setGoodsSaveCount(String goodsSaveCount) {
		this.goodsSaveCount = goodsSaveCount;
	}
	public String getAllGoods() {
		return allGoods;
	}
	public void setAllGoods(String allGoods) {
		this.allGoods = allGoods;
	}
	public String getShopSaveCount() {
		return shopSaveCount;
	}
	public void setShopSaveCount(String shopSaveCount) {
		this.shopSaveCount = shopSaveCount;
	}
	
	
}
