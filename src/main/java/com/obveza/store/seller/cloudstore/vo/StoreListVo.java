/*
 * Holds a list of stores, each a StoreDetailVo with its own list of ActVo activities, plus an
 * image prefix string; every field is read through getters only.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.util.List;

/** 附近云店列表 */
public class StoreListVo {
	/**
	 * Returned as is, so it is null when never filled, and iterating it then throws.
	 */
	private List<StoreDetailVo> list;
	private String myinfoImagePrefix;

	public List<StoreDetailVo> getList() {
		return list;
	}

	public String getMyinfoImagePrefix() {
		return myinfoImagePrefix;
	}

	public static class StoreDetailVo {
		private String shopId;
		private String shopName;
		private String distance;
		private String branchesType;
		private String isBusiness;
		private String serviceStartTime;
		private String serviceEndTime;
		private String newLogoUrl;
		/**
		 * Each store's own activities; these are also null when never filled.
		 */
		private List<ActVo> activityList;

		public String getShopId() {
			return shopId;
		}

		public String getShopName() {
			return shopName;
		}

		public String getDistance() {
			return distance;
		}

		public String getBranchesType() {
			return branchesType;
		}

		public String getIsBusiness() {
			return isBusiness;
		}

		public String getServiceStartTime() {
			return serviceStartTime;
		}

		public String getServiceEndTime() {
			return serviceEndTime;
		}

		public String getNewLogoUrl() {
			return newLogoUrl;
		}

		public List<ActVo> getActivityList() {
			return activityList;
		}

		/**
		 * actType and activityType are separate fields, and nothing in the class relates them.
		 */
		public static class ActVo {
			private String actType;
			private String actContent;
			private String activityType;

			public String getActType() {
				return actType;
			}

			public String getActContent() {
				return actContent;
			}

			public String getActivityType() {
				return activityType;
			}
		}
	}
}
