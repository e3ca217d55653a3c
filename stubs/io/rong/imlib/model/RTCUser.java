// Stand-in for the IM client library (io.rong.imlib.model.RTCUser), the maker's library, which can't be had here.
package io.rong.imlib.model;

import java.util.HashMap;
import java.util.Map;

/** A member of an RTC room and its user data (published resources, attributes). */
public class RTCUser {
    private String uid;
    private HashMap<String, String> data;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public HashMap<String, String> getData() {
        return data;
    }

    /** Keeps the caller's map when it is a HashMap, so later puts into it are seen. */
    public void setData(Map<String, String> data) {
        if (data == null || data instanceof HashMap) {
            this.data = (HashMap<String, String>) data;
        } else {
            this.data = new HashMap<>(data);
        }
    }

    @Override
    public String toString() {
        return "RTCUser{uid=" + uid + ", data=" + data + "}";
    }
}
