package com.gallafen.pantongzhuang.test.activity;

import android.app.Activity;

/**
 * 车商界面（测试菜单的入口，只作为跳转目标）
 */
public class CompanyActivity extends Activity {
}
