package com.google.xhgson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//标识一个字段是否参与json的序列化和反序列化
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Expose{
	boolean serialize() default true;
	boolean deserialize() default true;
}
