// Stand-in for the IM client library's public-service multi-article message (io.rong.imlib.publicservice.message.PublicServiceMultiRichContentMessage), the maker's library, which can't be had here.
package io.rong.imlib.publicservice.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Several public-service articles; the body is kept as received. */
@MessageTag(value = "RC:PSMultiImgTxtMsg", flag = 0)
public class PublicServiceMultiRichContentMessage extends MessageContent {
    private final byte[] data;

    public PublicServiceMultiRichContentMessage(byte[] data) {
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
