/*
 * Gives the chat code one shared helper: getInstance returns the EaseHelper singleton, and the
 * lazily built model and notifier live on that object. The chat user name is worked out on every
 * call from the application's login state rather than stored. Notifier counts incoming messages
 * and, while the app is not in the foreground, posts one notification that replaces the last. It
 * also vibrates and plays a sound, at most once a second, as the model's switches allow. reset
 * clears the count and cancels the notification.
 */
package com.pelmevex.app174478.easemob.applib.controller;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.activity.Forum.HomeHotActivity;
import com.pelmevex.app174478.easemob.DemoHelper;
import com.pelmevex.app174478.easemob.applib.model.DefaultHXSDKModel;

/**
 * The app's link to the chat SDK: the chat user, the chat settings (getModel(), a DemoHelper) and
 * the new-message notifier. There is one, shared with EaseHelper.
 */
public class SdkHelper {

    protected final Context context;
    private DefaultHXSDKModel model;
    private Notifier notifier;

    protected SdkHelper() {
        // Taken from MyApplication when the singleton is first built and used by every later
        // model, notifier and system-service call.
        this.context = MyApplication.getInstance();
    }

    public static SdkHelper getInstance() {
        // A static method, so it cannot be overridden; each call returns the same EaseHelper,
        // whichever class it is called through.
        return EaseHelper.getInstance();
    }

    /**
     * The chat user name: the uid of the logged-in user, or null when nobody is logged in.
     */
    public String getUserName() {
        MyApplication application = MyApplication.getInstance();
        // A uid of 0 counts as logged out. For example, isLogin true with uid 0 gives null, while
        // uid 42 gives "42".
        if (application == null || !application.isLogin() || application.getUid() == 0) {
            return null;
        }
        return String.valueOf(application.getUid());
    }

    /**
     * Synchronized on the same instance as getNotifier, so two threads cannot build two models.
     */
    public synchronized DefaultHXSDKModel getModel() {
        if (model == null) {
            model = new DemoHelper(context);
        }
        return model;
    }

    public synchronized Notifier getNotifier() {
        if (notifier == null) {
            notifier = new Notifier(context, this);
        }
        return notifier;
    }

    /**
     * Tells the user about new chat messages: a notification while the app is in the background,
     * otherwise sound and vibration as the settings allow (at most once a second).
     */
    public static class Notifier {
        /**
         * Also used as the PendingIntent request code. Because the id never changes, each post
         * replaces the previous notification instead of adding another.
         */
        private static final int NOTIFICATION_ID = 341;
        private static final String CHANNEL_ID = "chat_messages";
        private static final long MIN_INTERVAL = 1000L;

        private final Context context;
        private final SdkHelper helper;
        /**
         * Counts messages since the last reset. Above 1, the notification text switches to the
         * count.
         */
        private int newMessageCount;
        private long lastNotifyTime;

        Notifier(Context context, SdkHelper helper) {
            this.context = context;
            this.helper = helper;
        }

        /**
         * Clears the count and the notification (the user looked at the messages).
         */
        public synchronized void reset() {
            newMessageCount = 0;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(NOTIFICATION_ID);
            }
        }

        public synchronized void notifyNewMessage(EMMessage message) {
            if (message == null) {
                return;
            }
            // The count rises even in the foreground, so the next background notification also
            // counts messages that arrived while the app was open.
            newMessageCount++;
            if (!EasyUtils.isAppRunningForeground(context)) {
                showNotification(message);
            }
            // lastNotifyTime starts at 0, so the first message buzzes. Messages at 0 ms, 400 ms
            // and 1200 ms buzz at 0 and 1200; the one at 400 ms is only counted.
            long now = System.currentTimeMillis();
            if (now - lastNotifyTime >= MIN_INTERVAL) {
                lastNotifyTime = now;
                vibrateAndPlayTone();
            }
        }

        private void showNotification(EMMessage message) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            Notification.Builder builder;
            // From Android O a notification needs a channel, so the channel is made sure of before
            // the builder is tied to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(manager);
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            int icon = context.getApplicationInfo().icon;
            CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
            // Falls back to a system chat icon when the application info has no icon (0).
            builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                    .setContentTitle(appName)
                    .setContentText(newMessageCount > 1
                            ? newMessageCount + "条新消息" : message.getFrom() + "发来一条新消息")
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
            // The daily topic's account opens today's hot posts (and then the main screen); others the app.
            Intent launch = "qianfan_daily_topic".equals(message.getFrom())
                    ? new Intent(context, HomeHotActivity.class).putExtra("isGoToMain", true)
                    : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                // FLAG_IMMUTABLE is used only from M onward. FLAG_UPDATE_CURRENT replaces the
                // extras of a matching pending intent.
                int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT;
                builder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, launch, flags));
            }
            try {
                // A failed post is only logged, so handling the message goes on.
                manager.notify(NOTIFICATION_ID, builder.build());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        @TargetApi(Build.VERSION_CODES.O)
        private void createChannel(NotificationManager manager) {
            // Checked first so the channel is created only once.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }

        private void vibrateAndPlayTone() {
            DefaultHXSDKModel model = helper.getModel();
            try {
                if (model.isVibrateEnabled()) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        // The pattern is wait, on, off, on in milliseconds, and -1 plays it once
                        // without repeating.
                        vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
                    }
                }
                if (model.isSoundEnabled()) {
                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone ringtone = uri == null ? null : RingtoneManager.getRingtone(context, uri);
                    if (ringtone != null && !ringtone.isPlaying()) {
                        ringtone.play();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
