/*
 * Lists the systems in the session's pass list in a spinner and submits an unbind request for the
 * chosen one. The confirm button builds a JSON body of staff id and system id, shows a progress
 * dialog and posts through aQuery. The callback dismisses the dialog and hands the reply to a
 * JsonResultParser. On success the chosen system moves from the pass list to the no-pass list of
 * the shared session and its name leaves the spinner, so session and spinner stay in step.
 */
package com.welvitor.app.ui.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BusiURLs;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.base.SysInfo;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app_yw.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
    private Button mConfirmBtn;
    private Button mCancelBtn;
    private AjaxCallback<JSONObject> feedbackCallback;
    private Session session;
    /**
     * Progress dialog of the current submit; the callback dismisses whatever dialog this holds
     * when the reply arrives.
     */
    private Dialog mPgDialog;
    private Resources res;
    private List<String> sysIdList = new ArrayList<String>();
    /**
     * Filled in the same order as sysIdList from the pass list; this one backs the spinner's
     * adapter.
     */
    private List<String> sysNameList = new ArrayList<String>();

    private Spinner sp_sysList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        res = getResources();
        session = mAppContext.getSession();
        initControls();
    }

    private void initControls() {
        setTitle(R.string.feedback);

        sp_sysList = (Spinner) findViewById(R.id.sp_sysList);

        // With no bound system only an alert is shown; the adapter is still built over the empty
        // list and both buttons are still wired.
        if (SessionManager.getInstance().getSession().getPassSysInfo().getPassSysList().size() < 1) {
            new DialogFactory()
                    .createAlertDialog(FeedbackActivity.this, "提示", "当前工号没有与任何系统绑定，无需解绑!", "确定")
                    .show();
        } else {
            for (SysInfo sysInfo : SessionManager.getInstance().getSession().getPassSysInfo()
                    .getPassSysList()) {
                sysIdList.add(sysInfo.getSysId());
                sysNameList.add(sysInfo.getSysName());
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(FeedbackActivity.this,
                android.R.layout.simple_spinner_item, sysNameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sp_sysList.setAdapter(adapter);
        mConfirmBtn = (Button) findViewById(R.id.feedback_confirm_btn);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doSubmit();
            }
        });

        mCancelBtn = (Button) findViewById(R.id.feedback_cancel_btn);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });
    }

    private void doSubmit() {

        JSONObject json = new JSONObject();
        try {
            json.put("staffId", SessionManager.getInstance().getSession().getStaffInfo()
                    .getStaffId());
            // The spinner holds names, so the selected name is mapped back to an id by findSysId.
            json.put("sysid", findSysId(sp_sysList.getSelectedItem().toString()));
            Map<String, Object> params = ParamHelper.buildJSONParam(
                    BusiURLs.SYS_NUBIND_API, json);
            // A new dialog is made on each submit and stored in the field before the request
            // starts, so the callback dismisses the one shown for this request.
            mPgDialog = createPgDialog();
            mPgDialog.show();
            feedbackCallback = new JsonAjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    mPgDialog.dismiss();
                    parseResult(url, json, status);
                }
            };

            this.aQuery.ajax(BusiURLs.SYS_NUBIND_API, params,
                    JSONObject.class, feedbackCallback);

        } catch (JSONException e) {
            AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
            e.printStackTrace();
        } catch (Exception ex) {
            AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
            ex.printStackTrace();
        }
    }

    /**
     * Returns the id of the first pass-list system whose name equals the trimmed argument, or an
     * empty string when none matches. With two systems of the same name, the first one's id is
     * sent.
     */
    private String findSysId(String sysName) {
        for (SysInfo sysInfo : SessionManager.getInstance().getSession().getPassSysInfo()
                .getPassSysList()) {

            if (sysName.trim().equals(sysInfo.getSysName())) {
                return sysInfo.getSysId();
            }
        }
        return "";
    }

    private Dialog createPgDialog() {
        Dialog mPgDialog = new DialogFactory().createProgressDialog(FeedbackActivity.this,
                res.getString(R.string.submitting_and_wait));
        // Cancelling the progress dialog also cancels the pending aQuery requests, so no callback
        // arrives for the abandoned submit.
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                aQuery.ajaxCancel(); // 设置取消Ajax请求
                dialog.dismiss();
            }
        });
        return mPgDialog;
    }

    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {

                // Finds the system again by the spinner's current selection rather than by the id
                // that was sent, then moves it between the session lists.
                for (SysInfo sysInfo : SessionManager.getInstance().getSession().getPassSysInfo()
                        .getPassSysList()) {

                    if (sp_sysList.getSelectedItem().toString().trim()
                            .equals(sysInfo.getSysName())) {
                        // Removing the name from the adapter as well keeps the spinner matching
                        // the shrunken pass list.
                        SessionManager.getInstance().getSession().getPassSysInfo().getPassSysList()
                                .remove(sysInfo);
                        SessionManager.getInstance().getSession().getPassSysInfo().getNoPassSysList()
                                .add(sysInfo);
                        ((ArrayAdapter<String>) sp_sysList.getAdapter()).remove(sysInfo.getSysName());
                        // Stops right after the removal so the for-each never advances over the
                        // list it just changed.
                        break;
                    }
                }

                new DialogFactory().createAlertDialog(FeedbackActivity.this, "提示", "系统解绑成功", "确定")
                        .show();

            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                // The server's message is shown as is; the session lists and the spinner are left
                // unchanged.
                new DialogFactory().createAlertDialog(FeedbackActivity.this, "提示", resultMsg, "确定")
                        .show();
            }
        };
        new JsonCallbackHandler(this).handle(url, json, status, parser);
    }

}
