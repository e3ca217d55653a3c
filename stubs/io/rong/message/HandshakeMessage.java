// Stand-in for the IM client library's handshake message (io.rong.message.HandshakeMessage), the maker's library, which can't be had here.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** The handshake of an encrypted conversation; the body is kept as received. */
@MessageTag(value = "RC:HsMsg", flag = 0)
public class HandshakeMessage extends MessageContent {
    private final byte[] data;

    public HandshakeMessage(byte[] data) {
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
        // There is no CREATOR field, so unlike the library's class this one cannot be rebuilt from
        // a Parcel.
        dest.writeByteArray(data);
    }
}
