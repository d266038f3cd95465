/*
 * Starts the system camera from a button. On a successful result it shows the returned thumbnail
 * bitmap and builds an AppUploadPhoto whose id comes from the bitmap. It then passes the bitmap to
 * another activity through the MultiCapture intent action. Only results for the camera request
 * code are acted on; other results are only logged.
 */
package com.welvitor.app.ui.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welvitor.app.bean.base.AppUploadPhoto;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app_yw.R;

import java.util.ArrayList;

public class MyCameraActivity extends BaseActivity {
    private static final int CAMERA_REQUEST_CODE = 100;
    /**
     * Request code for the MultiCapture activity started after a photo is taken.
     */
    private static final int CAPTURE_HANDLER_REQUEST_CODE = 101;
    private static final String TAG = MyCameraActivity.class.getSimpleName();
    
    /** 打开相机，拍照按钮 */
    private Button openBtn;
    private ArrayList<AppUploadPhoto> uploadPhotoList = new ArrayList<AppUploadPhoto>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_camera);
        openBtn = (Button)findViewById(R.id.open_camera_btn);
        openBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                openCamera();
            }
        });
    }
    /**
     * 打开手机照相
     */
    private void openCamera( ){

          Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          
          // The photo comes back to onActivityResult under CAMERA_REQUEST_CODE.
          startActivityForResult(intent, CAMERA_REQUEST_CODE);
   }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Request Code: "+requestCode);
        if(requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK){
            try{
                  // Without an output location, the camera returns a small thumbnail under the
                  // "data" extra. A null intent or missing extras throws here, and the catch below
                  // prints the message.
                  Bitmap bmap = (Bitmap)data.getExtras().get("data");
                  ImageView mResult = (ImageView) findViewById(R.id.result_iv);
                  mResult.setImageBitmap(bmap);
                  AppUploadPhoto item = new AppUploadPhoto();
                  // The id is the bitmap's hashCode widened to long, so two photos can share an
                  // id.
                  item.setUploadPhotoId((long)bmap.hashCode());
                  Intent intent = new Intent("com.welvitor.app.intent.action.MultiCapture");
                  // The bitmap travels as a Parcelable extra named new_image.
                  intent.putExtra("new_image", bmap);
                  startActivityForResult(intent, CAPTURE_HANDLER_REQUEST_CODE);
                  
            } catch(Exception e) {
                System.out.println(e.getMessage());
            }
        } 
    }

}
