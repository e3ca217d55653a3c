/*
 * Single-method callback; the caller decides when syncActions runs.
 */
package cn.rongcloud.rtc.base;

/**
 * 在音频场景切换过程中同步执行的操作
 */
public interface RCRTCSyncCallBack {

    void syncActions();
}
