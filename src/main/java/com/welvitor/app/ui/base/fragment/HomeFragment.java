/*
 * Builds the home screen from session data: staff and job names, a round avatar, a scrolling
 * notice text and a document list. The notice and document lists each come from their own JSON
 * request. Tapping the avatar calls showDialog. The gallery and camera intents return under
 * request codes 0 and 1, and onActivityResult passes the image to a crop intent. The crop result
 * (code 2) is shown as the round avatar and written to a PNG file under IMGURL. The crop step
 * reads the camera's temporary file from the same IMGURL path the camera intent wrote to.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BusiURLs;
import com.welvitor.app.BaseURLs;
import com.welvitor.app.AppConfig;
import com.welvitor.app.MyView.MyVerticalTextView;
import com.welvitor.app.adapter.base.OptionWordAdapter;
import com.welvitor.app.bean.Sentence;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.util.ImageUtils;
import com.welvitor.app.util.SaveActionBar;
import com.welvitor.app_yw.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
	private static final String TAG = "HomeFragment";

	

	private Activity mActivity;
	private OptionWordAdapter mAdapter;
	private Session session;
	private ListView optList = null;

	private Resources res;
	private  Dialog dialog;
	private ImageView login_bg;
	private MyVerticalTextView text_gonggao;
	boolean started = false;
	
	
	/**
	 * These three codes are the cases onActivityResult switches on. Each must stay distinct so a
	 * returning result reaches the right step.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final String IMAGE_FILE_NAME_TEMP = "temp_faceImage.jpg";
	/**
	 * The temporary capture and the saved avatar both live in this directory on external storage.
	 */
	private static final String IMGURL = Environment
			.getExternalStorageDirectory()
			+ "/Android/data/com.hang.dialog/";
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	
	
	public HomeFragment() {

	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = getActivity();
		res = getResources();
		// mAppContext is set in BaseFragment.onCreate, so it is only usable after the super call
		// above.
		session = mAppContext.getSession();
		Log.i(TAG, "欢迎您：" + SessionManager.getInstance().getAreaId());
		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment, container, false);
		initControls(view);
		// Both requests run asynchronously. Their callbacks fill text_gonggao and mAdapter, which
		// initControls has already created.
		LoadGonggao();
		LoadDocList();
		// The flag is set once both requests are started, not when their replies arrive.
		AppConfig.isLoad = true;
		return view;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 设置该Fragment有自己的Menu需要显示（如果不设置的话，没有Menu显示）
		setHasOptionsMenu(true);
	}
	
		
	/**
	 * 用来初始化screen
	 * @param view
	 */
	private void initControls(View view) {
		TextView staffNameText = (TextView) view.findViewById(R.id.home_profile_staffname);
		staffNameText.setText(SessionManager.getInstance().getStaffName());
		
		TextView jobNameText = (TextView) view.findViewById(R.id.home_profile_jobname);
		jobNameText.setText(SessionManager.getInstance().getJobName());

		login_bg = (ImageView) view
				.findViewById(R.id.login_bg);
		login_bg.setImageBitmap(ImageUtils.toRoundBitmap(ImageUtils
				.drawableToBitmap(res
						.getDrawable(R.drawable.staff_bg_blue))));
		login_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog();
				
			}
		});
		// The list starts on an empty array; LoadDocList's success later swaps in the server's
		// documents through refreshView.
		JSONArray jsonList = new JSONArray();

		mAdapter = new OptionWordAdapter(mActivity, jsonList);
		optList = (ListView) view.findViewById(R.id.optaction_list);
		optList.setAdapter(mAdapter);
		text_gonggao = (MyVerticalTextView) view.findViewById(R.id.sampleView1);
		
		// The right button of the shared action bar view is hidden, so its sign-in listener only
		// fires if the button is made visible again.
		ActionBar actionBar = SaveActionBar.getActionBar();
		View curActionBarView = actionBar.getCustomView();
		ImageButton ibtnSignin = (ImageButton) (curActionBarView.findViewById(R.id.right_btn));
		ibtnSignin.setVisibility(View.GONE);
		ibtnSignin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.d(TAG, "点击了签到按钮");
				doSignin();
			}
			
		});
	}
	private void LoadGonggao() {
		// Uses a local AQuery and an empty parameter map, so the request carries only what
		// ParamHelper.buildJSONParam builds for the notice URL.
		AQuery aQuery = new AQuery(mActivity);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		Map<String,Object>params;
		try {
			params = ParamHelper.buildJSONParam(BaseURLs.NOTICE_QUERY_API,
					paramMap);
		
		aQuery.ajax(BaseURLs.NOTICE_QUERY_API, params, JSONObject.class,
				new JsonAjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						JsonResultParser parser = new JsonResultParser(
								mActivity) {

							@Override
							protected void onSuccess(JSONObject json)
									throws Exception {
								List<Sentence> lst = new ArrayList<Sentence>();
								// Unlike optJSONArray, getJSONArray throws when "noticeList" is
								// absent, and that exception leaves onSuccess before the text view
								// is updated.
								JSONArray noticeList = json.getJSONArray("noticeList");
								for (int i = 0; i < noticeList.length(); i++) {
									JSONObject notice = noticeList.getJSONObject(i);
									// optInt gives 0 and optString gives an empty string when a
									// notice lacks the field.
									lst.add(new Sentence(notice.optInt("noticeId"), notice.optString("content")));
								}
								text_gonggao.setList(lst);
								
								text_gonggao.updateUI();
							}

						};
						new JsonCallbackHandler(mActivity).handle(url, json, status,
								parser);
					}
				});
		} catch (JSONException e) {
			// When building the params fails, only the stack trace is printed and no request is
			// sent.
			e.printStackTrace();
		}
	}



	/**
	 * 员工签到
	 */
	private void doSignin(){
		// The staff id, name and username all come from SessionManager and are passed unchanged to
		// the sign-in screen.
		Long staffId = SessionManager.getInstance().getStaffId();
		String staffName = SessionManager.getInstance().getStaffName();
		String username = SessionManager.getInstance().getUsername();
		
		UIHelper.showSignin(mActivity, staffId, staffName,username);
		
	}
	
	
	
	
	
	private void showDialog() {
	}
	
	//相册
	private void openPhones() { 
		 
	        Intent intentFromGallery = new Intent("android.media.action.IMAGE_CAPTURE"); 

	        intentFromGallery .setType("image/*"); // 设置文件类型 
	        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT); 

	        startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);

	    }
	//打开摄像机 
	private void openCamera() { 
	        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
	        // 判断存储卡是否可用，存储照片文件 
	        
	        if (hasSdcard()) { 
		        // When storage is not mounted no output file is set, but the capture intent is
		        // still started.
		        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri .fromFile(new File(IMGURL+IMAGE_FILE_NAME_TEMP))); 
		        
		    } 
	        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);

	    }

	    /**
	     * True only when the external storage state equals MEDIA_MOUNTED.
	     */
	    public boolean hasSdcard() { 
	        if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)) { 
	            return true; 
	        } else { 
	            return false; 
	        } 
	    }

	    public void startPhotoZoom(Uri uri) { 
	        // Requests a square crop with a 1:1 aspect ratio and a 100x100 output. Because
	        // return-data is true, the cropped bitmap comes back in the "data" extra that the
	        // RESULT_REQUEST_CODE case reads.
	        Intent intent = new Intent("com.android.camera.action.CROP"); 
	        intent.setDataAndType(uri, "image/*"); 
	        // 设置裁剪 
	        intent.putExtra("crop", "true"); 
	        // aspectX aspectY 是宽高的比例 
	        intent.putExtra("aspectX", 1); 
	        intent.putExtra("aspectY", 1); 
	        intent.putExtra("scale", true); 
	        intent.putExtra("scaleUpIfNeeded",true);
	        // outputX outputY 是裁剪图片宽高 
	        intent.putExtra("outputX", 100); 
	        intent.putExtra("outputY", 100); 
	        intent.putExtra("return-data", true); 
	        startActivityForResult(intent, RESULT_REQUEST_CODE);

	    
	    }
		private void LoadDocList(){
			AQuery aQuery = new AQuery(mActivity);
			Map<String, Object> paramMap = new HashMap<String, Object>();
			Map<String,Object>params;
			try {
				params = ParamHelper.buildJSONParam(BusiURLs.COM_DOWNLOAD_DOCUMENT_API,
						paramMap);
			
			aQuery.ajax(BusiURLs.COM_DOWNLOAD_DOCUMENT_API, params, JSONObject.class,
					new JsonAjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject json,
								AjaxStatus status) {
							JsonResultParser parser = new JsonResultParser(
									mActivity) {
								@Override
								protected void onSuccess(JSONObject json)
										throws Exception {
									JSONArray docs = json.getJSONArray("resultData");
									mAdapter.refreshView(docs);
								}

							};
							new JsonCallbackHandler(mActivity).handle(url, json, status,
									parser);
						}
					});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) { 
	        // Any result other than RESULT_CANCELED is handled, not only RESULT_OK.
	        if (resultCode != mActivity.RESULT_CANCELED) { 
	            switch (requestCode) { 
	            case IMAGE_REQUEST_CODE: 
	                // The gallery URI goes straight to the crop step.
	                startPhotoZoom(data.getData()); 
	                break; 
	            case CAMERA_REQUEST_CODE: 
	                // Storage is checked again because the camera only wrote the temporary file
	                // when storage was mounted at capture time.
	                if (hasSdcard()) { 
	                    File tempFile = new File( IMGURL+IMAGE_FILE_NAME_TEMP); 
	                    startPhotoZoom(Uri.fromFile(tempFile)); 
	                } else { 
	                    Toast.makeText( mActivity.getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT) 
	                            .show(); 
	                } 

	                break; 
	            case RESULT_REQUEST_CODE: { 
	            	 final File tempFile = new File( IMGURL+IMAGE_FILE_NAME_TEMP); 
		            	  // The temporary capture is deleted on a background thread; by this point
		            	  // the cropped image is already in the result intent.
		            	  if (tempFile.exists()) {
		                      // delete the temporary capture in the background
		            		  new Thread() {
								public void run() {
									tempFile.delete();
								}
							}.start(); 
		                      
		                  }
	                
	                if (data != null) { 
	                
	                    Bundle extras =data.getExtras(); 
	                    if(extras!=null){
	                    // The cropped bitmap comes from the "data" extra requested by
	                    // startPhotoZoom and is shown as a round image before being saved.
	                    Bitmap photo = extras.getParcelable("data");
	                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	                    photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);		                  
	                    login_bg.setImageBitmap(ImageUtils.toRoundBitmap(photo));
	                    try {
	                    	// mkdirs creates the IMGURL directories if they are missing. The file
	                    	// is created only when absent, and the stream below overwrites any
	                    	// earlier avatar.
	                    	File f=new File(IMGURL+IMAGE_FILE_NAME);
	                    	f.getParentFile().mkdirs();
	                    	if (f.exists()) {
	                            
	                        } else {
	                        	f.createNewFile();
	                            
	                        }
	                        // The avatar is written as PNG; PNG is lossless, so the quality value
	                        // of 100 has no effect on it.
	                        FileOutputStream fOut = new FileOutputStream(f);
	                        photo.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	                        fOut.flush();
	                        fOut.close();
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                    }
	                    }
	                
	                
	                }
	         
	                dialog.cancel();
	            } 
	                break; 
	            default: 
	                break; 
	            } 
	        } 
	    } 
	


	
}
