package com.cysarex.dating.chat.match.view.contract;

/**
 * An empty interface; implementers have no methods to provide.
 */
public interface MatchAttachListener
{
}
