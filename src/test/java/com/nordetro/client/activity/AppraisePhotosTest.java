/*
 * Checks the appraise screen's photo flow end to end. A content provider registered under the
 * MediaStore authority answers every picture query with two PNG files that the test writes first.
 * The test opens the album from the photo grid, picks the second picture, and checks the shared
 * selection kept in Bimp. It previews that photo in the gallery and deletes it there, then
 * recreates the screen and submits for an order that is not this buyer's.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.nordetro.client.AppRun;
import com.nordetro.client.R;
import com.nordetro.client.bean.Logistics;
import com.nordetro.client.bean.Order;
import com.nordetro.client.utils.Bimp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

/** The appraise screen's photos: picked from the phone's pictures in the album, previewed and dropped in the gallery. */
@RunWith(RobolectricTestRunner.class)
public class AppraisePhotosTest {
	@Rule
	public final TestRule settle = AppRun.settle();

	/**
	 * One order drives both the files written and the rows the provider returns, so album position
	 * 1 is always photo2.png.
	 */
	private static final String[] PHOTOS = {"photo1.png", "photo2.png"};

	/** The phone's picture store, holding the PNG files that the test wrote. */
	public static class Pictures extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Only the DATA column, a file path, is offered. The uri, projection, selection and
			// sort order are ignored, so every query yields both rows in PHOTOS order.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			for (String name : PHOTOS) {
				// getContext().getFilesDir() is the same application files directory the test
				// writes into, so the paths point at real PNG files.
				cursor.addRow(new Object[] {new File(getContext().getFilesDir(), name).getPath()});
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void picksAPhotoInTheAlbumAndDropsItInTheGallery() throws Exception {
		AppRun.server();
		for (String name : PHOTOS) {
			try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), name))) {
				// Blank 400x300 ARGB bitmaps are enough: the album only needs readable image
				// files.
				Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		// The permission is granted up front so any check the app makes for READ_MEDIA_IMAGES
		// passes without a prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
		// The order is built in memory and passed whole in the "order" extra. Only its id and one
		// goods are set, which gives the screen exactly one appraise form.
		Order order = new Order();
		order.orderId = 9003;
		Logistics goods = new Logistics();
		goods.goodsId = 1006;
		goods.goodsName = "新疆核桃";
		order.goodsList.add(goods);
		ActivityController<MyOrderAppraiseActivity> controller = Robolectric
				.buildActivity(MyOrderAppraiseActivity.class, new Intent().putExtra("order", order)).setup();
		MyOrderAppraiseActivity appraise = controller.get();
		GridView grid = (GridView) appraise.findViewById(R.id.noScrollgridview);
		// Before any photo is picked, the grid has a single cell. Tapping position 0 opens the
		// dialog whose option is chosen by its text.
		AppRun.waitFor(() -> grid.getChildCount() == 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Buyer.waitForView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册").performClick();

		AlbumActivity album = Buyer.next(appraise, AlbumActivity.class);
		GridView pictures = (GridView) album.findViewById(R.id.gv_album);
		assertTrue(AppRun.waitFor(() -> pictures.getChildCount() == 2));
		pictures.performItemClick(pictures.getChildAt(1), 1, 1);
		// The counter reads the one picked picture against a limit of 9.
		assertEquals("完成(1/9)", ((TextView) album.findViewById(R.id.tv_album_ok)).getText().toString());
		album.findViewById(R.id.tv_album_ok).performClick();
		assertTrue(album.isFinishing());
		// The pick lands in the static Bimp.appraiseInfos at index 0, the form of the order's only
		// goods, so it outlives the album screen.
		assertTrue(Bimp.appraiseInfos.get(0).tempSelectBitmap.get(0).getImagePath().endsWith(PHOTOS[1]));

		// Pausing and resuming makes the appraise screen redraw its grid, which then has the
		// picked photo at position 0 plus one more cell.
		controller.pause().resume();
		assertTrue(AppRun.waitFor(() -> grid.getChildCount() == 2));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		GalleryActivity gallery = Buyer.next(appraise, GalleryActivity.class);
		// "1/1" shows the preview is on the first of one selected photo.
		assertEquals("1/1", ((TextView) gallery.findViewById(R.id.tv_title)).getText().toString());
		gallery.findViewById(R.id.tv_gallery_delete).performClick();
		assertTrue(gallery.isFinishing());
		assertTrue(Bimp.appraiseInfos.get(0).tempSelectBitmap.isEmpty());

		controller.recreate(); // the phone turned: the screen comes back with its item's form, once
		// The exact list shows a single form for the one goods and no photo, so recreation neither
		// doubles the form nor brings the deleted photo back.
		assertEquals(List.of("评价晒单", "提交", "新疆核桃", "好评", "中评", "差评"), AppRun.texts(controller.get().getWindow().getDecorView()));
		// The toast history is cleared so that a count of exactly 1 proves the submit showed one
		// toast, and that its text is one of the server's messages.
		ShadowToast.reset();
		controller.get().findViewById(R.id.submit).performClick(); // an order that isn't this buyer's: the answer's message shows, not a blank toast
		assertTrue(AppRun.waitFor(() -> ShadowToast.shownToastCount() == 1));
		assertTrue(List.of("用户未登录", "订单不存在").contains(ShadowToast.getTextOfLatestToast()));
	}
}
