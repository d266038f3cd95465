/*
 * Takes a photo with the system camera app, reads a barcode from the returned bitmap with ZXing
 * and hands the text back to the caller. onCreate only launches the camera. onActivityResult
 * copies the bitmap into ARGB pixels, decodes them, sets the result and always finishes.
 */
package com.welvitor.app.ui.base.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app_yw.R;

/**
 * 二维码扫描：用相机拍一张照片，识别其中的二维码，以"result"返回其文本
 */
public class CaptureActivity extends BaseActivity {

	private static final int CAMERA_REQUEST_CODE = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only on first creation, so a recreated activity, for example after a rotation, does
		// not launch the camera a second time.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other outcome (a cancelled camera, missing extras or non-bitmap data) skips decoding
		// and finishes with no result set, which the caller receives as RESULT_CANCELED.
		if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK && data != null
				&& data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			// One int per pixel in row order; for example, a 160x120 photo gives 19200 entries,
			// read with a stride equal to the width.
			int[] pixels = new int[photo.getWidth() * photo.getHeight()];
			photo.getPixels(pixels, 0, photo.getWidth(), 0, 0, photo.getWidth(), photo.getHeight());
			try {
				String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(photo.getWidth(), photo.getHeight(), pixels)))).getText();
				setResult(RESULT_OK, new Intent().putExtra("result", text));
			} catch (NotFoundException e) {
				Toast.makeText(this, R.string.qrcode_not_found, Toast.LENGTH_LONG).show();
				setResult(RESULT_CANCELED);
			}
		}
		finish();
	}
}
