/*
 * Holds proto3 message classes for a login exchange, grouped as four request and response pairs,
 * plus the ELoginType enum, all nested in KLogin. Each message is an immutable value with a shared
 * default instance, a Builder that sets, clears and merges fields, and a static PARSER whose
 * private stream constructor turns wire tags into field values. Descriptors and reflection
 * accessor tables are static state, filled once by KLogin's static initializer from a serialized
 * file descriptor that depends on KRegist. Text fields hold either a String or a ByteString and
 * convert lazily. Default values are never written, and unknown fields are dropped on parse.
 */
package cyviro.core;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serves only as a container. The private constructor blocks instances, and the nested types reach
 * the shared descriptor state through its static members. Any nested message's getDescriptor reads
 * a static field of this class, so it first runs the static initializer at the end of the class.
 */
public  final class KLogin {
  private KLogin() {}
  /**
   * No extensions are declared for these messages, so the body is empty and the given registry is
   * left unchanged. Callers can still pass a registry the same way they would for any other file.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
  }
  /**
   * Protobuf enum {@code core.ELoginType}
   */
  public enum ELoginType
      implements ProtocolMessageEnum {
    /**
     * <code>ELT_NONE = 0;</code>
     */
    ELT_NONE(0, 0),
    /**
     * <code>ELT_UserName = 1;</code>
     */
    ELT_UserName(1, 1),
    /**
     * <code>ELT_PhoneUser = 2;</code>
     */
    ELT_PhoneUser(2, 2),
    /**
     * <code>ELT_Weixin = 3;</code>
     */
    ELT_Weixin(3, 3),
    /**
     * <code>ELT_PhoneSms = 4;</code>
     */
    ELT_PhoneSms(4, 4),
    /**
     * <code>ELT_Qrcode = 5;</code>
     */
    ELT_Qrcode(5, 5),
    /**
     * Stands for any wire number that has no named constant, such as 9. Its index of -1 is what
     * makes getNumber throw, so this value can be read from a message but can never be stored back
     * as a number.
     */
    UNRECOGNIZED(-1, -1),
    ;

    /**
     * <code>ELT_NONE = 0;</code>
     */
    public static final int ELT_NONE_VALUE = 0;
    /**
     * <code>ELT_UserName = 1;</code>
     */
    public static final int ELT_UserName_VALUE = 1;
    /**
     * <code>ELT_PhoneUser = 2;</code>
     */
    public static final int ELT_PhoneUser_VALUE = 2;
    /**
     * <code>ELT_Weixin = 3;</code>
     */
    public static final int ELT_Weixin_VALUE = 3;
    /**
     * <code>ELT_PhoneSms = 4;</code>
     */
    public static final int ELT_PhoneSms_VALUE = 4;
    /**
     * <code>ELT_Qrcode = 5;</code>
     */
    public static final int ELT_Qrcode_VALUE = 5;


    /**
     * Returns the wire number, for example 4 for ELT_PhoneSms. For UNRECOGNIZED it throws
     * IllegalArgumentException instead, which is why Builder.setLoginType cannot be given
     * UNRECOGNIZED.
     */
    @Override
    public final int getNumber() {
      if (index == -1) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * Maps a wire number to its constant with a fixed switch over 0 to 5, and returns null for
     * anything else, such as -3 or 6. The message getters turn that null into UNRECOGNIZED, so
     * their callers never see null.
     */
    public static ELoginType valueOf(int value) {
      switch (value) {
        case 0: return ELT_NONE;
        case 1: return ELT_UserName;
        case 2: return ELT_PhoneUser;
        case 3: return ELT_Weixin;
        case 4: return ELT_PhoneSms;
        case 5: return ELT_Qrcode;
        default: return null;
      }
    }

    /**
     * Exposes the number-to-constant lookup used by generic enum handling. It shares
     * valueOf(int)'s null result for numbers with no constant.
     */
    public static Internal.EnumLiteMap<ELoginType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * A single stateless instance, created once with the enum. findValueByNumber simply forwards
     * to valueOf(int).
     */
    private static final Internal.EnumLiteMap<
        ELoginType> internalValueMap =
          new Internal.EnumLiteMap<ELoginType>() {
            @Override
            public ELoginType findValueByNumber(int number) {
              return ELoginType.valueOf(number);
            }
          };

    /**
     * Picks the descriptor entry by index. This assumes the constants are declared in the same
     * order as the enum's values in the file descriptor.
     */
    @Override
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    @Override
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Takes the first enum type of KLogin's file descriptor, so index 0 holds only while
     * ELoginType is the first enum declared there. Calling it forces KLogin's static initializer
     * to run if it has not run yet.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return KLogin.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Caches values() once, because values() returns a fresh array on every call.
     * valueOf(EnumValueDescriptor) indexes into this array by descriptor position, so the constant
     * order must match the descriptor order, with UNRECOGNIZED kept last.
     */
    private static final ELoginType[] VALUES = values();

    /**
     * Converts a reflection descriptor back to a constant. A descriptor belonging to another enum
     * type is rejected with IllegalArgumentException before any indexing takes place.
     */
    public static ELoginType valueOf(
        Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      return VALUES[desc.getIndex()];
    }

    /**
     * Position in the descriptor's value list. It is -1 only for UNRECOGNIZED, and getNumber uses
     * that as its marker.
     */
    private final int index;
    /**
     * Wire number carried in the loginType field. For every named constant it equals index; for
     * example, ELT_Weixin has 3 for both.
     */
    private final int value;

    /**
     * Both values are fixed per constant at declaration and never change afterwards, so the enum
     * is safe to share.
     */
    private ELoginType(int index, int value) {
      this.index = index;
      this.value = value;
    }
  }

  /**
   * Read-only view implemented by both CSLogin and CSLogin.Builder, so code that only reads fields
   * can accept either a finished message or one that is still being built.
   */
  public interface CSLoginOrBuilder extends
      MessageOrBuilder {

    /**
     * <code>.core.ELoginType loginType = 1;</code>
     */
    int getLoginTypeValue();
    /**
     * <code>.core.ELoginType loginType = 1;</code>
     */
    ELoginType getLoginType();

    /**
     * <pre>
     *======================================================================
     *时间戳
     * </pre>
     *
     * <code>int64 timeStamp = 2;</code>
     */
    long getTimeStamp();

    /**
     * <pre>
     *名字+密码登录
     * </pre>
     *
     * <code>string unUserName = 3;</code>
     */
    String getUnUserName();
    /**
     * <pre>
     *名字+密码登录
     * </pre>
     *
     * <code>string unUserName = 3;</code>
     */
    ByteString
        getUnUserNameBytes();

    /**
     * <code>string unPassword = 4;</code>
     */
    String getUnPassword();
    /**
     * <code>string unPassword = 4;</code>
     */
    ByteString
        getUnPasswordBytes();

    /**
     * <pre>
     *电话号码+密码登录
     * </pre>
     *
     * <code>string puPhone = 5;</code>
     */
    String getPuPhone();
    /**
     * <pre>
     *电话号码+密码登录
     * </pre>
     *
     * <code>string puPhone = 5;</code>
     */
    ByteString
        getPuPhoneBytes();

    /**
     * <code>string puPassword = 6;</code>
     */
    String getPuPassword();
    /**
     * <code>string puPassword = 6;</code>
     */
    ByteString
        getPuPasswordBytes();

    /**
     * <pre>
     *微信登录
     * </pre>
     *
     * <code>string wxCountry = 7;</code>
     */
    String getWxCountry();
    /**
     * <pre>
     *微信登录
     * </pre>
     *
     * <code>string wxCountry = 7;</code>
     */
    ByteString
        getWxCountryBytes();

    /**
     * <code>string wxState = 8;</code>
     */
    String getWxState();
    /**
     * <code>string wxState = 8;</code>
     */
    ByteString
        getWxStateBytes();

    /**
     * <code>string wxLang = 9;</code>
     */
    String getWxLang();
    /**
     * <code>string wxLang = 9;</code>
     */
    ByteString
        getWxLangBytes();

    /**
     * <code>string wxUrl = 10;</code>
     */
    String getWxUrl();
    /**
     * <code>string wxUrl = 10;</code>
     */
    ByteString
        getWxUrlBytes();

    /**
     * <code>string wxAuthCode = 11;</code>
     */
    String getWxAuthCode();
    /**
     * <code>string wxAuthCode = 11;</code>
     */
    ByteString
        getWxAuthCodeBytes();

    /**
     * <pre>
     *手机号码+短信验证码登录
     * </pre>
     *
     * <code>string psPhone = 12;</code>
     */
    String getPsPhone();
    /**
     * <pre>
     *手机号码+短信验证码登录
     * </pre>
     *
     * <code>string psPhone = 12;</code>
     */
    ByteString
        getPsPhoneBytes();

    /**
     * <code>string psCheckCode = 13;</code>
     */
    String getPsCheckCode();
    /**
     * <code>string psCheckCode = 13;</code>
     */
    ByteString
        getPsCheckCodeBytes();

    /**
     * <code>string inviteCode = 14;</code>
     */
    String getInviteCode();
    /**
     * <code>string inviteCode = 14;</code>
     */
    ByteString
        getInviteCodeBytes();
  }
  /**
   * Protobuf type {@code core.CSLogin}
   */
  public  static final class CSLogin extends
      GeneratedMessage implements
      CSLoginOrBuilder {
    // Use CSLogin.newBuilder() to construct.
    private CSLogin(GeneratedMessage.Builder<?> builder) {
      // Used only by Builder.buildPartial, which assigns every field right after this call. The
      // base class takes only its own bookkeeping from the builder.
      super(builder);
    }
    /**
     * Sets every field to its proto3 default: 0 for the enum number and the timestamp, and an
     * empty String for each text field. DEFAULT_INSTANCE and the stream constructor both start
     * from here, so a field absent from the input keeps these values.
     */
    private CSLogin() {
      loginType_ = 0;
      timeStamp_ = 0L;
      unUserName_ = "";
      unPassword_ = "";
      puPhone_ = "";
      puPassword_ = "";
      wxCountry_ = "";
      wxState_ = "";
      wxLang_ = "";
      wxUrl_ = "";
      wxAuthCode_ = "";
      psPhone_ = "";
      psCheckCode_ = "";
      inviteCode_ = "";
    }

    /**
     * Always returns the empty shared set. The stream constructor skips unrecognized tags rather
     * than storing them, so nothing unknown is kept to report or to write back out.
     */
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }
    /**
     * Decodes one message from the stream. Each tag is the field number shifted left by three bits
     * plus the wire type, so 8 is field 1 as a varint and 26 is field 3 as length-delimited (3 <<
     * 3 | 2). A field seen twice keeps the last value read, and reading stops at tag 0 or at an
     * end-group tag.
     */
    private CSLogin(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry) {
      this();
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 once the input is exhausted, and the case below treats that as the
          // normal end of the message.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Any tag with no matching case is skipped and its value dropped. skipField returns
            // false only for an end-group tag, which also ends this message. Java matches cases by
            // value, so placing default before the numbered cases does not change which branch
            // runs.
            default: {
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
            case 8: {
              // Stores the raw number without checking it against ELoginType. An unknown value
              // such as 9 therefore survives and is written out again unchanged, while
              // getLoginType reports it as UNRECOGNIZED.
              int rawValue = input.readEnum();

              loginType_ = rawValue;
              break;
            }
            case 16: {

              // A plain int64 varint. Negative timestamps are accepted, but they take the full ten
              // varint bytes on the wire.
              timeStamp_ = input.readInt64();
              break;
            }
            case 26: {
              // Rejects bytes that are not valid UTF-8 with InvalidProtocolBufferException, which
              // the catch below wraps. Valid text is stored as a String, so the String getter
              // later needs no conversion.
              String s = input.readStringRequireUtf8();

              unUserName_ = s;
              break;
            }
            case 34: {
              String s = input.readStringRequireUtf8();

              unPassword_ = s;
              break;
            }
            case 42: {
              String s = input.readStringRequireUtf8();

              puPhone_ = s;
              break;
            }
            case 50: {
              String s = input.readStringRequireUtf8();

              puPassword_ = s;
              break;
            }
            case 58: {
              String s = input.readStringRequireUtf8();

              wxCountry_ = s;
              break;
            }
            case 66: {
              String s = input.readStringRequireUtf8();

              wxState_ = s;
              break;
            }
            case 74: {
              String s = input.readStringRequireUtf8();

              wxLang_ = s;
              break;
            }
            case 82: {
              String s = input.readStringRequireUtf8();

              wxUrl_ = s;
              break;
            }
            case 90: {
              String s = input.readStringRequireUtf8();

              wxAuthCode_ = s;
              break;
            }
            case 98: {
              String s = input.readStringRequireUtf8();

              psPhone_ = s;
              break;
            }
            case 106: {
              String s = input.readStringRequireUtf8();

              psCheckCode_ = s;
              break;
            }
            case 114: {
              String s = input.readStringRequireUtf8();

              inviteCode_ = s;
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches this half-filled object, which holds every field read before the error, and
        // rethrows it unchecked. PARSER.parsePartialFrom unwraps the cause again, and
        // Builder.mergeFrom uses the attached object to keep the fields that were already decoded.
        throw new RuntimeException(e.setUnfinishedMessage(this));
      } catch (java.io.IOException e) {
        // Other I/O failures are reported as InvalidProtocolBufferException with the same message
        // text, so callers of PARSER only have one exception type to handle.
        throw new RuntimeException(
            new InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this));
      } finally {
      }
    }
    /**
     * Reads the static descriptor that KLogin's initializer sets. Reaching it forces that
     * initializer to run first.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return KLogin.internal_static_core_CSLogin_descriptor;
    }

    /**
     * ensureFieldAccessorsInitialized binds the reflection accessors on first use, by looking up
     * methods on CSLogin and Builder under the names listed in KLogin's static block. Later calls
     * get the table that is already bound.
     */
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return KLogin.internal_static_core_CSLogin_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              CSLogin.class, Builder.class);
    }

    public static final int LOGINTYPE_FIELD_NUMBER = 1;
    /**
     * Kept as the raw wire number rather than an ELoginType, so numbers without a constant are not
     * lost. 0 stands for ELT_NONE and is the value left off the wire.
     */
    private int loginType_;
    /**
     * <code>.core.ELoginType loginType = 1;</code>
     */
    public int getLoginTypeValue() {
      return loginType_;
    }
    /**
     * <code>.core.ELoginType loginType = 1;</code>
     */
    public ELoginType getLoginType() {
      // Translates the stored number. valueOf gives null for, say, 8, and that becomes
      // UNRECOGNIZED, so callers never see null.
      ELoginType result = ELoginType.valueOf(loginType_);
      return result == null ? ELoginType.UNRECOGNIZED : result;
    }

    public static final int TIMESTAMP_FIELD_NUMBER = 2;
    /**
     * 0 is the default. It is the value after construction and the value that writeTo omits.
     */
    private long timeStamp_;
    /**
     * <pre>
     *======================================================================
     *时间戳
     * </pre>
     *
     * <code>int64 timeStamp = 2;</code>
     */
    public long getTimeStamp() {
      return timeStamp_;
    }

    public static final int UNUSERNAME_FIELD_NUMBER = 3;
    /**
     * Holds either a String or a ByteString carrying the same UTF-8 text, and each getter swaps in
     * the form it needs and caches it. volatile makes a swapped-in value written by one thread
     * visible to other threads. Both forms are immutable and equivalent, so racing conversions
     * only repeat work.
     */
    private volatile Object unUserName_;
    /**
     * <pre>
     *名字+密码登录
     * </pre>
     *
     * <code>string unUserName = 3;</code>
     */
    public String getUnUserName() {
      // If the field holds bytes, this decodes them once and stores the String, so the next call
      // is a plain return. The parsing path already stores Strings, so this branch runs only after
      // getUnUserNameBytes has cached bytes or a builder handed over a ByteString.
      Object ref = unUserName_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        unUserName_ = s;
        return s;
      }
    }
    /**
     * <pre>
     *名字+密码登录
     * </pre>
     *
     * <code>string unUserName = 3;</code>
     */
    public ByteString
        getUnUserNameBytes() {
      // Encodes the String to UTF-8 once and keeps the ByteString. writeTo and getSerializedSize
      // both call this for their emptiness test, so after serialization each non-empty text field
      // is held as bytes.
      Object ref = unUserName_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        unUserName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int UNPASSWORD_FIELD_NUMBER = 4;
    /**
     * Field 4, tag 34 (4 << 3 | 2), with the same String-or-ByteString storage and lazy caching as
     * unUserName_.
     */
    private volatile Object unPassword_;
    /**
     * <code>string unPassword = 4;</code>
     */
    public String getUnPassword() {
      Object ref = unPassword_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        unPassword_ = s;
        return s;
      }
    }
    /**
     * <code>string unPassword = 4;</code>
     */
    public ByteString
        getUnPasswordBytes() {
      Object ref = unPassword_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        unPassword_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int PUPHONE_FIELD_NUMBER = 5;
    /**
     * Field 5, tag 42. Like every text field here it is never null: it starts as an empty String
     * and is only ever replaced by a String or a ByteString.
     */
    private volatile Object puPhone_;
    /**
     * <pre>
     *电话号码+密码登录
     * </pre>
     *
     * <code>string puPhone = 5;</code>
     */
    public String getPuPhone() {
      // Decodes and caches on first String access. Later calls return the cached String until
      // getPuPhoneBytes swaps the bytes back in.
      Object ref = puPhone_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        puPhone_ = s;
        return s;
      }
    }
    /**
     * <pre>
     *电话号码+密码登录
     * </pre>
     *
     * <code>string puPhone = 5;</code>
     */
    public ByteString
        getPuPhoneBytes() {
      Object ref = puPhone_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        puPhone_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int PUPASSWORD_FIELD_NUMBER = 6;
    /**
     * Field 6, tag 50. The getters below follow the same decode-or-encode-then-cache pattern.
     */
    private volatile Object puPassword_;
    /**
     * <code>string puPassword = 6;</code>
     */
    public String getPuPassword() {
      Object ref = puPassword_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        puPassword_ = s;
        return s;
      }
    }
    /**
     * <code>string puPassword = 6;</code>
     */
    public ByteString
        getPuPasswordBytes() {
      Object ref = puPassword_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        puPassword_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int WXCOUNTRY_FIELD_NUMBER = 7;
    /**
     * Field 7, tag 58 (7 << 3 | 2), stored the same dual way as the other text fields.
     */
    private volatile Object wxCountry_;
    /**
     * <pre>
     *微信登录
     * </pre>
     *
     * <code>string wxCountry = 7;</code>
     */
    public String getWxCountry() {
      Object ref = wxCountry_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        wxCountry_ = s;
        return s;
      }
    }
    /**
     * <pre>
     *微信登录
     * </pre>
     *
     * <code>string wxCountry = 7;</code>
     */
    public ByteString
        getWxCountryBytes() {
      Object ref = wxCountry_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        wxCountry_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int WXSTATE_FIELD_NUMBER = 8;
    /**
     * Field 8, tag 66. An empty value is treated as unset by writeTo and by the builder's merge.
     */
    private volatile Object wxState_;
    /**
     * <code>string wxState = 8;</code>
     */
    public String getWxState() {
      Object ref = wxState_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        wxState_ = s;
        return s;
      }
    }
    /**
     * <code>string wxState = 8;</code>
     */
    public ByteString
        getWxStateBytes() {
      Object ref = wxState_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        wxState_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int WXLANG_FIELD_NUMBER = 9;
    /**
     * Field 9, tag 74, with the same lazy String/ByteString caching.
     */
    private volatile Object wxLang_;
    /**
     * <code>string wxLang = 9;</code>
     */
    public String getWxLang() {
      Object ref = wxLang_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        wxLang_ = s;
        return s;
      }
    }
    /**
     * <code>string wxLang = 9;</code>
     */
    public ByteString
        getWxLangBytes() {
      Object ref = wxLang_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        wxLang_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int WXURL_FIELD_NUMBER = 10;
    /**
     * Field 10, tag 82. Its wire tag still fits in one byte, as does every field number up to 15.
     */
    private volatile Object wxUrl_;
    /**
     * <code>string wxUrl = 10;</code>
     */
    public String getWxUrl() {
      Object ref = wxUrl_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        wxUrl_ = s;
        return s;
      }
    }
    /**
     * <code>string wxUrl = 10;</code>
     */
    public ByteString
        getWxUrlBytes() {
      Object ref = wxUrl_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        wxUrl_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int WXAUTHCODE_FIELD_NUMBER = 11;
    /**
     * Field 11, tag 90, stored as String or ByteString.
     */
    private volatile Object wxAuthCode_;
    /**
     * <code>string wxAuthCode = 11;</code>
     */
    public String getWxAuthCode() {
      Object ref = wxAuthCode_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        wxAuthCode_ = s;
        return s;
      }
    }
    /**
     * <code>string wxAuthCode = 11;</code>
     */
    public ByteString
        getWxAuthCodeBytes() {
      Object ref = wxAuthCode_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        wxAuthCode_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int PSPHONE_FIELD_NUMBER = 12;
    /**
     * Field 12, tag 98, with the same dual storage.
     */
    private volatile Object psPhone_;
    /**
     * <pre>
     *手机号码+短信验证码登录
     * </pre>
     *
     * <code>string psPhone = 12;</code>
     */
    public String getPsPhone() {
      Object ref = psPhone_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        psPhone_ = s;
        return s;
      }
    }
    /**
     * <pre>
     *手机号码+短信验证码登录
     * </pre>
     *
     * <code>string psPhone = 12;</code>
     */
    public ByteString
        getPsPhoneBytes() {
      Object ref = psPhone_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        psPhone_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int PSCHECKCODE_FIELD_NUMBER = 13;
    /**
     * Field 13, tag 106 (13 << 3 | 2).
     */
    private volatile Object psCheckCode_;
    /**
     * <code>string psCheckCode = 13;</code>
     */
    public String getPsCheckCode() {
      Object ref = psCheckCode_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        psCheckCode_ = s;
        return s;
      }
    }
    /**
     * <code>string psCheckCode = 13;</code>
     */
    public ByteString
        getPsCheckCodeBytes() {
      Object ref = psCheckCode_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        psCheckCode_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int INVITECODE_FIELD_NUMBER = 14;
    /**
     * Field 14, tag 114, the last field of CSLogin and the last one written by writeTo.
     */
    private volatile Object inviteCode_;
    /**
     * <code>string inviteCode = 14;</code>
     */
    public String getInviteCode() {
      Object ref = inviteCode_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        inviteCode_ = s;
        return s;
      }
    }
    /**
     * <code>string inviteCode = 14;</code>
     */
    public ByteString
        getInviteCodeBytes() {
      Object ref = inviteCode_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        inviteCode_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Cache for isInitialized: -1 means not yet checked, 1 means true and 0 means false. No field
     * is required, so the first call stores 1 and 0 is never stored; isInitialized therefore
     * always returns true.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes the set fields in ascending field-number order and skips any that hold their default.
     * For loginType ELT_PhoneSms and unUserName "ab" only, the output is 08 04 1A 02 61 62: tag 8
     * with value 4, then tag 26, length 2 and the two bytes. These conditions must stay identical
     * to those in getSerializedSize, or the cached size will not match the bytes written.
     */
    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Compares with ELT_NONE's number, 0. Any other raw number is written, including one with no
      // constant.
      if (loginType_ != ELoginType.ELT_NONE.getNumber()) {
        output.writeEnum(1, loginType_);
      }
      // Zero is skipped, so a timestamp of 0 and an absent timestamp produce identical bytes.
      if (timeStamp_ != 0L) {
        output.writeInt64(2, timeStamp_);
      }
      // getUnUserNameBytes both tests for emptiness and caches the UTF-8 bytes, so writeString can
      // send the ByteString without encoding the text a second time.
      if (!getUnUserNameBytes().isEmpty()) {
        GeneratedMessage.writeString(output, 3, unUserName_);
      }
      if (!getUnPasswordBytes().isEmpty()) {
        GeneratedMessage.writeString(output, 4, unPassword_);
      }
      if (!getPuPhoneBytes().isEmpty()) {
        GeneratedMessage.writeString(output, 5, puPhone_);
      }
      if (!getPuPasswordBytes().isEmpty()) {
        GeneratedMessage.writeString(output, 6, puPassword_);
      }
      if (!getWxCountryBytes().isEmpty()) {
        GeneratedMessage.writeString(output, 7, wxCountry_);
      }
      if (!getWxStateBytes().isEmpty()) {
        GeneratedMessage.writeString(output, 8, wxState_);
      }
      if (!getWxLangBytes().isEmpty()) {
        GeneratedMessage.writeString(output, 9, wxLang_);
      }
      if (!getWxUrlBytes().isEmpty()) {
        GeneratedMessage.writeString(output, 10, wxUrl_);
      }
      if (!getWxAuthCodeBytes().isEmpty()) {
        GeneratedMessage.writeString(output, 11, wxAuthCode_);
      }
      if (!getPsPhoneBytes().isEmpty()) {
        GeneratedMessage.writeString(output, 12, psPhone_);
      }
      if (!getPsCheckCodeBytes().isEmpty()) {
        GeneratedMessage.writeString(output, 13, psCheckCode_);
      }
      if (!getInviteCodeBytes().isEmpty()) {
        GeneratedMessage.writeString(output, 14, inviteCode_);
      }
    }

    /**
     * Sums the encoded size of each non-default field and caches it in memoizedSize, where -1
     * means not yet computed. The message never changes after it is built, so the cached number
     * stays valid.
     */
    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (loginType_ != ELoginType.ELT_NONE.getNumber()) {
        // An enum is sized as a varint: ELT_PhoneSms takes 1 tag byte plus 1 value byte, 2 in all.
        size += CodedOutputStream
          .computeEnumSize(1, loginType_);
      }
      if (timeStamp_ != 0L) {
        // A tag byte plus the varint. A timeStamp of 1000 needs 2 varint bytes, so 3 in all; any
        // negative value needs 10, so 11.
        size += CodedOutputStream
          .computeInt64Size(2, timeStamp_);
      }
      if (!getUnUserNameBytes().isEmpty()) {
        // Tag, length varint and UTF-8 bytes: "ab" gives 1 + 1 + 2 = 4. A character such as é
        // counts 2 toward the length, because UTF-8 encodes it in two bytes.
        size += GeneratedMessage.computeStringSize(3, unUserName_);
      }
      if (!getUnPasswordBytes().isEmpty()) {
        size += GeneratedMessage.computeStringSize(4, unPassword_);
      }
      if (!getPuPhoneBytes().isEmpty()) {
        size += GeneratedMessage.computeStringSize(5, puPhone_);
      }
      if (!getPuPasswordBytes().isEmpty()) {
        size += GeneratedMessage.computeStringSize(6, puPassword_);
      }
      if (!getWxCountryBytes().isEmpty()) {
        size += GeneratedMessage.computeStringSize(7, wxCountry_);
      }
      if (!getWxStateBytes().isEmpty()) {
        size += GeneratedMessage.computeStringSize(8, wxState_);
      }
      if (!getWxLangBytes().isEmpty()) {
        size += GeneratedMessage.computeStringSize(9, wxLang_);
      }
      if (!getWxUrlBytes().isEmpty()) {
        size += GeneratedMessage.computeStringSize(10, wxUrl_);
      }
      if (!getWxAuthCodeBytes().isEmpty()) {
        size += GeneratedMessage.computeStringSize(11, wxAuthCode_);
      }
      if (!getPsPhoneBytes().isEmpty()) {
        size += GeneratedMessage.computeStringSize(12, psPhone_);
      }
      if (!getPsCheckCodeBytes().isEmpty()) {
        size += GeneratedMessage.computeStringSize(13, psCheckCode_);
      }
      if (!getInviteCodeBytes().isEmpty()) {
        size += GeneratedMessage.computeStringSize(14, inviteCode_);
      }
      // Stored before returning, so the next call and the length prefix of a delimited write reuse
      // this number.
      memoizedSize = size;
      return size;
    }

    /**
     * Each parseFrom overload hands the input to PARSER, which builds the message through the
     * stream constructor and then checks that it is complete. With no required fields that check
     * always passes, so only malformed bytes throw.
     */
    public static CSLogin parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    /**
     * The registry reaches the stream constructor, but it is not consulted when reading CSLogin's
     * fields, which are all scalars or strings.
     */
    public static CSLogin parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CSLogin parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static CSLogin parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CSLogin parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static CSLogin parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can share
     * one stream. It returns null when the stream is already at its end before the prefix.
     */
    public static CSLogin parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static CSLogin parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    /**
     * Reads from the current position until tag 0 or an end-group tag, and leaves the stream
     * positioned after the message.
     */
    public static CSLogin parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static CSLogin parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Goes through DEFAULT_INSTANCE.toBuilder, which for the default instance skips merging and
     * returns an empty Builder.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies prototype by merging it onto an empty Builder. Merging copies only non-default fields
     * onto fields that are already default, so the result matches prototype field for field.
     */
    public static Builder newBuilder(CSLogin prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    /**
     * The identity check avoids merging an all-default message into an all-default builder, which
     * would change nothing.
     */
    @Override
    public Builder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Creates a builder that reports its changes to parent, for editing this message inside an
     * enclosing message's builder.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code core.CSLogin}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        CSLoginOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return KLogin.internal_static_core_CSLogin_descriptor;
      }

      public FieldAccessorTable
          internalGetFieldAccessorTable() {
        return KLogin.internal_static_core_CSLogin_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                CSLogin.class, Builder.class);
      }

      // Construct using KLogin.CSLogin.newBuilder()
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
      /**
       * Resets every field to the same defaults the message's no-argument constructor uses, and
       * returns this for chaining. super.clear first resets the base builder's own state.
       */
      @Override
      public Builder clear() {
        super.clear();
        loginType_ = 0;

        timeStamp_ = 0L;

        unUserName_ = "";

        unPassword_ = "";

        puPhone_ = "";

        puPassword_ = "";

        wxCountry_ = "";

        wxState_ = "";

        wxLang_ = "";

        wxUrl_ = "";

        wxAuthCode_ = "";

        psPhone_ = "";

        psCheckCode_ = "";

        inviteCode_ = "";

        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return KLogin.internal_static_core_CSLogin_descriptor;
      }

      /**
       * The same object as CSLogin.getDefaultInstance, so identity comparisons with it work from
       * either side.
       */
      @Override
      public CSLogin getDefaultInstanceForType() {
        return CSLogin.getDefaultInstance();
      }

      /**
       * Calls buildPartial and then the completeness check. isInitialized is always true here, so
       * build never throws and behaves like buildPartial.
       */
      @Override
      public CSLogin build() {
        CSLogin result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies each field reference into a new message. String and ByteString are immutable, so
       * the builder can keep changing its own fields without affecting the result. onBuilt marks
       * the builder clean, so that a later change notifies a parent again.
       */
      @Override
      public CSLogin buildPartial() {
        CSLogin result = new CSLogin(this);
        result.loginType_ = loginType_;
        result.timeStamp_ = timeStamp_;
        result.unUserName_ = unUserName_;
        result.unPassword_ = unPassword_;
        result.puPhone_ = puPhone_;
        result.puPassword_ = puPassword_;
        result.wxCountry_ = wxCountry_;
        result.wxState_ = wxState_;
        result.wxLang_ = wxLang_;
        result.wxUrl_ = wxUrl_;
        result.wxAuthCode_ = wxAuthCode_;
        result.psPhone_ = psPhone_;
        result.psCheckCode_ = psCheckCode_;
        result.inviteCode_ = inviteCode_;
        onBuilt();
        return result;
      }

      /**
       * Dispatches to the typed merge when other is a CSLogin. Any other message goes to the base
       * class's descriptor-driven merge.
       */
      @Override
      public Builder mergeFrom(Message other) {
        if (other instanceof CSLogin) {
          return mergeFrom((CSLogin)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Copies only the fields of other that differ from their default and leaves the rest of this
       * builder alone. With this builder holding unUserName "a" and timeStamp 7, merging a message
       * with unUserName "" and timeStamp 9 gives "a" and 9. Merging the default instance returns
       * at once.
       */
      public Builder mergeFrom(CSLogin other) {
        if (other == CSLogin.getDefaultInstance()) return this;
        // Tests the raw number, so even an unknown value such as 9 is carried over, through
        // setLoginTypeValue rather than setLoginType.
        if (other.loginType_ != 0) {
          setLoginTypeValue(other.getLoginTypeValue());
        }
        if (other.getTimeStamp() != 0L) {
          setTimeStamp(other.getTimeStamp());
        }
        if (!other.getUnUserName().isEmpty()) {
          // Takes other's stored object as it is, String or ByteString, so no conversion is
          // repeated. The isEmpty test above may already have turned it into a String.
          unUserName_ = other.unUserName_;
          onChanged();
        }
        if (!other.getUnPassword().isEmpty()) {
          unPassword_ = other.unPassword_;
          onChanged();
        }
        if (!other.getPuPhone().isEmpty()) {
          puPhone_ = other.puPhone_;
          onChanged();
        }
        if (!other.getPuPassword().isEmpty()) {
          puPassword_ = other.puPassword_;
          onChanged();
        }
        if (!other.getWxCountry().isEmpty()) {
          wxCountry_ = other.wxCountry_;
          onChanged();
        }
        if (!other.getWxState().isEmpty()) {
          wxState_ = other.wxState_;
          onChanged();
        }
        if (!other.getWxLang().isEmpty()) {
          wxLang_ = other.wxLang_;
          onChanged();
        }
        if (!other.getWxUrl().isEmpty()) {
          wxUrl_ = other.wxUrl_;
          onChanged();
        }
        if (!other.getWxAuthCode().isEmpty()) {
          wxAuthCode_ = other.wxAuthCode_;
          onChanged();
        }
        if (!other.getPsPhone().isEmpty()) {
          psPhone_ = other.psPhone_;
          onChanged();
        }
        if (!other.getPsCheckCode().isEmpty()) {
          psCheckCode_ = other.psCheckCode_;
          onChanged();
        }
        if (!other.getInviteCode().isEmpty()) {
          inviteCode_ = other.inviteCode_;
          onChanged();
        }
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      /**
       * Parses into a separate message and merges it in finally. On a parse error, the fields
       * decoded before the bad byte are therefore still merged before the exception is rethrown.
       * If the error carries no partial message, nothing is merged.
       */
      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        CSLogin parsedMessage = null;
        try {
          // parsePartialFrom skips the completeness check, which changes nothing here because
          // every message of this type is complete.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (CSLogin) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Raw enum number, defaulting to 0 (ELT_NONE). It is kept as an int for the same reason as
       * in the message.
       */
      private int loginType_ = 0;
      /**
       * <code>.core.ELoginType loginType = 1;</code>
       */
      public int getLoginTypeValue() {
        return loginType_;
      }
      /**
       * <code>.core.ELoginType loginType = 1;</code>
       */
      public Builder setLoginTypeValue(int value) {
        loginType_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>.core.ELoginType loginType = 1;</code>
       */
      public ELoginType getLoginType() {
        ELoginType result = ELoginType.valueOf(loginType_);
        return result == null ? ELoginType.UNRECOGNIZED : result;
      }
      /**
       * <code>.core.ELoginType loginType = 1;</code>
       */
      public Builder setLoginType(ELoginType value) {
        // Stores the constant's number. null throws NullPointerException, and UNRECOGNIZED throws
        // IllegalArgumentException from getNumber on the next line, so this setter never stores a
        // made-up number.
        if (value == null) {
          throw new NullPointerException();
        }
        
        loginType_ = value.getNumber();
        onChanged();
        return this;
      }
      /**
       * <code>.core.ELoginType loginType = 1;</code>
       */
      public Builder clearLoginType() {
        
        // Back to 0, the ELT_NONE number, which writeTo then omits.
        loginType_ = 0;
        onChanged();
        return this;
      }

      /**
       * Needs no initializer, because a long field starts at 0, the proto3 default.
       */
      private long timeStamp_ ;
      /**
       * <pre>
       *======================================================================
       *时间戳
       * </pre>
       *
       * <code>int64 timeStamp = 2;</code>
       */
      public long getTimeStamp() {
        return timeStamp_;
      }
      /**
       * <pre>
       *======================================================================
       *时间戳
       * </pre>
       *
       * <code>int64 timeStamp = 2;</code>
       */
      public Builder setTimeStamp(long value) {
        
        // Any long is accepted. Once serialized, a value of 0 cannot be told apart from an unset
        // field.
        timeStamp_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       *======================================================================
       *时间戳
       * </pre>
       *
       * <code>int64 timeStamp = 2;</code>
       */
      public Builder clearTimeStamp() {
        
        timeStamp_ = 0L;
        onChanged();
        return this;
      }

      /**
       * Starts as an empty String. Like the message field it may later hold a ByteString instead,
       * and it is never null because every setter rejects null.
       */
      private Object unUserName_ = "";
      /**
       * <pre>
       *名字+密码登录
       * </pre>
       *
       * <code>string unUserName = 3;</code>
       */
      public String getUnUserName() {
        // Same lazy decode-and-cache as the message getter, with the two branches tested in the
        // opposite order.
        Object ref = unUserName_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          unUserName_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <pre>
       *名字+密码登录
       * </pre>
       *
       * <code>string unUserName = 3;</code>
       */
      public ByteString
          getUnUserNameBytes() {
        // Encodes and caches. buildPartial then hands the ByteString to the message, whose writeTo
        // can use it without re-encoding.
        Object ref = unUserName_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          unUserName_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <pre>
       *名字+密码登录
       * </pre>
       *
       * <code>string unUserName = 3;</code>
       */
      public Builder setUnUserName(
          String value) {
        // Rejects null before the field changes, which keeps the never-null rule. An empty String
        // is accepted and simply is not written.
        if (value == null) {
    throw new NullPointerException();
  }
  
        unUserName_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       *名字+密码登录
       * </pre>
       *
       * <code>string unUserName = 3;</code>
       */
      public Builder clearUnUserName() {
        
        // Takes the default instance's value, the empty String, rather than a literal, so it
        // always matches the message default.
        unUserName_ = getDefaultInstance().getUnUserName();
        onChanged();
        return this;
      }
      /**
       * <pre>
       *名字+密码登录
       * </pre>
       *
       * <code>string unUserName = 3;</code>
       */
      public Builder setUnUserNameBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Throws IllegalArgumentException for bytes that are not valid UTF-8, before storing them. A
  // later String getter or writeTo therefore never meets malformed text.
  checkByteStringIsUtf8(value);
        
        unUserName_ = value;
        onChanged();
        return this;
      }

      private Object unPassword_ = "";
      /**
       * <code>string unPassword = 4;</code>
       */
      public String getUnPassword() {
        Object ref = unPassword_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          unPassword_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string unPassword = 4;</code>
       */
      public ByteString
          getUnPasswordBytes() {
        Object ref = unPassword_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          unPassword_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string unPassword = 4;</code>
       */
      public Builder setUnPassword(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        // Same null rule as setUnUserName. Setting the value also fires onChanged, so a parent
        // builder learns of the edit.
        unPassword_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string unPassword = 4;</code>
       */
      public Builder clearUnPassword() {
        
        unPassword_ = getDefaultInstance().getUnPassword();
        onChanged();
        return this;
      }
      /**
       * <code>string unPassword = 4;</code>
       */
      public Builder setUnPasswordBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Same UTF-8 check as setUnUserNameBytes, applied to field 4.
  checkByteStringIsUtf8(value);
        
        unPassword_ = value;
        onChanged();
        return this;
      }

      private Object puPhone_ = "";
      /**
       * <pre>
       *电话号码+密码登录
       * </pre>
       *
       * <code>string puPhone = 5;</code>
       */
      public String getPuPhone() {
        Object ref = puPhone_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          puPhone_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <pre>
       *电话号码+密码登录
       * </pre>
       *
       * <code>string puPhone = 5;</code>
       */
      public ByteString
          getPuPhoneBytes() {
        Object ref = puPhone_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          puPhone_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <pre>
       *电话号码+密码登录
       * </pre>
       *
       * <code>string puPhone = 5;</code>
       */
      public Builder setPuPhone(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        // Null is refused. Any other String is stored as given, with no check of its format.
        puPhone_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       *电话号码+密码登录
       * </pre>
       *
       * <code>string puPhone = 5;</code>
       */
      public Builder clearPuPhone() {
        
        puPhone_ = getDefaultInstance().getPuPhone();
        onChanged();
        return this;
      }
      /**
       * <pre>
       *电话号码+密码登录
       * </pre>
       *
       * <code>string puPhone = 5;</code>
       */
      public Builder setPuPhoneBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Bytes must be valid UTF-8 or the call throws before anything changes.
  checkByteStringIsUtf8(value);
        
        puPhone_ = value;
        onChanged();
        return this;
      }

      private Object puPassword_ = "";
      /**
       * <code>string puPassword = 6;</code>
       */
      public String getPuPassword() {
        Object ref = puPassword_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          puPassword_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string puPassword = 6;</code>
       */
      public ByteString
          getPuPasswordBytes() {
        Object ref = puPassword_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          puPassword_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string puPassword = 6;</code>
       */
      public Builder setPuPassword(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        // Same null rule. An empty String resets the field to its unset wire form.
        puPassword_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string puPassword = 6;</code>
       */
      public Builder clearPuPassword() {
        
        puPassword_ = getDefaultInstance().getPuPassword();
        onChanged();
        return this;
      }
      /**
       * <code>string puPassword = 6;</code>
       */
      public Builder setPuPasswordBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
        
        puPassword_ = value;
        onChanged();
        return this;
      }

      private Object wxCountry_ = "";
      /**
       * <pre>
       *微信登录
       * </pre>
       *
       * <code>string wxCountry = 7;</code>
       */
      public String getWxCountry() {
        Object ref = wxCountry_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          wxCountry_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <pre>
       *微信登录
       * </pre>
       *
       * <code>string wxCountry = 7;</code>
       */
      public ByteString
          getWxCountryBytes() {
        Object ref = wxCountry_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          wxCountry_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <pre>
       *微信登录
       * </pre>
       *
       * <code>string wxCountry = 7;</code>
       */
      public Builder setWxCountry(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        // Same pattern for field 7: reject null, store, notify.
        wxCountry_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       *微信登录
       * </pre>
       *
       * <code>string wxCountry = 7;</code>
       */
      public Builder clearWxCountry() {
        
        wxCountry_ = getDefaultInstance().getWxCountry();
        onChanged();
        return this;
      }
      /**
       * <pre>
       *微信登录
       * </pre>
       *
       * <code>string wxCountry = 7;</code>
       */
      public Builder setWxCountryBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // UTF-8 check before storing, as for every text field.
  checkByteStringIsUtf8(value);
        
        wxCountry_ = value;
        onChanged();
        return this;
      }

      private Object wxState_ = "";
      /**
       * <code>string wxState = 8;</code>
       */
      public String getWxState() {
        Object ref = wxState_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          wxState_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string wxState = 8;</code>
       */
      public ByteString
          getWxStateBytes() {
        Object ref = wxState_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          wxState_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string wxState = 8;</code>
       */
      public Builder setWxState(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        // Same null rule for field 8.
        wxState_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string wxState = 8;</code>
       */
      public Builder clearWxState() {
        
        wxState_ = getDefaultInstance().getWxState();
        onChanged();
        return this;
      }
      /**
       * <code>string wxState = 8;</code>
       */
      public Builder setWxStateBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
        
        wxState_ = value;
        onChanged();
        return this;
      }

      private Object wxLang_ = "";
      /**
       * <code>string wxLang = 9;</code>
       */
      public String getWxLang() {
        Object ref = wxLang_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          wxLang_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string wxLang = 9;</code>
       */
      public ByteString
          getWxLangBytes() {
        Object ref = wxLang_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          wxLang_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string wxLang = 9;</code>
       */
      public Builder setWxLang(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        // Same null rule for field 9.
        wxLang_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string wxLang = 9;</code>
       */
      public Builder clearWxLang() {
        
        wxLang_ = getDefaultInstance().getWxLang();
        onChanged();
        return this;
      }
      /**
       * <code>string wxLang = 9;</code>
       */
      public Builder setWxLangBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
        
        wxLang_ = value;
        onChanged();
        return this;
      }

      private Object wxUrl_ = "";
      /**
       * <code>string wxUrl = 10;</code>
       */
      public String getWxUrl() {
        Object ref = wxUrl_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          wxUrl_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string wxUrl = 10;</code>
       */
      public ByteString
          getWxUrlBytes() {
        Object ref = wxUrl_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          wxUrl_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string wxUrl = 10;</code>
       */
      public Builder setWxUrl(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        // Same null rule for field 10. The String is stored as given and encoded only when bytes
        // are first needed.
        wxUrl_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string wxUrl = 10;</code>
       */
      public Builder clearWxUrl() {
        
        wxUrl_ = getDefaultInstance().getWxUrl();
        onChanged();
        return this;
      }
      /**
       * <code>string wxUrl = 10;</code>
       */
      public Builder setWxUrlBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
        
        wxUrl_ = value;
        onChanged();
        return this;
      }

      private Object wxAuthCode_ = "";
      /**
       * <code>string wxAuthCode = 11;</code>
       */
      public String getWxAuthCode() {
        Object ref = wxAuthCode_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          wxAuthCode_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string wxAuthCode = 11;</code>
       */
      public ByteString
          getWxAuthCodeBytes() {
        Object ref = wxAuthCode_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          wxAuthCode_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string wxAuthCode = 11;</code>
       */
      public Builder setWxAuthCode(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        // Same null rule for field 11.
        wxAuthCode_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string wxAuthCode = 11;</code>
       */
      public Builder clearWxAuthCode() {
        
        wxAuthCode_ = getDefaultInstance().getWxAuthCode();
        onChanged();
        return this;
      }
      /**
       * <code>string wxAuthCode = 11;</code>
       */
      public Builder setWxAuthCodeBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
        
        wxAuthCode_ = value;
        onChanged();
        return this;
      }

      private Object psPhone_ = "";
      /**
       * <pre>
       *手机号码+短信验证码登录
       * </pre>
       *
       * <code>string psPhone = 12;</code>
       */
      public String getPsPhone() {
        Object ref = psPhone_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          psPhone_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <pre>
       *手机号码+短信验证码登录
       * </pre>
       *
       * <code>string psPhone = 12;</code>
       */
      public ByteString
          getPsPhoneBytes() {
        Object ref = psPhone_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          psPhone_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <pre>
       *手机号码+短信验证码登录
       * </pre>
       *
       * <code>string psPhone = 12;</code>
       */
      public Builder setPsPhone(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        // Same null rule for field 12.
        psPhone_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       *手机号码+短信验证码登录
       * </pre>
       *
       * <code>string psPhone = 12;</code>
       */
      public Builder clearPsPhone() {
        
        psPhone_ = getDefaultInstance().getPsPhone();
        onChanged();
        return this;
      }
      /**
       * <pre>
       *手机号码+短信验证码登录
       * </pre>
       *
       * <code>string psPhone = 12;</code>
       */
      public Builder setPsPhoneBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
        
        psPhone_ = value;
        onChanged();
        return this;
      }

      private Object psCheckCode_ = "";
      /**
       * <code>string psCheckCode = 13;</code>
       */
      public String getPsCheckCode() {
        Object ref = psCheckCode_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          psCheckCode_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string psCheckCode = 13;</code>
       */
      public ByteString
          getPsCheckCodeBytes() {
        Object ref = psCheckCode_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          psCheckCode_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string psCheckCode = 13;</code>
       */
      public Builder setPsCheckCode(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        // Same null rule for field 13.
        psCheckCode_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string psCheckCode = 13;</code>
       */
      public Builder clearPsCheckCode() {
        
        psCheckCode_ = getDefaultInstance().getPsCheckCode();
        onChanged();
        return this;
      }
      /**
       * <code>string psCheckCode = 13;</code>
       */
      public Builder setPsCheckCodeBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
        
        psCheckCode_ = value;
        onChanged();
        return this;
      }

      private Object inviteCode_ = "";
      /**
       * <code>string inviteCode = 14;</code>
       */
      public String getInviteCode() {
        Object ref = inviteCode_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          inviteCode_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string inviteCode = 14;</code>
       */
      public ByteString
          getInviteCodeBytes() {
        Object ref = inviteCode_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          inviteCode_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string inviteCode = 14;</code>
       */
      public Builder setInviteCode(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        // Same null rule for field 14, the last text field.
        inviteCode_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string inviteCode = 14;</code>
       */
      public Builder clearInviteCode() {
        
        inviteCode_ = getDefaultInstance().getInviteCode();
        onChanged();
        return this;
      }
      /**
       * <code>string inviteCode = 14;</code>
       */
      public Builder setInviteCodeBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // UTF-8 check for field 14, matching every other bytes setter.
  checkByteStringIsUtf8(value);
        
        inviteCode_ = value;
        onChanged();
        return this;
      }
      /**
       * Ignores the given set and returns this, matching the message side, which never keeps
       * unknown fields.
       */
      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      /**
       * Also ignored, so unknown fields being merged in are dropped rather than accumulated.
       */
      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

    }

    /**
     * Built once in the static block with all defaults. getDefaultInstance, toBuilder's identity
     * check and mergeFrom's shortcut all compare against this one object.
     */
    private static final CSLogin DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new CSLogin();
    }

    public static CSLogin getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Stateless and shared by all callers. Each call creates a new message through the stream
     * constructor.
     */
    private static final Parser<CSLogin>
        PARSER = new AbstractParser<CSLogin>() {
      @Override
      public CSLogin parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        try {
          return new CSLogin(input, extensionRegistry);
        } catch (RuntimeException e) {
          // Restores the checked exception that the constructor wrapped, with the partial message
          // still attached to it.
          if (e.getCause() instanceof InvalidProtocolBufferException) {
            throw (InvalidProtocolBufferException) e.getCause();
          }
          // Any other runtime failure is passed on unchanged.
          throw e;
        }
      }
    };

    /**
     * Public access to the same PARSER, for example when CSLogin is read as a nested field
     * elsewhere.
     */
    public static Parser<CSLogin> parser() {
      return PARSER;
    }

    @Override
    public Parser<CSLogin> getParserForType() {
      return PARSER;
    }

    @Override
    public CSLogin getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view shared by SCLogin and its Builder. userId adds a presence check next to its
   * getter, because it is a message field rather than a scalar.
   */
  public interface SCLoginOrBuilder extends
      MessageOrBuilder {

    /**
     * <pre>
     *======================================================================
     *时间戳
     * </pre>
     *
     * <code>int64 timeStamp = 1;</code>
     */
    long getTimeStamp();

    /**
     * <pre>
     *返回给用户的ID
     * </pre>
     *
     * <code>.core.KUserId userId = 2;</code>
     */
    boolean hasUserId();
    /**
     * <pre>
     *返回给用户的ID
     * </pre>
     *
     * <code>.core.KUserId userId = 2;</code>
     */
    KRegist.KUserId getUserId();
    /**
     * <pre>
     *返回给用户的ID
     * </pre>
     *
     * <code>.core.KUserId userId = 2;</code>
     */
    KRegist.KUserIdOrBuilder getUserIdOrBuilder();

    /**
     * <pre>
     *是否是老用户
     * </pre>
     *
     * <code>bool oldUser = 3;</code>
     */
    boolean getOldUser();
  }
  /**
   * Protobuf type {@code core.SCLogin}
   */
  public  static final class SCLogin extends
      GeneratedMessage implements
      SCLoginOrBuilder {
    // Use SCLogin.newBuilder() to construct.
    private SCLogin(GeneratedMessage.Builder<?> builder) {
      super(builder);
    }
    /**
     * userId_ is left null, which marks the nested message as absent. Only the two scalar fields
     * need explicit defaults.
     */
    private SCLogin() {
      timeStamp_ = 0L;
      oldUser_ = false;
    }

    /**
     * Empty, like CSLogin's, because unrecognized tags are skipped during parsing.
     */
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }
    /**
     * Tags here are 8 for timeStamp (field 1, varint), 18 for userId (field 2, length-delimited, 2
     * << 3 | 2) and 24 for oldUser (field 3, varint).
     */
    private SCLogin(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry) {
      this();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
            case 8: {

              timeStamp_ = input.readInt64();
              break;
            }
            case 18: {
              // When userId appears more than once in the input, the new occurrence is merged into
              // the earlier one instead of replacing it. The previous value is turned into a
              // builder here, the new bytes are read, and then they are merged on top.
              KRegist.KUserId.Builder subBuilder = null;
              if (userId_ != null) {
                subBuilder = userId_.toBuilder();
              }
              // readMessage reads the length prefix and parses the nested KUserId with that type's
              // own parser, passing the registry through.
              userId_ = input.readMessage(KRegist.KUserId.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(userId_);
                // buildPartial keeps the merged result without checking whether the nested message
                // is complete.
                userId_ = subBuilder.buildPartial();
              }

              break;
            }
            case 24: {

              // Any nonzero varint reads as true, not only 1.
              oldUser_ = input.readBool();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw new RuntimeException(e.setUnfinishedMessage(this));
      } catch (java.io.IOException e) {
        throw new RuntimeException(
            new InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this));
      } finally {
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return KLogin.internal_static_core_SCLogin_descriptor;
    }

    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return KLogin.internal_static_core_SCLogin_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              SCLogin.class, Builder.class);
    }

    public static final int TIMESTAMP_FIELD_NUMBER = 1;
    private long timeStamp_;
    /**
     * <pre>
     *======================================================================
     *时间戳
     * </pre>
     *
     * <code>int64 timeStamp = 1;</code>
     */
    public long getTimeStamp() {
      return timeStamp_;
    }

    public static final int USERID_FIELD_NUMBER = 2;
    /**
     * null means absent. getUserId hides this by returning the KUserId default instance instead.
     */
    private KRegist.KUserId userId_;
    /**
     * <pre>
     *返回给用户的ID
     * </pre>
     *
     * <code>.core.KUserId userId = 2;</code>
     */
    public boolean hasUserId() {
      // Presence test: true for any non-null value, even one whose own fields are all default.
      return userId_ != null;
    }
    /**
     * <pre>
     *返回给用户的ID
     * </pre>
     *
     * <code>.core.KUserId userId = 2;</code>
     */
    public KRegist.KUserId getUserId() {
      // Never returns null: an absent field reads as KUserId's default instance, so use hasUserId
      // to tell absent from empty.
      return userId_ == null ? KRegist.KUserId.getDefaultInstance() : userId_;
    }
    /**
     * <pre>
     *返回给用户的ID
     * </pre>
     *
     * <code>.core.KUserId userId = 2;</code>
     */
    public KRegist.KUserIdOrBuilder getUserIdOrBuilder() {
      // The message itself serves as its own read-only view.
      return getUserId();
    }

    public static final int OLDUSER_FIELD_NUMBER = 3;
    private boolean oldUser_;
    /**
     * <pre>
     *是否是老用户
     * </pre>
     *
     * <code>bool oldUser = 3;</code>
     */
    public boolean getOldUser() {
      return oldUser_;
    }

    /**
     * Same cache as in CSLogin. With no required fields it holds 1 after the first call.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Skipped when 0, as in every timestamp field here.
      if (timeStamp_ != 0L) {
        output.writeInt64(1, timeStamp_);
      }
      if (userId_ != null) {
        // Written whenever the field is present, even if the nested value has only default fields.
        // In that case it costs 2 bytes: tag 18 and a zero length.
        output.writeMessage(2, getUserId());
      }
      // Only true is written, as the bytes 18 01 in hex: tag 24, then 1.
      if (oldUser_ != false) {
        output.writeBool(3, oldUser_);
      }
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (timeStamp_ != 0L) {
        size += CodedOutputStream
          .computeInt64Size(1, timeStamp_);
      }
      if (userId_ != null) {
        // Tag byte, length varint and nested size. A KUserId that serializes to 5 bytes costs 1 +
        // 1 + 5 = 7.
        size += CodedOutputStream
          .computeMessageSize(2, getUserId());
      }
      if (oldUser_ != false) {
        // A set bool always costs 2 bytes: the tag and a one-byte varint.
        size += CodedOutputStream
          .computeBoolSize(3, oldUser_);
      }
      memoizedSize = size;
      return size;
    }

    /**
     * Delegates to PARSER. Only malformed input, including a malformed nested userId, makes it
     * throw.
     */
    public static SCLogin parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static SCLogin parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static SCLogin parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static SCLogin parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static SCLogin parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static SCLogin parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    public static SCLogin parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static SCLogin parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static SCLogin parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static SCLogin parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Merges prototype onto an empty builder. Its userId is copied by merging into an absent
     * field, which takes the value as it is.
     */
    public static Builder newBuilder(SCLogin prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code core.SCLogin}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        SCLoginOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return KLogin.internal_static_core_SCLogin_descriptor;
      }

      public FieldAccessorTable
          internalGetFieldAccessorTable() {
        return KLogin.internal_static_core_SCLogin_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                SCLogin.class, Builder.class);
      }

      // Construct using KLogin.SCLogin.newBuilder()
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
      /**
       * Clears the scalars and drops both the plain value and any nested field builder, so
       * hasUserId is false afterwards.
       */
      @Override
      public Builder clear() {
        super.clear();
        timeStamp_ = 0L;

        if (userIdBuilder_ == null) {
          userId_ = null;
        } else {
          userId_ = null;
          userIdBuilder_ = null;
        }
        oldUser_ = false;

        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return KLogin.internal_static_core_SCLogin_descriptor;
      }

      @Override
      public SCLogin getDefaultInstanceForType() {
        return SCLogin.getDefaultInstance();
      }

      @Override
      public SCLogin build() {
        SCLogin result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * If a nested field builder has been handed out, its current contents are built now.
       * Otherwise the plain value, which may be null, is copied.
       */
      @Override
      public SCLogin buildPartial() {
        SCLogin result = new SCLogin(this);
        result.timeStamp_ = timeStamp_;
        if (userIdBuilder_ == null) {
          result.userId_ = userId_;
        } else {
          result.userId_ = userIdBuilder_.build();
        }
        result.oldUser_ = oldUser_;
        onBuilt();
        return result;
      }

      @Override
      public Builder mergeFrom(Message other) {
        if (other instanceof SCLogin) {
          return mergeFrom((SCLogin)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Non-default scalars overwrite. A present userId is merged field by field into this
       * builder's userId rather than replacing it. A false oldUser in other never clears a true
       * one here.
       */
      public Builder mergeFrom(SCLogin other) {
        if (other == SCLogin.getDefaultInstance()) return this;
        if (other.getTimeStamp() != 0L) {
          setTimeStamp(other.getTimeStamp());
        }
        if (other.hasUserId()) {
          mergeUserId(other.getUserId());
        }
        if (other.getOldUser() != false) {
          setOldUser(other.getOldUser());
        }
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        // Same partial-keep rule as CSLogin's stream merge: fields read before an error still
        // reach this builder.
        SCLogin parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (SCLogin) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      private long timeStamp_ ;
      /**
       * <pre>
       *======================================================================
       *时间戳
       * </pre>
       *
       * <code>int64 timeStamp = 1;</code>
       */
      public long getTimeStamp() {
        return timeStamp_;
      }
      /**
       * <pre>
       *======================================================================
       *时间戳
       * </pre>
       *
       * <code>int64 timeStamp = 1;</code>
       */
      public Builder setTimeStamp(long value) {
        
        timeStamp_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       *======================================================================
       *时间戳
       * </pre>
       *
       * <code>int64 timeStamp = 1;</code>
       */
      public Builder clearTimeStamp() {
        
        timeStamp_ = 0L;
        onChanged();
        return this;
      }

      /**
       * The nested value lives in one place at a time: in userId_ until a field builder is
       * created, and from then on only in userIdBuilder_, with userId_ set to null.
       */
      private KRegist.KUserId userId_ = null;
      private SingleFieldBuilder<
          KRegist.KUserId, KRegist.KUserId.Builder, KRegist.KUserIdOrBuilder> userIdBuilder_;
      /**
       * <pre>
       *返回给用户的ID
       * </pre>
       *
       * <code>.core.KUserId userId = 2;</code>
       */
      public boolean hasUserId() {
        // True once a field builder exists, even if nothing was set through it, so calling
        // getUserIdBuilder marks the field present.
        return userIdBuilder_ != null || userId_ != null;
      }
      /**
       * <pre>
       *返回给用户的ID
       * </pre>
       *
       * <code>.core.KUserId userId = 2;</code>
       */
      public KRegist.KUserId getUserId() {
        // Reads from whichever holder is active. An absent value reads as the KUserId default
        // instance.
        if (userIdBuilder_ == null) {
          return userId_ == null ? KRegist.KUserId.getDefaultInstance() : userId_;
        } else {
          return userIdBuilder_.getMessage();
        }
      }
      /**
       * <pre>
       *返回给用户的ID
       * </pre>
       *
       * <code>.core.KUserId userId = 2;</code>
       */
      public Builder setUserId(KRegist.KUserId value) {
        // With no field builder, null is rejected here. With a field builder, the value goes to it
        // instead of to userId_.
        if (userIdBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          userId_ = value;
          onChanged();
        } else {
          userIdBuilder_.setMessage(value);
        }

        return this;
      }
      /**
       * <pre>
       *返回给用户的ID
       * </pre>
       *
       * <code>.core.KUserId userId = 2;</code>
       */
      public Builder setUserId(
          KRegist.KUserId.Builder builderForValue) {
        // Builds builderForValue immediately, so later changes to that builder do not show up
        // here.
        if (userIdBuilder_ == null) {
          userId_ = builderForValue.build();
          onChanged();
        } else {
          userIdBuilder_.setMessage(builderForValue.build());
        }

        return this;
      }
      /**
       * <pre>
       *返回给用户的ID
       * </pre>
       *
       * <code>.core.KUserId userId = 2;</code>
       */
      public Builder mergeUserId(KRegist.KUserId value) {
        // If a value is already present, combines the two with a KUserId builder, with value's
        // non-default fields winning. If no value is present, value is taken as it is. Either way
        // the result goes to whichever holder is active.
        if (userIdBuilder_ == null) {
          if (userId_ != null) {
            userId_ =
              KRegist.KUserId.newBuilder(userId_).mergeFrom(value).buildPartial();
          } else {
            userId_ = value;
          }
          onChanged();
        } else {
          userIdBuilder_.mergeFrom(value);
        }

        return this;
      }
      /**
       * <pre>
       *返回给用户的ID
       * </pre>
       *
       * <code>.core.KUserId userId = 2;</code>
       */
      public Builder clearUserId() {
        // Removes the value and any field builder, so hasUserId becomes false and a later
        // getUserIdBuilder starts again from the default instance.
        if (userIdBuilder_ == null) {
          userId_ = null;
          onChanged();
        } else {
          userId_ = null;
          userIdBuilder_ = null;
        }

        return this;
      }
      /**
       * <pre>
       *返回给用户的ID
       * </pre>
       *
       * <code>.core.KUserId userId = 2;</code>
       */
      public KRegist.KUserId.Builder getUserIdBuilder() {
        
        // Hands out a mutable nested builder tied to this one. Edits made through it show up in
        // later builds, and obtaining it marks userId present.
        onChanged();
        return getUserIdFieldBuilder().getBuilder();
      }
      /**
       * <pre>
       *返回给用户的ID
       * </pre>
       *
       * <code>.core.KUserId userId = 2;</code>
       */
      public KRegist.KUserIdOrBuilder getUserIdOrBuilder() {
        // Returns the live nested builder's view if one exists, otherwise the stored value or
        // KUserId's default instance.
        if (userIdBuilder_ != null) {
          return userIdBuilder_.getMessageOrBuilder();
        } else {
          return userId_ == null ?
              KRegist.KUserId.getDefaultInstance() : userId_;
        }
      }
      /**
       * <pre>
       *返回给用户的ID
       * </pre>
       *
       * <code>.core.KUserId userId = 2;</code>
       */
      private SingleFieldBuilder<
          KRegist.KUserId, KRegist.KUserId.Builder, KRegist.KUserIdOrBuilder> 
          getUserIdFieldBuilder() {
        // Created on first demand. It is seeded with the current value, or the default instance if
        // the field is absent, linked to this builder for change notices, and given the current
        // clean state. userId_ is then nulled, so the field builder alone holds the value.
        if (userIdBuilder_ == null) {
          userIdBuilder_ = new SingleFieldBuilder<
              KRegist.KUserId, KRegist.KUserId.Builder, KRegist.KUserIdOrBuilder>(
                  getUserId(),
                  getParentForChildren(),
                  isClean());
          userId_ = null;
        }
        return userIdBuilder_;
      }

      /**
       * Defaults to false, the proto3 default, which writeTo omits.
       */
      private boolean oldUser_ ;
      /**
       * <pre>
       *是否是老用户
       * </pre>
       *
       * <code>bool oldUser = 3;</code>
       */
      public boolean getOldUser() {
        return oldUser_;
      }
      /**
       * <pre>
       *是否是老用户
       * </pre>
       *
       * <code>bool oldUser = 3;</code>
       */
      public Builder setOldUser(boolean value) {
        
        // Stores either value. Only setOldUser(false) or clearOldUser can turn it back off, since
        // merging never copies false.
        oldUser_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       *是否是老用户
       * </pre>
       *
       * <code>bool oldUser = 3;</code>
       */
      public Builder clearOldUser() {
        
        oldUser_ = false;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

    }

    /**
     * The all-default SCLogin, with userId absent, shared by every caller.
     */
    private static final SCLogin DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new SCLogin();
    }

    public static SCLogin getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final Parser<SCLogin>
        PARSER = new AbstractParser<SCLogin>() {
      @Override
      public SCLogin parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        try {
          // Builds through the stream constructor, which also parses the nested userId.
          return new SCLogin(input, extensionRegistry);
        } catch (RuntimeException e) {
          if (e.getCause() instanceof InvalidProtocolBufferException) {
            throw (InvalidProtocolBufferException) e.getCause();
          }
          throw e;
        }
      }
    };

    public static Parser<SCLogin> parser() {
      return PARSER;
    }

    @Override
    public Parser<SCLogin> getParserForType() {
      return PARSER;
    }

    @Override
    public SCLogin getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view of CSPreLogin's timestamp and uuid, shared by the message and its Builder.
   */
  public interface CSPreLoginOrBuilder extends
      MessageOrBuilder {

    /**
     * <pre>
     *======================================================================
     *时间戳
     * </pre>
     *
     * <code>int64 timeStamp = 1;</code>
     */
    long getTimeStamp();

    /**
     * <pre>
     *生成的唯一ID
     * </pre>
     *
     * <code>string uuid = 2;</code>
     */
    String getUuid();
    /**
     * <pre>
     *生成的唯一ID
     * </pre>
     *
     * <code>string uuid = 2;</code>
     */
    ByteString
        getUuidBytes();
  }
  /**
   * Protobuf type {@code core.CSPreLogin}
   */
  public  static final class CSPreLogin extends
      GeneratedMessage implements
      CSPreLoginOrBuilder {
    // Use CSPreLogin.newBuilder() to construct.
    private CSPreLogin(GeneratedMessage.Builder<?> builder) {
      super(builder);
    }
    /**
     * Defaults: a timestamp of 0 and an empty uuid string.
     */
    private CSPreLogin() {
      timeStamp_ = 0L;
      uuid_ = "";
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }
    /**
     * Recognizes tag 8 for timeStamp and tag 18 (2 << 3 | 2) for uuid. Every other tag is skipped.
     */
    private CSPreLogin(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry) {
      this();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
            case 8: {

              timeStamp_ = input.readInt64();
              break;
            }
            case 18: {
              // UTF-8 is validated here, so invalid bytes abort the whole parse.
              String s = input.readStringRequireUtf8();

              uuid_ = s;
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw new RuntimeException(e.setUnfinishedMessage(this));
      } catch (java.io.IOException e) {
        throw new RuntimeException(
            new InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this));
      } finally {
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return KLogin.internal_static_core_CSPreLogin_descriptor;
    }

    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return KLogin.internal_static_core_CSPreLogin_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              CSPreLogin.class, Builder.class);
    }

    public static final int TIMESTAMP_FIELD_NUMBER = 1;
    private long timeStamp_;
    /**
     * <pre>
     *======================================================================
     *时间戳
     * </pre>
     *
     * <code>int64 timeStamp = 1;</code>
     */
    public long getTimeStamp() {
      return timeStamp_;
    }

    public static final int UUID_FIELD_NUMBER = 2;
    /**
     * A String or a ByteString holding the same text, converted and cached by the two getters
     * below.
     */
    private volatile Object uuid_;
    /**
     * <pre>
     *生成的唯一ID
     * </pre>
     *
     * <code>string uuid = 2;</code>
     */
    public String getUuid() {
      Object ref = uuid_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        uuid_ = s;
        return s;
      }
    }
    /**
     * <pre>
     *生成的唯一ID
     * </pre>
     *
     * <code>string uuid = 2;</code>
     */
    public ByteString
        getUuidBytes() {
      Object ref = uuid_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        uuid_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * With timeStamp 1000 and uuid "abc", the bytes are 08 E8 07 12 03 61 62 63. 1000 becomes the
     * varint E8 07: its low seven bits, 104, are sent first with the continuation bit set, and the
     * remaining 7 follows.
     */
    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      if (timeStamp_ != 0L) {
        output.writeInt64(1, timeStamp_);
      }
      if (!getUuidBytes().isEmpty()) {
        GeneratedMessage.writeString(output, 2, uuid_);
      }
    }

    /**
     * For the same example: 3 bytes for the timestamp and 1 + 1 + 3 = 5 for the uuid, 8 in all,
     * matching what writeTo emits.
     */
    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (timeStamp_ != 0L) {
        size += CodedOutputStream
          .computeInt64Size(1, timeStamp_);
      }
      if (!getUuidBytes().isEmpty()) {
        size += GeneratedMessage.computeStringSize(2, uuid_);
      }
      memoizedSize = size;
      return size;
    }

    public static CSPreLogin parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static CSPreLogin parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CSPreLogin parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static CSPreLogin parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CSPreLogin parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static CSPreLogin parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    public static CSPreLogin parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static CSPreLogin parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static CSPreLogin parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static CSPreLogin parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(CSPreLogin prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code core.CSPreLogin}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        CSPreLoginOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return KLogin.internal_static_core_CSPreLogin_descriptor;
      }

      public FieldAccessorTable
          internalGetFieldAccessorTable() {
        return KLogin.internal_static_core_CSPreLogin_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                CSPreLogin.class, Builder.class);
      }

      // Construct using KLogin.CSPreLogin.newBuilder()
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
      /**
       * Resets both fields to their defaults and returns this.
       */
      @Override
      public Builder clear() {
        super.clear();
        timeStamp_ = 0L;

        uuid_ = "";

        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return KLogin.internal_static_core_CSPreLogin_descriptor;
      }

      @Override
      public CSPreLogin getDefaultInstanceForType() {
        return CSPreLogin.getDefaultInstance();
      }

      @Override
      public CSPreLogin build() {
        CSPreLogin result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public CSPreLogin buildPartial() {
        // Shares the uuid reference with the new message, which is fine because both String and
        // ByteString are immutable.
        CSPreLogin result = new CSPreLogin(this);
        result.timeStamp_ = timeStamp_;
        result.uuid_ = uuid_;
        onBuilt();
        return result;
      }

      @Override
      public Builder mergeFrom(Message other) {
        if (other instanceof CSPreLogin) {
          return mergeFrom((CSPreLogin)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * An empty uuid or a zero timestamp in other leaves this builder's value unchanged.
       */
      public Builder mergeFrom(CSPreLogin other) {
        if (other == CSPreLogin.getDefaultInstance()) return this;
        if (other.getTimeStamp() != 0L) {
          setTimeStamp(other.getTimeStamp());
        }
        if (!other.getUuid().isEmpty()) {
          uuid_ = other.uuid_;
          onChanged();
        }
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        // Keeps any fields decoded before a parse error, as in the other builders' stream merges.
        CSPreLogin parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (CSPreLogin) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      private long timeStamp_ ;
      /**
       * <pre>
       *======================================================================
       *时间戳
       * </pre>
       *
       * <code>int64 timeStamp = 1;</code>
       */
      public long getTimeStamp() {
        return timeStamp_;
      }
      /**
       * <pre>
       *======================================================================
       *时间戳
       * </pre>
       *
       * <code>int64 timeStamp = 1;</code>
       */
      public Builder setTimeStamp(long value) {
        
        timeStamp_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       *======================================================================
       *时间戳
       * </pre>
       *
       * <code>int64 timeStamp = 1;</code>
       */
      public Builder clearTimeStamp() {
        
        timeStamp_ = 0L;
        onChanged();
        return this;
      }

      private Object uuid_ = "";
      /**
       * <pre>
       *生成的唯一ID
       * </pre>
       *
       * <code>string uuid = 2;</code>
       */
      public String getUuid() {
        Object ref = uuid_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          uuid_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <pre>
       *生成的唯一ID
       * </pre>
       *
       * <code>string uuid = 2;</code>
       */
      public ByteString
          getUuidBytes() {
        Object ref = uuid_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          uuid_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <pre>
       *生成的唯一ID
       * </pre>
       *
       * <code>string uuid = 2;</code>
       */
      public Builder setUuid(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        // Null is rejected. An empty string equals the default and is left off the wire.
        uuid_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       *生成的唯一ID
       * </pre>
       *
       * <code>string uuid = 2;</code>
       */
      public Builder clearUuid() {
        
        uuid_ = getDefaultInstance().getUuid();
        onChanged();
        return this;
      }
      /**
       * <pre>
       *生成的唯一ID
       * </pre>
       *
       * <code>string uuid = 2;</code>
       */
      public Builder setUuidBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 is refused before storing.
  checkByteStringIsUtf8(value);
        
        uuid_ = value;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

    }

    private static final CSPreLogin DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new CSPreLogin();
    }

    public static CSPreLogin getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final Parser<CSPreLogin>
        PARSER = new AbstractParser<CSPreLogin>() {
      @Override
      public CSPreLogin parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        try {
          return new CSPreLogin(input, extensionRegistry);
        } catch (RuntimeException e) {
          if (e.getCause() instanceof InvalidProtocolBufferException) {
            throw (InvalidProtocolBufferException) e.getCause();
          }
          throw e;
        }
      }
    };

    public static Parser<CSPreLogin> parser() {
      return PARSER;
    }

    @Override
    public Parser<CSPreLogin> getParserForType() {
      return PARSER;
    }

    @Override
    public CSPreLogin getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view with a single timestamp field, shared by SCPreLogin and its Builder.
   */
  public interface SCPreLoginOrBuilder extends
      MessageOrBuilder {

    /**
     * <pre>
     *======================================================================
     *时间戳
     * </pre>
     *
     * <code>int64 timeStamp = 1;</code>
     */
    long getTimeStamp();
  }
  /**
   * Protobuf type {@code core.SCPreLogin}
   */
  public  static final class SCPreLogin extends
      GeneratedMessage implements
      SCPreLoginOrBuilder {
    // Use SCPreLogin.newBuilder() to construct.
    private SCPreLogin(GeneratedMessage.Builder<?> builder) {
      super(builder);
    }
    /**
     * The only field is the timestamp, which starts at 0.
     */
    private SCPreLogin() {
      timeStamp_ = 0L;
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }
    /**
     * Keeps only tag 8, the timeStamp varint. All other fields are skipped.
     */
    private SCPreLogin(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry) {
      this();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
            case 8: {

              timeStamp_ = input.readInt64();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw new RuntimeException(e.setUnfinishedMessage(this));
      } catch (java.io.IOException e) {
        throw new RuntimeException(
            new InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this));
      } finally {
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return KLogin.internal_static_core_SCPreLogin_descriptor;
    }

    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return KLogin.internal_static_core_SCPreLogin_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              SCPreLogin.class, Builder.class);
    }

    public static final int TIMESTAMP_FIELD_NUMBER = 1;
    private long timeStamp_;
    /**
     * <pre>
     *======================================================================
     *时间戳
     * </pre>
     *
     * <code>int64 timeStamp = 1;</code>
     */
    public long getTimeStamp() {
      return timeStamp_;
    }

    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * A zero timestamp writes nothing at all. The default message therefore serializes to 0 bytes,
     * and parsing empty input yields a message equal to the default.
     */
    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      if (timeStamp_ != 0L) {
        output.writeInt64(1, timeStamp_);
      }
    }

    /**
     * Either 0, or 1 tag byte plus the varint length of the timestamp; for 1000 that is 3.
     */
    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (timeStamp_ != 0L) {
        size += CodedOutputStream
          .computeInt64Size(1, timeStamp_);
      }
      memoizedSize = size;
      return size;
    }

    public static SCPreLogin parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static SCPreLogin parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static SCPreLogin parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static SCPreLogin parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static SCPreLogin parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static SCPreLogin parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    public static SCPreLogin parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static SCPreLogin parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static SCPreLogin parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static SCPreLogin parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(SCPreLogin prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code core.SCPreLogin}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        SCPreLoginOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return KLogin.internal_static_core_SCPreLogin_descriptor;
      }

      public FieldAccessorTable
          internalGetFieldAccessorTable() {
        return KLogin.internal_static_core_SCPreLogin_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                SCPreLogin.class, Builder.class);
      }

      // Construct using KLogin.SCPreLogin.newBuilder()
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
      @Override
      public Builder clear() {
        super.clear();
        timeStamp_ = 0L;

        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return KLogin.internal_static_core_SCPreLogin_descriptor;
      }

      @Override
      public SCPreLogin getDefaultInstanceForType() {
        return SCPreLogin.getDefaultInstance();
      }

      @Override
      public SCPreLogin build() {
        SCPreLogin result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public SCPreLogin buildPartial() {
        SCPreLogin result = new SCPreLogin(this);
        result.timeStamp_ = timeStamp_;
        onBuilt();
        return result;
      }

      @Override
      public Builder mergeFrom(Message other) {
        if (other instanceof SCPreLogin) {
          return mergeFrom((SCPreLogin)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * A zero timestamp in other never overwrites a nonzero one already set here.
       */
      public Builder mergeFrom(SCPreLogin other) {
        if (other == SCPreLogin.getDefaultInstance()) return this;
        if (other.getTimeStamp() != 0L) {
          setTimeStamp(other.getTimeStamp());
        }
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        SCPreLogin parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (SCPreLogin) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      private long timeStamp_ ;
      /**
       * <pre>
       *======================================================================
       *时间戳
       * </pre>
       *
       * <code>int64 timeStamp = 1;</code>
       */
      public long getTimeStamp() {
        return timeStamp_;
      }
      /**
       * <pre>
       *======================================================================
       *时间戳
       * </pre>
       *
       * <code>int64 timeStamp = 1;</code>
       */
      public Builder setTimeStamp(long value) {
        
        // Any long is accepted, and 0 makes the next build equal to the default instance.
        timeStamp_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       *======================================================================
       *时间戳
       * </pre>
       *
       * <code>int64 timeStamp = 1;</code>
       */
      public Builder clearTimeStamp() {
        
        timeStamp_ = 0L;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

    }

    private static final SCPreLogin DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new SCPreLogin();
    }

    public static SCPreLogin getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final Parser<SCPreLogin>
        PARSER = new AbstractParser<SCPreLogin>() {
      @Override
      public SCPreLogin parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        try {
          return new SCPreLogin(input, extensionRegistry);
        } catch (RuntimeException e) {
          if (e.getCause() instanceof InvalidProtocolBufferException) {
            throw (InvalidProtocolBufferException) e.getCause();
          }
          throw e;
        }
      }
    };

    public static Parser<SCPreLogin> parser() {
      return PARSER;
    }

    @Override
    public Parser<SCPreLogin> getParserForType() {
      return PARSER;
    }

    @Override
    public SCPreLogin getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view of the single int32 field buildno.
   */
  public interface CSAliveOrBuilder extends
      MessageOrBuilder {

    /**
     * <code>int32 buildno = 1;</code>
     */
    int getBuildno();
  }
  /**
   * Protobuf type {@code core.CSAlive}
   */
  public  static final class CSAlive extends
      GeneratedMessage implements
      CSAliveOrBuilder {
    // Use CSAlive.newBuilder() to construct.
    private CSAlive(GeneratedMessage.Builder<?> builder) {
      super(builder);
    }
    /**
     * buildno starts at 0.
     */
    private CSAlive() {
      buildno_ = 0;
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }
    /**
     * Reads tag 8, buildno as an int32 varint. Other tags are skipped.
     */
    private CSAlive(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry) {
      this();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
            case 8: {

              // readInt32 keeps only the low 32 bits of the varint it reads.
              buildno_ = input.readInt32();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw new RuntimeException(e.setUnfinishedMessage(this));
      } catch (java.io.IOException e) {
        throw new RuntimeException(
            new InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this));
      } finally {
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return KLogin.internal_static_core_CSAlive_descriptor;
    }

    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return KLogin.internal_static_core_CSAlive_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              CSAlive.class, Builder.class);
    }

    public static final int BUILDNO_FIELD_NUMBER = 1;
    private int buildno_;
    /**
     * <code>int32 buildno = 1;</code>
     */
    public int getBuildno() {
      return buildno_;
    }

    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Written only when nonzero. buildno 300 becomes 08 AC 02, because 300's low seven bits, 44,
      // are sent with the continuation bit as AC, followed by 2.
      if (buildno_ != 0) {
        output.writeInt32(1, buildno_);
      }
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // 300 gives 1 + 2 = 3 bytes. A negative value is sign-extended to 64 bits and takes 10
      // varint bytes, 11 in all.
      if (buildno_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(1, buildno_);
      }
      memoizedSize = size;
      return size;
    }

    public static CSAlive parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static CSAlive parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CSAlive parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static CSAlive parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CSAlive parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static CSAlive parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    public static CSAlive parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static CSAlive parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static CSAlive parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static CSAlive parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(CSAlive prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code core.CSAlive}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        CSAliveOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return KLogin.internal_static_core_CSAlive_descriptor;
      }

      public FieldAccessorTable
          internalGetFieldAccessorTable() {
        return KLogin.internal_static_core_CSAlive_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                CSAlive.class, Builder.class);
      }

      // Construct using KLogin.CSAlive.newBuilder()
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
      @Override
      public Builder clear() {
        super.clear();
        buildno_ = 0;

        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return KLogin.internal_static_core_CSAlive_descriptor;
      }

      @Override
      public CSAlive getDefaultInstanceForType() {
        return CSAlive.getDefaultInstance();
      }

      @Override
      public CSAlive build() {
        CSAlive result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public CSAlive buildPartial() {
        CSAlive result = new CSAlive(this);
        result.buildno_ = buildno_;
        onBuilt();
        return result;
      }

      @Override
      public Builder mergeFrom(Message other) {
        if (other instanceof CSAlive) {
          return mergeFrom((CSAlive)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Only a nonzero buildno in other overwrites the value here.
       */
      public Builder mergeFrom(CSAlive other) {
        if (other == CSAlive.getDefaultInstance()) return this;
        if (other.getBuildno() != 0) {
          setBuildno(other.getBuildno());
        }
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        CSAlive parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (CSAlive) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      private int buildno_ ;
      /**
       * <code>int32 buildno = 1;</code>
       */
      public int getBuildno() {
        return buildno_;
      }
      /**
       * <code>int32 buildno = 1;</code>
       */
      public Builder setBuildno(int value) {
        
        // Any int is accepted, negatives included, at the size cost shown in getSerializedSize.
        buildno_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>int32 buildno = 1;</code>
       */
      public Builder clearBuildno() {
        
        buildno_ = 0;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

    }

    private static final CSAlive DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new CSAlive();
    }

    public static CSAlive getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final Parser<CSAlive>
        PARSER = new AbstractParser<CSAlive>() {
      @Override
      public CSAlive parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        try {
          return new CSAlive(input, extensionRegistry);
        } catch (RuntimeException e) {
          if (e.getCause() instanceof InvalidProtocolBufferException) {
            throw (InvalidProtocolBufferException) e.getCause();
          }
          throw e;
        }
      }
    };

    public static Parser<CSAlive> parser() {
      return PARSER;
    }

    @Override
    public Parser<CSAlive> getParserForType() {
      return PARSER;
    }

    @Override
    public CSAlive getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view of the single bool field succ.
   */
  public interface SCAliveOrBuilder extends
      MessageOrBuilder {

    /**
     * <code>bool succ = 1;</code>
     */
    boolean getSucc();
  }
  /**
   * Protobuf type {@code core.SCAlive}
   */
  public  static final class SCAlive extends
      GeneratedMessage implements
      SCAliveOrBuilder {
    // Use SCAlive.newBuilder() to construct.
    private SCAlive(GeneratedMessage.Builder<?> builder) {
      super(builder);
    }
    /**
     * succ starts as false.
     */
    private SCAlive() {
      succ_ = false;
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }
    private SCAlive(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry) {
      this();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
            case 8: {

              // readBool gives true for any nonzero varint, not only 1.
              succ_ = input.readBool();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw new RuntimeException(e.setUnfinishedMessage(this));
      } catch (java.io.IOException e) {
        throw new RuntimeException(
            new InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this));
      } finally {
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return KLogin.internal_static_core_SCAlive_descriptor;
    }

    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return KLogin.internal_static_core_SCAlive_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              SCAlive.class, Builder.class);
    }

    public static final int SUCC_FIELD_NUMBER = 1;
    private boolean succ_;
    /**
     * <code>bool succ = 1;</code>
     */
    public boolean getSucc() {
      return succ_;
    }

    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // true is sent as 08 01. false sends nothing, so false and absent look the same on the wire.
      if (succ_ != false) {
        output.writeBool(1, succ_);
      }
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // A set flag always costs exactly 2 bytes.
      if (succ_ != false) {
        size += CodedOutputStream
          .computeBoolSize(1, succ_);
      }
      memoizedSize = size;
      return size;
    }

    public static SCAlive parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static SCAlive parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static SCAlive parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static SCAlive parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static SCAlive parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static SCAlive parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    public static SCAlive parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static SCAlive parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static SCAlive parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static SCAlive parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(SCAlive prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code core.SCAlive}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        SCAliveOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return KLogin.internal_static_core_SCAlive_descriptor;
      }

      public FieldAccessorTable
          internalGetFieldAccessorTable() {
        return KLogin.internal_static_core_SCAlive_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                SCAlive.class, Builder.class);
      }

      // Construct using KLogin.SCAlive.newBuilder()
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
      @Override
      public Builder clear() {
        super.clear();
        succ_ = false;

        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return KLogin.internal_static_core_SCAlive_descriptor;
      }

      @Override
      public SCAlive getDefaultInstanceForType() {
        return SCAlive.getDefaultInstance();
      }

      @Override
      public SCAlive build() {
        SCAlive result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public SCAlive buildPartial() {
        SCAlive result = new SCAlive(this);
        result.succ_ = succ_;
        onBuilt();
        return result;
      }

      @Override
      public Builder mergeFrom(Message other) {
        if (other instanceof SCAlive) {
          return mergeFrom((SCAlive)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(SCAlive other) {
        if (other == SCAlive.getDefaultInstance()) return this;
        // Merging can turn succ on but never off: a false in other leaves a true here unchanged.
        if (other.getSucc() != false) {
          setSucc(other.getSucc());
        }
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        SCAlive parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (SCAlive) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      private boolean succ_ ;
      /**
       * <code>bool succ = 1;</code>
       */
      public boolean getSucc() {
        return succ_;
      }
      /**
       * <code>bool succ = 1;</code>
       */
      public Builder setSucc(boolean value) {
        
        // setSucc(false) or clearSucc is the only way to turn the flag off, since merging cannot.
        succ_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>bool succ = 1;</code>
       */
      public Builder clearSucc() {
        
        succ_ = false;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

    }

    private static final SCAlive DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new SCAlive();
    }

    public static SCAlive getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final Parser<SCAlive>
        PARSER = new AbstractParser<SCAlive>() {
      @Override
      public SCAlive parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        try {
          return new SCAlive(input, extensionRegistry);
        } catch (RuntimeException e) {
          if (e.getCause() instanceof InvalidProtocolBufferException) {
            throw (InvalidProtocolBufferException) e.getCause();
          }
          throw e;
        }
      }
    };

    public static Parser<SCAlive> parser() {
      return PARSER;
    }

    @Override
    public Parser<SCAlive> getParserForType() {
      return PARSER;
    }

    @Override
    public SCAlive getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view of CSForgotPwd's three text fields, shared by the message and its Builder.
   */
  public interface CSForgotPwdOrBuilder extends
      MessageOrBuilder {

    /**
     * <code>string userName = 1;</code>
     */
    String getUserName();
    /**
     * <code>string userName = 1;</code>
     */
    ByteString
        getUserNameBytes();

    /**
     * <code>string newPassword = 2;</code>
     */
    String getNewPassword();
    /**
     * <code>string newPassword = 2;</code>
     */
    ByteString
        getNewPasswordBytes();

    /**
     * <code>string checkCode = 3;</code>
     */
    String getCheckCode();
    /**
     * <code>string checkCode = 3;</code>
     */
    ByteString
        getCheckCodeBytes();
  }
  /**
   * <pre>
   *忘记密码
   * </pre>
   *
   * Protobuf type {@code core.CSForgotPwd}
   */
  public  static final class CSForgotPwd extends
      GeneratedMessage implements
      CSForgotPwdOrBuilder {
    // Use CSForgotPwd.newBuilder() to construct.
    private CSForgotPwd(GeneratedMessage.Builder<?> builder) {
      super(builder);
    }
    /**
     * All three text fields start as empty Strings.
     */
    private CSForgotPwd() {
      userName_ = "";
      newPassword_ = "";
      checkCode_ = "";
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }
    /**
     * Tags 10, 18 and 26 are fields 1, 2 and 3 as length-delimited values (for example 1 << 3 | 2
     * = 10). Anything else is skipped.
     */
    private CSForgotPwd(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry) {
      this();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
            case 10: {
              // Invalid UTF-8 in any of the three fields aborts the whole parse through the catch
              // below.
              String s = input.readStringRequireUtf8();

              userName_ = s;
              break;
            }
            case 18: {
              String s = input.readStringRequireUtf8();

              newPassword_ = s;
              break;
            }
            case 26: {
              String s = input.readStringRequireUtf8();

              checkCode_ = s;
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw new RuntimeException(e.setUnfinishedMessage(this));
      } catch (java.io.IOException e) {
        throw new RuntimeException(
            new InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this));
      } finally {
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return KLogin.internal_static_core_CSForgotPwd_descriptor;
    }

    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return KLogin.internal_static_core_CSForgotPwd_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              CSForgotPwd.class, Builder.class);
    }

    public static final int USERNAME_FIELD_NUMBER = 1;
    /**
     * Field 1, with the same String-or-ByteString storage as the other text fields.
     */
    private volatile Object userName_;
    /**
     * <code>string userName = 1;</code>
     */
    public String getUserName() {
      Object ref = userName_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        userName_ = s;
        return s;
      }
    }
    /**
     * <code>string userName = 1;</code>
     */
    public ByteString
        getUserNameBytes() {
      Object ref = userName_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        userName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int NEWPASSWORD_FIELD_NUMBER = 2;
    /**
     * Field 2, tag 18, stored the same dual way.
     */
    private volatile Object newPassword_;
    /**
     * <code>string newPassword = 2;</code>
     */
    public String getNewPassword() {
      Object ref = newPassword_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        newPassword_ = s;
        return s;
      }
    }
    /**
     * <code>string newPassword = 2;</code>
     */
    public ByteString
        getNewPasswordBytes() {
      Object ref = newPassword_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        newPassword_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int CHECKCODE_FIELD_NUMBER = 3;
    /**
     * Field 3, tag 26, stored the same dual way.
     */
    private volatile Object checkCode_;
    /**
     * <code>string checkCode = 3;</code>
     */
    public String getCheckCode() {
      Object ref = checkCode_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        checkCode_ = s;
        return s;
      }
    }
    /**
     * <code>string checkCode = 3;</code>
     */
    public ByteString
        getCheckCodeBytes() {
      Object ref = checkCode_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        checkCode_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * With userName "u", an empty newPassword and checkCode "12", the bytes are 0A 01 75 1A 02 31
     * 32. The empty field is left out, giving 7 bytes in all.
     */
    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      if (!getUserNameBytes().isEmpty()) {
        GeneratedMessage.writeString(output, 1, userName_);
      }
      if (!getNewPasswordBytes().isEmpty()) {
        GeneratedMessage.writeString(output, 2, newPassword_);
      }
      if (!getCheckCodeBytes().isEmpty()) {
        GeneratedMessage.writeString(output, 3, checkCode_);
      }
    }

    /**
     * Same example: 3 bytes for userName and 4 for checkCode, 7 in total.
     */
    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (!getUserNameBytes().isEmpty()) {
        size += GeneratedMessage.computeStringSize(1, userName_);
      }
      if (!getNewPasswordBytes().isEmpty()) {
        size += GeneratedMessage.computeStringSize(2, newPassword_);
      }
      if (!getCheckCodeBytes().isEmpty()) {
        size += GeneratedMessage.computeStringSize(3, checkCode_);
      }
      memoizedSize = size;
      return size;
    }

    public static CSForgotPwd parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static CSForgotPwd parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CSForgotPwd parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static CSForgotPwd parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CSForgotPwd parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static CSForgotPwd parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    public static CSForgotPwd parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static CSForgotPwd parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static CSForgotPwd parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static CSForgotPwd parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(CSForgotPwd prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * <pre>
     *忘记密码
     * </pre>
     *
     * Protobuf type {@code core.CSForgotPwd}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        CSForgotPwdOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return KLogin.internal_static_core_CSForgotPwd_descriptor;
      }

      public FieldAccessorTable
          internalGetFieldAccessorTable() {
        return KLogin.internal_static_core_CSForgotPwd_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                CSForgotPwd.class, Builder.class);
      }

      // Construct using KLogin.CSForgotPwd.newBuilder()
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
      /**
       * Resets all three strings to empty and returns this.
       */
      @Override
      public Builder clear() {
        super.clear();
        userName_ = "";

        newPassword_ = "";

        checkCode_ = "";

        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return KLogin.internal_static_core_CSForgotPwd_descriptor;
      }

      @Override
      public CSForgotPwd getDefaultInstanceForType() {
        return CSForgotPwd.getDefaultInstance();
      }

      @Override
      public CSForgotPwd build() {
        CSForgotPwd result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public CSForgotPwd buildPartial() {
        CSForgotPwd result = new CSForgotPwd(this);
        result.userName_ = userName_;
        result.newPassword_ = newPassword_;
        result.checkCode_ = checkCode_;
        onBuilt();
        return result;
      }

      @Override
      public Builder mergeFrom(Message other) {
        if (other instanceof CSForgotPwd) {
          return mergeFrom((CSForgotPwd)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Copies only non-empty strings from other. An empty newPassword in other cannot clear one
       * set here; clearNewPassword does that.
       */
      public Builder mergeFrom(CSForgotPwd other) {
        if (other == CSForgotPwd.getDefaultInstance()) return this;
        if (!other.getUserName().isEmpty()) {
          userName_ = other.userName_;
          onChanged();
        }
        if (!other.getNewPassword().isEmpty()) {
          newPassword_ = other.newPassword_;
          onChanged();
        }
        if (!other.getCheckCode().isEmpty()) {
          checkCode_ = other.checkCode_;
          onChanged();
        }
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        // Fields decoded before a parse error are still merged before the exception propagates.
        CSForgotPwd parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (CSForgotPwd) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      private Object userName_ = "";
      /**
       * <code>string userName = 1;</code>
       */
      public String getUserName() {
        Object ref = userName_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          userName_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string userName = 1;</code>
       */
      public ByteString
          getUserNameBytes() {
        Object ref = userName_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          userName_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string userName = 1;</code>
       */
      public Builder setUserName(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        // null is rejected before this assignment, so the field stays non-null.
        userName_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string userName = 1;</code>
       */
      public Builder clearUserName() {
        
        userName_ = getDefaultInstance().getUserName();
        onChanged();
        return this;
      }
      /**
       * <code>string userName = 1;</code>
       */
      public Builder setUserNameBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 is refused before storing.
  checkByteStringIsUtf8(value);
        
        userName_ = value;
        onChanged();
        return this;
      }

      private Object newPassword_ = "";
      /**
       * <code>string newPassword = 2;</code>
       */
      public String getNewPassword() {
        Object ref = newPassword_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          newPassword_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string newPassword = 2;</code>
       */
      public ByteString
          getNewPasswordBytes() {
        Object ref = newPassword_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          newPassword_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string newPassword = 2;</code>
       */
      public Builder setNewPassword(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        newPassword_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string newPassword = 2;</code>
       */
      public Builder clearNewPassword() {
        
        newPassword_ = getDefaultInstance().getNewPassword();
        onChanged();
        return this;
      }
      /**
       * <code>string newPassword = 2;</code>
       */
      public Builder setNewPasswordBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Same UTF-8 check for the password field.
  checkByteStringIsUtf8(value);
        
        newPassword_ = value;
        onChanged();
        return this;
      }

      private Object checkCode_ = "";
      /**
       * <code>string checkCode = 3;</code>
       */
      public String getCheckCode() {
        Object ref = checkCode_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          checkCode_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string checkCode = 3;</code>
       */
      public ByteString
          getCheckCodeBytes() {
        Object ref = checkCode_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          checkCode_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string checkCode = 3;</code>
       */
      public Builder setCheckCode(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  
        checkCode_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string checkCode = 3;</code>
       */
      public Builder clearCheckCode() {
        
        checkCode_ = getDefaultInstance().getCheckCode();
        onChanged();
        return this;
      }
      /**
       * <code>string checkCode = 3;</code>
       */
      public Builder setCheckCodeBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Same UTF-8 check for the code field.
  checkByteStringIsUtf8(value);
        
        checkCode_ = value;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

    }

    private static final CSForgotPwd DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new CSForgotPwd();
    }

    public static CSForgotPwd getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final Parser<CSForgotPwd>
        PARSER = new AbstractParser<CSForgotPwd>() {
      @Override
      public CSForgotPwd parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        try {
          return new CSForgotPwd(input, extensionRegistry);
        } catch (RuntimeException e) {
          if (e.getCause() instanceof InvalidProtocolBufferException) {
            throw (InvalidProtocolBufferException) e.getCause();
          }
          throw e;
        }
      }
    };

    public static Parser<CSForgotPwd> parser() {
      return PARSER;
    }

    @Override
    public Parser<CSForgotPwd> getParserForType() {
      return PARSER;
    }

    @Override
    public CSForgotPwd getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view of the single bool field succ, shared by SCForgotPwd and its Builder.
   */
  public interface SCForgotPwdOrBuilder extends
      MessageOrBuilder {

    /**
     * <code>bool succ = 1;</code>
     */
    boolean getSucc();
  }
  /**
   * Protobuf type {@code core.SCForgotPwd}
   */
  public  static final class SCForgotPwd extends
      GeneratedMessage implements
      SCForgotPwdOrBuilder {
    // Use SCForgotPwd.newBuilder() to construct.
    private SCForgotPwd(GeneratedMessage.Builder<?> builder) {
      super(builder);
    }
    private SCForgotPwd() {
      // succ starts as false, the value writeTo leaves out.
      succ_ = false;
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }
    /**
     * Keeps only tag 8, the succ varint. Everything else is skipped.
     */
    private SCForgotPwd(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry) {
      this();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
            case 8: {

              // Any nonzero varint reads as true.
              succ_ = input.readBool();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw new RuntimeException(e.setUnfinishedMessage(this));
      } catch (java.io.IOException e) {
        throw new RuntimeException(
            new InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this));
      } finally {
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return KLogin.internal_static_core_SCForgotPwd_descriptor;
    }

    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return KLogin.internal_static_core_SCForgotPwd_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              SCForgotPwd.class, Builder.class);
    }

    public static final int SUCC_FIELD_NUMBER = 1;
    private boolean succ_;
    /**
     * <code>bool succ = 1;</code>
     */
    public boolean getSucc() {
      return succ_;
    }

    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // true is written as 08 01; false writes nothing.
      if (succ_ != false) {
        output.writeBool(1, succ_);
      }
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // A set flag always adds exactly 2 bytes.
      if (succ_ != false) {
        size += CodedOutputStream
          .computeBoolSize(1, succ_);
      }
      memoizedSize = size;
      return size;
    }

    public static SCForgotPwd parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static SCForgotPwd parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static SCForgotPwd parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static SCForgotPwd parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static SCForgotPwd parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static SCForgotPwd parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    public static SCForgotPwd parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static SCForgotPwd parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static SCForgotPwd parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static SCForgotPwd parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(SCForgotPwd prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code core.SCForgotPwd}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder> implements
        SCForgotPwdOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return KLogin.internal_static_core_SCForgotPwd_descriptor;
      }

      public FieldAccessorTable
          internalGetFieldAccessorTable() {
        return KLogin.internal_static_core_SCForgotPwd_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                SCForgotPwd.class, Builder.class);
      }

      // Construct using KLogin.SCForgotPwd.newBuilder()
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
      @Override
      public Builder clear() {
        super.clear();
        succ_ = false;

        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return KLogin.internal_static_core_SCForgotPwd_descriptor;
      }

      @Override
      public SCForgotPwd getDefaultInstanceForType() {
        return SCForgotPwd.getDefaultInstance();
      }

      @Override
      public SCForgotPwd build() {
        SCForgotPwd result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public SCForgotPwd buildPartial() {
        SCForgotPwd result = new SCForgotPwd(this);
        result.succ_ = succ_;
        onBuilt();
        return result;
      }

      @Override
      public Builder mergeFrom(Message other) {
        if (other instanceof SCForgotPwd) {
          return mergeFrom((SCForgotPwd)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(SCForgotPwd other) {
        if (other == SCForgotPwd.getDefaultInstance()) return this;
        // As in SCAlive, merging can set succ but never clear it.
        if (other.getSucc() != false) {
          setSucc(other.getSucc());
        }
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        SCForgotPwd parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (SCForgotPwd) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      private boolean succ_ ;
      /**
       * <code>bool succ = 1;</code>
       */
      public boolean getSucc() {
        return succ_;
      }
      /**
       * <code>bool succ = 1;</code>
       */
      public Builder setSucc(boolean value) {
        
        // The only way, besides clearSucc, to put succ back to false once it is true.
        succ_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>bool succ = 1;</code>
       */
      public Builder clearSucc() {
        
        succ_ = false;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

    }

    private static final SCForgotPwd DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new SCForgotPwd();
    }

    public static SCForgotPwd getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final Parser<SCForgotPwd>
        PARSER = new AbstractParser<SCForgotPwd>() {
      @Override
      public SCForgotPwd parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        try {
          return new SCForgotPwd(input, extensionRegistry);
        } catch (RuntimeException e) {
          if (e.getCause() instanceof InvalidProtocolBufferException) {
            throw (InvalidProtocolBufferException) e.getCause();
          }
          throw e;
        }
      }
    };

    public static Parser<SCForgotPwd> parser() {
      return PARSER;
    }

    @Override
    public Parser<SCForgotPwd> getParserForType() {
      return PARSER;
    }

    @Override
    public SCForgotPwd getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Descriptor and accessor table for each message. They are static and non-final, assigned once
   * in the static block below, and every message's getDescriptor and internalGetFieldAccessorTable
   * reads them.
   */
  private static Descriptors.Descriptor
    internal_static_core_CSLogin_descriptor;
  private static 
    GeneratedMessage.FieldAccessorTable
      internal_static_core_CSLogin_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_core_SCLogin_descriptor;
  private static 
    GeneratedMessage.FieldAccessorTable
      internal_static_core_SCLogin_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_core_CSPreLogin_descriptor;
  private static 
    GeneratedMessage.FieldAccessorTable
      internal_static_core_CSPreLogin_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_core_SCPreLogin_descriptor;
  private static 
    GeneratedMessage.FieldAccessorTable
      internal_static_core_SCPreLogin_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_core_CSAlive_descriptor;
  private static 
    GeneratedMessage.FieldAccessorTable
      internal_static_core_CSAlive_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_core_SCAlive_descriptor;
  private static 
    GeneratedMessage.FieldAccessorTable
      internal_static_core_SCAlive_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_core_CSForgotPwd_descriptor;
  private static 
    GeneratedMessage.FieldAccessorTable
      internal_static_core_CSForgotPwd_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_core_SCForgotPwd_descriptor;
  private static 
    GeneratedMessage.FieldAccessorTable
      internal_static_core_SCForgotPwd_fieldAccessorTable;

  /**
   * Returns the file descriptor built in the static block. ELoginType and each message look up
   * their own types from it by position.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * null until the static block assigns it, which happens during class initialization, before any
   * caller can reach getDescriptor.
   */
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // The file descriptor in serialized form, split into string pieces joined into one literal. It
    // must stay byte for byte as it is. The get(i) indexes below assume it lists the message types
    // in the order CSLogin, SCLogin, CSPreLogin, SCPreLogin, CSAlive, SCAlive, CSForgotPwd,
    // SCForgotPwd.
    String[] descriptorData = {
      "\n\013login.proto\022\004core\032\014regist.proto\"\237\002\n\007CS" +
      "Login\022#\n\tloginType\030\001 \001(\0162\020.core.ELoginTyp" +
      "e\022\021\n\ttimeStamp\030\002 \001(\003\022\022\n\nunUserName\030\003 \001(\t" +
      "\022\022\n\nunPassword\030\004 \001(\t\022\017\n\007puPhone\030\005 \001(\t\022\022\n" +
      "\npuPassword\030\006 \001(\t\022\021\n\twxCountry\030\007 \001(\t\022\017\n\007" +
      "wxState\030\010 \001(\t\022\016\n\006wxLang\030\t \001(\t\022\r\n\005wxUrl\030\n" +
      " \001(\t\022\022\n\nwxAuthCode\030\013 \001(\t\022\017\n\007psPhone\030\014 \001(\t" +
      "\022\023\n\013psCheckCode\030\r \001(\t\022\022\n\ninviteCode\030\016 \001(" +
      "\t\"L\n\007SCLogin\022\021\n\ttimeStamp\030\001 \001(\003\022\035\n\006userI" +
      "d\030\002 \001(\0132\r.core.KUserId\022\017\n\007oldUser\030\003 \001(\010\"-" +
      "\n\nCSPreLogin\022\021\n\ttimeStamp\030\001 \001(\003\022\014\n\004uuid\030\002" +
      " \001(\t\"\037\n\nSCPreLogin\022\021\n\ttimeStamp\030\001 \001(\003\"\032\n\007" +
      "CSAlive\022\017\n\007buildno\030\001 \001(\005\"\027\n\007SCAlive\022\014\n\004su" +
      "cc\030\001 \001(\010\"G\n\013CSForgotPwd\022\020\n\010userName\030\001 \001(\t" +
      "\022\023\n\013newPassword\030\002 \001(\t\022\021\n\tcheckCode\030\003 \001(\t\"" +
      "\033\n\013SCForgotPwd\022\014\n\004succ\030\001 \001(\010*q\n\nELoginTy" +
      "pe\022\014\n\010ELT_NONE\020\000\022\020\n\014ELT_UserName\020\001\022\021\n\rEL" +
      "T_PhoneUser\020\002\022\016\n\nELT_Weixin\020\003\022\020\n\014ELT_Pho" +
      "neSms\020\004\022\016\n\nELT_Qrcode\020\005B\027\n\013cyviro.core" +
      "B\006KLoginH\001b\006proto3"
    };
    // Builds the descriptor from those bytes and resolves references against KRegist's file
    // descriptor, which supplies the KUserId type of SCLogin's userId field. Loading KRegist
    // therefore happens here, before any message table is made.
    descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          KRegist.getDescriptor(),
        });
    // Index 0 is CSLogin, the first message type in the descriptor.
    internal_static_core_CSLogin_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names map, in field order, to accessor methods found by reflection: "LoginType" binds
    // getLoginType, setLoginType and the rest. Renaming an accessor without updating this list
    // breaks reflection access to that field.
    internal_static_core_CSLogin_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_core_CSLogin_descriptor,
        new String[] { "LoginType", "TimeStamp", "UnUserName", "UnPassword", "PuPhone", "PuPassword", "WxCountry", "WxState", "WxLang", "WxUrl", "WxAuthCode", "PsPhone", "PsCheckCode", "InviteCode", });
    // Index 1 is SCLogin.
    internal_static_core_SCLogin_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // "UserId" also binds hasUserId, because that field tracks presence.
    internal_static_core_SCLogin_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_core_SCLogin_descriptor,
        new String[] { "TimeStamp", "UserId", "OldUser", });
    // Index 2 is CSPreLogin.
    internal_static_core_CSPreLogin_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // Two names, for timestamp and uuid, in field order.
    internal_static_core_CSPreLogin_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_core_CSPreLogin_descriptor,
        new String[] { "TimeStamp", "Uuid", });
    // Index 3 is SCPreLogin.
    internal_static_core_SCPreLogin_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_core_SCPreLogin_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_core_SCPreLogin_descriptor,
        new String[] { "TimeStamp", });
    // Index 4 is CSAlive.
    internal_static_core_CSAlive_descriptor =
      getDescriptor().getMessageTypes().get(4);
    internal_static_core_CSAlive_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_core_CSAlive_descriptor,
        new String[] { "Buildno", });
    // Index 5 is SCAlive.
    internal_static_core_SCAlive_descriptor =
      getDescriptor().getMessageTypes().get(5);
    internal_static_core_SCAlive_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_core_SCAlive_descriptor,
        new String[] { "Succ", });
    // Index 6 is CSForgotPwd.
    internal_static_core_CSForgotPwd_descriptor =
      getDescriptor().getMessageTypes().get(6);
    // Three names, one for each text field, in field-number order.
    internal_static_core_CSForgotPwd_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_core_CSForgotPwd_descriptor,
        new String[] { "UserName", "NewPassword", "CheckCode", });
    // Index 7 is SCForgotPwd, the last message type.
    internal_static_core_SCForgotPwd_descriptor =
      getDescriptor().getMessageTypes().get(7);
    internal_static_core_SCForgotPwd_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_core_SCForgotPwd_descriptor,
        new String[] { "Succ", });
    // Calls KRegist.getDescriptor again and discards the result. Its only effect is to make sure
    // KRegist's class is initialized, which the build above already required.
    KRegist.getDescriptor();
  }
}
