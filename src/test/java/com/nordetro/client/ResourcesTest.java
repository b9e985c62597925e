/*
 * Checks under Robolectric that the application has the expected package name and that the main
 * layout inflates through R with its home and profile radio buttons present. The casts to
 * RadioButton would also fail the test if those ids named views of another type.
 */
package com.nordetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's resources are built by aapt and reached through R. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void mainLayoutInflatesWithItsTabs() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("com.bravitor.client", app.getPackageName());
		// Inflated with no parent, so no activity is needed.
		View main = LayoutInflater.from(app).inflate(R.layout.activity_main, null);
		assertNotNull((RadioButton) main.findViewById(R.id.radio_home));
		assertNotNull((RadioButton) main.findViewById(R.id.radio_profile));
	}
}
