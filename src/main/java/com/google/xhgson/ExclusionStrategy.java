package com.google.xhgson;

/**
 * Decides which fields and classes are left out of JSON conversion.
 */
public interface ExclusionStrategy{
	public boolean shouldSkipField(FieldAttributes f);
	public boolean shouldSkipClass(Class<?> clazz);
}
