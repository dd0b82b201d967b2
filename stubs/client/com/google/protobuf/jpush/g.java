// Stand-in for JPush's shaded protobuf (no real service behind it): the extension registry, empty.
package com.google.protobuf.jpush;

public final class g {
}
