/*
 * Shows only the flow_over_used layout; it reads no intent data and has no handlers.
 */
package com.welvitor.app.ui.base;

import android.os.Bundle;

import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app_yw.R;

public class FlowOverUsedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_over_used);
    }
}
