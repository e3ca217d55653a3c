// Stand-in for the IM client library (io.rong.imlib.model.Message), the maker's library, which can't be had here.
package io.rong.imlib.model;

/** A sent or received message: where it belongs, who sent it, when, and its content. */
public class Message {

    /**
     * The library's READ status is missing, as is the int value that each status carries there.
     */
    public enum SentStatus {
        SENDING,
        FAILED,
        SENT,
        RECEIVED,
        CANCELED
    }


    /**
     * There are fewer fields than in the library's Message, which also keeps a local message id, a
     * received status and extra, and is Parcelable.
     */
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private String objectName;
    private MessageContent content;
    private long sentTime;
    private String uId;
    private SentStatus sentStatus;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    @Override
    public String toString() {
        return "Message{" + conversationType + ":" + targetId + ", from=" + senderUserId + ", " + objectName
                + ", uid=" + uId + ", sentTime=" + sentTime + "}";
    }
}
