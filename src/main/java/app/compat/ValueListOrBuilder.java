/*
 * Read contract exposing the repeated values list, implemented by ValueList.
 */
package app.compat;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ValueListOrBuilder extends MessageLiteOrBuilder {
    List getValuesList();
}
