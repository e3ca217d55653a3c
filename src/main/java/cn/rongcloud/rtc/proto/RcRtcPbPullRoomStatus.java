/*
 * Defines the protocol buffer messages for pulling a room's status: a request holding a required
 * dataVersion, a response holding required isFullStatus and dataVersion plus repeated
 * RcRtcPbJoinRoom.RCRTCPBUserInfo and RCRTCRoomStatus entries, and the RCRTCRoomStatus entry
 * itself with userId, event, dataVersion, repeated RCRTCPBKV userData and optional switchRoleType
 * and extra. Each message is immutable once made, either by its nested Builder or by its PARSER. A
 * parse reads tagged fields from a CodedInputStream and keeps unrecognized ones so they are
 * written back out. writeTo first calls getSerializedSize so sizes are cached before bytes are
 * written. Descriptors and reflective accessor tables are filled by the outer class's static
 * initializer, which links this file against RcRtcPbJoinRoom's descriptor and must finish before
 * any getDescriptor or reflective access can work.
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
import cn.rongcloud.rtc.protobuf.MessageOrBuilder;
import cn.rongcloud.rtc.protobuf.Parser;
import cn.rongcloud.rtc.protobuf.RepeatedFieldBuilder;
import cn.rongcloud.rtc.protobuf.UnknownFieldSet;

import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holder class with only a private constructor and no instance members; its static fields keep the
 * file descriptor and the per-message descriptor and accessor-table slots that the nested message
 * classes read.
 */
public final class RcRtcPbPullRoomStatus {
    private RcRtcPbPullRoomStatus() {
    }

    /**
     * Adds nothing to the registry, because no extensions are declared for these messages; callers
     * may pass any registry, including an empty one.
     */
    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
    }

    /**
     * Read-only view shared by the request message and its Builder, so code that only reads
     * dataVersion can accept either form.
     */
    public static interface RCRTCPBPullRoomStatusRequestOrBuilder extends
            MessageOrBuilder {

        // required int64 dataVersion = 1;
        boolean hasDataVersion();

        /**
         * Returns 0 when the field is absent; only hasDataVersion tells an explicitly sent 0 apart
         * from no value at all.
         */
        long getDataVersion();
    }

    /**
     * Immutable request with one required int64, dataVersion, at field number 1; Builder.build()
     * and the static parseFrom methods both refuse an instance where it is unset.
     */
    public static final class RCRTCPBPullRoomStatusRequest extends
            GeneratedMessage
            implements RCRTCPBPullRoomStatusRequestOrBuilder {
        // Use RCRTCPBPullRoomStatusRequest.newBuilder() to construct.
        private RCRTCPBPullRoomStatusRequest(GeneratedMessage.Builder<?> builder) {
            super(builder);
            // Takes over the builder's unknown fields, so fields this code does not recognize
            // survive a parse, toBuilder, build round trip and are written back out.
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Used by the static block to create the default instance; fields get their values from
         * the initFields call made there, and the unknown-field set starts empty.
         */
        private RCRTCPBPullRoomStatusRequest(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Shared instance with no field set; Builder.mergeFrom compares against it by identity to
         * skip work, and getDefaultInstanceForType hands it to reflective code.
         */
        private static final RCRTCPBPullRoomStatusRequest defaultInstance;

        public static RCRTCPBPullRoomStatusRequest getDefaultInstance() {
            return defaultInstance;
        }

        public RCRTCPBPullRoomStatusRequest getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Final and assigned once per constructor; the parse constructor assigns it in its finally
         * block, so even a message abandoned mid-parse carries the unknown fields read so far.
         */
        private final UnknownFieldSet unknownFields;

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private RCRTCPBPullRoomStatusRequest(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Defaults must be in place before the loop, since a field whose tag never appears in
            // the input is never assigned inside it.
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // Each tag is (fieldNumber << 3) | wireType; readTag returns 0 once the input
                    // is exhausted, which case 0 turns into the end of the loop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            // Any tag not matched by a case is copied into the unknown-field set;
                            // a false return means an end-group tag was read, which also ends this
                            // message.
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 8 is field 1 with varint wire type (1 << 3 | 0). If the field
                        // appears twice in the input, the later value overwrites the earlier one
                        // and the presence bit is set either way.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            dataVersion_ = input.readInt64();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaching this half-filled message to the exception lets Builder.mergeFrom
                // recover and merge whatever was read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Other I/O errors are rewrapped, so this constructor only ever throws
                // InvalidProtocolBufferException, still carrying the partial message.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure alike, so the unknown-field set is assigned even
                // when the constructor exits by exception.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * Reads a slot filled by the outer class's static initializer; touching that outer static
         * field forces the initializer to run first.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return RcRtcPbPullRoomStatus.internal_static_RCRTCPBPullRoomStatusRequest_descriptor;
        }

        /**
         * Binds the reflective accessors on first call, using the camel-case field names supplied
         * in the outer static block, and reuses the bound table afterwards.
         */
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return RcRtcPbPullRoomStatus.internal_static_RCRTCPBPullRoomStatusRequest_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            RCRTCPBPullRoomStatusRequest.class,
                            RCRTCPBPullRoomStatusRequest.Builder.class);
        }

        /**
         * parsePartialFrom does not check required fields; the AbstractParser parseFrom variants
         * call it and then throw when dataVersion is missing, attaching the partial message to the
         * exception.
         */
        public static Parser<RCRTCPBPullRoomStatusRequest> PARSER =
                new AbstractParser<RCRTCPBPullRoomStatusRequest>() {
                    public RCRTCPBPullRoomStatusRequest parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new RCRTCPBPullRoomStatusRequest(input, extensionRegistry);
                    }
                };

        @Override
        public Parser<RCRTCPBPullRoomStatusRequest> getParserForType() {
            return PARSER;
        }

        /**
         * Presence bits for this message: 0x1 means dataVersion was set. It is written only by the
         * parse constructor and by Builder.buildPartial before the instance is handed out.
         */
        private int bitField0_;
        // required int64 dataVersion = 1;
        public static final int DATAVERSION_FIELD_NUMBER = 1;
        private long dataVersion_;

        public boolean hasDataVersion() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public long getDataVersion() {
            return dataVersion_;
        }

        /**
         * Sets the proto default 0, so an absent dataVersion reads as 0; whether it was set is
         * tracked separately in bitField0_.
         */
        private void initFields() {
            dataVersion_ = 0L;
        }

        /**
         * Cache for isInitialized: -1 not yet computed, 0 false, 1 true. Caching holds because the
         * message does not change after construction.
         */
        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            // dataVersion is required. For example a request parsed from an empty byte array has
            // no presence bits, so this returns false and parseFrom rejects that input.
            if (!hasDataVersion()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            // Computing the size first caches it before any bytes are written, matching what
            // callers that write this message length-prefixed rely on.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // Writes tag 8 and then the varint; a negative value takes ten bytes because int64
                // is written without zigzag encoding.
                output.writeInt64(1, dataVersion_);
            }
            // Unknown fields go out after the known ones, so data this code cannot interpret is
            // passed on unchanged.
            getUnknownFields().writeTo(output);
        }

        /**
         * -1 means not computed yet; since the message is immutable, the first computed size stays
         * valid for its lifetime.
         */
        private int memoizedSerializedSize = -1;

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // Example: dataVersion 5 costs 1 tag byte plus 1 varint byte, 2 bytes in total;
                // dataVersion -1 costs 1 plus 10, 11 bytes.
                size += CodedOutputStream
                        .computeInt64Size(1, dataVersion_);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        /**
         * Java serialization goes through the superclass's replacement object instead of writing
         * these fields directly.
         */
        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Every parseFrom overload delegates to PARSER, so each throws
         * InvalidProtocolBufferException for malformed bytes or when the required dataVersion is
         * missing.
         */
        public static RCRTCPBPullRoomStatusRequest parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RCRTCPBPullRoomStatusRequest parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RCRTCPBPullRoomStatusRequest parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RCRTCPBPullRoomStatusRequest parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Reads until the stream ends, so the stream must hold exactly one message;
         * parseDelimitedFrom is the variant for several messages in one stream.
         */
        public static RCRTCPBPullRoomStatusRequest parseFrom(InputStream input)
                throws java.io.IOException {
            return PARSER.parseFrom(input);
        }

        public static RCRTCPBPullRoomStatusRequest parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Expects a varint length prefix before the message bytes and returns null when the stream
         * is already at its end before that prefix.
         */
        public static RCRTCPBPullRoomStatusRequest parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static RCRTCPBPullRoomStatusRequest parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        /**
         * Reads from the coded stream's current position up to its current limit or its end; the
         * stream stays owned by the caller.
         */
        public static RCRTCPBPullRoomStatusRequest parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return PARSER.parseFrom(input);
        }

        public static RCRTCPBPullRoomStatusRequest parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Starts with every field unset; setDataVersion must be called before build() succeeds.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies only the fields the prototype has set, together with its unknown fields.
         */
        public static Builder newBuilder(RCRTCPBPullRoomStatusRequest prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Used by the protobuf runtime when this message sits inside another builder; the parent
         * is told about changes through onChanged.
         */
        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Mutable counterpart of the request. It keeps its own presence bits and copies them into
         * a new message in buildPartial, and it stays usable after building.
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements RCRTCPBPullRoomStatusRequestOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return RcRtcPbPullRoomStatus.internal_static_RCRTCPBPullRoomStatusRequest_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return RcRtcPbPullRoomStatus.internal_static_RCRTCPBPullRoomStatusRequest_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                RCRTCPBPullRoomStatusRequest.class,
                                RCRTCPBPullRoomStatusRequest.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets the superclass state, including unknown fields, and unsets dataVersion, so
             * isInitialized turns false again.
             */
            public Builder clear() {
                super.clear();
                dataVersion_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            /**
             * Goes through buildPartial, so a builder with dataVersion still unset can be cloned
             * without an exception.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return RcRtcPbPullRoomStatus.internal_static_RCRTCPBPullRoomStatusRequest_descriptor;
            }

            public RCRTCPBPullRoomStatusRequest getDefaultInstanceForType() {
                return RCRTCPBPullRoomStatusRequest.getDefaultInstance();
            }

            /**
             * Throws an uninitialized-message exception when dataVersion is unset; buildPartial
             * returns the incomplete message instead.
             */
            public RCRTCPBPullRoomStatusRequest build() {
                RCRTCPBPullRoomStatusRequest result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * The value is copied even when unset (then 0); only the presence bit decides whether
             * hasDataVersion reports it and whether writeTo emits it.
             */
            public RCRTCPBPullRoomStatusRequest buildPartial() {
                RCRTCPBPullRoomStatusRequest result =
                        new RCRTCPBPullRoomStatusRequest(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) ==
                        0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.dataVersion_ = dataVersion_;
                result.bitField0_ = to_bitField0_;
                // Marks the builder clean, so its next change notifies a parent builder again.
                onBuilt();
                return result;
            }

            /**
             * A message of this same type takes the typed path below; any other message type is
             * merged by the superclass reflectively, field by field through descriptors.
             */
            public Builder mergeFrom(Message other) {
                if (other instanceof RCRTCPBPullRoomStatusRequest) {
                    return mergeFrom((RCRTCPBPullRoomStatusRequest) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(RCRTCPBPullRoomStatusRequest other) {
                // The default instance has no fields set and no unknown fields, so merging it
                // would change nothing.
                if (other == RCRTCPBPullRoomStatusRequest.getDefaultInstance())
                    return this;
                // Only fields set in the other message overwrite: merging a message without
                // dataVersion keeps this builder's value.
                if (other.hasDataVersion()) {
                    setDataVersion(other.getDataVersion());
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Recomputed on every call, unlike the message's cached version, because the builder
             * can still change.
             */
            public final boolean isInitialized() {
                if (!hasDataVersion()) {

                    return false;
                }
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                // Required fields are not enforced while parsing here; that check waits until
                // build().
                RCRTCPBPullRoomStatusRequest parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // Recovers the partial message attached by the parse constructor; the finally
                    // block merges it before the exception propagates, so fields read before the
                    // error are kept.
                    parsedMessage = (RCRTCPBPullRoomStatusRequest) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Builder presence bits: 0x1 for dataVersion, independent of the bits of any message
             * already built from this builder.
             */
            private int bitField0_;

            // required int64 dataVersion = 1;
            private long dataVersion_;

            public boolean hasDataVersion() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            public long getDataVersion() {
                return dataVersion_;
            }

            /**
             * Any long is accepted, 0 included, and still counts as set for the required-field
             * check.
             */
            public Builder setDataVersion(long value) {
                bitField0_ |= 0x00000001;
                dataVersion_ = value;
                // Notifies a parent builder, if this builder is nested, that its content changed.
                onChanged();
                return this;
            }

            /**
             * Returns the field to unset, so build() throws again until dataVersion is set once
             * more.
             */
            public Builder clearDataVersion() {
                bitField0_ = (bitField0_ & ~0x00000001);
                dataVersion_ = 0L;
                onChanged();
                return this;
            }
        }

        static {
            // Runs after the PARSER initializer above in textual order; the default instance holds
            // every field at its default with no presence bit set.
            defaultInstance = new RCRTCPBPullRoomStatusRequest(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Read-only view shared by the response message and its Builder; the OrBuilder list getters
     * let a builder expose nested entries as builders where it holds them.
     */
    public static interface RCRTCPBPullRoomStatusResponseOrBuilder extends
            MessageOrBuilder {

        // required bool isFullStatus = 1;
        boolean hasIsFullStatus();

        /**
         * Returns false when absent; hasIsFullStatus tells an explicitly sent false apart from no
         * value.
         */
        boolean getIsFullStatus();

        // required int64 dataVersion = 2;
        boolean hasDataVersion();

        long getDataVersion();

        // repeated .RCRTCPBUserInfo usersData = 3;
        List<RcRtcPbJoinRoom.RCRTCPBUserInfo>
        getUsersDataList();

        RcRtcPbJoinRoom.RCRTCPBUserInfo getUsersData(int index);

        /**
         * Returns 0 for an empty or absent list; repeated fields have no presence bit.
         */
        int getUsersDataCount();

        List<? extends RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder>
        getUsersDataOrBuilderList();

        RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder getUsersDataOrBuilder(
                int index);

        // repeated .RCRTCRoomStatus roomStatus = 4;
        List<RCRTCRoomStatus>
        getRoomStatusList();

        RCRTCRoomStatus getRoomStatus(int index);

        int getRoomStatusCount();

        List<? extends RCRTCRoomStatusOrBuilder>
        getRoomStatusOrBuilderList();

        RCRTCRoomStatusOrBuilder getRoomStatusOrBuilder(
                int index);
    }

    /**
     * Immutable response with required isFullStatus and dataVersion plus two repeated
     * nested-message lists; isInitialized also requires every nested entry to report itself
     * initialized.
     */
    public static final class RCRTCPBPullRoomStatusResponse extends
            GeneratedMessage
            implements RCRTCPBPullRoomStatusResponseOrBuilder {
        // Use RCRTCPBPullRoomStatusResponse.newBuilder() to construct.
        private RCRTCPBPullRoomStatusResponse(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private RCRTCPBPullRoomStatusResponse(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private static final RCRTCPBPullRoomStatusResponse defaultInstance;

        public static RCRTCPBPullRoomStatusResponse getDefaultInstance() {
            return defaultInstance;
        }

        public RCRTCPBPullRoomStatusResponse getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private RCRTCPBPullRoomStatusResponse(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            // Local flags for this parse only, marking which list has already been given a fresh
            // ArrayList: 0x4 for usersData, 0x8 for roomStatus; they are unrelated to the presence
            // bits in bitField0_.
            int mutable_bitField0_ = 0;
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
                        // Tag 8 is field 1 with varint wire type; readBool turns any nonzero
                        // varint into true.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            isFullStatus_ = input.readBool();
                            break;
                        }
                        // Tag 16 is field 2 with varint wire type (2 << 3 | 0); a repeated
                        // occurrence overwrites the earlier value.
                        case 16: {
                            bitField0_ |= 0x00000002;
                            dataVersion_ = input.readInt64();
                            break;
                        }
                        // Tag 26 is field 3, length-delimited (3 << 3 | 2). The first occurrence
                        // swaps the shared empty list for an ArrayList; each occurrence then
                        // appends one entry, keeping wire order.
                        case 26: {
                            if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                                usersData_ = new ArrayList<RcRtcPbJoinRoom.RCRTCPBUserInfo>();
                                mutable_bitField0_ |= 0x00000004;
                            }
                            // readMessage reads the length prefix and parses exactly that many
                            // bytes with the nested parser, which leaves required-field checking
                            // of the entry to isInitialized.
                            usersData_.add(input.readMessage(RcRtcPbJoinRoom.RCRTCPBUserInfo.PARSER, extensionRegistry));
                            break;
                        }
                        // Tag 34 is field 4, length-delimited (4 << 3 | 2); handled exactly like
                        // usersData, with its own flag 0x8.
                        case 34: {
                            if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                                roomStatus_ = new ArrayList<RCRTCRoomStatus>();
                                mutable_bitField0_ |= 0x00000008;
                            }
                            roomStatus_.add(input.readMessage(RCRTCRoomStatus.PARSER, extensionRegistry));
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Wrapping here in finally keeps both lists read-only on success and also on the
                // partial message attached to a parse exception.
                if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                    usersData_ = Collections.unmodifiableList(usersData_);
                }
                if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                    roomStatus_ = Collections.unmodifiableList(roomStatus_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return RcRtcPbPullRoomStatus.internal_static_RCRTCPBPullRoomStatusResponse_descriptor;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return RcRtcPbPullRoomStatus.internal_static_RCRTCPBPullRoomStatusResponse_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            RCRTCPBPullRoomStatusResponse.class,
                            RCRTCPBPullRoomStatusResponse.Builder.class);
        }

        /**
         * As with the request, parseFrom variants built on this parser throw when a required field
         * is missing here or in any nested entry.
         */
        public static Parser<RCRTCPBPullRoomStatusResponse> PARSER =
                new AbstractParser<RCRTCPBPullRoomStatusResponse>() {
                    public RCRTCPBPullRoomStatusResponse parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new RCRTCPBPullRoomStatusResponse(input, extensionRegistry);
                    }
                };

        @Override
        public Parser<RCRTCPBPullRoomStatusResponse> getParserForType() {
            return PARSER;
        }

        /**
         * Presence bits for the scalars only: 0x1 isFullStatus, 0x2 dataVersion; the two lists
         * carry no bits in the message.
         */
        private int bitField0_;
        // required bool isFullStatus = 1;
        public static final int ISFULLSTATUS_FIELD_NUMBER = 1;
        private boolean isFullStatus_;

        public boolean hasIsFullStatus() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public boolean getIsFullStatus() {
            return isFullStatus_;
        }

        // required int64 dataVersion = 2;
        public static final int DATAVERSION_FIELD_NUMBER = 2;
        private long dataVersion_;

        public boolean hasDataVersion() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public long getDataVersion() {
            return dataVersion_;
        }

        // repeated .RCRTCPBUserInfo usersData = 3;
        public static final int USERSDATA_FIELD_NUMBER = 3;
        /**
         * Read-only list: the shared empty list, an unmodifiable wrapper made at parse time, or
         * the list handed over by Builder.buildPartial.
         */
        private List<RcRtcPbJoinRoom.RCRTCPBUserInfo> usersData_;

        /**
         * Returns the internal list itself rather than a copy; callers must not try to change it.
         */
        public List<RcRtcPbJoinRoom.RCRTCPBUserInfo> getUsersDataList() {
            return usersData_;
        }

        /**
         * A message implements its own OrBuilder interface, so the same list serves as the
         * OrBuilder view.
         */
        public List<? extends RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder>
        getUsersDataOrBuilderList() {
            return usersData_;
        }

        public int getUsersDataCount() {
            return usersData_.size();
        }

        public RcRtcPbJoinRoom.RCRTCPBUserInfo getUsersData(int index) {
            // Throws IndexOutOfBoundsException for an index outside 0 to getUsersDataCount() - 1.
            return usersData_.get(index);
        }

        public RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder getUsersDataOrBuilder(
                int index) {
            return usersData_.get(index);
        }

        // repeated .RCRTCRoomStatus roomStatus = 4;
        public static final int ROOMSTATUS_FIELD_NUMBER = 4;
        private List<RCRTCRoomStatus> roomStatus_;

        public List<RCRTCRoomStatus> getRoomStatusList() {
            return roomStatus_;
        }

        public List<? extends RCRTCRoomStatusOrBuilder>
        getRoomStatusOrBuilderList() {
            return roomStatus_;
        }

        public int getRoomStatusCount() {
            return roomStatus_.size();
        }

        public RCRTCRoomStatus getRoomStatus(int index) {
            return roomStatus_.get(index);
        }

        public RCRTCRoomStatusOrBuilder getRoomStatusOrBuilder(
                int index) {
            return roomStatus_.get(index);
        }

        /**
         * Lists start as Collections.emptyList(), so counts and loops work on a response with no
         * entries, and the parse loop replaces them only when an entry arrives.
         */
        private void initFields() {
            isFullStatus_ = false;
            dataVersion_ = 0L;
            usersData_ = Collections.emptyList();
            roomStatus_ = Collections.emptyList();
        }

        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            // Checks stop at the first failure and cache the false result; scalars are checked
            // before the nested entries.
            if (!hasIsFullStatus()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasDataVersion()) {
                memoizedIsInitialized = 0;
                return false;
            }
            // Each nested entry's own isInitialized is consulted, so one incomplete
            // RCRTCRoomStatus or user entry makes the whole response uninitialized; an empty list
            // passes.
            for (int i = 0; i < getUsersDataCount(); i++) {
                if (!getUsersData(i).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            for (int i = 0; i < getRoomStatusCount(); i++) {
                if (!getRoomStatus(i).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            // Computing the total first also computes and caches every nested entry's size, which
            // writeMessage then reuses for each length prefix.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeBool(1, isFullStatus_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeInt64(2, dataVersion_);
            }
            // Entries go out in list order, each as tag 26, a length prefix and the entry's bytes;
            // an empty list writes nothing.
            for (int i = 0; i < usersData_.size(); i++) {
                output.writeMessage(3, usersData_.get(i));
            }
            for (int i = 0; i < roomStatus_.size(); i++) {
                output.writeMessage(4, roomStatus_.get(i));
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeBoolSize(1, isFullStatus_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeInt64Size(2, dataVersion_);
            }
            // Each nested entry adds its tag byte, its length varint and its own size; for example
            // a 20-byte entry adds 1 + 1 + 20 = 22.
            for (int i = 0; i < usersData_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(3, usersData_.get(i));
            }
            for (int i = 0; i < roomStatus_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(4, roomStatus_.get(i));
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public static RCRTCPBPullRoomStatusResponse parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RCRTCPBPullRoomStatusResponse parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RCRTCPBPullRoomStatusResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RCRTCPBPullRoomStatusResponse parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RCRTCPBPullRoomStatusResponse parseFrom(InputStream input)
                throws java.io.IOException {
            return PARSER.parseFrom(input);
        }

        public static RCRTCPBPullRoomStatusResponse parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RCRTCPBPullRoomStatusResponse parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static RCRTCPBPullRoomStatusResponse parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static RCRTCPBPullRoomStatusResponse parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return PARSER.parseFrom(input);
        }

        public static RCRTCPBPullRoomStatusResponse parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(RCRTCPBPullRoomStatusResponse prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Keeps each repeated field in one of two forms: a plain list with a copy-on-write flag,
         * or a RepeatedFieldBuilder once nested builders are requested. Every list accessor first
         * checks which form is active.
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements RCRTCPBPullRoomStatusResponseOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return RcRtcPbPullRoomStatus.internal_static_RCRTCPBPullRoomStatusResponse_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return RcRtcPbPullRoomStatus.internal_static_RCRTCPBPullRoomStatusResponse_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                RCRTCPBPullRoomStatusResponse.class,
                                RCRTCPBPullRoomStatusResponse.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * When the runtime flag alwaysUseFieldBuilders is on, both lists switch to the
             * RepeatedFieldBuilder form at construction.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getUsersDataFieldBuilder();
                    getRoomStatusFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Each list is reset in whichever form is active; in the plain form the copy-on-write
             * flag is cleared too, so the next add allocates a fresh list.
             */
            public Builder clear() {
                super.clear();
                isFullStatus_ = false;
                bitField0_ = (bitField0_ & ~0x00000001);
                dataVersion_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000002);
                if (usersDataBuilder_ == null) {
                    usersData_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000004);
                } else {
                    usersDataBuilder_.clear();
                }
                if (roomStatusBuilder_ == null) {
                    roomStatus_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000008);
                } else {
                    roomStatusBuilder_.clear();
                }
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return RcRtcPbPullRoomStatus.internal_static_RCRTCPBPullRoomStatusResponse_descriptor;
            }

            public RCRTCPBPullRoomStatusResponse getDefaultInstanceForType() {
                return RCRTCPBPullRoomStatusResponse.getDefaultInstance();
            }

            /**
             * Throws when isFullStatus or dataVersion is unset or any nested entry is incomplete;
             * buildPartial skips that check.
             */
            public RCRTCPBPullRoomStatusResponse build() {
                RCRTCPBPullRoomStatusResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Scalars are copied together with their presence bits; lists are handed over rather
             * than copied.
             */
            public RCRTCPBPullRoomStatusResponse buildPartial() {
                RCRTCPBPullRoomStatusResponse result =
                        new RCRTCPBPullRoomStatusResponse(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) ==
                        0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.isFullStatus_ = isFullStatus_;
                if (((from_bitField0_ & 0x00000002) ==
                        0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.dataVersion_ = dataVersion_;
                // In the plain form the list is frozen and its flag dropped before sharing, so a
                // later add on this builder copies it first and the built message never sees the
                // change.
                if (usersDataBuilder_ == null) {
                    if (((bitField0_ & 0x00000004) == 0x00000004)) {
                        usersData_ = Collections.unmodifiableList(usersData_);
                        bitField0_ = (bitField0_ & ~0x00000004);
                    }
                    result.usersData_ = usersData_;
                } else {
                    // In builder form the field builder produces an immutable list of built
                    // entries for the message.
                    result.usersData_ = usersDataBuilder_.build();
                }
                if (roomStatusBuilder_ == null) {
                    if (((bitField0_ & 0x00000008) == 0x00000008)) {
                        roomStatus_ = Collections.unmodifiableList(roomStatus_);
                        bitField0_ = (bitField0_ & ~0x00000008);
                    }
                    result.roomStatus_ = roomStatus_;
                } else {
                    result.roomStatus_ = roomStatusBuilder_.build();
                }
                // Only bits 0x1 and 0x2 carry over; the builder's 0x4 and 0x8 mean list ownership,
                // not presence, and have no place in the message's bits.
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof RCRTCPBPullRoomStatusResponse) {
                    return mergeFrom((RCRTCPBPullRoomStatusResponse) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(RCRTCPBPullRoomStatusResponse other) {
                if (other == RCRTCPBPullRoomStatusResponse.getDefaultInstance()) return this;
                if (other.hasIsFullStatus()) {
                    setIsFullStatus(other.getIsFullStatus());
                }
                if (other.hasDataVersion()) {
                    setDataVersion(other.getDataVersion());
                }
                if (usersDataBuilder_ == null) {
                    // An empty incoming list is skipped, so onChanged fires only when entries are
                    // actually merged.
                    if (!other.usersData_.isEmpty()) {
                        // An empty local list simply adopts the other message's read-only list
                        // without copying; clearing flag 0x4 makes a later add copy it instead of
                        // touching the shared list.
                        if (usersData_.isEmpty()) {
                            usersData_ = other.usersData_;
                            bitField0_ = (bitField0_ & ~0x00000004);
                        } else {
                            // Otherwise the local list is made private, copied if still shared,
                            // and the other's entries are appended after the existing ones;
                            // duplicates are kept.
                            ensureUsersDataIsMutable();
                            usersData_.addAll(other.usersData_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.usersData_.isEmpty()) {
                        // An empty field builder is discarded so the cheap shared-list path can
                        // apply; a new one is created at once only when alwaysUseFieldBuilders is
                        // on.
                        if (usersDataBuilder_.isEmpty()) {
                            usersDataBuilder_.dispose();
                            usersDataBuilder_ = null;
                            usersData_ = other.usersData_;
                            bitField0_ = (bitField0_ & ~0x00000004);
                            usersDataBuilder_ =
                                    GeneratedMessage.alwaysUseFieldBuilders ?
                                            getUsersDataFieldBuilder() : null;
                        } else {
                            // A non-empty field builder appends the other's entries after its own.
                            usersDataBuilder_.addAllMessages(other.usersData_);
                        }
                    }
                }
                // roomStatus follows the same steps as usersData, using flag 0x8 and its own field
                // builder.
                if (roomStatusBuilder_ == null) {
                    if (!other.roomStatus_.isEmpty()) {
                        if (roomStatus_.isEmpty()) {
                            roomStatus_ = other.roomStatus_;
                            bitField0_ = (bitField0_ & ~0x00000008);
                        } else {
                            ensureRoomStatusIsMutable();
                            roomStatus_.addAll(other.roomStatus_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.roomStatus_.isEmpty()) {
                        if (roomStatusBuilder_.isEmpty()) {
                            roomStatusBuilder_.dispose();
                            roomStatusBuilder_ = null;
                            roomStatus_ = other.roomStatus_;
                            bitField0_ = (bitField0_ & ~0x00000008);
                            roomStatusBuilder_ =
                                    GeneratedMessage.alwaysUseFieldBuilders ?
                                            getRoomStatusFieldBuilder() : null;
                        } else {
                            roomStatusBuilder_.addAllMessages(other.roomStatus_);
                        }
                    }
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Recomputed on each call because the builder can change; checks scalars, then every
             * nested entry, in the same order as the message.
             */
            public final boolean isInitialized() {
                if (!hasIsFullStatus()) {

                    return false;
                }
                if (!hasDataVersion()) {

                    return false;
                }
                for (int i = 0; i < getUsersDataCount(); i++) {
                    if (!getUsersData(i).isInitialized()) {

                        return false;
                    }
                }
                for (int i = 0; i < getRoomStatusCount(); i++) {
                    if (!getRoomStatus(i).isInitialized()) {

                        return false;
                    }
                }
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                RCRTCPBPullRoomStatusResponse parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // Recovers the partial response from the exception; merged in the finally
                    // block, so scalars and list entries read before the error reach this builder.
                    parsedMessage = (RCRTCPBPullRoomStatusResponse) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Builder bits: 0x1 isFullStatus, 0x2 dataVersion, 0x4 usersData list privately owned
             * and mutable, 0x8 the same for roomStatus.
             */
            private int bitField0_;

            // required bool isFullStatus = 1;
            private boolean isFullStatus_;

            public boolean hasIsFullStatus() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            public boolean getIsFullStatus() {
                return isFullStatus_;
            }

            /**
             * Setting false still marks the field present, which is what the required-field check
             * looks at.
             */
            public Builder setIsFullStatus(boolean value) {
                bitField0_ |= 0x00000001;
                isFullStatus_ = value;
                onChanged();
                return this;
            }

            public Builder clearIsFullStatus() {
                bitField0_ = (bitField0_ & ~0x00000001);
                isFullStatus_ = false;
                onChanged();
                return this;
            }

            // required int64 dataVersion = 2;
            private long dataVersion_;

            public boolean hasDataVersion() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            public long getDataVersion() {
                return dataVersion_;
            }

            /**
             * Any long is accepted and marks dataVersion present with bit 0x2.
             */
            public Builder setDataVersion(long value) {
                bitField0_ |= 0x00000002;
                dataVersion_ = value;
                onChanged();
                return this;
            }

            public Builder clearDataVersion() {
                bitField0_ = (bitField0_ & ~0x00000002);
                dataVersion_ = 0L;
                onChanged();
                return this;
            }

            // repeated .RCRTCPBUserInfo usersData = 3;
            private List<RcRtcPbJoinRoom.RCRTCPBUserInfo> usersData_ =
                    Collections.emptyList();

            /**
             * Copy-on-write: while flag 0x4 is clear the list may be the shared empty list or one
             * adopted from a message, so it is copied into a new ArrayList before the first
             * change. Example: after mergeFrom adopted a 3-entry list, the first add copies those
             * 3 and appends a fourth, leaving the source message untouched.
             */
            private void ensureUsersDataIsMutable() {
                if (!((bitField0_ & 0x00000004) == 0x00000004)) {
                    usersData_ = new ArrayList<RcRtcPbJoinRoom.RCRTCPBUserInfo>(usersData_);
                    bitField0_ |= 0x00000004;
                }
            }

            /**
             * Null while the plain-list form is active; once created it owns the entries and
             * usersData_ is set to null.
             */
            private RepeatedFieldBuilder<
                    RcRtcPbJoinRoom.RCRTCPBUserInfo, RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder, RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder> usersDataBuilder_;

            /**
             * In the plain form the caller gets a read-only view of the builder's current list
             * rather than a snapshot.
             */
            public List<RcRtcPbJoinRoom.RCRTCPBUserInfo> getUsersDataList() {
                if (usersDataBuilder_ == null) {
                    return Collections.unmodifiableList(usersData_);
                } else {
                    return usersDataBuilder_.getMessageList();
                }
            }

            public int getUsersDataCount() {
                if (usersDataBuilder_ == null) {
                    return usersData_.size();
                } else {
                    return usersDataBuilder_.getCount();
                }
            }

            public RcRtcPbJoinRoom.RCRTCPBUserInfo getUsersData(int index) {
                if (usersDataBuilder_ == null) {
                    return usersData_.get(index);
                } else {
                    return usersDataBuilder_.getMessage(index);
                }
            }

            /**
             * Replaces an existing entry, so index must lie in 0 to count - 1; null is rejected
             * before any copy, so a failed call leaves the builder unchanged.
             */
            public Builder setUsersData(
                    int index, RcRtcPbJoinRoom.RCRTCPBUserInfo value) {
                if (usersDataBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureUsersDataIsMutable();
                    usersData_.set(index, value);
                    onChanged();
                } else {
                    usersDataBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * The passed builder is built at this call; later changes made to it do not reach this
             * list.
             */
            public Builder setUsersData(
                    int index, RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder builderForValue) {
                if (usersDataBuilder_ == null) {
                    ensureUsersDataIsMutable();
                    usersData_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    usersDataBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Appends at the end; in the plain form null is rejected before the list is touched.
             */
            public Builder addUsersData(RcRtcPbJoinRoom.RCRTCPBUserInfo value) {
                if (usersDataBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureUsersDataIsMutable();
                    usersData_.add(value);
                    onChanged();
                } else {
                    usersDataBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * Inserts at index and shifts later entries; index may equal the current count to
             * append.
             */
            public Builder addUsersData(
                    int index, RcRtcPbJoinRoom.RCRTCPBUserInfo value) {
                if (usersDataBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureUsersDataIsMutable();
                    usersData_.add(index, value);
                    onChanged();
                } else {
                    usersDataBuilder_.addMessage(index, value);
                }
                return this;
            }

            public Builder addUsersData(
                    RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder builderForValue) {
                if (usersDataBuilder_ == null) {
                    ensureUsersDataIsMutable();
                    usersData_.add(builderForValue.build());
                    onChanged();
                } else {
                    usersDataBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addUsersData(
                    int index, RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder builderForValue) {
                if (usersDataBuilder_ == null) {
                    ensureUsersDataIsMutable();
                    usersData_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    usersDataBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Appends every element of values in iteration order to the private list, or to the
             * field builder when that form is active.
             */
            public Builder addAllUsersData(
                    Iterable<? extends RcRtcPbJoinRoom.RCRTCPBUserInfo> values) {
                if (usersDataBuilder_ == null) {
                    ensureUsersDataIsMutable();
                    GeneratedMessage.Builder.addAll(
                            values, usersData_);
                    onChanged();
                } else {
                    usersDataBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * In the plain form the list is replaced by the shared empty list rather than cleared
             * in place, since it may still be shared with a built message.
             */
            public Builder clearUsersData() {
                if (usersDataBuilder_ == null) {
                    usersData_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000004);
                    onChanged();
                } else {
                    usersDataBuilder_.clear();
                }
                return this;
            }

            /**
             * Copies a shared list first, then removes the entry at index; an out-of-range index
             * throws.
             */
            public Builder removeUsersData(int index) {
                if (usersDataBuilder_ == null) {
                    ensureUsersDataIsMutable();
                    usersData_.remove(index);
                    onChanged();
                } else {
                    usersDataBuilder_.remove(index);
                }
                return this;
            }

            /**
             * Switches to the field-builder form if needed and returns a live builder for the
             * entry at index; edits to it appear in the next build().
             */
            public RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder getUsersDataBuilder(
                    int index) {
                return getUsersDataFieldBuilder().getBuilder(index);
            }

            public RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder getUsersDataOrBuilder(
                    int index) {
                if (usersDataBuilder_ == null) {
                    return usersData_.get(index);
                } else {
                    return usersDataBuilder_.getMessageOrBuilder(index);
                }
            }

            /**
             * In builder form each slot is returned as whichever it holds, builder or message; the
             * plain form returns the read-only list of messages.
             */
            public List<? extends RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder>
            getUsersDataOrBuilderList() {
                if (usersDataBuilder_ != null) {
                    return usersDataBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(usersData_);
                }
            }

            /**
             * Appends a new entry that starts from RCRTCPBUserInfo's default instance and returns
             * its builder; this also forces the field-builder form.
             */
            public RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder addUsersDataBuilder() {
                return getUsersDataFieldBuilder().addBuilder(
                        RcRtcPbJoinRoom.RCRTCPBUserInfo.getDefaultInstance());
            }

            public RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder addUsersDataBuilder(
                    int index) {
                return getUsersDataFieldBuilder().addBuilder(
                        index, RcRtcPbJoinRoom.RCRTCPBUserInfo.getDefaultInstance());
            }

            public List<RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder>
            getUsersDataBuilderList() {
                return getUsersDataFieldBuilder().getBuilderList();
            }

            /**
             * Creates the field builder on first use, passing the current list, whether this
             * builder already owns it (flag 0x4), the parent for change notices and the clean
             * state.
             */
            private RepeatedFieldBuilder<
                    RcRtcPbJoinRoom.RCRTCPBUserInfo, RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder, RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder>
            getUsersDataFieldBuilder() {
                if (usersDataBuilder_ == null) {
                    usersDataBuilder_ = new RepeatedFieldBuilder<
                            RcRtcPbJoinRoom.RCRTCPBUserInfo, RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder, RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder>(
                            usersData_,
                            ((bitField0_ & 0x00000004) == 0x00000004),
                            getParentForChildren(),
                            isClean());
                    // Nulling the plain list leaves the field builder as the only holder of the
                    // entries, so no path reads a stale copy.
                    usersData_ = null;
                }
                return usersDataBuilder_;
            }

            // repeated .RCRTCRoomStatus roomStatus = 4;
            private List<RCRTCRoomStatus> roomStatus_ =
                    Collections.emptyList();

            /**
             * Same copy-on-write rule as ensureUsersDataIsMutable, using flag 0x8 for roomStatus.
             */
            private void ensureRoomStatusIsMutable() {
                if (!((bitField0_ & 0x00000008) == 0x00000008)) {
                    roomStatus_ = new ArrayList<RCRTCRoomStatus>(roomStatus_);
                    bitField0_ |= 0x00000008;
                }
            }

            /**
             * Null while roomStatus is in the plain-list form; once created it owns the entries
             * and roomStatus_ is set to null.
             */
            private RepeatedFieldBuilder<
                    RCRTCRoomStatus, RCRTCRoomStatus.Builder, RCRTCRoomStatusOrBuilder> roomStatusBuilder_;

            public List<RCRTCRoomStatus> getRoomStatusList() {
                if (roomStatusBuilder_ == null) {
                    return Collections.unmodifiableList(roomStatus_);
                } else {
                    return roomStatusBuilder_.getMessageList();
                }
            }

            public int getRoomStatusCount() {
                if (roomStatusBuilder_ == null) {
                    return roomStatus_.size();
                } else {
                    return roomStatusBuilder_.getCount();
                }
            }

            public RCRTCRoomStatus getRoomStatus(int index) {
                if (roomStatusBuilder_ == null) {
                    return roomStatus_.get(index);
                } else {
                    return roomStatusBuilder_.getMessage(index);
                }
            }

            /**
             * Replaces an existing entry at index 0 to count - 1; null is rejected before the list
             * is copied.
             */
            public Builder setRoomStatus(
                    int index, RCRTCRoomStatus value) {
                if (roomStatusBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureRoomStatusIsMutable();
                    roomStatus_.set(index, value);
                    onChanged();
                } else {
                    roomStatusBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * The given builder is built at this call, so later edits to it are not seen here.
             */
            public Builder setRoomStatus(
                    int index, RCRTCRoomStatus.Builder builderForValue) {
                if (roomStatusBuilder_ == null) {
                    ensureRoomStatusIsMutable();
                    roomStatus_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    roomStatusBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addRoomStatus(RCRTCRoomStatus value) {
                if (roomStatusBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureRoomStatusIsMutable();
                    roomStatus_.add(value);
                    onChanged();
                } else {
                    roomStatusBuilder_.addMessage(value);
                }
                return this;
            }

            public Builder addRoomStatus(
                    int index, RCRTCRoomStatus value) {
                if (roomStatusBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureRoomStatusIsMutable();
                    roomStatus_.add(index, value);
                    onChanged();
                } else {
                    roomStatusBuilder_.addMessage(index, value);
                }
                return this;
            }

            public Builder addRoomStatus(
                    RCRTCRoomStatus.Builder builderForValue) {
                if (roomStatusBuilder_ == null) {
                    ensureRoomStatusIsMutable();
                    roomStatus_.add(builderForValue.build());
                    onChanged();
                } else {
                    roomStatusBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addRoomStatus(
                    int index, RCRTCRoomStatus.Builder builderForValue) {
                if (roomStatusBuilder_ == null) {
                    ensureRoomStatusIsMutable();
                    roomStatus_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    roomStatusBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Appends all values in iteration order, to the private list or to the field builder,
             * whichever form is active.
             */
            public Builder addAllRoomStatus(
                    Iterable<? extends RCRTCRoomStatus> values) {
                if (roomStatusBuilder_ == null) {
                    ensureRoomStatusIsMutable();
                    GeneratedMessage.Builder.addAll(
                            values, roomStatus_);
                    onChanged();
                } else {
                    roomStatusBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * Swaps in the shared empty list instead of clearing in place, because the old list
             * may belong to a built message.
             */
            public Builder clearRoomStatus() {
                if (roomStatusBuilder_ == null) {
                    roomStatus_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000008);
                    onChanged();
                } else {
                    roomStatusBuilder_.clear();
                }
                return this;
            }

            public Builder removeRoomStatus(int index) {
                if (roomStatusBuilder_ == null) {
                    ensureRoomStatusIsMutable();
                    roomStatus_.remove(index);
                    onChanged();
                } else {
                    roomStatusBuilder_.remove(index);
                }
                return this;
            }

            /**
             * Forces the field-builder form and returns a live builder for the entry at index.
             */
            public RCRTCRoomStatus.Builder getRoomStatusBuilder(
                    int index) {
                return getRoomStatusFieldBuilder().getBuilder(index);
            }

            public RCRTCRoomStatusOrBuilder getRoomStatusOrBuilder(
                    int index) {
                if (roomStatusBuilder_ == null) {
                    return roomStatus_.get(index);
                } else {
                    return roomStatusBuilder_.getMessageOrBuilder(index);
                }
            }

            public List<? extends RCRTCRoomStatusOrBuilder>
            getRoomStatusOrBuilderList() {
                if (roomStatusBuilder_ != null) {
                    return roomStatusBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(roomStatus_);
                }
            }

            /**
             * Appends an entry starting from RCRTCRoomStatus's default instance and returns its
             * builder.
             */
            public RCRTCRoomStatus.Builder addRoomStatusBuilder() {
                return getRoomStatusFieldBuilder().addBuilder(
                        RCRTCRoomStatus.getDefaultInstance());
            }

            public RCRTCRoomStatus.Builder addRoomStatusBuilder(
                    int index) {
                return getRoomStatusFieldBuilder().addBuilder(
                        index, RCRTCRoomStatus.getDefaultInstance());
            }

            public List<RCRTCRoomStatus.Builder>
            getRoomStatusBuilderList() {
                return getRoomStatusFieldBuilder().getBuilderList();
            }

            /**
             * Same creation steps as getUsersDataFieldBuilder, with flag 0x8; roomStatus_ is
             * nulled afterwards so the field builder alone holds the entries.
             */
            private RepeatedFieldBuilder<
                    RCRTCRoomStatus, RCRTCRoomStatus.Builder, RCRTCRoomStatusOrBuilder>
            getRoomStatusFieldBuilder() {
                if (roomStatusBuilder_ == null) {
                    roomStatusBuilder_ = new RepeatedFieldBuilder<
                            RCRTCRoomStatus, RCRTCRoomStatus.Builder, RCRTCRoomStatusOrBuilder>(
                            roomStatus_,
                            ((bitField0_ & 0x00000008) == 0x00000008),
                            getParentForChildren(),
                            isClean());
                    roomStatus_ = null;
                }
                return roomStatusBuilder_;
            }
        }

        static {
            // Builds the default response: both scalars unset and both lists empty.
            defaultInstance = new RCRTCPBPullRoomStatusResponse(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Read-only view of one room status entry, shared by the message and its Builder; string
     * fields are offered both as String and as raw ByteString.
     */
    public static interface RCRTCRoomStatusOrBuilder extends
            MessageOrBuilder {

        // required string userId = 1;
        boolean hasUserId();

        String getUserId();

        ByteString
        getUserIdBytes();

        // required int32 event = 2;
        boolean hasEvent();

        /**
         * Returns 0 when absent; hasEvent tells an explicit 0 from no value.
         */
        int getEvent();

        // required int64 dataVersion = 3;
        boolean hasDataVersion();

        long getDataVersion();

        // repeated .RCRTCPBKV userData = 4;
        List<RcRtcPbJoinRoom.RCRTCPBKV>
        getUserDataList();

        RcRtcPbJoinRoom.RCRTCPBKV getUserData(int index);

        int getUserDataCount();

        List<? extends RcRtcPbJoinRoom.RCRTCPBKVOrBuilder>
        getUserDataOrBuilderList();

        RcRtcPbJoinRoom.RCRTCPBKVOrBuilder getUserDataOrBuilder(
                int index);

        // optional int32 switchRoleType = 5;
        boolean hasSwitchRoleType();

        /**
         * Optional: returns 0 when absent, and its absence does not affect isInitialized.
         */
        int getSwitchRoleType();

        // optional string extra = 6;
        boolean hasExtra();

        /**
         * Returns an empty String when absent; hasExtra tells the two cases apart.
         */
        String getExtra();

        ByteString
        getExtraBytes();
    }

    /**
     * Immutable entry with required userId, event and dataVersion, a repeated userData list, and
     * optional switchRoleType and extra.
     */
    public static final class RCRTCRoomStatus extends
            GeneratedMessage
            implements RCRTCRoomStatusOrBuilder {
        // Use RCRTCRoomStatus.newBuilder() to construct.
        private RCRTCRoomStatus(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private RCRTCRoomStatus(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private static final RCRTCRoomStatus defaultInstance;

        public static RCRTCRoomStatus getDefaultInstance() {
            return defaultInstance;
        }

        public RCRTCRoomStatus getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private RCRTCRoomStatus(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            // Local flag 0x8 marks that userData has been given a fresh ArrayList during this
            // parse; it does not clash with bitField0_'s 0x8, which is switchRoleType's presence
            // bit.
            int mutable_bitField0_ = 0;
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
                        // Tag 10 is field 1, length-delimited (1 << 3 | 2); the raw bytes are
                        // stored and decoded to a String only on the first getUserId.
                        case 10: {
                            bitField0_ |= 0x00000001;
                            userId_ = input.readBytes();
                            break;
                        }
                        // Tag 16 is field 2 with varint wire type (2 << 3 | 0); a later occurrence
                        // overwrites an earlier one.
                        case 16: {
                            bitField0_ |= 0x00000002;
                            event_ = input.readInt32();
                            break;
                        }
                        // Tag 24 is field 3 with varint wire type (3 << 3 | 0).
                        case 24: {
                            bitField0_ |= 0x00000004;
                            dataVersion_ = input.readInt64();
                            break;
                        }
                        // Tag 34 is field 4, length-delimited; entries are appended in wire order
                        // using the nested RCRTCPBKV parser.
                        case 34: {
                            if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                                userData_ = new ArrayList<RcRtcPbJoinRoom.RCRTCPBKV>();
                                mutable_bitField0_ |= 0x00000008;
                            }
                            userData_.add(input.readMessage(RcRtcPbJoinRoom.RCRTCPBKV.PARSER, extensionRegistry));
                            break;
                        }
                        // Tag 40 is field 5, varint. Its presence bit is 0x8 in this message,
                        // while the Builder tracks the same field with 0x10.
                        case 40: {
                            bitField0_ |= 0x00000008;
                            switchRoleType_ = input.readInt32();
                            break;
                        }
                        // Tag 50 is field 6, length-delimited, stored as raw bytes like userId;
                        // presence bit 0x10 here, 0x20 in the Builder.
                        case 50: {
                            bitField0_ |= 0x00000010;
                            extra_ = input.readBytes();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Freezing in finally keeps userData read-only on success and on the partial
                // message attached to a parse exception.
                if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                    userData_ = Collections.unmodifiableList(userData_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return RcRtcPbPullRoomStatus.internal_static_RCRTCRoomStatus_descriptor;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return RcRtcPbPullRoomStatus.internal_static_RCRTCRoomStatus_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            RCRTCRoomStatus.class,
                            RCRTCRoomStatus.Builder.class);
        }

        /**
         * parseFrom variants built on this parser throw when userId, event or dataVersion is
         * missing, or when a userData entry is incomplete.
         */
        public static Parser<RCRTCRoomStatus> PARSER =
                new AbstractParser<RCRTCRoomStatus>() {
                    public RCRTCRoomStatus parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new RCRTCRoomStatus(input, extensionRegistry);
                    }
                };

        @Override
        public Parser<RCRTCRoomStatus> getParserForType() {
            return PARSER;
        }

        /**
         * Message presence bits: 0x1 userId, 0x2 event, 0x4 dataVersion, 0x8 switchRoleType, 0x10
         * extra; the repeated userData has no bit.
         */
        private int bitField0_;
        // required string userId = 1;
        public static final int USERID_FIELD_NUMBER = 1;
        /**
         * Holds either a String or a ByteString and may switch between the two as the getters
         * cache conversions; both forms stand for the same value.
         */
        private Object userId_;

        public boolean hasUserId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * Decodes stored bytes as UTF-8; the String is cached only when the bytes are valid UTF-8,
         * so invalid input keeps its original bytes for getUserIdBytes and writeTo, and each
         * getUserId call decodes again.
         */
        public String getUserId() {
            Object ref = userId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    userId_ = s;
                }
                return s;
            }
        }

        /**
         * Encodes a String value once and caches the resulting ByteString, so getSerializedSize
         * and writeTo do not encode it twice.
         */
        public ByteString
        getUserIdBytes() {
            Object ref = userId_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                userId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // required int32 event = 2;
        public static final int EVENT_FIELD_NUMBER = 2;
        private int event_;

        public boolean hasEvent() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public int getEvent() {
            return event_;
        }

        // required int64 dataVersion = 3;
        public static final int DATAVERSION_FIELD_NUMBER = 3;
        private long dataVersion_;

        public boolean hasDataVersion() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public long getDataVersion() {
            return dataVersion_;
        }

        // repeated .RCRTCPBKV userData = 4;
        public static final int USERDATA_FIELD_NUMBER = 4;
        private List<RcRtcPbJoinRoom.RCRTCPBKV> userData_;

        public List<RcRtcPbJoinRoom.RCRTCPBKV> getUserDataList() {
            return userData_;
        }

        public List<? extends RcRtcPbJoinRoom.RCRTCPBKVOrBuilder>
        getUserDataOrBuilderList() {
            return userData_;
        }

        public int getUserDataCount() {
            return userData_.size();
        }

        public RcRtcPbJoinRoom.RCRTCPBKV getUserData(int index) {
            return userData_.get(index);
        }

        public RcRtcPbJoinRoom.RCRTCPBKVOrBuilder getUserDataOrBuilder(
                int index) {
            return userData_.get(index);
        }

        // optional int32 switchRoleType = 5;
        public static final int SWITCHROLETYPE_FIELD_NUMBER = 5;
        private int switchRoleType_;

        public boolean hasSwitchRoleType() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public int getSwitchRoleType() {
            return switchRoleType_;
        }

        // optional string extra = 6;
        public static final int EXTRA_FIELD_NUMBER = 6;
        /**
         * Same String-or-ByteString storage as userId, with the same caching in its two getters.
         */
        private Object extra_;

        public boolean hasExtra() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        /**
         * Decodes and caches exactly like getUserId: the String is kept only when the bytes are
         * valid UTF-8.
         */
        public String getExtra() {
            Object ref = extra_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    extra_ = s;
                }
                return s;
            }
        }

        public ByteString
        getExtraBytes() {
            Object ref = extra_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                extra_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * String fields start as empty Strings so the getters work on an instance that was never
         * parsed; presence bits stay clear.
         */
        private void initFields() {
            userId_ = "";
            event_ = 0;
            dataVersion_ = 0L;
            userData_ = Collections.emptyList();
            switchRoleType_ = 0;
            extra_ = "";
        }

        private byte memoizedIsInitialized = -1;

        /**
         * Requires userId, event and dataVersion plus every userData entry to be initialized;
         * switchRoleType and extra are optional and not checked.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            if (!hasUserId()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasEvent()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasDataVersion()) {
                memoizedIsInitialized = 0;
                return false;
            }
            // An empty userData list passes; one incomplete entry makes this whole entry, and any
            // response holding it, uninitialized.
            for (int i = 0; i < getUserDataCount(); i++) {
                if (!getUserData(i).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            // Caches this entry's size and those of its userData entries before length prefixes
            // are written.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // Writes the UTF-8 bytes through getUserIdBytes, which also caches them; a present
                // but empty userId still writes tag 10 and a zero length.
                output.writeBytes(1, getUserIdBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeInt32(2, event_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeInt64(3, dataVersion_);
            }
            // userData goes out between fields 3 and 5, so fields leave in ascending field-number
            // order.
            for (int i = 0; i < userData_.size(); i++) {
                output.writeMessage(4, userData_.get(i));
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeInt32(5, switchRoleType_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeBytes(6, getExtraBytes());
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // Example: userId "abc" costs 1 tag byte, 1 length byte and 3 data bytes, 5 bytes
                // in all.
                size += CodedOutputStream
                        .computeBytesSize(1, getUserIdBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeInt32Size(2, event_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeInt64Size(3, dataVersion_);
            }
            for (int i = 0; i < userData_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(4, userData_.get(i));
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .computeInt32Size(5, switchRoleType_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                // extra is sized only when its presence bit 0x10 is set; an absent extra adds
                // nothing even though the field holds an empty String.
                size += CodedOutputStream
                        .computeBytesSize(6, getExtraBytes());
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public static RCRTCRoomStatus parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RCRTCRoomStatus parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RCRTCRoomStatus parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RCRTCRoomStatus parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RCRTCRoomStatus parseFrom(InputStream input)
                throws java.io.IOException {
            return PARSER.parseFrom(input);
        }

        public static RCRTCRoomStatus parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RCRTCRoomStatus parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static RCRTCRoomStatus parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static RCRTCRoomStatus parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return PARSER.parseFrom(input);
        }

        public static RCRTCRoomStatus parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(RCRTCRoomStatus prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Builder for an entry. Its bit layout differs from the message: 0x8 marks the userData
         * list as privately owned, so switchRoleType moves to 0x10 and extra to 0x20, and
         * buildPartial translates them back.
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements RCRTCRoomStatusOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return RcRtcPbPullRoomStatus.internal_static_RCRTCRoomStatus_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return RcRtcPbPullRoomStatus.internal_static_RCRTCRoomStatus_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                RCRTCRoomStatus.class,
                                RCRTCRoomStatus.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * With alwaysUseFieldBuilders on, userData starts in the field-builder form.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getUserDataFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Clears each presence bit in the builder's layout, ending with extra at 0x20;
             * userData is reset in whichever form is active.
             */
            public Builder clear() {
                super.clear();
                userId_ = "";
                bitField0_ = (bitField0_ & ~0x00000001);
                event_ = 0;
                bitField0_ = (bitField0_ & ~0x00000002);
                dataVersion_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000004);
                if (userDataBuilder_ == null) {
                    userData_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000008);
                } else {
                    userDataBuilder_.clear();
                }
                switchRoleType_ = 0;
                bitField0_ = (bitField0_ & ~0x00000010);
                extra_ = "";
                bitField0_ = (bitField0_ & ~0x00000020);
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return RcRtcPbPullRoomStatus.internal_static_RCRTCRoomStatus_descriptor;
            }

            public RCRTCRoomStatus getDefaultInstanceForType() {
                return RCRTCRoomStatus.getDefaultInstance();
            }

            /**
             * Throws when userId, event or dataVersion is unset or a userData entry is incomplete;
             * buildPartial skips that check.
             */
            public RCRTCRoomStatus build() {
                RCRTCRoomStatus result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Translates builder bits to the message layout. Example: builder bits 0x37 (userId,
             * event, dataVersion, switchRoleType 0x10, extra 0x20) become message bits 0x1F, with
             * 0x10 moved to 0x8 and 0x20 to 0x10.
             */
            public RCRTCRoomStatus buildPartial() {
                RCRTCRoomStatus result =
                        new RCRTCRoomStatus(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) ==
                        0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                // The stored String-or-ByteString is handed over as is, so the message starts with
                // whichever form the builder held.
                result.userId_ = userId_;
                if (((from_bitField0_ & 0x00000002) ==
                        0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.event_ = event_;
                if (((from_bitField0_ & 0x00000004) ==
                        0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.dataVersion_ = dataVersion_;
                // Same freeze-and-share step as the response builder's lists; flag 0x8 is dropped
                // so later edits copy the list first.
                if (userDataBuilder_ == null) {
                    if (((bitField0_ & 0x00000008) == 0x00000008)) {
                        userData_ = Collections.unmodifiableList(userData_);
                        bitField0_ = (bitField0_ & ~0x00000008);
                    }
                    result.userData_ = userData_;
                } else {
                    result.userData_ = userDataBuilder_.build();
                }
                if (((from_bitField0_ & 0x00000010) ==
                        0x00000010)) {
                    // The builder's 0x10 for switchRoleType becomes the message's 0x8.
                    to_bitField0_ |= 0x00000008;
                }
                result.switchRoleType_ = switchRoleType_;
                if (((from_bitField0_ & 0x00000020) ==
                        0x00000020)) {
                    // The builder's 0x20 for extra becomes the message's 0x10.
                    to_bitField0_ |= 0x00000010;
                }
                result.extra_ = extra_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof RCRTCRoomStatus) {
                    return mergeFrom((RCRTCRoomStatus) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(RCRTCRoomStatus other) {
                if (other == RCRTCRoomStatus.getDefaultInstance()) return this;
                // userId is copied in its stored form, String or ByteString, without decoding,
                // rather than going through setUserId.
                if (other.hasUserId()) {
                    bitField0_ |= 0x00000001;
                    userId_ = other.userId_;
                    onChanged();
                }
                if (other.hasEvent()) {
                    setEvent(other.getEvent());
                }
                if (other.hasDataVersion()) {
                    setDataVersion(other.getDataVersion());
                }
                // userData merges like the response builder's lists: adopt the other list when the
                // local one is empty, otherwise copy-on-write and append.
                if (userDataBuilder_ == null) {
                    if (!other.userData_.isEmpty()) {
                        if (userData_.isEmpty()) {
                            userData_ = other.userData_;
                            bitField0_ = (bitField0_ & ~0x00000008);
                        } else {
                            ensureUserDataIsMutable();
                            userData_.addAll(other.userData_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.userData_.isEmpty()) {
                        if (userDataBuilder_.isEmpty()) {
                            userDataBuilder_.dispose();
                            userDataBuilder_ = null;
                            userData_ = other.userData_;
                            bitField0_ = (bitField0_ & ~0x00000008);
                            userDataBuilder_ =
                                    GeneratedMessage.alwaysUseFieldBuilders ?
                                            getUserDataFieldBuilder() : null;
                        } else {
                            userDataBuilder_.addAllMessages(other.userData_);
                        }
                    }
                }
                // Only a switchRoleType set in the other entry overwrites this builder's value.
                if (other.hasSwitchRoleType()) {
                    setSwitchRoleType(other.getSwitchRoleType());
                }
                if (other.hasExtra()) {
                    // Sets extra's builder bit 0x20 directly and copies the stored form, as done
                    // for userId above.
                    bitField0_ |= 0x00000020;
                    extra_ = other.extra_;
                    onChanged();
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Same required checks as the message's isInitialized, recomputed on each call because
             * the builder can change.
             */
            public final boolean isInitialized() {
                if (!hasUserId()) {

                    return false;
                }
                if (!hasEvent()) {

                    return false;
                }
                if (!hasDataVersion()) {

                    return false;
                }
                for (int i = 0; i < getUserDataCount(); i++) {
                    if (!getUserData(i).isInitialized()) {

                        return false;
                    }
                }
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                RCRTCRoomStatus parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // Recovers the partial entry from the exception; it is merged in the finally
                    // block, so fields read before the error are kept.
                    parsedMessage = (RCRTCRoomStatus) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Builder bits: 0x1 userId, 0x2 event, 0x4 dataVersion, 0x8 userData list privately
             * owned, 0x10 switchRoleType, 0x20 extra.
             */
            private int bitField0_;

            // required string userId = 1;
            private Object userId_ = "";

            public boolean hasUserId() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * Unlike the message getter, this caches the decoded String even for invalid UTF-8, so
             * a later getUserIdBytes encodes that String rather than returning the original bytes.
             */
            public String getUserId() {
                Object ref = userId_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    userId_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getUserIdBytes() {
                Object ref = userId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    userId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * null is rejected; an empty String is accepted and counts as set for the required
             * check.
             */
            public Builder setUserId(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                userId_ = value;
                onChanged();
                return this;
            }

            /**
             * Restores the default instance's value, an empty String, and clears presence, so
             * build() requires userId again.
             */
            public Builder clearUserId() {
                bitField0_ = (bitField0_ & ~0x00000001);
                userId_ = getDefaultInstance().getUserId();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes as given without checking UTF-8; they are written out unchanged.
             */
            public Builder setUserIdBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                userId_ = value;
                onChanged();
                return this;
            }

            // required int32 event = 2;
            private int event_;

            public boolean hasEvent() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            public int getEvent() {
                return event_;
            }

            /**
             * Any int is accepted, 0 included, and marks event present with bit 0x2.
             */
            public Builder setEvent(int value) {
                bitField0_ |= 0x00000002;
                event_ = value;
                onChanged();
                return this;
            }

            public Builder clearEvent() {
                bitField0_ = (bitField0_ & ~0x00000002);
                event_ = 0;
                onChanged();
                return this;
            }

            // required int64 dataVersion = 3;
            private long dataVersion_;

            public boolean hasDataVersion() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            public long getDataVersion() {
                return dataVersion_;
            }

            public Builder setDataVersion(long value) {
                bitField0_ |= 0x00000004;
                dataVersion_ = value;
                onChanged();
                return this;
            }

            public Builder clearDataVersion() {
                bitField0_ = (bitField0_ & ~0x00000004);
                dataVersion_ = 0L;
                onChanged();
                return this;
            }

            // repeated .RCRTCPBKV userData = 4;
            private List<RcRtcPbJoinRoom.RCRTCPBKV> userData_ =
                    Collections.emptyList();

            /**
             * Copy-on-write for userData, keyed on flag 0x8: a shared or empty list is copied into
             * a new ArrayList before its first change.
             */
            private void ensureUserDataIsMutable() {
                if (!((bitField0_ & 0x00000008) == 0x00000008)) {
                    userData_ = new ArrayList<RcRtcPbJoinRoom.RCRTCPBKV>(userData_);
                    bitField0_ |= 0x00000008;
                }
            }

            /**
             * Null in the plain-list form; once created it owns the userData entries and userData_
             * is set to null.
             */
            private RepeatedFieldBuilder<
                    RcRtcPbJoinRoom.RCRTCPBKV, RcRtcPbJoinRoom.RCRTCPBKV.Builder, RcRtcPbJoinRoom.RCRTCPBKVOrBuilder> userDataBuilder_;

            public List<RcRtcPbJoinRoom.RCRTCPBKV> getUserDataList() {
                if (userDataBuilder_ == null) {
                    return Collections.unmodifiableList(userData_);
                } else {
                    return userDataBuilder_.getMessageList();
                }
            }

            public int getUserDataCount() {
                if (userDataBuilder_ == null) {
                    return userData_.size();
                } else {
                    return userDataBuilder_.getCount();
                }
            }

            public RcRtcPbJoinRoom.RCRTCPBKV getUserData(int index) {
                if (userDataBuilder_ == null) {
                    return userData_.get(index);
                } else {
                    return userDataBuilder_.getMessage(index);
                }
            }

            /**
             * Replaces an existing entry at index 0 to count - 1; null is rejected before any copy
             * is made.
             */
            public Builder setUserData(
                    int index, RcRtcPbJoinRoom.RCRTCPBKV value) {
                if (userDataBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureUserDataIsMutable();
                    userData_.set(index, value);
                    onChanged();
                } else {
                    userDataBuilder_.setMessage(index, value);
                }
                return this;
            }

            public Builder setUserData(
                    int index, RcRtcPbJoinRoom.RCRTCPBKV.Builder builderForValue) {
                if (userDataBuilder_ == null) {
                    ensureUserDataIsMutable();
                    userData_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    userDataBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addUserData(RcRtcPbJoinRoom.RCRTCPBKV value) {
                if (userDataBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureUserDataIsMutable();
                    userData_.add(value);
                    onChanged();
                } else {
                    userDataBuilder_.addMessage(value);
                }
                return this;
            }

            public Builder addUserData(
                    int index, RcRtcPbJoinRoom.RCRTCPBKV value) {
                if (userDataBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureUserDataIsMutable();
                    userData_.add(index, value);
                    onChanged();
                } else {
                    userDataBuilder_.addMessage(index, value);
                }
                return this;
            }

            public Builder addUserData(
                    RcRtcPbJoinRoom.RCRTCPBKV.Builder builderForValue) {
                if (userDataBuilder_ == null) {
                    ensureUserDataIsMutable();
                    userData_.add(builderForValue.build());
                    onChanged();
                } else {
                    userDataBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addUserData(
                    int index, RcRtcPbJoinRoom.RCRTCPBKV.Builder builderForValue) {
                if (userDataBuilder_ == null) {
                    ensureUserDataIsMutable();
                    userData_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    userDataBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Appends every element of values in iteration order, to the private list or to the
             * field builder.
             */
            public Builder addAllUserData(
                    Iterable<? extends RcRtcPbJoinRoom.RCRTCPBKV> values) {
                if (userDataBuilder_ == null) {
                    ensureUserDataIsMutable();
                    GeneratedMessage.Builder.addAll(
                            values, userData_);
                    onChanged();
                } else {
                    userDataBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * Swaps in the shared empty list rather than clearing in place, since the old list may
             * belong to a built entry.
             */
            public Builder clearUserData() {
                if (userDataBuilder_ == null) {
                    userData_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000008);
                    onChanged();
                } else {
                    userDataBuilder_.clear();
                }
                return this;
            }

            public Builder removeUserData(int index) {
                if (userDataBuilder_ == null) {
                    ensureUserDataIsMutable();
                    userData_.remove(index);
                    onChanged();
                } else {
                    userDataBuilder_.remove(index);
                }
                return this;
            }

            /**
             * Forces the field-builder form and returns a live builder for the userData entry at
             * index.
             */
            public RcRtcPbJoinRoom.RCRTCPBKV.Builder getUserDataBuilder(
                    int index) {
                return getUserDataFieldBuilder().getBuilder(index);
            }

            public RcRtcPbJoinRoom.RCRTCPBKVOrBuilder getUserDataOrBuilder(
                    int index) {
                if (userDataBuilder_ == null) {
                    return userData_.get(index);
                } else {
                    return userDataBuilder_.getMessageOrBuilder(index);
                }
            }

            public List<? extends RcRtcPbJoinRoom.RCRTCPBKVOrBuilder>
            getUserDataOrBuilderList() {
                if (userDataBuilder_ != null) {
                    return userDataBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(userData_);
                }
            }

            public RcRtcPbJoinRoom.RCRTCPBKV.Builder addUserDataBuilder() {
                return getUserDataFieldBuilder().addBuilder(
                        RcRtcPbJoinRoom.RCRTCPBKV.getDefaultInstance());
            }

            public RcRtcPbJoinRoom.RCRTCPBKV.Builder addUserDataBuilder(
                    int index) {
                return getUserDataFieldBuilder().addBuilder(
                        index, RcRtcPbJoinRoom.RCRTCPBKV.getDefaultInstance());
            }

            public List<RcRtcPbJoinRoom.RCRTCPBKV.Builder>
            getUserDataBuilderList() {
                return getUserDataFieldBuilder().getBuilderList();
            }

            /**
             * Created on first use with the current list, the ownership flag 0x8, the parent and
             * the clean state; userData_ is nulled afterwards so the field builder alone holds the
             * entries.
             */
            private RepeatedFieldBuilder<
                    RcRtcPbJoinRoom.RCRTCPBKV, RcRtcPbJoinRoom.RCRTCPBKV.Builder, RcRtcPbJoinRoom.RCRTCPBKVOrBuilder>
            getUserDataFieldBuilder() {
                if (userDataBuilder_ == null) {
                    userDataBuilder_ = new RepeatedFieldBuilder<
                            RcRtcPbJoinRoom.RCRTCPBKV, RcRtcPbJoinRoom.RCRTCPBKV.Builder, RcRtcPbJoinRoom.RCRTCPBKVOrBuilder>(
                            userData_,
                            ((bitField0_ & 0x00000008) == 0x00000008),
                            getParentForChildren(),
                            isClean());
                    userData_ = null;
                }
                return userDataBuilder_;
            }

            // optional int32 switchRoleType = 5;
            private int switchRoleType_;

            /**
             * Reads builder bit 0x10; the built message reports the same field through its bit
             * 0x8.
             */
            public boolean hasSwitchRoleType() {
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }

            public int getSwitchRoleType() {
                return switchRoleType_;
            }

            /**
             * Marks switchRoleType present with builder bit 0x10, which buildPartial turns into
             * the message's 0x8.
             */
            public Builder setSwitchRoleType(int value) {
                bitField0_ |= 0x00000010;
                switchRoleType_ = value;
                onChanged();
                return this;
            }

            public Builder clearSwitchRoleType() {
                bitField0_ = (bitField0_ & ~0x00000010);
                switchRoleType_ = 0;
                onChanged();
                return this;
            }

            // optional string extra = 6;
            private Object extra_ = "";

            /**
             * Reads builder bit 0x20; the built message reports extra through its bit 0x10.
             */
            public boolean hasExtra() {
                return ((bitField0_ & 0x00000020) == 0x00000020);
            }

            /**
             * Caches the decoded String unconditionally, as the builder's getUserId does.
             */
            public String getExtra() {
                Object ref = extra_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    extra_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getExtraBytes() {
                Object ref = extra_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    extra_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * null is rejected; an empty String still marks extra present.
             */
            public Builder setExtra(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000020;
                extra_ = value;
                onChanged();
                return this;
            }

            /**
             * Restores the default instance's empty String and clears bit 0x20, so the built
             * message will not write extra.
             */
            public Builder clearExtra() {
                bitField0_ = (bitField0_ & ~0x00000020);
                extra_ = getDefaultInstance().getExtra();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes as given, without a UTF-8 check, and marks extra present.
             */
            public Builder setExtraBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000020;
                extra_ = value;
                onChanged();
                return this;
            }
        }

        static {
            // Builds the default entry: every scalar and String at its default, userData empty, no
            // presence bits.
            defaultInstance = new RCRTCRoomStatus(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Per-message descriptor and accessor-table slots, null until the static block's assigner
     * fills them in.
     */
    private static Descriptors.Descriptor
            internal_static_RCRTCPBPullRoomStatusRequest_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable internal_static_RCRTCPBPullRoomStatusRequest_fieldAccessorTable;
    private static Descriptors.Descriptor
            internal_static_RCRTCPBPullRoomStatusResponse_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable internal_static_RCRTCPBPullRoomStatusResponse_fieldAccessorTable;
    private static Descriptors.Descriptor
            internal_static_RCRTCRoomStatus_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable internal_static_RCRTCRoomStatus_fieldAccessorTable;

    /**
     * Returns the file descriptor built by the static block below; it is set once the outer class
     * finishes initializing.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor
            descriptor;

    static {
        // Serialized descriptor of this proto file, split into string pieces; it is parsed as
        // bytes, so every escape must stay byte-exact.
        String[] descriptorData = {
                "\n rc_rtc_pb_pull_room_status.proto\032\031rc_r" +
                        "tc_pb_join_room.proto\"3\n\034RCRTCPBPullRoomS" +
                        "tatusRequest\022\023\n\013dataVersion\030\001 \002(\003\"\225\001\n\035RC" +
                        "RTCPBPullRoomStatusResponse\022\024\n\014isFullSta" +
                        "tus\030\001 \002(\b\022\023\n\013dataVersion\030\002 \002(\003\022#\n\tusersD" +
                        "ata\030\003 \003(\0132\020.RCRTCPBUserInfo\022$\n\nroomStatu" +
                        "s\030\004 \003(\0132\020.RCRTCRoomStatus\"\212\001\n\017RCRTCRoomS" +
                        "tatus\022\016\n\006userId\030\001 \002(\t\022\r\n\005event\030\002 \002(\005\022\023\n\013" +
                        "dataVersion\030\003 \002(\003\022\034\n\010userData\030\004 \003(\0132\n.RC" +
                        "RTCPBKV\022\026\n\016switchRoleType\030\005 \001(\005\022\r\n\005extra" +
                        "\030\006 \001(\t"
        };
        // Callback that stores the linked descriptors once the descriptor data has been parsed.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    // Called after parsing and linking; stores the root and picks message types by
                    // index 0, 1 and 2, which must follow the order the messages are declared in
                    // the descriptor.
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        internal_static_RCRTCPBPullRoomStatusRequest_descriptor =
                                getDescriptor().getMessageTypes().get(0);
                        // Camel-case field names used to find reflective accessors such as
                        // getDataVersion and hasDataVersion; their order must match the message's
                        // field order.
                        internal_static_RCRTCPBPullRoomStatusRequest_fieldAccessorTable = new
                                GeneratedMessage.FieldAccessorTable(
                                internal_static_RCRTCPBPullRoomStatusRequest_descriptor,
                                new String[]{"DataVersion",});
                        internal_static_RCRTCPBPullRoomStatusResponse_descriptor =
                                getDescriptor().getMessageTypes().get(1);
                        // Four names for the response's four fields, in field-number order.
                        internal_static_RCRTCPBPullRoomStatusResponse_fieldAccessorTable = new
                                GeneratedMessage.FieldAccessorTable(
                                internal_static_RCRTCPBPullRoomStatusResponse_descriptor,
                                new String[]{"IsFullStatus", "DataVersion", "UsersData", "RoomStatus",});
                        internal_static_RCRTCRoomStatus_descriptor =
                                getDescriptor().getMessageTypes().get(2);
                        // Six names for the entry's six fields, in field-number order.
                        internal_static_RCRTCRoomStatus_fieldAccessorTable = new
                                GeneratedMessage.FieldAccessorTable(
                                internal_static_RCRTCRoomStatus_descriptor,
                                new String[]{"UserId", "Event", "DataVersion", "UserData", "SwitchRoleType", "Extra",});
                        // Returning null means no extensions need registering for this file.
                        return null;
                    }
                };
        // Parses the data and links it against RcRtcPbJoinRoom's file descriptor, which supplies
        // the RCRTCPBUserInfo and RCRTCPBKV types; an exception here stops the outer class from
        // initializing.
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                                RcRtcPbJoinRoom.getDescriptor(),
                        }, assigner);
    }
}
