package com.google.xhgson;

import java.lang.reflect.Type;

/**
 * Custom conversion from a JSON tree to T; signals bad input with JsonParseException.
 */
public interface JsonDeserializer<T>{
	public T deserialize(JsonElement json,Type typeOfT,JsonDeserializationContext context) throws JsonParseException;
}
