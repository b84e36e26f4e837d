/*
 * Holds one category's gc_id, gc_name and typeId as strings. pwAdapter shows gc_name as the row
 * text, so a category whose name was never set shows as an empty row.
 */
package com.melritia.entity;

import java.io.Serializable;

/**
 * A goods category of any level from JsonParse.ParseProductClass.
 */
public class FirstClass implements Serializable {

	private String gc_id;
	private String gc_name;
	private String typeId;
	public String getGc_id() {
		return gc_id;
	}
	public void setGc_id(String gc_id) {
		this.gc_id = gc_id;
	}
	public String getGc_name() {
		return gc_name;
	}
	public void setGc_name(String gc_name) {
		this.gc_name = gc_name;
	}
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
}
