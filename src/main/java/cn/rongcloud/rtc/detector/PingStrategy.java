/*
 * Contract for timing a host; callers treat a return of -1 as failure.
 */
package cn.rongcloud.rtc.detector;

public interface PingStrategy {
  float ping(String host);
}
