/*
 * Defines the protocol buffer message RCRTCPBStreamInfo: a record keyed by a required trackId,
 * with fifteen optional string, int, long and float fields. It also defines a Builder and a
 * read-only interface that both implement. Incoming bytes go through PARSER into a private
 * constructor, which reads tags until the input ends. writeTo and getSerializedSize walk the same
 * fields in field-number order to produce bytes again. The message and the builder each track
 * which fields are present in the low 16 bits of their own bitField0_, and buildPartial copies
 * those bits across. The static block at the end builds the schema descriptor that getDescriptor
 * and the reflection accessors read.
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

import java.io.ObjectStreamException;

/**
 * Outer holder class that groups the message type, its read-only interface and the file-level
 * descriptor under one name.
 */
public final class RcRtcPbStreamInfo {

  /**
   * Private and empty, so the holder itself is never instantiated and serves only as a namespace.
   */
  private RcRtcPbStreamInfo() {}

  /**
   * The body is empty, so passing a registry here adds nothing to it.
   */
  public static void registerAllExtensions(ExtensionRegistry registry) {}

  /**
   * Protobuf type {@code RCRTCPBStreamInfo}
   */
  public static final class RCRTCPBStreamInfo extends
          GeneratedMessage
          implements RCRTCPBStreamInfoOrBuilder {
    // Use RCRTCPBStreamInfo.newBuilder() to construct.
    private RCRTCPBStreamInfo(Builder builder) {
      // Called only from Builder.buildPartial; the builder's unknown fields are taken here, and
      // every declared field value and presence bit is assigned by buildPartial after this
      // constructor returns.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used by the static initializer to make the default instance; string fields stay null until
     * initFields runs right after, and no presence bit is ever set on it.
     */
    private RCRTCPBStreamInfo(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Shared empty message with every field at its default and bitField0_ at zero, so every has
     * method returns false on it; builders read string defaults from it and mergeFrom skips it by
     * identity.
     */
    private static final RCRTCPBStreamInfo defaultInstance;
    /**
     * Returns the same shared instance on every call.
     */
    public static RCRTCPBStreamInfo getDefaultInstance() {
      return defaultInstance;
    }

    public RCRTCPBStreamInfo getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Holds every tag the parser did not recognise, so re-serialising a message keeps data from
     * newer schemas; writeTo appends these bytes after the known fields.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return this.unknownFields;
    }
    private RCRTCPBStreamInfo(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      // Sets strings to "" and numbers to zero before reading, because the loop below assigns only
      // the fields that actually appear on the wire; without this, absent string fields would be
      // null.
      initFields();
      UnknownFieldSet.Builder unknownFields =
              UnknownFieldSet.newBuilder();
      try {
        // Loop ends either at end of input or when parseUnknownField reports an end-group tag.
        boolean done = false;
        while (!done) {
          // readTag returns 0 at the end of the input; any other tag is the field number shifted
          // left by three, OR-ed with the wire type.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // The default label is written first, but a Java switch matches by value, so its
            // position does not change which case runs; unrecognised tags are copied into
            // unknownFields rather than dropped.
            default: {
              if (!parseUnknownField(input, unknownFields,
                      extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is field 1 with wire type 2, a length-delimited value: (1 << 3) | 2 = 10. The
            // raw bytes are kept as a ByteString and decoded to UTF-8 only when getTrackId is
            // first called.
            case 10: {
              // If the same field appears twice in the input, the later value overwrites the
              // earlier one and the presence bit simply stays set; the same holds for every case
              // below.
              bitField0_ |= 0x00000001;
              trackId_ = input.readBytes();
              break;
            }
            case 18: {
              bitField0_ |= 0x00000002;
              codeName_ = input.readBytes();
              break;
            }
            case 26: {
              bitField0_ |= 0x00000004;
              volume_ = input.readBytes();
              break;
            }
            // Tag 32 is field 4 with wire type 0, a varint: (4 << 3) | 0 = 32.
            case 32: {
              bitField0_ |= 0x00000008;
              samplingRate_ = input.readInt32();
              break;
            }
            // Tag 45 is field 5 with wire type 5, a fixed 32-bit value: (5 << 3) | 5 = 45. The
            // float is read as exactly four bytes.
            case 45: {
              bitField0_ |= 0x00000010;
              bitRate_ = input.readFloat();
              break;
            }
            case 53: {
              bitField0_ |= 0x00000020;
              packetLossRate_ = input.readFloat();
              break;
            }
            case 56: {
              bitField0_ |= 0x00000040;
              frameRate_ = input.readInt32();
              break;
            }
            case 66: {
              bitField0_ |= 0x00000080;
              resolution_ = input.readBytes();
              break;
            }
            // Tag 72 is field 9 as a varint, (9 << 3) | 0 = 72, read into a 64-bit long.
            case 72: {
              bitField0_ |= 0x00000100;
              blockTime_ = input.readInt64();
              break;
            }
            case 80: {
              bitField0_ |= 0x00000200;
              jitterData_ = input.readInt32();
              break;
            }
            // Tag 90 is field 11, length-delimited: (11 << 3) | 2 = 90.
            case 90: {
              bitField0_ |= 0x00000400;
              nAckCount_ = input.readBytes();
              break;
            }
            case 98: {
              bitField0_ |= 0x00000800;
              pliCount_ = input.readBytes();
              break;
            }
            case 104: {
              bitField0_ |= 0x00001000;
              googleRTTTotalTime_ = input.readInt64();
              break;
            }
            case 112: {
              bitField0_ |= 0x00002000;
              isReceiveFirstFrameRate_ = input.readInt32();
              break;
            }
            case 122: {
              bitField0_ |= 0x00004000;
              codeType_ = input.readBytes();
              break;
            }
            // Tag 128 is field 16 as a varint, (16 << 3) | 0 = 128. This is the first tag in the
            // message that no longer fits in one varint byte, so it occupies two bytes on the
            // wire.
            case 128: {
              bitField0_ |= 0x00008000;
              isEnabled_ = input.readInt32();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches this partly filled message to the exception, so a caller such as
        // Builder.mergeFrom can still recover the fields read before the error.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Any other I/O failure is rethrown as the protocol exception type, again carrying the
        // partial message, so callers only have to handle one exception type.
        throw new InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on success and on failure alike, so the unknown fields gathered so far are always
        // stored, even when parsing stops partway.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
      // Returns the descriptor that the assigner in the outer static block stores; it is available
      // once the outer class has been initialised.
      return RcRtcPbStreamInfo.internal_static_RCRTCPBStreamInfo_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      // Binds the reflective field accessors to this class and its Builder the first time
      // reflection is used, using the field names listed in the outer static block.
      return RcRtcPbStreamInfo.internal_static_RCRTCPBStreamInfo_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                      RCRTCPBStreamInfo.class, RCRTCPBStreamInfo.Builder.class);
    }

    /**
     * parsePartialFrom builds the message without checking the required trackId. The parseFrom
     * entry points of AbstractParser run that check afterwards and throw when trackId is absent.
     */
    public static Parser<RCRTCPBStreamInfo> PARSER =
            new AbstractParser<RCRTCPBStreamInfo>() {
              public RCRTCPBStreamInfo parsePartialFrom(
                      CodedInputStream input,
                      ExtensionRegistryLite extensionRegistry)
                      throws InvalidProtocolBufferException {
                return new RCRTCPBStreamInfo(input, extensionRegistry);
              }
            };

    @Override
    public Parser<RCRTCPBStreamInfo> getParserForType() {
      // Every instance returns the one shared parser.
      return PARSER;
    }

    /**
     * Presence mask: bit n-1 marks field n as set. For example, 0x00000100 is bit 8, which is
     * field 9, blockTime. A message parsed from input that carries only trackId and frameRate
     * holds 0x00000001 | 0x00000040 = 0x41.
     */
    private int bitField0_;
    // required string trackId = 1;
    public static final int TRACKID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString; the two getters below convert between them on demand
     * and cache the result in this field.
     */
    private Object trackId_;
    /**
     * <code>required string trackId = 1;</code>
     */
    public boolean hasTrackId() {
      // Tells an absent trackId apart from one that is present but empty; getTrackId returns "" in
      // both cases.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string trackId = 1;</code>
     */
    public String getTrackId() {
      // When the field holds bytes, they are decoded as UTF-8. The decoded String replaces the
      // bytes only if the bytes are valid UTF-8, so malformed input keeps its original bytes and
      // is re-serialised unchanged, while callers still get a decoded String.
      Object ref = trackId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          trackId_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string trackId = 1;</code>
     */
    public ByteString
    getTrackIdBytes() {
      // Encodes the String once and stores the ByteString in its place, so writeTo and
      // getSerializedSize reuse the same bytes instead of encoding twice.
      Object ref = trackId_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        trackId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string codeName = 2;
    public static final int CODENAME_FIELD_NUMBER = 2;
    private Object codeName_;
    /**
     * <code>optional string codeName = 2;</code>
     */
    public boolean hasCodeName() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional string codeName = 2;</code>
     */
    public String getCodeName() {
      // Same lazy decode-and-cache rule as getTrackId: the String is cached only when the stored
      // bytes are valid UTF-8.
      Object ref = codeName_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          codeName_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string codeName = 2;</code>
     */
    public ByteString
    getCodeNameBytes() {
      // Same caching as getTrackIdBytes; this field's representation may switch between String and
      // ByteString across calls without its value changing.
      Object ref = codeName_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        codeName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string volume = 3;
    public static final int VOLUME_FIELD_NUMBER = 3;
    private Object volume_;
    /**
     * <code>optional string volume = 3;</code>
     */
    public boolean hasVolume() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>optional string volume = 3;</code>
     */
    public String getVolume() {
      Object ref = volume_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          volume_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string volume = 3;</code>
     */
    public ByteString
    getVolumeBytes() {
      Object ref = volume_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        volume_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional int32 samplingRate = 4;
    public static final int SAMPLINGRATE_FIELD_NUMBER = 4;
    /**
     * Stored as a signed 32-bit int and written as a varint, so a negative value such as -1 takes
     * ten bytes on the wire rather than one.
     */
    private int samplingRate_;
    /**
     * <code>optional int32 samplingRate = 4;</code>
     */
    public boolean hasSamplingRate() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>optional int32 samplingRate = 4;</code>
     */
    public int getSamplingRate() {
      return samplingRate_;
    }

    // optional float bitRate = 5;
    public static final int BITRATE_FIELD_NUMBER = 5;
    /**
     * Written as a fixed four-byte float, so its wire size is the same for 0F, NaN or any other
     * value.
     */
    private float bitRate_;
    /**
     * <code>optional float bitRate = 5;</code>
     */
    public boolean hasBitRate() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>optional float bitRate = 5;</code>
     */
    public float getBitRate() {
      return bitRate_;
    }

    // optional float packetLossRate = 6;
    public static final int PACKETLOSSRATE_FIELD_NUMBER = 6;
    private float packetLossRate_;
    /**
     * <code>optional float packetLossRate = 6;</code>
     */
    public boolean hasPacketLossRate() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>optional float packetLossRate = 6;</code>
     */
    public float getPacketLossRate() {
      return packetLossRate_;
    }

    // optional int32 frameRate = 7;
    public static final int FRAMERATE_FIELD_NUMBER = 7;
    /**
     * Zero is both the default and a legal value; use hasFrameRate to tell whether it was actually
     * sent.
     */
    private int frameRate_;
    /**
     * <code>optional int32 frameRate = 7;</code>
     */
    public boolean hasFrameRate() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * <code>optional int32 frameRate = 7;</code>
     */
    public int getFrameRate() {
      return frameRate_;
    }

    // optional string resolution = 8;
    public static final int RESOLUTION_FIELD_NUMBER = 8;
    private Object resolution_;
    /**
     * <code>optional string resolution = 8;</code>
     */
    public boolean hasResolution() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    /**
     * <code>optional string resolution = 8;</code>
     */
    public String getResolution() {
      Object ref = resolution_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          resolution_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string resolution = 8;</code>
     */
    public ByteString
    getResolutionBytes() {
      Object ref = resolution_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        resolution_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional int64 blockTime = 9;
    public static final int BLOCKTIME_FIELD_NUMBER = 9;
    /**
     * A 64-bit signed value written as a varint; values from 0 to 127 take one byte.
     */
    private long blockTime_;
    /**
     * <code>optional int64 blockTime = 9;</code>
     */
    public boolean hasBlockTime() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    /**
     * <code>optional int64 blockTime = 9;</code>
     */
    public long getBlockTime() {
      return blockTime_;
    }

    // optional int32 jitterData = 10;
    public static final int JITTERDATA_FIELD_NUMBER = 10;
    /**
     * Read and written as a signed varint, like samplingRate.
     */
    private int jitterData_;
    /**
     * <code>optional int32 jitterData = 10;</code>
     */
    public boolean hasJitterData() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    /**
     * <code>optional int32 jitterData = 10;</code>
     */
    public int getJitterData() {
      return jitterData_;
    }

    // optional string nAckCount = 11;
    public static final int NACKCOUNT_FIELD_NUMBER = 11;
    /**
     * Declared as a string field even though its name reads like a count, so the text is carried
     * as is, with no numeric parsing here.
     */
    private Object nAckCount_;
    /**
     * <code>optional string nAckCount = 11;</code>
     */
    public boolean hasNAckCount() {
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    /**
     * <code>optional string nAckCount = 11;</code>
     */
    public String getNAckCount() {
      Object ref = nAckCount_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          nAckCount_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string nAckCount = 11;</code>
     */
    public ByteString
    getNAckCountBytes() {
      Object ref = nAckCount_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        nAckCount_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional string pliCount = 12;
    public static final int PLICOUNT_FIELD_NUMBER = 12;
    private Object pliCount_;
    /**
     * <code>optional string pliCount = 12;</code>
     */
    public boolean hasPliCount() {
      return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    /**
     * <code>optional string pliCount = 12;</code>
     */
    public String getPliCount() {
      Object ref = pliCount_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          pliCount_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string pliCount = 12;</code>
     */
    public ByteString
    getPliCountBytes() {
      Object ref = pliCount_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        pliCount_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional int64 googleRTTTotalTime = 13;
    public static final int GOOGLERTTTOTALTIME_FIELD_NUMBER = 13;
    /**
     * 64-bit varint; the default 0L is returned whenever hasGoogleRTTTotalTime is false.
     */
    private long googleRTTTotalTime_;
    /**
     * <code>optional int64 googleRTTTotalTime = 13;</code>
     */
    public boolean hasGoogleRTTTotalTime() {
      return ((bitField0_ & 0x00001000) == 0x00001000);
    }
    /**
     * <code>optional int64 googleRTTTotalTime = 13;</code>
     */
    public long getGoogleRTTTotalTime() {
      return googleRTTTotalTime_;
    }

    // optional int32 isReceiveFirstFrameRate = 14;
    public static final int ISRECEIVEFIRSTFRAMERATE_FIELD_NUMBER = 14;
    /**
     * A plain int32 field; the code attaches no boolean meaning to it, so any int value
     * round-trips.
     */
    private int isReceiveFirstFrameRate_;
    /**
     * <code>optional int32 isReceiveFirstFrameRate = 14;</code>
     */
    public boolean hasIsReceiveFirstFrameRate() {
      return ((bitField0_ & 0x00002000) == 0x00002000);
    }
    /**
     * <code>optional int32 isReceiveFirstFrameRate = 14;</code>
     */
    public int getIsReceiveFirstFrameRate() {
      return isReceiveFirstFrameRate_;
    }

    // optional string codeType = 15;
    public static final int CODETYPE_FIELD_NUMBER = 15;
    /**
     * Same String/ByteString caching as the other string fields.
     */
    private Object codeType_;
    /**
     * <code>optional string codeType = 15;</code>
     */
    public boolean hasCodeType() {
      return ((bitField0_ & 0x00004000) == 0x00004000);
    }
    /**
     * <code>optional string codeType = 15;</code>
     */
    public String getCodeType() {
      Object ref = codeType_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          codeType_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string codeType = 15;</code>
     */
    public ByteString
    getCodeTypeBytes() {
      Object ref = codeType_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        codeType_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    // optional int32 isEnabled = 16;
    public static final int ISENABLED_FIELD_NUMBER = 16;
    /**
     * An int32 field, not a bool, so values other than 0 and 1 are kept and written unchanged.
     */
    private int isEnabled_;
    /**
     * <code>optional int32 isEnabled = 16;</code>
     */
    public boolean hasIsEnabled() {
      return ((bitField0_ & 0x00008000) == 0x00008000);
    }
    /**
     * <code>optional int32 isEnabled = 16;</code>
     */
    public int getIsEnabled() {
      return isEnabled_;
    }

    /**
     * Resets the values only; bitField0_ is untouched, so calling this does not mark any field as
     * present. It is called by the parsing constructor and by the static initializer.
     */
    private void initFields() {
      trackId_ = "";
      codeName_ = "";
      volume_ = "";
      samplingRate_ = 0;
      bitRate_ = 0F;
      packetLossRate_ = 0F;
      frameRate_ = 0;
      resolution_ = "";
      blockTime_ = 0L;
      jitterData_ = 0;
      nAckCount_ = "";
      pliCount_ = "";
      googleRTTTotalTime_ = 0L;
      isReceiveFirstFrameRate_ = 0;
      codeType_ = "";
      isEnabled_ = 0;
    }
    /**
     * Tri-state cache: -1 means not yet computed, 0 means false and 1 means true. No method of the
     * message changes bitField0_ after construction, so the first answer stays valid.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // trackId is the only required field, so this single check decides the result.
      if (!hasTrackId()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Same -1 sentinel as memoizedIsInitialized; it is filled by the first call to
     * getSerializedSize.
     */
    private int memoizedSerializedSize = -1;
    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
      // Computing the size first fills memoizedSerializedSize and, through the getXBytes calls,
      // swaps every present string field to its ByteString form, so the writes below reuse
      // already-encoded bytes.
      getSerializedSize();
      // Each field is written only when its bit is set, in ascending field number. An optional
      // field explicitly set to "" or 0 is still written, because presence, not value, decides.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBytes(1, getTrackIdBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBytes(2, getCodeNameBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeBytes(3, getVolumeBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeInt32(4, samplingRate_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeFloat(5, bitRate_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeFloat(6, packetLossRate_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeInt32(7, frameRate_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeBytes(8, getResolutionBytes());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeInt64(9, blockTime_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.writeInt32(10, jitterData_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.writeBytes(11, getNAckCountBytes());
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        output.writeBytes(12, getPliCountBytes());
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        output.writeInt64(13, googleRTTTotalTime_);
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        output.writeInt32(14, isReceiveFirstFrameRate_);
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        output.writeBytes(15, getCodeTypeBytes());
      }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
        output.writeInt32(16, isEnabled_);
      }
      // Unknown fields go last, after all known fields, even if they were interleaved with known
      // fields in the original input.
      getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // Example: a present trackId "abc" adds 1 tag byte + 1 length byte + 3 data bytes = 5. A
      // present bitRate adds 1 + 4 = 5. A present isEnabled of 1 adds 2 tag bytes + 1 = 3, giving
      // 13 for those three fields.
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
                .computeBytesSize(1, getTrackIdBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
                .computeBytesSize(2, getCodeNameBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
                .computeBytesSize(3, getVolumeBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
                .computeInt32Size(4, samplingRate_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
                .computeFloatSize(5, bitRate_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
                .computeFloatSize(6, packetLossRate_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += CodedOutputStream
                .computeInt32Size(7, frameRate_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += CodedOutputStream
                .computeBytesSize(8, getResolutionBytes());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += CodedOutputStream
                .computeInt64Size(9, blockTime_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += CodedOutputStream
                .computeInt32Size(10, jitterData_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += CodedOutputStream
                .computeBytesSize(11, getNAckCountBytes());
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += CodedOutputStream
                .computeBytesSize(12, getPliCountBytes());
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        size += CodedOutputStream
                .computeInt64Size(13, googleRTTTotalTime_);
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        size += CodedOutputStream
                .computeInt32Size(14, isReceiveFirstFrameRate_);
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        size += CodedOutputStream
                .computeBytesSize(15, getCodeTypeBytes());
      }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
        size += CodedOutputStream
                .computeInt32Size(16, isEnabled_);
      }
      // Unknown-field bytes count toward the total because writeTo emits them too.
      size += getUnknownFields().getSerializedSize();
      // Cached so later calls, including the one inside writeTo, return in constant time.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Fixed at zero; the superclass supplies the actual Java serialization form via writeReplace.
     */
    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
            throws ObjectStreamException {
      // Delegates Java serialization to the superclass, which writes a replacement object instead
      // of these fields directly.
      return super.writeReplace();
    }

    public static RCRTCPBStreamInfo parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
      // Parses a complete message from the bytes and fails if trackId is missing or the bytes are
      // malformed.
      return PARSER.parseFrom(data);
    }
    public static RCRTCPBStreamInfo parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      // Same as above, with an extension registry passed through to the parser.
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static RCRTCPBStreamInfo parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
      // Byte-array form of parseFrom; the whole array must be a single message.
      return PARSER.parseFrom(data);
    }
    public static RCRTCPBStreamInfo parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static RCRTCPBStreamInfo parseFrom(java.io.InputStream input)
            throws java.io.IOException {
      // Reads the stream to its end as one message, so the stream must not contain anything after
      // it.
      return PARSER.parseFrom(input);
    }
    public static RCRTCPBStreamInfo parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    public static RCRTCPBStreamInfo parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
      // Reads a varint length prefix, then exactly that many bytes as one message. This lets
      // several messages share one stream; null is returned when the stream is already at its end.
      return PARSER.parseDelimitedFrom(input);
    }
    public static RCRTCPBStreamInfo parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
      // Length-prefixed form, with an extension registry.
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static RCRTCPBStreamInfo parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
      // Reads from an already-wrapped coded stream.
      return PARSER.parseFrom(input);
    }
    public static RCRTCPBStreamInfo parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
      // Coded-stream form, with an extension registry.
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Starts an empty builder with no fields present.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(RCRTCPBStreamInfo prototype) {
      // Copies only the fields whose presence bits are set in the prototype, plus its unknown
      // fields, through Builder.mergeFrom.
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Returns a new builder preloaded from this message; changes to the builder never affect this
     * message.
     */
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
      // Creates a builder attached to a parent builder, so that changes made here are reported to
      // that parent through onChanged.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code RCRTCPBStreamInfo}
     */
    public static final class Builder extends
            GeneratedMessage.Builder<Builder>
            implements RCRTCPBStreamInfoOrBuilder {
      public static final Descriptors.Descriptor
      getDescriptor() {
        // Same descriptor as the message class, so reflection over a builder sees the same sixteen
        // fields.
        return RcRtcPbStreamInfo.internal_static_RCRTCPBStreamInfo_descriptor;
      }

      @Override
      protected FieldAccessorTable
      internalGetFieldAccessorTable() {
        // The same accessor table as the message, bound to both classes.
        return RcRtcPbStreamInfo.internal_static_RCRTCPBStreamInfo_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        RCRTCPBStreamInfo.class, RCRTCPBStreamInfo.Builder.class);
      }

      // Construct using RcRtcPbStreamInfo.RCRTCPBStreamInfo.newBuilder()
      private Builder() {
        // Used only through create(), which newBuilder calls.
        maybeForceBuilderInitialization();
      }

      private Builder(
              BuilderParent parent) {
        // The parent receives change notifications whenever onChanged is called in the setters
        // below.
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        // Single creation point for the no-parent builder.
        return new Builder();
      }

      @Override
      public Builder clear() {
        // super.clear resets the unknown fields and parent state, then each field goes back to its
        // default and loses its presence bit. A build() straight after clear throws, because
        // trackId is required.
        super.clear();
        trackId_ = "";
        // The mask ~0x00000001 keeps every bit except field 1's; each later line clears the bit
        // matching the field reset just before it.
        bitField0_ = (bitField0_ & ~0x00000001);
        codeName_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        volume_ = "";
        bitField0_ = (bitField0_ & ~0x00000004);
        samplingRate_ = 0;
        bitField0_ = (bitField0_ & ~0x00000008);
        bitRate_ = 0F;
        bitField0_ = (bitField0_ & ~0x00000010);
        packetLossRate_ = 0F;
        bitField0_ = (bitField0_ & ~0x00000020);
        frameRate_ = 0;
        bitField0_ = (bitField0_ & ~0x00000040);
        resolution_ = "";
        bitField0_ = (bitField0_ & ~0x00000080);
        blockTime_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000100);
        jitterData_ = 0;
        bitField0_ = (bitField0_ & ~0x00000200);
        nAckCount_ = "";
        bitField0_ = (bitField0_ & ~0x00000400);
        pliCount_ = "";
        bitField0_ = (bitField0_ & ~0x00000800);
        googleRTTTotalTime_ = 0L;
        bitField0_ = (bitField0_ & ~0x00001000);
        isReceiveFirstFrameRate_ = 0;
        bitField0_ = (bitField0_ & ~0x00002000);
        codeType_ = "";
        bitField0_ = (bitField0_ & ~0x00004000);
        isEnabled_ = 0;
        bitField0_ = (bitField0_ & ~0x00008000);
        return this;
      }

      @Override
      public Builder clone() {
        // Snapshots the current state with buildPartial and merges it into a fresh builder.
        // Merging copies only present fields, so the clone has the same presence bits and values.
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
      getDescriptorForType() {
        return RcRtcPbStreamInfo.internal_static_RCRTCPBStreamInfo_descriptor;
      }

      public RCRTCPBStreamInfo getDefaultInstanceForType() {
        // Every builder reports the one shared default message.
        return RCRTCPBStreamInfo.getDefaultInstance();
      }

      public RCRTCPBStreamInfo build() {
        // Example: newBuilder().setFrameRate(30).build() throws, because trackId is unset, while
        // buildPartial on the same builder returns a message whose hasTrackId is false.
        RCRTCPBStreamInfo result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      public RCRTCPBStreamInfo buildPartial() {
        // The result shares the builder's String or ByteString objects; no copying happens, which
        // works because both are immutable types.
        RCRTCPBStreamInfo result = new RCRTCPBStreamInfo(this);
        // Values are copied whether or not their bit is set, but only set bits move into the
        // result, so an unset field keeps its default value and reads as absent.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.trackId_ = trackId_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.codeName_ = codeName_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.volume_ = volume_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.samplingRate_ = samplingRate_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.bitRate_ = bitRate_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.packetLossRate_ = packetLossRate_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.frameRate_ = frameRate_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.resolution_ = resolution_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        result.blockTime_ = blockTime_;
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000200;
        }
        result.jitterData_ = jitterData_;
        if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
          to_bitField0_ |= 0x00000400;
        }
        result.nAckCount_ = nAckCount_;
        if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
          to_bitField0_ |= 0x00000800;
        }
        result.pliCount_ = pliCount_;
        if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
          to_bitField0_ |= 0x00001000;
        }
        result.googleRTTTotalTime_ = googleRTTTotalTime_;
        if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
          to_bitField0_ |= 0x00002000;
        }
        result.isReceiveFirstFrameRate_ = isReceiveFirstFrameRate_;
        if (((from_bitField0_ & 0x00004000) == 0x00004000)) {
          to_bitField0_ |= 0x00004000;
        }
        result.codeType_ = codeType_;
        if (((from_bitField0_ & 0x00008000) == 0x00008000)) {
          to_bitField0_ |= 0x00008000;
        }
        result.isEnabled_ = isEnabled_;
        // The mask is assigned once, after all values, so the result's has methods match the
        // builder's at the moment of the call. For example, from 0x41 the result also gets 0x41.
        result.bitField0_ = to_bitField0_;
        // Lets the superclass record that a message was built from this builder.
        onBuilt();
        return result;
      }

      public MessageLite build_2() {
        // Returns the same message as build(), typed as MessageLite.
        return build();
      }

      public MessageLite buildPartial_2() {
        // Returns the same message as buildPartial(), typed as MessageLite.
        return buildPartial();
      }

      public MessageLite getDefaultInstanceForType_2() {
        // Returns the shared default message, typed as MessageLite.
        return getDefaultInstanceForType();
      }

      public Builder mergeFrom(Message other) {
        // A message of this exact type takes the typed, field-by-field path below; any other
        // Message goes to the superclass merge.
        if (other instanceof RCRTCPBStreamInfo) {
          return mergeFrom((RCRTCPBStreamInfo)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(RCRTCPBStreamInfo other) {
        // The default instance has no presence bits and no unknown fields, so merging it would
        // change nothing; the identity check skips the work.
        if (other == RCRTCPBStreamInfo.getDefaultInstance()) return this;
        // String fields are copied as the raw stored object, String or ByteString, with no
        // decoding, and the presence bit is set by hand.
        if (other.hasTrackId()) {
          bitField0_ |= 0x00000001;
          trackId_ = other.trackId_;
          onChanged();
        }
        if (other.hasCodeName()) {
          bitField0_ |= 0x00000002;
          codeName_ = other.codeName_;
          onChanged();
        }
        if (other.hasVolume()) {
          bitField0_ |= 0x00000004;
          volume_ = other.volume_;
          onChanged();
        }
        if (other.hasSamplingRate()) {
          // Numeric fields go through their setters, which set the presence bit and call
          // onChanged. Fields absent in the other message never overwrite values already present
          // here.
          setSamplingRate(other.getSamplingRate());
        }
        if (other.hasBitRate()) {
          setBitRate(other.getBitRate());
        }
        if (other.hasPacketLossRate()) {
          setPacketLossRate(other.getPacketLossRate());
        }
        if (other.hasFrameRate()) {
          setFrameRate(other.getFrameRate());
        }
        if (other.hasResolution()) {
          bitField0_ |= 0x00000080;
          resolution_ = other.resolution_;
          onChanged();
        }
        if (other.hasBlockTime()) {
          setBlockTime(other.getBlockTime());
        }
        if (other.hasJitterData()) {
          setJitterData(other.getJitterData());
        }
        if (other.hasNAckCount()) {
          bitField0_ |= 0x00000400;
          nAckCount_ = other.nAckCount_;
          onChanged();
        }
        if (other.hasPliCount()) {
          bitField0_ |= 0x00000800;
          pliCount_ = other.pliCount_;
          onChanged();
        }
        if (other.hasGoogleRTTTotalTime()) {
          setGoogleRTTTotalTime(other.getGoogleRTTTotalTime());
        }
        if (other.hasIsReceiveFirstFrameRate()) {
          setIsReceiveFirstFrameRate(other.getIsReceiveFirstFrameRate());
        }
        if (other.hasCodeType()) {
          bitField0_ |= 0x00004000;
          codeType_ = other.codeType_;
          onChanged();
        }
        if (other.hasIsEnabled()) {
          setIsEnabled(other.getIsEnabled());
        }
        // Unknown fields from the other message are merged into this builder's set.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      public final boolean isInitialized() {
        // Not cached, unlike the message's version, because the builder's fields can change
        // between calls.
        if (!hasTrackId()) {

          return false;
        }
        return true;
      }

      public Builder mergeFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws java.io.IOException {
        // Starts as null so that the finally block can tell whether anything was parsed.
        RCRTCPBStreamInfo parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // On a parse error, the partly read message carried by the exception is merged in the
          // finally block before the exception propagates, so the builder keeps every field read
          // before the error.
          parsedMessage = (RCRTCPBStreamInfo) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * The builder's own presence mask, separate from the message's; only buildPartial and the
       * mergeFrom calls move bits between the two.
       */
      private int bitField0_;

      // required string trackId = 1;
      private Object trackId_ = "";
      /**
       * <code>required string trackId = 1;</code>
       */
      public boolean hasTrackId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required string trackId = 1;</code>
       */
      public String getTrackId() {
        // Unlike the message getter, this one stores the decoded String even when the bytes are
        // not valid UTF-8, so a later getTrackIdBytes encodes the decoded text rather than
        // returning the original bytes.
        Object ref = trackId_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          trackId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>required string trackId = 1;</code>
       */
      public ByteString
      getTrackIdBytes() {
        // Encodes and caches the bytes in place of the String.
        Object ref = trackId_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          trackId_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>required string trackId = 1;</code>
       */
      public Builder setTrackId(
              String value) {
        // Null is rejected before any state changes, so a failed call leaves both the bit and the
        // value untouched.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        trackId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>required string trackId = 1;</code>
       */
      public Builder clearTrackId() {
        bitField0_ = (bitField0_ & ~0x00000001);
        // Takes the default from the shared default instance, which is "" after initFields.
        trackId_ = getDefaultInstance().getTrackId();
        onChanged();
        return this;
      }
      /**
       * <code>required string trackId = 1;</code>
       */
      public Builder setTrackIdBytes(
              ByteString value) {
        // The bytes are stored without a UTF-8 check; decoding happens only if getTrackId is
        // called later.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        trackId_ = value;
        onChanged();
        return this;
      }

      // optional string codeName = 2;
      private Object codeName_ = "";
      /**
       * <code>optional string codeName = 2;</code>
       */
      public boolean hasCodeName() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>optional string codeName = 2;</code>
       */
      public String getCodeName() {
        // Decodes and caches the String in place of the bytes, as getTrackId does.
        Object ref = codeName_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          codeName_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string codeName = 2;</code>
       */
      public ByteString
      getCodeNameBytes() {
        Object ref = codeName_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          codeName_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string codeName = 2;</code>
       */
      public Builder setCodeName(
              String value) {
        // Same null rule as setTrackId; an empty string is accepted and marks the field present.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        codeName_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string codeName = 2;</code>
       */
      public Builder clearCodeName() {
        bitField0_ = (bitField0_ & ~0x00000002);
        // Restores "" and clears the bit, so the field is no longer written.
        codeName_ = getDefaultInstance().getCodeName();
        onChanged();
        return this;
      }
      /**
       * <code>optional string codeName = 2;</code>
       */
      public Builder setCodeNameBytes(
              ByteString value) {
        // Raw bytes are accepted without validation.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        codeName_ = value;
        onChanged();
        return this;
      }

      // optional string volume = 3;
      private Object volume_ = "";
      /**
       * <code>optional string volume = 3;</code>
       */
      public boolean hasVolume() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <code>optional string volume = 3;</code>
       */
      public String getVolume() {
        Object ref = volume_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          volume_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string volume = 3;</code>
       */
      public ByteString
      getVolumeBytes() {
        Object ref = volume_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          volume_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string volume = 3;</code>
       */
      public Builder setVolume(
              String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        // Setting "" still sets the bit, so the field is written as an empty length-delimited
        // value.
        bitField0_ |= 0x00000004;
        volume_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string volume = 3;</code>
       */
      public Builder clearVolume() {
        bitField0_ = (bitField0_ & ~0x00000004);
        // Resets to the shared default "".
        volume_ = getDefaultInstance().getVolume();
        onChanged();
        return this;
      }
      /**
       * <code>optional string volume = 3;</code>
       */
      public Builder setVolumeBytes(
              ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000004;
        volume_ = value;
        onChanged();
        return this;
      }

      // optional int32 samplingRate = 4;
      private int samplingRate_ ;
      /**
       * <code>optional int32 samplingRate = 4;</code>
       */
      public boolean hasSamplingRate() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      /**
       * <code>optional int32 samplingRate = 4;</code>
       */
      public int getSamplingRate() {
        return samplingRate_;
      }
      /**
       * <code>optional int32 samplingRate = 4;</code>
       */
      public Builder setSamplingRate(int value) {
        // Any int is accepted, including negatives and zero; the presence bit is set either way.
        bitField0_ |= 0x00000008;
        samplingRate_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 samplingRate = 4;</code>
       */
      public Builder clearSamplingRate() {
        bitField0_ = (bitField0_ & ~0x00000008);
        // Reset to zero together with the bit cleared on the line above, so the field is omitted
        // on output.
        samplingRate_ = 0;
        onChanged();
        return this;
      }

      // optional float bitRate = 5;
      private float bitRate_ ;
      /**
       * <code>optional float bitRate = 5;</code>
       */
      public boolean hasBitRate() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      /**
       * <code>optional float bitRate = 5;</code>
       */
      public float getBitRate() {
        return bitRate_;
      }
      /**
       * <code>optional float bitRate = 5;</code>
       */
      public Builder setBitRate(float value) {
        // Any float is stored as is, including NaN and infinities, and written as four bytes.
        bitField0_ |= 0x00000010;
        bitRate_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional float bitRate = 5;</code>
       */
      public Builder clearBitRate() {
        bitField0_ = (bitField0_ & ~0x00000010);
        // Clearing resets the value to 0F and drops presence.
        bitRate_ = 0F;
        onChanged();
        return this;
      }

      // optional float packetLossRate = 6;
      private float packetLossRate_ ;
      /**
       * <code>optional float packetLossRate = 6;</code>
       */
      public boolean hasPacketLossRate() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      /**
       * <code>optional float packetLossRate = 6;</code>
       */
      public float getPacketLossRate() {
        return packetLossRate_;
      }
      /**
       * <code>optional float packetLossRate = 6;</code>
       */
      public Builder setPacketLossRate(float value) {
        // No range check is made; a value outside 0 to 1 is stored unchanged.
        bitField0_ |= 0x00000020;
        packetLossRate_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional float packetLossRate = 6;</code>
       */
      public Builder clearPacketLossRate() {
        bitField0_ = (bitField0_ & ~0x00000020);
        // After this, hasPacketLossRate is false and the value reads as 0F.
        packetLossRate_ = 0F;
        onChanged();
        return this;
      }

      // optional int32 frameRate = 7;
      private int frameRate_ ;
      /**
       * <code>optional int32 frameRate = 7;</code>
       */
      public boolean hasFrameRate() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      /**
       * <code>optional int32 frameRate = 7;</code>
       */
      public int getFrameRate() {
        return frameRate_;
      }
      /**
       * <code>optional int32 frameRate = 7;</code>
       */
      public Builder setFrameRate(int value) {
        // Sets presence even for 0, unlike leaving the field untouched.
        bitField0_ |= 0x00000040;
        frameRate_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 frameRate = 7;</code>
       */
      public Builder clearFrameRate() {
        bitField0_ = (bitField0_ & ~0x00000040);
        // Resets to zero; presence was cleared on the line above.
        frameRate_ = 0;
        onChanged();
        return this;
      }

      // optional string resolution = 8;
      private Object resolution_ = "";
      /**
       * <code>optional string resolution = 8;</code>
       */
      public boolean hasResolution() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
      }
      /**
       * <code>optional string resolution = 8;</code>
       */
      public String getResolution() {
        // Same decode-and-cache pattern as the other builder string getters.
        Object ref = resolution_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          resolution_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string resolution = 8;</code>
       */
      public ByteString
      getResolutionBytes() {
        Object ref = resolution_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          resolution_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string resolution = 8;</code>
       */
      public Builder setResolution(
              String value) {
        // Null is rejected; any other string, including "", is stored.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000080;
        resolution_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string resolution = 8;</code>
       */
      public Builder clearResolution() {
        bitField0_ = (bitField0_ & ~0x00000080);
        // Restores the default "" from the shared default instance.
        resolution_ = getDefaultInstance().getResolution();
        onChanged();
        return this;
      }
      /**
       * <code>optional string resolution = 8;</code>
       */
      public Builder setResolutionBytes(
              ByteString value) {
        // Bytes are stored without a UTF-8 check.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000080;
        resolution_ = value;
        onChanged();
        return this;
      }

      // optional int64 blockTime = 9;
      private long blockTime_ ;
      /**
       * <code>optional int64 blockTime = 9;</code>
       */
      public boolean hasBlockTime() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
      }
      /**
       * <code>optional int64 blockTime = 9;</code>
       */
      public long getBlockTime() {
        return blockTime_;
      }
      /**
       * <code>optional int64 blockTime = 9;</code>
       */
      public Builder setBlockTime(long value) {
        // Any long is accepted; large values take up to ten varint bytes when written.
        bitField0_ |= 0x00000100;
        blockTime_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int64 blockTime = 9;</code>
       */
      public Builder clearBlockTime() {
        bitField0_ = (bitField0_ & ~0x00000100);
        // Reset to 0L; the bit was cleared just above.
        blockTime_ = 0L;
        onChanged();
        return this;
      }

      // optional int32 jitterData = 10;
      private int jitterData_ ;
      /**
       * <code>optional int32 jitterData = 10;</code>
       */
      public boolean hasJitterData() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
      }
      /**
       * <code>optional int32 jitterData = 10;</code>
       */
      public int getJitterData() {
        return jitterData_;
      }
      /**
       * <code>optional int32 jitterData = 10;</code>
       */
      public Builder setJitterData(int value) {
        // No range check; a negative value takes ten bytes on the wire.
        bitField0_ |= 0x00000200;
        jitterData_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 jitterData = 10;</code>
       */
      public Builder clearJitterData() {
        bitField0_ = (bitField0_ & ~0x00000200);
        // Reset to zero and marked absent.
        jitterData_ = 0;
        onChanged();
        return this;
      }

      // optional string nAckCount = 11;
      private Object nAckCount_ = "";
      /**
       * <code>optional string nAckCount = 11;</code>
       */
      public boolean hasNAckCount() {
        return ((bitField0_ & 0x00000400) == 0x00000400);
      }
      /**
       * <code>optional string nAckCount = 11;</code>
       */
      public String getNAckCount() {
        // Decodes stored bytes once and caches the String.
        Object ref = nAckCount_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          nAckCount_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string nAckCount = 11;</code>
       */
      public ByteString
      getNAckCountBytes() {
        Object ref = nAckCount_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          nAckCount_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string nAckCount = 11;</code>
       */
      public Builder setNAckCount(
              String value) {
        // Null is rejected; the text is not checked to be numeric.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000400;
        nAckCount_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string nAckCount = 11;</code>
       */
      public Builder clearNAckCount() {
        bitField0_ = (bitField0_ & ~0x00000400);
        // Restores "" from the default instance.
        nAckCount_ = getDefaultInstance().getNAckCount();
        onChanged();
        return this;
      }
      /**
       * <code>optional string nAckCount = 11;</code>
       */
      public Builder setNAckCountBytes(
              ByteString value) {
        // Bytes are accepted without validation.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000400;
        nAckCount_ = value;
        onChanged();
        return this;
      }

      // optional string pliCount = 12;
      private Object pliCount_ = "";
      /**
       * <code>optional string pliCount = 12;</code>
       */
      public boolean hasPliCount() {
        return ((bitField0_ & 0x00000800) == 0x00000800);
      }
      /**
       * <code>optional string pliCount = 12;</code>
       */
      public String getPliCount() {
        // Same decode-and-cache pattern as nAckCount.
        Object ref = pliCount_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          pliCount_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string pliCount = 12;</code>
       */
      public ByteString
      getPliCountBytes() {
        Object ref = pliCount_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          pliCount_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string pliCount = 12;</code>
       */
      public Builder setPliCount(
              String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        // Marks field 12 present with bit 0x00000800, which is bit 11.
        bitField0_ |= 0x00000800;
        pliCount_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string pliCount = 12;</code>
       */
      public Builder clearPliCount() {
        bitField0_ = (bitField0_ & ~0x00000800);
        // Restores "" and clears presence.
        pliCount_ = getDefaultInstance().getPliCount();
        onChanged();
        return this;
      }
      /**
       * <code>optional string pliCount = 12;</code>
       */
      public Builder setPliCountBytes(
              ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000800;
        // Raw bytes are stored as is.
        pliCount_ = value;
        onChanged();
        return this;
      }

      // optional int64 googleRTTTotalTime = 13;
      private long googleRTTTotalTime_ ;
      /**
       * <code>optional int64 googleRTTTotalTime = 13;</code>
       */
      public boolean hasGoogleRTTTotalTime() {
        return ((bitField0_ & 0x00001000) == 0x00001000);
      }
      /**
       * <code>optional int64 googleRTTTotalTime = 13;</code>
       */
      public long getGoogleRTTTotalTime() {
        return googleRTTTotalTime_;
      }
      /**
       * <code>optional int64 googleRTTTotalTime = 13;</code>
       */
      public Builder setGoogleRTTTotalTime(long value) {
        // Bit 0x00001000, which is bit 12, marks field 13 present.
        bitField0_ |= 0x00001000;
        googleRTTTotalTime_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int64 googleRTTTotalTime = 13;</code>
       */
      public Builder clearGoogleRTTTotalTime() {
        bitField0_ = (bitField0_ & ~0x00001000);
        // Reset to 0L and marked absent.
        googleRTTTotalTime_ = 0L;
        onChanged();
        return this;
      }

      // optional int32 isReceiveFirstFrameRate = 14;
      private int isReceiveFirstFrameRate_ ;
      /**
       * <code>optional int32 isReceiveFirstFrameRate = 14;</code>
       */
      public boolean hasIsReceiveFirstFrameRate() {
        return ((bitField0_ & 0x00002000) == 0x00002000);
      }
      /**
       * <code>optional int32 isReceiveFirstFrameRate = 14;</code>
       */
      public int getIsReceiveFirstFrameRate() {
        return isReceiveFirstFrameRate_;
      }
      /**
       * <code>optional int32 isReceiveFirstFrameRate = 14;</code>
       */
      public Builder setIsReceiveFirstFrameRate(int value) {
        // Any int is stored; no mapping to true or false is made here.
        bitField0_ |= 0x00002000;
        isReceiveFirstFrameRate_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 isReceiveFirstFrameRate = 14;</code>
       */
      public Builder clearIsReceiveFirstFrameRate() {
        bitField0_ = (bitField0_ & ~0x00002000);
        // Reset to zero and marked absent.
        isReceiveFirstFrameRate_ = 0;
        onChanged();
        return this;
      }

      // optional string codeType = 15;
      private Object codeType_ = "";
      /**
       * <code>optional string codeType = 15;</code>
       */
      public boolean hasCodeType() {
        return ((bitField0_ & 0x00004000) == 0x00004000);
      }
      /**
       * <code>optional string codeType = 15;</code>
       */
      public String getCodeType() {
        // Decodes and caches, as the other string getters do.
        Object ref = codeType_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          codeType_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string codeType = 15;</code>
       */
      public ByteString
      getCodeTypeBytes() {
        Object ref = codeType_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          codeType_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string codeType = 15;</code>
       */
      public Builder setCodeType(
              String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        // Bit 0x00004000, which is bit 14, marks field 15 present.
        bitField0_ |= 0x00004000;
        codeType_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string codeType = 15;</code>
       */
      public Builder clearCodeType() {
        bitField0_ = (bitField0_ & ~0x00004000);
        // Restores "" from the default instance.
        codeType_ = getDefaultInstance().getCodeType();
        onChanged();
        return this;
      }
      /**
       * <code>optional string codeType = 15;</code>
       */
      public Builder setCodeTypeBytes(
              ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        // Raw bytes are stored without a check.
        bitField0_ |= 0x00004000;
        codeType_ = value;
        onChanged();
        return this;
      }

      // optional int32 isEnabled = 16;
      private int isEnabled_ ;
      /**
       * <code>optional int32 isEnabled = 16;</code>
       */
      public boolean hasIsEnabled() {
        return ((bitField0_ & 0x00008000) == 0x00008000);
      }
      /**
       * <code>optional int32 isEnabled = 16;</code>
       */
      public int getIsEnabled() {
        return isEnabled_;
      }
      /**
       * <code>optional int32 isEnabled = 16;</code>
       */
      public Builder setIsEnabled(int value) {
        // Bit 0x00008000 is the highest presence bit used, for field 16.
        bitField0_ |= 0x00008000;
        isEnabled_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 isEnabled = 16;</code>
       */
      public Builder clearIsEnabled() {
        bitField0_ = (bitField0_ & ~0x00008000);
        // Reset to zero; after this, no field beyond the mask's sixteenth bit exists.
        isEnabled_ = 0;
        onChanged();
        return this;
      }
    }

    static {
      // Runs once when the class loads; initFields then gives every string field "" instead of
      // null, and the mask stays zero.
      defaultInstance = new RCRTCPBStreamInfo(true);
      defaultInstance.initFields();
    }

    public MessageLite getDefaultInstanceForType_2() {
      // Returns the shared default message, typed as MessageLite.
      return getDefaultInstanceForType();
    }

    public MessageLite.Builder newBuilderForType_2() {
      // Returns a new empty builder, typed as MessageLite.Builder.
      return newBuilderForType();
    }

    public MessageLite.Builder toBuilder_2() {
      // Returns a builder preloaded from this message, typed as MessageLite.Builder.
      return toBuilder();
    }
  }

  /**
   * Read-only view shared by the message and its Builder, so code can read fields without knowing
   * which of the two it holds. Each string field has both a String getter and a ByteString getter,
   * and each field has a has method for presence.
   */
  public interface RCRTCPBStreamInfoOrBuilder extends MessageOrBuilder {
    float getBitRate();

    long getBlockTime();

    String getCodeName();

    ByteString getCodeNameBytes();

    String getCodeType();

    ByteString getCodeTypeBytes();

    int getFrameRate();

    long getGoogleRTTTotalTime();

    int getIsEnabled();

    int getIsReceiveFirstFrameRate();

    int getJitterData();

    String getNAckCount();

    ByteString getNAckCountBytes();

    float getPacketLossRate();

    String getPliCount();

    ByteString getPliCountBytes();

    String getResolution();

    ByteString getResolutionBytes();

    int getSamplingRate();

    String getTrackId();

    ByteString getTrackIdBytes();

    String getVolume();

    ByteString getVolumeBytes();

    boolean hasBitRate();

    boolean hasBlockTime();

    boolean hasCodeName();

    boolean hasCodeType();

    boolean hasFrameRate();

    boolean hasGoogleRTTTotalTime();

    boolean hasIsEnabled();

    boolean hasIsReceiveFirstFrameRate();

    boolean hasJitterData();

    boolean hasNAckCount();

    boolean hasPacketLossRate();

    boolean hasPliCount();

    boolean hasResolution();

    boolean hasSamplingRate();

    boolean hasTrackId();

    boolean hasVolume();
  }

  /**
   * Assigned inside the assigner callback below and read by getDescriptor and both
   * internalGetFieldAccessorTable methods.
   */
  private static Descriptors.Descriptor
          internal_static_RCRTCPBStreamInfo_descriptor;
  /**
   * Built with the field names listed below; its accessors are bound later by
   * ensureFieldAccessorsInitialized.
   */
  private static
  GeneratedMessage.FieldAccessorTable
          internal_static_RCRTCPBStreamInfo_fieldAccessorTable;

  public static Descriptors.FileDescriptor
  getDescriptor() {
    // Returns the file-level descriptor stored by the assigner.
    return descriptor;
  }
  private static Descriptors.FileDescriptor
          descriptor;
  static {
    // The encoded schema for this file, kept as a string literal split into pieces; it is handed
    // to the descriptor builder below rather than read by any code in this file.
    String[] descriptorData = {
            "\n\033rc_rtc_pb_stream_info.proto\"\332\002\n\021RCRTCP" +
                    "BStreamInfo\022\017\n\007trackId\030\001 \002(\t\022\020\n\010codeName" +
                    "\030\002 \001(\t\022\016\n\006volume\030\003 \001(\t\022\024\n\014samplingRate\030\004" +
                    " \001(\005\022\017\n\007bitRate\030\005 \001(\002\022\026\n\016packetLossRate\030" +
                    "\006 \001(\002\022\021\n\tframeRate\030\007 \001(\005\022\022\n\nresolution\030\010" +
                    " \001(\t\022\021\n\tblockTime\030\t \001(\003\022\022\n\njitterData\030\n " +
                    "\001(\005\022\021\n\tnAckCount\030\013 \001(\t\022\020\n\010pliCount\030\014 \001(\t" +
                    "\022\032\n\022googleRTTTotalTime\030\r \001(\003\022\037\n\027isReceiv" +
                    "eFirstFrameRate\030\016 \001(\005\022\020\n\010codeType\030\017 \001(\t\022" +
                    "\021\n\tisEnabled\030\020 \001(\005",
    };
        // Callback run once the file descriptor is built; it stores the results in the static
        // fields above.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                  public ExtensionRegistry assignDescriptors(
                          Descriptors.FileDescriptor root) {
                    // The root must be stored first, because the next statement reads it back
                    // through getDescriptor().
                    descriptor = root;
                    // Index 0 is the first message type declared in the file.
                    internal_static_RCRTCPBStreamInfo_descriptor =
                            getDescriptor().getMessageTypes().get(0);
                    // The names must follow field numbers 1 to 16 in order, because reflection
                    // looks up the get, set, has and clear methods by prefixing these names.
                    internal_static_RCRTCPBStreamInfo_fieldAccessorTable = new
                            GeneratedMessage.FieldAccessorTable(
                                    internal_static_RCRTCPBStreamInfo_descriptor,
                                    new String[] { "TrackId", "CodeName", "Volume", "SamplingRate", "BitRate", "PacketLossRate", "FrameRate", "Resolution", "BlockTime", "JitterData", "NAckCount", "PliCount", "GoogleRTTTotalTime", "IsReceiveFirstFrameRate", "CodeType", "IsEnabled", });
                    // Null means there are no extensions to register for this file.
                    return null;
                  }
                };
        // Builds the descriptor from the encoded data with an empty dependency list, then invokes
        // the assigner above.
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[] {
                        }, assigner);
  }
}
