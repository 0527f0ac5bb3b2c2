/*
 * Holds four strings for a member card: a member pay number, two discount values and a user id,
 * each read and written through plain accessors.
 */
package com.obveza.store.seller.homepage.vo;

public class MemberCardVo {
	private String memberPayNum;
	/**
	 * Both discount values are text, so totals or comparisons must parse them first, and ones
	 * never set stay null.
	 */
	private String notUseDiscount;
	private String useDiscount;
	private String userId;

	public String getMemberPayNum() {
		return memberPayNum;
	}

	public void setMemberPayNum(String memberPayNum) {
		this.memberPayNum = memberPayNum;
	}

	public String getNotUseDiscount() {
		return notUseDiscount;
	}

	public void setNotUseDiscount(String notUseDiscount) {
		this.notUseDiscount = notUseDiscount;
	}

	public String getUseDiscount() {
		return useDiscount;
	}

	public void setUseDiscount(String useDiscount) {
		this.useDiscount = useDiscount;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
