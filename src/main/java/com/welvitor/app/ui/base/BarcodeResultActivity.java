/*
 * Shows a scanned barcode's text passed in the launching intent and offers a button that copies it
 * to the clipboard and confirms with an alert. When the text is an http or https URL, it also
 * opens it in a browser as soon as the screen is built.
 */
package com.welvitor.app.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import com.welvitor.app.common.UIHelper;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app_yw.R;

public class BarcodeResultActivity extends BaseActivity {
    public static final String BARCODE_RESULT = "barcodeResult";
    ClipboardManager cbMgr;
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_result);
        res = getResources();
        cbMgr = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        initControls();
    }

    private void initControls() {
        setTitle(R.string.barcode_result);
        Bundle params = getIntent().getExtras();
        // The extras bundle must be present. The text under BARCODE_RESULT is final so the click
        // listener below can reuse it.
        final String result = params.getString(BARCODE_RESULT);
        TextView barcodeResultTv = (TextView) findViewById(R.id.barcode_result_tv);
        barcodeResultTv.setText(result);

        Button copyContBtn = (Button) findViewById(R.id.copy_content_btn);
        copyContBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                cbMgr.setText(result);
                new DialogFactory().createAlertDialog(BarcodeResultActivity.this, "提示",
                        res.getString(R.string.already_copy_content), "确定").show();
            }
        });

        // Runs once during creation, after the text is shown, so a URL scan both fills this screen
        // and launches the browser over it.
        if (URLUtil.isHttpUrl(result) || URLUtil.isHttpsUrl(result)) {
            UIHelper.openBrowser(BarcodeResultActivity.this, result);
        }
    }
}
