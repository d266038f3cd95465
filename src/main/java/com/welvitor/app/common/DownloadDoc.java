/*
 * Asks the user to confirm a document download, then fetches the URL on a background thread into a
 * folder on external storage while a dialog shows progress. showDownloadDialog stores the context,
 * file name and URL in fields. Confirming calls showDownloadProgress, which builds the progress
 * dialog and starts the worker thread. The worker picks a name that does not clash with existing
 * files and writes into a ".tmp" file beside it. It reports progress and outcomes by sending
 * message codes to mHandler, which updates or dismisses the dialogs and shows alerts. The UI and
 * the worker share state through fields such as progress, the size strings and stopFlag, and
 * getDownloadDoc hands out one shared instance.
 */
package com.welvitor.app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitor.app.BaseConstants;
import com.welvitor.app.bean.base.AppIntegrApp;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app_yw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadDoc {

    private static final String TAG = "DownloadDoc";
    /* 下载中 */
    private static final int DOWNLOAD_REFRESHING = 1;
    /* 下载结束 */
    private static final int DOWNLOAD_DONE = 2;
    private String apkDownloadUrl = "";
    private String apkFileName = "";
    private Dialog downloadDialog;
    private String downloadMsg;
    
    private ProgressBar mProgress;
    private TextView mProgressText;

    private Dialog downloadProgress;
    
    /* 记录进度条数量 */
    private int progress;
    /* 是否取消下载 */
    private boolean stopFlag;
    private Context mContext;
    
    /* 下载保存路径 */
    private String savePath = "";
    /**
     * Final target path; the worker first sets it from the plain name and then replaces it with
     * the result of getFileName.
     */
    private String apkFilePath = "";
    private String tmpFilePath = "";
    /**
     * Sizes formatted like "1.50MB"; the worker writes them and the handler shows them as
     * "downloaded/total".
     */
    private String tmpFileSize;
    private String apkFileSize;

	private static final String APK_SUFFIX = ".apk";
	private static final String TEMP_SUFFIX = ".tmp";

	private static final int DOWNLOAD_NO_SDCARD = 0;
	private static final int DOWNLOAD_NOT_FOUND = 3;
	
	private static final int DOWNLOAD_UNKNOWN_ERROR = 4;
	/**
	 * Single instance created lazily by getDownloadDoc.
	 */
	private static DownloadDoc downloadDoc;
	
	private Thread downloadThread;
	private AppIntegrApp integrApp;
	
	/**
	 * A Handler built with no arguments is bound to the looper of the thread that creates this
	 * object, so messages sent from the worker run there and can touch the dialogs. Codes 0, 3 and
	 * 4 each close both dialogs and show an alert built from a matching string resource.
	 */
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWNLOAD_REFRESHING:
                // 设置进度条
                mProgress.setProgress(progress);
                mProgressText.setText(new StringBuilder(String.valueOf(tmpFileSize)).append("/").append(apkFileSize).toString());
                break;
            case DOWNLOAD_DONE:
                // 关闭下载进度对话框
                downloadProgress.dismiss();
                // 隐藏当前对话框
                downloadDialog.dismiss();
                // apkFileName may have been changed by getFileName by now, so the toast shows the
                // numbered name, e.g. "a(1).doc".
                Toast.makeText(mContext, "下载完成："+"/ebzi/apks/"+apkFileName, Toast.LENGTH_LONG).show();
                break;
			case DOWNLOAD_NO_SDCARD:
				 downloadProgress.dismiss();
				 downloadDialog.dismiss();
	             DialogFactory mdf = new DialogFactory();
	             mdf.createAlertDialog(mContext, "提示",mContext.getString(R.string.unable_to_install_and_check_sdcard), "确定").show();;
	             break;
			case DOWNLOAD_NOT_FOUND:
				downloadProgress.dismiss();
				downloadDialog.dismiss();
				mdf = new DialogFactory();
				mdf.createAlertDialog(mContext, "提示",mContext.getString(R.string.remote_file_not_found), "确定").show();;
				break;		
            case DOWNLOAD_UNKNOWN_ERROR:
            	downloadProgress.dismiss();
            	downloadDialog.dismiss();
            	mdf = new DialogFactory();
            	mdf.createAlertDialog(mContext, "提示",mContext.getString(R.string.remote_server_unknown_error), "确定").show();;
				break;
			default:
                break;
            }
        };
    };
	/**
	 * Clears stopFlag on every call, so a cancel from an earlier download does not stop the next
	 * one on the shared instance.
	 */
	public static DownloadDoc getDownloadDoc() {
		if(downloadDoc==null){
			downloadDoc=new DownloadDoc();
		}
		downloadDoc.stopFlag=false;
		return downloadDoc;
	}
    /**
     * 外部接口让主Activity调用
     * @param context
     * @param fileName
     * @param url
     */
    public void showDownloadDialog(Context context, String fileName,String url) {
        // The worker thread reads these fields later, so a second call before a download finishes
        // changes what that download reports.
        mContext = context;
        apkFileName = fileName;
        apkDownloadUrl = url;
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.download_doc);
        downloadMsg = String.format(context.getResources().getString(R.string.confirm_to_download_app), fileName);
        builder.setMessage(downloadMsg);
        // 下载
        builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 显示正在下载对话框
                showDownloadProgress();
            }
        });
        // 取消
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Kept in a field so the handler can dismiss it again when the download ends or fails.
        downloadDialog = builder.create();
        downloadDialog.show();
    }

    /**
     * 现在正在下载的对话框
     */
    public void showDownloadProgress() {
    	// 构造软件下载对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.downloading_apk);
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.download_progress, null);
        mProgress = (ProgressBar)v.findViewById(R.id.download_progress);
        mProgressText = (TextView)v.findViewById(R.id.download_progress_text);
        builder.setView(v);
        // 取消下载
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 设置取消状态
                stopFlag = true;
            }
        });
        
        // Back-key cancellation stops the download just like the Cancel button;
        // setCanceledOnTouchOutside(false) below keeps taps outside the dialog from cancelling it.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
                // 设置取消状态
                stopFlag = true;
			}
        	
        });
        downloadProgress = builder.create();
        downloadProgress.setCanceledOnTouchOutside(false);
        downloadProgress.show();
        // 下载文件
        downloadApk();
    }
    
    /*
     * 获取目标文件夹下的文件名,如果重名,则自动命名否则即源文件
     * 
     */
    public String getFileName(String filePath,String fileName)
    {
    	// The plain name is tried first, and a number is added only while the candidate already
    	// exists.
    	String docfile = filePath+fileName;
    	// A name without a dot gets its number at the end: "readme" becomes "readme(1)".
    	int dot = fileName.indexOf(".") < 0 ? fileName.length() : fileName.indexOf(".");
    	
    	int i=1;
    	boolean ishave=true;
    	
    	while(ishave){
    		File apkFile = new File(docfile);
			if(apkFile.exists())
			{
				// Splits at the first dot. An existing "a.doc" becomes "a(1).doc", then
				// "a(2).doc", and "a.b.doc" becomes "a(1).b.doc".
				docfile=filePath+fileName.subSequence(0, dot) + "(" + i + ")" + fileName.subSequence(dot,fileName.length());
				// Also rewrites the shared apkFileName, so the completion toast names the file
				// actually written.
				apkFileName=fileName.subSequence(0, dot) + "(" + i + ")" + fileName.subSequence(dot,fileName.length()) + "";
				i++;
				continue;
			}
			else
			{
				ishave=false;
			}
    	}
    	
    	return docfile;
    }

    /**
     * 下载文件
     */
    private void downloadApk() {
        // Each download runs on its own new thread.
        downloadThread = new Thread(mdownApkRunnable);
        downloadThread.start();
    }

    private Runnable mdownApkRunnable = new Runnable() {
        public void run() {
            try {
                long startTime = System.currentTimeMillis();
                
                //原文件名
                String downloadFileName = apkFileName;
                String tmpDownloadFileName = apkFileName;
                
                
                // 1.判断SD卡是否存在
                String sdStatus = Environment.getExternalStorageState();
                if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    // 2.获取保存路径
                    savePath = BaseConstants.BaseFolder.DOC_FOLDER;
                    File file=new File(savePath);
                    if(!file.exists()){
                    	file.mkdirs();//创建文件夹
                    }
                    
                    apkFilePath = savePath + downloadFileName;
                    tmpFilePath = savePath + tmpDownloadFileName;
                }
                
                // apkFilePath is assigned above only when storage is mounted; if it still holds
                // its initial empty value, the worker reports DOWNLOAD_NO_SDCARD and stops.
                if(null == apkFilePath || apkFilePath == ""){
                	mHandler.sendEmptyMessage(DOWNLOAD_NO_SDCARD);
                	return;
                }
                
                
                //获取目标文件夹下的文件名
                apkFilePath = getFileName(savePath,downloadFileName);
                // The download goes to a ".tmp" file that is renamed only once it is complete.
                tmpFilePath = apkFilePath + TEMP_SUFFIX;
                
                // Stops before any file is created if the chosen name resolves outside savePath,
                // for example a name containing "../".
                if(!isInsideFolder(savePath, apkFilePath)){
                	mHandler.sendEmptyMessage(DOWNLOAD_UNKNOWN_ERROR);
                	return;
                }
                
                //3.开始下载文件 创建文件的第一步
                File apkFile = new File(apkFilePath);
                File tmpFile = new File(tmpFilePath);
                
                // The temporary file is opened before connecting, so it exists even when the
                // server answers 404 or another error.
                FileOutputStream fos = new FileOutputStream(tmpFile);
                // Opening the URL happens on this worker thread; a malformed URL or a connection
                // failure ends in the catch blocks below as an unknown error.
                HttpURLConnection conn = (HttpURLConnection)new URL(apkDownloadUrl).openConnection();
                conn.connect();
                
                int responseCode = conn.getResponseCode();
                // On 404 or any other code except 200, nothing is read, and the empty ".tmp" file
                // opened above is still left after fos.close.
                if(HttpURLConnection.HTTP_NOT_FOUND == responseCode){
                	mHandler.sendEmptyMessage(DOWNLOAD_NOT_FOUND);
                }else if(HttpURLConnection.HTTP_OK== responseCode){
                	// getContentLength returns -1 when the server sends no length, so the total
                	// size and percentage only mean something when a length is sent.
                	int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    DecimalFormat df = new DecimalFormat("0.00");
                    
                    // Example: 3,145,728 bytes gives 3145728 / 1024 / 1024 = 3.0, formatted as
                    // "3.00MB".
                    apkFileSize = new StringBuilder(df.format((float) length / 1024 / 1024)).append("MB").toString();
                    
                    int count = 0;
                    // Reads up to 1024 bytes at a time, and each read sends one refresh message.
                    byte[] buf = new byte[1024];
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        tmpFileSize = new StringBuilder(df.format((float) count / 1024 / 1024)).append("MB").toString();
                        
                        // Example: 1,048,576 of 2,097,152 bytes read gives (1048576 / 2097152) *
                        // 100 = 50.
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWNLOAD_REFRESHING);
                        // read returns -1 only at end of stream. Only then is the file renamed and
                        // DOWNLOAD_DONE sent, and a failed rename sends nothing. A cancel leaves
                        // the loop without either step and keeps the partial ".tmp" file.
                        if (numread <= 0) {
                            // 下载完成后重命名文件并通知
                            if(tmpFile.renameTo(apkFile))
                            	mHandler.sendEmptyMessage(DOWNLOAD_DONE);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!stopFlag);// 点击取消停止下载
                    
                    is.close();
                }else{
                	mHandler.sendEmptyMessage(DOWNLOAD_UNKNOWN_ERROR);
                }
                // Closed after every response code, whether or not the body was read.
                fos.close();
                conn.disconnect();
               
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Any failure up to this point, including opening the temporary file,
                // canonicalising the paths or reading the stream, ends here with an unknown-error
                // alert.
                mHandler.sendEmptyMessage(DOWNLOAD_UNKNOWN_ERROR);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_UNKNOWN_ERROR);
            }
        }
    };

    /**
     * Canonical paths resolve "." and "..", and the separator appended to the base keeps sibling
     * folders out. With folder "/sd/docs" the prefix is "/sd/docs/": "/sd/docs/a.doc" passes,
     * "/sd/docs2/a.doc" fails, and "/sd/docs/../x.doc" becomes "/sd/x.doc" and fails.
     */
    private boolean isInsideFolder(String folder, String path) throws IOException {
        String base = new File(folder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * 安装APK文件
     */
    private void installApk() {
        // Returns without doing anything when no file exists at apkFilePath; otherwise it asks the
        // system to open the file as an APK package through a file URI.
        File apkfile = new File(apkFilePath);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }
}
