/*
 * Bridge object whose public method JavaScript in a WebView page can call to open the power
 * management screen with data from the page.
 */
package com.welvitor.app.service.workform.eoms;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.welvitor.app.AppContext;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.ui.workform.revision.power.PowerManageActivity;

/**
 * 与JS交互的方法类
 * 
 */
public class eomsJsCallJava
{
    /******** 变量定义 ********/
    // 日志标记
    private static final String TAG = "PowerManageActivity";

    private Dialog mPgDialog;

    /********* 启动变量 **********/
    private Session session;

    protected AppContext mAppContext;

    private String areaId = "";
    private String stationId = "";
    private String equipmentId = "";
    private String equipmentName = "";

    private Context context;
    
    public eomsJsCallJava(Context c)
    {
        context = c;
    }
    
    /**
     * This annotation exposes the method to JavaScript. The string is passed unchanged as the
     * powerInfo extra, and the activity is started from the context given to the constructor.
     */
    @JavascriptInterface
    public void callRunparam(String powerInfo)
    {
        Intent intent = new Intent(context, PowerManageActivity.class);
        intent.putExtra("powerInfo", powerInfo);
        context.startActivity(intent);
    }
}
