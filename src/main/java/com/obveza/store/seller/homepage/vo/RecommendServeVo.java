/*
 * Describes a recommended-service block: a title, a cover picture with its jump URL and type, an
 * id, and a list of goods items. Each item carries a store SKU id, picture, name, price and unit,
 * all read-only strings.
 */
package com.obveza.store.seller.homepage.vo;

import java.util.List;

/** 推荐服务 */
public class RecommendServeVo {
	private String coverSkipUrl;
	private String skipUrlType;
	private List<RecommendServeItem> goodsList;
	private String id;
	private String title;
	private String coverPicUrl;

	public String getCoverSkipUrl() {
		return coverSkipUrl;
	}

	public String getSkipUrlType() {
		return skipUrlType;
	}

	public List<RecommendServeItem> getGoodsList() {
		return goodsList;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCoverPicUrl() {
		return coverPicUrl;
	}

	/**
	 * Static nested class, so items are created without an enclosing RecommendServeVo; price is a
	 * string and must be parsed for arithmetic.
	 */
	public static class RecommendServeItem {
		private String goodsStoreSkuId;
		private String picUrl;
		private String goodsName;
		private String price;
		private String unit;

		public String getGoodsStoreSkuId() {
			return goodsStoreSkuId;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public String getPrice() {
			return price;
		}

		public String getUnit() {
			return unit;
		}
	}
}
