/*
 * Keeps a background heartbeat with a server and shuts the app down when the server stops
 * answering. onStart reads the target URL from private preferences, falls back to the
 * heartbeat.url system property, stores the URL back and starts a worker thread if none is
 * running. That thread's run loop sends an HTTP GET every five seconds through
 * sendHeartbeatPackage. The shared count field links the two: each send adds one, and a 200 reply
 * first resets it to zero. A count above one at the top of a loop pass raises an alert
 * notification and calls AppManager exit, and onDestroy clears mThread to end the loop.
 */
package com.welvitor.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.welvitor.app.AppManager;
import com.welvitor.app_yw.R;
import com.welvitor.pn.client.ServiceManager;
import com.welvitor.pn.client.XmppManager;

import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HeartBeatService extends Service implements Runnable {

    /**
     * Preference key under which the heartbeat URL is saved in settings.data, so a later start
     * reuses it.
     */
    private static String KEY_REST_MSG = "KEY_REST_MSG";

    /**
     * Static, so the URL read in onStart is the same one the worker thread polls.
     */
    private static String mRestMsg;

    private XmppManager xmppManager;

    public static ServiceManager servMgr;

    /**
     * Volatile because onDestroy writes it from another thread; the worker loop runs only while
     * this still refers to the worker itself.
     */
    private volatile Thread mThread;

    private static final Random random = new Random(System.currentTimeMillis());

    private boolean isTip = true;

    public void run() {
        while (mThread == Thread.currentThread()) {

            try {
                // Trace: a 200 reply sets count to 0 and the loop then adds 1, so a healthy link
                // holds count at 1. One failed or non-200 send leaves it at 2, and the next pass,
                // five seconds later, lands here.
                if (count > 1) {
                    Log.i("@qi", "offline");
                    // Reset to 1, so the alert needs another failed send before it can fire again.
                    count = 1;
                    // mThread is cleared in onDestroy, which also ends this loop.
                    if (mThread != null) {
                        Looper.prepare();
                        // 消息通知栏
                        String tickerText = "服务应没响应，请重新登陆";
                        String title = "提示";
                        // 定义通知栏展现的内容信息
                        Notification notification = new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.notice_icon).setTicker(tickerText)
                                .setContentTitle(title).setContentText(tickerText).build();
                        notification.defaults = Notification.DEFAULT_LIGHTS;
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        notification.when = System.currentTimeMillis();
                        notification.tickerText = tickerText;

                        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        // 用随机数作为通知的id，这样就可以定义多个通知
                        nm.notify(random.nextInt(), notification);
                        AppManager.getAppManager().exit(this);
                    }
                }
                // With no URL set, nothing is sent and count stays where it is, so the offline
                // alert cannot fire.
                if (mRestMsg != "" && mRestMsg != null) {
                    sendHeartbeatPackage(mRestMsg);
                    count += 1;
                }
                // An interrupt is only logged; the loop goes on until onDestroy clears mThread.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Counter of unanswered sends; the worker thread raises it, and both onStart and each 200
     * reply reset it.
     */
    public int count = 0;

    /**
     * Builds a fresh client for each call and shuts its connection manager down afterward. An
     * exception from execute leaves response null, which is only logged; a non-200 status is
     * logged too. In both cases count is left unchanged here, so run's increment counts the send
     * as missed.
     */
    private void sendHeartbeatPackage(String restMsg) {
        HttpGet get = new HttpGet(restMsg);
        DefaultHttpClient hp = new DefaultHttpClient();
        HttpResponse response = null;
        try {
            response = hp.execute(get);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response == null) {
            Log.e("服务器没反应", "=.=");
        } else {
            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                Log.e("服务器正常", "=.=2");
                count = 0;
                isTip = true;
            } else {
                Log.i("@qi", "responseCode " + responseCode);
            }
        }
        hp.getConnectionManager().shutdown();

    }
    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not offered; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.e("自动销毁", "");
        // Copied to a local first because mThread is cleared before the interrupt, which wakes the
        // worker from its sleep so it rechecks the loop condition and exits.
        Thread thread = mThread;
        mThread = null;
        if (thread != null) {
            thread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i("@qi", "service onStart");
        mRestMsg = getRestMsg();
        // A new ServiceManager is built on every start and published through the static field.
        servMgr = new ServiceManager(this);
        if (mRestMsg == null || mRestMsg == "") {
            // Used only when preferences hold no URL; the system property takes precedence over
            // the built-in default.
            mRestMsg = System.getProperty("heartbeat.url", "http://10.45.47.143:7003/MOBILE/");
        }
        setRestMsg(mRestMsg);
        // The first onStart starts the polling thread; later starts keep the running one.
        if (mThread == null) {
            mThread = new Thread(this);
            mThread.start();
        }
        // Each start zeroes the counter, so after a restart the server gets two failed sends
        // before the offline alert.
        count = 0;
        super.onStart(intent, startId);
    }

    public String getRestMsg() {
        // An unset key yields an empty string.
        SharedPreferences prefer = getSharedPreferences("settings.data", MODE_PRIVATE);
        Log.i("@qi", "getRestMsg() " + prefer.getString(HeartBeatService.KEY_REST_MSG, ""));
        return prefer.getString(HeartBeatService.KEY_REST_MSG, "");
    }

    /**
     * commit writes synchronously and blocks until the value is stored.
     */
    public void setRestMsg(String restMsg) {
        SharedPreferences prefer = getSharedPreferences("settings.data", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString(HeartBeatService.KEY_REST_MSG, restMsg);
        editor.commit();
    }

}
