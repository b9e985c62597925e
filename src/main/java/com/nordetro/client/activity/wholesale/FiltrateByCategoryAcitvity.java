/*
 * Reuses the retail category filter unchanged, and only `searchListClass` points results at the
 * wholesale goods search list.
 */
package com.nordetro.client.activity.wholesale;

/**
 * 批发商品按分类筛选：与零售的分类筛选相同，回到批发的搜索列表
 */
public class FiltrateByCategoryAcitvity extends com.nordetro.client.activity.FiltrateByCategoryAcitvity {

	@Override
	protected Class<?> searchListClass() {
		return WholesaleGoodsSearchListActivity.class;
	}
}
