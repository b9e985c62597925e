/*
 * Robolectric test of the goods detail screen for goods 1001. It drags the vertical pager to check
 * that the first page's scroll view takes drags until its bottom before the second page turns in,
 * and that dragging back returns to it. It then picks the other spec in the spec dialog, which
 * reloads the screen as goods 1009, and follows the share dialogs to the send intent.
 */
package com.nordetro.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nordetro.client.AppRun;
import com.nordetro.client.R;
import com.nordetro.client.activity.GoodsDetailActivity;
import com.nordetro.client.custom.ScrollViewForTop;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The goods detail screen: its two pages turn by dragging past the end of the first, the spec dialog hands the choice back, the share sheets share it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsGoodsDetailTest {
	@Rule
	public final TestRule settle = AppRun.settle();

	@Test
	public void pagesAndSpecChoice() throws Exception {
		// Set up before the screen is built, so its first detail load already goes through it.
		AppRun.server();
		GoodsDetailActivity screen = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent().putExtra("goodsId", "1001")).setup().get();
		TextView spec = (TextView) screen.findViewById(R.id.tv_spec);
		assertTrue("detail loads", AppRun.waitFor(() -> "烟台红富士苹果".equals(text(screen, R.id.tv_goods_title))));
		assertEquals("2.5kg  1件", spec.getText().toString());

		VerticalViewPager pager = (VerticalViewPager) screen.findViewById(R.id.viewpager);
		ScrollViewForTop top = (ScrollViewForTop) screen.findViewById(R.id.sv_goodsdetailone);
		// A negative amount drags upward; while the first page can still scroll, the scroll view
		// moves and the pager stays on page 0.
		AppRun.drag(pager, -0.8f);
		assertEquals("the first page scrolls first", 0, pager.getCurrentItem());
		assertTrue(top.getScrollY() > 0);
		assertEquals(View.VISIBLE, screen.iv_totop.getVisibility());
		// At most 20 more drags reach the bottom of the first page, so the loop cannot run forever
		// if it never gets there.
		for (int i = 0; i < 20 && top.canScrollVertically(1); i++) {
			AppRun.drag(pager, -0.8f);
		}
		// With the first page at its end, one more upward drag turns the pager to the second page.
		AppRun.drag(pager, -0.8f);
		assertEquals("past its end the second page comes", 1, pager.getCurrentItem());
		screen.findViewById(R.id.ll_goods_attrs).performClick();
		// Idling the main looper runs the work the click posted before the spec list is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("its spec list", AppRun.texts(screen.findViewById(R.id.lv_goods_attrs)).containsAll(Arrays.asList("重量", "2.5kg")));
		AppRun.drag(pager, 0.8f);
		assertEquals("and goes back from its top", 0, pager.getCurrentItem());

		spec.performClick();
		Dialog dialog = ViewsDialogsTest.dialog();
		List<RadioButton> values = new ArrayList<>();
		ViewsDialogsTest.find(dialog.getWindow().getDecorView(), RadioButton.class, values);
		// The radio buttons come in the dialog's view order: 2.5kg first, then 5kg.
		assertEquals("2.5kg 5kg", values.get(0).getText() + " " + values.get(1).getText());
		assertTrue(values.get(0).isChecked());
		values.get(1).performClick();
		// Choosing 5kg loads another goods, so the spec text and the screen's goodsId change to
		// 1009.
		assertTrue("the other spec's goods loads", AppRun.waitFor(() -> spec.getText().toString().equals("5kg  1件")));
		assertEquals("1009", screen.goodsId);
		assertEquals("￥ 69.90", ((TextView) dialog.findViewById(R.id.tv_goods_price)).getText().toString());
		dialog.findViewById(R.id.ib_count_plus).performClick();
		// The plus button raises the count from 1 to 2, and tv_spec shows it at once.
		assertEquals("5kg  2件", spec.getText().toString());
		dialog.findViewById(R.id.ib_dialog_dismiss).performClick();

		screen.findViewById(R.id.share_goods).performClick();
		ViewsDialogsTest.click(ViewsDialogsTest.dialog(), screen.getString(R.string.share_other));
		ViewsDialogsTest.click(ViewsDialogsTest.dialog(), "分享给好友");
		// The started activity is a chooser; the send intent travels inside it as EXTRA_INTENT.
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("烟台红富士苹果\n"));
		// The shared text ends with the id of the goods now shown, 1009, not the 1001 the screen
		// opened with.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("goodsId=1009"));
	}

	private static String text(GoodsDetailActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
