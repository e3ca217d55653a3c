// Stand-in for the IM client library's older client facade (io.rong.imlib.RongIMClient), the maker's library, which can't be had here.
package io.rong.imlib;

/** The older facade over the same connection as RongCoreClient. */
public class RongIMClient {
    private static final RongIMClient sInstance = new RongIMClient();

    public static RongIMClient getInstance() {
        return sInstance;
    }

    /** Local clock minus server clock: the server stand-in runs in this process, on the same clock. */
    public long getDeltaTime() {
        return 0;
    }

    public interface ConnectionStatusListener extends IRongCoreListener.ConnectionStatusListener {
    }

    /**
     * Only two codes, whereas the library's ErrorCode lists many more.
     */
    public enum ErrorCode {
        UNKNOWN(-1),
        RC_NET_UNAVAILABLE(30002);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }
}
