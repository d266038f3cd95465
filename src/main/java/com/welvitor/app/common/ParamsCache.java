/*
 * Caches string values by key, keeping recently used entries in memory and writing every entry to
 * a file under cacheRoot. put writes to both places. get checks memory first, then reads the file
 * and promotes the value into memory. Both methods are synchronized on the instance, so reads and
 * writes do not interleave.
 */
package com.welvitor.app.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 系统参数缓存：内存中保留最近使用的maxSize项，全部写入磁盘目录
 */
public class ParamsCache {

	private final File cacheRoot;

	private final Map<String, String> memory;

	/**
	 * @param cacheRoot 磁盘缓存目录
	 * @param diskPolicy 磁盘淘汰策略（为null时磁盘项不淘汰）
	 * @param maxSize 内存缓存项数
	 */
	public ParamsCache(File cacheRoot, Object diskPolicy, final int maxSize) {
		this.cacheRoot = cacheRoot;
		// Passing true makes the map access-ordered, and removeEldestEntry then drops the least
		// recently used entry once size exceeds maxSize. With maxSize 2, putting a, b, then c
		// evicts a from memory, but a's file remains for get.
		this.memory = new LinkedHashMap<String, String>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
				return size() > maxSize;
			}
		};
	}

	public synchronized String get(String key) {
		String value = memory.get(key);
		if (value == null) {
			File file = file(key);
			if (file.isFile()) {
				try {
					FileInputStream in = new FileInputStream(file);
					byte[] data = new byte[(int) file.length()];
					int read = 0;
					while (read < data.length) {
						read += in.read(data, read, data.length - read);
					}
					in.close();
					value = new String(data, "UTF-8");
					memory.put(key, value);
				} catch (IOException e) {
					// A file that cannot be read counts as a miss, and get returns null.
					value = null;
				}
			}
		}
		return value;
	}

	public synchronized void put(String key, String value) {
		memory.put(key, value);
		try {
			cacheRoot.mkdirs();
			FileOutputStream out = new FileOutputStream(file(key));
			out.write(value.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			// 仅保留内存缓存
		}
	}

	/**
	 * URL-encoding keeps keys from forming subdirectories; for example, a/b becomes the file name
	 * a%2Fb.
	 */
	private File file(String key) {
		try {
			return new File(cacheRoot, URLEncoder.encode(key, "UTF-8"));
		} catch (IOException e) {
			return new File(cacheRoot, String.valueOf(key.hashCode()));
		}
	}
}
