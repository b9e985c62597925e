/*
 * Shows a bottom menu for a collected item, and starts MyWebActivity to open a store page.
 */
package com.nordetro.client.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.nordetro.client.R;
import com.nordetro.client.activity.MyWebActivity;
import com.nordetro.client.view.UiComponent;

import java.util.ArrayList;
import java.util.List;

public class ShowUiHelper {
	public static void showMoreOperateMenu(Context act,String type,
                                           UiComponent.OnBottomMenuItemClickListener clickListener){
        // Icons and labels are parallel lists, so each entry must be added to both in the same
        // order. Index 0 is always the cancel-collect entry, and for type goods index 1 is
        // go-to-store.
        List<Drawable> imgList = new ArrayList<>();
        List<Integer> textList = new ArrayList<>();
        Resources res = act.getResources();
        imgList.add(res.getDrawable(R.mipmap.goods_cancel_collect));
        textList.add(R.string.collect_cance1);
        // type must not be null; any value other than goods gives the single-entry menu.
        if(type.equals("goods")){
            textList.add(R.string.goto_store);
            imgList.add(res.getDrawable(R.mipmap.goto_store));
        }
		Dialog dialog = UiComponent.popBottomMenu(act,
				imgList,textList,clickListener);
		dialog.show();
	}

	/**
	 * 跳转到店铺
	 */
	public static void goToDianpu(Context context,int storeId){
		Intent intent = new Intent(context,MyWebActivity.class);
		intent.putExtra("storeId",String.valueOf(storeId));
		intent.putExtra("activitytype", 4);
		context.startActivity(intent);
	}
}
