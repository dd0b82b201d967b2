// Stand-in for JPush's shaded gson JSON reader (no real service behind it), handing on to gson's JsonReader.
package com.google.gson.jpush.b;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

public class a {

    protected final JsonReader in;
    // 已看到的记号: 0 还没看, 13 名字, -1 其他
    int i;

    public a(Reader reader) {
        in = new JsonReader(reader);
    }

    static int doPeek(a reader) {
        return reader.i = reader.f() == JsonToken.NAME ? 13 : -1;
    }

    // 读到哪里 (行, 列, 路径)
    static String locationString(a reader) {
        return reader.in.toString();
    }

    public JsonToken f() {
        try {
            return in.peek();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String u() {
        return in.getPath();
    }

    public String q() {
        return in.getPreviousPath();
    }
}
