// Stand-in for the repackaged fastjson's JSONObject: a JSON object kept in a map, written and parsed by Gson.
package com.xh.fastjson;

import java.util.LinkedHashMap;
import java.util.Map;

public class JSONObject extends JSON {

    private final Map<String, Object> map = new LinkedHashMap<>();

    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public String toJSONString() {
        return GSON.toJson(map);
    }

    /**
     * @return the object parsed from text, or null for empty text
     */
    public static <T> T parseObject(String text, Class<T> clazz) {
        return GSON.fromJson(text, clazz);
    }
}
