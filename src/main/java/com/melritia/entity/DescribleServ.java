/*
 * Holds a score's credit and percent_text as unparsed strings. ServiceServ and DeliveryServ add no
 * members, so all three carry exactly these two fields and differ only by type.
 */
package com.melritia.entity;

import java.io.Serializable;

/**
 * A credit score of the store (宝贝与描述相符) with its text against the trade average, filled by
 * JsonParse.ParseShopInfo. ServiceServ and DeliveryServ are the other two scores.
 */
public class DescribleServ implements Serializable {

	private String credit;
	private String percent_text;
	public String getCredit() {
		return credit;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
	public String getPercent_text() {
		return percent_text;
	}
	public void setPercent_text(String percent_text) {
		this.percent_text = percent_text;
	}
}
