// Stand-in for JPush's shaded protobuf (no real service behind it): the builder type, reads fields from d.
package com.google.protobuf.jpush;

public interface b {

    b a(d input, g registry);

    b d();
}
