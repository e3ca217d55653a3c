// Stand-in for the IM client library (io.rong.imlib.IRongCoreEnum), the maker's library, which can't be had here.
package io.rong.imlib;

import java.util.HashMap;
import java.util.Map;

public class IRongCoreEnum {

    /**
     * An error code of the library or of the RTC server. valueOf keeps any code it is given, so an
     * RTC server code passed through here reaches the SDK unchanged.
     */
    public static final class CoreErrorCode {
        private static final Map<Integer, CoreErrorCode> KNOWN = new HashMap<>();

        public static final CoreErrorCode UNKNOWN = define(-1, "unknown");
        public static final CoreErrorCode RC_NET_CHANNEL_INVALID = define(30001, "connection channel is invalid");
        public static final CoreErrorCode RC_NET_UNAVAILABLE = define(30002, "network unavailable");
        public static final CoreErrorCode RC_MSG_RESP_TIMEOUT = define(30003, "server response timeout");
        public static final CoreErrorCode APP_NOT_CONNECT = define(33001, "not connected");
        public static final CoreErrorCode PARAMETER_ERROR = define(33003, "parameter error");

        public final int code;
        private final String msg;

        private CoreErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        private static CoreErrorCode define(int code, String msg) {
            CoreErrorCode c = new CoreErrorCode(code, msg);
            KNOWN.put(code, c);
            return c;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }

        public static CoreErrorCode valueOf(int code) {
            CoreErrorCode known = KNOWN.get(code);
            return known != null ? known : new CoreErrorCode(code, "error " + code);
        }

        @Override
        public boolean equals(Object o) {
            // valueOf builds new objects for codes it does not know, so codes compare by number
            // here, where the library's enum constants compare by identity.
            return o instanceof CoreErrorCode && ((CoreErrorCode) o).code == code;
        }

        @Override
        public int hashCode() {
            return code;
        }

        @Override
        public String toString() {
            return code + " " + msg;
        }
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT(31004),
        RC_CONNECTION_EXIST(34001);

        private final int value;

        ConnectionErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }
}
