package com.google.xhgson.internal;

/**
创建对象实例的通用构造接口.
*/
public interface ObjectConstructor<T>{
	/**
	 * Produces the object that deserialization then fills with field values.
	 */
	public T construct();
}
