/*
 * Sets a line number on the telephony shadow, lets IntroActivity start its next screen, then opens
 * WebViewACT with that intent to check the home page URL built from fixed app parameters, the
 * phone number as smart_no and an empty regist_id.
 */
package com.garletec.nuri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the launcher's intro opens the web screen on the home page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void introOpensWebScreenOnHomePage() throws Exception {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setLine1Number("+821012345678");
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		Intent[] started = new Intent[1];
		// The intro starts WebViewACT later, so the test polls; getNextStartedActivity removes the
		// intent from the queue, so the one it finds is kept in started[0].
		Cafe.await(() -> (started[0] = shadowOf(intro).getNextStartedActivity()) != null);
		Intent next = started[0];
		assertEquals(WebViewACT.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());

		WebViewACT web = Robolectric.buildActivity(WebViewACT.class, next).setup().get();
		String url = shadowOf(web.webView).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://webapp.example/app/cafe/index.jsp?app_bool=Y&userapp=Y"));
		assertTrue(url, url.contains("&user_id=nuricafe&app_company_no=1001&app_com_seq=7&"));
		// No registration id has been stored, so regist_id ends the URL empty.
		assertTrue(url, url.endsWith("&smart_no=+821012345678&regist_id="));
	}
}
