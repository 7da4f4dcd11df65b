/*
 * Plain mutable record of a parcel flagged as a problem: its order number, the telephone an SMS
 * goes to, the SMS text, a status string, a time kept as text, a netsite id and a courier name. It
 * holds no logic beyond getters, setters and toString, so callers fill it either field by field or
 * through the seven-argument constructor.
 */
package com.calrator.entity;

public class ProblemExpress {
	private Long id;
	private String expressOrderNo;
	private String sendTelephone;
	private String smsContent;
	private String problemStatus;
	/**
	 * Time is held as a String rather than a Date, so its format is whatever the producer
	 * supplies; nothing here parses it.
	 */
	private String time;
	/**
	 * Primitive int, so an unset netsite id reads as 0 rather than null.
	 */
	private int netsiteId;
	private String courierName;
	public ProblemExpress() {
		super();
		
	}
	/**
	 * Sets id, order number, telephone, SMS text, status and time; courierName and netsiteId stay
	 * null and 0 until their setters are called.
	 */
	public ProblemExpress(Long id, String expressOrderNo,
			String problemReason, String sendTelephone, String smsContent,
			String problemStatus,String time) {
		super();
		this.id = id;
		this.expressOrderNo = expressOrderNo;
		this.sendTelephone = sendTelephone;
		this.smsContent = smsContent;
		this.problemStatus = problemStatus;
		this.time=time;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getCourierName() {
		return courierName;
	}
	public void setCourierName(String courierName) {
		this.courierName = courierName;
	}
	public int getNetsiteId() {
		return netsiteId;
	}
	public void setNetsiteId(int netsiteId) {
		this.netsiteId = netsiteId;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getExpressOrderNo() {
		return expressOrderNo;
	}
	public void setExpressOrderNo(String expressOrderNo) {
		this.expressOrderNo = expressOrderNo;
	}
	
	public String getSendTelephone() {
		return sendTelephone;
	}
	public void setSendTelephone(String sendTelephone) {
		this.sendTelephone = sendTelephone;
	}
	public String getSmsContent() {
		return smsContent;
	}
	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}
	public String getProblemStatus() {
		return problemStatus;
	}
	public void setProblemStatus(String problemStatus) {
		this.problemStatus = problemStatus;
	}
	
	@Override
	public String toString() {
		// Lists all eight stored fields, including courierName, netsiteId and time, which the
		// constructor does not set.
		return "ProblemExpress [id=" + id + ", expressOrderNo="
				+ expressOrderNo + ", sendTelephone=" + sendTelephone
				+ ", smsContent=" + smsContent + ", problemStatus="
				+ problemStatus + ", courierName=" + courierName
				+ ", netsiteId=" + netsiteId + ", time=" + time + "]";
	}

	
	
	
	
}
