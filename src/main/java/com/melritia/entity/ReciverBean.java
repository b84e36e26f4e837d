/*
 * Holds the receiver's address, mob_phone, tel_phone and reciver_name as plain strings with no
 * format check, so any stored text is shown as given. Every field is null until its setter runs;
 * OrderInfo keeps one of these.
 */
package com.melritia.entity;

import java.io.Serializable;

/**
 * The receiver of an order.
 */
public class ReciverBean implements Serializable {

	private String address;
	private String mob_phone;
	private String tel_phone;
	private String reciver_name;
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMob_phone() {
		return mob_phone;
	}
	public void setMob_phone(String mob_phone) {
		this.mob_phone = mob_phone;
	}
	public String getTel_phone() {
		return tel_phone;
	}
	public void setTel_phone(String tel_phone) {
		this.tel_phone = tel_phone;
	}
	public String getReciver_name() {
		return reciver_name;
	}
	public void setReciver_name(String reciver_name) {
		this.reciver_name = reciver_name;
	}
}
