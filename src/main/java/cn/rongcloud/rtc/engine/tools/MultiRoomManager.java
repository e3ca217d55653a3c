/*
 * Holds the multi-room helper elements for one room. The base element is built at once from the
 * room and the room-ID listener. The other four are built only on the first call to their getter,
 * and that same instance is returned afterwards. release frees whichever elements exist at that
 * point.
 */
package cn.rongcloud.rtc.engine.tools;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.engine.tools.multiroom.BaseRoomElement;
import cn.rongcloud.rtc.engine.tools.multiroom.InviteMessageElement;
import cn.rongcloud.rtc.engine.tools.multiroom.InviteNotifyMessageElement;
import cn.rongcloud.rtc.engine.tools.multiroom.InviteTimerElement;
import cn.rongcloud.rtc.engine.tools.multiroom.RoomAttributesElement;

/**
 * <p><b>Description:</b> 多房间模块管理 </p>
 */
public class MultiRoomManager {

    private BaseRoomElement baseRoomElemet;
    private InviteTimerElement inviteTimerElement;
    private InviteNotifyMessageElement inviteNotifyMessageElement;
    private RoomAttributesElement roomAttributesElement;
    private InviteMessageElement inviteMessageElement;

    /**
     * The base element is created eagerly because getRoomAttributesElement builds on it, so it is
     * never null for the other getters.
     */
    public MultiRoomManager(RCRTCBaseRoom room, IRoomIdChangeListener listener) {
        baseRoomElemet = new BaseRoomElement(room, listener);
    }

    public BaseRoomElement getBaseRoomElemet() {
        return baseRoomElemet;
    }

    public InviteTimerElement getInviteTimerElement() {
        if (inviteTimerElement == null) {
            inviteTimerElement = new InviteTimerElement();
        }
        return inviteTimerElement;
    }

    public InviteNotifyMessageElement getInviteNotifyMessageElement() {
        if (inviteNotifyMessageElement == null) {
            inviteNotifyMessageElement = new InviteNotifyMessageElement();
        }
        return inviteNotifyMessageElement;
    }

    /**
     * The attributes element is given the same baseRoomElemet held here, so both work on one base
     * element rather than copies.
     */
    public RoomAttributesElement getRoomAttributesElement() {
        if (roomAttributesElement == null) {
            roomAttributesElement = new RoomAttributesElement(baseRoomElemet);
        }
        return roomAttributesElement;
    }

    public InviteMessageElement getInviteMessageElement() {
        if (inviteMessageElement == null) {
            inviteMessageElement = new InviteMessageElement();
        }
        return inviteMessageElement;
    }

    /**
     * Elements never fetched are still null and are skipped. The fields are not cleared, so a
     * getter called after release returns the already released instance and does not build a new
     * one.
     */
    public void release() {
        if (null != baseRoomElemet) {
            baseRoomElemet.release();
        }
        if (null != inviteTimerElement) {
            inviteTimerElement.release();
        }
        if (null != inviteNotifyMessageElement) {
            inviteNotifyMessageElement.release();
        }
        if (null != roomAttributesElement) {
            roomAttributesElement.release();
        }
        if (null != inviteMessageElement) {
            inviteMessageElement.release();
        }
    }
}
