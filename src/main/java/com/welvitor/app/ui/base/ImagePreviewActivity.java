/*
 * Previews the image file whose path arrives under IMAGE_PATH. It asks ImageUtils for the file's
 * rotation in degrees, decodes a downsampled bitmap and shows a copy rotated by that many degrees.
 */
package com.welvitor.app.ui.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.ImageUtils;
import com.welvitor.app_yw.R;

public class ImagePreviewActivity extends BaseActivity {
    private static final String TAG = "ImagePreviewActivity";
    public static final String IMAGE_PATH = "imagePath";
    private Resources res;
    private ImageView preImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview);
        res = getResources();
        initControls();
    }

    private void initControls() {
        preImageView = (ImageView) findViewById(R.id.preview_image_view);
        // The intent must carry extras holding the path.
        Bundle params = getIntent().getExtras();
        String imagePath = params.getString(IMAGE_PATH);
        // The degree is only logged and then applied as the rotation angle below.
        int degree = ImageUtils.readPictureDegree(imagePath);
        Log.i(TAG, "ImagePreviewActivity.degree==>" + degree);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes at 1/4 width and height, which is 1/16 of the pixels; a 4000x3000 photo becomes
        // 1000x750. A path that is no decodable image leaves the preview empty.
        opts.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.d(TAG, "width=>" + width + ",height=>" + height);
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Builds the rotated copy with filtering on. A 90 or 270 degree turn swaps the sides, so a
        // 1000x750 decode is shown as 750x1000, while 0 keeps the size.
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        preImageView.setImageBitmap(newbmp);
    }
}
