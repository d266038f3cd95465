/*
 * Lets a user act on one network-fault work order in one of two modes. When the ActivityType extra
 * is "Finsh" the screen closes the order; otherwise it posts an annotation. onCreate reads the
 * intent extras, fills the EomsSpinnerValue arrays, then initControls sets up the views and
 * initData fills the spinner for the chosen mode. Confirm opens a confirmation dialog, and only
 * its positive button calls doSubmitForFinsh or doSubmitForPostil. Each builds a JSON body, shows
 * the shared progress dialog mPgDialog, posts to BusiURLs.EOMS_ENTRANCE_API and sends the reply to
 * parseSubmitResult. Close mode also needs resp_dept, which onActivityResult fills from the
 * user-selection screen.
 */
package com.welvitor.app.ui.workform.revision.eoms;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BusiURLs;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.bean.EomsSpinnerData;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonEomsParser;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.DateUtils;
import com.welvitor.app_yw.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostNetFaultActivity extends BaseActivity {
    private static final String  TAG = PostNetFaultActivity.class.getSimpleName();
    private Session              session;
    private Resources            res;
    private EditText Comments;
    /**
     * loc_et shows a time-and-location summary built once in initControls; annotation mode sends
     * this same text as postil_noteInfo.
     */
    private TextView             tex_pz,tex_context,tex_user,loc_et;
    private Button               mConfirmBtn, mCancelBtn,btn_select;
    /**
     * One progress dialog is shared by all requests. Each submit replaces it, and every callback
     * dismisses it, so it must be assigned before a request is sent.
     */
    private Dialog               mPgDialog;
    /**
     * replyOrderCallback is rebuilt inside each submit method, replacing the one made in
     * initAjaxCallback. Each callback dismisses mPgDialog and then hands the reply to its parse
     * method.
     */
    private AjaxCallback<JSONObject> replyOrderCallback,faultTypeCallback;
    /**
     * resp_dept starts empty, and doSubmitForFinsh refuses to send until onActivityResult stores a
     * department id here. activityType is compared with "Finsh" throughout to choose the close or
     * annotation behaviour.
     */
    private String  title,resp_dept="",QueryFlay = "1",OrderClass = null, orderCode ,ReasonId,eoms_user_id,eoms_flow_id,activityType="";
    /**
     * The spinner's labels come from initData. At submit, its selected position indexes the
     * matching value array, so label order and value order must agree.
     */
    private Spinner  levelSp;//故障级别
    private LinearLayout LinearLayoutBmSelect;
    /**
     * This field shows the chosen department names; it is looked up only in "Finsh" mode and stays
     * null otherwise.
     */
    private EditText et_bmSelect;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sx_workorder_post);
        // The extras supply the title, ActivityType, OrderCode, eoms_user_id and eoms_flow_id, and
        // are read before any view setup because initControls branches on activityType.
        Bundle data = getIntent().getExtras();
        title = data.getString("title");
        activityType = data.getString("ActivityType");
        showSupportActionBar(title, true, false);
        res = this.getResources();
        session = mAppContext.getSession();

        orderCode = data.getString("OrderCode");
        eoms_user_id = data.getString("eoms_user_id");
        eoms_flow_id = data.getString("eoms_flow_id");

		/*
		 * 初始化Spinner数据源
		 */
        EomsSpinnerValue.initPostLevel();//初始化批注级别
        // Both spinner array sets must be filled before initData builds adapters from them.
        // initControls must run before initData because it looks up levelSp, which initData then
        // fills.
        EomsSpinnerValue.initFaultKind();
        initControls();
        initAjaxCallback();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化次页面数据
     */
    public void initData(){
        // "Finsh" mode shows the faultKindUpper labels and doSubmitForFinsh reads
        // faultKindUpperValue at the same position; annotation mode pairs spinnerUpper with
        // spinnerUpperValue the same way.
        if(activityType.equals("Finsh")){
            ArrayAdapter<String> providerAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, EomsSpinnerValue.faultKindUpper);
            providerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            levelSp.setAdapter(providerAdapter);
        }else{
            ArrayAdapter<String> providerAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, EomsSpinnerValue.spinnerUpper);
            providerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            levelSp.setAdapter(providerAdapter);
        }
    }
    /**
     * Sets the mode-specific labels, binds the order code and staff name, wires the confirm and
     * cancel buttons, and fills loc_et from the cached location.
     */
    public void initControls() {
        tex_pz=(TextView)findViewById(R.id.tex_pz);
        tex_context =(TextView)findViewById(R.id.tex_context);
        tex_user=(TextView)findViewById(R.id.tex_user);
        LinearLayoutBmSelect=(LinearLayout) this.findViewById(R.id.LinearLayoutBmSelect);
        // Only "Finsh" mode relabels the form as fault type, closing content and closer, shows the
        // department picker, and wires btn_select.
        if(activityType.equals("Finsh")){
            tex_pz.setText("障碍类型");
            tex_context.setText("结单内容");
            tex_user.setText("结  单  人");
            LinearLayoutBmSelect.setVisibility(View.VISIBLE);
            btn_select=(Button)this.findViewById(R.id.btn_select);
            et_bmSelect=(EditText)this.findViewById(R.id.et_bmSelect);
            btn_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(PostNetFaultActivity.this, userSelectActivity.class);
                    // Request code 1 is the value onActivityResult matches to accept the
                    // department selection.
                    PostNetFaultActivity.this.startActivityForResult(intent, 1);
                }
            });
        }else{
            tex_pz.setText("批注级别");
            tex_context.setText("批注内容");
            tex_user.setText("批  注  人");
        }
        TextView orderCodeText = (TextView) findViewById(R.id.workorder_code_content_tv);
        TextView acceptStaff = (TextView) findViewById(R.id.accept_order_staff_tv);//接单人工号
        Comments = (EditText) findViewById(R.id.order_comment);
        loc_et= (TextView)findViewById(R.id.loc_et);

        acceptStaff.setText(session.getStaffInfo().getStaffName());
        orderCodeText.setText(orderCode);
        orderCodeText.setEnabled(false);//不可编辑

        levelSp=(Spinner)findViewById(R.id.level_type);

        mConfirmBtn = (Button) findViewById(R.id.confirm);
        // Confirm never submits directly. The dialog's positive button checks the mode again and
        // calls the matching submit method, while negative only dismisses.
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(PostNetFaultActivity.this);
                if(activityType.equals("Finsh")){
                    builder.setMessage("确定提交结单请求吗？");
                }else{
                    builder.setMessage("确定提交批注请求吗？");
                }
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(activityType.equals("Finsh")){
                            doSubmitForFinsh();
                        }else{
                            doSubmitForPostil();
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        });

        mCancelBtn = (Button) findViewById(R.id.cancel);
        // Cancel closes the screen without setting any result.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //请求百度定位
        Log.d(TAG, "百度定位服务是否启动: " + (mAppContext.mLocationClient.isStarted() ? "是" : "否"));
        // A new fix is requested only when the location client is started. The values below are
        // read straight from the "uploadlocation" preferences, not from this request's reply, so
        // they may describe an earlier position.
        if(mAppContext.mLocationClient != null && mAppContext.mLocationClient.isStarted()){
            Log.d(TAG, "发起百度定位请求");
            mAppContext.mLocationClient.requestLocation();
        }
        SharedPreferences usersetting = getApplicationContext().getSharedPreferences("uploadlocation", Context.MODE_PRIVATE);
        // The pattern "#.0" keeps one decimal digit and an optional integer part: 116.3456 prints
        // as "116.3", and a stored 0 prints as ".0".
        DecimalFormat    df   = new DecimalFormat("#.0");
        // A missing key defaults to "0" and yields 0.0. A stored value that is not a number makes
        // parseDouble throw NumberFormatException, and nothing in initControls catches it.
        Double longitude=Double.parseDouble(usersetting.getString("Location_longitude", "0"));
        Double latitude=Double.parseDouble(usersetting.getString("Location_latitude", "0"));
        String address=usersetting.getString("Location_address", "");
        String remark="时间:"+DateUtils.getDateStr(new Date())+"\n参考位置:\n纬度:"+df.format(latitude)+"\n经度:"+df.format(longitude)+"\n参考地址:"+address;
        loc_et.setText(remark);

    }

    /**
     * 结单
     */
    private void   doSubmitForFinsh(){
        // Close-order submit requires resp_dept. It sends userId, order_code, the closing text,
        // the fault type code, resp_dept and eoms_flow_id under OperType
        // FinshNetFaultOrderForEbiz.
        final JSONObject json = new JSONObject();
        // With no department chosen, only a toast is shown: no dialog opens and no request is
        // sent.
        if(resp_dept.equals("")){
            Toast.makeText(PostNetFaultActivity.this, "责任部门必填", Toast.LENGTH_LONG).show();
        }else{
            try {
                Log.d(TAG, "百度定位服务是否启动: " + (mAppContext.mLocationClient.isStarted() ? "是" : "否"));
                if(mAppContext.mLocationClient != null && mAppContext.mLocationClient.isStarted()){
                    Log.d(TAG, "发起百度定位请求");
                    mAppContext.mLocationClient.requestLocation();
                }
                SharedPreferences usersetting = getApplicationContext().getSharedPreferences("uploadlocation", Context.MODE_PRIVATE);
                double longitude=Double.parseDouble(usersetting.getString("Location_longitude", "0"));
                double latitude=Double.parseDouble(usersetting.getString("Location_latitude", "0"));
                String address=usersetting.getString("Location_address", "");
                String loc_addr="纬度:"+latitude+",经度:"+longitude+"("+address+")";
                json.put("userId",SessionManager.getInstance().getUsername());
                json.put("order_code",orderCode);
                json.put("over_msg", Comments.getText());
                // The fault type sent is the code at the spinner's position, not its label. If
                // nothing is selected the position is -1, the array access throws, and the generic
                // catch shows the unknown-error alert.
                json.put("fault_type",EomsSpinnerValue.faultKindUpperValue[levelSp.getSelectedItemPosition()]);//障碍类型
                json.put("resp_dept",resp_dept);
                json.put("eoms_flow_id",eoms_flow_id);
                // Both submit methods post to the same endpoint; OperType and the payload fields
                // are what tell the operations apart.
                json.put("OperType","FinshNetFaultOrderForEbiz");

                String url = BusiURLs.EOMS_ENTRANCE_API;
                Map<String, Object> params = ParamHelper.buildJSONParam(url,json);
                // The dialog is created and shown before the request so the callback has one to
                // dismiss; cancelling it calls aQuery.ajaxCancel to drop the pending request.
                mPgDialog = createPgDialog(R.string.submitting_and_wait);
                mPgDialog.show();
                replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        mPgDialog.dismiss();
                        parseSubmitResult(url, json, status);
                    }
                };
                Log.e(TAG, "请求参数json:" + json.toString());
                // The reply arrives in replyOrderCallback, which dismisses the progress dialog and
                // passes url, json and status to parseSubmitResult.
                aQuery.ajax(url, params, JSONObject.class, replyOrderCallback);
            } catch (JSONException e) {
                // A JSONException from building the body shows the JSON-parse alert; any other
                // exception shows the unknown-error alert. In both cases no retry is made.
                AlertUtils.showAlert(PostNetFaultActivity.this, R.string.opt_prompt, R.string.json_parser_failed);
                e.printStackTrace();
            } catch (Exception ex) {
                AlertUtils.showAlert(PostNetFaultActivity.this, R.string.opt_prompt, R.string.unknown_error);
                ex.printStackTrace();
            }
        }
    }

    /**
     *批注
     */
    private void   doSubmitForPostil(){
        // Annotation submit requires a non-blank comment; a blank one only raises an alert dialog
        // and sends nothing.
        final JSONObject json = new JSONObject();
        if(StringUtils.isBlank(Comments.getText())){
            DialogFactory mDialogFactory = new DialogFactory();
            mDialogFactory.createAlertDialog(PostNetFaultActivity.this, "提示", "批注内容不能为空!", "确定").show();
        }else{
            try {
                Log.d(TAG, "百度定位服务是否启动: " + (mAppContext.mLocationClient.isStarted() ? "是" : "否"));
                if(mAppContext.mLocationClient != null && mAppContext.mLocationClient.isStarted()){
                    Log.d(TAG, "发起百度定位请求");
                    mAppContext.mLocationClient.requestLocation();
                }
                SharedPreferences usersetting = getApplicationContext().getSharedPreferences("uploadlocation", Context.MODE_PRIVATE);
                double longitude=Double.parseDouble(usersetting.getString("Location_longitude", "0"));
                double latitude=Double.parseDouble(usersetting.getString("Location_latitude", "0"));
                String address=usersetting.getString("Location_address", "");
                String loc_addr="纬度:"+latitude+",经度:"+longitude+"("+address+")";
                json.put("userId",SessionManager.getInstance().getUsername());
                json.put("order_code",orderCode);
                // postil_noteInfo is the loc_et text built when the screen opened, so its time and
                // coordinates are from that moment rather than from submit time.
                json.put("postil_noteInfo", loc_et.getText().toString());
                // The annotation level sent is the spinnerUpperValue code at the selected
                // position, paired with the spinnerUpper labels set in initData.
                json.put("postil_level",EomsSpinnerValue.spinnerUpperValue[levelSp.getSelectedItemPosition()]);//批注级别
                json.put("postil_content",Comments.getText());//批注内容
                json.put("OperType","postNetFaultOrderForEbiz");

                String url = BusiURLs.EOMS_ENTRANCE_API;
                Map<String, Object> params = ParamHelper.buildJSONParam(url,json);
                mPgDialog = createPgDialog(R.string.submitting_and_wait);
                mPgDialog.show();
                replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        mPgDialog.dismiss();
                        parseSubmitResult(url, json, status);
                    }
                };
                Log.e(TAG, "请求参数json:" + json.toString());
                aQuery.ajax(url, params, JSONObject.class, replyOrderCallback);
            } catch (JSONException e) {
                AlertUtils.showAlert(PostNetFaultActivity.this, R.string.opt_prompt, R.string.json_parser_failed);
                e.printStackTrace();
            } catch (Exception ex) {
                AlertUtils.showAlert(PostNetFaultActivity.this, R.string.opt_prompt, R.string.unknown_error);
                ex.printStackTrace();
            }
        }
    }
    /**
     * Builds default callbacks that dismiss mPgDialog before parsing. The submit methods replace
     * replyOrderCallback with an identical new instance before each request.
     */
    private void initAjaxCallback() {
        replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                mPgDialog.dismiss();
                parseSubmitResult(url, json, status);
            }
        };
        faultTypeCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                mPgDialog.dismiss();
                parseFaultType(url, json, status);
            }
        };

    }

    /**
     * Builds a progress dialog with the given message. Cancelling it, for example with Back,
     * abandons the pending aQuery request as well as closing the dialog.
     */
    private Dialog createPgDialog(int resId) {
        Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
                res.getString(resId));
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                aQuery.ajaxCancel();
                dialog.dismiss();
            }
        });
        return mPgDialog;
    }

    /**
     * 解析提交结果
     */
    private void parseSubmitResult(String url, JSONObject json,
                                   AjaxStatus status) {
        // Only onSuccess is overridden here, so failure replies use the JsonEomsParser defaults as
        // driven by JsonCallbackHandler.
        JsonEomsParser parser = new JsonEomsParser(PostNetFaultActivity.this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {

                CustomDialog.Builder builder = new CustomDialog.Builder(PostNetFaultActivity.this);
                builder.setMessage(res.getString(R.string.opt_success));
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A successful close returns the REFRESH code so the calling screen can
                        // reload. A successful annotation finishes without setting a result.
                        if(activityType.equals("Finsh")){// 结单成功后返回并通知刷新
                            setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
                            dialog.dismiss();
                            finish();
                        }else{
                            dialog.dismiss();
                            finish();
                        }
                    }
                });
                builder.create().show();
            }
        };
        // JsonCallbackHandler inspects the AJAX status and reply and calls the parser's success or
        // failure path.
        JsonCallbackHandler handler = new JsonCallbackHandler(PostNetFaultActivity.this);
        handler.handle(url, json, status, parser);
    }


    /**
     * 解析故障类型
     */
    private void parseFaultType(String url, JSONObject json,AjaxStatus status) {
        // Turns a resultData array of {fault_id, fault_name} objects into EomsSpinnerData items
        // and replaces levelSp's adapter. The spinner then shows each item's toString text instead
        // of the label arrays.
        JsonResultParser parser = new JsonResultParser(PostNetFaultActivity.this) {

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
            };

            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.d(TAG, "---返回数据是：" + json);
                List<EomsSpinnerData> lis=new ArrayList<EomsSpinnerData>();
                // optJSONArray returns null when resultData is missing or not an array, so the
                // length call would then throw out of onSuccess.
                JSONArray jsonarr=json.optJSONArray("resultData");
                for(int i=0;i<jsonarr.length();i++){
                    JSONObject item=jsonarr.getJSONObject(i);
                    EomsSpinnerData spItem=new EomsSpinnerData(item.optString("fault_id"), item.optString("fault_name"));
                    lis.add(spItem);
                }
                ArrayAdapter<EomsSpinnerData> adpter=new ArrayAdapter<EomsSpinnerData>(PostNetFaultActivity.this, android.R.layout.simple_spinner_item,lis);
                adpter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                levelSp.setAdapter(adpter);
            }
        };
        JsonCallbackHandler handler = new JsonCallbackHandler(PostNetFaultActivity.this);
        handler.handle(url, json, status, parser);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 returning RESULT_CANCELED with a non-null Intent is handled; any other
        // combination leaves resp_dept and the department field unchanged.
        if(requestCode==1&&resultCode==RESULT_CANCELED&&data!=null){
            // Removes every occurrence of the literal text backslash-n followed by three
            // backslash-t sequences, then trims, before parsing the string as JSON.
            String userJson = data.getStringExtra("userJson").replace("\\n\\t\\t\\t", "").trim();
            try {
                JSONObject jsonObj=new JSONObject(userJson);
                String depList = jsonObj.getString("depList");
                String strDepList = jsonObj.getString("depIDList");
                et_bmSelect.setText(depList);
                // depIDList is split on "#" and only the second piece is kept. For example, "#D01"
                // gives "D01" and "D01#D02" gives "D02", while "D01" alone has one piece and
                // leaves resp_dept unchanged even though the names are shown.
                String[] strDepids =  strDepList.split("#");
                if(strDepids.length > 1) {
                    resp_dept = strDepids[1].trim();
                }
            } catch (JSONException e) {
                // If depList or depIDList is missing, getString throws before setText, so the
                // field and resp_dept both keep their previous values.
                e.printStackTrace();
            }

        }
    }

}
