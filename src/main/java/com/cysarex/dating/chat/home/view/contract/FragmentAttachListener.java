/*
 * An empty interface; implementers have no methods to provide.
 */
package com.cysarex.dating.chat.home.view.contract;

public interface FragmentAttachListener
{
}
