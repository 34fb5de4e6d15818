/*
 * Protobuf enum for the kind of push message. getNumber returns the fixed number given to each
 * constant rather than its position, so reordering the constants does not change the encoding, and
 * UNKNOWN at 0 is PushMessage's declared default.
 */
package push.proto;

public enum MessageType
  implements com.google.firebase.encoders.proto.ProtoEnum
{
  /**
   * <code>UNKNOWN = 0;</code>
   */
  UNKNOWN(0),
  /**
   * <code>DATA_MESSAGE = 1;</code>
   */
  DATA_MESSAGE(1),
  /**
   * <code>TOPIC = 2;</code>
   */
  TOPIC(2),
  /**
   * <code>DISPLAY_NOTIFICATION = 3;</code>
   */
  DISPLAY_NOTIFICATION(3),

  ;

  @Override
  public final int getNumber() {
    return value;
  }

  private final int value;

  private MessageType(int value) {
    this.value = value;
  }
}
