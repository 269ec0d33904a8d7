// Stand-in for androidx NotificationCompat.Builder: builds a platform android.app.Notification.
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Fields set directly skip the 5120-character cut that NotificationCompat.Builder's setters apply
 * to title and text, unless the caller passes them through limitLength first.
 */
public final class NotificationBuilder {
    private final Context context;
    private final String channelId;
    /** holds the small icon ({@code icon}) and the flags */
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int priority;
    public Object style;
    public PendingIntent contentIntent;
    /** set by the BigTextStyle (GameDataLoader kind 12) */
    public CharSequence bigText;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** limitCharSequenceLength: at most 5120 characters. */
    public static CharSequence limitLength(CharSequence text) {
        if (text != null && text.length() > 5120) {
            return text.subSequence(0, 5120);
        }
        return text;
    }

    /** setAutoCancel(true) */
    public void prepare() {
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
    }

    public Notification build() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channelId)
                : new Notification.Builder(context);
        builder.setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setPriority(priority)
                .setContentIntent(contentIntent)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The style field is never read: only bigText yields a BigTextStyle, whereas
        // NotificationCompat.Builder applies whichever style was set.
        if (bigText != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(bigText));
        }
        return builder.build();
    }
}
