// Stand-in for the IM client library (io.rong.imlib.model.MessageContent), the maker's library, which can't be had here.
package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * Body of a message. A subclass names its type with @MessageTag and has a constructor taking the
 * bytes that its encode() gives, by which the receiving side rebuilds it.
 */
public abstract class MessageContent implements Parcelable {

    /**
     * The library's user info and mention info, which content carries there, are missing.
     */
    protected MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    /** Extra text of the content; types that carry one override this. */
    public String getExtra() {
        return null;
    }
}
