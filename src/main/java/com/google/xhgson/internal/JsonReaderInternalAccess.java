package com.google.xhgson.internal;

import com.google.xhgson.stream.JsonReader;

import java.io.IOException;

/**
 * package-private internal APIs for {@link JsonReader} that we need to access 
 * from the internal package.
 */
public abstract class JsonReaderInternalAccess{
	/**
	 * 静态实例
	 */
	
	public static JsonReaderInternalAccess INSTANCE;
	/*
	 * 将当前的名称提升为值
	 */
	public abstract void promoteNameToValue(JsonReader reader)throws IOException;
}
