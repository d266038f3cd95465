/*
 * Shows one work order's detail page in a WebView and offers an operations dialog for acting on
 * that order. onCreate reads the "map" extra and the session username, then loadRemoteData builds
 * the page URL from order_code, the username and eoms_flow_id. The action-bar button builds the
 * dialog, and initMenus shows or hides its rows from order_status and flag. optListener starts the
 * chosen child screen for a result, and onActivityResult either passes REFRESH back to the caller
 * and closes, or reloads the page. The gesture, touch and search callbacks return false or do
 * nothing, so they never consume an event.
 */
package com.welvitor.app.ui.workform.revision.eoms;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.actionbarsherlock.widget.SearchView;
import com.welvitor.app.BaseURLs;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app_yw.R;

import java.util.Map;

/**
 * 工单明细
 * **/
public class WorkOrderDeatailNewActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnTouchListener, SearchView.OnQueryTextListener {

    /**
     * Title passed to showSupportActionBar.
     */
    private static final String mTitleName = "故障详情";

    /* Request code */
    /** 打开工单批注 */
    public static final int OPEN_ORDER_PZ_REQUEST = 241;
    /** 打开故障回单 */
    public static final int OPEN_REPLY_ORDER_REQUEST = 232;
    /** 打开故障派发 */
    public static final int OPEN_SEND_ORDER_REQUEST = 233;
    /** 打开结单 */
    public static final int OPEN_FINSH_PZ_REQUEST = 242;

    /**
     * Built from WorkOrderNetFaultDetailActivity's class name, so this screen's log lines appear
     * under that tag.
     */
    private static String TAG = WorkOrderNetFaultDetailActivity.class.getName();

    /**
     * Holds the right button's image from before it is replaced with the operations icon.
     */
    private Drawable backDrawable;
    /**
     * Looked up again and reconfigured on every loadRemoteData call.
     */
    private WebView webView;

    /** 当前选择索引 */
    private int curSelectedPos;

    /** 保存页面显示信息 Map */
    private Map<String, String> map_;
    /** 传入所有数据 Map */
    private Map<String, String> dataMap;
    /** 传入数据类别 */
    private String fromFlag;
    /** 操作按钮 */
    private ImageButton ibtnRefresh;
    /** 回单 */
    private RelativeLayout linearLayoutReply;
    /** 派发 */
    private RelativeLayout linearLayoutSend;
    /** 工单批注 */
    private RelativeLayout linearLayoutWorkOrderPz;
    /** 结单 */
    private RelativeLayout linearLayoutFinshOrder;

    /**
     * A new dialog is built on every button press. onActivityResult uses the latest one, which
     * exists because child screens are only started from its rows.
     */
    private Dialog pnetDialog;
    private Context context;
    /**
     * These default to empty strings, so they keep that value if no extras bundle arrived.
     */
    private String orderCode = "";
    private String user = "";
    private String eoms_flow_id = "";

    /**
     * 加载页面
     * 
     * **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xj_workorder_fault_detail);
        context = this;
        // 显示返回按钮
        showSupportActionBar(mTitleName, true, true);

        // The custom action-bar view exists only after showSupportActionBar has run, so this
        // lookup must follow it.
        ibtnRefresh = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.right_btn);
        backDrawable = ibtnRefresh.getDrawable();
        ibtnRefresh.setImageResource(R.drawable.oper_ico);

        ibtnRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showOperationDialog(context);

            }
        });

        // If there are no extras, map_ stays null and the three URL parameters stay empty.
        // initMenus and optListener read map_ and fromFlag, so the dialog needs this map.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            map_ = (Map<String, String>) bundle.getSerializable("map");
            fromFlag = map_.get("flag");
            Log.e(TAG, "map_=" + map_);
            // Forwarded unchanged to every child screen as "position".
            curSelectedPos = bundle.getInt("curSelectedPos");
            orderCode = map_.get("order_code");
            eoms_flow_id = map_.get("eoms_flow_id");
            // The user comes from the session, not from the map.
            user = SessionManager.getInstance().getUsername();
        }
        loadRemoteData();
    }

    /**
     * Enables JavaScript, a wide viewport and overview mode so the page is scaled to the screen
     * width. Example: order_code "A1", user "u" and eoms_flow_id "F" load URL_HOST +
     * "/dzywmobile/eoms/index.htm?sheet_id=A1&user=u&eoms_flow_id=F".
     */
    private void loadRemoteData() {
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.loadUrl(BaseURLs.URL_HOST + "/dzywmobile/eoms/index.htm?" + "sheet_id=" + orderCode + "&"
                + "user=" + user + "&" + "eoms_flow_id=" + eoms_flow_id);

    }

    /**
     * Builds the dialog, binds all four rows to optListener, applies the visibility rules in
     * initMenus, then shows it. Rows are looked up on the dialog, so setContentView must come
     * first.
     */
    private void showOperationDialog(Context context) {
        pnetDialog = new Dialog(context, R.style.MyDialog);

        pnetDialog.setContentView(R.layout.pnet_operation_dialog);
        Window window = pnetDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;

        // A y offset equal to the display height pushes the window toward the bottom edge, where
        // the animation style plays.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        // The changed x and y take effect only once handed back to the window here.
        pnetDialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        pnetDialog.setCanceledOnTouchOutside(true);

        // pnet_operation_dialog.xml
        linearLayoutWorkOrderPz = (RelativeLayout) pnetDialog.findViewById(R.id.linearLayoutWorkOrderPz);
        // Each lookup returns null if the dialog layout lacks that id, and the setOnClickListener
        // calls below need all four.
        linearLayoutReply = (RelativeLayout) pnetDialog.findViewById(R.id.linearLayoutReply);
        linearLayoutSend = (RelativeLayout) pnetDialog.findViewById(R.id.linearLayoutSend);
        linearLayoutFinshOrder = (RelativeLayout) pnetDialog.findViewById(R.id.linearLayoutFinsh);
        linearLayoutWorkOrderPz.setOnClickListener(optListener);
        linearLayoutReply.setOnClickListener(optListener);
        linearLayoutSend.setOnClickListener(optListener);
        linearLayoutFinshOrder.setOnClickListener(optListener);
        // 初始化菜单
        initMenus();
        pnetDialog.show();
    }

    // 初始化菜单
    protected void initMenus() {
        // dataMap points at the same map object as map_; no copy is made.
        dataMap = map_;

        // Only the exact string "0000" shows all four rows. Any other status, including a missing
        // key, hides reply, send and finish, leaving the annotation row as the layout defines it.
        if ("0000".equals(map_.get("order_status"))) {
            linearLayoutReply.setOnClickListener(optListener);
            linearLayoutReply.setVisibility(View.VISIBLE);
            linearLayoutSend.setOnClickListener(optListener);
            linearLayoutSend.setVisibility(View.VISIBLE);
            linearLayoutWorkOrderPz.setVisibility(View.VISIBLE);
            linearLayoutWorkOrderPz.setOnClickListener(optListener);
            linearLayoutFinshOrder.setVisibility(View.VISIBLE);
            linearLayoutFinshOrder.setOnClickListener(optListener);
        } else {
            linearLayoutReply.setVisibility(View.GONE);
            linearLayoutSend.setVisibility(View.GONE);
            linearLayoutFinshOrder.setVisibility(View.GONE);
        }

        // 已办工单不显示回单、派发、结单
        if (fromFlag.equals("1")) {
            linearLayoutReply.setVisibility(View.GONE);
            linearLayoutSend.setVisibility(View.GONE);
            linearLayoutFinshOrder.setVisibility(View.GONE);
        }

    }

    /**
     * 操作菜单点击：打开对应的处理页面
     * */
    private View.OnClickListener optListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Every child screen gets OrderCode, eoms_user_id, eoms_flow_id and position. Reply,
            // finish and annotation also add title and ActivityType.
            Bundle data = new Bundle();

            data.putSerializable("OrderCode", map_.get("order_code"));
            data.putSerializable("eoms_user_id", map_.get("eoms_user_id"));

            data.putSerializable("eoms_flow_id", map_.get("eoms_flow_id"));
            data.putInt("position", curSelectedPos);

            // Each case uses its own request code, but onActivityResult treats every request code
            // the same.
            switch (v.getId()) {
            // 故障回单
            case R.id.linearLayoutReply:
                Intent replyIntent = new Intent(WorkOrderDeatailNewActivity.this, ReplyOrderNetFaultActivity.class);
                data.putString("title", "回单");
                data.putString("ActivityType", "Reply");
                replyIntent.putExtras(data);
                startActivityForResult(replyIntent, OPEN_REPLY_ORDER_REQUEST);

                break;
            // 故障派发
            case R.id.linearLayoutSend:
                Intent sendIntent = new Intent(WorkOrderDeatailNewActivity.this, ToSendActivity.class);
                sendIntent.putExtras(data);
                startActivityForResult(sendIntent, OPEN_SEND_ORDER_REQUEST);

                break;
            // 结单
            case R.id.linearLayoutFinsh:
                // Finish and annotation open the same PostNetFaultActivity; only title and
                // ActivityType ("Finsh" or "OrderPz") tell them apart.
                Intent finishIntent = new Intent(WorkOrderDeatailNewActivity.this, PostNetFaultActivity.class);
                data.putString("title", "结单");
                data.putString("ActivityType", "Finsh");
                finishIntent.putExtras(data);
                startActivityForResult(finishIntent, OPEN_FINSH_PZ_REQUEST);

                break;

            // 工单批注
            case R.id.linearLayoutWorkOrderPz:
                Intent pzIntent = new Intent(WorkOrderDeatailNewActivity.this, PostNetFaultActivity.class);
                data.putString("title", "批注");
                data.putString("ActivityType", "OrderPz");
                pzIntent.putExtras(data);
                startActivityForResult(pzIntent, OPEN_ORDER_PZ_REQUEST);

                break;
            }
        }
    };

    /**
     * Returning false leaves query handling to the default behaviour.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * All gesture callbacks return false or do nothing, so they never claim an event.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Only resultCode matters. REFRESH is passed back to this screen's caller and the screen
     * closes. Any other code, including a plain back press, closes the dialog if it is showing and
     * reloads the page so it shows the order's current state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
            setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
            // Dismissing before finish keeps the dialog window from outliving the activity.
            pnetDialog.dismiss();
            finish();
        } else {
            if (pnetDialog.isShowing()) {
                pnetDialog.dismiss();
            }
            loadRemoteData();

        }
    }

}
