// Stand-in for the WindVane hybrid SDK (android.taobao.windvane), not served: over the platform WebView.
package android.taobao.windvane.packageapp.zipapp.utils;

/** Offline page packages: none is installed here, so no URL has a local copy. */
public class ZipAppUtils {
    public static String getLocPathByUrl(String url, boolean force) {
        return null;
    }
}
