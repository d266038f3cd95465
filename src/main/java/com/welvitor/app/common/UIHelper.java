package com.welvitor.app.common;

/**
 * 应用界面帮助类
 */
public class UIHelper extends BusiUIHelper {
}
