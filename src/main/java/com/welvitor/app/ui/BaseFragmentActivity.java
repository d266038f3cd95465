package com.welvitor.app.ui;

/**
 * 带Fragment的界面基类
 */
public class BaseFragmentActivity extends BaseActivity {
}
