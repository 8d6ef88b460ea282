// Stand-in for the repackaged JSON library's JsonElement: wraps Gson's JsonElement.
package com.google.xhgson;

public final class JsonElement {

    final com.google.gson.JsonElement element;

    public JsonElement(com.google.gson.JsonElement element) {
        this.element = element;
    }
}
