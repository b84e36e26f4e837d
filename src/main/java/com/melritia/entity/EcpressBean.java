/*
 * Holds one courier firm's id, e_name and e_code as strings, each null until set. As it is
 * Serializable, a firm can be passed in an Intent extra.
 */
package com.melritia.entity;

import java.io.Serializable;

/**
 * A courier firm from JsonParse.parseExpressFirm.
 */
public class EcpressBean implements Serializable {

	private String id;
	private String e_name;
	private String e_code;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getE_name() {
		return e_name;
	}
	public void setE_name(String e_name) {
		this.e_name = e_name;
	}
	public void setE_code(String e_code) {
		this.e_code = e_code;
	}
}
