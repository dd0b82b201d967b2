// Stand-in for JPush's shaded protobuf (no real service behind it): a byte string, handing on to protobuf-java's ByteString.
package com.google.protobuf.jpush;

import com.google.protobuf.ByteString;

public final class c {

    public static final c a = new c(ByteString.EMPTY);

    final ByteString b;

    c(ByteString bytes) {
        b = bytes;
    }

    public static c a(byte[] bytes) {
        return new c(ByteString.copyFrom(bytes));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof c && b.equals(((c) o).b);
    }

    @Override
    public int hashCode() {
        return b.hashCode();
    }
}
