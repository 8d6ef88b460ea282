// Stand-in for the repackaged fastjson's JSON: hands on to Gson from Maven Central.
package com.xh.fastjson;

import com.google.gson.Gson;

public abstract class JSON implements JSONAware {

    static final Gson GSON = new Gson();

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }
}
