// Stand-in for JPush's shaded protobuf (no real service behind it): the generated-message base.
package com.google.protobuf.jpush;

import java.io.IOException;

public abstract class h {

    protected h() {
    }

    // 由 builder 建的消息
    protected h(byte unused) {
    }

    public abstract void a(e output) throws IOException;

    // 写出的字节数
    public abstract int c();

    public final byte[] toByteArray() throws IOException {
        byte[] out = new byte[c()];
        a(new e(out));
        return out;
    }
}
