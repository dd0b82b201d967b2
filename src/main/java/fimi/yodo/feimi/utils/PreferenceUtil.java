package fimi.yodo.feimi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: the signed-in user's mobile and password, the chosen airport with its last
 * METAR/TAF, and the radar page chosen. Each value is "" until set.
 */
public class PreferenceUtil {

    private SharedPreferences sp;

    private PreferenceUtil(Context context) {
        sp = context.getSharedPreferences("feimi_pref", Context.MODE_PRIVATE);
    }

    /**
     * The framework keeps one SharedPreferences per name, so every instance sees the same values.
     */
    public static PreferenceUtil getInstance(Context context) {
        return new PreferenceUtil(context);
    }

    private String get(String key) {
        return sp.getString(key, "");
    }

    private void set(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public String getUserName() {
        return get("userName");
    }

    public void setUserName(String userName) {
        set("userName", userName);
    }

    public String getPassword() {
        return get("password");
    }

    public void setPassword(String password) {
        set("password", password);
    }

    public String getCode() {
        return get("code");
    }

    public void setCode(String code) {
        set("code", code);
    }

    public String getAirport() {
        return get("airport");
    }

    public void setAirport(String airport) {
        set("airport", airport);
    }

    public String getMetar() {
        return get("metar");
    }

    public void setMetar(String metar) {
        set("metar", metar);
    }

    public String getTaf() {
        return get("taf");
    }

    public void setTaf(String taf) {
        set("taf", taf);
    }

    public String getArea() {
        return get("area");
    }

    public void setArea(String area) {
        set("area", area);
    }

    public String getUrl() {
        return get("url");
    }

    public void setUrl(String url) {
        set("url", url);
    }
}
