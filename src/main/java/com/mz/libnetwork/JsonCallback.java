/*
 * Callback for Request.execute. The response type is either passed to the constructor or taken
 * from the subclass's generic superclass, and both handlers do nothing unless overridden.
 */
package com.mz.libnetwork;

import java.lang.reflect.Type;

/**
 * 请求回调,在请求线程中调用;应答 JSON 解析为类型参数 T(或构造时给出的类型)
 */
public abstract class JsonCallback<T> {

    final Type type;

    public JsonCallback() {
        // With no explicit type, the callback must be a direct subclass with a concrete type
        // argument, such as new JsonCallback<Foo>() {}, for Request to resolve the type.
        this.type = null;
    }

    /**
     * @param type 应答解析成的类型,用于类型参数在运行时不可知的场合
     */
    public JsonCallback(Type type) {
        this.type = type;
    }

    public void onSuccess(ApiResponse<T> response) {
    }

    public void onError(ApiResponse<T> response) {
    }
}
