/*
 * A single hook; each implementing stream decides what resetStream clears.
 */
package cn.rongcloud.rtc.center.stream;

/**
 * The engine's default streams (mic, camera, screen share), reset when the user leaves a room.
 */
public interface RCDefaultStream {

    void resetStream();
}
