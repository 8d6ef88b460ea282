// Stand-in for the repackaged JSON library's JsonReader: Gson's JsonReader.
package com.google.xhgson.stream;

import java.io.Reader;

public class JsonReader extends com.google.gson.stream.JsonReader {

    public JsonReader(Reader in) {
        super(in);
    }
}
