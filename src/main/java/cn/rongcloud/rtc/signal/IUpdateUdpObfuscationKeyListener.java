/*
 * One-method callback that receives the replacement key as a string.
 */
package cn.rongcloud.rtc.signal;

/**
 * Told the new UDP obfuscation key when the media server sends one.
 */
public interface IUpdateUdpObfuscationKeyListener {
    void onUpdate(String udpObfuscationKey);
}
