/*
 * Holds one product's details as plain strings, set and read through paired accessors that do no
 * checks, conversion or derived values. JsonParse.parseProductEntity fills all eight fields from a
 * single "data" object. Prices therefore stay text and must be parsed by whoever does arithmetic
 * with them.
 */
package com.melritia.entity;

import java.io.Serializable;

public class ProductBean implements Serializable{

	
	private String goods_name;
	private String goods_price;
	private String goods_marketprice;
	private String image_path;
	private String gc_id;
	/**
	 * gc1_name to gc3_name hold category names at three levels, alongside the category id gc_id.
	 */
	private String gc1_name;
	private String gc2_name;
	private String gc3_name;
	/**
	 * Leaves every field null until its setter runs.
	 */
	public ProductBean(){
		
	}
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
	public String getGoods_marketprice() {
		return goods_marketprice;
	}
	public void setGoods_marketprice(String goods_marketprice) {
		this.goods_marketprice = goods_marketprice;
	}
	public String getImage_path() {
		return image_path;
	}
	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}
	public String getGc_id() {
		return gc_id;
	}
	public void setGc_id(String gc_id) {
		this.gc_id = gc_id;
	}
	public String getGc1_name() {
		return gc1_name;
	}
	public void setGc1_name(String gc1_name) {
		this.gc1_name = gc1_name;
	}
	public String getGc2_name() {
		return gc2_name;
	}
	public void setGc2_name(String gc2_name) {
		this.gc2_name = gc2_name;
	}
	public String getGc3_name() {
		return gc3_name;
	}
	public void setGc3_name(String gc3_name) {
		this.gc3_name = gc3_name;
	}
	
	
}
