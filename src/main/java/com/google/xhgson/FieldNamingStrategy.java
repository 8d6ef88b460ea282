package com.google.xhgson;

import java.lang.reflect.Field;

/**
 * Maps a Java field to the name it takes in JSON.
 */
public interface FieldNamingStrategy{
	public String translateName(Field f);
}
