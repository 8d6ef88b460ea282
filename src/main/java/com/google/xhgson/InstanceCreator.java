package com.google.xhgson;

import java.lang.reflect.Type;

/**
 * Supplies an object of the given type for deserialization to fill in.
 */
public interface InstanceCreator<T>{
	public T createInstance(Type type);
}
