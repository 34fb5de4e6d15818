/*
 * Protobuf enum of target platforms, each mapped to a fixed wire number through getNumber;
 * UNKNOWN_OS at 0 is the default PushMessage declares.
 */
package push.proto;

public enum PlatformType
  implements com.google.firebase.encoders.proto.ProtoEnum
{
  /**
   * <code>UNKNOWN_OS = 0;</code>
   */
  UNKNOWN_OS(0),
  /**
   * <code>ANDROID = 1;</code>
   */
  ANDROID(1),
  /**
   * <code>IOS = 2;</code>
   */
  IOS(2),
  /**
   * <code>WEB = 3;</code>
   */
  WEB(3),

  ;

  @Override
  public final int getNumber() {
    return value;
  }

  private final int value;

  private PlatformType(int value) {
    this.value = value;
  }
}
