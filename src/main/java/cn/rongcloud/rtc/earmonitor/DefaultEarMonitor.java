/*
 * Fallback ear monitor that maps enable and disable to AudioDeviceManager echo on and off and
 * passes volume through. It always reports itself supported, isEnabled always returns false, and
 * init, reclaim and destroy do nothing.
 */
package cn.rongcloud.rtc.earmonitor;

import android.content.Context;

import cn.rongcloud.rtc.module.AudioDeviceManager;

public class DefaultEarMonitor implements EarMonitor {

    private AudioDeviceManager audioDeviceManager;

    public DefaultEarMonitor(AudioDeviceManager audioDeviceManager) {
        this.audioDeviceManager = audioDeviceManager;
    }

    @Override
    public String toString() {
        return "DefaultEarMonitor";
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void reclaim() {
    }

    @Override
    public void disable() {
        audioDeviceManager.setEcho(false);
    }

    @Override
    public int enable() {
        // Always returns 0, which EarMonitorManager treats as success.
        audioDeviceManager.setEcho(true);
        return 0;
    }

    @Override
    public void adjustVolume(int volume) {
        audioDeviceManager.adjustVolume(volume);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void destroy() {
    }
}
