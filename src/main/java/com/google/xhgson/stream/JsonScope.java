package com.google.xhgson.stream;

/**
 * Nesting state the stream uses to decide which punctuation may come next.
 */
enum JsonScope{
	/**
	 * 一个空数组。
	 */
	EMPTY_ARRAY,

	/**
	 * 一个非空数组。
	 */
	NONEMPTY_ARRAY,

	/**
	 * 一个空对象。
	 */
	EMPTY_OBJECT,

	/**
	 * 一个紧接着名字的对象
	 */
	DANGLING_NAME,

	/**
	 * 一个非空的对象
	 */
	NONEMPTY_OBJECT,

	/**
	 * 一个空文档。
	 */
	EMPTY_DOCUMENT,

	/**
	 * 一个非空文档。
	 */
	NONEMPTY_DOCUMENT,

	/**
	 * 一个已关闭的文档
	 */
	CLOSED,
}
