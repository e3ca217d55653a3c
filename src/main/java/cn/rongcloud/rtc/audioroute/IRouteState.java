/*
 * Lets the route manager start, stop and switch any audio route through one set of calls, without
 * knowing which route is current.
 */
package cn.rongcloud.rtc.audioroute;

/**
 * One route of the audio route state machine (idle, wired headset, bluetooth headset).
 */
interface IRouteState {

    void setSpeakerphoneOn(boolean on);

    /** Applies this route to the device when it becomes current. */
    void recoverState();

    /** Releases what this route holds when another route takes over. */
    void cancelState();

    RCAudioRouteType getType();

    /** Starts the bluetooth SCO link for this route. */
    void start();

    /** Stops the bluetooth SCO link for this route. */
    void stop();
}
