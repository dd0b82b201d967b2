// Stand-in for Umeng social sharing (no real service behind it): the service types.
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
