/*
 * An empty interface; implementers have no methods to provide.
 */
package com.cysarex.dating.chat.common.view.input.contract;

public interface CutCopyPasteListener
{
}
