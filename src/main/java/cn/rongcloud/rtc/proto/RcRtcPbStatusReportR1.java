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
import cn.rongcloud.rtc.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class RcRtcPbStatusReportR1 {

    private static Descriptors.Descriptor internal_static_RCRTCPBR1Info_descriptor;

    private static GeneratedMessage.FieldAccessorTable internal_static_RCRTCPBR1Info_fieldAccessorTable;

    private static Descriptors.FileDescriptor descriptor;

    private RcRtcPbStatusReportR1() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public interface RCRTCPBR1InfoOrBuilder
            extends MessageOrBuilder {

        boolean hasJoinTime();

        long getJoinTime();

        boolean hasRtcVersion();

        String getRtcVersion();

        ByteString
        getRtcVersionBytes();

        boolean hasImVersion();

        String getImVersion();

        ByteString
        getImVersionBytes();

        boolean hasPlatform();

        String getPlatform();

        ByteString
        getPlatformBytes();

        boolean hasDevice();

        String getDevice();

        ByteString
        getDeviceBytes();

        boolean hasOs();

        String getOs();

        ByteString
        getOsBytes();

        boolean hasBrowserName();

        String getBrowserName();

        ByteString
        getBrowserNameBytes();

        boolean hasBrowserVersion();

        String getBrowserVersion();

        ByteString
        getBrowserVersionBytes();

        boolean hasReceiveTime();

        long getReceiveTime();
    }

    public static final class RCRTCPBR1Info extends
            GeneratedMessage
            implements RCRTCPBR1InfoOrBuilder {
        /**
         * required int64 joinTime = 1;
         */
        public static final int JOINTIME_FIELD_NUMBER = 1;
        /**
         * required string rtcVersion = 2;
         */
        public static final int RTCVERSION_FIELD_NUMBER = 2;
        /**
         * required string imVersion = 3;
         */
        public static final int IMVERSION_FIELD_NUMBER = 3;
        /**
         * required string platform = 4;
         */
        public static final int PLATFORM_FIELD_NUMBER = 4;
        /**
         * required string device = 5;
         */
        public static final int DEVICE_FIELD_NUMBER = 5;
        /**
         * required string os = 6;
         */
        public static final int OS_FIELD_NUMBER = 6;
        /**
         * optional string browserName = 7;
         */
        public static final int BROWSERNAME_FIELD_NUMBER = 7;
        /**
         * optional string browserVersion = 8;
         */
        public static final int BROWSERVERSION_FIELD_NUMBER = 8;
        /**
         * optional int64 receiveTime = 9;
         */
        public static final int RECEIVETIME_FIELD_NUMBER = 9;
        private static final long serialVersionUID = 0L;
        public static Parser<RCRTCPBR1Info> PARSER =
                new AbstractParser<RCRTCPBR1Info>() {
                    public RCRTCPBR1Info parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new RCRTCPBR1Info(input, extensionRegistry);
                    }
                };
        private static final RCRTCPBR1Info defaultInstance;

        static {
            defaultInstance = new RCRTCPBR1Info(true);
            defaultInstance.initFields();
        }

        private final UnknownFieldSet unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private int bitField0_;
        /**
         * required int64 joinTime = 1;
         */
        private long joinTime_;
        /**
         * required string rtcVersion = 2;
         */
        private Object rtcVersion_;
        /**
         * required string imVersion = 3;
         */
        private Object imVersion_;
        /**
         * required string platform = 4;
         */
        private Object platform_;
        /**
         * required string device = 5;
         */
        private Object device_;
        /**
         * required string os = 6;
         */
        private Object os_;
        /**
         * optional string browserName = 7;
         */
        private Object browserName_;
        /**
         * optional string browserVersion = 8;
         */
        private Object browserVersion_;
        /**
         * optional int64 receiveTime = 9;
         */
        private long receiveTime_;

        public MessageLite getDefaultInstanceForType_2() {
            return getDefaultInstanceForType();
        }

        public MessageLite.Builder newBuilderForType_2() {
            return newBuilderForType();
        }

        public MessageLite.Builder toBuilder_2() {
            return toBuilder();
        }

        // Use RCRTCPBR1Info.newBuilder() to construct.
        private RCRTCPBR1Info(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private RCRTCPBR1Info(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static RCRTCPBR1Info getDefaultInstance() {
            return defaultInstance;
        }

        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        private RCRTCPBR1Info(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {
                            bitField0_ |= 0x00000001;
                            joinTime_ = input.readInt64();
                            break;
                        }
                        case 18: {
                            bitField0_ |= 0x00000002;
                            rtcVersion_ = input.readBytes();
                            break;
                        }
                        case 26: {
                            bitField0_ |= 0x00000004;
                            imVersion_ = input.readBytes();
                            break;
                        }
                        case 34: {
                            bitField0_ |= 0x00000008;
                            platform_ = input.readBytes();
                            break;
                        }
                        case 42: {
                            bitField0_ |= 0x00000010;
                            device_ = input.readBytes();
                            break;
                        }
                        case 50: {
                            bitField0_ |= 0x00000020;
                            os_ = input.readBytes();
                            break;
                        }
                        case 58: {
                            bitField0_ |= 0x00000040;
                            browserName_ = input.readBytes();
                            break;
                        }
                        case 66: {
                            bitField0_ |= 0x00000080;
                            browserVersion_ = input.readBytes();
                            break;
                        }
                        case 72: {
                            bitField0_ |= 0x00000100;
                            receiveTime_ = input.readInt64();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return RcRtcPbStatusReportR1.internal_static_RCRTCPBR1Info_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return RcRtcPbStatusReportR1.internal_static_RCRTCPBR1Info_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            RCRTCPBR1Info.class, RCRTCPBR1Info.Builder.class);
        }

        public Parser<RCRTCPBR1Info> getParserForType() {
            return PARSER;
        }

        public RCRTCPBR1Info getDefaultInstanceForType() {
            return defaultInstance;
        }

        public boolean hasJoinTime() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * required int64 joinTime = 1;
         */
        public long getJoinTime() {
            return joinTime_;
        }

        public boolean hasRtcVersion() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * required string rtcVersion = 2;
         */
        public String getRtcVersion() {
            Object ref = rtcVersion_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    rtcVersion_ = s;
                }
                return s;
            }
        }

        /**
         * required string rtcVersion = 2;
         */
        public ByteString
        getRtcVersionBytes() {
            Object ref = rtcVersion_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                rtcVersion_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasImVersion() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * required string imVersion = 3;
         */
        public String getImVersion() {
            Object ref = imVersion_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    imVersion_ = s;
                }
                return s;
            }
        }

        /**
         * required string imVersion = 3;
         */
        public ByteString
        getImVersionBytes() {
            Object ref = imVersion_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                imVersion_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasPlatform() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        /**
         * required string platform = 4;
         */
        public String getPlatform() {
            Object ref = platform_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    platform_ = s;
                }
                return s;
            }
        }

        /**
         * required string platform = 4;
         */
        public ByteString
        getPlatformBytes() {
            Object ref = platform_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                platform_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasDevice() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        /**
         * required string device = 5;
         */
        public String getDevice() {
            Object ref = device_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    device_ = s;
                }
                return s;
            }
        }

        /**
         * required string device = 5;
         */
        public ByteString
        getDeviceBytes() {
            Object ref = device_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                device_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasOs() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        /**
         * required string os = 6;
         */
        public String getOs() {
            Object ref = os_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    os_ = s;
                }
                return s;
            }
        }

        /**
         * required string os = 6;
         */
        public ByteString
        getOsBytes() {
            Object ref = os_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                os_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasBrowserName() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }

        /**
         * optional string browserName = 7;
         */
        public String getBrowserName() {
            Object ref = browserName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    browserName_ = s;
                }
                return s;
            }
        }

        /**
         * optional string browserName = 7;
         */
        public ByteString
        getBrowserNameBytes() {
            Object ref = browserName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                browserName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasBrowserVersion() {
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }

        /**
         * optional string browserVersion = 8;
         */
        public String getBrowserVersion() {
            Object ref = browserVersion_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    browserVersion_ = s;
                }
                return s;
            }
        }

        /**
         * optional string browserVersion = 8;
         */
        public ByteString
        getBrowserVersionBytes() {
            Object ref = browserVersion_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                browserVersion_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasReceiveTime() {
            return ((bitField0_ & 0x00000100) == 0x00000100);
        }

        /**
         * optional int64 receiveTime = 9;
         */
        public long getReceiveTime() {
            return receiveTime_;
        }

        private void initFields() {
            joinTime_ = 0L;
            rtcVersion_ = "";
            imVersion_ = "";
            platform_ = "";
            device_ = "";
            os_ = "";
            browserName_ = "";
            browserVersion_ = "";
            receiveTime_ = 0L;
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1)
                return isInitialized == 1;

            if (!hasJoinTime()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasRtcVersion()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasImVersion()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasPlatform()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasDevice()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasOs()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeInt64(1, joinTime_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, getRtcVersionBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, getImVersionBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeBytes(4, getPlatformBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeBytes(5, getDeviceBytes());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeBytes(6, getOsBytes());
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.writeBytes(7, getBrowserNameBytes());
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.writeBytes(8, getBrowserVersionBytes());
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                output.writeInt64(9, receiveTime_);
            }
            getUnknownFields().writeTo(output);
        }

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
                        .computeBytesSize(2, getRtcVersionBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeBytesSize(3, getImVersionBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .computeBytesSize(4, getPlatformBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream
                        .computeBytesSize(5, getDeviceBytes());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream
                        .computeBytesSize(6, getOsBytes());
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += CodedOutputStream
                        .computeBytesSize(7, getBrowserNameBytes());
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += CodedOutputStream
                        .computeBytesSize(8, getBrowserVersionBytes());
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                size += CodedOutputStream
                        .computeInt64Size(9, receiveTime_);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public static RCRTCPBR1Info parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RCRTCPBR1Info parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RCRTCPBR1Info parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RCRTCPBR1Info parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RCRTCPBR1Info parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RCRTCPBR1Info parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RCRTCPBR1Info parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static RCRTCPBR1Info parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static RCRTCPBR1Info parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RCRTCPBR1Info parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(RCRTCPBR1Info prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        protected Builder newBuilderForType(
                GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements RCRTCPBR1InfoOrBuilder {
            private int bitField0_;
            /**
             * required int64 joinTime = 1;
             */
            private long joinTime_;
            /**
             * required string rtcVersion = 2;
             */
            private Object rtcVersion_ = "";
            /**
             * required string imVersion = 3;
             */
            private Object imVersion_ = "";
            /**
             * required string platform = 4;
             */
            private Object platform_ = "";
            /**
             * required string device = 5;
             */
            private Object device_ = "";
            /**
             * required string os = 6;
             */
            private Object os_ = "";
            /**
             * optional string browserName = 7;
             */
            private Object browserName_ = "";
            /**
             * optional string browserVersion = 8;
             */
            private Object browserVersion_ = "";
            /**
             * optional int64 receiveTime = 9;
             */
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

            // Construct using RcRtcPbStatusReportR1.RCRTCPBR1Info.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor
            getDescriptor() {
                return RcRtcPbStatusReportR1.internal_static_RCRTCPBR1Info_descriptor;
            }

            private static Builder create() {
                return new Builder();
            }

            protected GeneratedMessage.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return RcRtcPbStatusReportR1.internal_static_RCRTCPBR1Info_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                RCRTCPBR1Info.class, Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }

            public Builder clear() {
                super.clear();
                joinTime_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000001);
                rtcVersion_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                imVersion_ = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                platform_ = "";
                bitField0_ = (bitField0_ & ~0x00000008);
                device_ = "";
                bitField0_ = (bitField0_ & ~0x00000010);
                os_ = "";
                bitField0_ = (bitField0_ & ~0x00000020);
                browserName_ = "";
                bitField0_ = (bitField0_ & ~0x00000040);
                browserVersion_ = "";
                bitField0_ = (bitField0_ & ~0x00000080);
                receiveTime_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000100);
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return RcRtcPbStatusReportR1.internal_static_RCRTCPBR1Info_descriptor;
            }

            public RCRTCPBR1Info getDefaultInstanceForType() {
                return RCRTCPBR1Info.getDefaultInstance();
            }

            public RCRTCPBR1Info build() {
                RCRTCPBR1Info result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public RCRTCPBR1Info buildPartial() {
                RCRTCPBR1Info result = new RCRTCPBR1Info(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.joinTime_ = joinTime_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.rtcVersion_ = rtcVersion_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.imVersion_ = imVersion_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.platform_ = platform_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.device_ = device_;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.os_ = os_;
                if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                    to_bitField0_ |= 0x00000040;
                }
                result.browserName_ = browserName_;
                if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
                    to_bitField0_ |= 0x00000080;
                }
                result.browserVersion_ = browserVersion_;
                if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
                    to_bitField0_ |= 0x00000100;
                }
                result.receiveTime_ = receiveTime_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof RCRTCPBR1Info) {
                    return mergeFrom((RCRTCPBR1Info) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(RCRTCPBR1Info other) {
                if (other == RCRTCPBR1Info.getDefaultInstance()) return this;
                if (other.hasJoinTime()) {
                    setJoinTime(other.getJoinTime());
                }
                if (other.hasRtcVersion()) {
                    bitField0_ |= 0x00000002;
                    rtcVersion_ = other.rtcVersion_;
                    onChanged();
                }
                if (other.hasImVersion()) {
                    bitField0_ |= 0x00000004;
                    imVersion_ = other.imVersion_;
                    onChanged();
                }
                if (other.hasPlatform()) {
                    bitField0_ |= 0x00000008;
                    platform_ = other.platform_;
                    onChanged();
                }
                if (other.hasDevice()) {
                    bitField0_ |= 0x00000010;
                    device_ = other.device_;
                    onChanged();
                }
                if (other.hasOs()) {
                    bitField0_ |= 0x00000020;
                    os_ = other.os_;
                    onChanged();
                }
                if (other.hasBrowserName()) {
                    bitField0_ |= 0x00000040;
                    browserName_ = other.browserName_;
                    onChanged();
                }
                if (other.hasBrowserVersion()) {
                    bitField0_ |= 0x00000080;
                    browserVersion_ = other.browserVersion_;
                    onChanged();
                }
                if (other.hasReceiveTime()) {
                    setReceiveTime(other.getReceiveTime());
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                if (!hasJoinTime()) {

                    return false;
                }
                if (!hasRtcVersion()) {

                    return false;
                }
                if (!hasImVersion()) {

                    return false;
                }
                if (!hasPlatform()) {

                    return false;
                }
                if (!hasDevice()) {

                    return false;
                }
                if (!hasOs()) {

                    return false;
                }
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                RCRTCPBR1Info parsedMessage = null;
                try {
                    parsedMessage = RCRTCPBR1Info.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RCRTCPBR1Info) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasJoinTime() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * required int64 joinTime = 1;
             */
            public long getJoinTime() {
                return joinTime_;
            }

            /**
             * required int64 joinTime = 1;
             */
            public Builder setJoinTime(long value) {
                bitField0_ |= 0x00000001;
                joinTime_ = value;
                onChanged();
                return this;
            }

            /**
             * required int64 joinTime = 1;
             */
            public Builder clearJoinTime() {
                bitField0_ = (bitField0_ & ~0x00000001);
                joinTime_ = 0L;
                onChanged();
                return this;
            }

            public boolean hasRtcVersion() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * required string rtcVersion = 2;
             */
            public String getRtcVersion() {
                Object ref = rtcVersion_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    rtcVersion_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * required string rtcVersion = 2;
             */
            public ByteString
            getRtcVersionBytes() {
                Object ref = rtcVersion_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    rtcVersion_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * required string rtcVersion = 2;
             */
            public Builder setRtcVersion(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                rtcVersion_ = value;
                onChanged();
                return this;
            }

            /**
             * required string rtcVersion = 2;
             */
            public Builder clearRtcVersion() {
                bitField0_ = (bitField0_ & ~0x00000002);
                rtcVersion_ = getDefaultInstance().getRtcVersion();
                onChanged();
                return this;
            }

            /**
             * required string rtcVersion = 2;
             */
            public Builder setRtcVersionBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                rtcVersion_ = value;
                onChanged();
                return this;
            }

            public boolean hasImVersion() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            /**
             * required string imVersion = 3;
             */
            public String getImVersion() {
                Object ref = imVersion_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    imVersion_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * required string imVersion = 3;
             */
            public ByteString
            getImVersionBytes() {
                Object ref = imVersion_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    imVersion_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * required string imVersion = 3;
             */
            public Builder setImVersion(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                imVersion_ = value;
                onChanged();
                return this;
            }

            /**
             * required string imVersion = 3;
             */
            public Builder clearImVersion() {
                bitField0_ = (bitField0_ & ~0x00000004);
                imVersion_ = getDefaultInstance().getImVersion();
                onChanged();
                return this;
            }

            /**
             * required string imVersion = 3;
             */
            public Builder setImVersionBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                imVersion_ = value;
                onChanged();
                return this;
            }

            public boolean hasPlatform() {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }

            /**
             * required string platform = 4;
             */
            public String getPlatform() {
                Object ref = platform_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    platform_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * required string platform = 4;
             */
            public ByteString
            getPlatformBytes() {
                Object ref = platform_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    platform_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * required string platform = 4;
             */
            public Builder setPlatform(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                platform_ = value;
                onChanged();
                return this;
            }

            /**
             * required string platform = 4;
             */
            public Builder clearPlatform() {
                bitField0_ = (bitField0_ & ~0x00000008);
                platform_ = getDefaultInstance().getPlatform();
                onChanged();
                return this;
            }

            /**
             * required string platform = 4;
             */
            public Builder setPlatformBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                platform_ = value;
                onChanged();
                return this;
            }

            public boolean hasDevice() {
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }

            /**
             * required string device = 5;
             */
            public String getDevice() {
                Object ref = device_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    device_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * required string device = 5;
             */
            public ByteString
            getDeviceBytes() {
                Object ref = device_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    device_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * required string device = 5;
             */
            public Builder setDevice(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000010;
                device_ = value;
                onChanged();
                return this;
            }

            /**
             * required string device = 5;
             */
            public Builder clearDevice() {
                bitField0_ = (bitField0_ & ~0x00000010);
                device_ = getDefaultInstance().getDevice();
                onChanged();
                return this;
            }

            /**
             * required string device = 5;
             */
            public Builder setDeviceBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000010;
                device_ = value;
                onChanged();
                return this;
            }

            public boolean hasOs() {
                return ((bitField0_ & 0x00000020) == 0x00000020);
            }

            /**
             * required string os = 6;
             */
            public String getOs() {
                Object ref = os_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    os_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * required string os = 6;
             */
            public ByteString
            getOsBytes() {
                Object ref = os_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    os_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * required string os = 6;
             */
            public Builder setOs(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000020;
                os_ = value;
                onChanged();
                return this;
            }

            /**
             * required string os = 6;
             */
            public Builder clearOs() {
                bitField0_ = (bitField0_ & ~0x00000020);
                os_ = getDefaultInstance().getOs();
                onChanged();
                return this;
            }

            /**
             * required string os = 6;
             */
            public Builder setOsBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000020;
                os_ = value;
                onChanged();
                return this;
            }

            public boolean hasBrowserName() {
                return ((bitField0_ & 0x00000040) == 0x00000040);
            }

            /**
             * optional string browserName = 7;
             */
            public String getBrowserName() {
                Object ref = browserName_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    browserName_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * optional string browserName = 7;
             */
            public ByteString
            getBrowserNameBytes() {
                Object ref = browserName_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    browserName_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * optional string browserName = 7;
             */
            public Builder setBrowserName(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000040;
                browserName_ = value;
                onChanged();
                return this;
            }

            /**
             * optional string browserName = 7;
             */
            public Builder clearBrowserName() {
                bitField0_ = (bitField0_ & ~0x00000040);
                browserName_ = getDefaultInstance().getBrowserName();
                onChanged();
                return this;
            }

            /**
             * optional string browserName = 7;
             */
            public Builder setBrowserNameBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000040;
                browserName_ = value;
                onChanged();
                return this;
            }

            public boolean hasBrowserVersion() {
                return ((bitField0_ & 0x00000080) == 0x00000080);
            }

            /**
             * optional string browserVersion = 8;
             */
            public String getBrowserVersion() {
                Object ref = browserVersion_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    browserVersion_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * optional string browserVersion = 8;
             */
            public ByteString
            getBrowserVersionBytes() {
                Object ref = browserVersion_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    browserVersion_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * optional string browserVersion = 8;
             */
            public Builder setBrowserVersion(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000080;
                browserVersion_ = value;
                onChanged();
                return this;
            }

            /**
             * optional string browserVersion = 8;
             */
            public Builder clearBrowserVersion() {
                bitField0_ = (bitField0_ & ~0x00000080);
                browserVersion_ = getDefaultInstance().getBrowserVersion();
                onChanged();
                return this;
            }

            /**
             * optional string browserVersion = 8;
             */
            public Builder setBrowserVersionBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000080;
                browserVersion_ = value;
                onChanged();
                return this;
            }

            public boolean hasReceiveTime() {
                return ((bitField0_ & 0x00000100) == 0x00000100);
            }

            /**
             * optional int64 receiveTime = 9;
             */
            public long getReceiveTime() {
                return receiveTime_;
            }

            /**
             * optional int64 receiveTime = 9;
             */
            public Builder setReceiveTime(long value) {
                bitField0_ |= 0x00000100;
                receiveTime_ = value;
                onChanged();
                return this;
            }

            /**
             * optional int64 receiveTime = 9;
             */
            public Builder clearReceiveTime() {
                bitField0_ = (bitField0_ & ~0x00000100);
                receiveTime_ = 0L;
                onChanged();
                return this;
            }
        }
    }

    static {
        String[] descriptorData = {
                "\n" +
                        " rc_rtc_pb_status_report_r1.proto\"\u00B8" +
                        "\u0001\n\r" +
                        "RCRTCPBR1Info\u0012\u0010\n" +
                        "\bjoinTime\u0018\u0001" +
                        " \u0002(\u0003\u0012\u0012\n\n" +
                        "rtcVersion\u0018\u0002 \u0002(\t\u0012\u0011\n" +
                        "\timVersion\u0018\u0003" +
                        " \u0002(\t\u0012\u0010\n" +
                        "\bplatform\u0018\u0004 \u0002(\t\u0012\u000E\n" +
                        "\u0006device\u0018\u0005 \u0002(" +
                        "\t\u0012\n\n" +
                        "\u0002os\u0018\u0006" +
                        " \u0002(\t\u0012\u0013\n" +
                        "\u000BbrowserName\u0018\u0007 \u0001" +
                        "(\t\u0012\u0016\n" +
                        "\u000EbrowserVersion\u0018\b" +
                        " \u0001(\t\u0012\u0013\n" +
                        "\u000Breceive" +
                        "Time\u0018\t \u0001(\u0003",};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                        descriptor = root;
                        internal_static_RCRTCPBR1Info_descriptor = getDescriptor().getMessageTypes().get(0);
                        internal_static_RCRTCPBR1Info_fieldAccessorTable =
                                new GeneratedMessage.FieldAccessorTable(internal_static_RCRTCPBR1Info_descriptor,
                                        new String[]{"JoinTime", "RtcVersion", "ImVersion", "Platform", "Device", "Os", "BrowserName", "BrowserVersion", "ReceiveTime",});
                        return null;
                    }
                };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{}, assigner);
    }
}
