// Stand-in for the IM client library (io.rong.imlib.IRongCoreRTCCallback), the maker's library, which can't be had here.
package io.rong.imlib;

import io.rong.imlib.model.RTCUser;

import java.util.List;

public class IRongCoreRTCCallback {

    public interface IRTCJoinRoomCallbackEx<T> {
        void onSuccess(List<RTCUser> users, T data);

        void onError(IRongCoreEnum.CoreErrorCode errorCode);
    }
}
