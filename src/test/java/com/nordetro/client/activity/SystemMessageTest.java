/*
 * Checks that a system message chosen in the logged-in buyer's message list opens a detail screen
 * showing its text and time.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetro.client.AppRun;
import com.nordetro.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A system message from the shop, opened from the message list. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {
	/**
	 * The rule from AppRun.settle() wraps every test here.
	 */
	@Rule
	public final TestRule settle = AppRun.settle();


	@Test
	public void opensAMessageFromTheList() throws Exception {
		// The message list is the logged-in buyer's, so the login comes before the screen is
		// built.
		Buyer.login();
		SystemMessageActivity list = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
		ListView messages = (ListView) list.findViewById(R.id.lv_systemmessage_list);
		// The row is picked by the title of the red-packet message.
		View row = Buyer.row(messages, "红包到账");
		messages.performItemClick(row, messages.getPositionForView(row), 0);

		SystemMessageDetailActivity detail = Buyer.next(list, SystemMessageDetailActivity.class);
		// The detail screen shows the message body in full, including the 10-yuan red packet it
		// tells about.
		assertEquals("您获得10元红包，下单时可抵扣。", ((TextView) detail.findViewById(R.id.tv_message_content)).getText().toString());
		// The time is shown as stored, to the second.
		assertEquals("2016-05-06 09:30:00", ((TextView) detail.findViewById(R.id.tv_message_time)).getText().toString());
	}
}
