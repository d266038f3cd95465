/*
 * Hands encryption to BaseEBizDB.encryptString, so its results match the database layer's
 * encryption.
 */
package com.welvitor.app.util;

import com.welvitor.app.db.BaseEBizDB;

/**
 * 密码加密：与本地数据库相同的DES加密，记住的密码可以解密还原
 */
public class CryptUtils {

	public static String encryptString(String clearText) {
		return BaseEBizDB.encryptString(clearText);
	}
}
