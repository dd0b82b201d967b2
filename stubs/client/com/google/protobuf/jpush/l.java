// Stand-in for JPush's shaded protobuf (no real service behind it): the builder type a message is merged into.
package com.google.protobuf.jpush;

public interface l extends b {

    l b(d input, g registry);
}
