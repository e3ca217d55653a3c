/*
 * Defines an immutable protocol-buffer message for a status snapshot, together with its mutable
 * Builder and a read-only interface that both implement. The snapshot holds times, a bit rate, CPU
 * figures, several network strings, an RTT integer and a repeated list of
 * RcRtcPbStreamInfo.RCRTCPBStreamInfo entries. A static initializer builds the schema descriptor
 * from an embedded serialized form, with the stream-info descriptor as a dependency, and wires a
 * reflection accessor table to it. Bytes come in through PARSER, whose constructor walks wire tags
 * and sets one presence bit per singular field; getSerializedSize and writeTo send out only the
 * fields whose bit is set. Builders collect values through setters or mergeFrom and produce
 * messages in buildPartial, which copies the presence bits and, when no nested stream builder is
 * active, shares the stream list through an unmodifiable view instead of copying it.
 */
package cn.rongcloud.rtc.proto;

import cn.rongcloud.rtc.protobuf.AbstractParser;
import cn.rongcloud.rtc.protobuf.ByteString;
import cn.rongcloud.rtc.protobuf.CodedInputStream;
import cn.rongcloud.rtc.protobuf.CodedOutputStream;
import cn.rongcloud.rtc.protobuf.Descriptors;
import cn.rongcloud.rtc.protobuf.ExtensionRegistry;
import cn.rongcloud.rtc.protobuf.ExtensionRegistryLite;
import cn.rongcloud.rtc.protobuf.GeneratedMessage;
import cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException;
import cn.rongcloud.rtc.protobuf.Message;
import cn.rongcloud.rtc.protobuf.MessageLite;
import cn.rongcloud.rtc.protobuf.MessageOrBuilder;
import cn.rongcloud.rtc.protobuf.Parser;
import cn.rongcloud.rtc.protobuf.RepeatedFieldBuilder;
import cn.rongcloud.rtc.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the descriptor state and the nested message, builder and interface types. It has only
 * static members and a private constructor, so it is not meant to be instantiated.
 */
public final class RcRtcPbStatusInfo {

    /**
     * Descriptor of the one message type, filled by the assigner callback in the static
     * initializer. The nested getDescriptor methods return this field, so they give null if read
     * before that initializer has run.
     */
    private static Descriptors.Descriptor internal_static_RCRTCPBStatusInfo_descriptor;
    /**
     * Reflection table pairing descriptor fields with accessor methods. It is built once in the
     * assigner and lazily resolved through ensureFieldAccessorsInitialized on first reflective
     * use.
     */
    private static GeneratedMessage.FieldAccessorTable
            internal_static_RCRTCPBStatusInfo_fieldAccessorTable;

    /**
     * Returns the file-level descriptor stored by the assigner. The nested classes expose the
     * per-message descriptor instead, and other schemas that import this one would receive this
     * file descriptor as a dependency.
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Set exactly once, inside the assigner callback, when internalBuildGeneratedFileFrom hands
     * over the linked root descriptor.
     */
    private static Descriptors.FileDescriptor descriptor;

    static {
        // The concatenated literals form one serialized schema that internalBuildGeneratedFileFrom
        // parses. The field numbers and wire types the parser and writer below hard-code must
        // agree with it, so the two can only change together.
        String[] descriptorData = {
                "\n\033rc_rtc_pb_status_info.proto\032\033rc_rtc_pb_stream_info.proto\"\322\002" +
                        "\n\021RCRTCPBStatusInfo\022\020\n\010joinTime\030\001 \001(\003\022\023\n\013" +
                        "receiveTime\030\002 \001(\003\022\024\n\014totalBitRate\030\003 \001(\003" +
                        "\022\023\n\013appCPUUsage\030\004 \001(\002\022\026\n\016systemCPUUsage\030" +
                        "\005 \001(\002\022\032\n\022systemCPUFrequency\030\006 \001(\002\022\025\n\rnet" +
                        "workStatus\030\007 \001(\t\022\030\n\020googleRTTNetwork\030\010 \001" +
                        "(\005\022\021\n\tipAddress\030\t \001(\t\022\033\n\023useReceiveBroad" +
                        "Band\030\n \001(\t\022\030\n\020useSendBroadBand\030\013 \001(\t\022\027\n\017" +
                        "packetLossCount\030\014 \001(\t\022#\n\007streams\030\r \003(\0132\022" +
                        ".RCRTCPBStreamInfo"
        };
        // Callback that receives the built root descriptor. It stores the root, derives the
        // message descriptor and the accessor table from it, and returns null because this schema
        // declares no extensions to register.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        // Index 0 is used because the schema declares a single message type.
                        // Adding a type before it would shift this index.
                        internal_static_RCRTCPBStatusInfo_descriptor =
                                getDescriptor().getMessageTypes().get(0);
                        // The camel-case names are listed in field-number order, 1 through 13. The
                        // table pairs each name with the descriptor field at the same position and
                        // finds the get, set and has methods by name, so reordering this list or
                        // renaming an accessor breaks reflective access.
                        internal_static_RCRTCPBStatusInfo_fieldAccessorTable = new
                                GeneratedMessage.FieldAccessorTable(
                                internal_static_RCRTCPBStatusInfo_descriptor,
                                new String[] { "JoinTime", "ReceiveTime", "TotalBitRate",
                                        "AppCPUUsage", "SystemCPUUsage",
                                        "SystemCPUFrequency", "NetworkStatus",
                                        "GoogleRTTNetwork", "IpAddress",
                                        "UseReceiveBroadBand", "UseSendBroadBand",
                                        "PacketLossCount", "Streams", });
                        return null;
                    }
                };
        // Passing RcRtcPbStreamInfo.getDescriptor() forces that class to initialize first. The
        // streams field's message type is resolved against it while this file's schema is linked.
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[] {
                                RcRtcPbStreamInfo.getDescriptor(),
                        }, assigner);
    }


    /**
     * Private so the holder cannot be instantiated; every member is static or a nested type.
     */
    private RcRtcPbStatusInfo() { }
    /**
     * Left empty because the schema declares no extensions; it exists so callers can treat every
     * schema holder the same way.
     */
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
    }
    /**
     * Immutable message whose singular fields carry presence through bitField0_ and whose stream
     * list is unmodifiable once construction ends. It is created in three ways: by the parsing
     * constructor, by Builder.buildPartial, and as the shared defaultInstance.
     */
    public static final class RCRTCPBStatusInfo extends
            GeneratedMessage
            implements RCRTCPBStatusInfoOrBuilder {
        // Use RCRTCPBStatusInfo.newBuilder() to construct.
        private RCRTCPBStatusInfo(GeneratedMessage.Builder<?> builder) {
            // The superclass takes library-level state from the builder. The field values
            // themselves are assigned afterwards by buildPartial, which writes straight into this
            // object's private fields.
            super(builder);
            // Unknown fields gathered by the builder are kept so writeTo can emit them again
            // unchanged.
            this.unknownFields = builder.getUnknownFields();
        }
        /**
         * Called only by the static initializer at the end of the class to make defaultInstance.
         * Fields keep Java defaults (null strings and list) until initFields runs right after.
         */
        private RCRTCPBStatusInfo(boolean noInit) {
            // A default instance has no unknown fields, so the shared empty set is used.
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Shared empty message. Builder.mergeFrom compares against it by identity to skip a merge
         * that could change nothing.
         */
        private static final
        RCRTCPBStatusInfo defaultInstance;
        /**
         * Every has-method on this instance returns false, because bitField0_ stays 0 after
         * initFields.
         */
        public static RCRTCPBStatusInfo getDefaultInstance() {
            return defaultInstance;
        }

        public RCRTCPBStatusInfo getDefaultInstanceForType() {
            return defaultInstance;
        }

        // Bridges required by the library's MessageLite interface.
        public MessageLite getDefaultInstanceForType_2() {
            return getDefaultInstanceForType();
        }

        public MessageLite.Builder newBuilderForType_2() {
            return newBuilderForType();
        }

        public MessageLite.Builder toBuilder_2() {
            return toBuilder();
        }

        /**
         * Holds fields whose tags the parser did not recognise. writeTo appends them after the
         * known fields, so a round trip keeps them.
         */
        private final UnknownFieldSet unknownFields;
        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }
        /**
         * Parses one message from the stream. Each tag is (field number << 3) | wire type:
         * joinTime is field 1 as a varint, so 1<<3|0 = 8; appCPUUsage is field 4 as fixed 32-bit,
         * so 4<<3|5 = 37; networkStatus is field 7 length-delimited, so 7<<3|2 = 58; streams is
         * 13<<3|2 = 106. A field seen twice keeps its last value.
         */
        private RCRTCPBStatusInfo(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Runs first so any field missing from the input reads as 0, "" or an empty list
            // rather than null.
            initFields();
            // Local flag, separate from the presence bits, that records whether streams_ has been
            // replaced by a fresh ArrayList during this parse.
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of the input, which the case below treats as
                    // the normal stop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Java matches switch cases by value, so placing default first does not
                        // change dispatch. An unrecognised tag goes into unknownFields;
                        // parseUnknownField returns false for an end-group tag, which ends this
                        // message.
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {
                            // Setting the bit marks field 1 as present, so hasJoinTime is true
                            // even when the wire value is 0.
                            bitField0_ |= 0x00000001;
                            joinTime_ = input.readInt64();
                            break;
                        }
                        case 16: {
                            bitField0_ |= 0x00000002;
                            receiveTime_ = input.readInt64();
                            break;
                        }
                        case 24: {
                            bitField0_ |= 0x00000004;
                            totalBitRate_ = input.readInt64();
                            break;
                        }
                        // Wire type 5 means four fixed bytes, read here as an IEEE float.
                        case 37: {
                            bitField0_ |= 0x00000008;
                            appCPUUsage_ = input.readFloat();
                            break;
                        }
                        case 45: {
                            bitField0_ |= 0x00000010;
                            systemCPUUsage_ = input.readFloat();
                            break;
                        }
                        case 53: {
                            bitField0_ |= 0x00000020;
                            systemCPUFrequency_ = input.readFloat();
                            break;
                        }
                        case 58: {
                            bitField0_ |= 0x00000040;
                            // Stored as raw bytes; UTF-8 decoding is deferred to getNetworkStatus,
                            // so bytes that are never read as text are never decoded.
                            networkStatus_ = input.readBytes();
                            break;
                        }
                        case 64: {
                            bitField0_ |= 0x00000080;
                            // int32 travels as a varint; a negative value is sign-extended and
                            // takes ten bytes on the wire.
                            googleRTTNetwork_ = input.readInt32();
                            break;
                        }
                        case 74: {
                            bitField0_ |= 0x00000100;
                            ipAddress_ = input.readBytes();
                            break;
                        }
                        case 82: {
                            bitField0_ |= 0x00000200;
                            useReceiveBroadBand_ = input.readBytes();
                            break;
                        }
                        case 90: {
                            bitField0_ |= 0x00000400;
                            useSendBroadBand_ = input.readBytes();
                            break;
                        }
                        case 98: {
                            bitField0_ |= 0x00000800;
                            packetLossCount_ = input.readBytes();
                            break;
                        }
                        case 106: {
                            // The first streams entry replaces the shared empty list with a new
                            // ArrayList; later entries append to it. Three entries tagged 106
                            // therefore give a list of size 3 in wire order.
                            if (!((mutable_bitField0_ & 0x00001000) == 0x00001000)) {
                                streams_ =
                                        new ArrayList<RcRtcPbStreamInfo.RCRTCPBStreamInfo>();
                                mutable_bitField0_ |= 0x00001000;
                            }
                            // Each entry is length-delimited and parsed by the stream-info PARSER
                            // with the same extension registry.
                            streams_.add(input.readMessage(RcRtcPbStreamInfo.RCRTCPBStreamInfo.PARSER, extensionRegistry));
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message so a caller such as Builder.mergeFrom can
                // still recover the fields read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Any other I/O failure is rewrapped as a protocol exception carrying the same
                // partial message.
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure, so even a partial message ends up with an
                // unmodifiable stream list and a built unknown-field set.
                if (((mutable_bitField0_ & 0x00001000) == 0x00001000)) {
                    streams_ = Collections.unmodifiableList(streams_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }
        /**
         * Same descriptor the Builder reports; both read the holder's static field.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return RcRtcPbStatusInfo.internal_static_RCRTCPBStatusInfo_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            // The first call resolves the accessor methods of both the message and Builder classes
            // by reflection; later calls reuse the result.
            return RcRtcPbStatusInfo.internal_static_RCRTCPBStatusInfo_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            RCRTCPBStatusInfo.class, Builder.class);
        }

        /**
         * parsePartialFrom builds through the parsing constructor with no initialization check.
         * The parseFrom variants inherited from AbstractParser add that check and throw when a
         * nested stream is uninitialized.
         */
        public static Parser<RCRTCPBStatusInfo> PARSER =
                new AbstractParser<RCRTCPBStatusInfo>() {
                    public RCRTCPBStatusInfo parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new RCRTCPBStatusInfo(input, extensionRegistry);
                    }
                };

        @Override
        public Parser<RCRTCPBStatusInfo> getParserForType() {
            return PARSER;
        }

        /**
         * One presence bit per singular field: bit 0x1 for field 1 up to 0x800 for field 12. The
         * streams field has no bit in the message; an empty list stands for absence.
         */
        private int bitField0_;
        public static final int JOINTIME_FIELD_NUMBER = 1;
        private long joinTime_;

        /**
         * Distinguishes an explicit 0 from an absent value; getJoinTime returns 0 in both cases.
         */
        public boolean hasJoinTime() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public long getJoinTime() {
            return joinTime_;
        }

        public static final int RECEIVETIME_FIELD_NUMBER = 2;
        private long receiveTime_;

        public boolean hasReceiveTime() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public long getReceiveTime() {
            return receiveTime_;
        }

        public static final int TOTALBITRATE_FIELD_NUMBER = 3;
        private long totalBitRate_;

        public boolean hasTotalBitRate() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public long getTotalBitRate() {
            return totalBitRate_;
        }

        public static final int APPCPUUSAGE_FIELD_NUMBER = 4;
        private float appCPUUsage_;

        public boolean hasAppCPUUsage() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public float getAppCPUUsage() {
            return appCPUUsage_;
        }

        public static final int SYSTEMCPUUSAGE_FIELD_NUMBER = 5;
        private float systemCPUUsage_;

        public boolean hasSystemCPUUsage() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public float getSystemCPUUsage() {
            return systemCPUUsage_;
        }

        public static final int SYSTEMCPUFREQUENCY_FIELD_NUMBER = 6;
        private float systemCPUFrequency_;

        public boolean hasSystemCPUFrequency() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        public float getSystemCPUFrequency() {
            return systemCPUFrequency_;
        }

        public static final int NETWORKSTATUS_FIELD_NUMBER = 7;
        /**
         * Holds either a String or a ByteString; the two getters below swap the stored form
         * lazily.
         */
        private Object networkStatus_;

        public boolean hasNetworkStatus() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }

        /**
         * Decodes cached bytes to text. The decoded String is cached only when the bytes are valid
         * UTF-8; otherwise the original bytes stay stored so re-serialization writes them
         * unchanged, and each later call decodes them again.
         */
        public String getNetworkStatus() {
            Object ref = networkStatus_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    networkStatus_ = s;
                }
                return s;
            }
        }
        /**
         * Encodes a cached String to UTF-8 and stores the ByteString in its place.
         * getSerializedSize and writeTo call this, so after serialization the field holds bytes;
         * both forms describe the same text.
         */
        public ByteString
        getNetworkStatusBytes() {
            Object ref = networkStatus_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                networkStatus_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int GOOGLERTTNETWORK_FIELD_NUMBER = 8;
        /**
         * Serialized with computeInt32Size and writeInt32, so a negative value costs ten bytes
         * plus the tag.
         */
        private int googleRTTNetwork_;

        public boolean hasGoogleRTTNetwork() {
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }

        public int getGoogleRTTNetwork() {
            return googleRTTNetwork_;
        }

        public static final int IPADDRESS_FIELD_NUMBER = 9;
        private Object ipAddress_;

        public boolean hasIpAddress() {
            return ((bitField0_ & 0x00000100) == 0x00000100);
        }

        /**
         * Same lazy caching as getNetworkStatus: text is cached only when the bytes are valid
         * UTF-8.
         */
        public String getIpAddress() {
            Object ref = ipAddress_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    ipAddress_ = s;
                }
                return s;
            }
        }

        /**
         * Encodes and caches the bytes form, which the writer methods use.
         */
        public ByteString
        getIpAddressBytes() {
            Object ref = ipAddress_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                ipAddress_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int USERECEIVEBROADBAND_FIELD_NUMBER = 10;
        private Object useReceiveBroadBand_;

        public boolean hasUseReceiveBroadBand() {
            return ((bitField0_ & 0x00000200) == 0x00000200);
        }

        /**
         * Same rule as getNetworkStatus for caching decoded text.
         */
        public String getUseReceiveBroadBand() {
            Object ref = useReceiveBroadBand_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    useReceiveBroadBand_ = s;
                }
                return s;
            }
        }
        public ByteString
        getUseReceiveBroadBandBytes() {
            Object ref = useReceiveBroadBand_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                useReceiveBroadBand_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int USESENDBROADBAND_FIELD_NUMBER = 11;
        private Object useSendBroadBand_;

        public boolean hasUseSendBroadBand() {
            return ((bitField0_ & 0x00000400) == 0x00000400);
        }

        /**
         * Same rule as getNetworkStatus for caching decoded text.
         */
        public String getUseSendBroadBand() {
            Object ref = useSendBroadBand_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    useSendBroadBand_ = s;
                }
                return s;
            }
        }
        public ByteString
        getUseSendBroadBandBytes() {
            Object ref = useSendBroadBand_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                useSendBroadBand_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int PACKETLOSSCOUNT_FIELD_NUMBER = 12;
        private Object packetLossCount_;

        public boolean hasPacketLossCount() {
            return ((bitField0_ & 0x00000800) == 0x00000800);
        }

        /**
         * Returns text even though the name suggests a count; the value is stored and sent as a
         * string field.
         */
        public String getPacketLossCount() {
            Object ref = packetLossCount_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    packetLossCount_ = s;
                }
                return s;
            }
        }
        public ByteString
        getPacketLossCountBytes() {
            Object ref = packetLossCount_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                packetLossCount_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int STREAMS_FIELD_NUMBER = 13;
        /**
         * Not null after construction: initFields sets an empty list and the parser or
         * buildPartial replaces it with an unmodifiable one or shares another message's list.
         */
        private List<RcRtcPbStreamInfo.RCRTCPBStreamInfo> streams_;

        /**
         * Returns the internal list itself, with no copy, so callers must treat it as read-only.
         */
        public List<RcRtcPbStreamInfo.RCRTCPBStreamInfo> getStreamsList() {
            return streams_;
        }
        public List<? extends RcRtcPbStreamInfo.RCRTCPBStreamInfoOrBuilder>
        getStreamsOrBuilderList() {
            return streams_;
        }
        public int getStreamsCount() {
            return streams_.size();
        }
        /**
         * Index checks come from the underlying list, so an out-of-range index throws
         * IndexOutOfBoundsException.
         */
        public RcRtcPbStreamInfo.RCRTCPBStreamInfo getStreams(int index) {
            return streams_.get(index);
        }
        public RcRtcPbStreamInfo.RCRTCPBStreamInfoOrBuilder getStreamsOrBuilder(
                int index) {
            return streams_.get(index);
        }

        /**
         * Sets each field to its schema default without touching bitField0_, so all fields read as
         * defaults but none counts as present.
         */
        private void initFields() {
            joinTime_ = 0L;
            receiveTime_ = 0L;
            totalBitRate_ = 0L;
            appCPUUsage_ = 0F;
            systemCPUUsage_ = 0F;
            systemCPUFrequency_ = 0F;
            networkStatus_ = "";
            googleRTTNetwork_ = 0;
            ipAddress_ = "";
            useReceiveBroadBand_ = "";
            useSendBroadBand_ = "";
            packetLossCount_ = "";
            streams_ = Collections.emptyList();
        }
        /**
         * Cache for isInitialized: -1 means not yet computed, 0 false, 1 true. Caching holds
         * because the message's fields do not change after construction.
         */
        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            // The check looks only at the nested streams, so a message with no streams is always
            // initialized. It stops at the first uninitialized stream and caches false.
            for (int i = 0; i < getStreamsCount(); i++) {
                if (!getStreams(i).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Computes and caches the total size first, so the sizes needed for length prefixes
            // are known before any bytes are written.
            getSerializedSize();
            // Fields are written in field-number order and only when their presence bit is set; a
            // field set explicitly to 0 or "" is still written.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeInt64(1, joinTime_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeInt64(2, receiveTime_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeInt64(3, totalBitRate_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeFloat(4, appCPUUsage_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeFloat(5, systemCPUUsage_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeFloat(6, systemCPUFrequency_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                // The bytes accessor is used so the exact stored bytes are written, converting a
                // cached String to UTF-8 if needed.
                output.writeBytes(7, getNetworkStatusBytes());
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.writeInt32(8, googleRTTNetwork_);
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                output.writeBytes(9, getIpAddressBytes());
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                output.writeBytes(10, getUseReceiveBroadBandBytes());
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                output.writeBytes(11, getUseSendBroadBandBytes());
            }
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
                output.writeBytes(12, getPacketLossCountBytes());
            }
            // Each stream is written as tag 106, a length varint and the stream's own encoding, in
            // list order.
            for (int i = 0; i < streams_.size(); i++) {
                output.writeMessage(13, streams_.get(i));
            }
            // Unknown fields go last, after all recognised ones.
            getUnknownFields().writeTo(output);
        }

        /**
         * -1 until the first getSerializedSize call; afterwards the cached total is returned
         * directly.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Adds up the encoded size of each present field. For example, joinTime = 1000 costs one
         * tag byte plus two varint bytes (1000 needs 10 bits, seven per byte) = 3. Each float
         * field costs 1 + 4 = 5. A 12-byte networkStatus costs 1 tag + 1 length + 12 = 14.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeInt64Size(1, joinTime_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeInt64Size(2, receiveTime_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeInt64Size(3, totalBitRate_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .computeFloatSize(4, appCPUUsage_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream
                        .computeFloatSize(5, systemCPUUsage_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream
                        .computeFloatSize(6, systemCPUFrequency_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                // Uses the bytes form, so as a side effect a cached String is swapped for its
                // UTF-8 ByteString.
                size += CodedOutputStream
                        .computeBytesSize(7, getNetworkStatusBytes());
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += CodedOutputStream
                        .computeInt32Size(8, googleRTTNetwork_);
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                size += CodedOutputStream
                        .computeBytesSize(9, getIpAddressBytes());
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                size += CodedOutputStream
                        .computeBytesSize(10, getUseReceiveBroadBandBytes());
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                size += CodedOutputStream
                        .computeBytesSize(11, getUseSendBroadBandBytes());
            }
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
                size += CodedOutputStream
                        .computeBytesSize(12, getPacketLossCountBytes());
            }
            // Each stream adds its tag byte, a varint of its length and its body size, which
            // computeMessageSize obtains from the stream itself.
            for (int i = 0; i < streams_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(13, streams_.get(i));
            }
            // The total is memoized; the string getters may swap representations later, but the
            // encoded length stays the same.
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;
        /**
         * Java serialization is routed through the superclass's replacement object, not through
         * this class's fields; serialVersionUID is fixed at 0.
         */
        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * All parseFrom variants delegate to PARSER. They throw InvalidProtocolBufferException on
         * malformed input or when a nested stream fails its initialization check.
         */
        public static RCRTCPBStatusInfo parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static RCRTCPBStatusInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static RCRTCPBStatusInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static RCRTCPBStatusInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static RCRTCPBStatusInfo parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }
        public static RCRTCPBStatusInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }
        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages can
         * sit back to back in one stream; at end of stream it returns null instead of throwing.
         */
        public static RCRTCPBStatusInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }
        public static RCRTCPBStatusInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }
        public static RCRTCPBStatusInfo parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }
        public static RCRTCPBStatusInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * A new builder starts with defaults, no presence bits and an empty stream list.
         */
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * Copies through mergeFrom, so only fields marked present in the prototype come over, plus
         * its streams and unknown fields.
         */
        public static Builder newBuilder(RCRTCPBStatusInfo prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() { return newBuilder(this); }

        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            // Makes a builder attached to a parent builder, so its onChanged calls reach that
            // parent.
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Mutable counterpart of the message. Its bitField0_ uses bits 0x1 to 0x800 for presence
         * like the message, plus 0x1000 meaning streams_ is a private ArrayList this builder may
         * change in place. Stream handling has two modes: a plain list, or a RepeatedFieldBuilder
         * once getStreamsFieldBuilder has run.
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements RCRTCPBStatusInfoOrBuilder {
            // Bridges required by the library's MessageLite.Builder interface.
            public MessageLite build_2() {
                return build();
            }

            public MessageLite buildPartial_2() {
                return buildPartial();
            }

            public MessageLite getDefaultInstanceForType_2() {
                return getDefaultInstanceForType();
            }

            public static final Descriptors.Descriptor
            getDescriptor() {
                return RcRtcPbStatusInfo.internal_static_RCRTCPBStatusInfo_descriptor;
            }

            @Override
            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return RcRtcPbStatusInfo.internal_static_RCRTCPBStatusInfo_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                RCRTCPBStatusInfo.class, Builder.class);
            }

            // Construct using RCRTCPBStatusInfo.newBuilder()
            private Builder() {
                // Usually leaves the stream field builder unset so the cheaper list mode is used.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
                // Library-wide flag; when it is set the stream field builder is created eagerly
                // rather than on first need.
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getStreamsFieldBuilder();
                }
            }
            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets every field to its default and clears every presence bit. In list mode the
             * shared empty list is restored and the ownership bit dropped, so the next add copies
             * into a fresh list; in builder mode the field builder empties itself.
             */
            @Override
            public Builder clear() {
                super.clear();
                joinTime_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000001);
                receiveTime_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000002);
                totalBitRate_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000004);
                appCPUUsage_ = 0F;
                bitField0_ = (bitField0_ & ~0x00000008);
                systemCPUUsage_ = 0F;
                bitField0_ = (bitField0_ & ~0x00000010);
                systemCPUFrequency_ = 0F;
                bitField0_ = (bitField0_ & ~0x00000020);
                networkStatus_ = "";
                bitField0_ = (bitField0_ & ~0x00000040);
                googleRTTNetwork_ = 0;
                bitField0_ = (bitField0_ & ~0x00000080);
                ipAddress_ = "";
                bitField0_ = (bitField0_ & ~0x00000100);
                useReceiveBroadBand_ = "";
                bitField0_ = (bitField0_ & ~0x00000200);
                useSendBroadBand_ = "";
                bitField0_ = (bitField0_ & ~0x00000400);
                packetLossCount_ = "";
                bitField0_ = (bitField0_ & ~0x00000800);
                if (streamsBuilder_ == null) {
                    streams_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00001000);
                } else {
                    streamsBuilder_.clear();
                }
                return this;
            }

            @Override
            public Builder clone() {
                // Snapshots the current state with buildPartial, without the initialization check,
                // and merges it into a new builder. The two builders then share stream data until
                // one of them changes it.
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return RcRtcPbStatusInfo.internal_static_RCRTCPBStatusInfo_descriptor;
            }

            @Override
            public RCRTCPBStatusInfo getDefaultInstanceForType() {
                return RCRTCPBStatusInfo.getDefaultInstance();
            }

            /**
             * Fails with an uninitialized-message exception when any stream is uninitialized;
             * buildPartial skips this check.
             */
            @Override
            public RCRTCPBStatusInfo build() {
                RCRTCPBStatusInfo result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public RCRTCPBStatusInfo buildPartial() {
                // Field values are copied whether or not their bits are set, but only the presence
                // bits 0x1 to 0x800 move into to_bitField0_. The ownership bit 0x1000 never
                // reaches the message.
                RCRTCPBStatusInfo result = new RCRTCPBStatusInfo(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.joinTime_ = joinTime_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.receiveTime_ = receiveTime_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.totalBitRate_ = totalBitRate_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.appCPUUsage_ = appCPUUsage_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.systemCPUUsage_ = systemCPUUsage_;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.systemCPUFrequency_ = systemCPUFrequency_;
                if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                    to_bitField0_ |= 0x00000040;
                }
                result.networkStatus_ = networkStatus_;
                if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
                    to_bitField0_ |= 0x00000080;
                }
                result.googleRTTNetwork_ = googleRTTNetwork_;
                if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
                    to_bitField0_ |= 0x00000100;
                }
                result.ipAddress_ = ipAddress_;
                if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
                    to_bitField0_ |= 0x00000200;
                }
                result.useReceiveBroadBand_ = useReceiveBroadBand_;
                if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
                    to_bitField0_ |= 0x00000400;
                }
                result.useSendBroadBand_ = useSendBroadBand_;
                if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
                    to_bitField0_ |= 0x00000800;
                }
                result.packetLossCount_ = packetLossCount_;
                // In list mode the builder's list is handed to the message as an unmodifiable view
                // and the ownership bit is cleared. A later addStreams then copies into a new
                // ArrayList through ensureStreamsIsMutable, so the built message's list is not
                // changed afterwards.
                if (streamsBuilder_ == null) {
                    if (((bitField0_ & 0x00001000) == 0x00001000)) {
                        streams_ = Collections.unmodifiableList(streams_);
                        bitField0_ = (bitField0_ & ~0x00001000);
                    }
                    result.streams_ = streams_;
                } else {
                    // In builder mode the field builder produces the list for the message.
                    result.streams_ = streamsBuilder_.build();
                }
                result.bitField0_ = to_bitField0_;
                // Library hook called once a message has been produced from this builder.
                onBuilt();
                return result;
            }

            /**
             * A message of this same type takes the typed merge below; any other Message is merged
             * reflectively by the superclass through descriptors.
             */
            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof RCRTCPBStatusInfo) {
                    return mergeFrom((RCRTCPBStatusInfo)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(RCRTCPBStatusInfo other) {
                // Identity check against the shared default: merging it could change nothing, so
                // the work is skipped.
                if (other == RCRTCPBStatusInfo.getDefaultInstance()) return this;
                // Only fields marked present in other overwrite this builder's values; absent ones
                // leave them untouched.
                if (other.hasJoinTime()) {
                    setJoinTime(other.getJoinTime());
                }
                if (other.hasReceiveTime()) {
                    setReceiveTime(other.getReceiveTime());
                }
                if (other.hasTotalBitRate()) {
                    setTotalBitRate(other.getTotalBitRate());
                }
                if (other.hasAppCPUUsage()) {
                    setAppCPUUsage(other.getAppCPUUsage());
                }
                if (other.hasSystemCPUUsage()) {
                    setSystemCPUUsage(other.getSystemCPUUsage());
                }
                if (other.hasSystemCPUFrequency()) {
                    setSystemCPUFrequency(other.getSystemCPUFrequency());
                }
                // Copies the stored object as is, String or ByteString, so no UTF-8 decoding
                // happens during a merge.
                if (other.hasNetworkStatus()) {
                    bitField0_ |= 0x00000040;
                    networkStatus_ = other.networkStatus_;
                    onChanged();
                }
                if (other.hasGoogleRTTNetwork()) {
                    setGoogleRTTNetwork(other.getGoogleRTTNetwork());
                }
                if (other.hasIpAddress()) {
                    bitField0_ |= 0x00000100;
                    ipAddress_ = other.ipAddress_;
                    onChanged();
                }
                if (other.hasUseReceiveBroadBand()) {
                    bitField0_ |= 0x00000200;
                    useReceiveBroadBand_ = other.useReceiveBroadBand_;
                    onChanged();
                }
                if (other.hasUseSendBroadBand()) {
                    bitField0_ |= 0x00000400;
                    useSendBroadBand_ = other.useSendBroadBand_;
                    onChanged();
                }
                if (other.hasPacketLossCount()) {
                    bitField0_ |= 0x00000800;
                    packetLossCount_ = other.packetLossCount_;
                    onChanged();
                }
                // Streams are appended, not replaced. If this builder's list is empty it simply
                // shares other's list and drops ownership, so a copy happens only on a later
                // change; otherwise other's entries are added to the end. With 2 streams here and
                // 3 in other, the result has 5.
                if (streamsBuilder_ == null) {
                    if (!other.streams_.isEmpty()) {
                        if (streams_.isEmpty()) {
                            streams_ = other.streams_;
                            bitField0_ = (bitField0_ & ~0x00001000);
                        } else {
                            ensureStreamsIsMutable();
                            streams_.addAll(other.streams_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.streams_.isEmpty()) {
                        // An active but empty field builder is thrown away and other's list
                        // adopted directly, the same shortcut as list mode; a new field builder is
                        // made only when the library flag demands one.
                        if (streamsBuilder_.isEmpty()) {
                            streamsBuilder_.dispose();
                            streamsBuilder_ = null;
                            streams_ = other.streams_;
                            bitField0_ = (bitField0_ & ~0x00001000);
                            streamsBuilder_ =
                                    GeneratedMessage.alwaysUseFieldBuilders ?
                                            getStreamsFieldBuilder() : null;
                        } else {
                            streamsBuilder_.addAllMessages(other.streams_);
                        }
                    }
                }
                // Unknown fields from other are merged into this builder's set.
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Same rule as the message's check but computed on every call, since the builder's
             * contents can change between calls.
             */
            @Override
            public final boolean isInitialized() {
                for (int i = 0; i < getStreamsCount(); i++) {
                    if (!getStreams(i).isInitialized()) {

                        return false;
                    }
                }
                return true;
            }

            /**
             * Parses a full message and merges it in. If parsing fails, the finally block still
             * merges the partial message before the exception propagates, so fields read before
             * the bad bytes stay in this builder.
             */
            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                RCRTCPBStatusInfo parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RCRTCPBStatusInfo) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
            /**
             * Presence bits for the builder, plus the stream-ownership bit 0x1000 described on the
             * class.
             */
            private int bitField0_;

            private long joinTime_ ;

            public boolean hasJoinTime() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            public long getJoinTime() {
                return joinTime_;
            }
            /**
             * Setters mark the field present and call onChanged so a parent builder learns of the
             * change; each returns this so calls can be chained.
             */
            public Builder setJoinTime(long value) {
                bitField0_ |= 0x00000001;
                joinTime_ = value;
                onChanged();
                return this;
            }
            /**
             * Clears the presence bit and restores 0, so a later build treats the field as absent.
             */
            public Builder clearJoinTime() {
                bitField0_ = (bitField0_ & ~0x00000001);
                joinTime_ = 0L;
                onChanged();
                return this;
            }

            private long receiveTime_ ;

            public boolean hasReceiveTime() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            public long getReceiveTime() {
                return receiveTime_;
            }
            public Builder setReceiveTime(long value) {
                bitField0_ |= 0x00000002;
                receiveTime_ = value;
                onChanged();
                return this;
            }
            public Builder clearReceiveTime() {
                bitField0_ = (bitField0_ & ~0x00000002);
                receiveTime_ = 0L;
                onChanged();
                return this;
            }

            private long totalBitRate_ ;

            public boolean hasTotalBitRate() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }
            public long getTotalBitRate() {
                return totalBitRate_;
            }
            public Builder setTotalBitRate(long value) {
                bitField0_ |= 0x00000004;
                totalBitRate_ = value;
                onChanged();
                return this;
            }
            public Builder clearTotalBitRate() {
                bitField0_ = (bitField0_ & ~0x00000004);
                totalBitRate_ = 0L;
                onChanged();
                return this;
            }

            private float appCPUUsage_ ;

            public boolean hasAppCPUUsage() {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }
            public float getAppCPUUsage() {
                return appCPUUsage_;
            }
            public Builder setAppCPUUsage(float value) {
                bitField0_ |= 0x00000008;
                appCPUUsage_ = value;
                onChanged();
                return this;
            }
            public Builder clearAppCPUUsage() {
                bitField0_ = (bitField0_ & ~0x00000008);
                appCPUUsage_ = 0F;
                onChanged();
                return this;
            }

            private float systemCPUUsage_ ;

            public boolean hasSystemCPUUsage() {
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }
            public float getSystemCPUUsage() {
                return systemCPUUsage_;
            }
            public Builder setSystemCPUUsage(float value) {
                bitField0_ |= 0x00000010;
                systemCPUUsage_ = value;
                onChanged();
                return this;
            }
            public Builder clearSystemCPUUsage() {
                bitField0_ = (bitField0_ & ~0x00000010);
                systemCPUUsage_ = 0F;
                onChanged();
                return this;
            }

            private float systemCPUFrequency_ ;

            public boolean hasSystemCPUFrequency() {
                return ((bitField0_ & 0x00000020) == 0x00000020);
            }
            public float getSystemCPUFrequency() {
                return systemCPUFrequency_;
            }
            public Builder setSystemCPUFrequency(float value) {
                bitField0_ |= 0x00000020;
                systemCPUFrequency_ = value;
                onChanged();
                return this;
            }
            public Builder clearSystemCPUFrequency() {
                bitField0_ = (bitField0_ & ~0x00000020);
                systemCPUFrequency_ = 0F;
                onChanged();
                return this;
            }

            /**
             * Holds a String or a ByteString, like the message field, starting as "".
             */
            private Object networkStatus_ = "";

            public boolean hasNetworkStatus() {
                return ((bitField0_ & 0x00000040) == 0x00000040);
            }
            /**
             * Unlike the message getter, this caches the decoded String whatever the validity of
             * the bytes.
             */
            public String getNetworkStatus() {
                Object ref = networkStatus_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    networkStatus_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getNetworkStatusBytes() {
                Object ref = networkStatus_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    networkStatus_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Rejects null with NullPointerException, since null is not a valid stored value.
             */
            public Builder setNetworkStatus(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000040;
                networkStatus_ = value;
                onChanged();
                return this;
            }

            /**
             * Restores the default taken from the default instance, which initFields set to "".
             */
            public Builder clearNetworkStatus() {
                bitField0_ = (bitField0_ & ~0x00000040);
                networkStatus_ = getDefaultInstance().getNetworkStatus();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes without a UTF-8 check; decoding waits until the text getter is
             * called.
             */
            public Builder setNetworkStatusBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000040;
                networkStatus_ = value;
                onChanged();
                return this;
            }

            private int googleRTTNetwork_ ;

            public boolean hasGoogleRTTNetwork() {
                return ((bitField0_ & 0x00000080) == 0x00000080);
            }
            public int getGoogleRTTNetwork() {
                return googleRTTNetwork_;
            }
            /**
             * Any int is accepted, negatives included.
             */
            public Builder setGoogleRTTNetwork(int value) {
                bitField0_ |= 0x00000080;
                googleRTTNetwork_ = value;
                onChanged();
                return this;
            }
            public Builder clearGoogleRTTNetwork() {
                bitField0_ = (bitField0_ & ~0x00000080);
                googleRTTNetwork_ = 0;
                onChanged();
                return this;
            }

            private Object ipAddress_ = "";

            public boolean hasIpAddress() {
                return ((bitField0_ & 0x00000100) == 0x00000100);
            }
            /**
             * Same unconditional caching as getNetworkStatus in the builder.
             */
            public String getIpAddress() {
                Object ref = ipAddress_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    ipAddress_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getIpAddressBytes() {
                Object ref = ipAddress_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    ipAddress_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected; any other string, empty included, marks the field present.
             */
            public Builder setIpAddress(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000100;
                ipAddress_ = value;
                onChanged();
                return this;
            }

            public Builder clearIpAddress() {
                bitField0_ = (bitField0_ & ~0x00000100);
                ipAddress_ = getDefaultInstance().getIpAddress();
                onChanged();
                return this;
            }

            public Builder setIpAddressBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000100;
                ipAddress_ = value;
                onChanged();
                return this;
            }

            private Object useReceiveBroadBand_ = "";

            public boolean hasUseReceiveBroadBand() {
                return ((bitField0_ & 0x00000200) == 0x00000200);
            }
            public String getUseReceiveBroadBand() {
                Object ref = useReceiveBroadBand_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    useReceiveBroadBand_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            public ByteString
            getUseReceiveBroadBandBytes() {
                Object ref = useReceiveBroadBand_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    useReceiveBroadBand_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * Same contract as setNetworkStatus.
             */
            public Builder setUseReceiveBroadBand(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000200;
                useReceiveBroadBand_ = value;
                onChanged();
                return this;
            }

            public Builder clearUseReceiveBroadBand() {
                bitField0_ = (bitField0_ & ~0x00000200);
                useReceiveBroadBand_ = getDefaultInstance().getUseReceiveBroadBand();
                onChanged();
                return this;
            }

            public Builder setUseReceiveBroadBandBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000200;
                useReceiveBroadBand_ = value;
                onChanged();
                return this;
            }

            private Object useSendBroadBand_ = "";

            public boolean hasUseSendBroadBand() {
                return ((bitField0_ & 0x00000400) == 0x00000400);
            }
            /**
             * Same unconditional caching as the other builder text getters.
             */
            public String getUseSendBroadBand() {
                Object ref = useSendBroadBand_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    useSendBroadBand_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getUseSendBroadBandBytes() {
                Object ref = useSendBroadBand_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    useSendBroadBand_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setUseSendBroadBand(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000400;
                useSendBroadBand_ = value;
                onChanged();
                return this;
            }

            public Builder clearUseSendBroadBand() {
                bitField0_ = (bitField0_ & ~0x00000400);
                useSendBroadBand_ = getDefaultInstance().getUseSendBroadBand();
                onChanged();
                return this;
            }

            public Builder setUseSendBroadBandBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000400;
                useSendBroadBand_ = value;
                onChanged();
                return this;
            }

            private Object packetLossCount_ = "";

            public boolean hasPacketLossCount() {
                return ((bitField0_ & 0x00000800) == 0x00000800);
            }
            public String getPacketLossCount() {
                Object ref = packetLossCount_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    packetLossCount_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getPacketLossCountBytes() {
                Object ref = packetLossCount_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    packetLossCount_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Same contract as setNetworkStatus.
             */
            public Builder setPacketLossCount(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000800;
                packetLossCount_ = value;
                onChanged();
                return this;
            }

            public Builder clearPacketLossCount() {
                bitField0_ = (bitField0_ & ~0x00000800);
                packetLossCount_ = getDefaultInstance().getPacketLossCount();
                onChanged();
                return this;
            }

            public Builder setPacketLossCountBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000800;
                packetLossCount_ = value;
                onChanged();
                return this;
            }

            /**
             * Starts as the shared empty list with the ownership bit clear, so no list is
             * allocated until the first change.
             */
            private List<RcRtcPbStreamInfo.RCRTCPBStreamInfo> streams_ =
                    Collections.emptyList();
            /**
             * Copy-on-write step: when this builder does not own streams_, it copies the list into
             * a new ArrayList and sets bit 0x1000. After build(), for example, the first
             * addStreams copies the shared list so the built message is left unchanged.
             */
            private void ensureStreamsIsMutable() {
                if (!((bitField0_ & 0x00001000) == 0x00001000)) {
                    streams_ = new ArrayList<RcRtcPbStreamInfo.RCRTCPBStreamInfo>(streams_);
                    bitField0_ |= 0x00001000;
                }
            }

            /**
             * Null while list mode is used. Once getStreamsFieldBuilder creates it, it owns the
             * stream entries and streams_ is set to null, which is why every stream method checks
             * it first.
             */
            private RepeatedFieldBuilder<
                    RcRtcPbStreamInfo.RCRTCPBStreamInfo, RcRtcPbStreamInfo.RCRTCPBStreamInfo.Builder, RcRtcPbStreamInfo.RCRTCPBStreamInfoOrBuilder> streamsBuilder_;

            /**
             * In list mode this is a read-only view of the current list, not a copy.
             */
            public List<RcRtcPbStreamInfo.RCRTCPBStreamInfo> getStreamsList() {
                if (streamsBuilder_ == null) {
                    return Collections.unmodifiableList(streams_);
                } else {
                    return streamsBuilder_.getMessageList();
                }
            }
            public int getStreamsCount() {
                if (streamsBuilder_ == null) {
                    return streams_.size();
                } else {
                    return streamsBuilder_.getCount();
                }
            }
            public RcRtcPbStreamInfo.RCRTCPBStreamInfo getStreams(int index) {
                if (streamsBuilder_ == null) {
                    return streams_.get(index);
                } else {
                    return streamsBuilder_.getMessage(index);
                }
            }
            /**
             * The null check only exists in list mode; in builder mode the value is handed to the
             * field builder as given.
             */
            public Builder setStreams(
                    int index, RcRtcPbStreamInfo.RCRTCPBStreamInfo value) {
                if (streamsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureStreamsIsMutable();
                    streams_.set(index, value);
                    onChanged();
                } else {
                    streamsBuilder_.setMessage(index, value);
                }
                return this;
            }
            /**
             * The nested builder is built immediately, so later edits to that builder do not reach
             * this list.
             */
            public Builder setStreams(
                    int index, RcRtcPbStreamInfo.RCRTCPBStreamInfo.Builder builderForValue) {
                if (streamsBuilder_ == null) {
                    ensureStreamsIsMutable();
                    streams_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    streamsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }
            /**
             * Appends to the end; null is rejected in list mode.
             */
            public Builder addStreams(RcRtcPbStreamInfo.RCRTCPBStreamInfo value) {
                if (streamsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureStreamsIsMutable();
                    streams_.add(value);
                    onChanged();
                } else {
                    streamsBuilder_.addMessage(value);
                }
                return this;
            }
            public Builder addStreams(
                    int index, RcRtcPbStreamInfo.RCRTCPBStreamInfo value) {
                if (streamsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureStreamsIsMutable();
                    streams_.add(index, value);
                    onChanged();
                } else {
                    streamsBuilder_.addMessage(index, value);
                }
                return this;
            }
            public Builder addStreams(
                    RcRtcPbStreamInfo.RCRTCPBStreamInfo.Builder builderForValue) {
                if (streamsBuilder_ == null) {
                    ensureStreamsIsMutable();
                    streams_.add(builderForValue.build());
                    onChanged();
                } else {
                    streamsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }
            public Builder addStreams(
                    int index, RcRtcPbStreamInfo.RCRTCPBStreamInfo.Builder builderForValue) {
                if (streamsBuilder_ == null) {
                    ensureStreamsIsMutable();
                    streams_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    streamsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }
            /**
             * Uses the library helper to append every element of values to the owned list after
             * making it mutable.
             */
            public Builder addAllStreams(
                    Iterable<? extends RcRtcPbStreamInfo.RCRTCPBStreamInfo> values) {
                if (streamsBuilder_ == null) {
                    ensureStreamsIsMutable();
                    GeneratedMessage.Builder.addAll(
                            values, streams_);
                    onChanged();
                } else {
                    streamsBuilder_.addAllMessages(values);
                }
                return this;
            }
            /**
             * In list mode it returns to the shared empty list and drops ownership rather than
             * emptying the old list, which a built message may still share.
             */
            public Builder clearStreams() {
                if (streamsBuilder_ == null) {
                    streams_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00001000);
                    onChanged();
                } else {
                    streamsBuilder_.clear();
                }
                return this;
            }
            /**
             * Copies first if needed, then removes; an index out of range throws
             * IndexOutOfBoundsException from the list.
             */
            public Builder removeStreams(int index) {
                if (streamsBuilder_ == null) {
                    ensureStreamsIsMutable();
                    streams_.remove(index);
                    onChanged();
                } else {
                    streamsBuilder_.remove(index);
                }
                return this;
            }
            /**
             * Creating a field builder switches this builder to field-builder mode for the rest of
             * its life.
             */
            public RcRtcPbStreamInfo.RCRTCPBStreamInfo.Builder getStreamsBuilder(
                    int index) {
                return getStreamsFieldBuilder().getBuilder(index);
            }
            public RcRtcPbStreamInfo.RCRTCPBStreamInfoOrBuilder getStreamsOrBuilder(
                    int index) {
                if (streamsBuilder_ == null) {
                    return streams_.get(index);  } else {
                    return streamsBuilder_.getMessageOrBuilder(index);
                }
            }

            public List<? extends RcRtcPbStreamInfo.RCRTCPBStreamInfoOrBuilder>
            getStreamsOrBuilderList() {
                if (streamsBuilder_ != null) {
                    return streamsBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(streams_);
                }
            }
            /**
             * Appends a default stream entry and returns its builder, so the entry can be edited
             * in place before build.
             */
            public RcRtcPbStreamInfo.RCRTCPBStreamInfo.Builder addStreamsBuilder() {
                return getStreamsFieldBuilder().addBuilder(
                        RcRtcPbStreamInfo.RCRTCPBStreamInfo.getDefaultInstance());
            }
            public RcRtcPbStreamInfo.RCRTCPBStreamInfo.Builder addStreamsBuilder(
                    int index) {
                return getStreamsFieldBuilder().addBuilder(
                        index, RcRtcPbStreamInfo.RCRTCPBStreamInfo.getDefaultInstance());
            }
            public List<RcRtcPbStreamInfo.RCRTCPBStreamInfo.Builder>
            getStreamsBuilderList() {
                return getStreamsFieldBuilder().getBuilderList();
            }
            /**
             * Creates the field builder on first use, passing the current list, whether this
             * builder owns it (bit 0x1000), the parent link for change notices, and the current
             * clean state.
             */
            private RepeatedFieldBuilder<
                    RcRtcPbStreamInfo.RCRTCPBStreamInfo, RcRtcPbStreamInfo.RCRTCPBStreamInfo.Builder, RcRtcPbStreamInfo.RCRTCPBStreamInfoOrBuilder>
            getStreamsFieldBuilder() {
                if (streamsBuilder_ == null) {
                    streamsBuilder_ = new RepeatedFieldBuilder<
                            RcRtcPbStreamInfo.RCRTCPBStreamInfo, RcRtcPbStreamInfo.RCRTCPBStreamInfo.Builder, RcRtcPbStreamInfo.RCRTCPBStreamInfoOrBuilder>(
                            streams_,
                            ((bitField0_ & 0x00001000) == 0x00001000),
                            getParentForChildren(),
                            isClean());
                    // Nulling the list leaves the field builder as the only owner of the entries;
                    // code that read streams_ directly after this point would get null.
                    streams_ = null;
                }
                return streamsBuilder_;
            }
        }

        static {
            // Built with the no-init constructor and then initFields, so every field holds its
            // default and bitField0_ stays 0.
            defaultInstance = new RCRTCPBStatusInfo(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Read-only view that both the message and the Builder implement, so code can read either one
     * without knowing which it holds.
     */
    public interface RCRTCPBStatusInfoOrBuilder extends
            MessageOrBuilder {

        /**
         * Each has-method pairs with the getter below it; the getter returns the default when the
         * has-method is false.
         */
        boolean hasJoinTime();

        long getJoinTime();

        boolean hasReceiveTime();

        long getReceiveTime();

        boolean hasTotalBitRate();

        long getTotalBitRate();

        boolean hasAppCPUUsage();

        float getAppCPUUsage();

        boolean hasSystemCPUUsage();

        float getSystemCPUUsage();

        boolean hasSystemCPUFrequency();

        float getSystemCPUFrequency();

        boolean hasNetworkStatus();

        String getNetworkStatus();

        ByteString
        getNetworkStatusBytes();

        boolean hasGoogleRTTNetwork();

        int getGoogleRTTNetwork();

        boolean hasIpAddress();

        String getIpAddress();

        ByteString
        getIpAddressBytes();

        boolean hasUseReceiveBroadBand();

        String getUseReceiveBroadBand();

        ByteString
        getUseReceiveBroadBandBytes();

        boolean hasUseSendBroadBand();

        String getUseSendBroadBand();

        ByteString
        getUseSendBroadBandBytes();

        boolean hasPacketLossCount();

        String getPacketLossCount();

        ByteString
        getPacketLossCountBytes();

        /**
         * Stream accessors shared by message and builder; the builder returns a read-only view and
         * the message returns its internal list.
         */
        List<RcRtcPbStreamInfo.RCRTCPBStreamInfo> getStreamsList();
        RcRtcPbStreamInfo.RCRTCPBStreamInfo getStreams(int index);
        int getStreamsCount();
        List<? extends RcRtcPbStreamInfo.RCRTCPBStreamInfoOrBuilder>
        getStreamsOrBuilderList();
        RcRtcPbStreamInfo.RCRTCPBStreamInfoOrBuilder getStreamsOrBuilder(
                int index);
    }
}
