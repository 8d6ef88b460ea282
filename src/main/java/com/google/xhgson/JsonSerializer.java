package com.google.xhgson;

import java.lang.reflect.Type;

/**
 * Custom conversion from T to a JSON tree, given its declared type.
 */
public interface JsonSerializer<T>{
	public JsonElement serialize(T src,Type typeOfSrc,JsonSerializationContext context);
}
