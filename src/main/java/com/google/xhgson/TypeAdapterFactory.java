package com.google.xhgson;

import com.google.xhgson.reflect.TypeToken;

/**
 * Returns an adapter for the type, or null when this factory cannot handle it.
 */
public interface TypeAdapterFactory{
	<T>TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
