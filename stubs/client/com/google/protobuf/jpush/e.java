// Stand-in for JPush's shaded protobuf (no real service behind it): the coded output, handing on to protobuf-java's CodedOutputStream.
package com.google.protobuf.jpush;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public final class e {

    private final CodedOutputStream a;

    e(byte[] out) {
        a = CodedOutputStream.newInstance(out);
    }

    public void a(int field, long value) throws IOException {
        a.writeInt64(field, value);
    }

    public void a(int field, c value) throws IOException {
        a.writeBytes(field, value.b);
    }

    public static int b(int field, long value) {
        return CodedOutputStream.computeInt64Size(field, value);
    }

    public static int b(int field, c value) {
        return CodedOutputStream.computeBytesSize(field, value.b);
    }
}
