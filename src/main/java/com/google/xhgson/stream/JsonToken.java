package com.google.xhgson.stream;

/**
 * Kind of the next item in the stream; END_DOCUMENT means input is used up.
 */
public enum JsonToken{
	//json起始字符是[
	BEGIN_ARRAY,
	//json的结束字符是]
	END_ARRAY,
	//json的起始字符是{
	BEGIN_OBJECT,
	//json的结束字符是}
	END_OBJECT,
	//json中的name,比如"name":"xxx",其中name就是被标识为name
	NAME,
	STRING,
	NUMBER,
	BOOLEAN,
	NULL,
	END_DOCUMENT
}
