/*
 * Defines two protocol buffer message types, each with a Builder and an OrBuilder interface. The
 * request carries a required int32 order and an optional int32 unused. The response carries
 * repeated RCRTCPBUserInfo users, optional token and sessionId strings, and repeated RCRTCPBKV
 * roomInfo entries; both element types come from RcRtcPbJoinRoom. Incoming bytes go through the
 * static parseFrom helpers to each type's PARSER, which runs a private stream constructor that
 * reads tags until end of input. Outgoing messages are assembled in a Builder and frozen by
 * buildPartial, and writeTo emits only the fields that are present. The bottom static initializer
 * builds the descriptors that reflection reads.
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
 * Outer holder for both message types, their OrBuilder interfaces and the descriptor state they
 * share. The private constructor below keeps it from being instantiated, so it is used only
 * through its static members and nested types.
 */
public final class RcRtcPbUlistData {
  private RcRtcPbUlistData() {}
  /**
   * The body is empty, so nothing is added to the given registry: neither message type here
   * declares extensions.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
  }
  /**
   * Protobuf type {@code RCRTCPBUserListDataRequest}
   */
  public  static final class RCRTCPBUserListDataRequest extends
      GeneratedMessage
      implements RCRTCPBUserListDataRequestOrBuilder {
    // Use RCRTCPBUserListDataRequest.newBuilder() to construct.
    private RCRTCPBUserListDataRequest(GeneratedMessage.Builder<?> builder) {
      // Keeps the builder's unknown fields, so fields that this type does not handle survive a
      // round trip through toBuilder and build.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only by the static initializer to create defaultInstance. It leaves order_ and unused_
     * at their Java defaults, and that initializer then calls initFields on the result.
     */
    private RCRTCPBUserListDataRequest(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * The shared empty message. Builder.mergeFrom compares against it by identity and returns at
     * once, because it has no presence bits set.
     */
    private static final RCRTCPBUserListDataRequest defaultInstance;
    public static RCRTCPBUserListDataRequest getDefaultInstance() {
      return defaultInstance;
    }

    public RCRTCPBUserListDataRequest getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Returns the same object as getDefaultInstanceForType, typed as MessageLite;
     * newBuilderForType_2 and toBuilder_2 below delegate in the same way.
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
     * Holds every wire field whose tag the parsing switch does not handle. getSerializedSize
     * counts these fields and writeTo writes them back after the known ones.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }
    private RCRTCPBUserListDataRequest(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Sets the zero defaults before the loop starts, so a field missing from the input reads as
      // 0 while its presence bit stays clear.
      initFields();
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 when the input, or the current length limit, is used up, and the
          // case 0 branch below ends the loop on it.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Java tries every case label before falling back to default, so placing default ahead
            // of cases 8 and 16 does not change which branch runs. Unknown tags are stored in
            // unknownFields, and the loop stops when parseUnknownField returns false, as it does
            // for an end-group tag.
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 8 is field number 1 shifted left three bits with varint wire type 0 (1*8+0). The
            // presence bit is set even when the value sent is 0.
            case 8: {
              bitField0_ |= 0x00000001;
              order_ = input.readInt32();
              break;
            }
            // Tag 16 is field number 2 with varint wire type (2*8+0). A repeated occurrence simply
            // overwrites the earlier value.
            case 16: {
              bitField0_ |= 0x00000002;
              unused_ = input.readInt32();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partly filled message to the exception, so Builder.mergeFrom can still
        // merge the fields read before the error.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Other I/O failures are rewrapped with the same text, so callers only ever see
        // InvalidProtocolBufferException from this constructor.
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on success and on failure alike, so the unfinished message attached to an exception
        // also has its unknownFields set.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Returns the descriptor that the outer static initializer's assigner stores as message type
      // 0.
      return cn.rongcloud.rtc.proto.RcRtcPbUlistData.internal_static_RCRTCPBUserListDataRequest_descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds the accessor table to this class and its Builder on first use. Reflective getField
      // and setField calls then find hasOrder, getOrder and the other methods through the names
      // Order and Unused.
      return cn.rongcloud.rtc.proto.RcRtcPbUlistData.internal_static_RCRTCPBUserListDataRequest_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              RCRTCPBUserListDataRequest.class, Builder.class);
    }

    /**
     * A single shared parser. parsePartialFrom does not check the required field. The inherited
     * parseFrom methods of AbstractParser run that check afterwards and throw when order is
     * missing.
     */
    public static Parser<RCRTCPBUserListDataRequest> PARSER =
        new AbstractParser<RCRTCPBUserListDataRequest>() {
      public RCRTCPBUserListDataRequest parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new RCRTCPBUserListDataRequest(input, extensionRegistry);
      }
    };

    @Override
    public Parser<RCRTCPBUserListDataRequest> getParserForType() {
      return PARSER;
    }

    /**
     * Bit 0x1 marks order as present and bit 0x2 marks unused as present. The parsing constructor
     * or Builder.buildPartial sets them, and nothing changes them afterwards.
     */
    private int bitField0_;
    public static final int ORDER_FIELD_NUMBER = 1;
    private int order_;
    /**
     * <code>required int32 order = 1;</code>
     */
    public boolean hasOrder() {
      // Lets a caller tell a missing order from an explicit 0, since getOrder returns 0 in both
      // cases.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required int32 order = 1;</code>
     */
    public int getOrder() {
      // Returns the stored value whether or not hasOrder is true; when the field is absent, that
      // value is the 0 set by initFields.
      return order_;
    }

    public static final int UNUSED_FIELD_NUMBER = 2;
    private int unused_;
    /**
     * <code>optional int32 unused = 2;</code>
     */
    public boolean hasUnused() {
      // Tests bit 0x2, which is set only when the unused field was read from the wire or copied
      // from a builder that had set it.
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional int32 unused = 2;</code>
     */
    public int getUnused() {
      return unused_;
    }

    private void initFields() {
      // Resets both values to 0 without touching the presence bits. Presence is tracked only in
      // bitField0_.
      order_ = 0;
      unused_ = 0;
    }
    /**
     * Holds -1 while not yet computed, 0 for false and 1 for true. Caching is possible because the
     * fields never change after construction.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // order is the only required field here. For example, a message built with only setUnused(5)
      // fails this check, so Builder.build throws while buildPartial still returns the message.
      if (!hasOrder()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Computes and caches the size before any bytes are written. The return value is discarded.
      getSerializedSize();
      // Writes a field only if its presence bit is set. An order explicitly set to 0 is still sent
      // as two bytes (tag 8, value 0), while an absent order writes nothing.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt32(1, order_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, unused_);
      }
      // Unknown fields kept from parsing are appended after the known ones, so re-serializing
      // keeps data this type does not handle.
      getUnknownFields().writeTo(output);
    }

    /**
     * Holds -1 until the first getSerializedSize call. Because the message is immutable, the
     * computed size stays valid for good.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // One tag byte plus the varint value. For example, order 1 takes 2 bytes, while a negative
        // int32 is sign-extended to a 10-byte varint, so order -1 takes 11 bytes.
        size += CodedOutputStream
          .computeInt32Size(1, order_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeInt32Size(2, unused_);
      }
      // Adds the size of the retained unknown fields so that the total matches what writeTo emits.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      // Delegates to GeneratedMessage, which substitutes a serialized-bytes form when the object
      // is written with Java serialization.
      return super.writeReplace();
    }

    public static RCRTCPBUserListDataRequest parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      // Each parseFrom overload delegates to PARSER. Malformed bytes, or input that lacks the
      // required order, lead to InvalidProtocolBufferException.
      return PARSER.parseFrom(data);
    }
    public static RCRTCPBUserListDataRequest parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // The registry is passed through to the parser. With no extensions declared here, it only
      // affects how unknown fields are handled.
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static RCRTCPBUserListDataRequest parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static RCRTCPBUserListDataRequest parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Reads the stream to its end and treats all of it as one message; use parseDelimitedFrom to
     * read several messages from one stream.
     */
    public static RCRTCPBUserListDataRequest parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static RCRTCPBUserListDataRequest parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    public static RCRTCPBUserListDataRequest parseDelimitedFrom(InputStream input)
        throws IOException {
      // Reads a varint length prefix and then exactly that many bytes, so several messages can
      // share one stream. It returns null if the stream ends before a prefix.
      return PARSER.parseDelimitedFrom(input);
    }
    public static RCRTCPBUserListDataRequest parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static RCRTCPBUserListDataRequest parseFrom(
        CodedInputStream input)
        throws IOException {
      // Reads from an existing CodedInputStream, which lets the caller control limits and reuse
      // the stream.
      return PARSER.parseFrom(input);
    }
    public static RCRTCPBUserListDataRequest parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Starts with no presence bits set, so build throws until setOrder has been called.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(RCRTCPBUserListDataRequest prototype) {
      // Copies only the fields that are present in prototype, through mergeFrom.
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Returns a new builder that starts from this message's present fields and unknown fields;
     * changing it leaves this message untouched.
     */
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
        GeneratedMessage.BuilderParent parent) {
      // The parent is told of changes through onChanged, which links this builder into a nesting
      // builder.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code RCRTCPBUserListDataRequest}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements RCRTCPBUserListDataRequestOrBuilder {
      /**
       * build_2, buildPartial_2 and getDefaultInstanceForType_2 return the same objects as build,
       * buildPartial and getDefaultInstanceForType, typed as MessageLite.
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
        // Resolves to the same descriptor object as the message class's getDescriptor.
        return cn.rongcloud.rtc.proto.RcRtcPbUlistData.internal_static_RCRTCPBUserListDataRequest_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return cn.rongcloud.rtc.proto.RcRtcPbUlistData.internal_static_RCRTCPBUserListDataRequest_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                RCRTCPBUserListDataRequest.class, Builder.class);
      }

      private Builder() {
        // The check below has an empty body, because this message has no message-typed fields that
        // would need nested field builders.
        maybeForceBuilderInitialization();
      }

      private Builder(
          GeneratedMessage.BuilderParent parent) {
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

      public Builder clear() {
        // Resets the base-class state, then sets both values to 0 and clears their presence bits,
        // leaving the builder like a fresh one.
        super.clear();
        order_ = 0;
        bitField0_ = (bitField0_ & ~0x00000001);
        unused_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }

      public Builder clone() {
        // Uses buildPartial, which skips the required-field check, so a builder without order can
        // still be cloned.
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return cn.rongcloud.rtc.proto.RcRtcPbUlistData.internal_static_RCRTCPBUserListDataRequest_descriptor;
      }

      public RCRTCPBUserListDataRequest getDefaultInstanceForType() {
        return RCRTCPBUserListDataRequest.getDefaultInstance();
      }

      /**
       * Throws UninitializedMessageException through newUninitializedMessageException when order
       * is not set; buildPartial returns the incomplete message instead.
       */
      public RCRTCPBUserListDataRequest build() {
        RCRTCPBUserListDataRequest result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      public RCRTCPBUserListDataRequest buildPartial() {
        // Values are copied whether or not they are present. Only the bits decide presence, and
        // here they keep the same positions: builder 0x1 becomes message 0x1, and 0x2 becomes 0x2.
        RCRTCPBUserListDataRequest result = new RCRTCPBUserListDataRequest(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.order_ = order_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.unused_ = unused_;
        result.bitField0_ = to_bitField0_;
        // Reports to the base class that a message was built from the current state.
        onBuilt();
        return result;
      }

      public Builder mergeFrom(Message other) {
        // A message of this exact type takes the typed path below. Any other Message is merged
        // field by field through the base class's reflection.
        if (other instanceof RCRTCPBUserListDataRequest) {
          return mergeFrom((RCRTCPBUserListDataRequest)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(RCRTCPBUserListDataRequest other) {
        // The default instance has nothing set, so merging it would change nothing.
        if (other == RCRTCPBUserListDataRequest.getDefaultInstance()) return this;
        // Only present fields overwrite. For example, if this builder holds order 3 and other has
        // only unused 7, the result keeps order 3 and gains unused 7.
        if (other.hasOrder()) {
          setOrder(other.getOrder());
        }
        if (other.hasUnused()) {
          setUnused(other.getUnused());
        }
        // Unknown fields of other are merged into this builder's unknown fields.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      public final boolean isInitialized() {
        // Not memoized, unlike the message's version, because a builder keeps changing.
        if (!hasOrder()) {
          
          return false;
        }
        return true;
      }

      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        // Parses without the required check. On failure, the finally block still merges whatever
        // was read before the exception is rethrown, so the builder can be left partly updated.
        RCRTCPBUserListDataRequest parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (RCRTCPBUserListDataRequest) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Uses the same bit layout as the message: 0x1 for order and 0x2 for unused.
       */
      private int bitField0_;

      private int order_ ;
      /**
       * <code>required int32 order = 1;</code>
       */
      public boolean hasOrder() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required int32 order = 1;</code>
       */
      public int getOrder() {
        return order_;
      }
      /**
       * <code>required int32 order = 1;</code>
       */
      public Builder setOrder(int value) {
        // Sets the presence bit before storing the value. onChanged notifies a parent builder, if
        // there is one.
        bitField0_ |= 0x00000001;
        order_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>required int32 order = 1;</code>
       */
      public Builder clearOrder() {
        // Clears presence and resets the value, so a following build fails the required check
        // until setOrder is called again.
        bitField0_ = (bitField0_ & ~0x00000001);
        order_ = 0;
        onChanged();
        return this;
      }

      private int unused_ ;
      /**
       * <code>optional int32 unused = 2;</code>
       */
      public boolean hasUnused() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>optional int32 unused = 2;</code>
       */
      public int getUnused() {
        return unused_;
      }
      /**
       * <code>optional int32 unused = 2;</code>
       */
      public Builder setUnused(int value) {
        // Marks unused as present, even for 0, so writeTo will emit it.
        bitField0_ |= 0x00000002;
        unused_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 unused = 2;</code>
       */
      public Builder clearUnused() {
        // Clears bit 0x2 and resets the value to 0, so buildPartial no longer marks unused as
        // present.
        bitField0_ = (bitField0_ & ~0x00000002);
        unused_ = 0;
        onChanged();
        return this;
      }
    }

    static {
      // Runs when the class initializes. It creates the shared empty instance with the noInit
      // constructor and then gives its fields their zero defaults.
      defaultInstance = new RCRTCPBUserListDataRequest(true);
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:RCRTCPBUserListDataRequest)
  }

  /**
   * Implemented by both the message and its Builder, so reading code can accept either one.
   */
  public interface RCRTCPBUserListDataRequestOrBuilder extends
      MessageOrBuilder {

    /**
     * <code>required int32 order = 1;</code>
     */
    boolean hasOrder();
    /**
     * <code>required int32 order = 1;</code>
     */
    int getOrder();

    /**
     * <code>optional int32 unused = 2;</code>
     */
    boolean hasUnused();
    /**
     * <code>optional int32 unused = 2;</code>
     */
    int getUnused();
  }
  /**
   * Protobuf type {@code RCRTCPBUserListDataResponse}
   */
  public  static final class RCRTCPBUserListDataResponse extends
      GeneratedMessage
      implements RCRTCPBUserListDataResponseOrBuilder {
    // Use RCRTCPBUserListDataResponse.newBuilder() to construct.
    private RCRTCPBUserListDataResponse(GeneratedMessage.Builder<?> builder) {
      // Copies the builder's unknown fields. Every other field is filled in afterwards by the
      // builder's buildPartial.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only by the static initializer. The fields stay null until initFields runs right after
     * it.
     */
    private RCRTCPBUserListDataResponse(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * The shared empty response. Builder.mergeFrom checks for it by identity and skips all work.
     */
    private static final RCRTCPBUserListDataResponse defaultInstance;
    public static RCRTCPBUserListDataResponse getDefaultInstance() {
      return defaultInstance;
    }

    public RCRTCPBUserListDataResponse getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * getDefaultInstanceForType_2, newBuilderForType_2 and toBuilder_2 each return what their
     * counterpart without the suffix returns, typed as MessageLite.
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
     * Holds tags that the parsing switch does not handle, for re-emission by writeTo.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }
    private RCRTCPBUserListDataResponse(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Sets empty lists and empty strings, so a response with no fields on the wire still returns
      // a list of size 0 and an empty string instead of null.
      initFields();
      // Records which repeated lists this parse has replaced with its own ArrayList: 0x1 for users
      // and 0x8 for roomInfo, the same positions the Builder uses.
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
            // Unknown tags are kept in unknownFields, and the loop stops when parseUnknownField
            // reports an end-group tag.
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is field 1 with length-delimited wire type (1*8+2). The first occurrence
            // replaces the shared empty list with a new ArrayList, and later ones append in wire
            // order. readMessage reads the length prefix and then parses one RCRTCPBUserInfo.
            case 10: {
              if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                users_ = new ArrayList<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo>();
                mutable_bitField0_ |= 0x00000001;
              }
              users_.add(input.readMessage(cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.PARSER, extensionRegistry));
              break;
            }
            // Tag 18 is field 2, length-delimited (2*8+2). The raw bytes are stored and decoded to
            // a String only when getToken is first called.
            case 18: {
              bitField0_ |= 0x00000001;
              token_ = input.readBytes();
              break;
            }
            // Tag 26 is field 3, length-delimited (3*8+2), and is kept as bytes in the same way as
            // token.
            case 26: {
              bitField0_ |= 0x00000002;
              sessionId_ = input.readBytes();
              break;
            }
            // Tag 34 is field 4, length-delimited (4*8+2). It uses bit 0x8, not 0x2, to match the
            // builder's layout.
            case 34: {
              if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                roomInfo_ = new ArrayList<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV>();
                mutable_bitField0_ |= 0x00000008;
              }
              roomInfo_.add(input.readMessage(cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.PARSER, extensionRegistry));
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Wraps only the lists this parse created; the empty defaults from initFields are left as
        // they are. Because this is a finally block, the unfinished message attached to an
        // exception also gets unmodifiable lists.
        if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
          users_ = Collections.unmodifiableList(users_);
        }
        if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
          roomInfo_ = Collections.unmodifiableList(roomInfo_);
        }
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Returns the descriptor stored as message type 1 by the outer static initializer.
      return cn.rongcloud.rtc.proto.RcRtcPbUlistData.internal_static_RCRTCPBUserListDataResponse_descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds the accessors named Users, Token, SessionId and RoomInfo to this class and its
      // Builder the first time it is called.
      return cn.rongcloud.rtc.proto.RcRtcPbUlistData.internal_static_RCRTCPBUserListDataResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              RCRTCPBUserListDataResponse.class, Builder.class);
    }

    /**
     * Shared parser. None of this message's own fields is required, but the inherited parseFrom
     * methods still reject a result whose nested entries report isInitialized false.
     */
    public static Parser<RCRTCPBUserListDataResponse> PARSER =
        new AbstractParser<RCRTCPBUserListDataResponse>() {
      public RCRTCPBUserListDataResponse parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new RCRTCPBUserListDataResponse(input, extensionRegistry);
      }
    };

    @Override
    public Parser<RCRTCPBUserListDataResponse> getParserForType() {
      return PARSER;
    }

    /**
     * Only the string fields have presence bits: 0x1 for token and 0x2 for sessionId. The Builder
     * keeps these at 0x2 and 0x4, and buildPartial shifts them. Repeated fields have no bit; an
     * empty list means absent.
     */
    private int bitField0_;
    public static final int USERS_FIELD_NUMBER = 1;
    private List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo> users_;
    /**
     * <code>repeated .RCRTCPBUserInfo users = 1;</code>
     */
    public List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo> getUsersList() {
      // Returns the stored list itself, not a copy.
      return users_;
    }
    /**
     * <code>repeated .RCRTCPBUserInfo users = 1;</code>
     */
    public List<? extends cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder>
        getUsersOrBuilderList() {
      // Returns the same list as getUsersList, typed as the OrBuilder view.
      return users_;
    }
    /**
     * <code>repeated .RCRTCPBUserInfo users = 1;</code>
     */
    public int getUsersCount() {
      // Returns 0 for a response that carried no users, because initFields sets an empty list.
      return users_.size();
    }
    /**
     * <code>repeated .RCRTCPBUserInfo users = 1;</code>
     */
    public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo getUsers(int index) {
      // Throws IndexOutOfBoundsException when index is not in the range 0 to getUsersCount()-1.
      return users_.get(index);
    }
    /**
     * <code>repeated .RCRTCPBUserInfo users = 1;</code>
     */
    public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder getUsersOrBuilder(
        int index) {
      return users_.get(index);
    }

    public static final int TOKEN_FIELD_NUMBER = 2;
    /**
     * Holds either a String or a ByteString. Parsing stores bytes, and the getters below swap in
     * the other form on demand.
     */
    private Object token_;
    /**
     * <pre>
     * 即连接参数的token
     * </pre>
     *
     * <code>optional string token = 2;</code>
     */
    public boolean hasToken() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <pre>
     * 即连接参数的token
     * </pre>
     *
     * <code>optional string token = 2;</code>
     */
    public String getToken() {
      // Decodes the bytes on first call. The String is cached only when the bytes are valid UTF-8,
      // so invalid input stays as the original bytes for getTokenBytes and writeTo, while each
      // call returns a decoded copy with replacement characters.
      Object ref = token_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          token_ = s;
        }
        return s;
      }
    }
    /**
     * <pre>
     * 即连接参数的token
     * </pre>
     *
     * <code>optional string token = 2;</code>
     */
    public ByteString
        getTokenBytes() {
      // Encodes a String form once and caches the result, so repeated getSerializedSize and
      // writeTo calls do not encode again.
      Object ref = token_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        token_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int SESSIONID_FIELD_NUMBER = 3;
    /**
     * Same String-or-ByteString storage as token_, under presence bit 0x2.
     */
    private Object sessionId_;
    /**
     * <pre>
     * 即连接参数的session_id
     * </pre>
     *
     * <code>optional string sessionId = 3;</code>
     */
    public boolean hasSessionId() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <pre>
     * 即连接参数的session_id
     * </pre>
     *
     * <code>optional string sessionId = 3;</code>
     */
    public String getSessionId() {
      // Works like getToken: the decoded String replaces the bytes only when they are valid UTF-8.
      Object ref = sessionId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          sessionId_ = s;
        }
        return s;
      }
    }
    /**
     * <pre>
     * 即连接参数的session_id
     * </pre>
     *
     * <code>optional string sessionId = 3;</code>
     */
    public ByteString
        getSessionIdBytes() {
      // Replaces a String value with its UTF-8 bytes and keeps them for later writes.
      Object ref = sessionId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        sessionId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int ROOMINFO_FIELD_NUMBER = 4;
    /**
     * The list comes from parsing or from buildPartial and is never modified through this message.
     */
    private List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV> roomInfo_;
    /**
     * <pre>
     * 会议房间附加信息
     * </pre>
     *
     * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
     */
    public List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV> getRoomInfoList() {
      // Like getUsersList, this returns the stored list itself.
      return roomInfo_;
    }
    /**
     * <pre>
     * 会议房间附加信息
     * </pre>
     *
     * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
     */
    public List<? extends cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder>
        getRoomInfoOrBuilderList() {
      return roomInfo_;
    }
    /**
     * <pre>
     * 会议房间附加信息
     * </pre>
     *
     * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
     */
    public int getRoomInfoCount() {
      // Returns 0 when no roomInfo entries were sent.
      return roomInfo_.size();
    }
    /**
     * <pre>
     * 会议房间附加信息
     * </pre>
     *
     * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
     */
    public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV getRoomInfo(int index) {
      // Throws IndexOutOfBoundsException for an index outside 0 to getRoomInfoCount()-1.
      return roomInfo_.get(index);
    }
    /**
     * <pre>
     * 会议房间附加信息
     * </pre>
     *
     * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
     */
    public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder getRoomInfoOrBuilder(
        int index) {
      return roomInfo_.get(index);
    }

    /**
     * Runs before parsing and on the default instance, so no getter ever sees a null list or
     * string.
     */
    private void initFields() {
      users_ = Collections.emptyList();
      token_ = "";
      sessionId_ = "";
      roomInfo_ = Collections.emptyList();
    }
    /**
     * Caches -1 for unknown, 0 for false and 1 for true; the result cannot change because the
     * message is immutable.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // The response has no required fields of its own. It counts as initialized only if every
      // nested user and roomInfo entry is initialized, and the first failing entry stops the
      // check.
      for (int i = 0; i < getUsersCount(); i++) {
        if (!getUsers(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      for (int i = 0; i < getRoomInfoCount(); i++) {
        if (!getRoomInfo(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Computes and caches the sizes first. writeMessage writes each nested message's length
      // prefix from that message's own getSerializedSize.
      getSerializedSize();
      // Fields go out in ascending field number (users, token, sessionId, roomInfo), followed by
      // the unknown fields.
      for (int i = 0; i < users_.size(); i++) {
        output.writeMessage(1, users_.get(i));
      }
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Goes through getTokenBytes, which may switch token_ to its ByteString form as a side
        // effect.
        output.writeBytes(2, getTokenBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBytes(3, getSessionIdBytes());
      }
      for (int i = 0; i < roomInfo_.size(); i++) {
        output.writeMessage(4, roomInfo_.get(i));
      }
      getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // Each entry costs one tag byte, a varint length and its body; for example, a 20-byte user
      // entry adds 1+1+20 = 22.
      for (int i = 0; i < users_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(1, users_.get(i));
      }
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // One tag byte, a varint length and the UTF-8 bytes; for example, the token abc adds 1+1+3
        // = 5.
        size += CodedOutputStream
          .computeBytesSize(2, getTokenBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeBytesSize(3, getSessionIdBytes());
      }
      for (int i = 0; i < roomInfo_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(4, roomInfo_.get(i));
      }
      // Adds the size of the retained unknown fields and caches the total in
      // memoizedSerializedSize.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      // Hands Java serialization to GeneratedMessage's replacement object.
      return super.writeReplace();
    }

    public static RCRTCPBUserListDataResponse parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      // These overloads all delegate to PARSER and reject malformed input or uninitialized nested
      // entries.
      return PARSER.parseFrom(data);
    }
    public static RCRTCPBUserListDataResponse parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static RCRTCPBUserListDataResponse parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static RCRTCPBUserListDataResponse parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static RCRTCPBUserListDataResponse parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static RCRTCPBUserListDataResponse parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    public static RCRTCPBUserListDataResponse parseDelimitedFrom(InputStream input)
        throws IOException {
      // Expects a varint length prefix before the message bytes, and returns null at end of
      // stream.
      return PARSER.parseDelimitedFrom(input);
    }
    public static RCRTCPBUserListDataResponse parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static RCRTCPBUserListDataResponse parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static RCRTCPBUserListDataResponse parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Starts with empty lists and empty strings and no presence bits.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(RCRTCPBUserListDataResponse prototype) {
      // Merges prototype into the new builder. Its non-empty lists are adopted without copying
      // until the first mutation.
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
        GeneratedMessage.BuilderParent parent) {
      // The parent is notified through onChanged when this builder changes.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code RCRTCPBUserListDataResponse}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements RCRTCPBUserListDataResponseOrBuilder {
      /**
       * build_2, buildPartial_2 and getDefaultInstanceForType_2 return the same objects as their
       * counterparts without the suffix, typed as MessageLite.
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
        // Returns the same descriptor object as the message's static getDescriptor.
        return cn.rongcloud.rtc.proto.RcRtcPbUlistData.internal_static_RCRTCPBUserListDataResponse_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return cn.rongcloud.rtc.proto.RcRtcPbUlistData.internal_static_RCRTCPBUserListDataResponse_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                RCRTCPBUserListDataResponse.class, Builder.class);
      }

      private Builder() {
        // Switches both repeated fields to field builders straight away when the base class flag
        // asks for that.
        maybeForceBuilderInitialization();
      }

      private Builder(
          GeneratedMessage.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // If alwaysUseFieldBuilders is set, users and roomInfo are stored in RepeatedFieldBuilder
        // objects from the start. Otherwise they stay plain lists until a getXxxBuilder,
        // addXxxBuilder or XxxBuilderList call creates the field builder.
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getUsersFieldBuilder();
          getRoomInfoFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      public Builder clear() {
        // Each repeated field is reset through whichever storage currently holds it. A plain list
        // becomes the shared empty list with its ownership bit cleared; an existing field builder
        // is cleared instead.
        super.clear();
        if (usersBuilder_ == null) {
          users_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          usersBuilder_.clear();
        }
        // Strings go back to empty, and their presence bits 0x2 and 0x4 are cleared.
        token_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        sessionId_ = "";
        bitField0_ = (bitField0_ & ~0x00000004);
        if (roomInfoBuilder_ == null) {
          roomInfo_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000008);
        } else {
          roomInfoBuilder_.clear();
        }
        return this;
      }

      public Builder clone() {
        // Builds partially and merges the result into a new builder, so nested entries need not be
        // initialized.
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return cn.rongcloud.rtc.proto.RcRtcPbUlistData.internal_static_RCRTCPBUserListDataResponse_descriptor;
      }

      public RCRTCPBUserListDataResponse getDefaultInstanceForType() {
        return RCRTCPBUserListDataResponse.getDefaultInstance();
      }

      /**
       * Throws UninitializedMessageException if any nested users or roomInfo entry is not
       * initialized.
       */
      public RCRTCPBUserListDataResponse build() {
        RCRTCPBUserListDataResponse result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      public RCRTCPBUserListDataResponse buildPartial() {
        // Remaps the presence bits: builder 0x2 (token) becomes message 0x1, and builder 0x4
        // (sessionId) becomes 0x2. For example, builder bits 0xE give message bits 0x3; bits 0x1
        // and 0x8 only mean list ownership and are not copied.
        RCRTCPBUserListDataResponse result = new RCRTCPBUserListDataResponse(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (usersBuilder_ == null) {
          if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // Freezes the owned list and gives up ownership, so the message and the builder share
            // one unmodifiable list. The next builder mutation copies it through
            // ensureUsersIsMutable instead of changing the built message.
            users_ = Collections.unmodifiableList(users_);
            bitField0_ = (bitField0_ & ~0x00000001);
          }
          result.users_ = users_;
        } else {
          // In field-builder mode, the field builder supplies a list of built messages.
          result.users_ = usersBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000001;
        }
        // Copies the stored object as is, String or ByteString; the message converts it later if
        // needed.
        result.token_ = token_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000002;
        }
        result.sessionId_ = sessionId_;
        if (roomInfoBuilder_ == null) {
          if (((bitField0_ & 0x00000008) == 0x00000008)) {
            // Same freeze-and-release step as users, using ownership bit 0x8.
            roomInfo_ = Collections.unmodifiableList(roomInfo_);
            bitField0_ = (bitField0_ & ~0x00000008);
          }
          result.roomInfo_ = roomInfo_;
        } else {
          result.roomInfo_ = roomInfoBuilder_.build();
        }
        // Only the remapped string bits reach the message; repeated fields have no presence bit
        // there.
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      public Builder mergeFrom(Message other) {
        if (other instanceof RCRTCPBUserListDataResponse) {
          return mergeFrom((RCRTCPBUserListDataResponse)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(RCRTCPBUserListDataResponse other) {
        // The default instance has nothing to merge, so the method returns at once.
        if (other == RCRTCPBUserListDataResponse.getDefaultInstance()) return this;
        if (usersBuilder_ == null) {
          // If this builder's list is empty, it adopts other's list directly and clears the
          // ownership bit, so there is no copy until the next mutation. Otherwise it copies into
          // its own list and appends; for example, 2 users here and 3 in other give 5, with this
          // builder's own users first.
          if (!other.users_.isEmpty()) {
            if (users_.isEmpty()) {
              users_ = other.users_;
              bitField0_ = (bitField0_ & ~0x00000001);
            } else {
              ensureUsersIsMutable();
              users_.addAll(other.users_);
            }
            onChanged();
          }
        } else {
          if (!other.users_.isEmpty()) {
            // An empty field builder is thrown away in favour of adopting other's list, and a new
            // one is created only when the base class flag requires field builders. A non-empty
            // field builder appends other's entries.
            if (usersBuilder_.isEmpty()) {
              usersBuilder_.dispose();
              usersBuilder_ = null;
              users_ = other.users_;
              bitField0_ = (bitField0_ & ~0x00000001);
              usersBuilder_ = 
                GeneratedMessage.alwaysUseFieldBuilders ?
                   getUsersFieldBuilder() : null;
            } else {
              usersBuilder_.addAllMessages(other.users_);
            }
          }
        }
        // Overwrites token only when other has it, copying whatever form other holds. The builder
        // marks presence with 0x2, not the message's 0x1.
        if (other.hasToken()) {
          bitField0_ |= 0x00000002;
          token_ = other.token_;
          onChanged();
        }
        // sessionId follows the same rule as token, under builder bit 0x4.
        if (other.hasSessionId()) {
          bitField0_ |= 0x00000004;
          sessionId_ = other.sessionId_;
          onChanged();
        }
        if (roomInfoBuilder_ == null) {
          // Uses the same adopt-or-append logic as users, with ownership bit 0x8; for example, an
          // empty roomInfo here takes other's list directly.
          if (!other.roomInfo_.isEmpty()) {
            if (roomInfo_.isEmpty()) {
              roomInfo_ = other.roomInfo_;
              bitField0_ = (bitField0_ & ~0x00000008);
            } else {
              ensureRoomInfoIsMutable();
              roomInfo_.addAll(other.roomInfo_);
            }
            onChanged();
          }
        } else {
          if (!other.roomInfo_.isEmpty()) {
            if (roomInfoBuilder_.isEmpty()) {
              roomInfoBuilder_.dispose();
              roomInfoBuilder_ = null;
              roomInfo_ = other.roomInfo_;
              bitField0_ = (bitField0_ & ~0x00000008);
              roomInfoBuilder_ = 
                GeneratedMessage.alwaysUseFieldBuilders ?
                   getRoomInfoFieldBuilder() : null;
            } else {
              roomInfoBuilder_.addAllMessages(other.roomInfo_);
            }
          }
        }
        // Unknown fields of other are merged into this builder's unknown fields.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      public final boolean isInitialized() {
        // Not memoized, because the builder's contents keep changing. The result is false as soon
        // as one nested entry reports isInitialized false.
        for (int i = 0; i < getUsersCount(); i++) {
          if (!getUsers(i).isInitialized()) {
            
            return false;
          }
        }
        for (int i = 0; i < getRoomInfoCount(); i++) {
          if (!getRoomInfo(i).isInitialized()) {
            
            return false;
          }
        }
        return true;
      }

      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        RCRTCPBUserListDataResponse parsedMessage = null;
        try {
          // Parses without the nested check. If parsing fails, the finally block merges the fields
          // read so far before the exception is rethrown.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (RCRTCPBUserListDataResponse) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Bit 0x1 means users_ is this builder's own ArrayList, 0x2 means token is present, 0x4
       * means sessionId is present, and 0x8 means roomInfo_ is owned. For the lists, the bit means
       * ownership rather than presence.
       */
      private int bitField0_;

      /**
       * Starts as the shared immutable empty list; the first mutation replaces it through
       * ensureUsersIsMutable.
       */
      private List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo> users_ =
        Collections.emptyList();
      private void ensureUsersIsMutable() {
        // Copy-on-write: a shared or adopted list is copied into a new ArrayList before the first
        // change, and then marked as owned.
        if (!((bitField0_ & 0x00000001) == 0x00000001)) {
          users_ = new ArrayList<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo>(users_);
          bitField0_ |= 0x00000001;
         }
      }

      /**
       * Null until getUsersFieldBuilder runs. After that it holds the elements and users_ is null,
       * which is why every accessor below branches on it.
       */
      private RepeatedFieldBuilder<
          cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder> usersBuilder_;

      /**
       * <code>repeated .RCRTCPBUserInfo users = 1;</code>
       */
      public List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo> getUsersList() {
        if (usersBuilder_ == null) {
          // An unmodifiable wrapper, so callers cannot change the builder's list without going
          // through the setters.
          return Collections.unmodifiableList(users_);
        } else {
          return usersBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .RCRTCPBUserInfo users = 1;</code>
       */
      public int getUsersCount() {
        if (usersBuilder_ == null) {
          // Counts the plain list, or asks the field builder once it exists.
          return users_.size();
        } else {
          return usersBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .RCRTCPBUserInfo users = 1;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo getUsers(int index) {
        if (usersBuilder_ == null) {
          // Throws IndexOutOfBoundsException for a bad index in either storage mode.
          return users_.get(index);
        } else {
          return usersBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .RCRTCPBUserInfo users = 1;</code>
       */
      public Builder setUsers(
          int index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo value) {
        if (usersBuilder_ == null) {
          // Rejects null before taking ownership of the list, so a failed call leaves the list
          // untouched.
          if (value == null) {
            throw new NullPointerException();
          }
          ensureUsersIsMutable();
          users_.set(index, value);
          onChanged();
        } else {
          usersBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBUserInfo users = 1;</code>
       */
      public Builder setUsers(
          int index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder builderForValue) {
        if (usersBuilder_ == null) {
          ensureUsersIsMutable();
          // Builds the value first, so later changes to builderForValue do not show up here. The
          // call throws if that nested value is not initialized.
          users_.set(index, builderForValue.build());
          onChanged();
        } else {
          usersBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBUserInfo users = 1;</code>
       */
      public Builder addUsers(cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo value) {
        if (usersBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureUsersIsMutable();
          // Appends at the end, after making sure this builder owns the list.
          users_.add(value);
          onChanged();
        } else {
          usersBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBUserInfo users = 1;</code>
       */
      public Builder addUsers(
          int index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo value) {
        if (usersBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureUsersIsMutable();
          // Inserts before index and shifts later entries up. An index equal to the size appends,
          // and any larger index throws IndexOutOfBoundsException.
          users_.add(index, value);
          onChanged();
        } else {
          usersBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBUserInfo users = 1;</code>
       */
      public Builder addUsers(
          cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder builderForValue) {
        if (usersBuilder_ == null) {
          ensureUsersIsMutable();
          // The nested builder is built once at the time of the call; only that snapshot is
          // stored.
          users_.add(builderForValue.build());
          onChanged();
        } else {
          usersBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBUserInfo users = 1;</code>
       */
      public Builder addUsers(
          int index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder builderForValue) {
        if (usersBuilder_ == null) {
          ensureUsersIsMutable();
          // Builds the nested value and inserts it at the given position, shifting later entries
          // up.
          users_.add(index, builderForValue.build());
          onChanged();
        } else {
          usersBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBUserInfo users = 1;</code>
       */
      public Builder addAllUsers(
          Iterable<? extends cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo> values) {
        if (usersBuilder_ == null) {
          ensureUsersIsMutable();
          // Appends the values in iteration order after taking ownership of the list.
          super.addAll(values, users_);
          onChanged();
        } else {
          usersBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBUserInfo users = 1;</code>
       */
      public Builder clearUsers() {
        if (usersBuilder_ == null) {
          // Puts back the shared empty list and clears the ownership bit, so the next add makes a
          // new ArrayList.
          users_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
          onChanged();
        } else {
          usersBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBUserInfo users = 1;</code>
       */
      public Builder removeUsers(int index) {
        if (usersBuilder_ == null) {
          ensureUsersIsMutable();
          // Removes the entry and shifts later entries down; an out-of-range index throws.
          users_.remove(index);
          onChanged();
        } else {
          usersBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBUserInfo users = 1;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder getUsersBuilder(
          int index) {
        // Switches users to field-builder mode for the rest of this builder's life. The returned
        // builder edits the element in place.
        return getUsersFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .RCRTCPBUserInfo users = 1;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder getUsersOrBuilder(
          int index) {
        if (usersBuilder_ == null) {
          // In field-builder mode, this may return a live element builder instead of a built
          // message.
          return users_.get(index);  } else {
          return usersBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .RCRTCPBUserInfo users = 1;</code>
       */
      public List<? extends cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder>
           getUsersOrBuilderList() {
        if (usersBuilder_ != null) {
          // In builder mode the list can mix built messages and element builders.
          return usersBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(users_);
        }
      }
      /**
       * <code>repeated .RCRTCPBUserInfo users = 1;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder addUsersBuilder() {
        // Appends a new element that starts as a copy of RCRTCPBUserInfo's default instance and
        // returns its builder for editing; this also switches to field-builder mode.
        return getUsersFieldBuilder().addBuilder(
            cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.getDefaultInstance());
      }
      /**
       * <code>repeated .RCRTCPBUserInfo users = 1;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder addUsersBuilder(
          int index) {
        // Inserts the new default element builder at index, shifting later entries up.
        return getUsersFieldBuilder().addBuilder(
            index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.getDefaultInstance());
      }
      /**
       * <code>repeated .RCRTCPBUserInfo users = 1;</code>
       */
      public List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder>
           getUsersBuilderList() {
        // Forces field-builder mode and exposes the element builders.
        return getUsersFieldBuilder().getBuilderList();
      }
      private RepeatedFieldBuilder<
          cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder>
          getUsersFieldBuilder() {
        if (usersBuilder_ == null) {
          // Passes the current list and its ownership bit to the new field builder, together with
          // the parent that should hear about changes and whether this builder is clean.
          usersBuilder_ = new RepeatedFieldBuilder<
              cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder>(
                  users_,
                  ((bitField0_ & 0x00000001) == 0x00000001),
                  getParentForChildren(),
                  isClean());
          // Clears the plain list reference, so the field builder becomes the only holder of the
          // elements and the plain-list branches stop running.
          users_ = null;
        }
        return usersBuilder_;
      }

      /**
       * Starts empty and, like the message's field, holds either a String or a ByteString.
       */
      private Object token_ = "";
      /**
       * <pre>
       * 即连接参数的token
       * </pre>
       *
       * <code>optional string token = 2;</code>
       */
      public boolean hasToken() {
        // Uses builder bit 0x2; buildPartial moves it to bit 0x1 in the message.
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <pre>
       * 即连接参数的token
       * </pre>
       *
       * <code>optional string token = 2;</code>
       */
      public String getToken() {
        // Decodes stored bytes and keeps the resulting String without a UTF-8 validity check, so a
        // later getTokenBytes encodes that String again.
        Object ref = token_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          token_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <pre>
       * 即连接参数的token
       * </pre>
       *
       * <code>optional string token = 2;</code>
       */
      public ByteString
          getTokenBytes() {
        // Replaces a String with its UTF-8 bytes and caches them.
        Object ref = token_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8((String) ref);
          token_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <pre>
       * 即连接参数的token
       * </pre>
       *
       * <code>optional string token = 2;</code>
       */
      public Builder setToken(
          String value) {
        // Rejects null before marking the field present.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        token_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 即连接参数的token
       * </pre>
       *
       * <code>optional string token = 2;</code>
       */
      public Builder clearToken() {
        bitField0_ = (bitField0_ & ~0x00000002);
        // Resets to the default instance's token, which is the empty string, and clears the
        // presence bit.
        token_ = getDefaultInstance().getToken();
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 即连接参数的token
       * </pre>
       *
       * <code>optional string token = 2;</code>
       */
      public Builder setTokenBytes(
          ByteString value) {
        // Stores the bytes as given, with no UTF-8 check; getToken decodes them later.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        token_ = value;
        onChanged();
        return this;
      }

      /**
       * Starts as the empty string; presence is tracked separately in bit 0x4.
       */
      private Object sessionId_ = "";
      /**
       * <pre>
       * 即连接参数的session_id
       * </pre>
       *
       * <code>optional string sessionId = 3;</code>
       */
      public boolean hasSessionId() {
        // Uses builder bit 0x4; buildPartial maps it to message bit 0x2.
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <pre>
       * 即连接参数的session_id
       * </pre>
       *
       * <code>optional string sessionId = 3;</code>
       */
      public String getSessionId() {
        // Like the builder's getToken, this caches the decoded String without checking the bytes
        // first.
        Object ref = sessionId_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          sessionId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <pre>
       * 即连接参数的session_id
       * </pre>
       *
       * <code>optional string sessionId = 3;</code>
       */
      public ByteString
          getSessionIdBytes() {
        // Encodes a String once and keeps the bytes for later calls.
        Object ref = sessionId_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8((String) ref);
          sessionId_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <pre>
       * 即连接参数的session_id
       * </pre>
       *
       * <code>optional string sessionId = 3;</code>
       */
      public Builder setSessionId(
          String value) {
        // Null is rejected, and the presence bit is set only for a non-null value.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        sessionId_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 即连接参数的session_id
       * </pre>
       *
       * <code>optional string sessionId = 3;</code>
       */
      public Builder clearSessionId() {
        bitField0_ = (bitField0_ & ~0x00000004);
        // Falls back to the default instance's empty sessionId and clears bit 0x4.
        sessionId_ = getDefaultInstance().getSessionId();
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 即连接参数的session_id
       * </pre>
       *
       * <code>optional string sessionId = 3;</code>
       */
      public Builder setSessionIdBytes(
          ByteString value) {
        // Stores raw bytes unchecked; decoding waits until getSessionId is called.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        sessionId_ = value;
        onChanged();
        return this;
      }

      /**
       * Starts as the shared empty list, and is copied before the first change.
       */
      private List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV> roomInfo_ =
        Collections.emptyList();
      private void ensureRoomInfoIsMutable() {
        // Copy-on-write under bit 0x8: a shared or adopted list is copied before the first change.
        if (!((bitField0_ & 0x00000008) == 0x00000008)) {
          roomInfo_ = new ArrayList<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV>(roomInfo_);
          bitField0_ |= 0x00000008;
         }
      }

      /**
       * Null until getRoomInfoFieldBuilder runs; from then on it holds the entries and roomInfo_
       * is null.
       */
      private RepeatedFieldBuilder<
          cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder> roomInfoBuilder_;

      /**
       * <pre>
       * 会议房间附加信息
       * </pre>
       *
       * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
       */
      public List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV> getRoomInfoList() {
        if (roomInfoBuilder_ == null) {
          // Returned unmodifiable, so changes must go through the builder's setters.
          return Collections.unmodifiableList(roomInfo_);
        } else {
          return roomInfoBuilder_.getMessageList();
        }
      }
      /**
       * <pre>
       * 会议房间附加信息
       * </pre>
       *
       * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
       */
      public int getRoomInfoCount() {
        if (roomInfoBuilder_ == null) {
          // Counts whichever storage currently holds the entries.
          return roomInfo_.size();
        } else {
          return roomInfoBuilder_.getCount();
        }
      }
      /**
       * <pre>
       * 会议房间附加信息
       * </pre>
       *
       * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV getRoomInfo(int index) {
        if (roomInfoBuilder_ == null) {
          // Throws IndexOutOfBoundsException for an index outside the current entries.
          return roomInfo_.get(index);
        } else {
          return roomInfoBuilder_.getMessage(index);
        }
      }
      /**
       * <pre>
       * 会议房间附加信息
       * </pre>
       *
       * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
       */
      public Builder setRoomInfo(
          int index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV value) {
        if (roomInfoBuilder_ == null) {
          // Rejects null before taking ownership of the list, so the list is left untouched when
          // the call fails.
          if (value == null) {
            throw new NullPointerException();
          }
          ensureRoomInfoIsMutable();
          roomInfo_.set(index, value);
          onChanged();
        } else {
          roomInfoBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <pre>
       * 会议房间附加信息
       * </pre>
       *
       * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
       */
      public Builder setRoomInfo(
          int index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder builderForValue) {
        if (roomInfoBuilder_ == null) {
          ensureRoomInfoIsMutable();
          // Stores a built snapshot of builderForValue; later edits to that builder are not seen.
          roomInfo_.set(index, builderForValue.build());
          onChanged();
        } else {
          roomInfoBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <pre>
       * 会议房间附加信息
       * </pre>
       *
       * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
       */
      public Builder addRoomInfo(cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV value) {
        if (roomInfoBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureRoomInfoIsMutable();
          // Appends after ensuring the list is owned, so a list shared with a built message is
          // never modified.
          roomInfo_.add(value);
          onChanged();
        } else {
          roomInfoBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <pre>
       * 会议房间附加信息
       * </pre>
       *
       * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
       */
      public Builder addRoomInfo(
          int index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV value) {
        if (roomInfoBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureRoomInfoIsMutable();
          // Inserts at index; an index equal to the count appends, and any larger index throws.
          roomInfo_.add(index, value);
          onChanged();
        } else {
          roomInfoBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <pre>
       * 会议房间附加信息
       * </pre>
       *
       * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
       */
      public Builder addRoomInfo(
          cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder builderForValue) {
        if (roomInfoBuilder_ == null) {
          ensureRoomInfoIsMutable();
          // Builds the nested value once and appends that snapshot.
          roomInfo_.add(builderForValue.build());
          onChanged();
        } else {
          roomInfoBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <pre>
       * 会议房间附加信息
       * </pre>
       *
       * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
       */
      public Builder addRoomInfo(
          int index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder builderForValue) {
        if (roomInfoBuilder_ == null) {
          ensureRoomInfoIsMutable();
          // Builds the nested value and inserts it at index, shifting later entries up.
          roomInfo_.add(index, builderForValue.build());
          onChanged();
        } else {
          roomInfoBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <pre>
       * 会议房间附加信息
       * </pre>
       *
       * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
       */
      public Builder addAllRoomInfo(
          Iterable<? extends cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV> values) {
        if (roomInfoBuilder_ == null) {
          ensureRoomInfoIsMutable();
          // Adds every value in iteration order to the owned list.
          super.addAll(values, roomInfo_);
          onChanged();
        } else {
          roomInfoBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <pre>
       * 会议房间附加信息
       * </pre>
       *
       * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
       */
      public Builder clearRoomInfo() {
        if (roomInfoBuilder_ == null) {
          // Goes back to the shared empty list and releases ownership.
          roomInfo_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000008);
          onChanged();
        } else {
          roomInfoBuilder_.clear();
        }
        return this;
      }
      /**
       * <pre>
       * 会议房间附加信息
       * </pre>
       *
       * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
       */
      public Builder removeRoomInfo(int index) {
        if (roomInfoBuilder_ == null) {
          ensureRoomInfoIsMutable();
          // Removes one entry and shifts the rest down.
          roomInfo_.remove(index);
          onChanged();
        } else {
          roomInfoBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <pre>
       * 会议房间附加信息
       * </pre>
       *
       * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder getRoomInfoBuilder(
          int index) {
        // Permanently switches roomInfo to field-builder mode and returns a builder that edits the
        // entry in place.
        return getRoomInfoFieldBuilder().getBuilder(index);
      }
      /**
       * <pre>
       * 会议房间附加信息
       * </pre>
       *
       * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder getRoomInfoOrBuilder(
          int index) {
        if (roomInfoBuilder_ == null) {
          // May return a live element builder once field-builder mode is on.
          return roomInfo_.get(index);  } else {
          return roomInfoBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <pre>
       * 会议房间附加信息
       * </pre>
       *
       * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
       */
      public List<? extends cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder>
           getRoomInfoOrBuilderList() {
        if (roomInfoBuilder_ != null) {
          // In field-builder mode, returns the field builder's own view, which may hold element
          // builders instead of built messages.
          return roomInfoBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(roomInfo_);
        }
      }
      /**
       * <pre>
       * 会议房间附加信息
       * </pre>
       *
       * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder addRoomInfoBuilder() {
        // Appends a default RCRTCPBKV and returns its builder for editing.
        return getRoomInfoFieldBuilder().addBuilder(
            cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.getDefaultInstance());
      }
      /**
       * <pre>
       * 会议房间附加信息
       * </pre>
       *
       * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder addRoomInfoBuilder(
          int index) {
        // Inserts a default RCRTCPBKV builder at index and returns it.
        return getRoomInfoFieldBuilder().addBuilder(
            index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.getDefaultInstance());
      }
      /**
       * <pre>
       * 会议房间附加信息
       * </pre>
       *
       * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
       */
      public List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder>
           getRoomInfoBuilderList() {
        // Turns on field-builder mode and returns the element builders.
        return getRoomInfoFieldBuilder().getBuilderList();
      }
      private RepeatedFieldBuilder<
          cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder>
          getRoomInfoFieldBuilder() {
        if (roomInfoBuilder_ == null) {
          // Moves the list, its ownership flag, the parent for change notifications and the clean
          // state into a new field builder.
          roomInfoBuilder_ = new RepeatedFieldBuilder<
              cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder>(
                  roomInfo_,
                  ((bitField0_ & 0x00000008) == 0x00000008),
                  getParentForChildren(),
                  isClean());
          // From here on, every roomInfo accessor uses roomInfoBuilder_ only.
          roomInfo_ = null;
        }
        return roomInfoBuilder_;
      }
    }

    static {
      // Creates the empty default response and gives it empty lists and strings, so its getters
      // never return null.
      defaultInstance = new RCRTCPBUserListDataResponse(true);
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:RCRTCPBUserListDataResponse)
  }

  /**
   * Shared read interface of the response and its Builder, so reading code can take either one.
   */
  public interface RCRTCPBUserListDataResponseOrBuilder extends
      MessageOrBuilder {

    /**
     * <code>repeated .RCRTCPBUserInfo users = 1;</code>
     */
    List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo> 
        getUsersList();
    /**
     * <code>repeated .RCRTCPBUserInfo users = 1;</code>
     */
    cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo getUsers(int index);
    /**
     * <code>repeated .RCRTCPBUserInfo users = 1;</code>
     */
    int getUsersCount();
    /**
     * <code>repeated .RCRTCPBUserInfo users = 1;</code>
     */
    List<? extends cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder>
        getUsersOrBuilderList();
    /**
     * <code>repeated .RCRTCPBUserInfo users = 1;</code>
     */
    cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder getUsersOrBuilder(
        int index);

    /**
     * <pre>
     * 即连接参数的token
     * </pre>
     *
     * <code>optional string token = 2;</code>
     */
    boolean hasToken();
    /**
     * <pre>
     * 即连接参数的token
     * </pre>
     *
     * <code>optional string token = 2;</code>
     */
    String getToken();
    /**
     * <pre>
     * 即连接参数的token
     * </pre>
     *
     * <code>optional string token = 2;</code>
     */
    ByteString
        getTokenBytes();

    /**
     * <pre>
     * 即连接参数的session_id
     * </pre>
     *
     * <code>optional string sessionId = 3;</code>
     */
    boolean hasSessionId();
    /**
     * <pre>
     * 即连接参数的session_id
     * </pre>
     *
     * <code>optional string sessionId = 3;</code>
     */
    String getSessionId();
    /**
     * <pre>
     * 即连接参数的session_id
     * </pre>
     *
     * <code>optional string sessionId = 3;</code>
     */
    ByteString
        getSessionIdBytes();

    /**
     * <pre>
     * 会议房间附加信息
     * </pre>
     *
     * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
     */
    List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV> 
        getRoomInfoList();
    /**
     * <pre>
     * 会议房间附加信息
     * </pre>
     *
     * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
     */
    cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV getRoomInfo(int index);
    /**
     * <pre>
     * 会议房间附加信息
     * </pre>
     *
     * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
     */
    int getRoomInfoCount();
    /**
     * <pre>
     * 会议房间附加信息
     * </pre>
     *
     * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
     */
    List<? extends cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder>
        getRoomInfoOrBuilderList();
    /**
     * <pre>
     * 会议房间附加信息
     * </pre>
     *
     * <code>repeated .RCRTCPBKV roomInfo = 4;</code>
     */
    cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder getRoomInfoOrBuilder(
        int index);
  }

  /**
   * These four descriptor fields stay null until the assigner in the static block below fills them
   * in.
   */
  private static Descriptors.Descriptor
    internal_static_RCRTCPBUserListDataRequest_descriptor;
  private static 
    GeneratedMessage.FieldAccessorTable internal_static_RCRTCPBUserListDataRequest_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_RCRTCPBUserListDataResponse_descriptor;
  private static 
    GeneratedMessage.FieldAccessorTable internal_static_RCRTCPBUserListDataResponse_fieldAccessorTable;

  /**
   * Returns the file descriptor that the assigner stores once the static block has run.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor
      descriptor;
  static {
    // Holds the file's serialized descriptor as concatenated string literals. The field numbers
    // and wire types that the parsers and writers above use have to agree with it, so the two
    // change together.
    String[] descriptorData = {
      "\n\032rc_rtc_pb_ulist_data.proto\032\031rc_rtc_pb" +
      "_join_room.proto\";\n\032RCRTCPBUserListData" +
      "Request\022\r\n\005order\030\001 \002(\005\022\016\n\006unused\030\002 \001(\005\"" +
      "~\n\033RCRTCPBUserListDataResponse\022\037\n\005users\030" +
      "\001 \003(\0132\020.RCRTCPBUserInfo\022\r\n\005token\030\002 \001(\t\022\021" +
      "\n\tsessionId\030\003 \001(\t\022\034\n\010roomInfo\030\004 \003(\0132\n.RC" +
      "RTCPBKV"
    };
    // Called once the file descriptor has been built. It stores the root descriptor, then takes
    // message type 0 as the request and type 1 as the response. Each gets a FieldAccessorTable
    // whose camel-case names must match the has, get and set method names above.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(
            Descriptors.FileDescriptor root) {
          descriptor = root;
          internal_static_RCRTCPBUserListDataRequest_descriptor =
            getDescriptor().getMessageTypes().get(0);
          internal_static_RCRTCPBUserListDataRequest_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_RCRTCPBUserListDataRequest_descriptor,
              new String[] { "Order", "Unused", });
          internal_static_RCRTCPBUserListDataResponse_descriptor =
            getDescriptor().getMessageTypes().get(1);
          internal_static_RCRTCPBUserListDataResponse_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_RCRTCPBUserListDataResponse_descriptor,
              new String[] { "Users", "Token", "SessionId", "RoomInfo", });
          // Returns null because this file declares no extensions to register.
          return null;
        }
      };
    // Parses descriptorData and resolves it against RcRtcPbJoinRoom's descriptor, which supplies
    // RCRTCPBUserInfo and RCRTCPBKV, and then calls the assigner.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.getDescriptor(),
        }, assigner);
  }

  // @@protoc_insertion_point(outer_class_scope)
}
