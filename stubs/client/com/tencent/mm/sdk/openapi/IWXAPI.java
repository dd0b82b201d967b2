// Stand-in for the WeChat SDK (no real service behind it): keeps every request sent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public class IWXAPI {

    public static final List<SendMessageToWX.Req> requests = new ArrayList<>();

    public void registerApp(String appId) {
    }

    public void sendReq(SendMessageToWX.Req req) {
        requests.add(req);
    }
}
