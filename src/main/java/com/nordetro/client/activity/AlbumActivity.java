/*
 * Lets the user pick photos from the device's image store for the product at index activePosition
 * of Bimp.appraiseInfos, up to the number of slots that product still has free. initData reads
 * that product and its remaining quota, then asks for the read permission if needed before
 * loadImages fills paths from the media store. Each tap toggles a path in selected, and the
 * adapter redraws the cells to show the frame. The finish button decodes each selected path to a
 * thumbnail and appends it to the product's tempSelectBitmap, the same list GalleryActivity pages
 * through.
 */
package com.nordetro.client.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.bean.AppraiseInfo;
import com.nordetro.client.bean.ImageItem;
import com.nordetro.client.utils.Bimp;
import com.nordetro.client.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：从手机图片中选择评价图片，完成后加入 Bimp.appraiseInfos 中 activePosition 对应商品的已选图片
 */
public class AlbumActivity extends BaseActivity {

	private static final int REQUEST_READ_IMAGES = 1;
	private GridView gv_album;
	private TextView tv_ok;
	/**
	 * Every image path from the media store, newest first; a grid position indexes this list
	 * directly.
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * Paths the user has ticked, in tap order; matching is by path string, so a second tap on the
	 * same path removes it.
	 */
	private List<String> selected = new ArrayList<String>();
	private AppraiseInfo info;
	/**
	 * 还可以选择的张数
	 */
	private int canSelect;
	private AlbumAdapter adapter = new AlbumAdapter();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_appraise_album);
		gv_album = (GridView) findViewById(R.id.gv_album);
		tv_ok = (TextView) findViewById(R.id.tv_album_ok);
		((TextView) findViewById(R.id.tv_title)).setText("相册");
	}

	@Override
	protected void setListenr() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		gv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// Toggle rule: a selected path can always be removed, a new one is added only
				// while fewer than canSelect are chosen, and otherwise the limit toast is shown
				// and nothing changes.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < canSelect) {
					selected.add(path);
				} else {
					Toast.makeText(AlbumActivity.this, "最多还可以选择" + canSelect + "张图片", Toast.LENGTH_SHORT).show();
				}
				showCount();
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initData() {
		info = Bimp.appraiseInfos.get(getIntent().getIntExtra("activePosition", 0));
		// Slots left for this product, e.g. a limit of 9 with 3 already chosen gives 6; both the
		// label and the tap check use it.
		canSelect = Bimp.maxnumber - info.tempSelectBitmap.size();
		showCount();
		gv_album.setAdapter(adapter);
		// From API 33 images need READ_MEDIA_IMAGES; below API 23 permissions are granted at
		// install, so loading starts at once.
		String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, REQUEST_READ_IMAGES);
		} else {
			loadImages();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A denial leaves paths empty, so the grid stays blank.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		} else {
			Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_album_ok:
			// Items are appended in tap order after those already chosen; the quota check in the
			// tap handler keeps the total within the limit.
			for (String path : selected) {
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				item.setBitmap(decodeThumbnail(path));
				info.tempSelectBitmap.add(item);
			}
			finish();
			break;
		}
	}

	private void showCount() {
		tv_ok.setText("完成(" + selected.size() + "/" + canSelect + ")");
	}

	private void loadImages() {
		// The projection holds only the file path column, which is why getString reads index 0.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 缩小到约 200 像素宽的缩略图
	 */
	private android.graphics.Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills outWidth with the image size without allocating any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Sample size is width / 200, at least 1 so narrow images (150 / 200 = 0) still decode; a
		// 3000 px wide image gives 15, which the decoder rounds down to a power of two, 8, for a
		// 375 px wide result.
		options.inSampleSize = Math.max(1, options.outWidth / 200);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(AlbumActivity.this);
				// Each square cell is a third of the screen width, e.g. 360 px on a 1080 px
				// screen; a recycled convertView skips this setup.
				int size = getResources().getDisplayMetrics().widthPixels / 3;
				iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			String path = paths.get(position);
			// 选中的图片加橙色边框
			boolean checked = selected.contains(path);
			// Padding over a colored background shows as a frame around selected images;
			// unselected cells reset both, because a recycled view may still carry the old frame.
			int pad = checked ? dp2px(4) : 0;
			iv.setPadding(pad, pad, pad, pad);
			iv.setBackgroundColor(checked ? Color.parseColor("#FF6600") : Color.TRANSPARENT);
			ImageLoader.getInstance().displayImage("file://" + path, iv, Utils.getDisplayImageOptions());
			return iv;
		}
	}
}
