/*
 * Drives a newly registered member's own profile through two tasks. One test edits the nickname,
 * sex and birth date through the personal info screen's dialogs, saves, and reads them back from a
 * freshly built screen. The other opens the inside letters from the profile grid, checks the
 * system message summary, opens it, and then confirms that reading it clears the unread count.
 * Each test registers its own phone so the two share no member.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.nordetro.client.AppRun;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.view.DatePicker.WheelView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A member's own page: the personal info and the inside letters. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	/**
	 * Applied around each test, so any pending app work is settled before and after the test body.
	 */
	@Rule
	public final TestRule settle = AppRun.settle();

	@Test
	public void changesThePersonalInfo() throws Exception {
		// A new member, so the info and letters start from their defaults.
		Buyer.register("13400134101");
		MainActivity main = Buyer.profile("13400134101");
		Buyer.waitForView(main.getWindow().getDecorView(), "站内消息");
		// The avatar image opens the personal info screen.
		main.findViewById(R.id.is_login_image).performClick();
		PersonalInfoActivity info = Buyer.next(main, PersonalInfoActivity.class);
		info.findViewById(R.id.nickname_layout).performClick();
		// Tapping the nickname row opens an input dialog, which is the latest one shown.
		Dialog nick = ShadowDialog.getLatestDialog();
		((EditText) nick.findViewById(R.id.nickname_edit)).setText("小林_01");
		nick.findViewById(R.id.dialog_center_sure).performClick();
		info.findViewById(R.id.sex_layout).performClick();
		// The sex dialog replaces the nickname one as latest; waiting until the latest differs
		// keeps the next lookup from searching the closed nickname dialog.
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != nick);
		Buyer.waitForView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女").performClick();
		info.findViewById(R.id.age_layout).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The date picker's layout is reached by position: the first child of the content view is
		// its root, whose second child holds the three wheels.
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// Wheels hold year, month and day in that order; indexes count from 1900, January and the
		// 1st, so 90, 4 and 19 pick 1990, May and the 20th, read back below as 1990-05-20.
		ViewGroup wheels = (ViewGroup) root.getChildAt(1);
		((WheelView) wheels.getChildAt(0)).setCurrentItem(1990 - 1900);
		((WheelView) wheels.getChildAt(1)).setCurrentItem(4);
		((WheelView) wheels.getChildAt(2)).setCurrentItem(19);
		Buyer.waitForView(picker.getWindow().getDecorView(), "确定").performClick();
		// Saving closes the screen once the change is sent.
		info.findViewById(R.id.save_personal).performClick();
		assertTrue(AppRun.waitFor(info::isFinishing));

		// A new screen loads the values again, so they are checked as stored and not as typed.
		Activity again = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		assertEquals(List.of("小林_01", "女", "1990-05-20"), List.of(text(again, R.id.nick_name), text(again, R.id.sex), text(again, R.id.age)));
	}

	@Test
	public void readsTheInsideLetters() throws Exception {
		Buyer.register("13400134102");
		MainActivity main = Buyer.profile("13400134102");
		Buyer.waitForView(main.getWindow().getDecorView(), "站内消息");
		// The grid is read after its 站内消息 cell is shown, so it is filled.
		GridView grid = (GridView) main.findViewById(R.id.profile_mygv);
		View cell = Buyer.row(grid, "站内消息");
		grid.performItemClick(cell, grid.getPositionForView(cell), 0);
		// The grid click starts an intent that is not launched here, so the inside letter screen
		// is built from it by hand.
		Intent opened = shadowOf(main).getNextStartedActivity();
		InsideLetterActivity letters = Robolectric.buildActivity(InsideLetterActivity.class, opened).setup().get();
		ListView rows = (ListView) letters.findViewById(R.id.lv_messages);
		View row = Buyer.row(rows, "系统消息");
		// The row holds the type, the date, the latest title and the unread count, which is 1.
		assertEquals(List.of("系统消息", "2016-05-05", "系统升级通知", "1"), AppRun.texts(row));
		// The row itself, not the list item, carries the click that opens the system messages.
		row.performClick();

		SystemMessageActivity system = Buyer.next(letters, SystemMessageActivity.class);
		ListView messages = (ListView) system.findViewById(R.id.lv_systemmessage_list);
		Buyer.row(messages, "系统升级通知");
		// Only the system type's messages are listed, so a message of another type must not
		// appear.
		assertTrue(!AppRun.texts(messages).contains("红包到账"));
		ListView reopened = (ListView) Robolectric.buildActivity(InsideLetterActivity.class).setup().get().findViewById(R.id.lv_messages);
		// After reading, the list has one row and its unread count of 1 is gone.
		assertTrue(AppRun.waitFor(() -> reopened.getChildCount() == 1 && !AppRun.texts(reopened).contains("1")));
	}

	/**
	 * Reads the text of a TextView by id on the given screen.
	 */
	private static String text(Activity screen, int id) {
		return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
	}
}
