// Stand-in for JPush's shaded protobuf (no real service behind it): thrown when a message is not initialized.
package com.google.protobuf.jpush;

public final class m extends RuntimeException {
}
