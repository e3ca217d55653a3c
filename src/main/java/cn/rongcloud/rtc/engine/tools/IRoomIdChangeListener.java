/*
 * Declares a one-method listener that receives an array of room ids.
 */
package cn.rongcloud.rtc.engine.tools;

/**
 * Told the ids of all rooms the user is in (main room first) whenever that set changes.
 */
public interface IRoomIdChangeListener {
    void onNotify(String[] roomIds);
}
