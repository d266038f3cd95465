/*
 * Removes list entries whose system id matches, using the iterator so the list can be changed
 * during the scan.
 */
package com.welvitor.app.util;

import com.welvitor.app.bean.base.SysInfo;

import java.util.Iterator;
import java.util.List;

/**
 * 列表工具
 */
public class ListUtil {

	/**
	 * 删除列表中系统编号与sys相同的系统，返回是否删除
	 */
	public static boolean removeObjectBysysId(List<SysInfo> list, SysInfo sys) {
		boolean removed = false;
		for (Iterator<SysInfo> it = list.iterator(); it.hasNext();) {
			// Every match is removed, not only the first; equals is called on each list element's
			// id, so a null id in the list throws NullPointerException.
			if (it.next().getSysId().equals(sys.getSysId())) {
				it.remove();
				removed = true;
			}
		}
		return removed;
	}
}
