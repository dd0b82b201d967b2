// Stand-in for JPush's shaded gson reader (no real service behind it), promoting names through gson's own access.
package com.google.gson.jpush.internal.a;

import com.google.gson.internal.JsonReaderInternalAccess;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

public class h extends com.google.gson.jpush.b.a {

    public h(Reader reader) {
        super(reader);
    }

    public void o() {
        try {
            JsonReaderInternalAccess.INSTANCE.promoteNameToValue(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
