/*
 * Holds one settlement record as thirteen string fields, with plain accessors that do no checks or
 * arithmetic. JsonParse.parseSettlementData fills twelve of them, one per "ob_" or "os_" key. The
 * totals stay text and are never combined here. Any sum or difference between them is left to the
 * reader of the bean, which must parse each value first.
 */
package com.melritia.entity;

import java.io.Serializable;

public class SettlementBean implements Serializable{

	/**
	 * No parser in this code sets id, so beans built by parseSettlementData keep it null.
	 */
	private String id;
	/**
	 * Filled from ob_no, while settleMonth comes from os_month.
	 */
	private String settleSn;
	private String settleMonth;
	private String allFee;
	/**
	 * startDate and endTime come from ob_start_date and ob_end_date and are kept unparsed.
	 */
	private String startDate;
	private String endTime;
	/**
	 * Filled from ob_create_date.
	 */
	private String settleTime;
	private String orderFee;//订单销售总额
	private String ownFee;//本站分佣总额
	private String returnFee;//退单销售总额
	private String backFee;//本站退还分佣总额
	private String onsellFee;//上架费
	/**
	 * Holds ob_state as the raw server value, with no mapping to a label.
	 */
	private String state;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSettleSn() {
		return settleSn;
	}
	public void setSettleSn(String settleSn) {
		this.settleSn = settleSn;
	}
	public String getSettleMonth() {
		return settleMonth;
	}
	public void setSettleMonth(String settleMonth) {
		this.settleMonth = settleMonth;
	}
	public String getAllFee() {
		return allFee;
	}
	public void setAllFee(String allFee) {
		this.allFee = allFee;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getSettleTime() {
		return settleTime;
	}
	public void setSettleTime(String settleTime) {
		this.settleTime = settleTime;
	}
	public String getOrderFee() {
		return orderFee;
	}
	public void setOrderFee(String orderFee) {
		this.orderFee = orderFee;
	}
	public String getOwnFee() {
		return ownFee;
	}
	public void setOwnFee(String ownFee) {
		this.ownFee = ownFee;
	}
	public String getReturnFee() {
		return returnFee;
	}
	public void setReturnFee(String returnFee) {
		this.returnFee = returnFee;
	}
	public String getBackFee() {
		return backFee;
	}
	public void setBackFee(String backFee) {
		this.backFee = backFee;
	}
	public String getOnsellFee() {
		return onsellFee;
	}
	public void setOnsellFee(String onsellFee) {
		this.onsellFee = onsellFee;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	
	
}
