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
import cn.rongcloud.rtc.protobuf.LazyStringArrayList;
import cn.rongcloud.rtc.protobuf.LazyStringList;
import cn.rongcloud.rtc.protobuf.Message;
import cn.rongcloud.rtc.protobuf.MessageLite;
import cn.rongcloud.rtc.protobuf.MessageOrBuilder;
import cn.rongcloud.rtc.protobuf.Parser;
import cn.rongcloud.rtc.protobuf.UnknownFieldSet;
import cn.rongcloud.rtc.protobuf.UnmodifiableLazyStringList;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.Collections;
import java.util.List;

public final class RcRtcPbStatusReportR2 {
    private static Descriptors.FileDescriptor descriptor = null;
    private static Descriptors.Descriptor internal_static_RCRTCPBR2Info_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_RCRTCPBR2Info_fieldAccessorTable;
    private RcRtcPbStatusReportR2() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    private static final Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            RcRtcPbStatusReportR2.descriptor = root;
            RcRtcPbStatusReportR2.internal_static_RCRTCPBR2Info_descriptor = RcRtcPbStatusReportR2.getDescriptor().getMessageTypes().get(0);
            RcRtcPbStatusReportR2.internal_static_RCRTCPBR2Info_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(RcRtcPbStatusReportR2.internal_static_RCRTCPBR2Info_descriptor, new String[]{"JoinTime", "SendTime", "RtcActionType", "RtcActionStatus", "TrackId", "ReceiveTime"});
            return null;
        }
    };

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    static {
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n rc_rtc_pb_status_report_r2.proto\"\u0089\u0001\n\rRCRTCPBR2Info\u0012\u0010\n\bjoinTime\u0018\u0001 \u0002(\u0003\u0012\u0010\n\bsendTime\u0018\u0002 \u0002(\u0003\u0012\u0015\n\rrtcActionType\u0018\u0003 \u0002(\t\u0012\u0017\n\u000frtcActionStatus\u0018\u0004 \u0002(\t\u0012\u000f\n\u0007trackId\u0018\u0005 \u0003(\t\u0012\u0013\n\u000breceiveTime\u0018\u0006 \u0001(\u0003"}, new Descriptors.FileDescriptor[0], assigner);
    }

    public static final class RCRTCPBR2Info extends GeneratedMessage implements RcRtcPbStatusReportR2.RCRTCPBR2InfoOrBuilder {
        private static final long serialVersionUID = 0L;
        private int bitField0_;
        public static final int JOINTIME_FIELD_NUMBER = 1;
        private long joinTime_;
        public static final int SENDTIME_FIELD_NUMBER = 2;
        private long sendTime_;
        public static final int RTCACTIONTYPE_FIELD_NUMBER = 3;
        private Object rtcActionType_;
        public static final int RTCACTIONSTATUS_FIELD_NUMBER = 4;
        private Object rtcActionStatus_;
        public static final int TRACKID_FIELD_NUMBER = 5;
        private LazyStringList trackId_;
        public static final int RECEIVETIME_FIELD_NUMBER = 6;
        private long receiveTime_;
        private final UnknownFieldSet unknownFields;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        public static Parser<RCRTCPBR2Info> PARSER = new AbstractParser<RCRTCPBR2Info>() {
            public RcRtcPbStatusReportR2.RCRTCPBR2Info parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new RcRtcPbStatusReportR2.RCRTCPBR2Info(input, extensionRegistry);
            }
        };
        private static final RCRTCPBR2Info defaultInstance = new RCRTCPBR2Info(true);

        static {
            defaultInstance.initFields();
        }

        public MessageLite getDefaultInstanceForType_2() {
            return getDefaultInstanceForType();
        }

        public MessageLite.Builder newBuilderForType_2() {
            return newBuilderForType();
        }

        public MessageLite.Builder toBuilder_2() {
            return toBuilder();
        }

        private RCRTCPBR2Info(GeneratedMessage.Builder<?> builder) {
            super(builder);
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = builder.getUnknownFields();
        }

        private RCRTCPBR2Info(boolean noInit) {
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static RCRTCPBR2Info getDefaultInstance() {
            return defaultInstance;
        }

        public RCRTCPBR2Info getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        private RCRTCPBR2Info(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            initFields();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;

                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            bitField0_ |= 1;
                            joinTime_ = input.readInt64();
                            break;
                        case 16:
                            bitField0_ |= 2;
                            sendTime_ = input.readInt64();
                            break;
                        case 26:
                            bitField0_ |= 4;
                            rtcActionType_ = input.readBytes();
                            break;
                        case 34:
                            bitField0_ |= 8;
                            rtcActionStatus_ = input.readBytes();
                            break;
                        case 42:
                            if ((mutable_bitField0_ & 16) != 16) {
                                trackId_ = new LazyStringArrayList();
                                mutable_bitField0_ |= 16;
                            }

                            trackId_.add(input.readBytes());
                            break;
                        case 48:
                            bitField0_ |= 16;
                            receiveTime_ = input.readInt64();
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                if ((mutable_bitField0_ & 16) == 16) {
                    trackId_ = new UnmodifiableLazyStringList(trackId_);
                }

                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }

        }

        public static final Descriptors.Descriptor getDescriptor() {
            return RcRtcPbStatusReportR2.internal_static_RCRTCPBR2Info_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return RcRtcPbStatusReportR2.internal_static_RCRTCPBR2Info_fieldAccessorTable.ensureFieldAccessorsInitialized(RcRtcPbStatusReportR2.RCRTCPBR2Info.class, RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder.class);
        }

        public Parser<RCRTCPBR2Info> getParserForType() {
            return PARSER;
        }

        public boolean hasJoinTime() {
            return (bitField0_ & 1) == 1;
        }

        public long getJoinTime() {
            return joinTime_;
        }

        public boolean hasSendTime() {
            return (bitField0_ & 2) == 2;
        }

        public long getSendTime() {
            return sendTime_;
        }

        public boolean hasRtcActionType() {
            return (bitField0_ & 4) == 4;
        }

        public String getRtcActionType() {
            Object ref = rtcActionType_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    rtcActionType_ = s;
                }

                return s;
            }
        }

        public ByteString getRtcActionTypeBytes() {
            Object ref = rtcActionType_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                rtcActionType_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasRtcActionStatus() {
            return (bitField0_ & 8) == 8;
        }

        public String getRtcActionStatus() {
            Object ref = rtcActionStatus_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    rtcActionStatus_ = s;
                }

                return s;
            }
        }

        public ByteString getRtcActionStatusBytes() {
            Object ref = rtcActionStatus_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                rtcActionStatus_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public List<String> getTrackIdList() {
            return trackId_;
        }

        public int getTrackIdCount() {
            return trackId_.size();
        }

        public String getTrackId(int index) {
            return (String) trackId_.get(index);
        }

        public ByteString getTrackIdBytes(int index) {
            return trackId_.getByteString(index);
        }

        public boolean hasReceiveTime() {
            return (bitField0_ & 16) == 16;
        }

        public long getReceiveTime() {
            return receiveTime_;
        }

        private void initFields() {
            joinTime_ = 0L;
            sendTime_ = 0L;
            rtcActionType_ = "";
            rtcActionStatus_ = "";
            trackId_ = LazyStringArrayList.EMPTY;
            receiveTime_ = 0L;
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            } else if (!hasJoinTime()) {
                memoizedIsInitialized = 0;
                return false;
            } else if (!hasSendTime()) {
                memoizedIsInitialized = 0;
                return false;
            } else if (!hasRtcActionType()) {
                memoizedIsInitialized = 0;
                return false;
            } else if (!hasRtcActionStatus()) {
                memoizedIsInitialized = 0;
                return false;
            } else {
                memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) {
                output.writeInt64(1, joinTime_);
            }

            if ((bitField0_ & 2) == 2) {
                output.writeInt64(2, sendTime_);
            }

            if ((bitField0_ & 4) == 4) {
                output.writeBytes(3, getRtcActionTypeBytes());
            }

            if ((bitField0_ & 8) == 8) {
                output.writeBytes(4, getRtcActionStatusBytes());
            }

            for (int i = 0; i < trackId_.size(); ++i) {
                output.writeBytes(5, trackId_.getByteString(i));
            }

            if ((bitField0_ & 16) == 16) {
                output.writeInt64(6, receiveTime_);
            }

            getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                int size1 = 0;
                if ((bitField0_ & 1) == 1) {
                    size1 += CodedOutputStream.computeInt64Size(1, joinTime_);
                }

                if ((bitField0_ & 2) == 2) {
                    size1 += CodedOutputStream.computeInt64Size(2, sendTime_);
                }

                if ((bitField0_ & 4) == 4) {
                    size1 += CodedOutputStream.computeBytesSize(3, getRtcActionTypeBytes());
                }

                if ((bitField0_ & 8) == 8) {
                    size1 += CodedOutputStream.computeBytesSize(4, getRtcActionStatusBytes());
                }

                int dataSize = 0;

                for (int i = 0; i < trackId_.size(); ++i) {
                    dataSize += CodedOutputStream.computeBytesSizeNoTag(trackId_.getByteString(i));
                }

                size1 = size1 + dataSize;
                size1 = size1 + 1 * getTrackIdList().size();
                if ((bitField0_ & 16) == 16) {
                    size1 += CodedOutputStream.computeInt64Size(6, receiveTime_);
                }

                size1 = size1 + getUnknownFields().getSerializedSize();
                memoizedSerializedSize = size1;
                return size1;
            }
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static RCRTCPBR2Info parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (RCRTCPBR2Info) PARSER.parseFrom(data);
        }

        public static RCRTCPBR2Info parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RCRTCPBR2Info) PARSER.parseFrom(data, extensionRegistry);
        }

        public static RCRTCPBR2Info parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (RCRTCPBR2Info) PARSER.parseFrom(data);
        }

        public static RCRTCPBR2Info parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RCRTCPBR2Info) PARSER.parseFrom(data, extensionRegistry);
        }

        public static RCRTCPBR2Info parseFrom(InputStream input) throws IOException {
            return (RCRTCPBR2Info) PARSER.parseFrom(input);
        }

        public static RCRTCPBR2Info parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RCRTCPBR2Info) PARSER.parseFrom(input, extensionRegistry);
        }

        public static RCRTCPBR2Info parseDelimitedFrom(InputStream input) throws IOException {
            return (RCRTCPBR2Info) PARSER.parseDelimitedFrom(input);
        }

        public static RCRTCPBR2Info parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RCRTCPBR2Info) PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static RCRTCPBR2Info parseFrom(CodedInputStream input) throws IOException {
            return (RCRTCPBR2Info) PARSER.parseFrom(input);
        }

        public static RCRTCPBR2Info parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RCRTCPBR2Info) PARSER.parseFrom(input, extensionRegistry);
        }

        public static RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder newBuilder() {
            return RCRTCPBR2Info.Builder.create();
        }

        public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder newBuilderForType() {
            return newBuilder();
        }

        public static RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder newBuilder(RcRtcPbStatusReportR2.RCRTCPBR2Info prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder toBuilder() {
            return newBuilder(this);
        }

        protected RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder builder = new RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder>
                implements RcRtcPbStatusReportR2.RCRTCPBR2InfoOrBuilder{

            private int bitField0_;
            private long joinTime_;
            private long sendTime_;
            private Object rtcActionType_;
            private Object rtcActionStatus_;
            private LazyStringList trackId_;
            private long receiveTime_;

            public MessageLite build_2() {
                return build();
            }

            public MessageLite buildPartial_2() {
                return buildPartial();
            }

            public MessageLite getDefaultInstanceForType_2() {
                return getDefaultInstanceForType();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return RcRtcPbStatusReportR2.internal_static_RCRTCPBR2Info_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return RcRtcPbStatusReportR2.internal_static_RCRTCPBR2Info_fieldAccessorTable.ensureFieldAccessorsInitialized(RcRtcPbStatusReportR2.RCRTCPBR2Info.class, RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder.class);
            }

            private Builder() {
                rtcActionType_ = "";
                rtcActionStatus_ = "";
                trackId_ = LazyStringArrayList.EMPTY;
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                rtcActionType_ = "";
                rtcActionStatus_ = "";
                trackId_ = LazyStringArrayList.EMPTY;
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (RCRTCPBR2Info.alwaysUseFieldBuilders) {
                }

            }

            private static RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder create() {
                return new RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder();
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder clear() {
                super.clear();
                joinTime_ = 0L;
                bitField0_ &= -2;
                sendTime_ = 0L;
                bitField0_ &= -3;
                rtcActionType_ = "";
                bitField0_ &= -5;
                rtcActionStatus_ = "";
                bitField0_ &= -9;
                trackId_ = LazyStringArrayList.EMPTY;
                bitField0_ &= -17;
                receiveTime_ = 0L;
                bitField0_ &= -33;
                return this;
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return RcRtcPbStatusReportR2.internal_static_RCRTCPBR2Info_descriptor;
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info getDefaultInstanceForType() {
                return RcRtcPbStatusReportR2.RCRTCPBR2Info.getDefaultInstance();
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info build() {
                RCRTCPBR2Info result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info buildPartial() {
                RCRTCPBR2Info result = new RCRTCPBR2Info(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.joinTime_ = joinTime_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                result.sendTime_ = sendTime_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                result.rtcActionType_ = rtcActionType_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                result.rtcActionStatus_ = rtcActionStatus_;
                if ((bitField0_ & 16) == 16) {
                    trackId_ = new UnmodifiableLazyStringList(trackId_);
                    bitField0_ &= -17;
                }

                result.trackId_ = trackId_;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 16;
                }

                result.receiveTime_ = receiveTime_;
                result.bitField0_ = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder mergeFrom(Message other) {
                if (other instanceof RcRtcPbStatusReportR2.RCRTCPBR2Info) {
                    return this.mergeFrom((RcRtcPbStatusReportR2.RCRTCPBR2Info) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder mergeFrom(RcRtcPbStatusReportR2.RCRTCPBR2Info other) {
                if (other == RcRtcPbStatusReportR2.RCRTCPBR2Info.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasJoinTime()) {
                        this.setJoinTime(other.getJoinTime());
                    }

                    if (other.hasSendTime()) {
                        this.setSendTime(other.getSendTime());
                    }

                    if (other.hasRtcActionType()) {
                        bitField0_ |= 4;
                        rtcActionType_ = other.rtcActionType_;
                        this.onChanged();
                    }

                    if (other.hasRtcActionStatus()) {
                        bitField0_ |= 8;
                        rtcActionStatus_ = other.rtcActionStatus_;
                        this.onChanged();
                    }

                    if (!other.trackId_.isEmpty()) {
                        if (trackId_.isEmpty()) {
                            trackId_ = other.trackId_;
                            bitField0_ &= -17;
                        } else {
                            this.ensureTrackIdIsMutable();
                            trackId_.addAll(other.trackId_);
                        }

                        this.onChanged();
                    }

                    if (other.hasReceiveTime()) {
                        this.setReceiveTime(other.getReceiveTime());
                    }

                    this.mergeUnknownFields(other.getUnknownFields());
                    return this;
                }
            }

            public final boolean isInitialized() {
                if (!this.hasJoinTime()) {
                    return false;
                } else if (!this.hasSendTime()) {
                    return false;
                } else if (!this.hasRtcActionType()) {
                    return false;
                } else {
                    return this.hasRtcActionStatus();
                }
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                RcRtcPbStatusReportR2.RCRTCPBR2Info parsedMessage = null;

                try {
                    parsedMessage = (RcRtcPbStatusReportR2.RCRTCPBR2Info) RCRTCPBR2Info.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RcRtcPbStatusReportR2.RCRTCPBR2Info) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasJoinTime() {
                return (bitField0_ & 1) == 1;
            }

            public long getJoinTime() {
                return joinTime_;
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder setJoinTime(long value) {
                bitField0_ |= 1;
                joinTime_ = value;
                this.onChanged();
                return this;
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder clearJoinTime() {
                bitField0_ &= -2;
                joinTime_ = 0L;
                this.onChanged();
                return this;
            }

            public boolean hasSendTime() {
                return (bitField0_ & 2) == 2;
            }

            public long getSendTime() {
                return sendTime_;
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder setSendTime(long value) {
                bitField0_ |= 2;
                sendTime_ = value;
                this.onChanged();
                return this;
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder clearSendTime() {
                bitField0_ &= -3;
                sendTime_ = 0L;
                this.onChanged();
                return this;
            }

            public boolean hasRtcActionType() {
                return (bitField0_ & 4) == 4;
            }

            public String getRtcActionType() {
                Object ref = rtcActionType_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    rtcActionType_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getRtcActionTypeBytes() {
                Object ref = rtcActionType_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    rtcActionType_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder setRtcActionType(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 4;
                    rtcActionType_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder clearRtcActionType() {
                bitField0_ &= -5;
                rtcActionType_ = RcRtcPbStatusReportR2.RCRTCPBR2Info.getDefaultInstance().getRtcActionType();
                this.onChanged();
                return this;
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder setRtcActionTypeBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 4;
                    rtcActionType_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasRtcActionStatus() {
                return (bitField0_ & 8) == 8;
            }

            public String getRtcActionStatus() {
                Object ref = rtcActionStatus_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    rtcActionStatus_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getRtcActionStatusBytes() {
                Object ref = rtcActionStatus_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    rtcActionStatus_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder setRtcActionStatus(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 8;
                    rtcActionStatus_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder clearRtcActionStatus() {
                bitField0_ &= -9;
                rtcActionStatus_ = RcRtcPbStatusReportR2.RCRTCPBR2Info.getDefaultInstance().getRtcActionStatus();
                this.onChanged();
                return this;
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder setRtcActionStatusBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 8;
                    rtcActionStatus_ = value;
                    this.onChanged();
                    return this;
                }
            }

            private void ensureTrackIdIsMutable() {
                if ((bitField0_ & 16) != 16) {
                    trackId_ = new LazyStringArrayList(trackId_);
                    bitField0_ |= 16;
                }

            }

            public List<String> getTrackIdList() {
                return Collections.unmodifiableList(trackId_);
            }

            public int getTrackIdCount() {
                return trackId_.size();
            }

            public String getTrackId(int index) {
                return (String) trackId_.get(index);
            }

            public ByteString getTrackIdBytes(int index) {
                return trackId_.getByteString(index);
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder setTrackId(int index, String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureTrackIdIsMutable();
                    trackId_.set(index, value);
                    this.onChanged();
                    return this;
                }
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder addTrackId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureTrackIdIsMutable();
                    trackId_.add(value);
                    this.onChanged();
                    return this;
                }
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder addAllTrackId(Iterable<String> values) {
                this.ensureTrackIdIsMutable();
                addAll(values, trackId_);
                this.onChanged();
                return this;
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder clearTrackId() {
                trackId_ = LazyStringArrayList.EMPTY;
                bitField0_ &= -17;
                this.onChanged();
                return this;
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder addTrackIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureTrackIdIsMutable();
                    trackId_.add(value);
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasReceiveTime() {
                return (bitField0_ & 32) == 32;
            }

            public long getReceiveTime() {
                return receiveTime_;
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder setReceiveTime(long value) {
                bitField0_ |= 32;
                receiveTime_ = value;
                this.onChanged();
                return this;
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder clearReceiveTime() {
                bitField0_ &= -33;
                receiveTime_ = 0L;
                this.onChanged();
                return this;
            }
        }
    }

    public interface RCRTCPBR2InfoOrBuilder extends MessageOrBuilder {
        boolean hasJoinTime();

        long getJoinTime();

        boolean hasSendTime();

        long getSendTime();

        boolean hasRtcActionType();

        String getRtcActionType();

        ByteString getRtcActionTypeBytes();

        boolean hasRtcActionStatus();

        String getRtcActionStatus();

        ByteString getRtcActionStatusBytes();

        List<String> getTrackIdList();

        int getTrackIdCount();

        String getTrackId(int index);

        ByteString getTrackIdBytes(int index);

        boolean hasReceiveTime();

        long getReceiveTime();
    }
}
