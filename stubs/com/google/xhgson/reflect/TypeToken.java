// Stand-in for the repackaged JSON library's TypeToken: Gson's TypeToken.
package com.google.xhgson.reflect;

public class TypeToken<T> extends com.google.gson.reflect.TypeToken<T> {

    protected TypeToken() {
    }
}
