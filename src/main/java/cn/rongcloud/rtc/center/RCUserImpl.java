/*
 * Sets the user id and extra once, in the constructor; subclasses inherit getUserId for RCRTCUser
 * and getExtra, and neither value can change afterwards.
 */
package cn.rongcloud.rtc.center;

import cn.rongcloud.rtc.api.RCRTCUser;

/**
 * What the local and the remote user share: the user id and the extra data the user joined with.
 */
public abstract class RCUserImpl implements RCRTCUser {
    private final String userId;
    private final String extra;

    public RCUserImpl(String userId, String extra) {
        this.userId = userId;
        this.extra = extra;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public String getExtra() {
        return extra;
    }
}
