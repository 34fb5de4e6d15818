/*
 * Protobuf enum of message event kinds; each constant carries a fixed wire number that getNumber
 * returns, and UNKNOWN_EVENT at 0 is the default PushMessage declares.
 */
package push.proto;

public enum MessageEvent
  implements com.google.firebase.encoders.proto.ProtoEnum
{
  /**
   * <code>UNKNOWN_EVENT = 0;</code>
   */
  UNKNOWN_EVENT(0),
  /**
   * <code>MESSAGE_DELIVERED = 1;</code>
   */
  MESSAGE_DELIVERED(1),
  /**
   * <code>MESSAGE_OPEN = 2;</code>
   */
  MESSAGE_OPEN(2),

  ;

  @Override
  public final int getNumber() {
    return value;
  }

  private final int value;

  private MessageEvent(int value) {
    this.value = value;
  }
}
