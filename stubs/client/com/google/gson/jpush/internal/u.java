// Stand-in for JPush's shaded gson internal reader access (no real service behind it).
package com.google.gson.jpush.internal;

public abstract class u {

    // 把下一个名字当作值
    public abstract void a(com.google.gson.jpush.b.a reader);
}
