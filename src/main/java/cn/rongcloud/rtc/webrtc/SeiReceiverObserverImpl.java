/*
 * Takes SEI data for a track, gets the user id back from the track id, finds that user's room and
 * passes the data to the room's events listener. The lookup needs a MultiRoomManager set first. A
 * user found in no room falls back to the main room. For the main room, the live-stream virtual
 * user is checked first, then a subscribed stream of that user tagged for SEI. Other rooms get the
 * data directly.
 */
package cn.rongcloud.rtc.webrtc;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCOtherRoomEventsListener;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.center.RCOtherRoomImpl;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.core.SeiReceiverObserver;
import cn.rongcloud.rtc.engine.tools.MultiRoomManager;
import cn.rongcloud.rtc.utils.FinLog;

public class SeiReceiverObserverImpl implements SeiReceiverObserver {

    private final String TAG = "SeiReceiverObserverImpl";
    private MultiRoomManager mMultiRoomManager;
    private RCRTCBaseRoom mBaseRoom;
    private StringBuilder mStringBuilder;

    @Override
    public void onReceiveSei(String trackId, String information) {
        // Example: "user_a_1_video" splits into four parts and the loop keeps all but the last
        // two, building "user_a_". The trailing underscore is then cut, giving "user_a". With
        // fewer than three parts the builder stays empty, and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        String[] split = trackId.split("_");
        if (mStringBuilder == null) {
            mStringBuilder = new StringBuilder();
        } else {
            mStringBuilder.setLength(0);
        }
        //去掉最后两段，剩下的部分即为userId
        for (int i = 0; i < split.length - 2; i++) {
            mStringBuilder.append(split[i]).append("_");
        }
        trackId = mStringBuilder.substring(0, mStringBuilder.length() - 1);

        // The id is parsed even when no manager is set, but nothing is delivered until
        // setMultiRoomManager has been called.
        if (mMultiRoomManager == null) {
            return;
        }
        //按照当前接收流对应的userId先找房间，如果找不到走默认房间
        mBaseRoom = mMultiRoomManager.getBaseRoomElemet().getRoomByUserId(trackId);
        if (mBaseRoom == null) {
            mBaseRoom = mMultiRoomManager.getBaseRoomElemet().getMainRoom();
            // If the user is in no room and the main room is not an RCRTCRoom, the data is
            // dropped. A null main room also ends with no delivery, because neither branch below
            // matches it.
            if (mBaseRoom != null && !(mBaseRoom instanceof  RCRTCRoom)) {
                return;
            }
        }
        //其他房间和主房间在不同的Impl里
        if (mBaseRoom instanceof RCRTCRoom) {
            receiveSEIFromMainRoom((RCRoomImpl) mBaseRoom, trackId, information);
        } else if ((mBaseRoom instanceof RCRTCOtherRoom)) {
            receiveSEIFromOtherRoom((RCOtherRoomImpl)mBaseRoom, trackId, information);
        }
    }

    private void receiveSEIFromOtherRoom(RCOtherRoomImpl mBaseRoom, String trackId, String information) {
        IRCRTCOtherRoomEventsListener eventsListener = mBaseRoom.getEventsListener();
        if (eventsListener == null) {
            return;
        }
        eventsListener.onReceiveSEI(mBaseRoom, trackId, information);
    }

    private void receiveSEIFromMainRoom(RCRoomImpl mBaseRoom, String trackId, String information) {
        IRCRTCRoomEventsListener eventsListener = mBaseRoom.getEventsListener();
        if (eventsListener == null) {
            FinLog.w(TAG, "receiveSEIFromMainRoom: IRCRTCRoomEventsListener is Null");
            return;
        }
        //这里对直播流做特殊处理，使用虚拟用户id进行判断
        RCRTCRemoteUser virtualLiveUser = mBaseRoom.getVirtualLiveUser();
        // The live stream shows up as a virtual remote user, so its SEI goes to
        // onReceiveLiveStreamSEI without a user id.
        if (virtualLiveUser != null && virtualLiveUser.getUserId().equals(trackId)) {
            eventsListener.onReceiveLiveStreamSEI(information);
            return;
        }
        // Delivers at most once: the loop stops at the first subscribed stream whose user id
        // matches and whose tag is "RongCloudSEI". With no match, nothing is reported.
        for (IStreamResource subscribedStream : mBaseRoom.getAllSubscribedStreams()) {
            RCRTCInputStream inputStream = (RCRTCInputStream) subscribedStream;
            //使用userId和StreamTag做匹配
            if (inputStream != null && inputStream.getUserId().equals(trackId)
                    && inputStream.getTag().equals("RongCloudSEI")) {
                eventsListener.onReceiveSEI(trackId, information);
                break;
            }
        }
    }

    public void setMultiRoomManager(MultiRoomManager mMultiRoomManager) {
        this.mMultiRoomManager = mMultiRoomManager;
    }
}
