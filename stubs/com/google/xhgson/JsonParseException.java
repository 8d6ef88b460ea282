// Stand-in for the repackaged JSON library's JsonParseException: Gson's own exception.
package com.google.xhgson;

public class JsonParseException extends com.google.gson.JsonParseException {

    public JsonParseException(String msg) {
        super(msg);
    }
}
