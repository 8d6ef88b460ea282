// Stand-in for the repackaged JSON library's TypeAdapter: Gson's TypeAdapter.
package com.google.xhgson;

public abstract class TypeAdapter<T> extends com.google.gson.TypeAdapter<T> {
}
