/*
 * Result callback for switching role: success passes the RTC users and two maps, and failure
 * passes a core error code.
 */
package cn.rongcloud.rtc.signal;

import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.model.RTCUser;

import java.util.List;
import java.util.Map;

public interface IRTCSwitchRoleCallback {
    void onSuccess(List<RTCUser> rtcUsers, Map<String, Object> map, Map<String, String> tagInfoMap);

    void onError(IRongCoreEnum.CoreErrorCode error);
}
