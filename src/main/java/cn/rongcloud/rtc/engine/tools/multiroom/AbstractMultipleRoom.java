/*
 * Supplies a no-op release that subclasses override to free their own resources.
 */
package cn.rongcloud.rtc.engine.tools.multiroom;

/**
 * Base of the parts MultiRoomManager holds; each frees what it keeps in release.
 */
public abstract class AbstractMultipleRoom {

    public void release() {
    }
}
