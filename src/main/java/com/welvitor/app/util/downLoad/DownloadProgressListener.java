package com.welvitor.app.util.downLoad;

//回调接口,下载进度监听接口
public interface DownloadProgressListener {

    /**
     * 该方法为实现当前接口的Activity中的实现，代码由自己决定
     * @param size
     */
    public  void onDownloadSize(int size);
}
