/*
 * Asks the camera application for a photo as soon as the screen opens, then reads any barcode in
 * the returned bitmap with ZXing and shows its text in a single TextView. A cancelled, mismatched
 * or empty reply closes the screen. A photo with no readable code shows the same not-found message
 * as a missing bitmap.
 */
package com.sylaza.tcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * QR scan: a picture taken with the device's camera application is decoded and its text shown.
 */
public class MipcaActivityCapture extends Activity {
	private static final int TAKE_PICTURE = 1;
	private TextView txtResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		txtResult = new TextView(this);
		txtResult.setPadding(24, 24, 24, 24);
		setContentView(txtResult);
		// The camera's reply comes back in onActivityResult carrying TAKE_PICTURE as its request
		// code.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != TAKE_PICTURE || resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		// The request sets no output file, so the camera returns only a small preview bitmap in
		// the data extra, and decoding works on that.
		Bitmap picture = (Bitmap) data.getParcelableExtra("data");
		txtResult.setText(picture == null ? "未发现二维码" : decode(picture));
	}

	/** @return the text of the code in the picture, or the message that there is none */
	static String decode(Bitmap picture) {
		int width = picture.getWidth();
		int height = picture.getHeight();
		// getPixels fills one ARGB int per pixel, row by row with a stride of width, which is the
		// layout RGBLuminanceSource expects. A 160x120 bitmap needs 19,200 ints.
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (Exception e) {
			return "未发现二维码";
		}
	}
}
