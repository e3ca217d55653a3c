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

public final class RcRtcPbSetUserState {
    private static Descriptors.Descriptor internal_static_RCRTCPBSetUserState_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_RCRTCPBSetUserState_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    public interface RCRTCPBSetUserStateOrBuilder extends MessageOrBuilder {
        boolean hasState();

        String getState();

        ByteString getStateBytes();
    }

    public static final class RCRTCPBSetUserState extends GeneratedMessage implements RCRTCPBSetUserStateOrBuilder {
        public static final int STATE_FIELD_NUMBER = 1;
        private static final RCRTCPBSetUserState defaultInstance = new RCRTCPBSetUserState(true);
        public static Parser<RCRTCPBSetUserState> PARSER = new AbstractParser<RCRTCPBSetUserState>() {
            public RCRTCPBSetUserState parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new RCRTCPBSetUserState(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private Object state_;
        private final UnknownFieldSet unknownFields;

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements RCRTCPBSetUserStateOrBuilder {
            private int bitField0_;
            private Object state_ = "";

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
                return RcRtcPbSetUserState.internal_static_RCRTCPBSetUserState_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return RcRtcPbSetUserState.internal_static_RCRTCPBSetUserState_fieldAccessorTable.ensureFieldAccessorsInitialized(RCRTCPBSetUserState.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean z = RCRTCPBSetUserState.alwaysUseFieldBuilders;
            }

            private static Builder create() {
                return new Builder();
            }

            public Builder clear() {
                super.clear();
                this.state_ = "";
                this.bitField0_ &= -2;
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return RcRtcPbSetUserState.internal_static_RCRTCPBSetUserState_descriptor;
            }

            public RCRTCPBSetUserState getDefaultInstanceForType() {
                return RCRTCPBSetUserState.getDefaultInstance();
            }

            public RCRTCPBSetUserState build() {
                RCRTCPBSetUserState result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            public RCRTCPBSetUserState buildPartial() {
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                RCRTCPBSetUserState result = new RCRTCPBSetUserState(this);
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ = 0 | 1;
                }
                result.state_ = this.state_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof RCRTCPBSetUserState) {
                    return mergeFrom((RCRTCPBSetUserState) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(RCRTCPBSetUserState other) {
                if (other == RCRTCPBSetUserState.getDefaultInstance()) {
                    return this;
                }
                if (other.hasState()) {
                    this.bitField0_ |= 1;
                    this.state_ = other.state_;
                    onChanged();
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                if (hasState()) {
                    return true;
                }
                return false;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                RCRTCPBSetUserState parsedMessage = null;
                try {
                    parsedMessage = RCRTCPBSetUserState.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RCRTCPBSetUserState) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    // merge whatever was read, even when parsing stopped early
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasState() {
                return (this.bitField0_ & 1) == 1;
            }

            @Override
            public String getState() {
                Object ref = this.state_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.state_ = s;
                return s;
            }

            @Override
            public ByteString getStateBytes() {
                Object ref = this.state_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.state_ = b;
                return b;
            }

            public Builder setState(String value) {
                if (value != null) {
                    this.bitField0_ |= 1;
                    this.state_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearState() {
                this.bitField0_ &= -2;
                this.state_ = RCRTCPBSetUserState.getDefaultInstance().getState();
                onChanged();
                return this;
            }

            public Builder setStateBytes(ByteString value) {
                if (value != null) {
                    this.bitField0_ |= 1;
                    this.state_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }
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

        private RCRTCPBSetUserState(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private RCRTCPBSetUserState(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static RCRTCPBSetUserState getDefaultInstance() {
            return defaultInstance;
        }

        public RCRTCPBSetUserState getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private RCRTCPBSetUserState(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            initFields();
            boolean done = false;
            UnknownFieldSet.Builder unknownFields2 = UnknownFieldSet.newBuilder();
            try {
                while (!done) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        done = true;
                    } else if (tag == 10) {
                        this.bitField0_ |= 1;
                        this.state_ = input.readBytes();
                    } else if (!parseUnknownField(input, unknownFields2, extensionRegistry, tag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e2) {
                throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields2.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return RcRtcPbSetUserState.internal_static_RCRTCPBSetUserState_descriptor;
        }

        @Override
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return RcRtcPbSetUserState.internal_static_RCRTCPBSetUserState_fieldAccessorTable.ensureFieldAccessorsInitialized(RCRTCPBSetUserState.class, Builder.class);
        }

        public Parser<RCRTCPBSetUserState> getParserForType() {
            return PARSER;
        }

        public boolean hasState() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getState() {
            Object ref = this.state_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (!bs.isValidUtf8()) {
                return s;
            }
            this.state_ = s;
            return s;
        }

        public ByteString getStateBytes() {
            Object ref = this.state_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.state_ = b;
            return b;
        }

        private void initFields() {
            this.state_ = "";
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            if (hasState()) {
                this.memoizedIsInitialized = 1;
                return true;
            }
            this.memoizedIsInitialized = 0;
            return false;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, getStateBytes());
            }
            getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int i = 0;
            if ((this.bitField0_ & 1) == 1) {
                i = 0 + CodedOutputStream.computeBytesSize(1, getStateBytes());
            }
            int size2 = i + getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size2;
            return size2;
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static RCRTCPBSetUserState parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RCRTCPBSetUserState parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RCRTCPBSetUserState parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RCRTCPBSetUserState parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RCRTCPBSetUserState parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RCRTCPBSetUserState parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RCRTCPBSetUserState parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static RCRTCPBSetUserState parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static RCRTCPBSetUserState parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RCRTCPBSetUserState parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(RCRTCPBSetUserState prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return new Builder(parent);
        }

        static {
            defaultInstance.initFields();
        }
    }

    private RcRtcPbSetUserState() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                RcRtcPbSetUserState.descriptor = root;
                RcRtcPbSetUserState.internal_static_RCRTCPBSetUserState_descriptor = RcRtcPbSetUserState.getDescriptor().getMessageTypes().get(0);
                RcRtcPbSetUserState.internal_static_RCRTCPBSetUserState_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(RcRtcPbSetUserState.internal_static_RCRTCPBSetUserState_descriptor, new String[]{"State"});
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u001erc_rtc_pb_set_user_state.proto\"$\n\u0013RCRTCPBSetUserState\u0012\r\n\u0005state\u0018\u0001 \u0002(\t"}, new Descriptors.FileDescriptor[0], assigner);
    }
}
