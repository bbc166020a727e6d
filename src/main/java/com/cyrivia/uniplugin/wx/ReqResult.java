/*
 * Builds the JSON objects handed back to script callbacks, each with an integer code and a
 * message; success is 0 and user cancel is -2.
 */
package com.cyrivia.uniplugin.wx;

import com.alibaba.fastjson.JSONObject;

public class ReqResult {

    public static JSONObject success() {
        return create(0, "success");
    }

    public static JSONObject cancel() {
        return create(-2, "user cancel");
    }

    public static JSONObject create(int code, String message) {
        JSONObject object = new JSONObject();
        object.put("code", code);
        object.put("message", message);
        return object;
    }
}
