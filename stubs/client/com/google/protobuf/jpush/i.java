// Stand-in for JPush's shaded protobuf (no real service behind it): the builder base.
package com.google.protobuf.jpush;

public abstract class i implements l {

    public abstract i c();

    public final l mergeFrom(byte[] data) {
        return b(new d(data), new g());
    }
}
