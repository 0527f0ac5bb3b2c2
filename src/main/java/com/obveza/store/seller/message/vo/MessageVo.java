/*
 * Holds a paged message-list response: a numeric code, then a DataBean with the page's messages
 * and the total page count. Every field is read-only through these classes, except each message's
 * checked flag and status.
 */
package com.obveza.store.seller.message.vo;

import java.io.Serializable;
import java.util.List;

/** 消息列表返回结果 */
public class MessageVo {
	private int code;
	private DataBean data;

	public int getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<MsgListBean> msgList;
		/**
		 * totalPage is a primitive int, so it reads 0 if never set.
		 */
		private int totalPage;

		public List<MsgListBean> getMsgList() {
			return msgList;
		}

		public int getTotalPage() {
			return totalPage;
		}

		public static class MsgListBean implements Serializable {
			private String messageName;
			private String content;
			/**
			 * checked is a per-item flag with its own setter, separate from the message data; a
			 * primitive boolean starts false.
			 */
			private boolean checked;
			private String id;
			private String status;
			private String orderId;
			private String orderNo;
			private String createTime;

			public String getMessageName() {
				return messageName;
			}

			public String getContent() {
				return content;
			}

			public boolean isChecked() {
				return checked;
			}

			public void setChecked(boolean checked) {
				this.checked = checked;
			}

			public String getId() {
				return id;
			}

			public String getStatus() {
				return status;
			}

			public void setStatus(String status) {
				this.status = status;
			}

			public String getOrderId() {
				return orderId;
			}

			public String getOrderNo() {
				return orderNo;
			}

			public String getCreateTime() {
				return createTime;
			}
		}
	}
}
