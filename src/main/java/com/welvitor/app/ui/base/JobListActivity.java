/*
 * Lets the user pick one of several jobs handed over by the login screen, then loads that job's
 * menu and opens the main screen. The list arrives as a JSON array string under the extra
 * "normalJobList". initControls parses it through toJobList, binds the jobs to a ListView, and on
 * a tap stores the chosen job as the session's current job before calling MenuHelper.requestMenu.
 * The session must already hold staff info and a default job, because both toJobList and the click
 * handler read them.
 */
package com.welvitor.app.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.welvitor.app.AppContext;
import com.welvitor.app.adapter.base.JobListItemAdapter;
import com.welvitor.app.bean.base.JobInfo;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.MenuHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app_yw.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONArray;
import org.json.JSONException;

/*
 * 功    能：职位选择
 */
public class JobListActivity extends BaseActivity {
	
	private final static String TAG = "JobListActivity";	
	
	private ListView mJobSelListView;    		//定义数据显示形式
	private Dialog mPgDialog;
	private Resources res;
	private Session session;
	private JobListItemAdapter mAdapter;
	/**
	 * Starts as an immutable empty list so the field is never null. It is replaced only when the
	 * whole array parses, and ListView positions index straight into it.
	 */
	private List<JobInfo> jobList = Collections.emptyList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_list);
	
		showSupportActionBar("职位选择",false,false);
		res = getResources();
		// Read before initControls because toJobList copies the staff's username and name from it
		// into every job.
		session = getAppContext().getSession();

		Bundle bundle = getIntent().getExtras();
		initControls(bundle);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 初始化控件
	 */
	private void initControls(Bundle bundle) {
		String jobListStr = bundle.getString("normalJobList");
		//解析List<JobInfo>对象
		try {
			// Any failure drops the whole list, whether it is bad JSON or a Jackson mapping error
			// on one element. An alert is shown and the method returns before the ListView gets an
			// adapter, so the screen stays empty.
			JSONArray arr = new JSONArray(jobListStr);
			jobList = toJobList(arr);
		} catch (Exception e) {
			UIHelper.alertJsonParseError(this);
			return;
		}
		
		//进度条对话框
		mPgDialog = createPgDialog();	
		
		mJobSelListView = (ListView) findViewById(R.id.job_selector_lt);   //获得ListView
		mAdapter = new JobListItemAdapter(this, jobList);
		mJobSelListView.setAdapter(mAdapter);
		mJobSelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//选择某个职位后，加载菜单
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				JobInfo jobInfo = jobList.get(position);
				
				AppContext appContext = (AppContext) getApplication();
				// The tapped job is stored on the session before the ids are read, so jobId below
				// is always that job's id. defaultJobId comes from the job saved at login.
				appContext.getSession().setCurrentJob(jobInfo);

				Long staffId = appContext.getSession().getStaffInfo().getStaffId();       //获得人
				Long jobId  = appContext.getSession().getCurrentJob().getJobId();	      //当前职位  
				Long defaultJobId  = appContext.getSession().getDefaultJob().getJobId();  //默认职位

				MenuHelper.requestMenu(JobListActivity.this, staffId, jobId, defaultJobId, new MenuHelper.OnMenuFetchedListener(){

					@Override
					public void beforeFetched(Context context) {
						mPgDialog.show();
					}
					
					@Override
					public void afterFetched(Context context) {
						mPgDialog.dismiss();
						// The activity is finished before the main screen starts, so Back from the
						// main screen does not come back to job selection.
						finish();					
						UIHelper.showMain(JobListActivity.this, new Bundle());
					}
					
					@Override
					public void onFailure(Context context, int resultCode, String resultMsg) {
						// On failure or exception the activity stays open, so the user can tap the
						// same job or another one to try again.
						mPgDialog.dismiss();
						new DialogFactory().createAlertDialog(context, "提示", resultMsg, "确定").show();
					}

					@Override
					public void onException(Context context, Exception ex) {
						mPgDialog.dismiss();
						new DialogFactory().createAlertDialog(context, "提示",  ex.getMessage(), "确定").show();
					}
				});
			}
		});
	}
	
	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
		
		//显示左侧的返回箭头
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        
        //显示Icon和标题
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(R.drawable.detail);
        actionBar.setTitle(R.string.job_list);
	}
	
	private final List<JobInfo> toJobList(JSONArray arr) throws 
													JsonParseException, 
													JsonMappingException,
													IOException, JSONException {
		List<JobInfo> list = new ArrayList<JobInfo>(arr.length());
		for(int i = 0; i < arr.length(); i ++) {
			JobInfo jobInfo = objectMapper.readValue(arr.getString(i), JobInfo.class);
			// Each parsed job gets the logged-in staff's username and display name copied in. An
			// empty array yields an empty list.
			jobInfo.setUsername(session.getStaffInfo().getUsername());
			jobInfo.setStaffName(session.getStaffInfo().getStaffName());
			list.add(jobInfo);
		}
		
		return list;
	}
	
	public void doRefresh() {
		
	}
	
	/**
	 * 创建进度条对话框
	 * @return Dialog
	 */
	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.loading_menu_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the progress dialog, for example with Back, aborts the requests
				// aQuery has in flight and then closes the dialog.
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	/**
	 * 监控/拦截/屏蔽系统按键事件<p>
	 * <ul>
	 * <li>防止点击Menu时会重新创建Activity</li>
	 * </ul>
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// HOME and MENU return false without the superclass's handling. SEARCH returns true, so it
		// is consumed. Every other key, including Back, goes to the superclass.
		boolean flag=true;
		if (keyCode == KeyEvent.KEYCODE_HOME) {	
			flag = false;
		}else if(keyCode == KeyEvent.KEYCODE_MENU) {
			flag = false;
		}else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
