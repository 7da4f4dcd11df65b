/*
 * Mutable record for an SMS tied to a problem parcel. It has the same eight fields as
 * ProblemExpress (order number, destination telephone, message text, status, courier name, netsite
 * id, time string and id) plus a ProblemReason object. It offers only a no-argument constructor,
 * so every value must be set through setters.
 */
package com.calrator.entity;

public class SendSms {
	public SendSms() {
		super();
	}
	private Long id;	
	private String expressOrderNo;
	/**
	 * Held as an object, so toString embeds whatever ProblemReason's own toString returns.
	 */
	private ProblemReason problemReason;
	private String sendTelephone;
	private String smsContent;
	private String problemStatus;
	private String courierName;
	/**
	 * Primitive int, so an unset netsite id reads as 0.
	 */
	private int netsiteId;
	private String time;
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
	public ProblemReason getProblemReason() {
		return problemReason;
	}
	public void setProblemReason(ProblemReason problemReason) {
		this.problemReason = problemReason;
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
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	@Override
	public String toString() {
		return "SendSms [id=" + id + ", expressOrderNo=" + expressOrderNo
				+ ", problemReason=" + problemReason + ", sendTelephone="
				+ sendTelephone + ", smsContent=" + smsContent
				+ ", problemStatus=" + problemStatus + ", courierName="
				+ courierName + ", netsiteId=" + netsiteId + ", time=" + time
				+ "]";
	}
	
	
	
	
}
