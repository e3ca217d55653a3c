// Stand-in for the IM client library (io.rong.imlib.model.RTCStatusDate), the maker's library, which can't be had here.
package io.rong.imlib.model;

/** One key/value entry of RTC user data. */
public class RTCStatusDate {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
