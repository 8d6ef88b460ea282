package com.google.xhgson;

import java.lang.reflect.Type;

/**
 * Lets a custom serializer convert nested objects with the normal rules.
 */
public interface JsonSerializationContext{
	public JsonElement serialize(Object src);
	public JsonElement serialize(Object src,Type typeOfSrc);
}
