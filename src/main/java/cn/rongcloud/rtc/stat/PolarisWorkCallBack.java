/*
 * Single-method callback for signalling that a piece of work has finished.
 */
package cn.rongcloud.rtc.stat;

public interface PolarisWorkCallBack {
  void complete();
}
