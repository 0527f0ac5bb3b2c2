/*
 * Wraps a status code and a member-level bean. Only the nested bean is mapped to the xUtils table
 * member_level, so the bean can be stored on its own without the code.
 */
package com.obveza.store.seller.init.request.vo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** 会员等级返回结果 */
public class MemberLevelVo {
	private int code;
	private DataBean data;

	public int getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	@Table(name = "member_level")
	public static class DataBean {
		/**
		 * The id is the row key and the only settable field, so a caller can assign it before
		 * saving.
		 */
		@Column(name = "id", isId = true)
		private int id;
		@Column(name = "vipName")
		private String vipName;
		@Column(name = "vipIcon")
		private String vipIcon;
		@Column(name = "vipUrl")
		private String vipUrl;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getVipName() {
			return vipName;
		}

		public String getVipIcon() {
			return vipIcon;
		}

		public String getVipUrl() {
			return vipUrl;
		}
	}
}
