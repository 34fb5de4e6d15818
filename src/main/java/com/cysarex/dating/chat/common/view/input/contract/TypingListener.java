/*
 * A pair of callbacks that signal that typing has started or stopped.
 */
package com.cysarex.dating.chat.common.view.input.contract;

public interface TypingListener {

    void onTypingStarted();

    void onTypingStopped();
}
