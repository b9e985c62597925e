/*
 * Reuses the retail brand filter unchanged, except that results open the wholesale goods search
 * list.
 */
package com.nordetro.client.activity.wholesale;

/**
 * 批发商品按品牌筛选：与零售的品牌筛选相同，回到批发的搜索列表
 */
public class FiltrateByBrandAcitvity extends com.nordetro.client.activity.FiltrateByBrandAcitvity {

	@Override
	protected Class<?> searchListClass() {
		return WholesaleGoodsSearchListActivity.class;
	}
}
