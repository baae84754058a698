package unnamed;

import android.net.Uri;

import com.jaltator.minty_mind.ZjuCourseActivity;

public final class UriUtils {
    /** True only for an https URL on an allowed host, without user info or another port. */
    public static boolean isSafe(Uri uri) {
        return uri != null
                && "https".equals(uri.getScheme())
                && ZjuCourseActivity.allowedHosts.contains(uri.getHost())
                && uri.getUserInfo() == null
                && (uri.getPort() == -1 || uri.getPort() == 443);
    }
}
