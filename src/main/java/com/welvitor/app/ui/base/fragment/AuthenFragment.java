/*
 * Lists the session's systems in a grid, with passed systems first and not-passed ones after, and
 * handles taps on them. Tapping a system that is still in the session's not-passed list opens a
 * password popup, and a successful check moves that system to the passed list. Tapping any other
 * system makes it the current system and sends a menu request. The reply replaces the stored menu
 * catalog, menu and menu config rows, then opens the menu activity. Result code 2003 moves the
 * system back to not-passed. The isShow flag, kept by loading(), ties the progress dialog to the
 * request in flight.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseURLs;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.base.AuthenItemAdapter;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.base.SysInfo;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.ListUtil;
import com.welvitor.app_yw.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenFragment extends BaseFragment {
	private static final String TAG = "AuthenFragment";
	
	private static final int NUMBER_OF_COLUMNS = 4;
	private static final int CAMERA_REQUEST_CODE = 1001;
	private static final int BARCODE_SCANNER_REQUEST_CODE = 1002;
		
	private Activity mActivity;
	private AuthenItemAdapter mAdapter;
	private GridView mToolboxGrid;
	private String tmpImgName;

	private Resources res;
	private Dialog mPgDialog;
	private Session session;
	public AuthenFragment(){
		
	}
	private List<SysInfo> mToolList = new ArrayList<SysInfo>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "call onCreate() method");
		
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.toolbox_fragment, container, false);
		initControls(view);
		// res must be assigned before createPgDialog runs, because that method reads the loading
		// text from it.
		res = mActivity.getResources();
		mPgDialog = createPgDialog();
		// getSysList refills mToolList in place and returns that same object, so the adapter and
		// the click handler both index into one list.
		mToolList = getSysList();
		
		session = SessionManager.getInstance().getSession();
		mAdapter = new AuthenItemAdapter(mActivity, mToolList);
		mToolboxGrid.setAdapter(mAdapter);
		
		return view;
	}
	
	/**
	 * Builds the grid order from the session: every passed system, then every not-passed one. For
	 * example, passed [A, B] and not-passed [C] give positions 0=A, 1=B, 2=C.
	 */
	private List<SysInfo> getSysList(){
		// Removing the list from itself empties it, so a repeated call does not append duplicates.
		mToolList.removeAll(mToolList);
		for (SysInfo sysinfo : SessionManager.getInstance().getSession().getPassSysInfo().getPassSysList()) {
			mToolList.add(sysinfo);
		}
		for (SysInfo sysinfo : SessionManager.getInstance().getSession().getPassSysInfo().getNoPassSysList()) {
			mToolList.add(sysinfo);
		}
		
		return mToolList;
	}
		
	private void initControls(View view) {
	
		mToolboxGrid = (GridView)view.findViewById(R.id.toolbox_grid_view);
		mToolboxGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, final int position,
					long id) {
				Log.d(TAG, "Click on " + position);
				// position indexes mToolList as it was built. Later moves between the session
				// lists do not reorder it, so a position keeps pointing at the same system.
				final SysInfo item = mToolList.get(position);
				
				/**
				 * Check whether the selected system has passed authentication
				 */
				boolean isPass = true;
				// The check uses the session's not-passed list at click time, not the item's grid
				// position. A system authenticated after the grid was built therefore counts as
				// passed.
				for (SysInfo sys : session.getPassSysInfo().getNoPassSysList()) {
					if(sys.getSysId() == item.getSysId()){
						isPass = false;
						break;
					}
				}
				
				if(isPass == false){
					// The system is stored in the session so the popup's success handler, which
					// reads it back through SessionManager, knows which system to move.
					session.setCurrentAutenSys(item);
					
					UIHelper.showAuthenWin(mActivity, view, new BaseUIHelper.PasswdPopWindowHandler(){

						@Override
						public void onSuccess(JSONObject json) {
							Toast.makeText(mActivity, R.string.sys_authen_ok, Toast.LENGTH_LONG).show();
							/**
							 * Move the system from not passed to passed
							 */
							ListUtil.removeObjectBysysId(SessionManager.getInstance().
									getSession().getPassSysInfo().getNoPassSysList(), 
									SessionManager.getInstance().
									getSession().getCurrentAutenSys());
							
							// The system is appended to the end of the passed list. The grid
							// itself is not rebuilt here.
							SessionManager.getInstance().
							getSession().getPassSysInfo().getPassSysList().add(SessionManager.getInstance().
									getSession().getCurrentAutenSys());
						}

						@Override
						public void onCancel(View view) {
							// Nothing to do when the window is closed
						}
						
					});
					
				}else{
					session.setCurrentSys(item);
					loadSysMenu();
				}
				

			}
		});
		
		// The adapter that backs the grid is the one set in onCreateView, after mToolList has been
		// filled.
		mToolboxGrid.setAdapter(mAdapter);
	}
	
	
	private void initData(){
		if(mToolList.size()>0){
			mToolList.clear();
		}
		
		List<SysInfo> sysList = SessionManager.getInstance().getSession().getPassSysInfo().getNoPassSysList();
		
	}
	
	/**
	 * Read and handle result
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for any other request code are ignored.
		if(requestCode == CAMERA_REQUEST_CODE){
			handleCameraResponse(requestCode, resultCode, data);
		}else if(requestCode == BARCODE_SCANNER_REQUEST_CODE){
			handleBarcodeScannerResponse(requestCode, resultCode, data);
		}
		
	}

	private void openCamera() {
		boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(!mounted){
			new DialogFactory().createAlertDialog(mActivity, "提示", res.getString(R.string.unable_to_open_camera_and_check_sdcard), "确定").show();
		}else{
			// The millisecond timestamp makes each capture file name distinct. The path is kept in
			// tmpImgName so handleCameraResponse can report it after the camera returns.
			tmpImgName = BaseConstants.BaseFolder.IMAGES_FOLDER + "tmp_" + System.currentTimeMillis() +".jpg";
			File vTmpFile = new File(tmpImgName); 
			Uri uri = Uri.fromFile(vTmpFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra( MediaStore.EXTRA_OUTPUT, uri);
			
			startActivityForResult(intent, CAMERA_REQUEST_CODE);
		}
	}

	/**
	 * Process the result returned by the barcode scanner
	 * @param request
	 * @param resultCode
	 * @param data
	 */
	private void handleBarcodeScannerResponse(int request, int resultCode,
			Intent data) {
		if( Activity.RESULT_OK == resultCode){
			// The scanned text is read from the "result" extra and is only handled when the
			// scanner returns RESULT_OK.
			String result = data.getExtras().getString("result");
			UIHelper.showBarcodeResult(mActivity, result);
		}	
	}

	/**
	 * Process the result returned by the camera
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	private void handleCameraResponse(int requestCode, int resultCode,
			Intent data) {
		if( Activity.RESULT_OK == resultCode){
			UIHelper.toastMessage(mActivity, "图片已保存在：" + tmpImgName, Toast.LENGTH_LONG);
		}
	}
	

	/**
	 * Load the data which appear on the UI 
	 */
	private void loadSysMenu(){
		Log.d(TAG, "Call initData() method");
		// While a request is in flight the progress dialog is up and isShow is true, so further
		// taps are ignored until loading(false) runs or the dialog is cancelled.
		if(isShow == false){
			loading(true);
			menuCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					parseSysMenu(url, json, status);
				}
			};
			//Parameters
			Long staffId = session.getStaffInfo().getStaffId();
			// Long.parseLong throws NumberFormatException on a null or non-numeric job id, and
			// nothing here catches it.
			Long jobId = Long.parseLong(session.getCurrentSys().getJobId());
			Long defaultJobId = session.getDefaultJob().getJobId();
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("osType", BaseConstants.AppOsType.ANDROID);
			params.put("staffId", staffId);
			params.put("jobId", jobId);
			params.put("defaultJobId", defaultJobId);
			params.put("serviceCode", "2");
			// system id of the selected system
			params.put("sysid", session.getCurrentSys().getSysId());
			
			// If building the JSON params fails, the dialog is closed and no request is sent.
			Map<String,Object>paramMap = Collections.emptyMap();
			try {
				paramMap = ParamHelper.buildJSONParam(BaseURLs.APP_MENU_API,
						params);
			} catch (JSONException e) {
				e.printStackTrace();
				loading(false);
				return;
			}
			// The reply arrives in menuCallback, which passes it straight to parseSysMenu.
			aQuery.ajax(BaseURLs.APP_MENU_API, paramMap, JSONObject.class,menuCallback);
		}
	}

	private boolean isInitData = false;
	/**
	 * True between loading(true) and either loading(false) or the dialog's cancel listener.
	 */
	private boolean isShow;
	
	@SuppressWarnings("unchecked")
	private AjaxCallback<JSONObject> menuCallback = null;
	
	/**
	 * Load the data successfully and present result on the screen
	 * @param url
	 * @param json
	 * @param status
	 */
	private void parseSysMenu(String url, JSONObject json, AjaxStatus status){
		// Hands the reply to JsonCallbackHandler together with a parser whose onSuccess and
		// onFailure overrides update the session and the local menu tables.
		Log.d(TAG, "Menu的Callback返回的JSON字符串是：" + json);
		JsonResultParser parser = new JsonResultParser(mActivity){
			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				if(resultCode == 2003) { //用户未认证 
					/**
					 * 从通过 到 不通过
					 */
					ListUtil.removeObjectBysysId(SessionManager.getInstance().
							getSession().getPassSysInfo().getPassSysList(), 
							SessionManager.getInstance().
							getSession().getCurrentSys());
					
					// After the move, the next tap on this system finds it in the not-passed list
					// and opens the password popup again.
					SessionManager.getInstance().
					getSession().getPassSysInfo().getNoPassSysList().add(SessionManager.getInstance().
							getSession().getCurrentSys());
				}
				
				if(isShow){
					loading(false);
				}
				
				super.onFailure(resultCode, resultMsg);
			}
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// optJSONArray gives null when a key is missing or not an array. A table is
				// therefore wiped only when its array is present, and an empty array wipes it
				// without adding rows.
				JSONArray jMenuCatalog = json.optJSONArray("menuCatalog");
				JSONArray jMenu = json.optJSONArray("menu");
				JSONArray jMenuConfig = json.optJSONArray("menuConfig");
				
				Log.e("menu:", String.valueOf(jMenu));
				Long staffId = session.getStaffInfo().getStaffId();
				// The staffId and jobId read here are stamped on every catalog and menu row before
				// it is stored.
				Long jobId = Long.parseLong(session.getCurrentSys().getSysId()); 
				//Load MenuCatalog
				if(jMenuCatalog != null){
					//Clear all old menu catalog
					AppContext.ebizDB.deleteAllMenuCatalog();
					for (int i = 0; i < jMenuCatalog.length(); i++) {
						String itemJson = jMenuCatalog.optString(i);
						// Each element is re-read from its JSON text with the shared static
						// ObjectMapper. A mapping failure throws out of onSuccess, which declares
						// throws Exception.
						AppMenuCatalog item = objectMapper.readValue(itemJson, AppMenuCatalog.class);
						item.setStaffId(staffId);
						item.setJobId(jobId);
						AppContext.ebizDB.addMenuCatalog(item);
					}
				}
				
				//Load Menu
				if(jMenu != null){
					//Clear all old menu
					AppContext.ebizDB.deleteAllMenu();
					for (int j = 0; j < jMenu.length(); j++) {
						String itemJson = jMenu.optString(j);
						AppMenu item = objectMapper.readValue(itemJson, AppMenu.class);
						item.setStaffId(staffId);
						item.setJobId(jobId);
						AppContext.ebizDB.addMenu(item);
					}
				}
				
				//Load MenuConfig
				if(jMenuConfig != null){
					//Clear all old menuConfig
					AppContext.ebizDB.deleteAllMenuConfig();
					for (int k = 0; k < jMenuConfig.length(); k++) {
						String itemJson = jMenuConfig.optString(k);
						// Config rows are stored as parsed, without staff or job ids.
						AppMenuConfig item = objectMapper.readValue(itemJson, AppMenuConfig.class);
						AppContext.ebizDB.addMenuConfig(item);
					}
				}
				
				// The dialog is only closed if it is still showing, since a cancel has already
				// cleared isShow. The menu activity opens only after all three tables are written.
				if(isShow){
					loading(false);
				}

				//Top show Menu Activity
				UIHelper.showMenuActivity(getmContext(), new Bundle());
			}
			
		};
		new JsonCallbackHandler(mActivity).handle(url, json, status, parser);
	}
	
	/**
	 * true creates the dialog if needed and shows it; false clears isShow and dismisses it. isShow
	 * is what loadSysMenu checks before sending another request.
	 */
	private void loading(boolean flag) {
		if (flag) {
			if (mPgDialog == null) {
				mPgDialog = createPgDialog();
			}

			mPgDialog.show();
			isShow = true;
		} else {
			isShow = false;
			mPgDialog.dismiss();
		}
	}
	private Dialog createPgDialog() {
		Dialog mPgDialog =  new DialogFactory().createProgressDialog(mActivity, res
				.getString(R.string.loading_and_wait));
		// Cancelling the dialog (for example with the back key) aborts the AQuery request and
		// clears isShow, so a new system tap can start a fresh request.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				isShow = false;
				dialog.dismiss();
			}
		});

		return mPgDialog;
	}
		
}
