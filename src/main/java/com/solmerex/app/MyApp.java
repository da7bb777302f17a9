/*
 * Application subclass that, at process start, initialises the toast helper, the multi-language
 * helper and the OkGo HTTP client in that order, each with the application context.
 */
package com.solmerex.app;

import android.app.Application;

import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.solmerex.languagelib.MultiLanguageUtil;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 吐司工具类
        ToastUtils.init(this);
        MultiLanguageUtil.init(this);

        OkGo.getInstance().init(this);
    }
}
