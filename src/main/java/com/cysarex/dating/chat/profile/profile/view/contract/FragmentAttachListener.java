/*
 * Declares no methods, so any class can implement it as a marker.
 */
package com.cysarex.dating.chat.profile.profile.view.contract;

public interface FragmentAttachListener {

}
