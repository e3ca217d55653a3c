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
import java.util.Objects;

public final class RcRtcPbLiveInvite {
    private RcRtcPbLiveInvite() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    private static Descriptors.Descriptor internal_static_RCRTCPBLiveInvite_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_RCRTCPBLiveInvite_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        String[] descriptorData = {"\n\u001brc_rtc_pb_live_invite.proto\"\u0083\u0001\n\u0011RCRTCPBLiveInvite\u0012\u0015\n\rinviteeUserId\u0018\u0001 \u0002(\t\u0012\u0013\n\u000btimeoutTime\u0018\u0002 \u0002(\u0005\u0012\u0015\n\rinviteeRoomId\u0018\u0003 \u0002(\t\u0012\u0012\n\ninviteInfo\u0018\u0004 \u0002(\t\u0012\u0017\n\u000finviteSessionId\u0018\u0005 \u0002(\t"};
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor fileDescriptor) {
                RcRtcPbLiveInvite.descriptor = fileDescriptor;
                RcRtcPbLiveInvite.internal_static_RCRTCPBLiveInvite_descriptor = RcRtcPbLiveInvite.getDescriptor().getMessageTypes().get(0);
                RcRtcPbLiveInvite.internal_static_RCRTCPBLiveInvite_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(RcRtcPbLiveInvite.internal_static_RCRTCPBLiveInvite_descriptor, new String[]{"InviteeUserId", "TimeoutTime", "InviteeRoomId", "InviteInfo", "InviteSessionId"});
                return null;
            }
        });
    }

    public static final class RCRTCPBLiveInvite extends GeneratedMessage implements RCRTCPBLiveInviteOrBuilder {
        public static final int INVITEEROOMID_FIELD_NUMBER = 3;
        public static final int INVITEEUSERID_FIELD_NUMBER = 1;
        public static final int INVITEINFO_FIELD_NUMBER = 4;
        public static final int INVITESESSIONID_FIELD_NUMBER = 5;
        public static final int TIMEOUTTIME_FIELD_NUMBER = 2;
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private Object inviteSessionId_;
        private Object inviteInfo_;
        private Object inviteeRoomId_;
        private int timeoutTime_;
        private Object inviteeUserId_;
        private final UnknownFieldSet unknownFields;
        public static Parser<RCRTCPBLiveInvite> PARSER = new AbstractParser<RCRTCPBLiveInvite>() {
            @Override
            public RCRTCPBLiveInvite parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new RCRTCPBLiveInvite(codedInputStream, extensionRegistryLite);
            }
        };
        private static final RCRTCPBLiveInvite defaultInstance = new RCRTCPBLiveInvite(true);
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;

        public MessageLite getDefaultInstanceForType_2() {
            return getDefaultInstanceForType();
        }

        public MessageLite.Builder newBuilderForType_2() {
            return newBuilderForType();
        }

        public MessageLite.Builder toBuilder_2() {
            return toBuilder();
        }

        private RCRTCPBLiveInvite(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private RCRTCPBLiveInvite(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static RCRTCPBLiveInvite getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public RCRTCPBLiveInvite getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private RCRTCPBLiveInvite(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag == 0) {
                            done = true;
                        } else if (readTag == 10) {
                            this.bitField0_ |= 1;
                            this.inviteeUserId_ = codedInputStream.readBytes();
                        } else if (readTag == 16) {
                            this.bitField0_ |= 2;
                            this.timeoutTime_ = codedInputStream.readInt32();
                        } else if (readTag == 26) {
                            this.bitField0_ |= 4;
                            this.inviteeRoomId_ = codedInputStream.readBytes();
                        } else if (readTag == 34) {
                            this.bitField0_ |= 8;
                            this.inviteInfo_ = codedInputStream.readBytes();
                        } else if (readTag == 42) {
                            this.bitField0_ |= 16;
                            this.inviteSessionId_ = codedInputStream.readBytes();
                        } else if (!parseUnknownField(codedInputStream, newBuilder, extensionRegistryLite, readTag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable th) {
                    this.unknownFields = newBuilder.build();
                    makeExtensionsImmutable();
                    throw th;
                }
            }
            this.unknownFields = newBuilder.build();
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return RcRtcPbLiveInvite.internal_static_RCRTCPBLiveInvite_descriptor;
        }

        @Override
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return RcRtcPbLiveInvite.internal_static_RCRTCPBLiveInvite_fieldAccessorTable.ensureFieldAccessorsInitialized(RCRTCPBLiveInvite.class, Builder.class);
        }

        @Override
        public Parser<RCRTCPBLiveInvite> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasInviteeUserId() {
            return (this.bitField0_ & 1) == 1;
        }

        @Override
        public String getInviteeUserId() {
            Object ref = this.inviteeUserId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString byteString = (ByteString) ref;
            String stringUtf8 = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                this.inviteeUserId_ = stringUtf8;
            }
            return stringUtf8;
        }

        @Override
        public ByteString getInviteeUserIdBytes() {
            Object ref = this.inviteeUserId_;
            if (ref instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
                this.inviteeUserId_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) ref;
        }

        @Override
        public boolean hasTimeoutTime() {
            return (this.bitField0_ & 2) == 2;
        }

        @Override
        public int getTimeoutTime() {
            return this.timeoutTime_;
        }

        @Override
        public boolean hasInviteeRoomId() {
            return (this.bitField0_ & 4) == 4;
        }

        @Override
        public String getInviteeRoomId() {
            Object ref = this.inviteeRoomId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString byteString = (ByteString) ref;
            String stringUtf8 = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                this.inviteeRoomId_ = stringUtf8;
            }
            return stringUtf8;
        }

        @Override
        public ByteString getInviteeRoomIdBytes() {
            Object ref = this.inviteeRoomId_;
            if (ref instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
                this.inviteeRoomId_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) ref;
        }

        @Override
        public boolean hasInviteInfo() {
            return (this.bitField0_ & 8) == 8;
        }

        @Override
        public String getInviteInfo() {
            Object ref = this.inviteInfo_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString byteString = (ByteString) ref;
            String stringUtf8 = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                this.inviteInfo_ = stringUtf8;
            }
            return stringUtf8;
        }

        @Override
        public ByteString getInviteInfoBytes() {
            Object ref = this.inviteInfo_;
            if (ref instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
                this.inviteInfo_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) ref;
        }

        @Override
        public boolean hasInviteSessionId() {
            return (this.bitField0_ & 16) == 16;
        }

        @Override
        public String getInviteSessionId() {
            Object ref = this.inviteSessionId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString byteString = (ByteString) ref;
            String stringUtf8 = byteString.toStringUtf8();
            if (byteString.isValidUtf8()) {
                this.inviteSessionId_ = stringUtf8;
            }
            return stringUtf8;
        }

        @Override
        public ByteString getInviteSessionIdBytes() {
            Object ref = this.inviteSessionId_;
            if (ref instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
                this.inviteSessionId_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) ref;
        }

        private void initFields() {
            this.inviteeUserId_ = "";
            this.timeoutTime_ = 0;
            this.inviteeRoomId_ = "";
            this.inviteInfo_ = "";
            this.inviteSessionId_ = "";
        }

        @Override
        public final boolean isInitialized() {
            byte initialized = this.memoizedIsInitialized;
            if (initialized == 1) {
                return true;
            }
            if (initialized != -1) {
                return false;
            }
            if (!hasInviteeUserId()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (!hasTimeoutTime()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (!hasInviteeRoomId()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (!hasInviteInfo()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (!hasInviteSessionId()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else {
                this.memoizedIsInitialized = (byte) 1;
                return true;
            }
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeBytes(1, getInviteeUserIdBytes());
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeInt32(2, this.timeoutTime_);
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeBytes(3, getInviteeRoomIdBytes());
            }
            if ((this.bitField0_ & 8) == 8) {
                codedOutputStream.writeBytes(4, getInviteInfoBytes());
            }
            if ((this.bitField0_ & 16) == 16) {
                codedOutputStream.writeBytes(5, getInviteSessionIdBytes());
            }
            getUnknownFields().writeTo(codedOutputStream);
        }

        @Override
        public int getSerializedSize() {
            int memoized = this.memoizedSerializedSize;
            if (memoized != -1) {
                return memoized;
            }
            int size = 0;
            if ((this.bitField0_ & 1) == 1) {
                size = 0 + CodedOutputStream.computeBytesSize(1, getInviteeUserIdBytes());
            }
            if ((this.bitField0_ & 2) == 2) {
                size += CodedOutputStream.computeInt32Size(2, this.timeoutTime_);
            }
            if ((this.bitField0_ & 4) == 4) {
                size += CodedOutputStream.computeBytesSize(3, getInviteeRoomIdBytes());
            }
            if ((this.bitField0_ & 8) == 8) {
                size += CodedOutputStream.computeBytesSize(4, getInviteInfoBytes());
            }
            if ((this.bitField0_ & 16) == 16) {
                size += CodedOutputStream.computeBytesSize(5, getInviteSessionIdBytes());
            }
            int serializedSize = size + getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static RCRTCPBLiveInvite parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static RCRTCPBLiveInvite parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static RCRTCPBLiveInvite parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RCRTCPBLiveInvite parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistryLite);
        }

        public static RCRTCPBLiveInvite parseFrom(InputStream inputStream) throws IOException {
            return PARSER.parseFrom(inputStream);
        }

        public static RCRTCPBLiveInvite parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(inputStream, extensionRegistryLite);
        }

        public static RCRTCPBLiveInvite parseDelimitedFrom(InputStream inputStream) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream);
        }

        public static RCRTCPBLiveInvite parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseDelimitedFrom(inputStream, extensionRegistryLite);
        }

        public static RCRTCPBLiveInvite parseFrom(CodedInputStream codedInputStream) throws IOException {
            return PARSER.parseFrom(codedInputStream);
        }

        public static RCRTCPBLiveInvite parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return PARSER.parseFrom(codedInputStream, extensionRegistryLite);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(RCRTCPBLiveInvite prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessage.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements RCRTCPBLiveInviteOrBuilder {
            private int bitField0_;
            private Object inviteSessionId_;
            private Object inviteInfo_;
            private Object inviteeRoomId_;
            private int timeoutTime_;
            private Object inviteeUserId_;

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
                return RcRtcPbLiveInvite.internal_static_RCRTCPBLiveInvite_descriptor;
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return RcRtcPbLiveInvite.internal_static_RCRTCPBLiveInvite_fieldAccessorTable.ensureFieldAccessorsInitialized(RCRTCPBLiveInvite.class, Builder.class);
            }

            private Builder() {
                this.inviteeUserId_ = "";
                this.inviteeRoomId_ = "";
                this.inviteInfo_ = "";
                this.inviteSessionId_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent builderParent) {
                super(builderParent);
                this.inviteeUserId_ = "";
                this.inviteeRoomId_ = "";
                this.inviteInfo_ = "";
                this.inviteSessionId_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUse = RCRTCPBLiveInvite.alwaysUseFieldBuilders;
            }

            private static Builder create() {
                return new Builder();
            }

            @Override
            public Builder clear() {
                super.clear();
                this.inviteeUserId_ = "";
                this.bitField0_ &= -2;
                this.timeoutTime_ = 0;
                this.inviteeRoomId_ = "";
                this.inviteInfo_ = "";
                this.inviteSessionId_ = "";
                this.bitField0_ &= -3 & -5 & -9 & -17;
                return this;
            }

            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return RcRtcPbLiveInvite.internal_static_RCRTCPBLiveInvite_descriptor;
            }

            @Override
            public RCRTCPBLiveInvite getDefaultInstanceForType() {
                return RCRTCPBLiveInvite.getDefaultInstance();
            }

            @Override
            public RCRTCPBLiveInvite build() {
                RCRTCPBLiveInvite buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw newUninitializedMessageException(buildPartial);
            }

            @Override
            public RCRTCPBLiveInvite buildPartial() {
                RCRTCPBLiveInvite result = new RCRTCPBLiveInvite(this);
                int fromBitField = this.bitField0_;
                int toBitField = 1;
                if ((fromBitField & 1) != 1) {
                    toBitField = 0;
                }
                result.inviteeUserId_ = this.inviteeUserId_;
                if ((fromBitField & 2) == 2) {
                    toBitField |= 2;
                }
                result.timeoutTime_ = this.timeoutTime_;
                if ((fromBitField & 4) == 4) {
                    toBitField |= 4;
                }
                result.inviteeRoomId_ = this.inviteeRoomId_;
                if ((fromBitField & 8) == 8) {
                    toBitField |= 8;
                }
                result.inviteInfo_ = this.inviteInfo_;
                if ((fromBitField & 16) == 16) {
                    toBitField |= 16;
                }
                result.inviteSessionId_ = this.inviteSessionId_;
                result.bitField0_ = toBitField;
                onBuilt();
                return result;
            }

            @Override
            public Builder mergeFrom(Message message) {
                if (message instanceof RCRTCPBLiveInvite) {
                    return mergeFrom((RCRTCPBLiveInvite) message);
                }
                super.mergeFrom(message);
                return this;
            }

            public Builder mergeFrom(RCRTCPBLiveInvite other) {
                if (other == RCRTCPBLiveInvite.getDefaultInstance()) {
                    return this;
                }
                if (other.hasInviteeUserId()) {
                    this.bitField0_ |= 1;
                    this.inviteeUserId_ = other.inviteeUserId_;
                    onChanged();
                }
                if (other.hasTimeoutTime()) {
                    setTimeoutTime(other.getTimeoutTime());
                }
                if (other.hasInviteeRoomId()) {
                    this.bitField0_ |= 4;
                    this.inviteeRoomId_ = other.inviteeRoomId_;
                    onChanged();
                }
                if (other.hasInviteInfo()) {
                    this.bitField0_ |= 8;
                    this.inviteInfo_ = other.inviteInfo_;
                    onChanged();
                }
                if (other.hasInviteSessionId()) {
                    this.bitField0_ |= 16;
                    this.inviteSessionId_ = other.inviteSessionId_;
                    onChanged();
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            @Override
            public final boolean isInitialized() {
                if (!hasInviteeUserId()) {
                    return false;
                }
                if (!hasTimeoutTime()) {
                    return false;
                }
                if (!hasInviteeRoomId()) {
                    return false;
                }
                if (!hasInviteInfo()) {
                    return false;
                }
                return hasInviteSessionId();
            }

            @Override
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                RCRTCPBLiveInvite unfinished = null;
                try {
                    try {
                        RCRTCPBLiveInvite parsePartialFrom = RCRTCPBLiveInvite.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                        if (parsePartialFrom != null) {
                            mergeFrom(parsePartialFrom);
                        }
                        return this;
                    } catch (InvalidProtocolBufferException e) {
                        unfinished = (RCRTCPBLiveInvite) e.getUnfinishedMessage();
                        throw e;
                    }
                } catch (Throwable th) {
                    // Keep whatever was parsed before the failure
                    if (unfinished != null) {
                        mergeFrom(unfinished);
                    }
                    throw th;
                }
            }

            @Override
            public boolean hasInviteeUserId() {
                return (this.bitField0_ & 1) == 1;
            }

            @Override
            public String getInviteeUserId() {
                Object ref = this.inviteeUserId_;
                if (!(ref instanceof String)) {
                    String stringUtf8 = ((ByteString) ref).toStringUtf8();
                    this.inviteeUserId_ = stringUtf8;
                    return stringUtf8;
                }
                return (String) ref;
            }

            @Override
            public ByteString getInviteeUserIdBytes() {
                Object ref = this.inviteeUserId_;
                if (ref instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
                    this.inviteeUserId_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) ref;
            }

            public Builder setInviteeUserId(String str) {
                Objects.requireNonNull(str);
                this.bitField0_ |= 1;
                this.inviteeUserId_ = str;
                onChanged();
                return this;
            }

            public Builder clearInviteeUserId() {
                this.bitField0_ &= -2;
                this.inviteeUserId_ = RCRTCPBLiveInvite.getDefaultInstance().getInviteeUserId();
                onChanged();
                return this;
            }

            public Builder setInviteeUserIdBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                this.bitField0_ |= 1;
                this.inviteeUserId_ = byteString;
                onChanged();
                return this;
            }

            @Override
            public boolean hasTimeoutTime() {
                return (this.bitField0_ & 2) == 2;
            }

            @Override
            public int getTimeoutTime() {
                return this.timeoutTime_;
            }

            public Builder setTimeoutTime(int value) {
                this.bitField0_ |= 2;
                this.timeoutTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearTimeoutTime() {
                this.bitField0_ &= -3;
                this.timeoutTime_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean hasInviteeRoomId() {
                return (this.bitField0_ & 4) == 4;
            }

            @Override
            public String getInviteeRoomId() {
                Object ref = this.inviteeRoomId_;
                if (!(ref instanceof String)) {
                    String stringUtf8 = ((ByteString) ref).toStringUtf8();
                    this.inviteeRoomId_ = stringUtf8;
                    return stringUtf8;
                }
                return (String) ref;
            }

            @Override
            public ByteString getInviteeRoomIdBytes() {
                Object ref = this.inviteeRoomId_;
                if (ref instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
                    this.inviteeRoomId_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) ref;
            }

            public Builder setInviteeRoomId(String str) {
                Objects.requireNonNull(str);
                this.bitField0_ |= 4;
                this.inviteeRoomId_ = str;
                onChanged();
                return this;
            }

            public Builder clearInviteeRoomId() {
                this.bitField0_ &= -5;
                this.inviteeRoomId_ = RCRTCPBLiveInvite.getDefaultInstance().getInviteeRoomId();
                onChanged();
                return this;
            }

            public Builder setInviteeRoomIdBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                this.bitField0_ |= 4;
                this.inviteeRoomId_ = byteString;
                onChanged();
                return this;
            }

            @Override
            public boolean hasInviteInfo() {
                return (this.bitField0_ & 8) == 8;
            }

            @Override
            public String getInviteInfo() {
                Object ref = this.inviteInfo_;
                if (!(ref instanceof String)) {
                    String stringUtf8 = ((ByteString) ref).toStringUtf8();
                    this.inviteInfo_ = stringUtf8;
                    return stringUtf8;
                }
                return (String) ref;
            }

            @Override
            public ByteString getInviteInfoBytes() {
                Object ref = this.inviteInfo_;
                if (ref instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
                    this.inviteInfo_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) ref;
            }

            public Builder setInviteInfo(String str) {
                Objects.requireNonNull(str);
                this.bitField0_ |= 8;
                this.inviteInfo_ = str;
                onChanged();
                return this;
            }

            public Builder clearInviteInfo() {
                this.bitField0_ &= -9;
                this.inviteInfo_ = RCRTCPBLiveInvite.getDefaultInstance().getInviteInfo();
                onChanged();
                return this;
            }

            public Builder setInviteInfoBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                this.bitField0_ |= 8;
                this.inviteInfo_ = byteString;
                onChanged();
                return this;
            }

            @Override
            public boolean hasInviteSessionId() {
                return (this.bitField0_ & 16) == 16;
            }

            @Override
            public String getInviteSessionId() {
                Object ref = this.inviteSessionId_;
                if (!(ref instanceof String)) {
                    String stringUtf8 = ((ByteString) ref).toStringUtf8();
                    this.inviteSessionId_ = stringUtf8;
                    return stringUtf8;
                }
                return (String) ref;
            }

            @Override
            public ByteString getInviteSessionIdBytes() {
                Object ref = this.inviteSessionId_;
                if (ref instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
                    this.inviteSessionId_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) ref;
            }

            public Builder setInviteSessionId(String str) {
                Objects.requireNonNull(str);
                this.bitField0_ |= 16;
                this.inviteSessionId_ = str;
                onChanged();
                return this;
            }

            public Builder clearInviteSessionId() {
                this.bitField0_ &= -17;
                this.inviteSessionId_ = RCRTCPBLiveInvite.getDefaultInstance().getInviteSessionId();
                onChanged();
                return this;
            }

            public Builder setInviteSessionIdBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                this.bitField0_ |= 16;
                this.inviteSessionId_ = byteString;
                onChanged();
                return this;
            }
        }

        static {
            defaultInstance.initFields();
        }
    }

    public interface RCRTCPBLiveInviteOrBuilder extends MessageOrBuilder {
        String getInviteInfo();

        ByteString getInviteInfoBytes();

        String getInviteSessionId();

        ByteString getInviteSessionIdBytes();

        String getInviteeRoomId();

        ByteString getInviteeRoomIdBytes();

        String getInviteeUserId();

        ByteString getInviteeUserIdBytes();

        int getTimeoutTime();

        boolean hasInviteInfo();

        boolean hasInviteSessionId();

        boolean hasInviteeRoomId();

        boolean hasInviteeUserId();

        boolean hasTimeoutTime();
    }
}
