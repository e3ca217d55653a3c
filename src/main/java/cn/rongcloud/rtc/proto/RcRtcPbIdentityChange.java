/*
 * Holds the request and response messages for an identity change, plus the IdentityChangeType enum
 * that gives the direction of the change, together with the descriptor state their reflection
 * needs. Each message class reads itself from a CodedInputStream one tag at a time in a private
 * constructor. It records which optional fields arrived in a bit mask, and it writes back only
 * those fields plus any unknown fields it kept from the input. Builders keep mutable state with
 * their own bit layout and turn it into immutable messages through buildPartial, which copies
 * values and remaps presence bits. A static block at the end parses a serialized file descriptor
 * against three dependency descriptors; the enum descriptor, both message descriptors and the
 * reflection accessor tables all read from it.
 */
package cn.rongcloud.rtc.proto;

/**
 * Only a holder for the enum, the two message types, their read interfaces and the shared
 * descriptor fields; the private constructor stops anyone from creating an instance.
 */
public final class RcRtcPbIdentityChange {
  private RcRtcPbIdentityChange() {}
  /**
   * The body is empty because nothing declared here is an extension, so the registry passed in is
   * left untouched; the method exists so callers can register every file the same way.
   */
  public static void registerAllExtensions(
      cn.rongcloud.rtc.protobuf.ExtensionRegistry registry) {
  }
  /**
   * Protobuf enum {@code IdentityChangeType}
   */
  public enum IdentityChangeType
      implements cn.rongcloud.rtc.protobuf.ProtocolMessageEnum {
    /**
     * <code>AnchorToViewer = 1;</code>
     */
    AnchorToViewer(0, 1),
    /**
     * <code>ViewerToAnchor = 2;</code>
     */
    ViewerToAnchor(1, 2),
    /**
     * Each constant passes (index, number): index is its position in the descriptor's value list
     * and number is the value sent on the wire. AnchorToViewer is index 0 but number 1, and
     * ViewerToAnchor is index 1 but number 2, so the two must be kept apart when constants are
     * added or reordered.
     */
    ;

    /**
     * <code>AnchorToViewer = 1;</code>
     */
    public static final int AnchorToViewer_VALUE = 1;
    /**
     * <code>ViewerToAnchor = 2;</code>
     */
    public static final int ViewerToAnchor_VALUE = 2;


    /**
     * Returns the wire number, not the ordinal. writeTo and getSerializedSize in the request use
     * it, so a request holding ViewerToAnchor writes the varint 2 under field 5.
     */
    public final int getNumber() {
      return value;
    }

    /**
     * Maps a wire number back to a constant. Any number outside 1 and 2, for example 0 or 3,
     * yields null rather than an exception; the request parser relies on that null to move the raw
     * value into the unknown fields instead of failing.
     */
    public static IdentityChangeType valueOf(int value) {
      switch (value) {
        case 1: return AnchorToViewer;
        case 2: return ViewerToAnchor;
        default: return null;
      }
    }

    /**
     * Exposes number lookup to the protobuf runtime, which calls findValueByNumber when it needs a
     * constant for a raw number it has read.
     */
    public static cn.rongcloud.rtc.protobuf.Internal.EnumLiteMap<IdentityChangeType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * A single shared lookup object; it keeps no table of its own and defers to valueOf(int), so
     * both paths treat unknown numbers the same way and return null.
     */
    private static cn.rongcloud.rtc.protobuf.Internal.EnumLiteMap<IdentityChangeType>
        internalValueMap =
          new cn.rongcloud.rtc.protobuf.Internal.EnumLiteMap<IdentityChangeType>() {
            public IdentityChangeType findValueByNumber(int number) {
              return IdentityChangeType.valueOf(number);
            }
          };

    /**
     * Uses index, not number, to pick from the descriptor's value list, so ViewerToAnchor with
     * index 1 gets the second entry. Going by number would be off by one, because the wire numbers
     * start at 1.
     */
    public final cn.rongcloud.rtc.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    /**
     * Instance form of getDescriptor, needed by the ProtocolMessageEnum interface so reflective
     * code can reach the type from any constant.
     */
    public final cn.rongcloud.rtc.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * The enum is the first and only enum type in the file descriptor, hence get(0). This reads
     * the outer descriptor field, so it works only after the outer static block has built that
     * descriptor.
     */
    public static final cn.rongcloud.rtc.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      return cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached once because values() returns a fresh array on every call; valueOf(descriptor)
     * indexes into this copy instead.
     */
    private static final IdentityChangeType[] VALUES = values();

    /**
     * Turns a reflective value descriptor back into a constant by position; it relies on the
     * declaration order of the constants matching the order of the values in the descriptor.
     */
    public static IdentityChangeType valueOf(
        cn.rongcloud.rtc.protobuf.Descriptors.EnumValueDescriptor desc) {
      // Compares descriptors by identity, so a descriptor from any other enum, even one with a
      // value at the same index, is rejected before it can index VALUES.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      return VALUES[desc.getIndex()];
    }

    /**
     * Position in the descriptor's value list, used by getValueDescriptor and by
     * valueOf(descriptor).
     */
    private final int index;
    /**
     * Wire number returned by getNumber; it is set only in the constructor and never changes.
     */
    private final int value;

    /**
     * Enum constructors are implicitly private; every constant supplies both values explicitly, so
     * there is no default mapping between index and number.
     */
    private IdentityChangeType(int index, int value) {
      this.index = index;
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:IdentityChangeType)
  }

  /**
   * Read-only view shared by the request message and its Builder, so code that only reads fields
   * can accept either one. For each optional field, hasX reports presence and getX returns the
   * field's default while hasX is false. For the nested field there is also an OrBuilder getter,
   * which may return a live builder view.
   */
  public interface RCRTCPBIdentityChangeRequestOrBuilder
      extends cn.rongcloud.rtc.protobuf.MessageOrBuilder {

    /**
     * <code>optional .RCRTCPBRoomType RoomType = 1;</code>
     */
    boolean hasRoomType();
    /**
     * <code>optional .RCRTCPBRoomType RoomType = 1;</code>
     */
    cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBRoomType getRoomType();

    /**
     * <code>optional .RCRTCPBBroadcastType BroadcastType = 2;</code>
     */
    boolean hasBroadcastType();
    /**
     * <code>optional .RCRTCPBBroadcastType BroadcastType = 2;</code>
     */
    cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBBroadcastType getBroadcastType();

    /**
     * <code>optional .RCRTCPBKV extraInnerData = 3;</code>
     */
    boolean hasExtraInnerData();
    /**
     * <code>optional .RCRTCPBKV extraInnerData = 3;</code>
     */
    cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV getExtraInnerData();
    /**
     * <code>optional .RCRTCPBKV extraInnerData = 3;</code>
     */
    cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder getExtraInnerDataOrBuilder();

    /**
     * <pre>
     *是否需要系统聊天室 true 需要
     * </pre>
     *
     * <code>optional bool needSysChatroom = 4;</code>
     */
    boolean hasNeedSysChatroom();
    /**
     * <pre>
     *是否需要系统聊天室 true 需要
     * </pre>
     *
     * <code>optional bool needSysChatroom = 4;</code>
     */
    boolean getNeedSysChatroom();

    /**
     * <code>optional .IdentityChangeType identitychangeType = 5;</code>
     */
    boolean hasIdentitychangeType();
    /**
     * <code>optional .IdentityChangeType identitychangeType = 5;</code>
     */
    cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.IdentityChangeType getIdentitychangeType();

    /**
     * <pre>
     * 是否支持IC 接收功能
     * true 支持 false 不支持 默认 false
     * </pre>
     *
     * <code>optional bool supportNtf = 9;</code>
     */
    boolean hasSupportNtf();
    /**
     * <pre>
     * 是否支持IC 接收功能
     * true 支持 false 不支持 默认 false
     * </pre>
     *
     * <code>optional bool supportNtf = 9;</code>
     */
    boolean getSupportNtf();
  }
  /**
   * Protobuf type {@code RCRTCPBIdentityChangeRequest}
   */
  public static final class RCRTCPBIdentityChangeRequest extends
      cn.rongcloud.rtc.protobuf.GeneratedMessage
      implements RCRTCPBIdentityChangeRequestOrBuilder {
    // Use RCRTCPBIdentityChangeRequest.newBuilder() to construct.
    private RCRTCPBIdentityChangeRequest(cn.rongcloud.rtc.protobuf.GeneratedMessage.Builder<?> builder) {
      // Used only by Builder.buildPartial. It takes the builder's unknown fields as they stand,
      // and buildPartial then assigns every field value and the presence bits directly on the new
      // object.
      super(builder);
      // Unknown fields from the builder travel into the message, so data that was parsed but not
      // recognised survives a trip through toBuilder and build.
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * The parameter exists only to tell this constructor apart from the others; it builds the
     * shared default instance with empty unknown fields, and the static block then calls
     * initFields to give each field its default.
     */
    private RCRTCPBIdentityChangeRequest(boolean noInit) {
      // Starts with the shared empty unknown field set, so the default instance writes nothing
      // beyond what its bits allow, and its bits are all clear.
      this.unknownFields = cn.rongcloud.rtc.protobuf.UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Set once in the static block at the end of this class; mergeFrom compares against it by
     * identity to skip merging an empty message.
     */
    private static final RCRTCPBIdentityChangeRequest defaultInstance;
    public static RCRTCPBIdentityChangeRequest getDefaultInstance() {
      return defaultInstance;
    }

    /**
     * Instance form of getDefaultInstance, needed by the runtime's Message interface for
     * reflective creation of new builders.
     */
    public RCRTCPBIdentityChangeRequest getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Holds tags that this version does not recognise, and also enum values outside
     * IdentityChangeType or the room and broadcast enums, so writeTo can emit them unchanged.
     */
    private final cn.rongcloud.rtc.protobuf.UnknownFieldSet unknownFields;
    @java.lang.Override
    public final cn.rongcloud.rtc.protobuf.UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Parses one request from the stream. initFields runs first, then tags are read until end of
     * input or an end-group tag. Known tags fill fields and set their bits, and everything else
     * goes into a local unknown field builder. Errors carry the partly filled object out through
     * setUnfinishedMessage.
     */
    private RCRTCPBIdentityChangeRequest(
        cn.rongcloud.rtc.protobuf.CodedInputStream input,
        cn.rongcloud.rtc.protobuf.ExtensionRegistryLite extensionRegistry)
        throws cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException {
      // Defaults have to be in place before reading, because fields absent from the input are
      // never assigned below; without this, getRoomType on a request without field 1 would return
      // null instead of MANY_PERSON.
      initFields();
      // Built into a local first and assigned to the final field only in the finally block, so the
      // field is set exactly once on every path.
      cn.rongcloud.rtc.protobuf.UnknownFieldSet.Builder unknownFields =
          cn.rongcloud.rtc.protobuf.UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at end of input, and that is how the case 0 below ends the loop.
          int tag = input.readTag();
          // Each tag is the field number shifted left by three bits plus the wire type: 8 is field
          // 1 varint, 16 is field 2 varint, 26 is field 3 length-delimited (3 shifted gives 24,
          // plus 2), 32 is field 4, 40 is field 5, and 72 is field 9 varint.
          switch (tag) {
            case 0:
              done = true;
              break;
            // Java matches the case labels whatever their order, so placing default here does not
            // shadow the later cases. parseUnknownField stores the tag and its payload and returns
            // false only on an end-group tag, which stops the loop.
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Field 1 as a varint enum; a repeated occurrence simply overwrites the earlier value,
            // so the last one on the wire wins.
            case 8: {
              int rawValue = input.readEnum();
              cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBRoomType value = cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBRoomType.valueOf(rawValue);
              // A number with no matching constant is kept as an unknown varint under field 1 and
              // the presence bit stays clear, so hasRoomType is false while writeTo still re-emits
              // the raw number.
              if (value == null) {
                unknownFields.mergeVarintField(1, rawValue);
              } else {
                bitField0_ |= 0x00000001;
                roomType_ = value;
              }
              break;
            }
            // Field 2 follows the same rule as field 1: a known number sets bit 0x02, and an
            // unknown number becomes an unknown varint under field 2.
            case 16: {
              int rawValue = input.readEnum();
              cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBBroadcastType value = cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBBroadcastType.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(2, rawValue);
              } else {
                bitField0_ |= 0x00000002;
                broadcastType_ = value;
              }
              break;
            }
            // Field 3 is a length-delimited nested message. If it appears more than once, the new
            // occurrence is merged into the earlier one rather than replacing it, which is the
            // protobuf rule for singular message fields.
            case 26: {
              cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder subBuilder = null;
              // Bit 0x04 tells whether an earlier occurrence was already read; only then is a
              // builder seeded with the earlier value so the merge can happen.
              if (((bitField0_ & 0x00000004) == 0x00000004)) {
                subBuilder = extraInnerData_.toBuilder();
              }
              // The nested parse uses the same extension registry, and any malformed bytes inside
              // it throw out of this constructor as well.
              extraInnerData_ = input.readMessage(cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(extraInnerData_);
                // buildPartial skips the initialization check here, so a nested value that is not
                // fully initialized is kept, and isInitialized reports it later.
                extraInnerData_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000004;
              break;
            }
            // Booleans are read as varints; any non-zero varint reads as true.
            case 32: {
              bitField0_ |= 0x00000008;
              needSysChatroom_ = input.readBool();
              break;
            }
            // Same handling as fields 1 and 2. For example, raw value 3 has no constant, so it is
            // kept under field 5 in the unknown fields and hasIdentitychangeType stays false.
            case 40: {
              int rawValue = input.readEnum();
              cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.IdentityChangeType value = cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.IdentityChangeType.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(5, rawValue);
              } else {
                bitField0_ |= 0x00000010;
                identitychangeType_ = value;
              }
              break;
            }
            // Field 9 jumps straight after field 5, so tags for fields 6 to 8 have no case and go
            // to the unknown fields like any other unrecognised tag.
            case 72: {
              bitField0_ |= 0x00000020;
              supportNtf_ = input.readBool();
              break;
            }
          }
        }
      } catch (cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException e) {
        // Attaches the partly filled message to the exception, so
        // Builder.mergeFrom(CodedInputStream) can merge whatever was read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Any other I/O failure is rewrapped as the protobuf exception type with the partial
        // message attached, so callers of parsePartialFrom handle a single exception type.
        throw new cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // This runs on success and on failure alike, so even an unfinished message carries the
        // unknown fields gathered so far.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    /**
     * Reads the field that the outer static block fills in; it is the first message type of the
     * file descriptor.
     */
    public static final cn.rongcloud.rtc.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.internal_static_RCRTCPBIdentityChangeRequest_descriptor;
    }

    /**
     * Reflection support. ensureFieldAccessorsInitialized binds the camel-case names listed in the
     * outer static block to the has, get and set methods of this class and its Builder the first
     * time it is needed.
     */
    protected cn.rongcloud.rtc.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.internal_static_RCRTCPBIdentityChangeRequest_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest.class, cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest.Builder.class);
    }

    /**
     * The single parsing entry point; every static parseFrom and parseDelimitedFrom below
     * delegates to it. parsePartialFrom does not check initialization, while the runtime parser's
     * parseFrom methods do.
     */
    public static cn.rongcloud.rtc.protobuf.Parser<RCRTCPBIdentityChangeRequest> PARSER =
        new cn.rongcloud.rtc.protobuf.AbstractParser<RCRTCPBIdentityChangeRequest>() {
      public RCRTCPBIdentityChangeRequest parsePartialFrom(
          cn.rongcloud.rtc.protobuf.CodedInputStream input,
          cn.rongcloud.rtc.protobuf.ExtensionRegistryLite extensionRegistry)
          throws cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException {
        return new RCRTCPBIdentityChangeRequest(input, extensionRegistry);
      }
    };

    /**
     * Lets generic code get a parser from any instance without knowing the concrete type.
     */
    @java.lang.Override
    public cn.rongcloud.rtc.protobuf.Parser<RCRTCPBIdentityChangeRequest> getParserForType() {
      return PARSER;
    }

    /**
     * Presence bits of the built message: 0x01 RoomType, 0x02 BroadcastType, 0x04 extraInnerData,
     * 0x08 needSysChatroom, 0x10 identitychangeType, 0x20 supportNtf. Builder.buildPartial copies
     * them one to one, because the request builder uses the same layout.
     */
    private int bitField0_;
    /**
     * Field numbers are exposed as constants for code that works with raw tags or reflection; they
     * must match the tag cases in the parse constructor.
     */
    public static final int ROOMTYPE_FIELD_NUMBER = 1;
    private cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBRoomType roomType_;
    /**
     * <code>optional .RCRTCPBRoomType RoomType = 1;</code>
     */
    public boolean hasRoomType() {
      // Presence comes only from the bit, not from the value, so a request that explicitly carries
      // MANY_PERSON reports true while one that omits the field reports false, even though both
      // getters return MANY_PERSON.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>optional .RCRTCPBRoomType RoomType = 1;</code>
     */
    public cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBRoomType getRoomType() {
      // Never null: either the parsed constant or the MANY_PERSON default set by initFields.
      return roomType_;
    }

    public static final int BROADCASTTYPE_FIELD_NUMBER = 2;
    private cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBBroadcastType broadcastType_;
    /**
     * <code>optional .RCRTCPBBroadcastType BroadcastType = 2;</code>
     */
    public boolean hasBroadcastType() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional .RCRTCPBBroadcastType BroadcastType = 2;</code>
     */
    public cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBBroadcastType getBroadcastType() {
      // Returns VIDEO when the field was absent or held an unknown number.
      return broadcastType_;
    }

    public static final int EXTRAINNERDATA_FIELD_NUMBER = 3;
    private cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV extraInnerData_;
    /**
     * <code>optional .RCRTCPBKV extraInnerData = 3;</code>
     */
    public boolean hasExtraInnerData() {
      // Bit 0x04 is set even when the nested message read from the wire was empty, so presence
      // here differs from comparing against the default instance.
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>optional .RCRTCPBKV extraInnerData = 3;</code>
     */
    public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV getExtraInnerData() {
      // Returns the default instance of the nested type when absent, never null.
      return extraInnerData_;
    }
    /**
     * <code>optional .RCRTCPBKV extraInnerData = 3;</code>
     */
    public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder getExtraInnerDataOrBuilder() {
      // A built message cannot change, so the read-only view is the same object as
      // getExtraInnerData.
      return extraInnerData_;
    }

    public static final int NEEDSYSCHATROOM_FIELD_NUMBER = 4;
    private boolean needSysChatroom_;
    /**
     * <pre>
     *是否需要系统聊天室 true 需要
     * </pre>
     *
     * <code>optional bool needSysChatroom = 4;</code>
     */
    public boolean hasNeedSysChatroom() {
      // Distinguishes an explicit false on the wire from an absent field; both read false from the
      // getter.
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <pre>
     *是否需要系统聊天室 true 需要
     * </pre>
     *
     * <code>optional bool needSysChatroom = 4;</code>
     */
    public boolean getNeedSysChatroom() {
      // False unless field 4 arrived with a non-zero value.
      return needSysChatroom_;
    }

    public static final int IDENTITYCHANGETYPE_FIELD_NUMBER = 5;
    private cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.IdentityChangeType identitychangeType_;
    /**
     * <code>optional .IdentityChangeType identitychangeType = 5;</code>
     */
    public boolean hasIdentitychangeType() {
      // Stays false when the wire carried a number with no matching constant, because that value
      // went to the unknown fields.
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>optional .IdentityChangeType identitychangeType = 5;</code>
     */
    public cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.IdentityChangeType getIdentitychangeType() {
      // Returns AnchorToViewer when the field is absent, so callers that need to tell the two
      // cases apart must check hasIdentitychangeType first.
      return identitychangeType_;
    }

    public static final int SUPPORTNTF_FIELD_NUMBER = 9;
    private boolean supportNtf_;
    /**
     * <pre>
     * 是否支持IC 接收功能
     * true 支持 false 不支持 默认 false
     * </pre>
     *
     * <code>optional bool supportNtf = 9;</code>
     */
    public boolean hasSupportNtf() {
      // Tracks field 9 through bit 0x20; the gap in field numbers does not affect the bit layout.
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <pre>
     * 是否支持IC 接收功能
     * true 支持 false 不支持 默认 false
     * </pre>
     *
     * <code>optional bool supportNtf = 9;</code>
     */
    public boolean getSupportNtf() {
      // False both when the field is absent and when it was sent as false.
      return supportNtf_;
    }

    /**
     * Gives every field its default: the first listed constant of each enum, the nested default
     * instance, and false for the booleans. Both the parse constructor and the default instance
     * depend on it.
     */
    private void initFields() {
      roomType_ = cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBRoomType.MANY_PERSON;
      broadcastType_ = cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBBroadcastType.VIDEO;
      extraInnerData_ = cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.getDefaultInstance();
      needSysChatroom_ = false;
      identitychangeType_ = cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.IdentityChangeType.AnchorToViewer;
      supportNtf_ = false;
    }
    /**
     * Cache of isInitialized: -1 means not yet computed, 0 means false, 1 means true. Caching is
     * valid because a built message does not change.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      // Returns the cached answer once one exists; the first call walks into the nested message.
      if (isInitialized != -1) return isInitialized == 1;

      // The only way a request can be uninitialized is through its nested field; when field 3 is
      // absent it is not checked at all.
      if (hasExtraInnerData()) {
        if (!getExtraInnerData().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes the present fields in field-number order, then the unknown fields.
     */
    public void writeTo(cn.rongcloud.rtc.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // The result is discarded; the call only fills the size caches of this message and of the
      // nested message, so the length prefix that writeMessage needs is not computed twice.
      getSerializedSize();
      // Fields are written only when their bit is set, so a request whose fields all hold defaults
      // but have no bits set serialises to nothing except its unknown fields.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeEnum(1, roomType_.getNumber());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeEnum(2, broadcastType_.getNumber());
      }
      // The nested message is written with a length prefix taken from its own cached size.
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeMessage(3, extraInnerData_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeBool(4, needSysChatroom_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeEnum(5, identitychangeType_.getNumber());
      }
      // Field 9 is written after field 5; with fields 6 to 8 unknown here, any that were parsed
      // are re-emitted later from the unknown fields, after field 9.
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeBool(9, supportNtf_);
      }
      // Re-emits unrecognised tags and out-of-range enum values, so a request passed through this
      // code keeps data that it cannot interpret.
      getUnknownFields().writeTo(output);
    }

    /**
     * -1 means not yet computed; 0 is a valid cached size for an empty request.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // Adds tag plus payload for each present field. For example, RoomType with number 1 and
      // supportNtf true give 2 + 2 = 4 bytes, since tags 8 and 72 each fit in one byte and each
      // value needs one byte.
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += cn.rongcloud.rtc.protobuf.CodedOutputStream
          .computeEnumSize(1, roomType_.getNumber());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += cn.rongcloud.rtc.protobuf.CodedOutputStream
          .computeEnumSize(2, broadcastType_.getNumber());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += cn.rongcloud.rtc.protobuf.CodedOutputStream
          .computeMessageSize(3, extraInnerData_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += cn.rongcloud.rtc.protobuf.CodedOutputStream
          .computeBoolSize(4, needSysChatroom_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += cn.rongcloud.rtc.protobuf.CodedOutputStream
          .computeEnumSize(5, identitychangeType_.getNumber());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += cn.rongcloud.rtc.protobuf.CodedOutputStream
          .computeBoolSize(9, supportNtf_);
      }
      // Unknown fields count too, so the cached size matches exactly what writeTo emits.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Java serialization does not use the fields of this class; writeReplace hands the stream the
     * superclass's replacement object instead.
     */
    private static final long serialVersionUID = 0L;
    @java.lang.Override
    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Every parseFrom overload delegates to PARSER and differs only in the input source and
     * whether an extension registry is passed.
     */
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest parseFrom(
        cn.rongcloud.rtc.protobuf.ByteString data)
        throws cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest parseFrom(
        cn.rongcloud.rtc.protobuf.ByteString data,
        cn.rongcloud.rtc.protobuf.ExtensionRegistryLite extensionRegistry)
        throws cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest parseFrom(byte[] data)
        throws cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest parseFrom(
        byte[] data,
        cn.rongcloud.rtc.protobuf.ExtensionRegistryLite extensionRegistry)
        throws cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Reads the stream to its end as one message; use parseDelimitedFrom when several messages
     * share a stream.
     */
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest parseFrom(
        java.io.InputStream input,
        cn.rongcloud.rtc.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then exactly that many bytes, so consecutive
     * delimited messages can be read one after another from the same stream.
     */
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest parseDelimitedFrom(
        java.io.InputStream input,
        cn.rongcloud.rtc.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    /**
     * Works on an already positioned CodedInputStream and reads until its end or an end-group tag.
     */
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest parseFrom(
        cn.rongcloud.rtc.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest parseFrom(
        cn.rongcloud.rtc.protobuf.CodedInputStream input,
        cn.rongcloud.rtc.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * A fresh builder starts with every field at its default and every bit clear.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies only fields whose bits are set in the prototype, plus its unknown fields; passing the
     * default instance returns an empty builder.
     */
    public static Builder newBuilder(cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * The new builder is independent: later changes to it never reach this immutable message.
     */
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Used by the runtime when this message is nested in another builder; the parent is told of
     * changes through onChanged.
     */
    @java.lang.Override
    protected Builder newBuilderForType(
        cn.rongcloud.rtc.protobuf.GeneratedMessage.BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code RCRTCPBIdentityChangeRequest}
     */
    public static final class Builder extends
        cn.rongcloud.rtc.protobuf.GeneratedMessage.Builder<Builder>
       implements cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequestOrBuilder {
      /**
       * The same descriptor as the message's, reachable from the builder class without an
       * instance.
       */
      public static final cn.rongcloud.rtc.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.internal_static_RCRTCPBIdentityChangeRequest_descriptor;
      }

      /**
       * Shares the accessor table with the message class; the table binds both classes on first
       * use.
       */
      protected cn.rongcloud.rtc.protobuf.GeneratedMessage.FieldAccessorTable
          internalGetFieldAccessorTable() {
        return cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.internal_static_RCRTCPBIdentityChangeRequest_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest.class, cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest.Builder.class);
      }

      // Construct using cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest.newBuilder()
      private Builder() {
        // A normal builder starts without a nested field builder; one is created on demand in
        // getExtraInnerDataFieldBuilder.
        maybeForceBuilderInitialization();
      }

      /**
       * Constructor for builders nested inside another builder; the parent is stored by the
       * superclass and notified on each change.
       */
      private Builder(
          cn.rongcloud.rtc.protobuf.GeneratedMessage.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * When the runtime's alwaysUseFieldBuilders flag is set, the nested field builder is created
       * at once, so every access to extraInnerData goes through it from the start.
       */
      private void maybeForceBuilderInitialization() {
        if (cn.rongcloud.rtc.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
          getExtraInnerDataFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Returns each field to the same default used by initFields and clears every bit. The nested
       * field is reset through its field builder when one exists, because extraInnerData_ is null
       * in that mode.
       */
      public Builder clear() {
        super.clear();
        roomType_ = cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBRoomType.MANY_PERSON;
        bitField0_ = (bitField0_ & ~0x00000001);
        broadcastType_ = cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBBroadcastType.VIDEO;
        bitField0_ = (bitField0_ & ~0x00000002);
        // In field builder mode extraInnerData_ is null, so only the field builder can be reset
        // here.
        if (extraInnerDataBuilder_ == null) {
          extraInnerData_ = cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.getDefaultInstance();
        } else {
          extraInnerDataBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        needSysChatroom_ = false;
        bitField0_ = (bitField0_ & ~0x00000008);
        identitychangeType_ = cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.IdentityChangeType.AnchorToViewer;
        bitField0_ = (bitField0_ & ~0x00000010);
        supportNtf_ = false;
        bitField0_ = (bitField0_ & ~0x00000020);
        return this;
      }

      /**
       * Clones by building a partial message and merging it into a fresh builder; only fields with
       * set bits carry over, which gives the same observable state.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public cn.rongcloud.rtc.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.internal_static_RCRTCPBIdentityChangeRequest_descriptor;
      }

      /**
       * The builder reports the message default instance, not a default builder.
       */
      public cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest getDefaultInstanceForType() {
        return cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest.getDefaultInstance();
      }

      /**
       * The same as buildPartial, but it throws when the nested extraInnerData is present and not
       * initialized; that is the only way this request can fail the check.
       */
      public cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest build() {
        cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Creates the message and copies every value whether or not its bit is set; unset values are
       * the defaults, so copying them does no harm. Bits carry over position for position, because
       * both layouts match.
       */
      public cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest buildPartial() {
        cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest result = new cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.roomType_ = roomType_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.broadcastType_ = broadcastType_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        // Uses the field builder when it exists, since extraInnerData_ is null then; the field
        // builder's build may check the nested message.
        if (extraInnerDataBuilder_ == null) {
          result.extraInnerData_ = extraInnerData_;
        } else {
          result.extraInnerData_ = extraInnerDataBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.needSysChatroom_ = needSysChatroom_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.identitychangeType_ = identitychangeType_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.supportNtf_ = supportNtf_;
        // The bits are assigned last, so the result reports presence exactly as the builder had it
        // at this moment.
        result.bitField0_ = to_bitField0_;
        // Tells the superclass a message was built from the current state, so later changes notify
        // the parent again.
        onBuilt();
        return result;
      }

      /**
       * Messages of this exact type go to the typed merge; any other Message goes to the
       * superclass's reflective merge, which matches fields by descriptor.
       */
      public Builder mergeFrom(cn.rongcloud.rtc.protobuf.Message other) {
        if (other instanceof cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest) {
          return mergeFrom((cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Merge rules: each scalar or enum that is present in other overwrites the value here, the
       * nested message is merged field by field, and unknown fields are added. Fields absent in
       * other are left alone.
       */
      public Builder mergeFrom(cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest other) {
        // The default instance has nothing set, so merging it would change nothing; the identity
        // check skips the work.
        if (other == cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest.getDefaultInstance()) return this;
        if (other.hasRoomType()) {
          setRoomType(other.getRoomType());
        }
        if (other.hasBroadcastType()) {
          setBroadcastType(other.getBroadcastType());
        }
        // The nested field is merged rather than replaced, so keys already set here survive unless
        // other overrides them.
        if (other.hasExtraInnerData()) {
          mergeExtraInnerData(other.getExtraInnerData());
        }
        if (other.hasNeedSysChatroom()) {
          setNeedSysChatroom(other.getNeedSysChatroom());
        }
        if (other.hasIdentitychangeType()) {
          setIdentitychangeType(other.getIdentitychangeType());
        }
        if (other.hasSupportNtf()) {
          setSupportNtf(other.getSupportNtf());
        }
        // Unknown fields from other are appended, not replaced.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      /**
       * Not cached, unlike the message version, because the builder can still change between
       * calls.
       */
      public final boolean isInitialized() {
        if (hasExtraInnerData()) {
          if (!getExtraInnerData().isInitialized()) {
            
            return false;
          }
        }
        return true;
      }

      /**
       * Parses from the stream into this builder. If parsing fails, the partial message carried by
       * the exception is still merged before the exception propagates, so the builder keeps
       * everything read up to the failure.
       */
      public Builder mergeFrom(
          cn.rongcloud.rtc.protobuf.CodedInputStream input,
          cn.rongcloud.rtc.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException e) {
          // Recovers the partly parsed request that setUnfinishedMessage attached in the parse
          // constructor.
          parsedMessage = (cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest) e.getUnfinishedMessage();
          throw e;
        } finally {
          // parsedMessage is still null only when the failure carried no message; then nothing is
          // merged.
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Builder presence bits, in the same layout as the message: 0x01 RoomType up to 0x20
       * supportNtf.
       */
      private int bitField0_;

      /**
       * Starts at the same default as initFields, so a builder that is never set builds a message
       * equal to the default.
       */
      private cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBRoomType roomType_ = cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBRoomType.MANY_PERSON;
      /**
       * <code>optional .RCRTCPBRoomType RoomType = 1;</code>
       */
      public boolean hasRoomType() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>optional .RCRTCPBRoomType RoomType = 1;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBRoomType getRoomType() {
        return roomType_;
      }
      /**
       * <code>optional .RCRTCPBRoomType RoomType = 1;</code>
       */
      public Builder setRoomType(cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBRoomType value) {
        // Null is rejected because absence is expressed by the clear bit, never by a null value;
        // the message getters promise a non-null enum.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        roomType_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional .RCRTCPBRoomType RoomType = 1;</code>
       */
      public Builder clearRoomType() {
        // Clearing resets both the bit and the value, so getRoomType returns MANY_PERSON again.
        bitField0_ = (bitField0_ & ~0x00000001);
        roomType_ = cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBRoomType.MANY_PERSON;
        onChanged();
        return this;
      }

      /**
       * Defaults to VIDEO, matching initFields.
       */
      private cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBBroadcastType broadcastType_ = cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBBroadcastType.VIDEO;
      /**
       * <code>optional .RCRTCPBBroadcastType BroadcastType = 2;</code>
       */
      public boolean hasBroadcastType() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>optional .RCRTCPBBroadcastType BroadcastType = 2;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBBroadcastType getBroadcastType() {
        return broadcastType_;
      }
      /**
       * <code>optional .RCRTCPBBroadcastType BroadcastType = 2;</code>
       */
      public Builder setBroadcastType(cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBBroadcastType value) {
        // Null is rejected for the same reason as in setRoomType.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        broadcastType_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional .RCRTCPBBroadcastType BroadcastType = 2;</code>
       */
      public Builder clearBroadcastType() {
        // Restores the VIDEO default and clears bit 0x02, so the built message omits field 2.
        bitField0_ = (bitField0_ & ~0x00000002);
        broadcastType_ = cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.RCRTCPBBroadcastType.VIDEO;
        onChanged();
        return this;
      }

      /**
       * At any time exactly one of this value and extraInnerDataBuilder_ is in use. Once the field
       * builder exists, this value is null and every accessor below must ask the field builder
       * instead.
       */
      private cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV extraInnerData_ = cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.getDefaultInstance();
      /**
       * Created lazily by getExtraInnerDataFieldBuilder; once present, it owns the nested value
       * for the rest of this builder's life.
       */
      private cn.rongcloud.rtc.protobuf.SingleFieldBuilder<
          cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder> extraInnerDataBuilder_;
      /**
       * <code>optional .RCRTCPBKV extraInnerData = 3;</code>
       */
      public boolean hasExtraInnerData() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <code>optional .RCRTCPBKV extraInnerData = 3;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV getExtraInnerData() {
        // Reads from whichever store is active; in field builder mode getMessage builds the
        // current nested state.
        if (extraInnerDataBuilder_ == null) {
          return extraInnerData_;
        } else {
          return extraInnerDataBuilder_.getMessage();
        }
      }
      /**
       * <code>optional .RCRTCPBKV extraInnerData = 3;</code>
       */
      public Builder setExtraInnerData(cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV value) {
        // Replaces the nested value outright and sets bit 0x04. In plain mode, null is rejected
        // here; in field builder mode the field builder's setMessage handles the argument.
        if (extraInnerDataBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          extraInnerData_ = value;
          onChanged();
        } else {
          extraInnerDataBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * <code>optional .RCRTCPBKV extraInnerData = 3;</code>
       */
      public Builder setExtraInnerData(
          cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder builderForValue) {
        // Takes a snapshot: builderForValue is built at call time, and later changes to that
        // builder are not seen here.
        if (extraInnerDataBuilder_ == null) {
          extraInnerData_ = builderForValue.build();
          onChanged();
        } else {
          extraInnerDataBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * <code>optional .RCRTCPBKV extraInnerData = 3;</code>
       */
      public Builder mergeExtraInnerData(cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV value) {
        // Merges value into the current nested message. If nothing is set yet, or the current
        // value is the default instance, it adopts value directly instead of merging. For example,
        // with no field 3 yet, merging value {k1} stores {k1} itself; with {k1} already present,
        // merging {k2} builds a copy holding both.
        if (extraInnerDataBuilder_ == null) {
          // Checking identity against the default instance avoids building a copy when there is
          // nothing to merge into.
          if (((bitField0_ & 0x00000004) == 0x00000004) &&
              extraInnerData_ != cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.getDefaultInstance()) {
            extraInnerData_ =
              cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.newBuilder(extraInnerData_).mergeFrom(value).buildPartial();
          } else {
            extraInnerData_ = value;
          }
          onChanged();
        } else {
          extraInnerDataBuilder_.mergeFrom(value);
        }
        // The bit is set even when value is empty, so the built request writes field 3 as a
        // zero-length message.
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * <code>optional .RCRTCPBKV extraInnerData = 3;</code>
       */
      public Builder clearExtraInnerData() {
        // Resets the nested value and clears bit 0x04, so the built request omits field 3.
        if (extraInnerDataBuilder_ == null) {
          extraInnerData_ = cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.getDefaultInstance();
          onChanged();
        } else {
          extraInnerDataBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
      }
      /**
       * <code>optional .RCRTCPBKV extraInnerData = 3;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder getExtraInnerDataBuilder() {
        // Marks the field present as soon as the builder is requested, even if the caller never
        // edits it; the built request will then contain field 3.
        bitField0_ |= 0x00000004;
        onChanged();
        return getExtraInnerDataFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .RCRTCPBKV extraInnerData = 3;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder getExtraInnerDataOrBuilder() {
        // Avoids building a message: it returns the live builder view in field builder mode and
        // the stored message otherwise.
        if (extraInnerDataBuilder_ != null) {
          return extraInnerDataBuilder_.getMessageOrBuilder();
        } else {
          return extraInnerData_;
        }
      }
      /**
       * <code>optional .RCRTCPBKV extraInnerData = 3;</code>
       */
      private cn.rongcloud.rtc.protobuf.SingleFieldBuilder<
          cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder>
          getExtraInnerDataFieldBuilder() {
        // Switches the nested field to field builder mode once. The current value and this
        // builder's parent and clean state are handed over, and extraInnerData_ is nulled so
        // nothing reads the old copy.
        if (extraInnerDataBuilder_ == null) {
          extraInnerDataBuilder_ = new cn.rongcloud.rtc.protobuf.SingleFieldBuilder<
              cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder>(
                  extraInnerData_,
                  getParentForChildren(),
                  isClean());
          // From here on, every path that touches the nested field must check
          // extraInnerDataBuilder_ first, as the accessors above do.
          extraInnerData_ = null;
        }
        return extraInnerDataBuilder_;
      }

      /**
       * Defaults to false; presence is tracked separately by bit 0x08.
       */
      private boolean needSysChatroom_ ;
      /**
       * <pre>
       *是否需要系统聊天室 true 需要
       * </pre>
       *
       * <code>optional bool needSysChatroom = 4;</code>
       */
      public boolean hasNeedSysChatroom() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      /**
       * <pre>
       *是否需要系统聊天室 true 需要
       * </pre>
       *
       * <code>optional bool needSysChatroom = 4;</code>
       */
      public boolean getNeedSysChatroom() {
        return needSysChatroom_;
      }
      /**
       * <pre>
       *是否需要系统聊天室 true 需要
       * </pre>
       *
       * <code>optional bool needSysChatroom = 4;</code>
       */
      public Builder setNeedSysChatroom(boolean value) {
        // Setting false still sets the bit, so the built request writes field 4 with false rather
        // than omitting it.
        bitField0_ |= 0x00000008;
        needSysChatroom_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       *是否需要系统聊天室 true 需要
       * </pre>
       *
       * <code>optional bool needSysChatroom = 4;</code>
       */
      public Builder clearNeedSysChatroom() {
        // Returns the field to absent: bit 0x08 cleared and the value false.
        bitField0_ = (bitField0_ & ~0x00000008);
        needSysChatroom_ = false;
        onChanged();
        return this;
      }

      /**
       * Defaults to AnchorToViewer, the constant with wire number 1.
       */
      private cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.IdentityChangeType identitychangeType_ = cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.IdentityChangeType.AnchorToViewer;
      /**
       * <code>optional .IdentityChangeType identitychangeType = 5;</code>
       */
      public boolean hasIdentitychangeType() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      /**
       * <code>optional .IdentityChangeType identitychangeType = 5;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.IdentityChangeType getIdentitychangeType() {
        return identitychangeType_;
      }
      /**
       * <code>optional .IdentityChangeType identitychangeType = 5;</code>
       */
      public Builder setIdentitychangeType(cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.IdentityChangeType value) {
        // Null is rejected; use clearIdentitychangeType to make the field absent.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000010;
        identitychangeType_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional .IdentityChangeType identitychangeType = 5;</code>
       */
      public Builder clearIdentitychangeType() {
        // After clearing, the built request omits field 5, and readers see AnchorToViewer again.
        bitField0_ = (bitField0_ & ~0x00000010);
        identitychangeType_ = cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.IdentityChangeType.AnchorToViewer;
        onChanged();
        return this;
      }

      /**
       * Stored as false until set; bit 0x20 records whether field 9 will be written.
       */
      private boolean supportNtf_ ;
      /**
       * <pre>
       * 是否支持IC 接收功能
       * true 支持 false 不支持 默认 false
       * </pre>
       *
       * <code>optional bool supportNtf = 9;</code>
       */
      public boolean hasSupportNtf() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      /**
       * <pre>
       * 是否支持IC 接收功能
       * true 支持 false 不支持 默认 false
       * </pre>
       *
       * <code>optional bool supportNtf = 9;</code>
       */
      public boolean getSupportNtf() {
        return supportNtf_;
      }
      /**
       * <pre>
       * 是否支持IC 接收功能
       * true 支持 false 不支持 默认 false
       * </pre>
       *
       * <code>optional bool supportNtf = 9;</code>
       */
      public Builder setSupportNtf(boolean value) {
        // Like needSysChatroom, an explicit false is still written under field 9 once this is
        // called.
        bitField0_ |= 0x00000020;
        supportNtf_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 是否支持IC 接收功能
       * true 支持 false 不支持 默认 false
       * </pre>
       *
       * <code>optional bool supportNtf = 9;</code>
       */
      public Builder clearSupportNtf() {
        // Clears bit 0x20, so the built request omits field 9.
        bitField0_ = (bitField0_ & ~0x00000020);
        supportNtf_ = false;
        onChanged();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:RCRTCPBIdentityChangeRequest)
    }

    static {
      // Builds the shared default instance through the no-init constructor, then gives it field
      // defaults; every bit stays clear, so it serialises to zero bytes.
      defaultInstance = new RCRTCPBIdentityChangeRequest(true);
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:RCRTCPBIdentityChangeRequest)
  }

  /**
   * Read-only view of the response shared by the message and its Builder. The repeated fields
   * offer a list, a count, indexed access and OrBuilder variants. Optional fields offer has and
   * get, and string fields also offer a raw-bytes getter.
   */
  public interface RCRTCPBIdentityChangeResponseOrBuilder
      extends cn.rongcloud.rtc.protobuf.MessageOrBuilder {

    /**
     * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
     */
    java.util.List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo> 
        getUserDataList();
    /**
     * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
     */
    cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo getUserData(int index);
    /**
     * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
     */
    int getUserDataCount();
    /**
     * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
     */
    java.util.List<? extends cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder> 
        getUserDataOrBuilderList();
    /**
     * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
     */
    cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder getUserDataOrBuilder(
        int index);

    /**
     * <code>optional string token = 2;</code>
     */
    boolean hasToken();
    /**
     * <code>optional string token = 2;</code>
     */
    java.lang.String getToken();
    /**
     * <code>optional string token = 2;</code>
     */
    cn.rongcloud.rtc.protobuf.ByteString
        getTokenBytes();

    /**
     * <code>optional string sessionId = 3;</code>
     */
    boolean hasSessionId();
    /**
     * <code>optional string sessionId = 3;</code>
     */
    java.lang.String getSessionId();
    /**
     * <code>optional string sessionId = 3;</code>
     */
    cn.rongcloud.rtc.protobuf.ByteString
        getSessionIdBytes();

    /**
     * <code>repeated .RCRTCPBKV roomData = 4;</code>
     */
    java.util.List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV> 
        getRoomDataList();
    /**
     * <code>repeated .RCRTCPBKV roomData = 4;</code>
     */
    cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV getRoomData(int index);
    /**
     * <code>repeated .RCRTCPBKV roomData = 4;</code>
     */
    int getRoomDataCount();
    /**
     * <code>repeated .RCRTCPBKV roomData = 4;</code>
     */
    java.util.List<? extends cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder> 
        getRoomDataOrBuilderList();
    /**
     * <code>repeated .RCRTCPBKV roomData = 4;</code>
     */
    cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder getRoomDataOrBuilder(
        int index);

    /**
     * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
     */
    java.util.List<cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity> 
        getEntriesList();
    /**
     * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
     */
    cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity getEntries(int index);
    /**
     * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
     */
    int getEntriesCount();
    /**
     * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
     */
    java.util.List<? extends cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntityOrBuilder> 
        getEntriesOrBuilderList();
    /**
     * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
     */
    cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntityOrBuilder getEntriesOrBuilder(
        int index);

    /**
     * <code>optional int64 syncTime = 6;</code>
     */
    boolean hasSyncTime();
    /**
     * <code>optional int64 syncTime = 6;</code>
     */
    long getSyncTime();

    /**
     * <code>optional int32 offlineKickTime = 7;</code>
     */
    boolean hasOfflineKickTime();
    /**
     * <code>optional int32 offlineKickTime = 7;</code>
     */
    int getOfflineKickTime();

    /**
     * <code>repeated string codeFormat = 8;</code>
     */
    java.util.List<java.lang.String>
    getCodeFormatList();
    /**
     * <code>repeated string codeFormat = 8;</code>
     */
    int getCodeFormatCount();
    /**
     * <code>repeated string codeFormat = 8;</code>
     */
    java.lang.String getCodeFormat(int index);
    /**
     * <code>repeated string codeFormat = 8;</code>
     */
    cn.rongcloud.rtc.protobuf.ByteString
        getCodeFormatBytes(int index);

    /**
     * <code>optional int64 roomCreateTime = 9;</code>
     */
    boolean hasRoomCreateTime();
    /**
     * <code>optional int64 roomCreateTime = 9;</code>
     */
    long getRoomCreateTime();

    /**
     * <code>optional int64 userJoinTime = 10;</code>
     */
    boolean hasUserJoinTime();
    /**
     * <code>optional int64 userJoinTime = 10;</code>
     */
    long getUserJoinTime();

    /**
     * <code>optional int64 dataVersion = 11;</code>
     */
    boolean hasDataVersion();
    /**
     * <code>optional int64 dataVersion = 11;</code>
     */
    long getDataVersion();
  }
  /**
   * Protobuf type {@code RCRTCPBIdentityChangeResponse}
   */
  public static final class RCRTCPBIdentityChangeResponse extends
      cn.rongcloud.rtc.protobuf.GeneratedMessage
      implements RCRTCPBIdentityChangeResponseOrBuilder {
    // Use RCRTCPBIdentityChangeResponse.newBuilder() to construct.
    private RCRTCPBIdentityChangeResponse(cn.rongcloud.rtc.protobuf.GeneratedMessage.Builder<?> builder) {
      // Used by Builder.buildPartial, which then assigns every field and the remapped presence
      // bits directly.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Only for the default instance; the static block calls initFields afterwards so the lists are
     * empty rather than null.
     */
    private RCRTCPBIdentityChangeResponse(boolean noInit) {
      this.unknownFields = cn.rongcloud.rtc.protobuf.UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Assigned in the static block at the end of this class; merges compare against it by
     * identity.
     */
    private static final RCRTCPBIdentityChangeResponse defaultInstance;
    public static RCRTCPBIdentityChangeResponse getDefaultInstance() {
      return defaultInstance;
    }

    public RCRTCPBIdentityChangeResponse getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Keeps unrecognised tags, including any field numbers above 11, so writeTo can emit them
     * again.
     */
    private final cn.rongcloud.rtc.protobuf.UnknownFieldSet unknownFields;
    @java.lang.Override
    public final cn.rongcloud.rtc.protobuf.UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Parses one response from the stream. It reads tags until end of input, appends repeated
     * elements to lists created on first use, sets bits for optional scalars, and seals the lists
     * as unmodifiable in finally.
     */
    private RCRTCPBIdentityChangeResponse(
        cn.rongcloud.rtc.protobuf.CodedInputStream input,
        cn.rongcloud.rtc.protobuf.ExtensionRegistryLite extensionRegistry)
        throws cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException {
      // Sets every list to a shared empty list and every scalar to zero or the empty string, so
      // fields that never arrive read as defaults.
      initFields();
      // Tracks which repeated lists have been swapped for a fresh ArrayList during this parse,
      // using the builder's bit positions: 0x01 userData, 0x08 roomData, 0x10 entries, 0x80
      // codeFormat. These bits never reach bitField0_.
      int mutable_bitField0_ = 0;
      cn.rongcloud.rtc.protobuf.UnknownFieldSet.Builder unknownFields =
          cn.rongcloud.rtc.protobuf.UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          // Tags decode as the field number shifted left by three plus the wire type. For example,
          // 10 is field 1 length-delimited and 88 is field 11 varint (11 shifted gives 88, plus
          // 0).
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
            // Each occurrence of field 1 adds one user record; records stay in wire order.
            case 10: {
              // The first element replaces the shared empty list with a new ArrayList; three
              // userData records cause one allocation and three adds.
              if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                userData_ = new java.util.ArrayList<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo>();
                mutable_bitField0_ |= 0x00000001;
              }
              userData_.add(input.readMessage(cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.PARSER, extensionRegistry));
              break;
            }
            // Kept as raw bytes; the UTF-8 decode happens lazily in getToken, so a token that is
            // never read is never decoded.
            case 18: {
              bitField0_ |= 0x00000001;
              token_ = input.readBytes();
              break;
            }
            // sessionId is stored as raw bytes for the same lazy decoding and takes bit 0x02.
            case 26: {
              bitField0_ |= 0x00000002;
              sessionId_ = input.readBytes();
              break;
            }
            // roomData elements accumulate like userData, under the mutable bit 0x08.
            case 34: {
              if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                roomData_ = new java.util.ArrayList<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV>();
                mutable_bitField0_ |= 0x00000008;
              }
              roomData_.add(input.readMessage(cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.PARSER, extensionRegistry));
              break;
            }
            // entries accumulate under the mutable bit 0x10, parsed with the parser of the
            // imported entity type.
            case 42: {
              if (!((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
                entries_ = new java.util.ArrayList<cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity>();
                mutable_bitField0_ |= 0x00000010;
              }
              entries_.add(input.readMessage(cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity.PARSER, extensionRegistry));
              break;
            }
            // Tag 48 is field 6 varint, read as a signed 64-bit value.
            case 48: {
              bitField0_ |= 0x00000004;
              syncTime_ = input.readInt64();
              break;
            }
            // Tag 56 is field 7; int32 values are read from a varint and truncated to 32 bits.
            case 56: {
              bitField0_ |= 0x00000008;
              offlineKickTime_ = input.readInt32();
              break;
            }
            // A lazy string list holds each element as bytes until it is read as a String.
            case 66: {
              if (!((mutable_bitField0_ & 0x00000080) == 0x00000080)) {
                codeFormat_ = new cn.rongcloud.rtc.protobuf.LazyStringArrayList();
                mutable_bitField0_ |= 0x00000080;
              }
              codeFormat_.add(input.readBytes());
              break;
            }
            // Tag 72 is field 9 varint; its bit here is 0x10, not the builder's 0x100.
            case 72: {
              bitField0_ |= 0x00000010;
              roomCreateTime_ = input.readInt64();
              break;
            }
            case 80: {
              bitField0_ |= 0x00000020;
              userJoinTime_ = input.readInt64();
              break;
            }
            // Field 11 takes the highest message bit, 0x40.
            case 88: {
              bitField0_ |= 0x00000040;
              dataVersion_ = input.readInt64();
              break;
            }
          }
        }
      } catch (cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException e) {
        // Attaches the partial response so Builder.mergeFrom(CodedInputStream) can keep what was
        // read.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Other I/O failures are rewrapped with the partial message, so callers see a single
        // exception type.
        throw new cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Lists are sealed only if this parse created them; a list that was never touched is still
        // the shared empty list, which needs no wrapping.
        if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
          userData_ = java.util.Collections.unmodifiableList(userData_);
        }
        if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
          roomData_ = java.util.Collections.unmodifiableList(roomData_);
        }
        if (((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
          entries_ = java.util.Collections.unmodifiableList(entries_);
        }
        if (((mutable_bitField0_ & 0x00000080) == 0x00000080)) {
          // The lazy string list gets its own unmodifiable wrapper, which keeps byte access
          // through getByteString.
          codeFormat_ = new cn.rongcloud.rtc.protobuf.UnmodifiableLazyStringList(codeFormat_);
        }
        // Assigned here so that both success and failure leave the unknown fields set.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    /**
     * The response is the second message type of the file descriptor.
     */
    public static final cn.rongcloud.rtc.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.internal_static_RCRTCPBIdentityChangeResponse_descriptor;
    }

    /**
     * Binds the eleven camel-case names from the outer static block to this class and its Builder
     * on first reflective use.
     */
    protected cn.rongcloud.rtc.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.internal_static_RCRTCPBIdentityChangeResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse.class, cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse.Builder.class);
    }

    /**
     * All static parse methods of the response delegate to this parser; parsePartialFrom performs
     * no initialization check.
     */
    public static cn.rongcloud.rtc.protobuf.Parser<RCRTCPBIdentityChangeResponse> PARSER =
        new cn.rongcloud.rtc.protobuf.AbstractParser<RCRTCPBIdentityChangeResponse>() {
      public RCRTCPBIdentityChangeResponse parsePartialFrom(
          cn.rongcloud.rtc.protobuf.CodedInputStream input,
          cn.rongcloud.rtc.protobuf.ExtensionRegistryLite extensionRegistry)
          throws cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException {
        return new RCRTCPBIdentityChangeResponse(input, extensionRegistry);
      }
    };

    @java.lang.Override
    public cn.rongcloud.rtc.protobuf.Parser<RCRTCPBIdentityChangeResponse> getParserForType() {
      return PARSER;
    }

    /**
     * Presence bits of the built response cover only the optional fields: 0x01 token, 0x02
     * sessionId, 0x04 syncTime, 0x08 offlineKickTime, 0x10 roomCreateTime, 0x20 userJoinTime, 0x40
     * dataVersion. Repeated fields have no bit; an empty list means absent.
     */
    private int bitField0_;
    /**
     * Constants for the field numbers, matching the tags handled by the parse constructor.
     */
    public static final int USERDATA_FIELD_NUMBER = 1;
    private java.util.List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo> userData_;
    /**
     * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
     */
    public java.util.List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo> getUserDataList() {
      // Returns the stored list itself; after parsing or building it is unmodifiable, so callers
      // cannot change the message through it.
      return userData_;
    }
    /**
     * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
     */
    public java.util.List<? extends cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder> 
        getUserDataOrBuilderList() {
      // The same list typed as read-only views; elements of a built message are messages, not
      // builders.
      return userData_;
    }
    /**
     * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
     */
    public int getUserDataCount() {
      // Zero when field 1 never appeared, because initFields sets an empty list.
      return userData_.size();
    }
    /**
     * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
     */
    public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo getUserData(int index) {
      // An index outside 0 to count minus one throws from the list.
      return userData_.get(index);
    }
    /**
     * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
     */
    public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder getUserDataOrBuilder(
        int index) {
      return userData_.get(index);
    }

    public static final int TOKEN_FIELD_NUMBER = 2;
    /**
     * Holds either a String or a ByteString; the two getters below convert between them on demand
     * and cache the result.
     */
    private java.lang.Object token_;
    /**
     * <code>optional string token = 2;</code>
     */
    public boolean hasToken() {
      // Bit 0x01; an explicitly sent empty token reports true, while an absent one reports false,
      // and both read as "".
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>optional string token = 2;</code>
     */
    public java.lang.String getToken() {
      // If the stored form is bytes, they are decoded as UTF-8, and the String is cached only when
      // the bytes are valid UTF-8.
      java.lang.Object ref = token_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        cn.rongcloud.rtc.protobuf.ByteString bs = 
            (cn.rongcloud.rtc.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        // Invalid bytes are not replaced by the decoded String, so getTokenBytes keeps returning
        // the exact bytes received and writeTo re-emits them unchanged.
        if (bs.isValidUtf8()) {
          token_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string token = 2;</code>
     */
    public cn.rongcloud.rtc.protobuf.ByteString
        getTokenBytes() {
      // Encodes a stored String once and caches the bytes; writeTo and getSerializedSize use this,
      // so serialising does not re-encode each time.
      java.lang.Object ref = token_;
      if (ref instanceof java.lang.String) {
        cn.rongcloud.rtc.protobuf.ByteString b = 
            cn.rongcloud.rtc.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        token_ = b;
        return b;
      } else {
        return (cn.rongcloud.rtc.protobuf.ByteString) ref;
      }
    }

    public static final int SESSIONID_FIELD_NUMBER = 3;
    /**
     * Same String-or-bytes scheme as token_, under bit 0x02.
     */
    private java.lang.Object sessionId_;
    /**
     * <code>optional string sessionId = 3;</code>
     */
    public boolean hasSessionId() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional string sessionId = 3;</code>
     */
    public java.lang.String getSessionId() {
      // Decodes lazily and caches only valid UTF-8, as getToken does.
      java.lang.Object ref = sessionId_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        cn.rongcloud.rtc.protobuf.ByteString bs = 
            (cn.rongcloud.rtc.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          sessionId_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string sessionId = 3;</code>
     */
    public cn.rongcloud.rtc.protobuf.ByteString
        getSessionIdBytes() {
      // Caches the encoded form, so repeated serialisation reuses one ByteString.
      java.lang.Object ref = sessionId_;
      if (ref instanceof java.lang.String) {
        cn.rongcloud.rtc.protobuf.ByteString b = 
            cn.rongcloud.rtc.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        sessionId_ = b;
        return b;
      } else {
        return (cn.rongcloud.rtc.protobuf.ByteString) ref;
      }
    }

    public static final int ROOMDATA_FIELD_NUMBER = 4;
    /**
     * Unmodifiable after construction; empty when field 4 never arrived.
     */
    private java.util.List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV> roomData_;
    /**
     * <code>repeated .RCRTCPBKV roomData = 4;</code>
     */
    public java.util.List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV> getRoomDataList() {
      return roomData_;
    }
    /**
     * <code>repeated .RCRTCPBKV roomData = 4;</code>
     */
    public java.util.List<? extends cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder> 
        getRoomDataOrBuilderList() {
      return roomData_;
    }
    /**
     * <code>repeated .RCRTCPBKV roomData = 4;</code>
     */
    public int getRoomDataCount() {
      // Counts only the elements read; zero is the absent case.
      return roomData_.size();
    }
    /**
     * <code>repeated .RCRTCPBKV roomData = 4;</code>
     */
    public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV getRoomData(int index) {
      return roomData_.get(index);
    }
    /**
     * <code>repeated .RCRTCPBKV roomData = 4;</code>
     */
    public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder getRoomDataOrBuilder(
        int index) {
      return roomData_.get(index);
    }

    public static final int ENTRIES_FIELD_NUMBER = 5;
    /**
     * Entity records from field 5, kept in wire order.
     */
    private java.util.List<cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity> entries_;
    /**
     * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
     */
    public java.util.List<cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity> getEntriesList() {
      return entries_;
    }
    /**
     * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
     */
    public java.util.List<? extends cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntityOrBuilder> 
        getEntriesOrBuilderList() {
      return entries_;
    }
    /**
     * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
     */
    public int getEntriesCount() {
      // The loop in isInitialized walks this count to check every entity.
      return entries_.size();
    }
    /**
     * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
     */
    public cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity getEntries(int index) {
      return entries_.get(index);
    }
    /**
     * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
     */
    public cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntityOrBuilder getEntriesOrBuilder(
        int index) {
      return entries_.get(index);
    }

    public static final int SYNCTIME_FIELD_NUMBER = 6;
    /**
     * Zero when absent; use hasSyncTime to tell an explicit zero from an absent field.
     */
    private long syncTime_;
    /**
     * <code>optional int64 syncTime = 6;</code>
     */
    public boolean hasSyncTime() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>optional int64 syncTime = 6;</code>
     */
    public long getSyncTime() {
      return syncTime_;
    }

    public static final int OFFLINEKICKTIME_FIELD_NUMBER = 7;
    /**
     * A negative value still takes ten bytes on the wire, because int32 varints are sign-extended
     * to 64 bits.
     */
    private int offlineKickTime_;
    /**
     * <code>optional int32 offlineKickTime = 7;</code>
     */
    public boolean hasOfflineKickTime() {
      // Bit 0x08 in the message layout; the builder keeps this field at 0x40.
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>optional int32 offlineKickTime = 7;</code>
     */
    public int getOfflineKickTime() {
      return offlineKickTime_;
    }

    public static final int CODEFORMAT_FIELD_NUMBER = 8;
    /**
     * Elements may be held as bytes or as Strings; the unmodifiable wrapper from parsing or
     * building prevents changes.
     */
    private cn.rongcloud.rtc.protobuf.LazyStringList codeFormat_;
    /**
     * <code>repeated string codeFormat = 8;</code>
     */
    public java.util.List<java.lang.String>
        getCodeFormatList() {
      // A lazy list is itself a List of String, so it can be returned directly; reading an element
      // decodes it.
      return codeFormat_;
    }
    /**
     * <code>repeated string codeFormat = 8;</code>
     */
    public int getCodeFormatCount() {
      return codeFormat_.size();
    }
    /**
     * <code>repeated string codeFormat = 8;</code>
     */
    public java.lang.String getCodeFormat(int index) {
      // Decodes the element at index as UTF-8 if it is still held as bytes.
      return codeFormat_.get(index);
    }
    /**
     * <code>repeated string codeFormat = 8;</code>
     */
    public cn.rongcloud.rtc.protobuf.ByteString
        getCodeFormatBytes(int index) {
      // Returns the stored bytes, or encodes a String element; writeTo uses this form.
      return codeFormat_.getByteString(index);
    }

    public static final int ROOMCREATETIME_FIELD_NUMBER = 9;
    /**
     * Zero when absent, presence at bit 0x10; the field is a signed 64-bit value.
     */
    private long roomCreateTime_;
    /**
     * <code>optional int64 roomCreateTime = 9;</code>
     */
    public boolean hasRoomCreateTime() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>optional int64 roomCreateTime = 9;</code>
     */
    public long getRoomCreateTime() {
      return roomCreateTime_;
    }

    public static final int USERJOINTIME_FIELD_NUMBER = 10;
    /**
     * Presence at bit 0x20; defaults to zero.
     */
    private long userJoinTime_;
    /**
     * <code>optional int64 userJoinTime = 10;</code>
     */
    public boolean hasUserJoinTime() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>optional int64 userJoinTime = 10;</code>
     */
    public long getUserJoinTime() {
      return userJoinTime_;
    }

    public static final int DATAVERSION_FIELD_NUMBER = 11;
    /**
     * Presence at bit 0x40, the highest bit the built response uses.
     */
    private long dataVersion_;
    /**
     * <code>optional int64 dataVersion = 11;</code>
     */
    public boolean hasDataVersion() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * <code>optional int64 dataVersion = 11;</code>
     */
    public long getDataVersion() {
      return dataVersion_;
    }

    /**
     * Sets each list to a shared empty instance and each scalar to zero or "", so the default
     * instance and freshly parsed responses never hold null.
     */
    private void initFields() {
      userData_ = java.util.Collections.emptyList();
      token_ = "";
      sessionId_ = "";
      roomData_ = java.util.Collections.emptyList();
      entries_ = java.util.Collections.emptyList();
      syncTime_ = 0L;
      offlineKickTime_ = 0;
      // The shared empty lazy list; it is never modified here, because the parse constructor
      // replaces it before adding anything.
      codeFormat_ = cn.rongcloud.rtc.protobuf.LazyStringArrayList.EMPTY;
      roomCreateTime_ = 0L;
      userJoinTime_ = 0L;
      dataVersion_ = 0L;
    }
    /**
     * -1 not yet computed, 0 false, 1 true; valid because the response does not change once built.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // Checks every nested element of the three repeated message fields; the first uninitialized
      // one fixes the cached answer at false.
      for (int i = 0; i < getUserDataCount(); i++) {
        if (!getUserData(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      for (int i = 0; i < getRoomDataCount(); i++) {
        if (!getRoomData(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      for (int i = 0; i < getEntriesCount(); i++) {
        if (!getEntries(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      // With no elements at all the loops do nothing and the response counts as initialized.
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes fields in field-number order; a repeated field writes one tag and length prefix per
     * element.
     */
    public void writeTo(cn.rongcloud.rtc.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Fills the size caches down the tree before writing, so each nested length prefix comes
      // from a cached value.
      getSerializedSize();
      // Repeated fields need no presence bit: an empty list writes nothing.
      for (int i = 0; i < userData_.size(); i++) {
        output.writeMessage(1, userData_.get(i));
      }
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // The bytes getter is used so a String token is encoded once and cached in token_.
        output.writeBytes(2, getTokenBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBytes(3, getSessionIdBytes());
      }
      for (int i = 0; i < roomData_.size(); i++) {
        output.writeMessage(4, roomData_.get(i));
      }
      for (int i = 0; i < entries_.size(); i++) {
        output.writeMessage(5, entries_.get(i));
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeInt64(6, syncTime_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeInt32(7, offlineKickTime_);
      }
      // Each string element is written as its own field 8 entry, not packed; repeated strings
      // cannot be packed.
      for (int i = 0; i < codeFormat_.size(); i++) {
        output.writeBytes(8, codeFormat_.getByteString(i));
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeInt64(9, roomCreateTime_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeInt64(10, userJoinTime_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeInt64(11, dataVersion_);
      }
      // Unknown fields go last, including any field numbers above 11 that were parsed.
      getUnknownFields().writeTo(output);
    }

    /**
     * -1 means not yet computed; the size is computed once and reused by writeTo.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // Sums tag plus payload for each element and each present field. For example, syncTime 1000
      // costs 1 tag byte plus 2 varint bytes, which is 3.
      size = 0;
      for (int i = 0; i < userData_.size(); i++) {
        size += cn.rongcloud.rtc.protobuf.CodedOutputStream
          .computeMessageSize(1, userData_.get(i));
      }
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += cn.rongcloud.rtc.protobuf.CodedOutputStream
          .computeBytesSize(2, getTokenBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += cn.rongcloud.rtc.protobuf.CodedOutputStream
          .computeBytesSize(3, getSessionIdBytes());
      }
      for (int i = 0; i < roomData_.size(); i++) {
        size += cn.rongcloud.rtc.protobuf.CodedOutputStream
          .computeMessageSize(4, roomData_.get(i));
      }
      for (int i = 0; i < entries_.size(); i++) {
        size += cn.rongcloud.rtc.protobuf.CodedOutputStream
          .computeMessageSize(5, entries_.get(i));
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += cn.rongcloud.rtc.protobuf.CodedOutputStream
          .computeInt64Size(6, syncTime_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += cn.rongcloud.rtc.protobuf.CodedOutputStream
          .computeInt32Size(7, offlineKickTime_);
      }
      {
        // Sums the length prefix and payload of each string, then adds the tags. For example,
        // ["ab", "xyz"] gives (1+2) + (1+3) = 7, and two tags of one byte each make 9.
        int dataSize = 0;
        for (int i = 0; i < codeFormat_.size(); i++) {
          dataSize += cn.rongcloud.rtc.protobuf.CodedOutputStream
            .computeBytesSizeNoTag(codeFormat_.getByteString(i));
        }
        size += dataSize;
        // Each tag costs exactly one byte because field 8 with wire type 2 encodes as 66, which is
        // below 128.
        size += 1 * getCodeFormatList().size();
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += cn.rongcloud.rtc.protobuf.CodedOutputStream
          .computeInt64Size(9, roomCreateTime_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += cn.rongcloud.rtc.protobuf.CodedOutputStream
          .computeInt64Size(10, userJoinTime_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += cn.rongcloud.rtc.protobuf.CodedOutputStream
          .computeInt64Size(11, dataVersion_);
      }
      // Unknown fields are counted so the size matches writeTo exactly.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * As with the request, Java serialization goes through the superclass's replacement object and
     * not through these fields.
     */
    private static final long serialVersionUID = 0L;
    @java.lang.Override
    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * The overloads differ only in input source and in whether an extension registry is passed;
     * all go through PARSER.
     */
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse parseFrom(
        cn.rongcloud.rtc.protobuf.ByteString data)
        throws cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse parseFrom(
        cn.rongcloud.rtc.protobuf.ByteString data,
        cn.rongcloud.rtc.protobuf.ExtensionRegistryLite extensionRegistry)
        throws cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse parseFrom(byte[] data)
        throws cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse parseFrom(
        byte[] data,
        cn.rongcloud.rtc.protobuf.ExtensionRegistryLite extensionRegistry)
        throws cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse parseFrom(
        java.io.InputStream input,
        cn.rongcloud.rtc.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length first, so several responses can be stored back to back in one stream.
     */
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse parseDelimitedFrom(
        java.io.InputStream input,
        cn.rongcloud.rtc.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse parseFrom(
        cn.rongcloud.rtc.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse parseFrom(
        cn.rongcloud.rtc.protobuf.CodedInputStream input,
        cn.rongcloud.rtc.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * A new builder has empty lists, empty strings and zero scalars, with every bit clear.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies only present optional fields and non-empty lists from the prototype, plus its unknown
     * fields.
     */
    public static Builder newBuilder(cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * The builder may share the prototype's unmodifiable lists until its first change, which then
     * copies them.
     */
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Creates a builder nested under a parent builder, which it notifies of each change.
     */
    @java.lang.Override
    protected Builder newBuilderForType(
        cn.rongcloud.rtc.protobuf.GeneratedMessage.BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code RCRTCPBIdentityChangeResponse}
     */
    public static final class Builder extends
        cn.rongcloud.rtc.protobuf.GeneratedMessage.Builder<Builder>
       implements cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponseOrBuilder {
      /**
       * The same descriptor as the message's, reachable without an instance.
       */
      public static final cn.rongcloud.rtc.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.internal_static_RCRTCPBIdentityChangeResponse_descriptor;
      }

      protected cn.rongcloud.rtc.protobuf.GeneratedMessage.FieldAccessorTable
          internalGetFieldAccessorTable() {
        return cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.internal_static_RCRTCPBIdentityChangeResponse_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse.class, cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse.Builder.class);
      }

      // Construct using cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse.newBuilder()
      private Builder() {
        // Plain builders keep lists directly; a repeated field builder is created only when a
        // builder accessor asks for one.
        maybeForceBuilderInitialization();
      }

      private Builder(
          cn.rongcloud.rtc.protobuf.GeneratedMessage.BuilderParent parent) {
        // Stores the parent, then sets up field builders if the runtime flag demands them.
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * When alwaysUseFieldBuilders is set, all three repeated message fields start in field
       * builder mode, so every later access goes through those builders.
       */
      private void maybeForceBuilderInitialization() {
        if (cn.rongcloud.rtc.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
          getUserDataFieldBuilder();
          getRoomDataFieldBuilder();
          getEntriesFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Returns every field to its default. Bits use the builder layout: 0x01 userData, 0x02
       * token, 0x04 sessionId, 0x08 roomData, 0x10 entries, 0x20 syncTime, 0x40 offlineKickTime,
       * 0x80 codeFormat, 0x100 roomCreateTime, 0x200 userJoinTime, 0x400 dataVersion.
       */
      public Builder clear() {
        super.clear();
        // For the repeated message fields, a list replaced by the shared empty list loses its
        // mutable bit; in field builder mode the field builder clears itself instead.
        if (userDataBuilder_ == null) {
          userData_ = java.util.Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          userDataBuilder_.clear();
        }
        token_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        sessionId_ = "";
        bitField0_ = (bitField0_ & ~0x00000004);
        if (roomDataBuilder_ == null) {
          roomData_ = java.util.Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000008);
        } else {
          roomDataBuilder_.clear();
        }
        if (entriesBuilder_ == null) {
          entries_ = java.util.Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000010);
        } else {
          entriesBuilder_.clear();
        }
        syncTime_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000020);
        offlineKickTime_ = 0;
        bitField0_ = (bitField0_ & ~0x00000040);
        // Going back to the shared empty lazy list means the next add must copy first, which is
        // why bit 0x80 is cleared with it.
        codeFormat_ = cn.rongcloud.rtc.protobuf.LazyStringArrayList.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000080);
        roomCreateTime_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000100);
        userJoinTime_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000200);
        dataVersion_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000400);
        return this;
      }

      /**
       * Clones through buildPartial, so both builders may share sealed lists until one of them
       * changes.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public cn.rongcloud.rtc.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.internal_static_RCRTCPBIdentityChangeResponse_descriptor;
      }

      public cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse getDefaultInstanceForType() {
        return cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse.getDefaultInstance();
      }

      /**
       * Throws when any user, room key-value or entity element is not initialized; otherwise it
       * returns the same object as buildPartial.
       */
      public cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse build() {
        cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Builds the response and remaps the presence bits from the builder layout to the message
       * layout, skipping the repeated positions. For example, builder bits 0x402 (token and
       * dataVersion) become message bits 0x41.
       */
      public cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse buildPartial() {
        cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse result = new cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        // In plain mode the list is sealed and handed to the message, and the builder's mutable
        // bit is cleared, so a later edit copies first instead of changing the built message.
        if (userDataBuilder_ == null) {
          if (((bitField0_ & 0x00000001) == 0x00000001)) {
            userData_ = java.util.Collections.unmodifiableList(userData_);
            bitField0_ = (bitField0_ & ~0x00000001);
          }
          result.userData_ = userData_;
        } else {
          // In field builder mode the field builder produces the list, building each nested
          // builder it holds.
          result.userData_ = userDataBuilder_.build();
        }
        // Builder bit 0x02 for token becomes message bit 0x01.
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000001;
        }
        result.token_ = token_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000002;
        }
        result.sessionId_ = sessionId_;
        if (roomDataBuilder_ == null) {
          if (((bitField0_ & 0x00000008) == 0x00000008)) {
            roomData_ = java.util.Collections.unmodifiableList(roomData_);
            bitField0_ = (bitField0_ & ~0x00000008);
          }
          result.roomData_ = roomData_;
        } else {
          result.roomData_ = roomDataBuilder_.build();
        }
        if (entriesBuilder_ == null) {
          if (((bitField0_ & 0x00000010) == 0x00000010)) {
            entries_ = java.util.Collections.unmodifiableList(entries_);
            bitField0_ = (bitField0_ & ~0x00000010);
          }
          result.entries_ = entries_;
        } else {
          result.entries_ = entriesBuilder_.build();
        }
        // Builder bits 0x20 and 0x40 for syncTime and offlineKickTime move down to message bits
        // 0x04 and 0x08.
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000004;
        }
        result.syncTime_ = syncTime_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000008;
        }
        result.offlineKickTime_ = offlineKickTime_;
        // The lazy list is wrapped once and the mutable bit is dropped, so the built response and
        // the builder share elements but not a list that can change.
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
          codeFormat_ = new cn.rongcloud.rtc.protobuf.UnmodifiableLazyStringList(
              codeFormat_);
          bitField0_ = (bitField0_ & ~0x00000080);
        }
        result.codeFormat_ = codeFormat_;
        // The remaining three scalars move from 0x100, 0x200 and 0x400 to 0x10, 0x20 and 0x40.
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000010;
        }
        result.roomCreateTime_ = roomCreateTime_;
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000020;
        }
        result.userJoinTime_ = userJoinTime_;
        if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
          to_bitField0_ |= 0x00000040;
        }
        result.dataVersion_ = dataVersion_;
        // Bits computed from the builder state at the time of the call; repeated fields need none.
        result.bitField0_ = to_bitField0_;
        // Records the build, so changes made afterwards notify the parent builder again.
        onBuilt();
        return result;
      }

      /**
       * A response of this type uses the typed merge below; any other message goes through the
       * superclass's reflective merge.
       */
      public Builder mergeFrom(cn.rongcloud.rtc.protobuf.Message other) {
        if (other instanceof cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse) {
          return mergeFrom((cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Merge rules: repeated fields are appended, optional fields present in other overwrite the
       * ones here, and unknown fields are added. A merge with the default instance returns at
       * once.
       */
      public Builder mergeFrom(cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse other) {
        if (other == cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse.getDefaultInstance()) return this;
        // In plain mode an empty list here simply adopts other's sealed list, and its mutable bit
        // is cleared so the next edit copies; otherwise the list is made mutable and other's
        // elements are appended.
        if (userDataBuilder_ == null) {
          if (!other.userData_.isEmpty()) {
            if (userData_.isEmpty()) {
              userData_ = other.userData_;
              bitField0_ = (bitField0_ & ~0x00000001);
            } else {
              ensureUserDataIsMutable();
              userData_.addAll(other.userData_);
            }
            onChanged();
          }
        } else {
          // In field builder mode, a field builder that is still empty is disposed and replaced by
          // other's list. It is rebuilt only when the runtime flag requires field builders;
          // otherwise the elements are added to the existing field builder.
          if (!other.userData_.isEmpty()) {
            if (userDataBuilder_.isEmpty()) {
              userDataBuilder_.dispose();
              userDataBuilder_ = null;
              userData_ = other.userData_;
              bitField0_ = (bitField0_ & ~0x00000001);
              userDataBuilder_ = 
                cn.rongcloud.rtc.protobuf.GeneratedMessage.alwaysUseFieldBuilders ?
                   getUserDataFieldBuilder() : null;
            } else {
              userDataBuilder_.addAllMessages(other.userData_);
            }
          }
        }
        // Copies the stored Object as is, String or bytes, so no decode or encode happens during
        // the merge.
        if (other.hasToken()) {
          bitField0_ |= 0x00000002;
          token_ = other.token_;
          onChanged();
        }
        // sessionId follows the same copy rule and sets builder bit 0x04.
        if (other.hasSessionId()) {
          bitField0_ |= 0x00000004;
          sessionId_ = other.sessionId_;
          onChanged();
        }
        // roomData follows the same share-or-append rule as userData, under builder bit 0x08.
        if (roomDataBuilder_ == null) {
          if (!other.roomData_.isEmpty()) {
            if (roomData_.isEmpty()) {
              roomData_ = other.roomData_;
              bitField0_ = (bitField0_ & ~0x00000008);
            } else {
              ensureRoomDataIsMutable();
              roomData_.addAll(other.roomData_);
            }
            onChanged();
          }
        } else {
          if (!other.roomData_.isEmpty()) {
            if (roomDataBuilder_.isEmpty()) {
              roomDataBuilder_.dispose();
              roomDataBuilder_ = null;
              roomData_ = other.roomData_;
              bitField0_ = (bitField0_ & ~0x00000008);
              roomDataBuilder_ = 
                cn.rongcloud.rtc.protobuf.GeneratedMessage.alwaysUseFieldBuilders ?
                   getRoomDataFieldBuilder() : null;
            } else {
              roomDataBuilder_.addAllMessages(other.roomData_);
            }
          }
        }
        // entries follow the same rule under builder bit 0x10.
        if (entriesBuilder_ == null) {
          if (!other.entries_.isEmpty()) {
            if (entries_.isEmpty()) {
              entries_ = other.entries_;
              bitField0_ = (bitField0_ & ~0x00000010);
            } else {
              ensureEntriesIsMutable();
              entries_.addAll(other.entries_);
            }
            onChanged();
          }
        } else {
          if (!other.entries_.isEmpty()) {
            if (entriesBuilder_.isEmpty()) {
              entriesBuilder_.dispose();
              entriesBuilder_ = null;
              entries_ = other.entries_;
              bitField0_ = (bitField0_ & ~0x00000010);
              entriesBuilder_ = 
                cn.rongcloud.rtc.protobuf.GeneratedMessage.alwaysUseFieldBuilders ?
                   getEntriesFieldBuilder() : null;
            } else {
              entriesBuilder_.addAllMessages(other.entries_);
            }
          }
        }
        // Each setter below sets its own bit and notifies the parent; fields absent in other leave
        // the values here untouched.
        if (other.hasSyncTime()) {
          setSyncTime(other.getSyncTime());
        }
        if (other.hasOfflineKickTime()) {
          setOfflineKickTime(other.getOfflineKickTime());
        }
        // An empty codeFormat here adopts other's list and drops the mutable bit; otherwise it
        // copies if needed and appends.
        if (!other.codeFormat_.isEmpty()) {
          if (codeFormat_.isEmpty()) {
            codeFormat_ = other.codeFormat_;
            bitField0_ = (bitField0_ & ~0x00000080);
          } else {
            ensureCodeFormatIsMutable();
            codeFormat_.addAll(other.codeFormat_);
          }
          onChanged();
        }
        if (other.hasRoomCreateTime()) {
          setRoomCreateTime(other.getRoomCreateTime());
        }
        if (other.hasUserJoinTime()) {
          setUserJoinTime(other.getUserJoinTime());
        }
        if (other.hasDataVersion()) {
          setDataVersion(other.getDataVersion());
        }
        // Appends other's unknown fields to this builder's.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      /**
       * Not cached, because the builder can change; it checks every element of the three repeated
       * message fields.
       */
      public final boolean isInitialized() {
        for (int i = 0; i < getUserDataCount(); i++) {
          if (!getUserData(i).isInitialized()) {
            
            return false;
          }
        }
        for (int i = 0; i < getRoomDataCount(); i++) {
          if (!getRoomData(i).isInitialized()) {
            
            return false;
          }
        }
        for (int i = 0; i < getEntriesCount(); i++) {
          if (!getEntries(i).isInitialized()) {
            
            return false;
          }
        }
        return true;
      }

      /**
       * Parses from the stream and merges the result. On failure the partial response from the
       * exception is merged first and then the exception is rethrown.
       */
      public Builder mergeFrom(
          cn.rongcloud.rtc.protobuf.CodedInputStream input,
          cn.rongcloud.rtc.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (cn.rongcloud.rtc.protobuf.InvalidProtocolBufferException e) {
          // The partial response attached in the parse constructor, with the lists read so far
          // already sealed.
          parsedMessage = (cn.rongcloud.rtc.proto.RcRtcPbIdentityChange.RCRTCPBIdentityChangeResponse) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Builder bits: the repeated positions 0x01, 0x08, 0x10 and 0x80 mean that this builder owns
       * a mutable copy of the list, not that the field is present.
       */
      private int bitField0_;

      /**
       * Starts as the shared empty list, which must never be changed; ensureUserDataIsMutable
       * copies it before the first edit.
       */
      private java.util.List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo> userData_ =
        java.util.Collections.emptyList();
      /**
       * Copy on write: when bit 0x01 is clear, the current list may be shared with a built message
       * or another builder, so it is copied into a new ArrayList before any change.
       */
      private void ensureUserDataIsMutable() {
        if (!((bitField0_ & 0x00000001) == 0x00000001)) {
          userData_ = new java.util.ArrayList<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo>(userData_);
          bitField0_ |= 0x00000001;
         }
      }

      /**
       * Null in plain mode; once created it owns the userData elements and userData_ is set to
       * null.
       */
      private cn.rongcloud.rtc.protobuf.RepeatedFieldBuilder<
          cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder> userDataBuilder_;

      /**
       * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
       */
      public java.util.List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo> getUserDataList() {
        // Returns a read-only view of the live list, so later changes to the builder show through
        // it.
        if (userDataBuilder_ == null) {
          return java.util.Collections.unmodifiableList(userData_);
        } else {
          return userDataBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
       */
      public int getUserDataCount() {
        // Counts from whichever store is active; in field builder mode userData_ is null.
        if (userDataBuilder_ == null) {
          return userData_.size();
        } else {
          return userDataBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo getUserData(int index) {
        // Reads the element from the active store; an index outside the list throws.
        if (userDataBuilder_ == null) {
          return userData_.get(index);
        } else {
          return userDataBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
       */
      public Builder setUserData(
          int index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo value) {
        // Replaces the element at index; in plain mode null is rejected, and the list is copied
        // first if it is shared.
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
      /**
       * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
       */
      public Builder setUserData(
          int index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder builderForValue) {
        // Builds the value at call time; later changes to builderForValue do not reach this list.
        if (userDataBuilder_ == null) {
          ensureUserDataIsMutable();
          userData_.set(index, builderForValue.build());
          onChanged();
        } else {
          userDataBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
       */
      public Builder addUserData(cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo value) {
        // Appends to the end; null is rejected in plain mode.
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
      /**
       * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
       */
      public Builder addUserData(
          int index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo value) {
        // Inserts at index, shifting later elements; index may equal the count, which appends.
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
      /**
       * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
       */
      public Builder addUserData(
          cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder builderForValue) {
        // Appends a snapshot built from builderForValue.
        if (userDataBuilder_ == null) {
          ensureUserDataIsMutable();
          userData_.add(builderForValue.build());
          onChanged();
        } else {
          userDataBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
       */
      public Builder addUserData(
          int index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder builderForValue) {
        // Inserts a snapshot at index.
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
       * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
       */
      public Builder addAllUserData(
          java.lang.Iterable<? extends cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo> values) {
        // Appends every element in iteration order, after making sure the list is a private copy.
        if (userDataBuilder_ == null) {
          ensureUserDataIsMutable();
          super.addAll(values, userData_);
          onChanged();
        } else {
          userDataBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
       */
      public Builder clearUserData() {
        // Plain mode drops back to the shared empty list and clears the mutable bit; field builder
        // mode clears the field builder, which stays in use.
        if (userDataBuilder_ == null) {
          userData_ = java.util.Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
          onChanged();
        } else {
          userDataBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
       */
      public Builder removeUserData(int index) {
        // Removes the element at index after copying a shared list; later elements shift down by
        // one.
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
       * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder getUserDataBuilder(
          int index) {
        // Switches the field to field builder mode for good and returns a live builder for the
        // element, so edits to it show up at the next build.
        return getUserDataFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder getUserDataOrBuilder(
          int index) {
        // Avoids building: returns the stored message in plain mode and a live view in field
        // builder mode.
        if (userDataBuilder_ == null) {
          return userData_.get(index);  } else {
          return userDataBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
       */
      public java.util.List<? extends cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder> 
           getUserDataOrBuilderList() {
        // Read-only views from whichever store is active.
        if (userDataBuilder_ != null) {
          return userDataBuilder_.getMessageOrBuilderList();
        } else {
          return java.util.Collections.unmodifiableList(userData_);
        }
      }
      /**
       * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder addUserDataBuilder() {
        // Adds an element that starts as the default user record and returns its builder for
        // filling in; this forces field builder mode.
        return getUserDataFieldBuilder().addBuilder(
            cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.getDefaultInstance());
      }
      /**
       * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder addUserDataBuilder(
          int index) {
        // Inserts a default element at index and returns its builder.
        return getUserDataFieldBuilder().addBuilder(
            index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.getDefaultInstance());
      }
      /**
       * <code>repeated .RCRTCPBUserInfo userData = 1;</code>
       */
      public java.util.List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder> 
           getUserDataBuilderList() {
        // Live builders for every element; forces field builder mode.
        return getUserDataFieldBuilder().getBuilderList();
      }
      /**
       * Creates the field builder once and hands it the current list together with the ownership
       * flag from bit 0x01, so it knows whether it may change that list in place. userData_ is
       * then nulled.
       */
      private cn.rongcloud.rtc.protobuf.RepeatedFieldBuilder<
          cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder> 
          getUserDataFieldBuilder() {
        if (userDataBuilder_ == null) {
          userDataBuilder_ = new cn.rongcloud.rtc.protobuf.RepeatedFieldBuilder<
              cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfo.Builder, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBUserInfoOrBuilder>(
                  userData_,
                  ((bitField0_ & 0x00000001) == 0x00000001),
                  getParentForChildren(),
                  isClean());
          userData_ = null;
        }
        return userDataBuilder_;
      }

      /**
       * Holds a String or ByteString, defaulting to ""; bit 0x02 records presence.
       */
      private java.lang.Object token_ = "";
      /**
       * <code>optional string token = 2;</code>
       */
      public boolean hasToken() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>optional string token = 2;</code>
       */
      public java.lang.String getToken() {
        // Unlike the message getter, this caches the decoded String even when the bytes are not
        // valid UTF-8, so the original bytes are replaced by the decoded form.
        java.lang.Object ref = token_;
        if (!(ref instanceof java.lang.String)) {
          cn.rongcloud.rtc.protobuf.ByteString bs =
              (cn.rongcloud.rtc.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          token_ = s;
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string token = 2;</code>
       */
      public cn.rongcloud.rtc.protobuf.ByteString
          getTokenBytes() {
        // Encodes a String once and caches the bytes for serialising later.
        java.lang.Object ref = token_;
        if (ref instanceof String) {
          cn.rongcloud.rtc.protobuf.ByteString b = 
              cn.rongcloud.rtc.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          token_ = b;
          return b;
        } else {
          return (cn.rongcloud.rtc.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>optional string token = 2;</code>
       */
      public Builder setToken(
          java.lang.String value) {
        // Null is rejected; use clearToken to make the field absent.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        token_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string token = 2;</code>
       */
      public Builder clearToken() {
        bitField0_ = (bitField0_ & ~0x00000002);
        // Resets to the default instance's token, which is "" because initFields set it.
        token_ = getDefaultInstance().getToken();
        onChanged();
        return this;
      }
      /**
       * <code>optional string token = 2;</code>
       */
      public Builder setTokenBytes(
          cn.rongcloud.rtc.protobuf.ByteString value) {
        // Stores the bytes as given; no UTF-8 check happens here or when the response is built.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        token_ = value;
        onChanged();
        return this;
      }

      /**
       * Same String-or-bytes storage as token_, with presence at builder bit 0x04.
       */
      private java.lang.Object sessionId_ = "";
      /**
       * <code>optional string sessionId = 3;</code>
       */
      public boolean hasSessionId() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <code>optional string sessionId = 3;</code>
       */
      public java.lang.String getSessionId() {
        // Decodes and caches bytes on first read, as the builder's getToken does.
        java.lang.Object ref = sessionId_;
        if (!(ref instanceof java.lang.String)) {
          cn.rongcloud.rtc.protobuf.ByteString bs =
              (cn.rongcloud.rtc.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          sessionId_ = s;
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string sessionId = 3;</code>
       */
      public cn.rongcloud.rtc.protobuf.ByteString
          getSessionIdBytes() {
        // Encodes once and caches the ByteString.
        java.lang.Object ref = sessionId_;
        if (ref instanceof String) {
          cn.rongcloud.rtc.protobuf.ByteString b = 
              cn.rongcloud.rtc.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          sessionId_ = b;
          return b;
        } else {
          return (cn.rongcloud.rtc.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>optional string sessionId = 3;</code>
       */
      public Builder setSessionId(
          java.lang.String value) {
        // Null is rejected; presence is set through bit 0x04.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        sessionId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string sessionId = 3;</code>
       */
      public Builder clearSessionId() {
        bitField0_ = (bitField0_ & ~0x00000004);
        // Restores "" from the default instance and clears the bit.
        sessionId_ = getDefaultInstance().getSessionId();
        onChanged();
        return this;
      }
      /**
       * <code>optional string sessionId = 3;</code>
       */
      public Builder setSessionIdBytes(
          cn.rongcloud.rtc.protobuf.ByteString value) {
        // Raw bytes are taken without validation, as in setTokenBytes.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        sessionId_ = value;
        onChanged();
        return this;
      }

      /**
       * Shared empty list until the first edit; builder bit 0x08 marks a private copy.
       */
      private java.util.List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV> roomData_ =
        java.util.Collections.emptyList();
      /**
       * Copy on write for roomData: copies into a new ArrayList when bit 0x08 is clear, then sets
       * it.
       */
      private void ensureRoomDataIsMutable() {
        if (!((bitField0_ & 0x00000008) == 0x00000008)) {
          roomData_ = new java.util.ArrayList<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV>(roomData_);
          bitField0_ |= 0x00000008;
         }
      }

      private cn.rongcloud.rtc.protobuf.RepeatedFieldBuilder<
          cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder> roomDataBuilder_;

      /**
       * <code>repeated .RCRTCPBKV roomData = 4;</code>
       */
      public java.util.List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV> getRoomDataList() {
        // Read-only view over the active store.
        if (roomDataBuilder_ == null) {
          return java.util.Collections.unmodifiableList(roomData_);
        } else {
          return roomDataBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .RCRTCPBKV roomData = 4;</code>
       */
      public int getRoomDataCount() {
        if (roomDataBuilder_ == null) {
          return roomData_.size();
        } else {
          return roomDataBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .RCRTCPBKV roomData = 4;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV getRoomData(int index) {
        if (roomDataBuilder_ == null) {
          return roomData_.get(index);
        } else {
          return roomDataBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .RCRTCPBKV roomData = 4;</code>
       */
      public Builder setRoomData(
          int index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV value) {
        // Replaces the element at index; in plain mode a shared list is copied first.
        if (roomDataBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureRoomDataIsMutable();
          roomData_.set(index, value);
          onChanged();
        } else {
          roomDataBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBKV roomData = 4;</code>
       */
      public Builder setRoomData(
          int index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder builderForValue) {
        if (roomDataBuilder_ == null) {
          ensureRoomDataIsMutable();
          roomData_.set(index, builderForValue.build());
          onChanged();
        } else {
          roomDataBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBKV roomData = 4;</code>
       */
      public Builder addRoomData(cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV value) {
        // Appends; null is rejected in plain mode.
        if (roomDataBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureRoomDataIsMutable();
          roomData_.add(value);
          onChanged();
        } else {
          roomDataBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBKV roomData = 4;</code>
       */
      public Builder addRoomData(
          int index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV value) {
        // Inserts at index; an index equal to the count appends.
        if (roomDataBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureRoomDataIsMutable();
          roomData_.add(index, value);
          onChanged();
        } else {
          roomDataBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBKV roomData = 4;</code>
       */
      public Builder addRoomData(
          cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder builderForValue) {
        // Appends a snapshot built from the given builder.
        if (roomDataBuilder_ == null) {
          ensureRoomDataIsMutable();
          roomData_.add(builderForValue.build());
          onChanged();
        } else {
          roomDataBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBKV roomData = 4;</code>
       */
      public Builder addRoomData(
          int index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder builderForValue) {
        if (roomDataBuilder_ == null) {
          ensureRoomDataIsMutable();
          roomData_.add(index, builderForValue.build());
          onChanged();
        } else {
          roomDataBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBKV roomData = 4;</code>
       */
      public Builder addAllRoomData(
          java.lang.Iterable<? extends cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV> values) {
        // Appends all values in order to a private copy.
        if (roomDataBuilder_ == null) {
          ensureRoomDataIsMutable();
          super.addAll(values, roomData_);
          onChanged();
        } else {
          roomDataBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBKV roomData = 4;</code>
       */
      public Builder clearRoomData() {
        // Returns to the shared empty list and drops ownership bit 0x08, or clears the field
        // builder in field builder mode.
        if (roomDataBuilder_ == null) {
          roomData_ = java.util.Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000008);
          onChanged();
        } else {
          roomDataBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBKV roomData = 4;</code>
       */
      public Builder removeRoomData(int index) {
        // Removes at index after making the list private.
        if (roomDataBuilder_ == null) {
          ensureRoomDataIsMutable();
          roomData_.remove(index);
          onChanged();
        } else {
          roomDataBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBKV roomData = 4;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder getRoomDataBuilder(
          int index) {
        // Forces field builder mode and returns a live builder for one element.
        return getRoomDataFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .RCRTCPBKV roomData = 4;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder getRoomDataOrBuilder(
          int index) {
        if (roomDataBuilder_ == null) {
          return roomData_.get(index);  } else {
          return roomDataBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .RCRTCPBKV roomData = 4;</code>
       */
      public java.util.List<? extends cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder> 
           getRoomDataOrBuilderList() {
        if (roomDataBuilder_ != null) {
          return roomDataBuilder_.getMessageOrBuilderList();
        } else {
          return java.util.Collections.unmodifiableList(roomData_);
        }
      }
      /**
       * <code>repeated .RCRTCPBKV roomData = 4;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder addRoomDataBuilder() {
        // Adds a default key-value element and returns its builder.
        return getRoomDataFieldBuilder().addBuilder(
            cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.getDefaultInstance());
      }
      /**
       * <code>repeated .RCRTCPBKV roomData = 4;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder addRoomDataBuilder(
          int index) {
        return getRoomDataFieldBuilder().addBuilder(
            index, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.getDefaultInstance());
      }
      /**
       * <code>repeated .RCRTCPBKV roomData = 4;</code>
       */
      public java.util.List<cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder> 
           getRoomDataBuilderList() {
        return getRoomDataFieldBuilder().getBuilderList();
      }
      private cn.rongcloud.rtc.protobuf.RepeatedFieldBuilder<
          cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder> 
          getRoomDataFieldBuilder() {
        // Creates the roomData field builder once, passing ownership from bit 0x08, and nulls
        // roomData_.
        if (roomDataBuilder_ == null) {
          roomDataBuilder_ = new cn.rongcloud.rtc.protobuf.RepeatedFieldBuilder<
              cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKV.Builder, cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.RCRTCPBKVOrBuilder>(
                  roomData_,
                  ((bitField0_ & 0x00000008) == 0x00000008),
                  getParentForChildren(),
                  isClean());
          roomData_ = null;
        }
        return roomDataBuilder_;
      }

      /**
       * Shared empty list until the first edit; builder bit 0x10 marks a private copy.
       */
      private java.util.List<cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity> entries_ =
        java.util.Collections.emptyList();
      /**
       * Copy on write for entries, in the same way as the other two repeated message fields.
       */
      private void ensureEntriesIsMutable() {
        if (!((bitField0_ & 0x00000010) == 0x00000010)) {
          entries_ = new java.util.ArrayList<cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity>(entries_);
          bitField0_ |= 0x00000010;
         }
      }

      private cn.rongcloud.rtc.protobuf.RepeatedFieldBuilder<
          cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity, cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity.Builder, cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntityOrBuilder> entriesBuilder_;

      /**
       * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
       */
      public java.util.List<cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity> getEntriesList() {
        // Read-only view of the active store.
        if (entriesBuilder_ == null) {
          return java.util.Collections.unmodifiableList(entries_);
        } else {
          return entriesBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
       */
      public int getEntriesCount() {
        if (entriesBuilder_ == null) {
          return entries_.size();
        } else {
          return entriesBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity getEntries(int index) {
        if (entriesBuilder_ == null) {
          return entries_.get(index);
        } else {
          return entriesBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
       */
      public Builder setEntries(
          int index, cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity value) {
        // Replaces the entity at index after copying a shared list.
        if (entriesBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureEntriesIsMutable();
          entries_.set(index, value);
          onChanged();
        } else {
          entriesBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
       */
      public Builder setEntries(
          int index, cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity.Builder builderForValue) {
        if (entriesBuilder_ == null) {
          ensureEntriesIsMutable();
          entries_.set(index, builderForValue.build());
          onChanged();
        } else {
          entriesBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
       */
      public Builder addEntries(cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity value) {
        // Appends an entity; null is rejected in plain mode.
        if (entriesBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureEntriesIsMutable();
          entries_.add(value);
          onChanged();
        } else {
          entriesBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
       */
      public Builder addEntries(
          int index, cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity value) {
        // Inserts an entity at index.
        if (entriesBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureEntriesIsMutable();
          entries_.add(index, value);
          onChanged();
        } else {
          entriesBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
       */
      public Builder addEntries(
          cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity.Builder builderForValue) {
        // Appends a snapshot of the given builder's current state.
        if (entriesBuilder_ == null) {
          ensureEntriesIsMutable();
          entries_.add(builderForValue.build());
          onChanged();
        } else {
          entriesBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
       */
      public Builder addEntries(
          int index, cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity.Builder builderForValue) {
        if (entriesBuilder_ == null) {
          ensureEntriesIsMutable();
          entries_.add(index, builderForValue.build());
          onChanged();
        } else {
          entriesBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
       */
      public Builder addAllEntries(
          java.lang.Iterable<? extends cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity> values) {
        // Appends all given entities, in iteration order, to a private copy.
        if (entriesBuilder_ == null) {
          ensureEntriesIsMutable();
          super.addAll(values, entries_);
          onChanged();
        } else {
          entriesBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
       */
      public Builder clearEntries() {
        // Clears entries through whichever store is active.
        if (entriesBuilder_ == null) {
          entries_ = java.util.Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000010);
          onChanged();
        } else {
          entriesBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
       */
      public Builder removeEntries(int index) {
        // Removes one entity and shifts later ones down.
        if (entriesBuilder_ == null) {
          ensureEntriesIsMutable();
          entries_.remove(index);
          onChanged();
        } else {
          entriesBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity.Builder getEntriesBuilder(
          int index) {
        // Forces field builder mode and returns a live builder for the entity at index.
        return getEntriesFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntityOrBuilder getEntriesOrBuilder(
          int index) {
        if (entriesBuilder_ == null) {
          return entries_.get(index);  } else {
          return entriesBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
       */
      public java.util.List<? extends cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntityOrBuilder> 
           getEntriesOrBuilderList() {
        if (entriesBuilder_ != null) {
          return entriesBuilder_.getMessageOrBuilderList();
        } else {
          return java.util.Collections.unmodifiableList(entries_);
        }
      }
      /**
       * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity.Builder addEntriesBuilder() {
        // Adds a default entity and returns its builder for filling in.
        return getEntriesFieldBuilder().addBuilder(
            cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity.getDefaultInstance());
      }
      /**
       * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
       */
      public cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity.Builder addEntriesBuilder(
          int index) {
        return getEntriesFieldBuilder().addBuilder(
            index, cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity.getDefaultInstance());
      }
      /**
       * <code>repeated .RCRTCPBKVEntity entries = 5;</code>
       */
      public java.util.List<cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity.Builder> 
           getEntriesBuilderList() {
        return getEntriesFieldBuilder().getBuilderList();
      }
      private cn.rongcloud.rtc.protobuf.RepeatedFieldBuilder<
          cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity, cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity.Builder, cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntityOrBuilder> 
          getEntriesFieldBuilder() {
        // Creates the entries field builder once, passing ownership from bit 0x10, and nulls
        // entries_.
        if (entriesBuilder_ == null) {
          entriesBuilder_ = new cn.rongcloud.rtc.protobuf.RepeatedFieldBuilder<
              cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity, cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntity.Builder, cn.rongcloud.rtc.proto.RcRtcPbPullKv.RCRTCPBKVEntityOrBuilder>(
                  entries_,
                  ((bitField0_ & 0x00000010) == 0x00000010),
                  getParentForChildren(),
                  isClean());
          entries_ = null;
        }
        return entriesBuilder_;
      }

      /**
       * Builder bit 0x20; buildPartial moves it to message bit 0x04.
       */
      private long syncTime_ ;
      /**
       * <code>optional int64 syncTime = 6;</code>
       */
      public boolean hasSyncTime() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      /**
       * <code>optional int64 syncTime = 6;</code>
       */
      public long getSyncTime() {
        return syncTime_;
      }
      /**
       * <code>optional int64 syncTime = 6;</code>
       */
      public Builder setSyncTime(long value) {
        // Any value, zero included, marks the field present, so the response writes field 6.
        bitField0_ |= 0x00000020;
        syncTime_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int64 syncTime = 6;</code>
       */
      public Builder clearSyncTime() {
        // Clears presence and resets the value to zero.
        bitField0_ = (bitField0_ & ~0x00000020);
        syncTime_ = 0L;
        onChanged();
        return this;
      }

      /**
       * Builder bit 0x40; buildPartial moves it to message bit 0x08.
       */
      private int offlineKickTime_ ;
      /**
       * <code>optional int32 offlineKickTime = 7;</code>
       */
      public boolean hasOfflineKickTime() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      /**
       * <code>optional int32 offlineKickTime = 7;</code>
       */
      public int getOfflineKickTime() {
        return offlineKickTime_;
      }
      /**
       * <code>optional int32 offlineKickTime = 7;</code>
       */
      public Builder setOfflineKickTime(int value) {
        // Any int value, negative ones included, marks field 7 present.
        bitField0_ |= 0x00000040;
        offlineKickTime_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 offlineKickTime = 7;</code>
       */
      public Builder clearOfflineKickTime() {
        bitField0_ = (bitField0_ & ~0x00000040);
        offlineKickTime_ = 0;
        onChanged();
        return this;
      }

      /**
       * Starts as the shared empty lazy list, which must not be changed; ownership is tracked by
       * bit 0x80.
       */
      private cn.rongcloud.rtc.protobuf.LazyStringList codeFormat_ = cn.rongcloud.rtc.protobuf.LazyStringArrayList.EMPTY;
      /**
       * Copies into a new lazy list when bit 0x80 is clear; elements keep their stored form, bytes
       * or String.
       */
      private void ensureCodeFormatIsMutable() {
        if (!((bitField0_ & 0x00000080) == 0x00000080)) {
          codeFormat_ = new cn.rongcloud.rtc.protobuf.LazyStringArrayList(codeFormat_);
          bitField0_ |= 0x00000080;
         }
      }
      /**
       * <code>repeated string codeFormat = 8;</code>
       */
      public java.util.List<java.lang.String>
          getCodeFormatList() {
        // Read-only view of the live list, so later adds show through it.
        return java.util.Collections.unmodifiableList(codeFormat_);
      }
      /**
       * <code>repeated string codeFormat = 8;</code>
       */
      public int getCodeFormatCount() {
        return codeFormat_.size();
      }
      /**
       * <code>repeated string codeFormat = 8;</code>
       */
      public java.lang.String getCodeFormat(int index) {
        // Decodes the element if it is still held as bytes.
        return codeFormat_.get(index);
      }
      /**
       * <code>repeated string codeFormat = 8;</code>
       */
      public cn.rongcloud.rtc.protobuf.ByteString
          getCodeFormatBytes(int index) {
        return codeFormat_.getByteString(index);
      }
      /**
       * <code>repeated string codeFormat = 8;</code>
       */
      public Builder setCodeFormat(
          int index, java.lang.String value) {
        // Null is rejected; the element at index is replaced after copying a shared list.
        if (value == null) {
    throw new NullPointerException();
  }
  ensureCodeFormatIsMutable();
        codeFormat_.set(index, value);
        onChanged();
        return this;
      }
      /**
       * <code>repeated string codeFormat = 8;</code>
       */
      public Builder addCodeFormat(
          java.lang.String value) {
        // Appends one string after copying a shared list.
        if (value == null) {
    throw new NullPointerException();
  }
  ensureCodeFormatIsMutable();
        codeFormat_.add(value);
        onChanged();
        return this;
      }
      /**
       * <code>repeated string codeFormat = 8;</code>
       */
      public Builder addAllCodeFormat(
          java.lang.Iterable<java.lang.String> values) {
        // Appends every value in order after making the list private.
        ensureCodeFormatIsMutable();
        super.addAll(values, codeFormat_);
        onChanged();
        return this;
      }
      /**
       * <code>repeated string codeFormat = 8;</code>
       */
      public Builder clearCodeFormat() {
        // Returns to the shared empty list, so the built response writes no field 8 entries.
        codeFormat_ = cn.rongcloud.rtc.protobuf.LazyStringArrayList.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000080);
        onChanged();
        return this;
      }
      /**
       * <code>repeated string codeFormat = 8;</code>
       */
      public Builder addCodeFormatBytes(
          cn.rongcloud.rtc.protobuf.ByteString value) {
        // Stores raw bytes with no UTF-8 check; they are decoded only when read as a String.
        if (value == null) {
    throw new NullPointerException();
  }
  ensureCodeFormatIsMutable();
        codeFormat_.add(value);
        onChanged();
        return this;
      }

      /**
       * Builder bit 0x100; buildPartial moves it to message bit 0x10.
       */
      private long roomCreateTime_ ;
      /**
       * <code>optional int64 roomCreateTime = 9;</code>
       */
      public boolean hasRoomCreateTime() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
      }
      /**
       * <code>optional int64 roomCreateTime = 9;</code>
       */
      public long getRoomCreateTime() {
        return roomCreateTime_;
      }
      /**
       * <code>optional int64 roomCreateTime = 9;</code>
       */
      public Builder setRoomCreateTime(long value) {
        // Marks field 9 present for any value.
        bitField0_ |= 0x00000100;
        roomCreateTime_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int64 roomCreateTime = 9;</code>
       */
      public Builder clearRoomCreateTime() {
        // Clears presence and returns the value to zero.
        bitField0_ = (bitField0_ & ~0x00000100);
        roomCreateTime_ = 0L;
        onChanged();
        return this;
      }

      /**
       * Builder bit 0x200; buildPartial moves it to message bit 0x20.
       */
      private long userJoinTime_ ;
      /**
       * <code>optional int64 userJoinTime = 10;</code>
       */
      public boolean hasUserJoinTime() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
      }
      /**
       * <code>optional int64 userJoinTime = 10;</code>
       */
      public long getUserJoinTime() {
        return userJoinTime_;
      }
      /**
       * <code>optional int64 userJoinTime = 10;</code>
       */
      public Builder setUserJoinTime(long value) {
        // Marks field 10 present for any value, zero included.
        bitField0_ |= 0x00000200;
        userJoinTime_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int64 userJoinTime = 10;</code>
       */
      public Builder clearUserJoinTime() {
        bitField0_ = (bitField0_ & ~0x00000200);
        userJoinTime_ = 0L;
        onChanged();
        return this;
      }

      /**
       * Builder bit 0x400; buildPartial moves it to message bit 0x40.
       */
      private long dataVersion_ ;
      /**
       * <code>optional int64 dataVersion = 11;</code>
       */
      public boolean hasDataVersion() {
        return ((bitField0_ & 0x00000400) == 0x00000400);
      }
      /**
       * <code>optional int64 dataVersion = 11;</code>
       */
      public long getDataVersion() {
        return dataVersion_;
      }
      /**
       * <code>optional int64 dataVersion = 11;</code>
       */
      public Builder setDataVersion(long value) {
        // Marks field 11 present for any value.
        bitField0_ |= 0x00000400;
        dataVersion_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int64 dataVersion = 11;</code>
       */
      public Builder clearDataVersion() {
        // Clears presence and returns the value to zero.
        bitField0_ = (bitField0_ & ~0x00000400);
        dataVersion_ = 0L;
        onChanged();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:RCRTCPBIdentityChangeResponse)
    }

    static {
      // Shared default response: empty lists and strings, zero scalars, no bits set, so it
      // serialises to zero bytes.
      defaultInstance = new RCRTCPBIdentityChangeResponse(true);
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:RCRTCPBIdentityChangeResponse)
  }

  /**
   * Filled in by the assigner in the static block below; the request class's getDescriptor and
   * accessor table read it.
   */
  private static cn.rongcloud.rtc.protobuf.Descriptors.Descriptor
    internal_static_RCRTCPBIdentityChangeRequest_descriptor;
  /**
   * Built by the assigner from the request descriptor and its six camel-case field names.
   */
  private static
    cn.rongcloud.rtc.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_RCRTCPBIdentityChangeRequest_fieldAccessorTable;
  /**
   * The second message descriptor, also filled in by the assigner.
   */
  private static cn.rongcloud.rtc.protobuf.Descriptors.Descriptor
    internal_static_RCRTCPBIdentityChangeResponse_descriptor;
  private static
    cn.rongcloud.rtc.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_RCRTCPBIdentityChangeResponse_fieldAccessorTable;

  /**
   * Returns the file descriptor; the enum and both message classes reach their descriptors through
   * it.
   */
  public static cn.rongcloud.rtc.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned exactly once, inside the assigner callback, while this static block runs.
   */
  private static cn.rongcloud.rtc.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized file descriptor, split across string pieces for storage. The runtime joins
    // the pieces and parses the result, and its contents have to match the message classes above
    // field by field.
    java.lang.String[] descriptorData = {
      "\n\037rc_rtc_pb_identity_change.proto\032 rc_rt" +
      "c_pb_viewer_join_room.proto\032\031rc_rtc_pb_j" +
      "oin_room.proto\032\027rc_rtc_pb_pull_kv.proto\"" +
      "\362\001\n\034RCRTCPBIdentityChangeRequest\022\"\n\010Room" +
      "Type\030\001 \001(\0162\020.RCRTCPBRoomType\022,\n\rBroadcas" +
      "tType\030\002 \001(\0162\025.RCRTCPBBroadcastType\022\"\n\016ex" +
      "traInnerData\030\003 \001(\0132\n.RCRTCPBKV\022\027\n\017needSy" +
      "sChatroom\030\004 \001(\010\022/\n\022identitychangeType\030\005 " +
      "\001(\0162\023.IdentityChangeType\022\022\n\nsupportNtf\030\t" +
      " \001(\010\"\250\002\n\035RCRTCPBIdentityChangeResponse\022\"",
      "\n\010userData\030\001 \003(\0132\020.RCRTCPBUserInfo\022\r\n\005to" +
      "ken\030\002 \001(\t\022\021\n\tsessionId\030\003 \001(\t\022\034\n\010roomData" +
      "\030\004 \003(\0132\n.RCRTCPBKV\022!\n\007entries\030\005 \003(\0132\020.RC" +
      "RTCPBKVEntity\022\020\n\010syncTime\030\006 \001(\003\022\027\n\017offli" +
      "neKickTime\030\007 \001(\005\022\022\n\ncodeFormat\030\010 \003(\t\022\026\n\016" +
      "roomCreateTime\030\t \001(\003\022\024\n\014userJoinTime\030\n \001(\003\022\023\n\013da" +
      "taVersion\030\013 \001(\003*<\n\022IdentityChangeType\022\022\n" +
      "\016AnchorToViewer\020\001\022\022\n\016ViewerToAnchor\020\002"
    };
    // The runtime calls this once the file descriptor has been parsed and linked to its
    // dependencies; it stores the root and builds the per-message state.
    cn.rongcloud.rtc.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new cn.rongcloud.rtc.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public cn.rongcloud.rtc.protobuf.ExtensionRegistry assignDescriptors(
              cn.rongcloud.rtc.protobuf.Descriptors.FileDescriptor root) {
            descriptor = root;
            // Message types are indexed by their order in the descriptor: 0 is the request and 1
            // is the response.
            internal_static_RCRTCPBIdentityChangeRequest_descriptor =
              getDescriptor().getMessageTypes().get(0);
            // The names must follow the field order of the descriptor; each name is combined with
            // prefixes such as get, has and set to find the accessors by reflection.
            internal_static_RCRTCPBIdentityChangeRequest_fieldAccessorTable = new
              cn.rongcloud.rtc.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_RCRTCPBIdentityChangeRequest_descriptor,
                new java.lang.String[] { "RoomType", "BroadcastType", "ExtraInnerData", "NeedSysChatroom", "IdentitychangeType", "SupportNtf", });
            internal_static_RCRTCPBIdentityChangeResponse_descriptor =
              getDescriptor().getMessageTypes().get(1);
            // Eleven names in field order, from UserData to DataVersion, bound to the response's
            // accessors.
            internal_static_RCRTCPBIdentityChangeResponse_fieldAccessorTable = new
              cn.rongcloud.rtc.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_RCRTCPBIdentityChangeResponse_descriptor,
                new java.lang.String[] { "UserData", "Token", "SessionId", "RoomData", "Entries", "SyncTime", "OfflineKickTime", "CodeFormat", "RoomCreateTime", "UserJoinTime", "DataVersion", });
            // Returns null because there are no extensions to register.
            return null;
          }
        };
    // Builds the file descriptor from the string pieces, passing the three dependency file
    // descriptors; calling their getDescriptor forces those classes to initialise first.
    cn.rongcloud.rtc.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new cn.rongcloud.rtc.protobuf.Descriptors.FileDescriptor[] {
          cn.rongcloud.rtc.proto.RcRtcPbViewerJoinRoom.getDescriptor(),
          cn.rongcloud.rtc.proto.RcRtcPbJoinRoom.getDescriptor(),
          cn.rongcloud.rtc.proto.RcRtcPbPullKv.getDescriptor(),
        }, assigner);
  }

  // @@protoc_insertion_point(outer_class_scope)
}
