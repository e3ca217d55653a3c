/*
 * Starts the IM layer once per process by handing the application to IMManager.init when it is
 * created.
 */
package cn.rongcloud.imchat;

import android.app.Application;

import cn.rongcloud.imchat.im.IMManager;

/**
 * 应用入口：启动时初始化 IM
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        IMManager.getInstance().init(this);
    }
}
