/*
 * Holds one best seller as strings: id, img, indro and sellCount. sellCount stays text, so a
 * caller that ranks or compares sellers has to parse it first, for example with Integer.parseInt.
 */
package com.melritia.entity;

import java.io.Serializable;

/**
 * A best seller of the store, filled by JsonParse.parseRangeData.
 */
public class RangeEntity implements Serializable {

	private String id;
	private String img;
	private String indro;
	private String sellCount;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getIndro() {
		return indro;
	}
	public void setIndro(String indro) {
		this.indro = indro;
	}
	public String getSellCount() {
		return sellCount;
	}
	public void setSellCount(String sellCount) {
		this.sellCount = sellCount;
	}
}
