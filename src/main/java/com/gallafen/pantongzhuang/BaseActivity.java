package com.gallafen.pantongzhuang;

import android.app.Activity;

/**
 * 项目的Activity基类
 */
public class BaseActivity extends Activity {
}
