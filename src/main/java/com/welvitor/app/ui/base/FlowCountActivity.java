/*
 * Shows this month's and today's data usage, read from AppContext.ebizDB and formatted from bytes
 * into M or K text. Beside it are a monthly allowance kept in private SharedPreferences and the
 * remaining amount. The remainder is computed by parsing the number before the M in the text
 * views, so it depends on what formatFlowCount wrote. A dialog lets the user enter a new
 * allowance, which is saved, shown and used to recompute the remainder, then
 * initCheckFlowCountReceiver is called on the application. A second button passes to
 * UIHelper.showInternetSettings.
 */
package com.welvitor.app.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.DateUtils;
import com.welvitor.app_yw.R;

public class FlowCountActivity extends BaseActivity {
    private static final String TAG = "FlowCountActivity";

    private Button btnFlowSettings;
    private Button btnSetInternet;
    private TextView tvMonthUsed;
    private TextView tvMonthTotal;
    private EditText etMonthFlow;
    private TextView tvMonthLeft;
    private TextView tvDayUsed;

    /**
     * Date format for the month bounds passed to the database query.
     */
    private String pattern = "yyyyMMdd";
    /**
     * Preferences file and key under which the allowance text, such as 500M, is saved and read
     * back.
     */
    private static final String FLOW_COUNT_INFOS = "FlowCountInfos";
    private static final String FLOW_COUNT_MONTH = "FlowCountMonth";
    private Context context;
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_count);
        res = getResources();
        context = this;
        initControls();
        // Must follow initControls: it reads the used-this-month text that initControls writes.
        initFlowCountMonth();
    }

    /**
     * Derives the remaining figure from the used and total texts. With used 120M and total 500M it
     * shows 380M, and with no allowance saved it shows 0M. When used is in K or empty, as
     * formatFlowCount gives below 2,097,152 bytes or for a null count, it shows the total minus
     * one, so 500M gives 499M.
     */
    private void initFlowCountMonth() {
        SharedPreferences settings = getSharedPreferences(FLOW_COUNT_INFOS, Context.MODE_PRIVATE);
        String flowCountMonth = settings.getString(FLOW_COUNT_MONTH, "请设置当月流量");
        tvMonthTotal.setText(flowCountMonth);

        String flowMonthTotal = tvMonthTotal.getText().toString();
        String flowMonthUsed = tvMonthUsed.getText().toString();
        if (flowMonthUsed.contains("M")) {
            if (tvMonthTotal.getText().toString().equals("请设置当月流量")) {
                tvMonthLeft.setText("0M");
            } else {
                int numFlowMonthUsed = Integer.valueOf((String) flowMonthUsed.subSequence(0,
                        flowMonthUsed.indexOf("M")));
                int numFlowMonthTotal = Integer.valueOf((String) flowMonthTotal.subSequence(0,
                        flowMonthTotal.indexOf("M")));
                tvMonthLeft.setText(String.valueOf(numFlowMonthTotal - numFlowMonthUsed) + "M");
            }
        } else {
            if (tvMonthTotal.getText().toString().equals("请设置当月流量")) {
                tvMonthLeft.setText("0M");
            } else {
                int numFlowMonthTotal = Integer.valueOf((String) flowMonthTotal.subSequence(0,
                        flowMonthTotal.indexOf("M")));
                tvMonthLeft.setText(String.valueOf(numFlowMonthTotal - 1) + "M");
            }
        }
    }

    private void initControls() {
        btnFlowSettings = (Button) findViewById(R.id.buttonFlowSettings);
        btnSetInternet = (Button) findViewById(R.id.buttonSetInternet);
        tvMonthUsed = (TextView) findViewById(R.id.textViewFlowCountMonthUsed);
        tvMonthTotal = (TextView) findViewById(R.id.textViewFlowCountMonthTotal);
        tvMonthLeft = (TextView) findViewById(R.id.textViewFlowCountMonthLeft);
        tvDayUsed = (TextView) findViewById(R.id.textViewFlowCountDayUsed);

        String startDate = DateUtils.getCurrentMonthFirstDay(pattern);
        String endDate = DateUtils.getCurrentMonthLastDay(pattern);
        // Totals the span from the first to the last day of the current month. A null total leaves
        // the used view empty, since formatFlowCount returns null for it.
        Long flowMonthCount = AppContext.ebizDB.getAppFlowMonthCount(startDate, endDate);
        tvMonthUsed.setText(formatFlowCount(flowMonthCount));

        String currentDate = DateUtils.getCurrentDateStr("yyyyMMdd");
        // A day with no record shows 0K rather than an empty view.
        if (AppContext.ebizDB.getAppFlowCount(currentDate) != null) {
            tvDayUsed.setText(formatFlowCount(AppContext.ebizDB.getAppFlowCount(currentDate)));
        } else {
            tvDayUsed.setText("0K");
        }

        btnSetInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showInternetSettings(context);
            }
        });

        btnFlowSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inflated fresh on every click, so etMonthFlow always points at the field of the
                // dialog currently open.
                View textEntryView = LayoutInflater.from(context).inflate(
                        R.layout.flow_count_text_entry, null);
                etMonthFlow = (EditText) textEntryView.findViewById(R.id.editTextMonthFlow);
                new CustomDialog.Builder(context).setTitle("请输入本月流量").setContentView(textEntryView)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Only a whole number is taken; anything else leaves the allowance
                                // as it was.
                                if (!etMonthFlow.getText().toString().matches("\\d{1,9}")) {
                                    return;
                                }
                                // "M" is appended to what was typed. Input of "500" is stored
                                // and shown as "500M".
                                String monthFlow =
                                        etMonthFlow.getText().toString() + "M";
                                tvMonthTotal.setText(monthFlow);

                                SharedPreferences settings =
                                        getSharedPreferences(FLOW_COUNT_INFOS, Context.MODE_PRIVATE);
                                // commit writes synchronously, so the saved allowance is stored
                                // before initCheckFlowCountReceiver runs and is what
                                // initFlowCountMonth reads on the next launch.
                                settings.edit().putString(FLOW_COUNT_MONTH, monthFlow).commit();

                                // 设置剩余流量
                                String flowMonthUsed = tvMonthUsed.getText().toString();
                                int numFlowMonthUsed = 0;
                                int numFlowMonthTotal = 0;
                                // A used text without M, meaning K or empty, counts as zero here:
                                // total 500M with used 800K leaves 500M.
                                if (flowMonthUsed.contains("M")) {
                                    numFlowMonthUsed =
                                            Integer.valueOf((String) flowMonthUsed.subSequence(0,
                                                    flowMonthUsed.indexOf("M")));
                                }
                                if (monthFlow.contains("M")) {
                                    numFlowMonthTotal =
                                            Integer.valueOf((String) monthFlow.subSequence(0,
                                                    monthFlow.indexOf("M")));
                                }
                                tvMonthLeft.setText(String.valueOf(numFlowMonthTotal
                                        - numFlowMonthUsed)
                                        + "M");
                                // 更新流量提醒广播
                                AppContext appContext =
                                        (AppContext) context.getApplicationContext();
                                appContext.initCheckFlowCountReceiver();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).create().show();
            }
        });
    }

    /**
     * Turns a byte count into whole megabytes or kilobytes by integer division, and returns null
     * for null. Each step needs a quotient above 1: 5,242,880 gives 5M, 1,048,576 gives 1024K,
     * 2048 gives 2K and 1024 gives 0K.
     */
    private String formatFlowCount(Long flowBytes) {
        String result = null;
        if (flowBytes != null) {
            if (flowBytes / 1024 / 1024 > 1) {
                result = String.valueOf(flowBytes / 1024 / 1024) + "M";
            } else if (flowBytes / 1024 > 1) {
                result = String.valueOf(flowBytes / 1024) + "K";
            } else {
                result = "0K";
            }
        }
        return result;
    }
}
