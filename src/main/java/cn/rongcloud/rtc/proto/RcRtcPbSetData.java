/*
 * Defines a protocol-buffer message with two int32 fields and four string fields, together with
 * its builder, its parser and its schema descriptor. A static initializer builds the file
 * descriptor from an embedded serialized schema. Through a callback, it stores the message
 * descriptor and the reflection accessor table that both the message and the builder read.
 * Messages come either from parsing wire bytes through PARSER, which turns each tag into a field
 * and sets a presence bit, or from setting fields on a Builder and calling build. Build rejects a
 * message that lacks any of the first four fields. Each string is held as either a String or a
 * ByteString and converted lazily in whichever direction a caller asks for.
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
import cn.rongcloud.rtc.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Holder for the schema state and the message type; its private constructor means it is only used
 * through its static members and nested classes.
 */
public final class RcRtcPbSetData {
    /**
     * Descriptor of the single message type, assigned once inside the assigner callback during
     * static initialization.
     */
    private static Descriptors.Descriptor
            internal_static_RCRTCPBSetData_descriptor;
    /**
     * Reflection table that maps each field's capitalized name to accessor methods on the message
     * and builder classes.
     */
    private static
    GeneratedMessage.FieldAccessorTable
            internal_static_RCRTCPBSetData_fieldAccessorTable;

    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
    /**
     * Stays null until the static block's assigner runs, so getDescriptor must not be relied on
     * before class initialization completes.
     */
    private static Descriptors.FileDescriptor
            descriptor;
    static {
        // Serialized schema bytes kept as escaped string chunks; internalBuildGeneratedFileFrom
        // parses them back into a FileDescriptor.
        String[] descriptorData = {
                "\n\030rc_rtc_pb_set_data.proto\"u\n\016RCRTCPBSet" +
                        "Data\022\017\n\007apiType\030\001 \002(\005\022\020\n\010dataType\030\002 \002(\005\022" +
                        "\014\n\004keys\030\003 \002(\t\022\r\n\005value\030\004 \002(\t\022\022\n\nobjectNa" +
                        "me\030\005 \001(\t\022\017\n\007content\030\006 \001(\t"
        };
        // The library calls this back with the finished root descriptor; everything that reads
        // descriptor or the accessor table depends on this having run first.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        // Index 0 is used because the schema declares a single message type;
                        // reordering or adding types would shift this lookup.
                        internal_static_RCRTCPBSetData_descriptor =
                                getDescriptor().getMessageTypes().get(0);
                        // The names must follow field-number order, one per field, because
                        // reflection resolves getX, setX and hasX from them by position.
                        internal_static_RCRTCPBSetData_fieldAccessorTable = new
                                GeneratedMessage.FieldAccessorTable(
                                internal_static_RCRTCPBSetData_descriptor,
                                new String[]{ "ApiType", "DataType", "Keys", "Value", "ObjectName", "Content", });
                        // Returning null tells the library there are no extensions to register for
                        // this file.
                        return null;
                    }
                };
        // The empty dependency array means the schema imports no other files.
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                        }, assigner);
    }
    private RcRtcPbSetData() {}
    /**
     * Read-only view shared by the message and its builder, so code can accept either one through
     * the same has/get methods.
     */
    public interface RCRTCPBSetDataOrBuilder
            extends MessageOrBuilder {
        boolean hasApiType();
        int getApiType();
        boolean hasDataType();
        int getDataType();
        boolean hasKeys();
        String getKeys();
        ByteString
        getKeysBytes();
        boolean hasValue();
        String getValue();
        ByteString
        getValueBytes();
        boolean hasObjectName();
        String getObjectName();
        ByteString
        getObjectNameBytes();
        boolean hasContent();
        String getContent();
        ByteString
        getContentBytes();
    }
    /**
     * Immutable message: values and presence bits are fixed once a builder or the parsing
     * constructor creates it, which is what makes the memoized size and initialization flags below
     * valid.
     */
    public static final class RCRTCPBSetData extends
            GeneratedMessage
            implements RCRTCPBSetDataOrBuilder {
        /**
         * Only the unknown fields are taken here; Builder.buildPartial copies the field values and
         * presence bits onto the result right after this constructor returns.
         */
        private RCRTCPBSetData(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }
        /**
         * Used only for the default instance; its string fields remain null until the static block
         * at the end calls initFields.
         */
        private RCRTCPBSetData(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

        private static final RCRTCPBSetData defaultInstance;
        public static RCRTCPBSetData getDefaultInstance() {
            return defaultInstance;
        }
        public RCRTCPBSetData getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * These suffixed methods only delegate to the standard ones, returning the results typed
         * as MessageLite.
         */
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
         * Holds fields whose tags this parser does not recognize, so re-serializing the message
         * writes them back unchanged.
         */
        private final UnknownFieldSet unknownFields;
        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }
        /**
         * Parsing constructor used by PARSER: it reads tags until end of input and fills fields as
         * it meets them, so a repeated tag overwrites the earlier value.
         */
        private RCRTCPBSetData(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Defaults are set first so that absent fields read as 0 or "" rather than null.
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at end of input; otherwise a tag is (field number << 3) |
                    // wire type.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Unrecognized tags go into unknownFields; parseUnknownField returns false
                        // on an end-group tag, which also ends the loop.
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 8 = (1 << 3) | 0, meaning field 1 encoded as a varint.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            apiType_ = input.readInt32();
                            break;
                        }
                        // Tag 16 = (2 << 3) | 0, meaning field 2 encoded as a varint.
                        case 16: {
                            bitField0_ |= 0x00000002;
                            dataType_ = input.readInt32();
                            break;
                        }
                        // Tag 26 = (3 << 3) | 2, meaning field 3 is length-delimited; the raw
                        // ByteString is kept, and UTF-8 decoding waits until getKeys is called.
                        case 26: {
                            bitField0_ |= 0x00000004;
                            keys_ = input.readBytes();
                            break;
                        }
                        // Tags 34, 42 and 50 follow the same scheme for fields 4, 5 and 6, each
                        // stored as raw bytes.
                        case 34: {
                            bitField0_ |= 0x00000008;
                            value_ = input.readBytes();
                            break;
                        }
                        case 42: {
                            bitField0_ |= 0x00000010;
                            objectName_ = input.readBytes();
                            break;
                        }
                        case 50: {
                            bitField0_ |= 0x00000020;
                            content_ = input.readBytes();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message so that Builder.mergeFrom can keep the fields
                // read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Any other I/O error is wrapped so callers only see
                // InvalidProtocolBufferException, still carrying the partial message.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on failure as well, so the unfinished message handed out above has a built
                // unknown-field set instead of an unset final field.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }
        public static final Descriptors.Descriptor
        getDescriptor() {
            return internal_static_RCRTCPBSetData_descriptor;
        }

        /**
         * Binds the shared accessor table to the message and builder classes on first use; later
         * calls reuse that binding.
         */
        protected GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return internal_static_RCRTCPBSetData_fieldAccessorTable.ensureFieldAccessorsInitialized(
                            RCRTCPBSetData.class, Builder.class);
        }

        /**
         * Every static parseFrom overload routes through this parser; parsePartialFrom itself does
         * not check the required fields, while the library's parseFrom entry points check
         * isInitialized afterwards.
         */
        public static Parser<RCRTCPBSetData> PARSER =
                new AbstractParser<RCRTCPBSetData>() {
                    public RCRTCPBSetData parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new RCRTCPBSetData(input, extensionRegistry);
                    }
                };

        @Override
        public Parser<RCRTCPBSetData> getParserForType() {
            return PARSER;
        }

        /**
         * Presence bits: 0x01 apiType, 0x02 dataType, 0x04 keys, 0x08 value, 0x10 objectName, 0x20
         * content. For example, 0x05 means only apiType and keys were set.
         */
        private int bitField0_;
        /**
         * These numbers must match the tags handled in the parsing constructor and the numbers
         * written in writeTo.
         */
        public static final int APITYPE_FIELD_NUMBER = 1;
        private int apiType_;

        /**
         * Presence is tracked separately from the value, because getApiType returns 0 both when
         * the field was never set and when it was set to 0.
         */
        public boolean hasApiType() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public int getApiType() {
            return apiType_;
        }

        public static final int DATATYPE_FIELD_NUMBER = 2;
        private int dataType_;

        public boolean hasDataType() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public int getDataType() {
            return dataType_;
        }

        public static final int KEYS_FIELD_NUMBER = 3;
        /**
         * Holds either a String or a ByteString, depending on which accessor last converted it.
         */
        private Object keys_;

        public boolean hasKeys() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * Decodes stored bytes as UTF-8, but swaps them for the String only when the bytes are
         * valid UTF-8; otherwise the original bytes stay stored so reserialization reproduces them
         * exactly.
         */
        public String getKeys() {
            Object ref = keys_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    keys_ = s;
                }
                return s;
            }
        }

        /**
         * Encodes a stored String to UTF-8 once and keeps the ByteString in its place, so repeated
         * size computation and writing reuse the same bytes.
         */
        public ByteString
        getKeysBytes() {
            Object ref = keys_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                keys_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int VALUE_FIELD_NUMBER = 4;
        private Object value_;

        public boolean hasValue() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        /**
         * Same String/ByteString caching as getKeys, applied to value_.
         */
        public String getValue() {
            Object ref = value_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    value_ = s;
                }
                return s;
            }
        }

        /**
         * Same byte caching as getKeysBytes; writeTo and getSerializedSize call this, so
         * serializing converts a cached String back to bytes.
         */
        public ByteString
        getValueBytes() {
            Object ref = value_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                value_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int OBJECTNAME_FIELD_NUMBER = 5;
        private Object objectName_;

        public boolean hasObjectName() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        /**
         * Same caching as getKeys, applied to objectName_.
         */
        public String getObjectName() {
            Object ref = objectName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    objectName_ = s;
                }
                return s;
            }
        }

        /**
         * Same byte caching as getKeysBytes, applied to objectName_.
         */
        public ByteString
        getObjectNameBytes() {
            Object ref = objectName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                objectName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int CONTENT_FIELD_NUMBER = 6;
        private Object content_;

        public boolean hasContent() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        /**
         * Same caching as getKeys, applied to content_.
         */
        public String getContent() {
            Object ref = content_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    content_ = s;
                }
                return s;
            }
        }

        /**
         * Same byte caching as getKeysBytes, applied to content_.
         */
        public ByteString
        getContentBytes() {
            Object ref = content_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                content_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Defaults match those of the builder's clear, so an unset field reads the same on a
         * message and on a builder.
         */
        private void initFields() {
            apiType_ = 0;
            dataType_ = 0;
            keys_ = "";
            value_ = "";
            objectName_ = "";
            content_ = "";
        }
        /**
         * Tri-state cache: -1 means not computed yet, 0 means false, 1 means true. It is safe to
         * cache because the message cannot change.
         */
        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1)
                return isInitialized == 1;

            // Only fields 1 to 4 are required; objectName and content may be absent without
            // failing this check.
            if (!hasApiType()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasDataType()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasKeys()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasValue()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Fields are written in ascending field-number order, each only if its presence bit is
         * set, and unknown fields come last.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Fills the memoized size before writing; the result is not otherwise used here.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeInt32(1, apiType_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeInt32(2, dataType_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                // Calling getKeysBytes may replace a cached String with its bytes as a side
                // effect, which is harmless because both hold the same text.
                output.writeBytes(3, getKeysBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeBytes(4, getValueBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeBytes(5, getObjectNameBytes());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeBytes(6, getContentBytes());
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * Memoized because the message is immutable; -1 means not yet computed.
         */
        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // Example: apiType 5 costs 1 tag byte plus 1 varint byte, which is 2; a negative int32
            // is sign-extended to a 10-byte varint, so apiType -1 costs 11.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeInt32Size(1, apiType_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeInt32Size(2, dataType_);
            }
            // Example: keys "abc" costs 1 tag byte, 1 length byte and 3 data bytes, for 5 in
            // total.
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeBytesSize(3, getKeysBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .computeBytesSize(4, getValueBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream
                        .computeBytesSize(5, getObjectNameBytes());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream
                        .computeBytesSize(6, getContentBytes());
            }
            // Unknown fields add their own encoded size, matching their write at the end of
            // writeTo.
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }
        /**
         * Each parseFrom overload delegates to PARSER and throws if input is malformed or a
         * required field is missing.
         */
        public static RCRTCPBSetData parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static RCRTCPBSetData parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static RCRTCPBSetData parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static RCRTCPBSetData parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static RCRTCPBSetData parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }
        public static RCRTCPBSetData parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }
        /**
         * Reads a varint length prefix first and then exactly that many bytes; returns null if the
         * stream is already at its end.
         */
        public static RCRTCPBSetData parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }
        public static RCRTCPBSetData parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }
        public static RCRTCPBSetData parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }
        public static RCRTCPBSetData parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * Starts from an empty builder and copies only the fields that are set in the prototype.
         */
        public static Builder newBuilder(RCRTCPBSetData prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() { return newBuilder(this); }

        /**
         * Used when this message is built inside a parent builder; the parent is then notified
         * through onChanged.
         */
        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }
        /**
         * Mutable counterpart with its own presence bits and field copies; nothing here affects a
         * message already built.
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements RCRTCPBSetDataOrBuilder {
            /**
             * Suffixed methods delegate to build, buildPartial and getDefaultInstanceForType,
             * returning the results typed as MessageLite.
             */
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
                return internal_static_RCRTCPBSetData_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return internal_static_RCRTCPBSetData_fieldAccessorTable.ensureFieldAccessorsInitialized(
                                RCRTCPBSetData.class, Builder.class);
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
             * Resets every field to its default and clears its presence bit; super.clear also
             * drops unknown fields.
             */
            public Builder clear() {
                super.clear();
                apiType_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                dataType_ = 0;
                bitField0_ = (bitField0_ & ~0x00000002);
                keys_ = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                value_ = "";
                bitField0_ = (bitField0_ & ~0x00000008);
                objectName_ = "";
                bitField0_ = (bitField0_ & ~0x00000010);
                content_ = "";
                bitField0_ = (bitField0_ & ~0x00000020);
                return this;
            }

            /**
             * Uses buildPartial so cloning works even while required fields are missing.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return internal_static_RCRTCPBSetData_descriptor;
            }

            public RCRTCPBSetData getDefaultInstanceForType() {
                return RCRTCPBSetData.getDefaultInstance();
            }

            /**
             * Throws UninitializedMessageException when any of the four required fields is unset.
             */
            public RCRTCPBSetData build() {
                RCRTCPBSetData result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies every value, even those whose bit is unset (they hold defaults), but sets
             * only the presence bits that are set here. String and ByteString references are
             * shared, which is fine because both are immutable.
             */
            public RCRTCPBSetData buildPartial() {
                RCRTCPBSetData result = new RCRTCPBSetData(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.apiType_ = apiType_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.dataType_ = dataType_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.keys_ = keys_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.value_ = value_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.objectName_ = objectName_;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.content_ = content_;
                result.bitField0_ = to_bitField0_;
                // Marks the builder as clean, so the next change notifies a parent builder again.
                onBuilt();
                return result;
            }

            /**
             * A message of this exact type takes the field-by-field path; any other message goes
             * through the superclass's reflection-based merge.
             */
            public Builder mergeFrom(Message other) {
                if (other instanceof RCRTCPBSetData) {
                    return mergeFrom((RCRTCPBSetData)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Only fields present in other overwrite this builder; absent ones are left as they
             * are. Example: a builder holding apiType 1 merged with apiType 2 and content "x" ends
             * with apiType 2 and content "x", and its other fields unchanged.
             */
            public Builder mergeFrom(RCRTCPBSetData other) {
                // The default instance has no fields set, so merging it would change nothing.
                if (other == RCRTCPBSetData.getDefaultInstance()) return this;
                if (other.hasApiType()) {
                    setApiType(other.getApiType());
                }
                if (other.hasDataType()) {
                    setDataType(other.getDataType());
                }
                // Strings are copied as the raw stored reference, avoiding any decode or encode
                // step.
                if (other.hasKeys()) {
                    bitField0_ |= 0x00000004;
                    keys_ = other.keys_;
                    onChanged();
                }
                if (other.hasValue()) {
                    bitField0_ |= 0x00000008;
                    value_ = other.value_;
                    onChanged();
                }
                if (other.hasObjectName()) {
                    bitField0_ |= 0x00000010;
                    objectName_ = other.objectName_;
                    onChanged();
                }
                if (other.hasContent()) {
                    bitField0_ |= 0x00000020;
                    content_ = other.content_;
                    onChanged();
                }
                // Unknown fields are combined with this builder's own unknown fields.
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Not memoized, unlike the message, because a builder's fields can change between
             * calls.
             */
            public final boolean isInitialized() {
                if (!hasApiType()) {

                    return false;
                }
                if (!hasDataType()) {

                    return false;
                }
                if (!hasKeys()) {

                    return false;
                }
                if (!hasValue()) {

                    return false;
                }
                return true;
            }

            /**
             * On a parse error, the finally block still merges the partial message before the
             * exception propagates, so the builder keeps the fields read up to the failure.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                RCRTCPBSetData parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RCRTCPBSetData) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
            /**
             * Same bit layout as the message's bitField0_; buildPartial relies on the two
             * matching.
             */
            private int bitField0_;

            private int apiType_ ;

            public boolean hasApiType() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            public int getApiType() {
                return apiType_;
            }

            /**
             * Sets the value and marks it present, so even 0 counts as set and is written out.
             */
            public Builder setApiType(int value) {
                bitField0_ |= 0x00000001;
                apiType_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears presence and resets the value to 0; the field is then omitted from output.
             */
            public Builder clearApiType() {
                bitField0_ = (bitField0_ & ~0x00000001);
                apiType_ = 0;
                onChanged();
                return this;
            }

            private int dataType_ ;

            public boolean hasDataType() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            public int getDataType() {
                return dataType_;
            }

            public Builder setDataType(int value) {
                bitField0_ |= 0x00000002;
                dataType_ = value;
                onChanged();
                return this;
            }

            public Builder clearDataType() {
                bitField0_ = (bitField0_ & ~0x00000002);
                dataType_ = 0;
                onChanged();
                return this;
            }

            /**
             * Holds a String or a ByteString, starting as the empty string.
             */
            private Object keys_ = "";

            public boolean hasKeys() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            /**
             * Always stores the decoded String in place of the bytes, without the UTF-8 validity
             * check that the message's getter makes.
             */
            public String getKeys() {
                Object ref = keys_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    keys_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getKeysBytes() {
                Object ref = keys_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    keys_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected with NullPointerException; the empty string is accepted and counts
             * as present.
             */
            public Builder setKeys(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                keys_ = value;
                onChanged();
                return this;
            }

            /**
             * Resets to the default instance's value, which is "" after its initFields.
             */
            public Builder clearKeys() {
                bitField0_ = (bitField0_ & ~0x00000004);
                keys_ = getDefaultInstance().getKeys();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes without validating UTF-8; decoding waits until getKeys.
             */
            public Builder setKeysBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                keys_ = value;
                onChanged();
                return this;
            }

            private Object value_ = "";

            public boolean hasValue() {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }

            /**
             * Same decode-and-store behaviour as the builder's getKeys, applied to value_.
             */
            public String getValue() {
                Object ref = value_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    value_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getValueBytes() {
                Object ref = value_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    value_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected; any other string, even an empty one, marks the required value
             * field present.
             */
            public Builder setValue(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                value_ = value;
                onChanged();
                return this;
            }

            /**
             * Clearing value makes build fail until it is set again, since value is one of the
             * required fields.
             */
            public Builder clearValue() {
                bitField0_ = (bitField0_ & ~0x00000008);
                value_ = getDefaultInstance().getValue();
                onChanged();
                return this;
            }

            /**
             * Stores raw bytes without validating UTF-8; decoding waits until getValue.
             */
            public Builder setValueBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                value_ = value;
                onChanged();
                return this;
            }

            private Object objectName_ = "";

            public boolean hasObjectName() {
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }

            /**
             * Same decode-and-store behaviour as the builder's getKeys, applied to objectName_.
             */
            public String getObjectName() {
                Object ref = objectName_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    objectName_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getObjectNameBytes() {
                Object ref = objectName_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    objectName_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected; objectName is optional, so build succeeds whether or not this is
             * called.
             */
            public Builder setObjectName(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000010;
                objectName_ = value;
                onChanged();
                return this;
            }

            /**
             * Resets to "" and clears presence, so the field is omitted when written.
             */
            public Builder clearObjectName() {
                bitField0_ = (bitField0_ & ~0x00000010);
                objectName_ = getDefaultInstance().getObjectName();
                onChanged();
                return this;
            }

            /**
             * Stores raw bytes without validating UTF-8; decoding waits until getObjectName.
             */
            public Builder setObjectNameBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000010;
                objectName_ = value;
                onChanged();
                return this;
            }

            private Object content_ = "";

            public boolean hasContent() {
                return ((bitField0_ & 0x00000020) == 0x00000020);
            }

            /**
             * Same decode-and-store behaviour as the builder's getKeys, applied to content_.
             */
            public String getContent() {
                Object ref = content_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    content_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getContentBytes() {
                Object ref = content_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    content_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected; content is optional, so build succeeds without it.
             */
            public Builder setContent(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000020;
                content_ = value;
                onChanged();
                return this;
            }

            /**
             * Resets to "" and clears presence, so the field is omitted when written.
             */
            public Builder clearContent() {
                bitField0_ = (bitField0_ & ~0x00000020);
                content_ = getDefaultInstance().getContent();
                onChanged();
                return this;
            }

            /**
             * Stores raw bytes without validating UTF-8; decoding waits until getContent.
             */
            public Builder setContentBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000020;
                content_ = value;
                onChanged();
                return this;
            }

        }

        static {
            // The no-init constructor skips parsing, and initFields then replaces the null strings
            // with "". bitField0_ stays 0, so every has method on the default instance returns
            // false.
            defaultInstance = new RCRTCPBSetData(true);
            defaultInstance.initFields();
        }

    }

    /**
     * The schema declares no extensions, so there is nothing to add to the registry.
     */
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
    }
}
