// Stand-in for JPush (push service, no real service behind it): keeps what the app hands it.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    public static String registrationId = "";
    public static String alias;
    public static Set<String> tags;

    public static void setDebugMode(boolean debug) {
    }

    // 初始化时得到注册 id
    public static void init(Context context) {
        registrationId = UUID.randomUUID().toString();
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
