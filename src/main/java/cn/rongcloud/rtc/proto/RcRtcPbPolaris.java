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
import cn.rongcloud.rtc.protobuf.SingleFieldBuilder;
import cn.rongcloud.rtc.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class RcRtcPbPolaris {
    private static Descriptors.Descriptor internal_static_RCRTCPBPolaris_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_RCRTCPBPolaris_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = {"\n\u0017rc_rtc_pb_polaris.proto\u001a rc_rtc_pb_status_report_r1.proto\u001a rc_rtc_pb_status_report_r2.proto\u001a rc_rtc_pb_status_report_r3.proto\u001a rc_rtc_pb_status_report_r4.proto\"\u00b7\u0002\n\u000eRCRTCPBPolaris\u0012\f\n\u0004type\u0018\u0001 \u0002(\t\u0012\u000e\n\u0006appKey\u0018\u0002 \u0002(\t\u0012\u0011\n\tsessionId\u0018\u0003 \u0002(\t\u0012\u000e\n\u0006roomId\u0018\u0004 \u0002(\t\u0012\u0016\n\u000eroomCreateTime\u0018\u0005 \u0002(\u0003\u0012\u000e\n\u0006userId\u0018\u0006 \u0002(\t\u0012\u0010\n\buserRole\u0018\u0007 \u0002(\u0005\u0012\u0010\n\bjoinTime\u0018\b \u0002(\u0003\u0012\u0018\n\u0010signalDataCenter\u0018\t \u0002(\t\u0012\u001e\n\u0006r1Info\u0018\n \u0001(\u000b2\u000e.RCRTCPBR1Info\u0012\u001e\n\u0006r2Info\u0018\u000b \u0001(\u000b2\u000e.RC",
                "RTCPBR2Info\u0012\u001e\n\u0006r3Info\u0018\f \u0001(\u000b2\u000e.RCRTCPBR3Info\u0012\u001e\n\u0006r4Info\u0018\r \u0001(\u000b2\u000e.RCRTCPBR4Info"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                RcRtcPbPolaris.descriptor = root;
                RcRtcPbPolaris.internal_static_RCRTCPBPolaris_descriptor = RcRtcPbPolaris.getDescriptor().getMessageTypes().get(0);
                RcRtcPbPolaris.internal_static_RCRTCPBPolaris_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(RcRtcPbPolaris.internal_static_RCRTCPBPolaris_descriptor, new String[]{"Type", "AppKey", "SessionId", "RoomId", "RoomCreateTime", "UserId", "UserRole", "JoinTime", "SignalDataCenter", "R1Info", "R2Info", "R3Info", "R4Info"});
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{RcRtcPbStatusReportR1.getDescriptor(), RcRtcPbStatusReportR2.getDescriptor(), RcRtcPbStatusReportR3.getDescriptor(), RcRtcPbStatusReportR4.getDescriptor()}, assigner);
    }

    private RcRtcPbPolaris() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public interface RCRTCPBPolarisOrBuilder extends MessageOrBuilder {
        boolean hasType();

        String getType();

        ByteString getTypeBytes();

        boolean hasAppKey();

        String getAppKey();

        ByteString getAppKeyBytes();

        boolean hasSessionId();

        String getSessionId();

        ByteString getSessionIdBytes();

        boolean hasRoomId();

        String getRoomId();

        ByteString getRoomIdBytes();

        boolean hasRoomCreateTime();

        long getRoomCreateTime();

        boolean hasUserId();

        String getUserId();

        ByteString getUserIdBytes();

        boolean hasUserRole();

        int getUserRole();

        boolean hasJoinTime();

        long getJoinTime();

        boolean hasSignalDataCenter();

        String getSignalDataCenter();

        ByteString getSignalDataCenterBytes();

        boolean hasR1Info();

        RcRtcPbStatusReportR1.RCRTCPBR1Info getR1Info();

        RcRtcPbStatusReportR1.RCRTCPBR1InfoOrBuilder getR1InfoOrBuilder();

        boolean hasR2Info();

        RcRtcPbStatusReportR2.RCRTCPBR2Info getR2Info();

        RcRtcPbStatusReportR2.RCRTCPBR2InfoOrBuilder getR2InfoOrBuilder();

        boolean hasR3Info();

        RcRtcPbStatusReportR3.RCRTCPBR3Info getR3Info();

        RcRtcPbStatusReportR3.RCRTCPBR3InfoOrBuilder getR3InfoOrBuilder();

        boolean hasR4Info();

        RcRtcPbStatusReportR4.RCRTCPBR4Info getR4Info();

        RcRtcPbStatusReportR4.RCRTCPBR4InfoOrBuilder getR4InfoOrBuilder();
    }

    public static final class RCRTCPBPolaris extends GeneratedMessage implements RCRTCPBPolarisOrBuilder {
        public static final int TYPE_FIELD_NUMBER = 1;
        public static final int APPKEY_FIELD_NUMBER = 2;
        public static final int SESSIONID_FIELD_NUMBER = 3;
        public static final int ROOMID_FIELD_NUMBER = 4;
        public static final int ROOMCREATETIME_FIELD_NUMBER = 5;
        public static final int USERID_FIELD_NUMBER = 6;
        public static final int USERROLE_FIELD_NUMBER = 7;
        public static final int JOINTIME_FIELD_NUMBER = 8;
        public static final int SIGNALDATACENTER_FIELD_NUMBER = 9;
        public static final int R1INFO_FIELD_NUMBER = 10;
        public static final int R2INFO_FIELD_NUMBER = 11;
        public static final int R3INFO_FIELD_NUMBER = 12;
        public static final int R4INFO_FIELD_NUMBER = 13;
        public static Parser<RCRTCPBPolaris> PARSER = new AbstractParser<RCRTCPBPolaris>() {
            @Override
            public RCRTCPBPolaris parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new RCRTCPBPolaris(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        private static final RCRTCPBPolaris defaultInstance = new RCRTCPBPolaris(true);
        private final UnknownFieldSet unknownFields;
        private int bitField0_;
        private byte memoizedIsInitialized = -1;
        private Object type_;
        private Object appKey_;
        private Object sessionId_;
        private Object roomId_;
        private long roomCreateTime_;
        private Object userId_;
        private int userRole_;
        private long joinTime_;
        private Object signalDataCenter_;
        private RcRtcPbStatusReportR1.RCRTCPBR1Info r1Info_;
        private RcRtcPbStatusReportR2.RCRTCPBR2Info r2Info_;
        private RcRtcPbStatusReportR3.RCRTCPBR3Info r3Info_;
        private RcRtcPbStatusReportR4.RCRTCPBR4Info r4Info_;
        private int memoizedSerializedSize = -1;

        static {
            defaultInstance.initFields();
        }

        private RCRTCPBPolaris(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private RCRTCPBPolaris(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private RCRTCPBPolaris(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.bitField0_ |= 1;
                            this.type_ = input.readBytes();
                            break;
                        case 18:
                            this.bitField0_ |= 2;
                            this.appKey_ = input.readBytes();
                            break;
                        case 26:
                            this.bitField0_ |= 4;
                            this.sessionId_ = input.readBytes();
                            break;
                        case 34:
                            this.bitField0_ |= 8;
                            this.roomId_ = input.readBytes();
                            break;
                        case 40:
                            this.bitField0_ |= 16;
                            this.roomCreateTime_ = input.readInt64();
                            break;
                        case 50:
                            this.bitField0_ |= 32;
                            this.userId_ = input.readBytes();
                            break;
                        case 56:
                            this.bitField0_ |= 64;
                            this.userRole_ = input.readInt32();
                            break;
                        case 64:
                            this.bitField0_ |= 128;
                            this.joinTime_ = input.readInt64();
                            break;
                        case 74:
                            this.bitField0_ |= 256;
                            this.signalDataCenter_ = input.readBytes();
                            break;
                        case 82: {
                            RcRtcPbStatusReportR1.RCRTCPBR1Info.Builder subBuilder = null;
                            if ((this.bitField0_ & 512) == 512) {
                                subBuilder = this.r1Info_.toBuilder();
                            }
                            this.r1Info_ = input.readMessage(RcRtcPbStatusReportR1.RCRTCPBR1Info.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.r1Info_);
                                this.r1Info_ = subBuilder.buildPartial();
                            }
                            this.bitField0_ |= 512;
                            break;
                        }
                        case 90: {
                            RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder subBuilder = null;
                            if ((this.bitField0_ & 1024) == 1024) {
                                subBuilder = this.r2Info_.toBuilder();
                            }
                            this.r2Info_ = input.readMessage(RcRtcPbStatusReportR2.RCRTCPBR2Info.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.r2Info_);
                                this.r2Info_ = subBuilder.buildPartial();
                            }
                            this.bitField0_ |= 1024;
                            break;
                        }
                        case 98: {
                            RcRtcPbStatusReportR3.RCRTCPBR3Info.Builder subBuilder = null;
                            if ((this.bitField0_ & 2048) == 2048) {
                                subBuilder = this.r3Info_.toBuilder();
                            }
                            this.r3Info_ = input.readMessage(RcRtcPbStatusReportR3.RCRTCPBR3Info.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.r3Info_);
                                this.r3Info_ = subBuilder.buildPartial();
                            }
                            this.bitField0_ |= 2048;
                            break;
                        }
                        case 106: {
                            RcRtcPbStatusReportR4.RCRTCPBR4Info.Builder subBuilder = null;
                            if ((this.bitField0_ & 4096) == 4096) {
                                subBuilder = this.r4Info_.toBuilder();
                            }
                            this.r4Info_ = input.readMessage(RcRtcPbStatusReportR4.RCRTCPBR4Info.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.r4Info_);
                                this.r4Info_ = subBuilder.buildPartial();
                            }
                            this.bitField0_ |= 4096;
                            break;
                        }
                        default:
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = (UnknownFieldSet) unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static RCRTCPBPolaris getDefaultInstance() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return RcRtcPbPolaris.internal_static_RCRTCPBPolaris_descriptor;
        }

        @Override
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return RcRtcPbPolaris.internal_static_RCRTCPBPolaris_fieldAccessorTable.ensureFieldAccessorsInitialized(RCRTCPBPolaris.class, Builder.class);
        }

        public static RCRTCPBPolaris parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RCRTCPBPolaris parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RCRTCPBPolaris parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RCRTCPBPolaris parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RCRTCPBPolaris parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RCRTCPBPolaris parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RCRTCPBPolaris parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static RCRTCPBPolaris parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static RCRTCPBPolaris parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RCRTCPBPolaris parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public static Builder newBuilder(RCRTCPBPolaris prototype) {
            return newBuilder().mergeFrom(prototype);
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

        @Override
        public RCRTCPBPolaris getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            Builder builder = newBuilder(this);
            return builder;
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return new Builder(parent);
        }

        @Override
        public Parser<RCRTCPBPolaris> getParserForType() {
            return PARSER;
        }

        private void initFields() {
            this.type_ = "";
            this.appKey_ = "";
            this.sessionId_ = "";
            this.roomId_ = "";
            this.roomCreateTime_ = 0;
            this.userId_ = "";
            this.userRole_ = 0;
            this.joinTime_ = 0;
            this.signalDataCenter_ = "";
            this.r1Info_ = RcRtcPbStatusReportR1.RCRTCPBR1Info.getDefaultInstance();
            this.r2Info_ = RcRtcPbStatusReportR2.RCRTCPBR2Info.getDefaultInstance();
            this.r3Info_ = RcRtcPbStatusReportR3.RCRTCPBR3Info.getDefaultInstance();
            this.r4Info_ = RcRtcPbStatusReportR4.RCRTCPBR4Info.getDefaultInstance();
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }
            if (!hasType()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasAppKey()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasSessionId()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasRoomId()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasRoomCreateTime()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasUserId()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasUserRole()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasJoinTime()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasSignalDataCenter()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (hasR1Info() && !getR1Info().isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (hasR2Info() && !getR2Info().isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (hasR3Info() && !getR3Info().isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!hasR4Info() || getR4Info().isInitialized()) {
                this.memoizedIsInitialized = 1;
                return true;
            } else {
                this.memoizedIsInitialized = 0;
                return false;
            }
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, getTypeBytes());
            }
            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, getAppKeyBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                output.writeBytes(3, getSessionIdBytes());
            }
            if ((this.bitField0_ & 8) == 8) {
                output.writeBytes(4, getRoomIdBytes());
            }
            if ((this.bitField0_ & 16) == 16) {
                output.writeInt64(5, this.roomCreateTime_);
            }
            if ((this.bitField0_ & 32) == 32) {
                output.writeBytes(6, getUserIdBytes());
            }
            if ((this.bitField0_ & 64) == 64) {
                output.writeInt32(7, this.userRole_);
            }
            if ((this.bitField0_ & 128) == 128) {
                output.writeInt64(8, this.joinTime_);
            }
            if ((this.bitField0_ & 256) == 256) {
                output.writeBytes(9, getSignalDataCenterBytes());
            }
            if ((this.bitField0_ & 512) == 512) {
                output.writeMessage(10, this.r1Info_);
            }
            if ((this.bitField0_ & 1024) == 1024) {
                output.writeMessage(11, this.r2Info_);
            }
            if ((this.bitField0_ & 2048) == 2048) {
                output.writeMessage(12, this.r3Info_);
            }
            if ((this.bitField0_ & 4096) == 4096) {
                output.writeMessage(13, this.r4Info_);
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0_ & 1) == 1) {
                size2 = 0 + CodedOutputStream.computeBytesSize(1, getTypeBytes());
            }
            if ((this.bitField0_ & 2) == 2) {
                size2 += CodedOutputStream.computeBytesSize(2, getAppKeyBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                size2 += CodedOutputStream.computeBytesSize(3, getSessionIdBytes());
            }
            if ((this.bitField0_ & 8) == 8) {
                size2 += CodedOutputStream.computeBytesSize(4, getRoomIdBytes());
            }
            if ((this.bitField0_ & 16) == 16) {
                size2 += CodedOutputStream.computeInt64Size(5, this.roomCreateTime_);
            }
            if ((this.bitField0_ & 32) == 32) {
                size2 += CodedOutputStream.computeBytesSize(6, getUserIdBytes());
            }
            if ((this.bitField0_ & 64) == 64) {
                size2 += CodedOutputStream.computeInt32Size(7, this.userRole_);
            }
            if ((this.bitField0_ & 128) == 128) {
                size2 += CodedOutputStream.computeInt64Size(8, this.joinTime_);
            }
            if ((this.bitField0_ & 256) == 256) {
                size2 += CodedOutputStream.computeBytesSize(9, getSignalDataCenterBytes());
            }
            if ((this.bitField0_ & 512) == 512) {
                size2 += CodedOutputStream.computeMessageSize(10, this.r1Info_);
            }
            if ((this.bitField0_ & 1024) == 1024) {
                size2 += CodedOutputStream.computeMessageSize(11, this.r2Info_);
            }
            if ((this.bitField0_ & 2048) == 2048) {
                size2 += CodedOutputStream.computeMessageSize(12, this.r3Info_);
            }
            if ((this.bitField0_ & 4096) == 4096) {
                size2 += CodedOutputStream.computeMessageSize(13, this.r4Info_);
            }
            this.memoizedSerializedSize = getUnknownFields().getSerializedSize() + size2;
            return this.memoizedSerializedSize;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        @Override
        public boolean hasType() {
            return (this.bitField0_ & 1) == 1;
        }

        @Override
        public String getType() {
            Object ref = this.type_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.type_ = s;
            }
            return s;
        }

        @Override
        public ByteString getTypeBytes() {
            Object ref = this.type_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.type_ = b;
            return b;
        }

        @Override
        public boolean hasAppKey() {
            return (this.bitField0_ & 2) == 2;
        }

        @Override
        public String getAppKey() {
            Object ref = this.appKey_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.appKey_ = s;
            }
            return s;
        }

        @Override
        public ByteString getAppKeyBytes() {
            Object ref = this.appKey_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.appKey_ = b;
            return b;
        }

        @Override
        public boolean hasSessionId() {
            return (this.bitField0_ & 4) == 4;
        }

        @Override
        public String getSessionId() {
            Object ref = this.sessionId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.sessionId_ = s;
            }
            return s;
        }

        @Override
        public ByteString getSessionIdBytes() {
            Object ref = this.sessionId_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.sessionId_ = b;
            return b;
        }

        @Override
        public boolean hasRoomId() {
            return (this.bitField0_ & 8) == 8;
        }

        @Override
        public String getRoomId() {
            Object ref = this.roomId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.roomId_ = s;
            }
            return s;
        }

        @Override
        public ByteString getRoomIdBytes() {
            Object ref = this.roomId_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.roomId_ = b;
            return b;
        }

        @Override
        public boolean hasRoomCreateTime() {
            return (this.bitField0_ & 16) == 16;
        }

        @Override
        public long getRoomCreateTime() {
            return this.roomCreateTime_;
        }

        @Override
        public boolean hasUserId() {
            return (this.bitField0_ & 32) == 32;
        }

        @Override
        public String getUserId() {
            Object ref = this.userId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.userId_ = s;
            }
            return s;
        }

        @Override
        public ByteString getUserIdBytes() {
            Object ref = this.userId_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.userId_ = b;
            return b;
        }

        @Override
        public boolean hasUserRole() {
            return (this.bitField0_ & 64) == 64;
        }

        @Override
        public int getUserRole() {
            return this.userRole_;
        }

        @Override
        public boolean hasJoinTime() {
            return (this.bitField0_ & 128) == 128;
        }

        @Override
        public long getJoinTime() {
            return this.joinTime_;
        }

        @Override
        public boolean hasSignalDataCenter() {
            return (this.bitField0_ & 256) == 256;
        }

        @Override
        public String getSignalDataCenter() {
            Object ref = this.signalDataCenter_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.signalDataCenter_ = s;
            }
            return s;
        }

        @Override
        public ByteString getSignalDataCenterBytes() {
            Object ref = this.signalDataCenter_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.signalDataCenter_ = b;
            return b;
        }

        @Override
        public boolean hasR1Info() {
            return (this.bitField0_ & 512) == 512;
        }

        @Override
        public RcRtcPbStatusReportR1.RCRTCPBR1Info getR1Info() {
            return this.r1Info_;
        }

        @Override
        public RcRtcPbStatusReportR1.RCRTCPBR1InfoOrBuilder getR1InfoOrBuilder() {
            return this.r1Info_;
        }

        @Override
        public boolean hasR2Info() {
            return (this.bitField0_ & 1024) == 1024;
        }

        @Override
        public RcRtcPbStatusReportR2.RCRTCPBR2Info getR2Info() {
            return this.r2Info_;
        }

        @Override
        public RcRtcPbStatusReportR2.RCRTCPBR2InfoOrBuilder getR2InfoOrBuilder() {
            return this.r2Info_;
        }

        @Override
        public boolean hasR3Info() {
            return (this.bitField0_ & 2048) == 2048;
        }

        @Override
        public RcRtcPbStatusReportR3.RCRTCPBR3Info getR3Info() {
            return this.r3Info_;
        }

        @Override
        public RcRtcPbStatusReportR3.RCRTCPBR3InfoOrBuilder getR3InfoOrBuilder() {
            return this.r3Info_;
        }

        @Override
        public boolean hasR4Info() {
            return (this.bitField0_ & 4096) == 4096;
        }

        @Override
        public RcRtcPbStatusReportR4.RCRTCPBR4Info getR4Info() {
            return this.r4Info_;
        }

        @Override
        public RcRtcPbStatusReportR4.RCRTCPBR4InfoOrBuilder getR4InfoOrBuilder() {
            return this.r4Info_;
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements RCRTCPBPolarisOrBuilder {
            private int bitField0_;
            private Object type_ = "";
            private Object appKey_ = "";
            private Object sessionId_ = "";
            private Object roomId_ = "";
            private long roomCreateTime_;
            private Object userId_ = "";
            private int userRole_;
            private long joinTime_;
            private Object signalDataCenter_ = "";
            private RcRtcPbStatusReportR1.RCRTCPBR1Info r1Info_ = RcRtcPbStatusReportR1.RCRTCPBR1Info.getDefaultInstance();
            private SingleFieldBuilder<RcRtcPbStatusReportR1.RCRTCPBR1Info, RcRtcPbStatusReportR1.RCRTCPBR1Info.Builder, RcRtcPbStatusReportR1.RCRTCPBR1InfoOrBuilder> r1InfoBuilder_;
            private RcRtcPbStatusReportR2.RCRTCPBR2Info r2Info_ = RcRtcPbStatusReportR2.RCRTCPBR2Info.getDefaultInstance();
            private SingleFieldBuilder<RcRtcPbStatusReportR2.RCRTCPBR2Info, RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder, RcRtcPbStatusReportR2.RCRTCPBR2InfoOrBuilder> r2InfoBuilder_;
            private RcRtcPbStatusReportR3.RCRTCPBR3Info r3Info_ = RcRtcPbStatusReportR3.RCRTCPBR3Info.getDefaultInstance();
            private SingleFieldBuilder<RcRtcPbStatusReportR3.RCRTCPBR3Info, RcRtcPbStatusReportR3.RCRTCPBR3Info.Builder, RcRtcPbStatusReportR3.RCRTCPBR3InfoOrBuilder> r3InfoBuilder_;
            private RcRtcPbStatusReportR4.RCRTCPBR4Info r4Info_ = RcRtcPbStatusReportR4.RCRTCPBR4Info.getDefaultInstance();
            private SingleFieldBuilder<RcRtcPbStatusReportR4.RCRTCPBR4Info, RcRtcPbStatusReportR4.RCRTCPBR4Info.Builder, RcRtcPbStatusReportR4.RCRTCPBR4InfoOrBuilder> r4InfoBuilder_;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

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
                return RcRtcPbPolaris.internal_static_RCRTCPBPolaris_descriptor;
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return RcRtcPbPolaris.internal_static_RCRTCPBPolaris_fieldAccessorTable.ensureFieldAccessorsInitialized(RCRTCPBPolaris.class, Builder.class);
            }

            private static Builder create() {
                return new Builder();
            }

            private void maybeForceBuilderInitialization() {
                if (RCRTCPBPolaris.alwaysUseFieldBuilders) {
                    getR1InfoFieldBuilder();
                    getR2InfoFieldBuilder();
                    getR3InfoFieldBuilder();
                    getR4InfoFieldBuilder();
                }
            }

            @Override
            public Builder clear() {
                super.clear();
                this.type_ = "";
                this.bitField0_ &= -2;
                this.appKey_ = "";
                this.sessionId_ = "";
                this.roomId_ = "";
                this.roomCreateTime_ = 0;
                this.userId_ = "";
                this.userRole_ = 0;
                this.joinTime_ = 0;
                this.signalDataCenter_ = "";
                this.bitField0_ &= -3;
                this.bitField0_ &= -5;
                this.bitField0_ &= -9;
                this.bitField0_ &= -17;
                this.bitField0_ &= -33;
                this.bitField0_ &= -65;
                this.bitField0_ &= -129;
                this.bitField0_ &= -257;
                if (this.r1InfoBuilder_ == null) {
                    this.r1Info_ = RcRtcPbStatusReportR1.RCRTCPBR1Info.getDefaultInstance();
                } else {
                    this.r1InfoBuilder_.clear();
                }
                this.bitField0_ &= -513;
                if (this.r2InfoBuilder_ == null) {
                    this.r2Info_ = RcRtcPbStatusReportR2.RCRTCPBR2Info.getDefaultInstance();
                } else {
                    this.r2InfoBuilder_.clear();
                }
                this.bitField0_ &= -1025;
                if (this.r3InfoBuilder_ == null) {
                    this.r3Info_ = RcRtcPbStatusReportR3.RCRTCPBR3Info.getDefaultInstance();
                } else {
                    this.r3InfoBuilder_.clear();
                }
                this.bitField0_ &= -2049;
                if (this.r4InfoBuilder_ == null) {
                    this.r4Info_ = RcRtcPbStatusReportR4.RCRTCPBR4Info.getDefaultInstance();
                } else {
                    this.r4InfoBuilder_.clear();
                }
                this.bitField0_ &= -4097;
                return this;
            }

            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return RcRtcPbPolaris.internal_static_RCRTCPBPolaris_descriptor;
            }

            @Override
            public RCRTCPBPolaris getDefaultInstanceForType() {
                return RCRTCPBPolaris.getDefaultInstance();
            }

            @Override
            public RCRTCPBPolaris build() {
                RCRTCPBPolaris result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            @Override
            public RCRTCPBPolaris buildPartial() {
                RCRTCPBPolaris result = new RCRTCPBPolaris(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ = 0 | 1;
                }
                result.type_ = this.type_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.appKey_ = this.appKey_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.sessionId_ = this.sessionId_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }
                result.roomId_ = this.roomId_;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }
                result.roomCreateTime_ = this.roomCreateTime_;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 32;
                }
                result.userId_ = this.userId_;
                if ((from_bitField0_ & 64) == 64) {
                    to_bitField0_ |= 64;
                }
                result.userRole_ = this.userRole_;
                if ((from_bitField0_ & 128) == 128) {
                    to_bitField0_ |= 128;
                }
                result.joinTime_ = this.joinTime_;
                if ((from_bitField0_ & 256) == 256) {
                    to_bitField0_ |= 256;
                }
                result.signalDataCenter_ = this.signalDataCenter_;
                if ((from_bitField0_ & 512) == 512) {
                    to_bitField0_ |= 512;
                }
                if (this.r1InfoBuilder_ == null) {
                    result.r1Info_ = this.r1Info_;
                } else {
                    result.r1Info_ = this.r1InfoBuilder_.build();
                }
                if ((from_bitField0_ & 1024) == 1024) {
                    to_bitField0_ |= 1024;
                }
                if (this.r2InfoBuilder_ == null) {
                    result.r2Info_ = this.r2Info_;
                } else {
                    result.r2Info_ = this.r2InfoBuilder_.build();
                }
                if ((from_bitField0_ & 2048) == 2048) {
                    to_bitField0_ |= 2048;
                }
                if (this.r3InfoBuilder_ == null) {
                    result.r3Info_ = this.r3Info_;
                } else {
                    result.r3Info_ = this.r3InfoBuilder_.build();
                }
                if ((from_bitField0_ & 4096) == 4096) {
                    to_bitField0_ |= 4096;
                }
                if (this.r4InfoBuilder_ == null) {
                    result.r4Info_ = this.r4Info_;
                } else {
                    result.r4Info_ = this.r4InfoBuilder_.build();
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof RCRTCPBPolaris) {
                    return mergeFrom((RCRTCPBPolaris) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(RCRTCPBPolaris other) {
                if (other == RCRTCPBPolaris.getDefaultInstance()) {
                    return this;
                }
                if (other.hasType()) {
                    this.bitField0_ |= 1;
                    this.type_ = other.type_;
                    onChanged();
                }
                if (other.hasAppKey()) {
                    this.bitField0_ |= 2;
                    this.appKey_ = other.appKey_;
                    onChanged();
                }
                if (other.hasSessionId()) {
                    this.bitField0_ |= 4;
                    this.sessionId_ = other.sessionId_;
                    onChanged();
                }
                if (other.hasRoomId()) {
                    this.bitField0_ |= 8;
                    this.roomId_ = other.roomId_;
                    onChanged();
                }
                if (other.hasRoomCreateTime()) {
                    setRoomCreateTime(other.getRoomCreateTime());
                }
                if (other.hasUserId()) {
                    this.bitField0_ |= 32;
                    this.userId_ = other.userId_;
                    onChanged();
                }
                if (other.hasUserRole()) {
                    setUserRole(other.getUserRole());
                }
                if (other.hasJoinTime()) {
                    setJoinTime(other.getJoinTime());
                }
                if (other.hasSignalDataCenter()) {
                    this.bitField0_ |= 256;
                    this.signalDataCenter_ = other.signalDataCenter_;
                    onChanged();
                }
                if (other.hasR1Info()) {
                    mergeR1Info(other.getR1Info());
                }
                if (other.hasR2Info()) {
                    mergeR2Info(other.getR2Info());
                }
                if (other.hasR3Info()) {
                    mergeR3Info(other.getR3Info());
                }
                if (other.hasR4Info()) {
                    mergeR4Info(other.getR4Info());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            @Override
            public final boolean isInitialized() {
                if (!hasType()) {
                    return false;
                }
                if (!hasAppKey()) {
                    return false;
                }
                if (!hasSessionId()) {
                    return false;
                }
                if (!hasRoomId()) {
                    return false;
                }
                if (!hasRoomCreateTime()) {
                    return false;
                }
                if (!hasUserId()) {
                    return false;
                }
                if (!hasUserRole()) {
                    return false;
                }
                if (!hasJoinTime()) {
                    return false;
                }
                if (!hasSignalDataCenter()) {
                    return false;
                }
                if (hasR1Info() && !getR1Info().isInitialized()) {
                    return false;
                }
                if (hasR2Info() && !getR2Info().isInitialized()) {
                    return false;
                }
                if (hasR3Info() && !getR3Info().isInitialized()) {
                    return false;
                }
                if (!hasR4Info() || getR4Info().isInitialized()) {
                    return true;
                }
                return false;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                RCRTCPBPolaris parsedMessage = null;
                try {
                    parsedMessage = RCRTCPBPolaris.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RCRTCPBPolaris) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    // merge whatever was read, even if parsing failed midway
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasType() {
                return (this.bitField0_ & 1) == 1;
            }

            @Override
            public String getType() {
                Object ref = this.type_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.type_ = s;
                return s;
            }

            @Override
            public ByteString getTypeBytes() {
                Object ref = this.type_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.type_ = b;
                return b;
            }

            public Builder setType(String value) {
                value.getClass();
                this.bitField0_ |= 1;
                this.type_ = value;
                onChanged();
                return this;
            }

            public Builder clearType() {
                this.bitField0_ &= -2;
                this.type_ = RCRTCPBPolaris.getDefaultInstance().getType();
                onChanged();
                return this;
            }

            public Builder setTypeBytes(ByteString value) {
                value.getClass();
                this.bitField0_ |= 1;
                this.type_ = value;
                onChanged();
                return this;
            }

            @Override
            public boolean hasAppKey() {
                return (this.bitField0_ & 2) == 2;
            }

            @Override
            public String getAppKey() {
                Object ref = this.appKey_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.appKey_ = s;
                return s;
            }

            @Override
            public ByteString getAppKeyBytes() {
                Object ref = this.appKey_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.appKey_ = b;
                return b;
            }

            public Builder setAppKey(String value) {
                value.getClass();
                this.bitField0_ |= 2;
                this.appKey_ = value;
                onChanged();
                return this;
            }

            public Builder clearAppKey() {
                this.bitField0_ &= -3;
                this.appKey_ = RCRTCPBPolaris.getDefaultInstance().getAppKey();
                onChanged();
                return this;
            }

            public Builder setAppKeyBytes(ByteString value) {
                value.getClass();
                this.bitField0_ |= 2;
                this.appKey_ = value;
                onChanged();
                return this;
            }

            @Override
            public boolean hasSessionId() {
                return (this.bitField0_ & 4) == 4;
            }

            @Override
            public String getSessionId() {
                Object ref = this.sessionId_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.sessionId_ = s;
                return s;
            }

            @Override
            public ByteString getSessionIdBytes() {
                Object ref = this.sessionId_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.sessionId_ = b;
                return b;
            }

            public Builder setSessionId(String value) {
                value.getClass();
                this.bitField0_ |= 4;
                this.sessionId_ = value;
                onChanged();
                return this;
            }

            public Builder clearSessionId() {
                this.bitField0_ &= -5;
                this.sessionId_ = RCRTCPBPolaris.getDefaultInstance().getSessionId();
                onChanged();
                return this;
            }

            public Builder setSessionIdBytes(ByteString value) {
                value.getClass();
                this.bitField0_ |= 4;
                this.sessionId_ = value;
                onChanged();
                return this;
            }

            @Override
            public boolean hasRoomId() {
                return (this.bitField0_ & 8) == 8;
            }

            @Override
            public String getRoomId() {
                Object ref = this.roomId_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.roomId_ = s;
                return s;
            }

            @Override
            public ByteString getRoomIdBytes() {
                Object ref = this.roomId_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.roomId_ = b;
                return b;
            }

            public Builder setRoomId(String value) {
                value.getClass();
                this.bitField0_ |= 8;
                this.roomId_ = value;
                onChanged();
                return this;
            }

            public Builder clearRoomId() {
                this.bitField0_ &= -9;
                this.roomId_ = RCRTCPBPolaris.getDefaultInstance().getRoomId();
                onChanged();
                return this;
            }

            public Builder setRoomIdBytes(ByteString value) {
                value.getClass();
                this.bitField0_ |= 8;
                this.roomId_ = value;
                onChanged();
                return this;
            }

            @Override
            public boolean hasRoomCreateTime() {
                return (this.bitField0_ & 16) == 16;
            }

            @Override
            public long getRoomCreateTime() {
                return this.roomCreateTime_;
            }

            public Builder setRoomCreateTime(long value) {
                this.bitField0_ |= 16;
                this.roomCreateTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearRoomCreateTime() {
                this.bitField0_ &= -17;
                this.roomCreateTime_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean hasUserId() {
                return (this.bitField0_ & 32) == 32;
            }

            @Override
            public String getUserId() {
                Object ref = this.userId_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.userId_ = s;
                return s;
            }

            @Override
            public ByteString getUserIdBytes() {
                Object ref = this.userId_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.userId_ = b;
                return b;
            }

            public Builder setUserId(String value) {
                value.getClass();
                this.bitField0_ |= 32;
                this.userId_ = value;
                onChanged();
                return this;
            }

            public Builder clearUserId() {
                this.bitField0_ &= -33;
                this.userId_ = RCRTCPBPolaris.getDefaultInstance().getUserId();
                onChanged();
                return this;
            }

            public Builder setUserIdBytes(ByteString value) {
                value.getClass();
                this.bitField0_ |= 32;
                this.userId_ = value;
                onChanged();
                return this;
            }

            @Override
            public boolean hasUserRole() {
                return (this.bitField0_ & 64) == 64;
            }

            @Override
            public int getUserRole() {
                return this.userRole_;
            }

            public Builder setUserRole(int value) {
                this.bitField0_ |= 64;
                this.userRole_ = value;
                onChanged();
                return this;
            }

            public Builder clearUserRole() {
                this.bitField0_ &= -65;
                this.userRole_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean hasJoinTime() {
                return (this.bitField0_ & 128) == 128;
            }

            @Override
            public long getJoinTime() {
                return this.joinTime_;
            }

            public Builder setJoinTime(long value) {
                this.bitField0_ |= 128;
                this.joinTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearJoinTime() {
                this.bitField0_ &= -129;
                this.joinTime_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean hasSignalDataCenter() {
                return (this.bitField0_ & 256) == 256;
            }

            @Override
            public String getSignalDataCenter() {
                Object ref = this.signalDataCenter_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.signalDataCenter_ = s;
                return s;
            }

            @Override
            public ByteString getSignalDataCenterBytes() {
                Object ref = this.signalDataCenter_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.signalDataCenter_ = b;
                return b;
            }

            public Builder setSignalDataCenter(String value) {
                value.getClass();
                this.bitField0_ |= 256;
                this.signalDataCenter_ = value;
                onChanged();
                return this;
            }

            public Builder clearSignalDataCenter() {
                this.bitField0_ &= -257;
                this.signalDataCenter_ = RCRTCPBPolaris.getDefaultInstance().getSignalDataCenter();
                onChanged();
                return this;
            }

            public Builder setSignalDataCenterBytes(ByteString value) {
                value.getClass();
                this.bitField0_ |= 256;
                this.signalDataCenter_ = value;
                onChanged();
                return this;
            }

            @Override
            public boolean hasR1Info() {
                return (this.bitField0_ & 512) == 512;
            }

            @Override
            public RcRtcPbStatusReportR1.RCRTCPBR1Info getR1Info() {
                if (this.r1InfoBuilder_ == null) {
                    return this.r1Info_;
                }
                return this.r1InfoBuilder_.getMessage();
            }

            public Builder setR1Info(RcRtcPbStatusReportR1.RCRTCPBR1Info value) {
                if (this.r1InfoBuilder_ != null) {
                    this.r1InfoBuilder_.setMessage(value);
                } else if (value != null) {
                    this.r1Info_ = value;
                    onChanged();
                } else {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 512;
                return this;
            }

            public Builder setR1Info(RcRtcPbStatusReportR1.RCRTCPBR1Info.Builder builderForValue) {
                if (this.r1InfoBuilder_ == null) {
                    this.r1Info_ = builderForValue.build();
                    onChanged();
                } else {
                    this.r1InfoBuilder_.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 512;
                return this;
            }

            public Builder mergeR1Info(RcRtcPbStatusReportR1.RCRTCPBR1Info value) {
                if (this.r1InfoBuilder_ == null) {
                    if ((this.bitField0_ & 512) != 512 || this.r1Info_ == RcRtcPbStatusReportR1.RCRTCPBR1Info.getDefaultInstance()) {
                        this.r1Info_ = value;
                    } else {
                        this.r1Info_ = RcRtcPbStatusReportR1.RCRTCPBR1Info.newBuilder(this.r1Info_).mergeFrom(value).buildPartial();
                    }
                    onChanged();
                } else {
                    this.r1InfoBuilder_.mergeFrom(value);
                }
                this.bitField0_ |= 512;
                return this;
            }

            public Builder clearR1Info() {
                if (this.r1InfoBuilder_ == null) {
                    this.r1Info_ = RcRtcPbStatusReportR1.RCRTCPBR1Info.getDefaultInstance();
                    onChanged();
                } else {
                    this.r1InfoBuilder_.clear();
                }
                this.bitField0_ &= -513;
                return this;
            }

            public RcRtcPbStatusReportR1.RCRTCPBR1Info.Builder getR1InfoBuilder() {
                this.bitField0_ |= 512;
                onChanged();
                return getR1InfoFieldBuilder().getBuilder();
            }

            @Override
            public RcRtcPbStatusReportR1.RCRTCPBR1InfoOrBuilder getR1InfoOrBuilder() {
                if (this.r1InfoBuilder_ != null) {
                    return this.r1InfoBuilder_.getMessageOrBuilder();
                }
                return this.r1Info_;
            }

            private SingleFieldBuilder<RcRtcPbStatusReportR1.RCRTCPBR1Info, RcRtcPbStatusReportR1.RCRTCPBR1Info.Builder, RcRtcPbStatusReportR1.RCRTCPBR1InfoOrBuilder> getR1InfoFieldBuilder() {
                if (this.r1InfoBuilder_ == null) {
                    this.r1InfoBuilder_ = new SingleFieldBuilder<>(this.r1Info_, getParentForChildren(), isClean());
                    this.r1Info_ = null;
                }
                return this.r1InfoBuilder_;
            }

            @Override
            public boolean hasR2Info() {
                return (this.bitField0_ & 1024) == 1024;
            }

            @Override
            public RcRtcPbStatusReportR2.RCRTCPBR2Info getR2Info() {
                if (this.r2InfoBuilder_ == null) {
                    return this.r2Info_;
                }
                return this.r2InfoBuilder_.getMessage();
            }

            public Builder setR2Info(RcRtcPbStatusReportR2.RCRTCPBR2Info value) {
                if (this.r2InfoBuilder_ != null) {
                    this.r2InfoBuilder_.setMessage(value);
                } else if (value != null) {
                    this.r2Info_ = value;
                    onChanged();
                } else {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1024;
                return this;
            }

            public Builder setR2Info(RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder builderForValue) {
                if (this.r2InfoBuilder_ == null) {
                    this.r2Info_ = builderForValue.build();
                    onChanged();
                } else {
                    this.r2InfoBuilder_.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 1024;
                return this;
            }

            public Builder mergeR2Info(RcRtcPbStatusReportR2.RCRTCPBR2Info value) {
                if (this.r2InfoBuilder_ == null) {
                    if ((this.bitField0_ & 1024) != 1024 || this.r2Info_ == RcRtcPbStatusReportR2.RCRTCPBR2Info.getDefaultInstance()) {
                        this.r2Info_ = value;
                    } else {
                        this.r2Info_ = RcRtcPbStatusReportR2.RCRTCPBR2Info.newBuilder(this.r2Info_).mergeFrom(value).buildPartial();
                    }
                    onChanged();
                } else {
                    this.r2InfoBuilder_.mergeFrom(value);
                }
                this.bitField0_ |= 1024;
                return this;
            }

            public Builder clearR2Info() {
                if (this.r2InfoBuilder_ == null) {
                    this.r2Info_ = RcRtcPbStatusReportR2.RCRTCPBR2Info.getDefaultInstance();
                    onChanged();
                } else {
                    this.r2InfoBuilder_.clear();
                }
                this.bitField0_ &= -1025;
                return this;
            }

            public RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder getR2InfoBuilder() {
                this.bitField0_ |= 1024;
                onChanged();
                return getR2InfoFieldBuilder().getBuilder();
            }

            @Override
            public RcRtcPbStatusReportR2.RCRTCPBR2InfoOrBuilder getR2InfoOrBuilder() {
                if (this.r2InfoBuilder_ != null) {
                    return this.r2InfoBuilder_.getMessageOrBuilder();
                }
                return this.r2Info_;
            }

            private SingleFieldBuilder<RcRtcPbStatusReportR2.RCRTCPBR2Info, RcRtcPbStatusReportR2.RCRTCPBR2Info.Builder, RcRtcPbStatusReportR2.RCRTCPBR2InfoOrBuilder> getR2InfoFieldBuilder() {
                if (this.r2InfoBuilder_ == null) {
                    this.r2InfoBuilder_ = new SingleFieldBuilder<>(this.r2Info_, getParentForChildren(), isClean());
                    this.r2Info_ = null;
                }
                return this.r2InfoBuilder_;
            }

            @Override
            public boolean hasR3Info() {
                return (this.bitField0_ & 2048) == 2048;
            }

            @Override
            public RcRtcPbStatusReportR3.RCRTCPBR3Info getR3Info() {
                if (this.r3InfoBuilder_ == null) {
                    return this.r3Info_;
                }
                return this.r3InfoBuilder_.getMessage();
            }

            public Builder setR3Info(RcRtcPbStatusReportR3.RCRTCPBR3Info value) {
                if (this.r3InfoBuilder_ != null) {
                    this.r3InfoBuilder_.setMessage(value);
                } else if (value != null) {
                    this.r3Info_ = value;
                    onChanged();
                } else {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 2048;
                return this;
            }

            public Builder setR3Info(RcRtcPbStatusReportR3.RCRTCPBR3Info.Builder builderForValue) {
                if (this.r3InfoBuilder_ == null) {
                    this.r3Info_ = builderForValue.build();
                    onChanged();
                } else {
                    this.r3InfoBuilder_.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 2048;
                return this;
            }

            public Builder mergeR3Info(RcRtcPbStatusReportR3.RCRTCPBR3Info value) {
                if (this.r3InfoBuilder_ == null) {
                    if ((this.bitField0_ & 2048) != 2048 || this.r3Info_ == RcRtcPbStatusReportR3.RCRTCPBR3Info.getDefaultInstance()) {
                        this.r3Info_ = value;
                    } else {
                        this.r3Info_ = RcRtcPbStatusReportR3.RCRTCPBR3Info.newBuilder(this.r3Info_).mergeFrom(value).buildPartial();
                    }
                    onChanged();
                } else {
                    this.r3InfoBuilder_.mergeFrom(value);
                }
                this.bitField0_ |= 2048;
                return this;
            }

            public Builder clearR3Info() {
                if (this.r3InfoBuilder_ == null) {
                    this.r3Info_ = RcRtcPbStatusReportR3.RCRTCPBR3Info.getDefaultInstance();
                    onChanged();
                } else {
                    this.r3InfoBuilder_.clear();
                }
                this.bitField0_ &= -2049;
                return this;
            }

            public RcRtcPbStatusReportR3.RCRTCPBR3Info.Builder getR3InfoBuilder() {
                this.bitField0_ |= 2048;
                onChanged();
                return getR3InfoFieldBuilder().getBuilder();
            }

            @Override
            public RcRtcPbStatusReportR3.RCRTCPBR3InfoOrBuilder getR3InfoOrBuilder() {
                if (this.r3InfoBuilder_ != null) {
                    return this.r3InfoBuilder_.getMessageOrBuilder();
                }
                return this.r3Info_;
            }

            private SingleFieldBuilder<RcRtcPbStatusReportR3.RCRTCPBR3Info, RcRtcPbStatusReportR3.RCRTCPBR3Info.Builder, RcRtcPbStatusReportR3.RCRTCPBR3InfoOrBuilder> getR3InfoFieldBuilder() {
                if (this.r3InfoBuilder_ == null) {
                    this.r3InfoBuilder_ = new SingleFieldBuilder<>(this.r3Info_, getParentForChildren(), isClean());
                    this.r3Info_ = null;
                }
                return this.r3InfoBuilder_;
            }

            @Override
            public boolean hasR4Info() {
                return (this.bitField0_ & 4096) == 4096;
            }

            @Override
            public RcRtcPbStatusReportR4.RCRTCPBR4Info getR4Info() {
                if (this.r4InfoBuilder_ == null) {
                    return this.r4Info_;
                }
                return this.r4InfoBuilder_.getMessage();
            }

            public Builder setR4Info(RcRtcPbStatusReportR4.RCRTCPBR4Info value) {
                if (this.r4InfoBuilder_ != null) {
                    this.r4InfoBuilder_.setMessage(value);
                } else if (value != null) {
                    this.r4Info_ = value;
                    onChanged();
                } else {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 4096;
                return this;
            }

            public Builder setR4Info(RcRtcPbStatusReportR4.RCRTCPBR4Info.Builder builderForValue) {
                if (this.r4InfoBuilder_ == null) {
                    this.r4Info_ = builderForValue.build();
                    onChanged();
                } else {
                    this.r4InfoBuilder_.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 4096;
                return this;
            }

            public Builder mergeR4Info(RcRtcPbStatusReportR4.RCRTCPBR4Info value) {
                if (this.r4InfoBuilder_ == null) {
                    if ((this.bitField0_ & 4096) != 4096 || this.r4Info_ == RcRtcPbStatusReportR4.RCRTCPBR4Info.getDefaultInstance()) {
                        this.r4Info_ = value;
                    } else {
                        this.r4Info_ = RcRtcPbStatusReportR4.RCRTCPBR4Info.newBuilder(this.r4Info_).mergeFrom(value).buildPartial();
                    }
                    onChanged();
                } else {
                    this.r4InfoBuilder_.mergeFrom(value);
                }
                this.bitField0_ |= 4096;
                return this;
            }

            public Builder clearR4Info() {
                if (this.r4InfoBuilder_ == null) {
                    this.r4Info_ = RcRtcPbStatusReportR4.RCRTCPBR4Info.getDefaultInstance();
                    onChanged();
                } else {
                    this.r4InfoBuilder_.clear();
                }
                this.bitField0_ &= -4097;
                return this;
            }

            public RcRtcPbStatusReportR4.RCRTCPBR4Info.Builder getR4InfoBuilder() {
                this.bitField0_ |= 4096;
                onChanged();
                return getR4InfoFieldBuilder().getBuilder();
            }

            @Override
            public RcRtcPbStatusReportR4.RCRTCPBR4InfoOrBuilder getR4InfoOrBuilder() {
                if (this.r4InfoBuilder_ != null) {
                    return this.r4InfoBuilder_.getMessageOrBuilder();
                }
                return this.r4Info_;
            }

            private SingleFieldBuilder<RcRtcPbStatusReportR4.RCRTCPBR4Info, RcRtcPbStatusReportR4.RCRTCPBR4Info.Builder, RcRtcPbStatusReportR4.RCRTCPBR4InfoOrBuilder> getR4InfoFieldBuilder() {
                if (this.r4InfoBuilder_ == null) {
                    this.r4InfoBuilder_ = new SingleFieldBuilder<>(this.r4Info_, getParentForChildren(), isClean());
                    this.r4Info_ = null;
                }
                return this.r4InfoBuilder_;
            }
        }
    }
}
