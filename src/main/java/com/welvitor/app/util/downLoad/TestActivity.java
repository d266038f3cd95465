/*
 * Downloads a file on a worker thread and mirrors its progress in an on-screen ProgressBar and a
 * custom notification. The worker reaches the UI only through handler messages. A what 1 message
 * carries the size reached under the "size" key, and a what -1 message carries an exception
 * message. Each progress message becomes a percentage passed to showNotification, which rebuilds
 * the notification under one fixed id.
 */
package com.welvitor.app.util.downLoad;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitor.app.ui.base.MainActivity;
import com.welvitor.app_yw.R;

import java.io.File;

public class TestActivity extends Activity{

	private EditText downloadpathText;
	private TextView resultView;
	private ProgressBar progressBar;
	private TextView txt_title;
	private TextView txt_context;
	private NotificationManager nm;
	private Notification notification;
	private int notification_id = 11111222;

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread, where
	 * views and toasts may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					progressBar.setProgress(msg.getData().getInt("size"));
					// The percentage comes from the bar's own progress and max: with max 2000 and
					// progress 500 the ratio is 0.25, giving 25.
					float num = (float) progressBar.getProgress()
							/ (float) progressBar.getMax();
					int result = (int) (num * 100); // 举例的进度

					showNotification("/home/aa.jpg", result);

					break;
				case -1:
					Toast.makeText(TestActivity.this, "\u6d93\u5b2d\u6d47\u6fb6\u8fab\u89e6:" + msg.obj, Toast.LENGTH_LONG)
							.show();
					break;
			}
			;
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	private void download(final String path, final File savedir) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					FileDownloader loader = new FileDownloader(TestActivity.this, path, savedir, 3);
					progressBar.setMax(loader.getFileSize());// 设置进度条的最大刻度为文件的长度
					loader.download(new DownloadProgressListener() {
						@Override
						public void onDownloadSize(int size) {
							Message msg = new Message();
							msg.what = 1;
							msg.getData().putInt("size", size);
							handler.sendMessage(msg);
						}
					});
				} catch (Exception e) {
					// Any failure, including one in the FileDownloader constructor, ends the
					// download and is reported through a what -1 message.
					Message mes = Message.obtain();
					mes.what = -1;
					mes.obj = e.getMessage();
					handler.sendMessage(mes);
				}
			}
		}).start();
	}

	/**
	 * 显示下载进度通知
	 * @param content 通知中显示的内容
	 * @param progressCount 下载进度
	 */
	public void showNotification(String content, int progressCount) {
		nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		//定义一个通知栏的 Notification
		//1.图片 2.标题 3.时间
		notification = new Notification(R.drawable.ic_launcher, "\u9365\u70ac\u7223\u6748\u572d\u6b91\u93c2\u56e7\u74e7", System.currentTimeMillis());

		//定义通知栏展现内容信息的 RemoteViews
		RemoteViews rtView = new RemoteViews(getPackageName(),R.layout.notification);

		// Values 0 to 99 show the in-progress title. Anything else, including 100 or a negative
		// number, shows the finished title with the bar forced to 100.
		if(progressCount > -1 && progressCount <100){
			rtView.setTextViewText(R.id.txt_title,"\u59dd\uff45\u6e6a\u6d93\u5b2d\u6d47\u6d93\ufffd...");
		}else{
			rtView.setTextViewText(R.id.txt_title,"\u6d93\u5b2d\u6d47\u7039\u5c7e\u579a");
			progressCount = 100; //确保该值是100; 保证一直显示完成；
		}
		rtView.setTextViewText(R.id.txt_context, content);
		//为Notification的contentView属性赋值
		notification.contentView = rtView;

		//PendingIntent 延期意图
		notification.contentView.setProgressBar(R.id.pb, 100, progressCount,false);
		Intent notificationIntent = new Intent(this, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				0, notificationIntent,
				0);
		notification.contentIntent = contentIntent;
		// Posting under the same id each time replaces the earlier notification instead of
		// stacking new ones, and tapping it opens MainActivity.
		nm.notify(notification_id,notification);
	}
}
