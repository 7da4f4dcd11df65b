/*
 * Immutable feedback entry built only through its constructor; opinion and createTime have
 * getters, while id is stored without one.
 */
package com.calrator.entity;

/**
 * 意见反馈. createTime is epoch milliseconds as text, or null for a canned reply.
 */
public class FeedBack {
	private long id;
	/**
	 * 反馈内容
	 */
	private String opinion;
	/**
	 * 反馈时间
	 */
	private String createTime;

	public FeedBack(long id, String opinion, String createTime) {
		super();
		this.id = id;
		this.opinion = opinion;
		this.createTime = createTime;
	}

	public String getOpinion() {
		return opinion;
	}

	public String getCreateTime() {
		return createTime;
	}

}
