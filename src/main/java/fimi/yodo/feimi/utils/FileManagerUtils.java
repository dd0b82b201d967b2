package fimi.yodo.feimi.utils;

import android.os.Environment;

public class FileManagerUtils {

    /**
     * The folder dirName under the external storage, e.g. getAppPath("pplx/guide").
     */
    public static String getAppPath(String dirName) {
        return Environment.getExternalStorageDirectory() + "/" + dirName;
    }
}
