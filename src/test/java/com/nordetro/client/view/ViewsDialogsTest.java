/*
 * Drives four screens under Robolectric with native graphics and checks that a choice made in each
 * screen's dialog or picker comes back into the screen's fields or into the intent the screen
 * starts. Each test starts the server through AppRun, builds the activity with setup(), taps a
 * view and takes the newest shown dialog from dialog(). It then acts inside that dialog by exact
 * visible text (click), by list row (pickArea) or by a finger drag on a WheelView (drag). Every
 * acting helper idles the main looper afterwards, so the screen's posted work has run before the
 * next assertion.
 */
package com.nordetro.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetro.client.AppRun;
import com.nordetro.client.R;
import com.nordetro.client.activity.AddMemberActivity;
import com.nordetro.client.activity.AlbumActivity;
import com.nordetro.client.activity.EditAddressActivity;
import com.nordetro.client.activity.MyOrderAppraiseActivity;
import com.nordetro.client.bean.Logistics;
import com.nordetro.client.bean.Order;
import com.nordetro.client.activity.LoginActivity;
import com.nordetro.client.activity.PersonalInfoActivity;
import com.nordetro.client.view.DatePicker.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The screens' dialogs and pickers open and hand the user's choice back to their screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsDialogsTest {
	@Rule
	public final TestRule settle = AppRun.settle();


	/** PersonalInfoActivity: the sex sheet, the photo sheet and the birthday wheels. */
	@Test
	public void personalInfoSheetsAndBirthday() throws Exception {
		AppRun.server();
		// Logging in comes before the screen is built, so the screen starts from a logged-in
		// session; the birthday asserted next is the one it shows for that account.
		logIn("13800138000", "test1234");
		PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		TextView age = (TextView) screen.findViewById(R.id.age);
		assertEquals("1990-01-01", age.getText().toString());

		screen.findViewById(R.id.sex_layout).performClick();
		click(dialog(), "女");
		assertEquals("女", ((TextView) screen.findViewById(R.id.sex)).getText().toString());

		screen.findViewById(R.id.header).performClick();
		// The option is named by its string resource because click matches the visible text
		// exactly.
		click(dialog(), screen.getString(R.string.local));
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK + " image/*", pick.getAction() + " " + pick.getType());

		screen.findViewById(R.id.age_layout).performClick();
		Dialog picker = dialog();
		List<WheelView> wheels = new ArrayList<>();
		find(picker.getWindow().getDecorView(), WheelView.class, wheels);
		// Index 1 is the second WheelView in the depth-first order that find produces, taken here
		// as the month wheel.
		WheelView month = wheels.get(1);
		// An upward drag of two fifths of the wheel's height is two rows if the wheel shows five
		// rows, which turns month 01 into 03, as the assertion below expects.
		drag(month, -2 * month.getHeight() / 5);
		click(picker, "确定");
		assertEquals("1990-03-01", age.getText().toString());
	}

	/** EditAddressActivity: the area wheels follow each other and the picked area comes back into the field. */
	@Test
	public void editAddressAreaPicker() throws Exception {
		AppRun.server();
		EditAddressActivity screen = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
		screen.findViewById(R.id.consignee_address).performClick();
		Dialog picker = dialog();
		List<WheelView> wheels = new ArrayList<>();
		find(picker.getWindow().getDecorView(), WheelView.class, wheels);
		// One row is taken as a fifth of the first wheel's height, and that row height serves all
		// three wheels.
		int row = wheels.get(0).getHeight() / 5;
		// Negative dy drags upward: the first wheel moves two rows, then each later wheel one row,
		// in this order, because each wheel's rows follow the wheel before it.
		drag(wheels.get(0), -2 * row);
		drag(wheels.get(1), -row);
		drag(wheels.get(2), -row);
		click(picker, "确定");
		assertEquals("浙江 宁波市 鄞州区", ((TextView) screen.findViewById(R.id.consignee_address)).getText().toString());
	}

	/** AddMemberActivity: the area chooser walks down four levels from the shop's areas, then the street chooser. */
	@Test
	public void addMemberAreaChooser() throws Exception {
		AppRun.server();
		AddMemberActivity screen = Robolectric.buildActivity(AddMemberActivity.class).setup().get();
		screen.findViewById(R.id.ll_address).performClick();
		// The names are picked in this order, and pickArea waits for each one, because the next
		// level's list only appears after the previous area has been tapped.
		for (String name : new String[] {"北京", "北京市", "东城区", "东华门街道"}) {
			pickArea(name);
		}
		// The four picked names are expected joined with no separator.
		assertEquals("北京北京市东城区东华门街道", ((TextView) screen.findViewById(R.id.address)).getText().toString());
		screen.findViewById(R.id.ll_street).performClick();
		pickArea("多福巷社区");
		assertEquals("多福巷社区", ((TextView) screen.findViewById(R.id.street)).getText().toString());
	}

	/** MyOrderAppraiseActivity: the photo sheet offers what is left, the camera's photo joins the grid, the album opens for the item. */
	@Test
	public void appraisePhotoSheet() throws Exception {
		AppRun.server();
		// The order is built in memory with one goods line and handed to the screen as the order
		// extra.
		Order order = new Order();
		Logistics goods = new Logistics();
		goods.goodsId = 1001;
		goods.goodsName = "烟台红富士苹果";
		order.goodsList.add(goods);
		MyOrderAppraiseActivity screen = Robolectric.buildActivity(MyOrderAppraiseActivity.class,
				new Intent().putExtra("order", order)).setup().get();
		MyGridView grid = (MyGridView) screen.findViewById(R.id.noScrollgridview);
		// With no photo yet, the grid holds only the add cell, at position 0.
		shadowOf(grid).performItemClick(0);
		Dialog sheet = dialog();
		assertTrue(AppRun.texts(sheet.getWindow().getDecorView()).contains("亲,您还可以上传9张图片"));
		click(sheet, "拍照");
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries its picture as an 8 by 8 bitmap in the data extra; once it is
		// received, the grid shows the photo plus the add cell.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertEquals("the photo and the add cell", 2, grid.getAdapter().getCount());

		// The grid now has two cells, so position 1 is tapped to open the sheet again.
		shadowOf(grid).performItemClick(1);
		click(dialog(), "相册");
		Intent album = shadowOf(screen).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
		// 0 is the index of the order's only goods line.
		assertEquals(0, album.getIntExtra("activePosition", -1));
	}

	// ---- helpers

	/** Taps the area of this name in the area chooser once the chooser lists it. */
	static void pickArea(String name) throws Exception {
		// One-element arrays carry the match out of the lambda, which can only capture effectively
		// final locals.
		ListView[] list = new ListView[1];
		int[] at = {-1};
		assertTrue(name + " listed", AppRun.waitFor(() -> {
			List<ListView> lists = new ArrayList<>();
			// Lists are gathered from every dialog still showing, but only the first list found is
			// searched.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					find(dialog.getWindow().getDecorView(), ListView.class, lists);
				}
			}
			// i is a child index among the list's laid-out rows, not an adapter position; if
			// several rows hold the name, the last one wins.
			for (int i = 0; !lists.isEmpty() && i < lists.get(0).getChildCount(); i++) {
				if (AppRun.texts(lists.get(0).getChildAt(i)).contains(name)) {
					list[0] = lists.get(0);
					at[0] = i;
				}
			}
			// The condition holds once a row has matched; an empty list leaves at[0] at -1.
			return at[0] >= 0;
		}));
		// Adding the first visible position turns the child index into an adapter position, e.g.
		// child 2 with first visible position 3 is item 5.
		shadowOf(list[0]).performItemClick(list[0].getFirstVisiblePosition() + at[0]);
		// Idling lets the tap's follow-up, such as the next level's list, run before the next
		// pick.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the app's own login screen. */
	static void logIn(String user, String password) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.user_name)).setText(user);
		((TextView) login.findViewById(R.id.password)).setText(password);
		// Success is judged only by the login screen finishing.
		login.findViewById(R.id.login_but).performClick();
		assertTrue("logged in", AppRun.waitFor(login::isFinishing));
	}

	/** The dialog shown last, once the main looper has run. */
	static Dialog dialog() {
		// Idling first lets a dialog shown from posted work appear before the latest dialog is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A latest dialog that is null or already dismissed fails here rather than in the caller.
		assertTrue("a dialog shows", dialog != null && dialog.isShowing());
		return dialog;
	}

	/**
	 * Clicks the first shown TextView, in tree order, whose text equals the given text exactly;
	 * Buttons match too, being TextViews. Hidden views are skipped, and with no match the
	 * AssertionError lists the dialog's texts.
	 */
	static void click(Dialog dialog, String text) {
		List<TextView> views = new ArrayList<>();
		find(dialog.getWindow().getDecorView(), TextView.class, views);
		for (TextView view : views) {
			if (view.isShown() && text.equals(view.getText().toString())) {
				view.performClick();
				// Idling runs the click's handlers, such as dismissing the dialog or updating the
				// screen, before the caller checks.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no " + text + " in " + AppRun.texts(dialog.getWindow().getDecorView()));
	}

	/**
	 * Adds the view before recursing into its children, so the list comes out depth first with
	 * parents ahead of children; the tests index wheels by that order.
	 */
	static <T extends View> void find(View view, Class<T> type, List<T> out) {
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			find(((ViewGroup) view).getChildAt(i), type, out);
		}
	}

	/** A finger drag by dy pixels that comes to rest before it is lifted. */
	static void drag(View view, int dy) {
		// All events share one down time; their event times run from 0 to 1300 ms after it.
		long t = SystemClock.uptimeMillis();
		// Coordinates are in the view's own frame, starting at its centre, since the events go
		// straight to the view.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		// A second move at the same spot a second later leaves no recent motion, so the speed at
		// lift-off is near zero and the drag does not fling the wheel.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Idling lets any scrolling or selection the wheel posts finish before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
