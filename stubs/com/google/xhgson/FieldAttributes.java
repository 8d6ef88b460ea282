// Stand-in for the repackaged JSON library's FieldAttributes: wraps Gson's FieldAttributes.
package com.google.xhgson;

public final class FieldAttributes {

    final com.google.gson.FieldAttributes attributes;

    public FieldAttributes(com.google.gson.FieldAttributes attributes) {
        this.attributes = attributes;
    }
}
