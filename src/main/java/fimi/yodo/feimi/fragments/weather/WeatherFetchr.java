/*
 * Downloads one HTML page and pulls out every img src value in page order, handing back the
 * attribute strings as they appear.
 */
package fimi.yodo.feimi.fragments.weather;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 下载雷达图页面，取出其中各帧图片的地址
 */
public class WeatherFetchr {

    /**
     * Needs whitespace before src and a double-quoted value, so single-quoted or unquoted src is
     * not matched; from <img class="f" src="a.png"> group 1 is a.png.
     */
    private static final Pattern IMG = Pattern.compile("<img[^>]*\\ssrc=\"([^\"]+)\"");

    /**
     * The frame image URLs of the page, in page order, or null when the page can't be had.
     */
    public ArrayList<String> downloadBlogItems(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            ArrayList<String> urls = new ArrayList<String>();
            // Decodes the whole body as UTF-8 before matching; matches are added as written, so
            // relative addresses stay relative.
            Matcher m = IMG.matcher(out.toString("utf-8"));
            while (m.find()) {
                urls.add(m.group(1));
            }
            return urls;
        } catch (IOException e) {
            return null;
        }
    }
}
