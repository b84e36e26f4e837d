/*
 * Describes one store as strings plus three rating beans, with plain accessors and no logic.
 * JsonParse.ParseShopInfo copies eight top-level keys into the string fields, then builds the
 * three ratings from store.store_credit and attaches them. A bean from that parser therefore has
 * every field set, because any missing key throws before it is returned. A bean built any other
 * way keeps null in each field that was not set. The rating getters return the stored objects
 * themselves, so edits through them change this bean.
 */
package com.melritia.entity;

import java.io.Serializable;

public class ShopBean implements Serializable {

	/**
	 * All identifiers and times are kept as the server's strings.
	 */
	private String store_id;
	private String store_name;
	/**
	 * Filled from store_end_time without date parsing.
	 */
	private String store_end_time;
	private String store_logo;//店铺logo
	private String seller_group_name;//分组名称
	private String grade_name;//店铺等级
	/**
	 * A single string value, not a list of goods.
	 */
	private String goods;//销售商品的种类
	private String ordernum;//接到的订单总数
	/**
	 * The three ratings each use their own bean type, though the parser fills each with the same
	 * credit and percent_text pair.
	 */
	private DescribleServ store_desccredit;//宝贝与描述相符
	private ServiceServ store_servicecredit;//卖家服务态度
	private DeliveryServ store_deliverycredit;//卖家发货速度
	public String getStore_id() {
		return store_id;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public String getStore_end_time() {
		return store_end_time;
	}
	public void setStore_end_time(String store_end_time) {
		this.store_end_time = store_end_time;
	}
	public String getStore_logo() {
		return store_logo;
	}
	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}
	public String getSeller_group_name() {
		return seller_group_name;
	}
	public void setSeller_group_name(String seller_group_name) {
		this.seller_group_name = seller_group_name;
	}
	public String getGrade_name() {
		return grade_name;
	}
	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}
	public String getGoods() {
		return goods;
	}
	public void setGoods(String goods) {
		this.goods = goods;
	}
	public String getOrdernum() {
		return ordernum;
	}
	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}
	public DescribleServ getStore_desccredit() {
		return store_desccredit;
	}
	public void setStore_desccredit(DescribleServ store_desccredit) {
		this.store_desccredit = store_desccredit;
	}
	public ServiceServ getStore_servicecredit() {
		return store_servicecredit;
	}
	public void setStore_servicecredit(ServiceServ store_servicecredit) {
		this.store_servicecredit = store_servicecredit;
	}
	public DeliveryServ getStore_deliverycredit() {
		return store_deliverycredit;
	}
	public void setStore_deliverycredit(DeliveryServ store_deliverycredit) {
		this.store_deliverycredit = store_deliverycredit;
	}
	
}
