package com.melritia.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One order's detail, filled by JsonParse.parseOrderInfo.
 */
public class OrderInfo implements Serializable {

	private String order_id;
	private String order_sn;
	private String add_time;
	private String state;
	private String allFee;
	private String payFee;
	private String shipping_fee;
	private String voucher_price;
	private ReciverBean reciver;
	private ArrayList<GoodsBean> goods;
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getAllFee() {
		return allFee;
	}
	public void setAllFee(String allFee) {
		this.allFee = allFee;
	}
	public String getPayFee() {
		return payFee;
	}
	public void setPayFee(String payFee) {
		this.payFee = payFee;
	}
	public String getShipping_fee() {
		return shipping_fee;
	}
	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}
	public String getVoucher_price() {
		return voucher_price;
	}
	public void setVoucher_price(String voucher_price) {
		this.voucher_price = voucher_price;
	}
	public ReciverBean getReciver() {
		return reciver;
	}
	public void setReciver(ReciverBean reciver) {
		this.reciver = reciver;
	}
	public ArrayList<GoodsBean> getGoods() {
		return goods;
	}
	public void setGoods(ArrayList<GoodsBean> goods) {
		this.goods = goods;
	}
}
