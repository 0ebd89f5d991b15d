package com.bravovel.sellticket;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.StubServer;

/** Starts the app under Robolectric, its host here, against the server stand-in, and prints what a user sees. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		StubServer.start(new File("stubs/data"), 8090);
		X5WebViewActivity web = DwonFileActivityTest.open(Robolectric.buildActivity(DwonFileActivity.class).setup());
		System.out.println("screen: X5WebViewActivity, url: " + shadowOf(web.webView).getLastLoadedUrl());
		StubServer.stop();
	}
}
