/*
 * Checks how two screens read the bundled province data. The area filter lists the provinces
 * without their own buttons in a grid and starts the goods search with the chosen area's id and
 * the price range it was given. The address editor's area picker, confirmed at its first choice,
 * fills the address text and the city and area ids sent with the address. A small depth-first
 * search finds the dialog's confirm button by its text.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nordetro.client.AppRun;
import com.nordetro.client.R;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The area data (assets/province_data.xml, parsed by the cascade stand-in) as the area screens read it. */
@RunWith(RobolectricTestRunner.class)
public class SdkAreaTest {
	/**
	 * Applied around each test, so any pending app work is settled before and after the test body.
	 */
	@Rule
	public final TestRule settle = AppRun.settle();


	@Test
	public void areaFilterListsProvincesAndSearchesTheChosenOne() throws Exception {
		// Started before any screen is built.
		AppRun.server();
		// The price range 10 to 50 is carried into the search this screen starts.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), FiltrateByAreaAcitvity.class)
				.putExtra("begin", "10").putExtra("end", "50");
		FiltrateByAreaAcitvity screen = Robolectric.buildActivity(FiltrateByAreaAcitvity.class, start).setup().get();
		// Runs the work posted to the main looper, so the grid has its items before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) screen.findViewById(R.id.gv);
		// 北京, 上海 and 广州 have their own buttons; the grid holds the other provinces
		assertEquals(Arrays.asList("浙江", "湖南"), AppRun.texts(grid));
		// Child 1 is 湖南, the second grid entry.
		grid.getChildAt(1).performClick();
		Intent search = shadowOf(screen).getNextStartedActivity();
		assertEquals(GoodsSearchListActivity.class.getName(), search.getComponent().getClassName());
		// The chosen province's id travels with the unchanged begin and end of the price range.
		assertEquals(Arrays.asList("18", "10", "50"), Arrays.asList(search.getStringExtra("id"),
				search.getStringExtra("begin"), search.getStringExtra("end")));
		screen.findViewById(R.id.tv_guang_zhou).performClick();
		// The own-button provinces start the same search with their own id.
		assertEquals("19", shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void addressPickerGivesIdsAtEveryLevel() throws Exception {
		AppRun.server();
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
		edit.findViewById(R.id.consignee_address).performClick();
		// Confirming without moving the wheels keeps the first province, city and district.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edit.getString(R.string.sure)).performClick();
		assertEquals("北京 北京市 东城区", ((TextView) edit.findViewById(R.id.consignee_address)).getText().toString());
		// what the screen sends to the server with the address
		assertEquals(Arrays.asList("101", "10101"), Arrays.asList(edit.city_id, edit.area_id));
	}

	/**
	 * Returns the first view in depth-first order, the view itself before its children, that is a
	 * TextView showing exactly the text, or null if none does.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// The loop runs only while the view is a ViewGroup, so a leaf view ends the search at
		// once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
