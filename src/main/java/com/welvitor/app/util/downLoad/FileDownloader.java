/*
 * Downloads one URL in parallel byte ranges into a single file. The constructor sends a HEAD
 * request to learn the size and takes the file name from the URL's last path segment. download
 * then presizes the file, starts one thread per block, waits for all of them and rethrows the
 * first error. All threads add to the shared downloadSize under this object's lock, which also
 * serializes the listener calls.
 */
package com.welvitor.app.util.downLoad;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 多线程文件下载：文件按线程数分块，各线程以Range请求下载自己的一块写入同一文件
 */
public class FileDownloader {

	private final URL url;
	private final File saveFile;
	private final int threadNum;
	private final int fileSize;
	private int downloadSize;

	public FileDownloader(Context context, String downloadUrl, File fileSaveDir, int threadNum) throws IOException {
		this.url = new URL(downloadUrl);
		// A zero or negative thread count becomes one thread.
		this.threadNum = Math.max(threadNum, 1);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("HEAD");
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("服务器响应错误: " + conn.getResponseCode());
		}
		this.fileSize = conn.getContentLength();
		conn.disconnect();
		if (fileSize <= 0) {
			throw new IOException("无法获取文件大小");
		}
		fileSaveDir.mkdirs();
		String path = url.getPath();
		// The name is the text after the last slash of the path, so /files/app.apk saves as
		// app.apk; getPath excludes any query string.
		this.saveFile = new File(fileSaveDir, path.substring(path.lastIndexOf('/') + 1));
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * 下载文件，返回已下载的字节数；每写入一段即回报进度
	 */
	public int download(final DownloadProgressListener listener) throws Exception {
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		file.setLength(fileSize);
		file.close();
		// Ceiling division, so the blocks cover every byte: 10 bytes over 3 threads gives a block
		// of 4 and the ranges 0-3, 4-7 and 8-9.
		final int block = (fileSize + threadNum - 1) / threadNum;
		final List<Exception> errors = new ArrayList<Exception>();
		List<Thread> threads = new ArrayList<Thread>();
		// The second condition drops threads whose block would start past the end; for example, 3
		// bytes over 5 threads gives a block of 1 and only 3 threads.
		for (int i = 0; i < threadNum && i * block < fileSize; i++) {
			final int start = i * block;
			// HTTP range ends are inclusive, hence the minus one.
			final int end = Math.min(start + block, fileSize) - 1;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						downloadBlock(start, end, listener);
					} catch (Exception e) {
						// Several threads may fail at once, so the shared list is guarded by its
						// own lock.
						synchronized (errors) {
							errors.add(e);
						}
					}
				}
			});
			threads.add(thread);
			thread.start();
		}
		for (Thread thread : threads) {
			// Waits for every thread before checking errors, so no thread is still writing when
			// download returns or throws.
			thread.join();
		}
		if (!errors.isEmpty()) {
			throw errors.get(0);
		}
		return downloadSize;
	}

	private void downloadBlock(int start, int end, DownloadProgressListener listener) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
		// A plain 200 reply would carry the whole file rather than this block, so any status other
		// than 206 fails the block.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
			throw new IOException("服务器不支持分段下载: " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		// Each thread opens its own RandomAccessFile handle, so the threads' seeks do not
		// interfere with each other.
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		file.seek(start);
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0;) {
			file.write(buffer, 0, n);
			// Locks the downloader, so the running total and the listener see each increment
			// exactly once and in order.
			synchronized (this) {
				downloadSize += n;
				listener.onDownloadSize(downloadSize);
			}
		}
		file.close();
		in.close();
	}
}
