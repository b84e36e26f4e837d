/*
 * Extends an order with its money sums and its receiver, inheriting the id, sn, add_time, state
 * and goods from OrderData. The sums stay unparsed strings. reciver is kept by reference and is
 * null until set; ReciverBean being Serializable keeps the whole object serializable.
 */
package com.melritia.entity;

/**
 * One order's detail, filled by JsonParse.parseOrderInfo: the order with its sums and receiver.
 */
public class OrderInfo extends OrderData {

	private String allFee;
	private String payFee;
	private String shipping_fee;
	private String voucher_price;
	private ReciverBean reciver;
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
}
