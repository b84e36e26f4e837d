/*
 * Holds one order's id, sn, add_time and state as strings, plus its list of goods lines. setGoods
 * keeps the given list itself and getGoods returns that same list, so a caller's edits change the
 * order. goods is null until it is set. Serialization reaches the goods too, because ArrayList and
 * GoodsBean both implement Serializable.
 */
package com.melritia.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One order of the order lists, filled by JsonParse.parseOrderData. state holds state_desc.
 */
public class OrderData implements Serializable {

	private String order_id;
	private String order_sn;
	private String add_time;
	private String state;
	private ArrayList<GoodsBean> goods;
	public String getOrder_id() {
		return order_id;
	}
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
	public ArrayList<GoodsBean> getGoods() {
		return goods;
	}
	public void setGoods(ArrayList<GoodsBean> goods) {
		this.goods = goods;
	}
}
