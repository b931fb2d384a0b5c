/*
 * Plays a list of audio terms in an Android service that clients both start and bind to. onStart
 * takes a term, its list and a source id from intent extras, copies the list into playList and
 * calls playCurrentTerm. That method plays a downloaded file when it still exists on disk and
 * otherwise streams from the base URL. startPlayback swaps in a fresh MediaPlayer that prepares
 * asynchronously; PreparedListener starts it and attaches CompletionListener, which moves on
 * through the list. Playback changes rebuild a custom notification whose buttons broadcast actions
 * back to ActionReceiver, and a phone-state listener pauses on any non-idle call state.
 */
package com.base.media.music.service;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.belnora.zyj.R;
import com.belnora.zyj.dao.DownloadedAudioDao;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.AudioPlayActivity;

import java.util.ArrayList;

import cyviro.model.KModelSubscribe;

import unnamed.AppConfig;
import unnamed.EventCenter;
import unnamed.NetworkEngine;
import unnamed.ToastUtil;
import unnamed.Logger;
import unnamed.IpPlot;
import unnamed.FileUtils;
import unnamed.GlideImageLoader;
import unnamed.StringUtils;

/**
 * 负责语音播放的service
 */
public class MusicService extends Service {
    private static final String TAG = "MusicService";
    private MediaPlayer mediaPlayer;
    private ArrayList<KModelSubscribe.KTerm> termList;
    private KModelSubscribe.KTerm currentTerm;
    /**
     * Set by startPlayback and read in onPrepared to get the milliseconds spent preparing.
     */
    private Long startTime;
    /**
     * Built from termList in onStart; playNext and playPrevious find the current term's position
     * with its indexOf and read neighbours through getList25.
     */
    private ZYJData.TermList playList;
    public static final int NOTIFICATION_ID = 100;
    /**
     * Taken from the "v1" extra and passed with the audio URL to the downloaded-audio lookup, so
     * the same URL can resolve differently per source.
     */
    private String sourceId;

    /**
     * These strings must match both the receiver's IntentFilter in onCreate and the broadcast
     * intents built in updateNotification.
     */
    public static final String ACTION_NEXT = "action.next";//通知栏下一首按钮触发的action
    public static final String ACTION_STOP = "action.stop";//通知栏关闭按钮触发的action
    public static final String ACTION_PAUSE = "action.pause";//通知栏暂停按钮触发的action
    public static final String ACTION_PLAY = "action.play";//通知栏播放按钮触发的action
    public static final String ACTION_PREVIOUS = "action.previous";//通知栏上一首按钮触发的action

    NotificationManager notificationManager;
    TelephonyManager telephonyManager;

    PhoneStateListener phoneStateListener;
    private Notification notification;
    private ActionReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Hands bound clients this service instance, so they call its public methods directly rather
     * than through intents.
     */
    public final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        // Kept in a field so onDestroy can pass the same listener with LISTEN_NONE to stop the
        // callbacks.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // 来电或通话中时暂停播放
                if (state != TelephonyManager.CALL_STATE_IDLE) {
                    pause2();
                }
            }
        };
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        receiver = new ActionReceiver();
        IntentFilter f = new IntentFilter();
        f.addAction(ACTION_NEXT);
        f.addAction(ACTION_STOP);
        f.addAction(ACTION_PAUSE);
        f.addAction(ACTION_PLAY);
        f.addAction(ACTION_PREVIOUS);
        // Registered at runtime, so the notification buttons' broadcasts reach the service only
        // while it exists; onDestroy unregisters it.
        registerReceiver(receiver, f);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent or one without extras leaves the current term, list and player untouched.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        KModelSubscribe.KTerm termTemp = (KModelSubscribe.KTerm) intent.getExtras().get("KTerm");
        // A start request for the term already loaded, matching both term id and audio path,
        // returns here so its playback is not restarted; the same id with a different path does
        // restart.
        if (currentTerm != null && termTemp != null && termTemp.getTermId().equals(currentTerm.getTermId()) && termTemp.getAudioPath().equals(currentTerm.getAudioPath())) {
            return;
        }
        // Source id and lists are replaced only after the check above, so a repeated request keeps
        // the old list too.
        sourceId = (String) intent.getExtras().get("v1");
        currentTerm = termTemp;
        termList = (ArrayList<KModelSubscribe.KTerm>) intent.getExtras().get("KTermList");
        playList = new ZYJData.TermList();
        playList.clear();
        playList.addAllToTail(termList);
        playCurrentTerm();
    }

    /**
     * Builds new RemoteViews each call from currentTerm, which must be non-null here.
     */
    public void updateNotification() {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_music_notification);
        remoteViews.setTextViewText(R.id.title, currentTerm.getTitle());
        remoteViews.setTextViewText(R.id.text, currentTerm.getSubscribeAuthor());
        String url = currentTerm.getSubscribeCoverMin().getRelativeUrl();
        // The cover loads asynchronously, so its callbacks may run after this method has posted
        // the notification; they edit the captured views and re-post through repostNotification.
        GlideImageLoader.getInstance().loadBitmap(getBaseContext(), url,
                4, new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        showBitmap((Bitmap) resource, glideAnimation);
                    }

                    public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        remoteViews.setImageViewBitmap(R.id.image, bitmap);
                        repostNotification(remoteViews);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // A failed cover load still re-posts, showing the placeholder image
                        // instead.
                        remoteViews.setImageViewResource(R.id.image, R.drawable.placeholder_disk_210);
                        repostNotification(remoteViews);
                    }
                });
        //设置通知点击事件，跳转至播放页
        Intent intent = new Intent(this, AudioPlayActivity.class);
        intent.putExtra("show.id", 1);
        intent.putExtra("KTerm", currentTerm);
        intent.putExtra("type.page", false);
        intent.putExtra("KTermList", termList);
        // Each PendingIntent has its own request code, 0 to 4; with FLAG_UPDATE_CURRENT a later
        // call refreshes the extras, so tapping the notification opens the player on the current
        // term and list.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout, contentIntent);
        //设置关闭按钮点击事件
        Intent stopIntent = new Intent();
        stopIntent.setAction(ACTION_STOP);
        PendingIntent pauseIntent = PendingIntent.getBroadcast(this, 1, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_stop, pauseIntent);
        //设置暂停/播放点击事件
        if (isPlaying()) {
            Intent pauseIntent2 = new Intent();
            pauseIntent2.setAction(ACTION_PAUSE);
            PendingIntent pauseIntent3 = PendingIntent.getBroadcast(this, 2, pauseIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setImageViewResource(R.id.iv_pause, R.drawable.note_btn_pause);
            remoteViews.setOnClickPendingIntent(R.id.iv_pause, pauseIntent3);
        } else {
            Intent playIntent = new Intent();
            playIntent.setAction(ACTION_PLAY);
            PendingIntent playIntent2 = PendingIntent.getBroadcast(this, 3, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setImageViewResource(R.id.iv_pause, R.drawable.note_btn_play);
            remoteViews.setOnClickPendingIntent(R.id.iv_pause, playIntent2);
        }
        //设置下一首点击事件
        Intent nextIntent = new Intent();
        nextIntent.setAction(ACTION_NEXT);
        PendingIntent nextIntent2 = PendingIntent.getBroadcast(this, 4, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_next, nextIntent2);

        // The notification object is built once, and again after a cancel. Later calls only swap
        // its content view and re-post it under NOTIFICATION_ID, so the existing entry is replaced
        // and no second one appears; a cover that loads after a cancel posts nothing.
        if (notification == null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContent(remoteViews)
                    .setSmallIcon(R.drawable.ic_notification);
            // setShowWhen is only applied on API 17 and above.
            if (Build.VERSION.SDK_INT >= 17) {
                builder.setShowWhen(false);
            }
            notification = builder.build();
        } else {
            notification.contentView = remoteViews;
        }
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Re-posts only while the notification exists and still shows these exact views, so a late
     * cover from an earlier call, whose views were since replaced, is dropped.
     */
    private void repostNotification(RemoteViews views) {
        if (notification != null && notification.contentView == views) {
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * 拖动
     */
    public void seekBy(boolean currentPositionOrStart, int time) {
        if (mediaPlayer == null) return;
        try {
            int currentTime = currentPositionOrStart ? mediaPlayer.getCurrentPosition() : 0;
            int tobe = currentTime + time;
            mediaPlayer.seekTo(tobe);
        } catch (Exception e) {
            Logger.log(TAG, "seekPlay()", e.toString());
        }
    }

    /**
     * Returns 0 both with no player and when MediaPlayer throws, for example in a state where
     * duration is unavailable.
     */
    public int getDuration() {
        if (mediaPlayer == null) return 0;
        try {
            return mediaPlayer.getDuration();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取当前播放时间
     */
    public int getCurrentPosition() {
        if (mediaPlayer == null) return 0;
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * 获取音频播放的对象
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * 获取当前的播放集合
     *
     * @return KTermList
     */
    public ArrayList<KModelSubscribe.KTerm> getTermList() {
        return termList;
    }

    /**
     * 返回当前正在播放的对象
     *
     * @return 正在播放的对象
     */
    public KModelSubscribe.KTerm getCurrentTerm() {
        return currentTerm;
    }

    /**
     * 释放资源
     *
     * @param mMediaPlayer 播放器
     */
    private void releasePlayer(MediaPlayer mMediaPlayer) {
        // pause is tried separately so that if it throws, reset and release still run; the outer
        // catch keeps the caller going.
        try {
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.pause();
                } catch (Exception e) {
                    Logger.log(TAG, "releaseMediaPlayer() pause", e.toString());
                }
                mMediaPlayer.reset();
                mMediaPlayer.release();
            }
        } catch (Exception e) {
            Logger.log(TAG, "releaseMediaPlayer() e", e.toString());
        } finally {
            Logger.log(TAG, "releaseMediaPlayer() end");
        }
    }

    /**
     * The old player is released before its replacement is created, so only one player exists at a
     * time.
     */
    private void startPlayback(String filePath) {
        startTime = System.currentTimeMillis();
        //释放旧的播放器并实例化新的播放器
        releasePlayer(mediaPlayer);
        mediaPlayer = new MediaPlayer();
        // A partial wake lock keeps the CPU running during playback with the screen off.
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            // prepareAsync returns at once; playback starts in PreparedListener.onPrepared, not
            // here.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new PreparedListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs while the player is still preparing, so isPlaying is false and the notification
        // shows the play button until onPrepared refreshes it.
        updateNotification();
    }

    /**
     * Called by the phone listener, the receiver and clients; it refreshes the notification and
     * posts event 10073 even when the player was already paused.
     */
    public void pause2() {
        if (mediaPlayer == null) return;
        try {
            if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        } catch (Exception e) {
            Logger.log(TAG, "pause()", e.toString());
        }
        updateNotification();
        EventCenter.getInstance().notify(null, 10073, new Object[]{null});
    }

    /**
     * Does nothing without a player; otherwise starts it if idle, refreshes the notification and
     * posts event 10072.
     */
    public void play() {
        if (mediaPlayer == null) return;
        try {
            if (!mediaPlayer.isPlaying()) mediaPlayer.start();
        } catch (Exception e) {
            Logger.log(TAG, "start()", e.toString());
        }
        updateNotification();
        EventCenter.getInstance().notify(null, 10072, new Object[]{null});
    }

    /**
     * 设置播放速度
     *
     * @param speed 播放速度
     */
    public void setPlaybackSpeed2(float speed) {
        if (mediaPlayer == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 24) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                } else {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                    mediaPlayer.pause();
                }
            } catch (Exception e) {
                Logger.log(TAG, "setPlaybackSpeed()", e.toString());
            }
        }
    }

    /**
     * 0.0f stands for no player or an SDK level outside 23–24, mirroring the range in
     * setPlaybackSpeed2.
     */
    public float getPlaybackSpeed() {
        if (mediaPlayer == null)
            return 0.0f;
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 24)
            return mediaPlayer.getPlaybackParams().getSpeed();
        return 0.0f;
    }

    /**
     * 上一首
     */
    public void playPrevious() {
        // Index 0, or a term not found (-1), shows a toast instead of moving; otherwise the entry
        // before it in getList25 becomes current and starts.
        if (currentTerm != null) {
            int index = playList.indexOf(currentTerm);
            if (index != -1 && index > 0) {
                ArrayList<KModelSubscribe.KTerm> list = playList.getList25();
                currentTerm = list.get(index - 1);
                playCurrentTerm();
            } else {
                ToastUtil.show(AppConfig.APP_CONTEXT, "\u5df2\u5230\u7b2c\u4e00\u6761");
            }
        }
    }

    /**
     * description : 判断是否播放下载文件
     */
    private void playCurrentTerm() {
        // An empty audio path logs and returns, leaving any existing player as it was.
        if (StringUtils.isEmpty(currentTerm.getAudioPath())) {
            Logger.d(TAG, "getFilePath()", "\u6682\u65e0\u97f3\u9891");
            return;
        }
        DownloadedAudioDao downloadedAudioDao = new DownloadedAudioDao(AppConfig.APP_CONTEXT);
        // The download record is looked up by full URL plus sourceId.
        DownloadedAudioDao.DownloadedAudioItem item = downloadedAudioDao.getItemByUrl(IpPlot.getImgBaseUrl() + currentTerm.getAudioPath(), sourceId);
        if (item != null) {//如果已下载
            // The downloaded file lives in a per-user directory; a record whose file is gone falls
            // back to streaming the same URL.
            if (FileUtils.exists(AppConfig.getSubscribAudioDir(NetworkEngine.getInstance().getUserId2().getUserName()) + item.fileName)) {
                Logger.d(TAG, "getFilePath()", "\u64ad\u653e\u4e0b\u8f7d\u97f3\u9891");
                startPlayback(AppConfig.getSubscribAudioDir(NetworkEngine.getInstance().getUserId2().getUserName()) + item.fileName);
            } else {
                Logger.d(TAG, "getFilePath()", "\u6587\u4ef6\u5df2\u88ab\u5220\u9664\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d");
                startPlayback(IpPlot.getImgBaseUrl() + currentTerm.getAudioPath());
            }
        } else {
            Logger.d(TAG, "getFilePath()", "\u64ad\u653e\u7f51\u7edc\u97f3\u9891");
            startPlayback(IpPlot.getImgBaseUrl() + currentTerm.getAudioPath());
        }
    }

    /**
     * 下一首
     */
    public void playNext(boolean isAll) {
        if (currentTerm != null) {
            int index = playList.indexOf(currentTerm);
            if (index != -1 && index < playList.getList25().size() - 1) {
                ArrayList<KModelSubscribe.KTerm> list = playList.getList25();
                currentTerm = list.get(index + 1);
                playCurrentTerm();
            } else {
                if (isAll) {
                    ToastUtil.show(AppConfig.APP_CONTEXT, "\u5df2\u5230\u6700\u540e\u4e00\u6761");
                }
            }
        }
    }

    /**
     * 准备完成监听
     */
    final class PreparedListener implements MediaPlayer.OnPreparedListener {
        public PreparedListener() {

        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Elapsed milliseconds since startPlayback set startTime.
            Long cost = System.currentTimeMillis() - startTime;
            mp.start();
            // The completion listener is attached only after preparation, so a player that never
            // prepares never advances the list.
            mp.setOnCompletionListener(new CompletionListener());
            updateNotification();
            EventCenter.getInstance().notify(null, 10074, new Object[]{null});
        }
    }

    /**
     * 播放结束监听
     */
    final class CompletionListener implements MediaPlayer.OnCompletionListener {
        private CompletionListener() {

        }

        @Override
        public void onCompletion(MediaPlayer player) {
            // On the last term nothing new starts, but the notification is still refreshed and
            // event 10071 is still posted.
            playNext(false);
            updateNotification();
            EventCenter.getInstance().notify(null, 10071, new Object[]{null});
        }
    }

    @Override
    public void onDestroy() {
        // stop may throw on a player that is not prepared, so it is caught and release still runs.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                Logger.log(TAG, "onDestroy()", e.toString());
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        unregisterReceiver(receiver);
        // Also clears the notification field, so later cover callbacks skip re-posting.
        cancelNotification(NOTIFICATION_ID);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    class ActionReceiver extends BroadcastReceiver {

        private ActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "onReceive()");
            // Dispatches on the action string; an unknown action does nothing.
            if (ACTION_NEXT.equals(intent.getAction())) {
                playNext(true);
            } else if (ACTION_STOP.equals(intent.getAction())) {
                // Close only pauses and removes the notification; player and lists stay, and the
                // next updateNotification builds and posts it again.
                pause2();
                cancelNotification(NOTIFICATION_ID);
            } else if (ACTION_PAUSE.equals(intent.getAction())) {
                pause2();
            } else if (ACTION_PLAY.equals(intent.getAction())) {
                play();
            } else if (ACTION_PREVIOUS.equals(intent.getAction())) {
                playPrevious();
            }
        }
    }

    /**
     * Releases the player and clears the lists and current term, so playNext and playPrevious do
     * nothing until onStart supplies a new term.
     */
    public void stopPlayback() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            Logger.log(TAG, "stop()", e.toString());
        }
        cancelNotification(NOTIFICATION_ID);
        playList = null;
        termList = null;
        currentTerm = null;
    }

    /**
     * Clearing the field makes the next updateNotification build a new Notification instead of
     * reusing the cancelled one.
     */
    public void cancelNotification(int notificationId) {
        notification = null;
        notificationManager.cancel(notificationId);
    }
}
