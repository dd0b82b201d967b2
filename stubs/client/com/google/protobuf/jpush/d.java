// Stand-in for JPush's shaded protobuf (no real service behind it): the coded input, handing on to protobuf-java's CodedInputStream.
package com.google.protobuf.jpush;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class d {

    private final CodedInputStream a;

    d(byte[] data) {
        a = CodedInputStream.newInstance(data);
    }

    // 读 tag, 读完为 0
    public int a() {
        try {
            return a.readTag();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public long b() {
        try {
            return a.readInt64();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public c d() {
        try {
            return new c(a.readBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // 跳过未知字段, 遇到 end-group 返回 false
    public boolean b(int tag) {
        try {
            return a.skipField(tag);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
