// Stand-in for Umeng social sharing (no real service behind it): the email platform.
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {
}
