package com.xh.fastjson;

public interface JSONAware {

    /**
     * Returns the object's whole JSON text as one string, unlike writing to a stream.
     */
    String toJSONString();
}
