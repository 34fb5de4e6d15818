/*
 * A singleton holding one private static JSONObject, created when the class loads.
 */
package com.cysarex.dating.chat.common.util;

import org.json.JSONObject;

public final class JsonConvert {

    public static final JsonConvert INSTANCE = new JsonConvert();

    private static JSONObject jsonObject = new JSONObject();

    private JsonConvert() {
    }
}
