/*
 * Robolectric tests that run DwonFileActivity against StubServer on port 8090. The server serves a
 * fresh temporary copy of stubs/data for each test. The tests check what the user sees: toasts,
 * dialogs, files written to external storage and the page the web view loads. Each test edits the
 * copied settings or files to pick a case, launches the activity, and drives the main looper with
 * pump until a condition holds, because the network work runs on other threads.
 */
package com.bravovel.sellticket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.bravovel.moudle.Param;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DwonFileActivityTest {
	/**
	 * Holds the last toast and dialog text already printed, so pump prints each one only once.
	 * Being static, these values carry over between tests.
	 */
	private static Object toast;
	private static CharSequence message;
	private File data;
	private ActivityController<DwonFileActivity> app;

	/** Runs the main looper until done or five seconds pass, printing each toast and dialog that shows. */
	static void pump(BooleanSupplier done) throws InterruptedException {
		// 100 rounds of 50 ms give the five-second limit. On timeout the method returns without
		// failing and leaves the assertions to catch it.
		for (int i = 0; i < 100; i++) {
			// Idling runs work posted to the main thread, such as results handed back from
			// background threads.
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
				toast = ShadowToast.getLatestToast();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Compares text, not dialog objects, so a new dialog with the same message is not
			// printed again.
			if (dialog != null && !shadowOf(dialog).getMessage().equals(message)) {
				message = shadowOf(dialog).getMessage();
				System.out.println("dialog: " + message);
			}
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
	}

	/** Runs the started app until it leaves for the web view, and opens that. */
	static X5WebViewActivity open(ActivityController<DwonFileActivity> app) throws InterruptedException {
		// The activity is expected to finish when it hands over to the web view, leaving that
		// intent as its next started activity.
		pump(app.get()::isFinishing);
		Intent next = shadowOf(app.get()).getNextStartedActivity();
		// setup runs create, start and resume, so the URL is already loaded when this returns.
		return Robolectric.buildActivity(X5WebViewActivity.class, next).setup().get();
	}

	@Before
	public void startServer() throws Exception {
		// Tests change files, so each test works on a temporary copy and stubs/data stays
		// untouched. newerPagesAreDownloadedOnceAndShown relies on this when it compares against
		// the original.
		data = Files.createTempDirectory("data").toFile();
		for (File file : new File("stubs/data").listFiles()) {
			Files.copy(file.toPath(), new File(data, file.getName()).toPath());
		}
		StubServer.start(data, 8090);
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	private void set(String key, String value) throws Exception {
		Path settings = new File(data, "settings.properties").toPath();
		// key is used as a regex and the match stops at the line end, so set("AppVersion", "9")
		// turns a line AppVersion=3 into AppVersion=9.
		Files.writeString(settings, Files.readString(settings).replaceAll(key + "=.*", key + "=" + value));
	}

	private byte[] bytes(File file) throws Exception {
		return Files.readAllBytes(file.toPath());
	}

	private String url(X5WebViewActivity web) {
		return shadowOf(web.webView).getLastLoadedUrl();
	}

	/**
	 * Keeps the controller in app so that answerOffer and answerPermissions reach the running
	 * activity.
	 */
	private ActivityController<DwonFileActivity> launch() {
		return app = Robolectric.buildActivity(DwonFileActivity.class).setup();
	}

	private String startPage() {
		return "file://" + Environment.getExternalStorageDirectory() + "/index.html";
	}

	@Test
	public void currentVersionsOpenStartPageAndKeepGuid() throws Exception {
		set("HtmlVersion", "0");
		// With HtmlVersion 0, the test expects the stored start page, and a guid that Param.Init
		// leaves unchanged when run again.
		X5WebViewActivity web = open(launch());
		assertEquals(startPage(), url(web));
		String guid = Param.TelGuid;
		Param.Init(web);
		assertEquals(guid, Param.TelGuid);
	}

	@Test
	public void serverDownOrBadVersionIsToasted() throws Exception {
		// With no server running, the version request gets no reply, which must show the 未返回数据
		// toast.
		StubServer.stop();
		launch();
		pump(() -> ShadowToast.getLatestToast() != null);
		assertEquals("未返回数据", ShadowToast.getTextOfLatestToast());
		StubServer.start(data, 8090);
		set("AppVersion", "");
		// An empty AppVersion must give the version error toast. Waiting for more than one toast
		// skips the earlier one.
		launch();
		pump(() -> ShadowToast.shownToastCount() > 1);
		assertEquals("文件版本号获取失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerPagesAreDownloadedOnceAndShown() throws Exception {
		// On the first launch, both served files must be copied byte for byte.
		assertEquals(startPage(), url(open(launch())));
		File local = Environment.getExternalStorageDirectory();
		assertArrayEquals(bytes(new File(data, "index.html")), bytes(new File(local, "index.html")));
		assertArrayEquals(bytes(new File(data, "app.js")), bytes(new File(local, "app.js")));
		// The server copy changes but HtmlVersion does not, so the second launch must keep the
		// earlier download, which still matches stubs/data.
		Files.writeString(new File(data, "index.html").toPath(), "changed");
		open(launch());
		assertArrayEquals(bytes(new File("stubs/data/index.html")), bytes(new File(local, "index.html")));
	}

	@Test
	public void otherTypeReloadsPagesFromServer() throws Exception {
		// The test sets Param.Type to "1" after create and before start. It expects the page to
		// come from the server URL and the web view cache to be cleared.
		app = Robolectric.buildActivity(DwonFileActivity.class).create();
		Param.Type = "1";
		X5WebViewActivity web = open(app.start().resume());
		assertEquals(Param.URL + "index.html", url(web));
		assertTrue(shadowOf(web.webView).wasClearCacheCalled());
	}

	@Test
	public void failedFileListIsToasted() throws Exception {
		// Removing both page files is meant to leave the file list empty, so the stub replies with
		// isSuccess false.
		new File(data, "index.html").delete();
		new File(data, "app.js").delete();
		launch();
		pump(() -> ShadowToast.getLatestToast() != null);
		assertEquals("资源文件获取失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lostFileIsToasted() throws Exception {
		// A link to a missing file is still listed by the file API, but reading it fails on the
		// server, so only that download fails and its toast names it.
		Files.createSymbolicLink(new File(data, "lost.html").toPath(), new File(data, "nowhere").toPath());
		open(launch());
		assertEquals("lost.html下载失败", ShadowToast.getTextOfLatestToast());
		// After the failure, the next launch must fetch index.html again, even though HtmlVersion
		// is unchanged.
		new File(data, "lost.html").delete();
		Files.writeString(new File(data, "index.html").toPath(), "fixed");
		open(launch());
		assertEquals("fixed", Files.readString(new File(Environment.getExternalStorageDirectory(), "index.html").toPath()));
	}

	/** Starts the app against a newer AppVersion and answers its offer with the given button. */
	private void answerOffer(String downUrl, int button) throws Exception {
		set("AppVersion", "9");
		set("DownUrl", downUrl);
		// AppVersion 9 must count as newer, so once the loading dialog closes, the update offer is
		// the latest dialog.
		launch();
		pump(() -> !app.get().dialog.isShowing());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否需要下载升级？\r\n修复已知问题", shadowOf(offer).getMessage());
		// In this offer, BUTTON_NEGATIVE starts the download and BUTTON_POSITIVE declines it, as
		// the tests below show. Idling afterwards runs what the click posts.
		offer.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void answerPermissions(int result) {
		// The request must name both storage permissions. The result is then fed back by hand with
		// the same code, giving each permission the same result: 0 for granted, -1 for denied.
		PermissionsRequest request = shadowOf(app.get()).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
		app.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { result, result });
	}

	@Test
	public void downloadSavesApkAndHandsItToInstaller() throws Exception {
		answerOffer("platticket.apk", AlertDialog.BUTTON_NEGATIVE);
		answerPermissions(0);
		// The progress dialog's maximum and final value must both equal the apk size. The saved
		// file must then go to the installer as an ACTION_VIEW intent for a path ending in
		// update2/platticket.apk.
		pump(app.get()::isFinishing);
		byte[] apk = bytes(new File(data, "platticket.apk"));
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(apk.length, progress.getMax());
		assertEquals(apk.length, progress.getProgress());
		Intent install = shadowOf(app.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/update2/platticket.apk"));
		assertArrayEquals(apk, bytes(new File(install.getData().getPath())));
	}

	@Test
	public void refusedPermissionsDownloadNothing() throws Exception {
		answerOffer("platticket.apk", AlertDialog.BUTTON_NEGATIVE);
		answerPermissions(-1);
		// With the permissions refused, no progress dialog may appear.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void cancelOfferGoesOnToPages() throws Exception {
		answerOffer("platticket.apk", AlertDialog.BUTTON_POSITIVE);
		// Declining the offer still goes on to open the stored start page.
		assertEquals(startPage(), url(open(app)));
	}

	@Test
	public void emptyDownUrlIsToastedAndFinishes() throws Exception {
		// An empty DownUrl makes the stub send an empty address. The app must then toast the error
		// and finish.
		answerOffer("", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("无法获取下载地址，请检查获取客户端版本信息接口", ShadowToast.getTextOfLatestToast());
		assertTrue(app.get().isFinishing());
	}

	@Test
	public void cancelledDownloadShowsNoError() throws Exception {
		File apk = new File(data, "platticket.apk");
		apk.delete();
		// the server waits on this pipe, so the download is still going when it is cancelled
		new ProcessBuilder("mkfifo", apk.getPath()).start().waitFor();
		// The permissions are granted up front, so no request comes and the download starts right
		// after the click.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		answerOffer("platticket.apk", AlertDialog.BUTTON_NEGATIVE);
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		progress.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Writing to the pipe lets the server finish its read. The cancelled download must then
		// report nothing: no new dialog and no installer intent.
		Files.write(apk.toPath(), new byte[] { 1 });
		// Runs the full five seconds, so any late callback would show up before the checks.
		pump(() -> false);
		assertEquals(progress, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(app.get()).getNextStartedActivity());
	}

	@Test
	public void failedDownloadShowsError() throws Exception {
		// Without the apk the download fails, and an error dialog is expected to replace the
		// progress dialog.
		new File(data, "platticket.apk").delete();
		answerOffer("platticket.apk", AlertDialog.BUTTON_NEGATIVE);
		answerPermissions(0);
		pump(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("无法连接到服务器，请检查网络"));
	}
}
