// Stand-in for the IM client library's real-time location start message (io.rong.imlib.location.message.RealTimeLocationStartMessage), the maker's library, which can't be had here.
package io.rong.imlib.location.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Starts a real-time location share; the body is kept as received. */
@MessageTag(value = "RC:RLStart", flag = 0)
public class RealTimeLocationStartMessage extends MessageContent {
    private final byte[] data;

    public RealTimeLocationStartMessage(byte[] data) {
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
        // There is no CREATOR field, so unlike the library's class this one cannot be read back
        // from a Parcel.
        dest.writeByteArray(data);
    }
}
