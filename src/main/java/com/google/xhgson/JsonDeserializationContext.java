package com.google.xhgson;

import java.lang.reflect.Type;

/**
 * Lets a custom deserializer hand nested elements back for normal conversion.
 */
public interface JsonDeserializationContext{
	public <T> T deserialize(JsonElement json,Type typeOfT) throws JsonParseException;
}
