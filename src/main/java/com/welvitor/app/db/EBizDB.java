/*
 * Concrete data-access class that adds nothing to BaseEBizDB beyond passing the context to its
 * constructor.
 */
package com.welvitor.app.db;

import android.content.Context;

/**
 * 客户端业务数据访问
 */
public class EBizDB extends BaseEBizDB {

	public EBizDB(Context ctx) {
		super(ctx);
	}
}
