/*
 * Drives the entries of the More tab: the new-user guide, the version check and download, the help
 * line and the QR-code scanner, each against the service replacement started per test. Native
 * graphics mode gives real bitmaps with real pixels, which the QR decoding and the guide's layout
 * checks need. waitForDialogOrToast runs the main looper until the version check answers either
 * way.
 */
package com.sylaza.tcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The More tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreTest {
	/**
	 * Each test gets its own server, which the update tests reconfigure or stop.
	 */
	@Rule
	public ServiceRule service = new ServiceRule();

	private TabPageMoreNewActivity more;

	@Before
	public void openMore() {
		more = Robolectric.buildActivity(TabPageMoreNewActivity.class).setup().get();
	}

	@Test
	public void theGuideIsSwipedThroughAndItsLastPageLeadsBack() {
		more.findViewById(R.id.LinearNewUserWay).performClick();
		ViewPagerActivity guide = ChargeTest.open(ViewPagerActivity.class, shadowOf(more).getNextStartedActivity());
		// The guide's pager is the first child of the content view.
		Gallery pages = (Gallery) ((android.view.ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, pages.getCount());
		View first = pages.getChildAt(0);
		assertEquals(0, first.getLeft());
		// The first page starts at the left edge and fills the pager's width, so each page is
		// shown whole.
		assertEquals(pages.getWidth(), first.getWidth());
		// Clicking page 1 leaves the guide open; clicking page 2, the last of the three, finishes
		// it.
		pages.performItemClick(null, 1, 1);
		assertTrue(!guide.isFinishing());
		pages.performItemClick(null, 2, 2);
		assertTrue(guide.isFinishing());
	}

	private void waitForDialogOrToast() throws Exception {
		// The version check answers either with an update dialog or with a toast.
		ServiceRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getLatestToast() != null);
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		more.findViewById(R.id.LinearAppServer).performClick();
		waitForDialogOrToast();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// By default the server offers a newer version, and the dialog shows its release notes.
		assertEquals("1. 新增手机充值\n2. 修正已知问题", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download runs in the background and the installer is started from the application
		// context, so the wait looks there.
		ServiceRule.waitFor(() -> shadowOf(more.getApplication()).peekNextStartedActivity() != null);

		Intent install = shadowOf(more.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file has the full 20480 bytes the server serves before it is handed over.
		assertEquals(20480, new File(install.getData().getPath()).length());
	}

	@Test
	public void theSameVersionSaysItIsUpToDate() throws Exception {
		// Setting the server's version to "1" makes it equal to the installed one, so only a toast
		// is shown.
		service.server.setVersion("1", "tcard-1.0.apk");
		more.findViewById(R.id.LinearAppServer).performClick();
		waitForDialogOrToast();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedDownloadSaysSo() throws Exception {
		more.findViewById(R.id.LinearAppServer).performClick();
		waitForDialogOrToast();
		// The server is stopped after the dialog appears but before it is confirmed, so the
		// download itself fails and no installer is started.
		service.server.stop();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServiceRule.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("下载更新失败", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(more.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void theHelpLineIsDialled() {
		more.findViewById(R.id.LinearAboutUs).performClick();
		assertEquals("tel:0311-00000000", shadowOf(more).getNextStartedActivity().getDataString());
		// The version text on the page includes the installed version.
		assertTrue(((TextView) more.findViewById(R.id.txtMoreValue)).getText().toString().contains("1.0"));
	}

	/**
	 * Draws a 200 by 200 QR code pixel by pixel: set modules become black, all others white.
	 */
	private static Bitmap picture(String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		return picture;
	}

	@Test
	public void aQrCodePhotographedWithTheCameraIsDecoded() throws Exception {
		more.findViewById(R.id.LinearZXing).performClick();
		MipcaActivityCapture scan = ChargeTest.open(MipcaActivityCapture.class, shadowOf(more).getNextStartedActivity());
		// The scanner asks the camera for a photo and gets the picture back as the "data" extra.
		Intent camera = shadowOf(scan).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture("TCARD:SD10000001")));
		// The decoded text is shown in the first child of the content view.
		TextView shown = (TextView) ((android.view.ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("TCARD:SD10000001", shown.getText().toString());

		Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", blank));
		// An all-white picture contains no code, so the not-found message replaces the previous
		// text.
		assertEquals("未发现二维码", shown.getText().toString());
	}
}
