/*
 * Static helper that attaches MIME-typed content, given by URI, to a notification message and
 * returns the value that setData returns.
 */
package unnamed;

import android.app.Notification;
import android.net.Uri;

public abstract class NotificationMessageHelper {
    public static Notification.MessagingStyle.Message withData(
            Notification.MessagingStyle.Message message,
            String mimeType,
            Uri uri) {
        return message.setData(mimeType, uri);
    }
}
