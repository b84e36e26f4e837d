/*
 * Carries one bill row between parsing and display as six strings, each with a getter and setter.
 * Nothing is parsed, checked or defaulted, so every field is null until set and amounts keep the
 * text they were given. Because it is Serializable, it can travel in an Intent or Bundle.
 */
package com.melritia.entity;

import java.io.Serializable;

/**
 * One order row of a bill, filled by JsonParse.parseAccountListData.
 */
public class AccountDetailBean implements Serializable {

	private String id;
	private String sn;
	private String date;
	private String orderFee;
	private String transFee;
	private String ownFee;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getOrderFee() {
		return orderFee;
	}
	public void setOrderFee(String orderFee) {
		this.orderFee = orderFee;
	}
	public String getTransFee() {
		return transFee;
	}
	public void setTransFee(String transFee) {
		this.transFee = transFee;
	}
	public String getOwnFee() {
		return ownFee;
	}
	public void setOwnFee(String ownFee) {
		this.ownFee = ownFee;
	}
}
