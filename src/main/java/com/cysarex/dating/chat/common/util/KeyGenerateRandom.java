/*
 * An empty final class with no fields or methods.
 */
package com.cysarex.dating.chat.common.util;

public final class KeyGenerateRandom {
}
