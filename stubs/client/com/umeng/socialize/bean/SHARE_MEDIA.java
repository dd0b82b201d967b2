// Stand-in for Umeng social sharing (no real service behind it): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, TENCENT
}
