/*
 * Row callbacks: onSimilarClick receives a list position, and onMoreClick receives a favorite
 * goods entry and a favorite store entry.
 */
package com.nordetro.client.activity;

import com.nordetro.client.bean.Favorite;

public interface OnPositionClickListener {
	public void onSimilarClick(int position);

	public void onMoreClick(
			Favorite.BodyEntity.EnshrineGoodsListEntity goodsEntity,
			Favorite.BodyEntity.EnshrineStoreListEntity storeEntity);
}
