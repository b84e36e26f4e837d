/*
 * Holds one goods item as strings: id, content, depotCount, img, price and state, each null until
 * set. Nothing is parsed, so counts and prices keep the text they were given. Being Serializable,
 * an item can be handed to another screen whole.
 */
package com.melritia.entity;

import java.io.Serializable;

/**
 * A goods item of the on-sale or depot list, filled by JsonParse.parseSellGoods.
 */
public class ProductEntity implements Serializable {

	private String id;
	private String content;
	private String depotCount;
	private String img;
	private String price;
	private String state;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDepotCount() {
		return depotCount;
	}
	public void setDepotCount(String depotCount) {
		this.depotCount = depotCount;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setState(String state) {
		this.state = state;
	}
}
