/*
 * Builds and posts notifications through one shared NotificationManager, using settings stored by
 * chained setters on a single lazily made instance. On Android O and later the constructor first
 * registers a channel, whose id every createBuilder notification and every notifyLegacy
 * notification then carries. build2 only returns the notification, while notifyWithFlags and
 * notifyLegacy also post it. Each setter value stays on the singleton until it is set again, so
 * one caller's settings carry into the next caller's notification.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class NotificationHelper {

    /**
     * The holder class is initialised only on the first getInstance call, and the JVM runs that
     * initialisation once even under concurrent calls.
     */
    static class InstanceHolder {
        public static NotificationHelper instance = new NotificationHelper();

        private InstanceHolder() {}
    }
    public static NotificationHelper getInstance() {
        return InstanceHolder.instance;
    }

    private NotificationManager notificationManager;
    /**
     * Field initialisers, including channelId and channelName, run before this body, so
     * createChannel already sees the channel id. AppConfig.APP_CONTEXT must be set before the
     * first getInstance, because those initialisers and getNotificationManager use it.
     */
    private NotificationHelper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        // Android keeps a channel's importance, lights and vibration from its first creation.
        // Changing them here leaves devices where this channel id already exists unchanged.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

        channel.canBypassDnd();
        channel.enableLights(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        channel.setLightColor(Color.RED);
        channel.canShowBadge();
        channel.enableVibration(true);
        channel.getAudioAttributes();
        channel.getGroup();
        channel.setBypassDnd(true);
        // The pattern reads off, on, off in milliseconds: wait 100, vibrate 100, pause 200.
        channel.setVibrationPattern(new long[]{100, 100, 200});
        channel.shouldShowLights();
        getNotificationManager().createNotificationChannel(channel);
    }

    public NotificationManager getNotificationManager() {
        // The manager is looked up once and cached for the instance's lifetime.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) AppConfig.APP_CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return this.notificationManager;
    }

    public void cancelAll2() {
        getNotificationManager().cancelAll();
    }

    public void cancel2(int id){
        getNotificationManager().cancel(id);
    }

    public void notify2(int id, Notification notify){
        getNotificationManager().notify(id, notify);
    }

    public Notification build2(String title, String text, int smallIcon){
        Notification notify;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = createBuilder(title, text, smallIcon);
            notify = builder.build();
        }else{
            NotificationCompat.Builder builder = createCompatBuilder(title, text, smallIcon);
            notify = builder.build();
        }
        // Each configured flag is ORed into the built flags. For example,
        // setFlags(FLAG_ONGOING_EVENT, FLAG_NO_CLEAR) adds both bits on top of the auto-cancel bit
        // the builder set. Null or empty flags add nothing.
        if(flags != null && flags.length>0){
            for (int i = 0; i < flags.length; i++) {
                notify.flags |= flags[i];
            }
        }
        return notify;
    }

    public void notifyWithFlags(int id, String title, String text, int smallIcon){
        Notification notify;
        // Same build path as build2, followed by posting under id. Posting with an id that is
        // already showing replaces that notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = createBuilder(title, text, smallIcon);
            notify = builder.build();
        }else{
            NotificationCompat.Builder builder = createCompatBuilder(title, text, smallIcon);
            notify = builder.build();
        }
        if(flags != null && flags.length>0){
            for (int i = 0; i < flags.length; i++) {
                notify.flags |= flags[i];
            }
        }
        getNotificationManager().notify(id, notify);
    }

    public void notifyLegacy(int id, String title, String text, int smallIcon){
        NotificationCompat.Builder builder = createCompatBuilder(title, text, smallIcon);
        Notification notify = builder.build();
        // recoverBuilder turns the compat-built notification back into a platform builder so a
        // channel id can be attached. On O and later, an app targeting O does not get a
        // notification shown without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notify = Notification.Builder.recoverBuilder(AppConfig.APP_CONTEXT, notify)
                    .setChannelId(channelId).build();
        }
        if(flags != null && flags.length>0){
            for (int i = 0; i < flags.length; i++) {
                notify.flags |= flags[i];
            }
        }
        getNotificationManager().notify(id, notify);
    }

    /**
     * The support library in use has no builder that takes a channel id, so on O and later this
     * builder carries none (build2 and notifyWithFlags use createBuilder there). Below O the
     * default priority set here is then replaced by the configured priority a few lines further on.
     */
    private NotificationCompat.Builder createCompatBuilder(String title, String text, int smallIcon){
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(AppConfig.APP_CONTEXT);
        }else{
            builder = new NotificationCompat.Builder(AppConfig.APP_CONTEXT);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setSmallIcon(smallIcon);
        // Applies the configured priority, overriding the value set in the branch above.
        // setVibrate has no effect on notifications built here; only createBuilder reads vibrate.
        builder.setPriority(priority);
        builder.setOnlyAlertOnce(onlyAlertOnce);
        builder.setOngoing(ongoing);
        if(contentView != null){
            builder.setContent(contentView);
        }
        if(contentIntent != null){
            builder.setContentIntent(contentIntent);
        }
        if(ticker != null && ticker.length()>0){
            builder.setTicker(ticker);
        }
        // Zero marks an unset time, so the builder keeps its own timestamp. Likewise a defaults
        // value of 0 means none are passed.
        if(when != 0){
            builder.setWhen(when);
        }
        if(sound != null){
            builder.setSound(sound);
        }
        if(defaults != 0){
            builder.setDefaults(defaults);
        }
        // Auto-cancel is always on, so tapping the notification removes it whatever the other
        // settings are.
        builder.setAutoCancel(true);
        return builder;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private Notification.Builder createBuilder(String title, String text, int smallIcon){
        // The channel id passed here ties the notification to the channel from createChannel. On O
        // and later the channel's importance decides how intrusive it is, not setPriority.
        Notification.Builder builder = new Notification.Builder(AppConfig.APP_CONTEXT, channelId).setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(smallIcon)
                .setOngoing(ongoing)
                .setPriority(priority)
                .setOnlyAlertOnce(onlyAlertOnce)
                .setAutoCancel(true);
        if(contentView != null){
            builder.setContent(contentView);
        }
        if(contentIntent != null){
            builder.setContentIntent(contentIntent);
        }
        if(ticker != null && ticker.length()>0){
            builder.setTicker(ticker);
        }
        if(when != 0){
            builder.setWhen(when);
        }
        if(sound != null){
            builder.setSound(sound);
        }
        if(defaults != 0){
            builder.setDefaults(defaults);
        }
        if(vibrate != null){
            builder.setVibrate(vibrate);
        }
        return builder;
    }

    private boolean ongoing = false;
    public NotificationHelper setOngoing2(boolean ongoing){
        this.ongoing = ongoing;
        return this;
    }

    private RemoteViews contentView = null;
    public  NotificationHelper setContentView(RemoteViews notifView) {
        this.contentView = notifView;
        return this;
    }

    private PendingIntent contentIntent = null;
    public NotificationHelper setContentIntent(PendingIntent intent) {
        this.contentIntent = intent;
        return this;
    }

    /**
     * Starts empty, and the length check in both builders skips it, so no ticker is set until a
     * non-empty one is given.
     */
    private String ticker = "";
    public NotificationHelper setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    /**
     * Shared default priority. It stays until setPriority2 changes it and then applies to every
     * later build.
     */
    private int priority = NotificationCompat.PRIORITY_DEFAULT;
    public NotificationHelper setPriority2(int priority) {
        this.priority = priority;
        return this;
    }

    private boolean onlyAlertOnce = false;
    public NotificationHelper setOnlyAlertOnce2(boolean onlyAlertOnce){
        this.onlyAlertOnce = onlyAlertOnce;
        return this;
    }

    private long when = 0;
    public NotificationHelper setWhen(long when) {
        this.when = when;
        return this;
    }

    private Uri sound = null;
    public NotificationHelper setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    private int defaults = 0;
    public NotificationHelper setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    private long[] vibrate = null;
    public NotificationHelper setVibrate(long[] vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /**
     * Starts null, which build2, notifyWithFlags and notifyLegacy all treat as no extra flags.
     */
    private int[] flags;
    public NotificationHelper setFlags(int... flags){
        this.flags = flags;
        return this;
    }

    /**
     * Both values are read once, when the singleton is created, and serve as the channel's id and
     * visible name.
     */
    private String channelId = ChannelUtil.getChannel2(AppConfig.APP_CONTEXT);
    private String channelName = ChannelUtil.getUmengChannel(AppConfig.APP_CONTEXT);

}
