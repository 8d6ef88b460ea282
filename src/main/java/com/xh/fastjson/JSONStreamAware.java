package com.xh.fastjson;

import java.io.IOException;

public interface JSONStreamAware {

    /**
     * Appends JSON to any Appendable; write failures surface as IOException.
     */
    void writeJSONString(Appendable appendable) throws IOException;
}
