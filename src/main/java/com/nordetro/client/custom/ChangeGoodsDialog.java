/*
 * Shows a bottom dialog listing goods that can be swapped in for the given cart items, as fetched
 * from the server, with goods whose id is in the caller's list marked selected. show stores the
 * cart ids, counts and preselected ids, builds the view and starts loadData through fillData.
 * loadData fills the adapter and the "已换购n/max件" counter, or closes the dialog on failure. The
 * confirm button reads the adapter's current list, rejects more selections than maxCou, and
 * otherwise submits them through batchAddCartCouGoods, which closes the dialog and calls the
 * OnChangeSuccess listener on success.
 */
package com.nordetro.client.custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.ChangeGoodsAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CousListInfo;
import com.nordetro.client.netWork.BatchAddCartCouGoods;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetCouListByGood;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.view.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择换购商品弹框
 *
 */
public class ChangeGoodsDialog implements View.OnClickListener
{
	private ImageView			iv_close;
	private MyGridView	gv_change_goods;
	private TextView	tv_changed_num,tv_canchanged,tv_com;
	/**
	 * Reply to the submit request, set in batchAddCartCouGoods' doInBackground and read in its
	 * onPostExecute.
	 */
	private CuncResponse		res;
	/**
	 * Stays null until loadData's request returns, and the confirm handler ignores taps while it
	 * is null; its goodsList is what the adapter shows.
	 */
	private CousListInfo		response;
	private ChangeGoodsAdapter adapter;
	private Context				mContext;
	private CustomDialog mDialog;
	/**
	 * Both lists are rebuilt on every confirm tap and sent together: couIds gets the couId of
	 * every listed item, cougoodIds only the goodId of items whose isSelect is "1".
	 */
	List<String> cougoodIds = new ArrayList<String>();
	List<String> couIds = new ArrayList<String>();
	/**
	 * Ids from the caller whose matching goods are preselected after loading.
	 */
	List<String> goodIds;
	private String cartIds;
	private String goodsCounts;
	/**
	 * Called without a null check after a successful submit, so setOnStateChange must be called
	 * before the user can confirm.
	 */
	private OnChangeSuccess		mOnChangeSuccess;
	private RelativeLayout rl_loading;
	AnimationDrawable anim;
	private ImageView anim_img;
	
	public void setOnStateChange(OnChangeSuccess onStateChange)
	{
		mOnChangeSuccess = onStateChange;
	}
	
	/**
	 * The buffers are turned into strings here once, so later edits to them do not reach the
	 * request.
	 */
	public void show(final Context context,StringBuffer sbcartids,StringBuffer goodCounts,List<String> goodsIds)
	{
		mContext = context;
		mDialog = CustomDialog.create(context, R.style.FilterDialogStyleBottom);
		cartIds = sbcartids.toString();
		goodsCounts = goodCounts.toString();
		goodIds = goodsIds;
		View view = View.inflate(context, R.layout.change_goods_dialog, null);
		rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
		anim_img = (ImageView) view.findViewById(R.id.anim_img);
		// The loading image background must be an AnimationDrawable or this cast fails; it runs
		// until loadData gets a list with status 0.
		anim = (AnimationDrawable) anim_img.getBackground();
		if(!anim.isRunning()){
			anim.start();
		}
		iv_close = (ImageView)view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		gv_change_goods = (MyGridView)view.findViewById(R.id.gv_change_goods);
		tv_changed_num = (TextView)view.findViewById(R.id.tv_changed_num);
		tv_canchanged = (TextView)view.findViewById(R.id.tv_canchanged);
		tv_com = (TextView)view.findViewById(R.id.tv_com);
		tv_com.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (response == null) {
					return;
				}
				couIds.clear();
				cougoodIds.clear();
				for (int i = 0; i < adapter.mGoodsList.size(); i++) {
					couIds.add(adapter.mGoodsList.get(i).couId);
					if("1".equals(adapter.mGoodsList.get(i).isSelect)){
						cougoodIds.add(adapter.mGoodsList.get(i).goodId);
					}
				}
				// For example, maxCou "2" with three items selected shows the limit toast and
				// sends nothing; two or fewer are submitted.
				if (cougoodIds.size()>Integer.parseInt(response.maxCou)) {
					Toast.makeText(mContext, "最多只能换购"+response.maxCou+"件", Toast.LENGTH_SHORT).show();
				}else{
					batchAddCartCouGoods();
				}
			}
		});
		// Must follow the findViewById calls, since fillData attaches the adapter to
		// gv_change_goods and starts loading.
		fillData();
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentVw(view).setGravity(CustomDialog.CGravity.BOTTOM);
		mDialog.show();
	}
	
	/**
	 * 提交换购
	 */
	private void batchAddCartCouGoods(){
		new Server(mContext, mContext.getString(R.string.loading))
		{
			@Override
			protected Integer doInBackground(String... params)
			{
				try
				{
					// Appending the user id to "" turns it into the String the request takes.
					res = new BatchAddCartCouGoods().request(NordeTroApplication.getInstance().getUserId()+"", cougoodIds,couIds);
					// 1 means the request returned and 2 means it threw; onPostExecute branches on
					// this code.
					return 1;
				}
				catch (Exception e)
				{
					return 2;
				}
			}

			@Override
			protected void onPostExecute(Integer result)
			{
				super.onPostExecute(result);
				switch (result)
				{
					case 1:
						// RespCode 0 is the only reply treated as success.
						if (res.RespCode == 0)
						{
							mDialog.dismiss();
							mOnChangeSuccess.onChange();
						}
						else
						{
							Toast.makeText(mContext, "获取数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
						break;
					case 2:// 解析异常
						Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
						break;
				
				}
			}

		}.execute("");		
	}
	
	public void fillData()
	{
		adapter = new ChangeGoodsAdapter(mContext);
		gv_change_goods.setAdapter(adapter);
		// Pauses image loading while the grid scrolls or flings.
		gv_change_goods.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		gv_change_goods.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				
			}
		});
		loadData();
	}
	private void loadData()
	{
		// Passes no loading text, unlike batchAddCartCouGoods; the dialog's own rl_loading
		// animation covers this wait.
		new Server(mContext, null)
		{
			@Override
			protected Integer doInBackground(String... params)
			{
				try
				{
					response = new GetCouListByGood().request(NordeTroApplication.getInstance().getUserId()+"",cartIds,goodsCounts);
					return 1;
				}
				catch (Exception e)
				{
					return 2;
				}
			}

			@Override
			protected void onPostExecute(Integer result)
			{
				super.onPostExecute(result);
				switch (result)
				{
					case 1:
						if (response.status == 0)
						{
							if (response.goodsList.size()>0) {
								for (int i = 0; i < response.goodsList.size(); i++) {
									// Marks listed goods already chosen by the caller so they
									// appear selected.
									if(goodIds.contains(response.goodsList.get(i).goodId)){
										response.goodsList.get(i).isSelect = "1";
									}
								}
							}
							// Runs once after preselection, so the loader also hides for an
							// empty list.
							adapter.setData(response.goodsList);
							rl_loading.setVisibility(View.GONE);
							if(anim.isRunning()){
								anim.stop();
							}
							// For example, three listed goods with two ids in goodIds and maxCou
							// "5" give "已换购2/" and "5件".
							int total = 0;
							for (int i = 0; i < response.goodsList.size(); i++) {
								if("1".equals(response.goodsList.get(i).isSelect)){
									total +=1;
								}
							}
							tv_changed_num.setText("已换购"+total+"/");
							tv_canchanged.setText(response.maxCou+"件");
						}
						else
						{
							Toast.makeText(mContext, "获取数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
							// Any failed load closes the dialog instead of leaving the loader
							// running.
							mDialog.dismiss();
						}
						break;
					case 2:// 解析异常
						Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
						mDialog.dismiss();
						break;
				
				}
			}

		}.execute("");
	}


	
	@Override
	public void onClick(View v)
	{
		// Only iv_close is registered with this listener, so other ids fall through to default.
		switch (v.getId())
		{
			case R.id.iv_close:
				mDialog.dismiss();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Implemented by the caller to react once the chosen goods have been added to the cart.
	 */
	public interface OnChangeSuccess{
		public void onChange();
	}

	
}
