// Stand-in for the IM client library's UnknownMessage (io.rong.imlib.model.UnknownMessage), the maker's library, which can't be had here.
package io.rong.imlib.model;

import android.os.Parcel;

/** Content of a received message whose type no registered class takes; keeps the raw body. */
public class UnknownMessage extends MessageContent {
    private final byte[] data;

    public UnknownMessage(byte[] data) {
        super(data);
        this.data = data == null ? new byte[0] : data;
    }

    @Override
    public byte[] encode() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There is no CREATOR field, so unlike the library's UnknownMessage this one cannot be
        // rebuilt from a Parcel.
        dest.writeByteArray(data);
    }
}
