/*
 * Pages through the images already chosen for the product at activePosition, starting at index ID,
 * with a title such as 2/5. images is the same list the album screen appends to, so a delete here
 * removes the image from that product's selection. After a delete every page is rebuilt, and the
 * screen closes once no image remains.
 */
package com.nordetro.client.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.ImageItem;
import com.nordetro.client.utils.Bimp;

import java.util.ArrayList;

/**
 * 预览评价图片：从第 ID 张开始左右翻看 activePosition 对应商品的已选图片，可删除当前图片
 */
public class GalleryActivity extends BaseActivity {

	private ViewPager vp_gallery;
	private TextView tv_title;
	private ArrayList<ImageItem> images;
	private GalleryAdapter adapter = new GalleryAdapter();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_appraise_gallery);
		vp_gallery = (ViewPager) findViewById(R.id.vp_gallery);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	protected void setListenr() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_gallery_delete).setOnClickListener(this);
		vp_gallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
	}

	@Override
	protected void initData() {
		images = Bimp.appraiseInfos.get(getIntent().getIntExtra("activePosition", 0)).tempSelectBitmap;
		vp_gallery.setAdapter(adapter);
		vp_gallery.setCurrentItem(getIntent().getIntExtra("ID", 0));
		showTitle();
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_gallery_delete:
			if (!images.isEmpty()) {
				// Removes the image on screen from the shared list; the adapter count drops with
				// it.
				images.remove(vp_gallery.getCurrentItem());
				adapter.notifyDataSetChanged();
			}
			if (images.isEmpty()) {
				finish();
			} else {
				showTitle();
			}
			break;
		}
	}

	private void showTitle() {
		// Positions are 0-based, so the second of 3 images shows "2/3".
		tv_title.setText((vp_gallery.getCurrentItem() + 1) + "/" + images.size());
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后重新生成所有页面
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(GalleryActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageItem item = images.get(position);
			// 按屏幕宽度缩小原图，读不到文件时显示已选的缩略图
			Bitmap bitmap = null;
			if (item.getImagePath() != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(item.getImagePath(), options);
				// Sample size is the source width over the screen width, e.g. 4000 / 1080 = 3,
				// which the decoder rounds down to 2; images narrower than the screen keep 1.
				options.inSampleSize = Math.max(1, options.outWidth / getResources().getDisplayMetrics().widthPixels);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(item.getImagePath(), options);
			}
			// A path that cannot be decoded leaves bitmap null, so the stored thumbnail is shown
			// instead.
			iv.setImageBitmap(bitmap != null ? bitmap : item.getBitmap());
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Each page is a fresh ImageView added in instantiateItem, so destroying one only
			// detaches it.
			container.removeView((View) object);
		}
	}
}
