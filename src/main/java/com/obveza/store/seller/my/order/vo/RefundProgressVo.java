/*
 * Holds a refund-progress response: a code, then a DataBean with the refund status, an isHistory
 * flag and a trace list of progress steps.
 */
package com.obveza.store.seller.my.order.vo;

import java.util.List;

/** 退款进度返回结果 */
public class RefundProgressVo {
	private int code;
	private DataBean data;
	/**
	 * requestCallBack starts as true and is transient, so serializers that honour the modifier
	 * skip it. Only setRequestCallBack changes its value.
	 */
	private transient boolean requestCallBack = true;

	public int getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public boolean isRequestCallBack() {
		return requestCallBack;
	}

	public void setRequestCallBack(boolean requestCallBack) {
		this.requestCallBack = requestCallBack;
	}

	public static class DataBean {
		private String refundStatus;
		private List<TraceListBean> traceList;
		private String isHistory;

		public String getRefundStatus() {
			return refundStatus;
		}

		public List<TraceListBean> getTraceList() {
			return traceList;
		}

		public String getIsHistory() {
			return isHistory;
		}

		public static class TraceListBean {
			private String isDone;
			private String title;
			private String content;
			private String time;

			/**
			 * The empty constructor leaves every field null. The one-argument form sets only
			 * title, so isDone, content and time stay null.
			 */
			public TraceListBean() {
			}

			public TraceListBean(String title) {
				this.title = title;
			}

			public String getIsDone() {
				return isDone;
			}

			public String getTitle() {
				return title;
			}

			public String getContent() {
				return content;
			}

			public String getTime() {
				return time;
			}
		}
	}
}
