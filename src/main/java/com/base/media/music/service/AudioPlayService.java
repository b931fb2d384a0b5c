/*
 * Runs audio playback for a list of terms as a background service that clients reach through the
 * LocalBinder, while a notification and phone calls also control it. A start intent carries the
 * chosen term, an owner id and the term list. The service copies the list into playList and picks
 * a source for the term: a downloaded file when one exists, otherwise the remote URL. playFile
 * builds a fresh MediaPlayer and prepares it asynchronously; PreparedListener starts it, and
 * CompletionListener advances to the next term. Each state change rebuilds the notification, whose
 * buttons broadcast the ACTION_* strings back to ControlReceiver.
 */
package com.base.media.music.service;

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
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.belnora.zyj.R;
import com.belnora.zyj.dao.DownloadedAudioDao;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.AudioPlayActivity;

import java.util.ArrayList;

import cyviro.model.KModelSubscribe;
import cyviro.model.KModelSubscribe.KTerm;

import uilib.frame.BaseActivity;

import unnamed.AppConfig;
import unnamed.EventCenter;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.NotificationHelper;
import unnamed.ToastUtil;
import unnamed.Logger;
import unnamed.IpPlot;
import unnamed.FileUtils;
import unnamed.GlideImageLoader;
import unnamed.StringUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class AudioPlayService extends Service {
    /**
     * One id is used for posting, reposting and cancelling, so each new notification replaces the
     * previous one instead of stacking.
     */
    public static final int NOTIFICATION_ID = 100;
    public static final String ACTION_NEXT = "action.next";
    public static final String ACTION_STOP = "action.stop";
    public static final String ACTION_PAUSE = "action.pause";
    public static final String ACTION_PLAY = "action.play";
    public static final String ACTION_PREVIOUS = "action.previous";
    private static final String TAG = "AudioPlayService";
    public final IBinder binder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    private ControlReceiver controlReceiver;
    /**
     * Wraps the same terms as termList; only this copy is searched for the current term's position
     * when moving to the previous or next term.
     */
    private ZYJData.TermList playList;
    /**
     * The list exactly as received in the start intent; it is handed back to AudioPlayActivity
     * through the notification click and through getTermList.
     */
    private ArrayList<KModelSubscribe.KTerm> termList;
    /**
     * Stays null until the first start command and is reset by stopPlayback; while it is null,
     * playPrevious and playNext do nothing.
     */
    private KTerm currentTerm;
    /**
     * Taken from the "v1" extra and used together with the remote URL as the key for looking up a
     * downloaded copy.
     */
    private String ownerId;
    private Long startTime;
    /**
     * The views from the most recent updateNotification call. The asynchronous cover-image
     * callbacks compare against this object, and cancelNotification sets it to null.
     */
    private RemoteViews notificationViews;
    TelephonyManager telephonyManager;
    PhoneStateListener phoneStateListener;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        telephonyManager = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            // Ringing and off-hook both pause playback; returning to idle does nothing, so
            // playback does not resume by itself after a call.
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    // 有电话打入 可能会电话通着 可能没接
                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        pause2();
                        break;
                    // 空闲
                    case TelephonyManager.CALL_STATE_IDLE:
                        break;
                }
            }
        };
        // 注册电话呼叫状态监听
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        controlReceiver = new ControlReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NEXT);
        filter.addAction(ACTION_STOP);
        filter.addAction(ACTION_PAUSE);
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_PREVIOUS);
        // The filter holds only the five ACTION_* strings, which are the actions the notification
        // buttons send; only this app may send them.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(controlReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(controlReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger.d(TAG, "onStart" + intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int onStartCommand = super.onStartCommand(intent, flags, startId);
        Logger.d(TAG, "onStartCommand" + intent);
        if (intent != null && intent.getExtras() != null) {
            KTerm term = (KTerm) intent.getExtras().get(KTerm.class.getSimpleName());
            // Playback restarts only when no term is current, the new term is null, or its id or
            // audio path differs. Sending the same term again leaves the running player and its
            // position untouched.
            if (currentTerm == null || term == null || !term.getTermId().equals(currentTerm.getTermId()) || !term.getAudioPath().equals(currentTerm.getAudioPath())) {
                ownerId = (String) intent.getExtras().get("v1");
                currentTerm = term;
                termList = (ArrayList<KTerm>) intent.getExtras().get("KTermList");
                // A fresh playList is built on every restart, so its order is exactly the order of
                // the incoming termList.
                playList = new ZYJData.TermList();
                playList.clear();
                playList.addAllToTail(termList);
                playCurrentTerm();
            }
        }
        return onStartCommand;
    }

    public void updateNotification() {
        // A new RemoteViews is built on each call. Text and buttons are set and posted right away,
        // and the cover image follows later from the loader callback.
        final RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_music_notification);
        remoteViews.setTextViewText(R.id.title, currentTerm.getTitle());
        remoteViews.setTextViewText(R.id.text, currentTerm.getSubscribeAuthor());
        String relativeUrl = currentTerm.getSubscribeCoverMin().getRelativeUrl();
        GlideImageLoader.getInstance().loadRelativeBitmap(getBaseContext(), relativeUrl, 4, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                remoteViews.setImageViewBitmap(R.id.image, resource);
                repostNotification(remoteViews);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                remoteViews.setImageViewResource(R.id.image, R.drawable.placeholder_disk_210);
                repostNotification(remoteViews);
            }
        });
        //PendingIntent用来定义一个点击操作
        Intent intent = new Intent(this, AudioPlayActivity.class);

        intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
        intent.putExtra(KTerm.class.getSimpleName(), currentTerm);
        intent.putExtra("KTermList", termList);
        // Request codes 0 to 4 keep the five PendingIntents distinct. FLAG_UPDATE_CURRENT makes
        // the click intent carry the current term and list each time.
        PendingIntent pi = PendingIntent.getActivity(AudioPlayService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout, pi);

        // The intent names no component; it reaches ControlReceiver only by matching an action in
        // the filter registered in onCreate.
        Intent stopIntent = new Intent();
        stopIntent.setAction(ACTION_STOP);
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this, 1, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_stop, stopPendingIntent);//设置关闭按钮的点击事件

        //播放暂停按钮
        if (isPlaying()) {
            Intent pauseIntent = new Intent();
            pauseIntent.setAction(ACTION_PAUSE);
            PendingIntent pausePendingIntent = PendingIntent.getBroadcast(this, 2, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setImageViewResource(R.id.iv_pause, R.drawable.note_btn_pause);
            remoteViews.setOnClickPendingIntent(R.id.iv_pause, pausePendingIntent);//为暂停按钮设置事件
        } else {
            Intent playIntent = new Intent();
            playIntent.setAction(ACTION_PLAY);
            PendingIntent playPendingIntent = PendingIntent.getBroadcast(this, 3, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setImageViewResource(R.id.iv_pause, R.drawable.note_btn_play);
            remoteViews.setOnClickPendingIntent(R.id.iv_pause, playPendingIntent);//为暂停按钮设置事件
        }

        Intent nextIntent = new Intent();//下一首
        nextIntent.setAction(ACTION_NEXT);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, 4, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_next, nextPendingIntent);//为下一首按钮设置事件

        //通用通知管理，需要指定唯一ID,若后续再指定相同ID则会覆盖
        notificationViews = remoteViews;
        NotificationHelper
                .getInstance()
                .setContentView(remoteViews)
                .setOngoing2(true) // 设置后不能清除
                .notifyWithFlags(NOTIFICATION_ID, SkinManager.getInstance().getString(R.string.app_name), "", R.drawable.icon_notify);
    }

    private void repostNotification(RemoteViews views) {
        // Skips the repost when the views belong to an older call or the notification was
        // cancelled. A slow image load therefore can neither overwrite newer text nor bring back a
        // removed notification.
        if (views != notificationViews) return;
        NotificationHelper.getInstance().setContentView(views).setOngoing2(true)
                .notifyWithFlags(NOTIFICATION_ID, SkinManager.getInstance().getString(R.string.app_name), "", R.drawable.icon_notify);
    }

    /**
     * Forward seeks relative to the current position; backward seeks to msec counted from the
     * start. At 30000 ms, seekBy(true, 15000) goes to 45000, and seekBy(false, 15000) goes to
     * 15000.
     */
    public void seekBy(boolean forward, int msec) {
        if (mediaPlayer == null) return;
        try {
            int to = forward ? mediaPlayer.getCurrentPosition() : 0;
            mediaPlayer.seekTo(to + msec);
        } catch (Exception e) {
            Logger.e(TAG, "seekPlay()", e.toString());
        }
    }

    public int getDuration() {
        // Returns 0 when there is no player or when the player throws in its current state, so
        // callers never receive an exception.
        if (mediaPlayer == null) return 0;
        try {
            return mediaPlayer.getDuration();
        } catch (Exception e) {
        }
        return 0;
    }

    public int getCurrentPosition() {
        if (mediaPlayer == null) return 0;
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
        }
        return 0;
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public ArrayList<KTerm> getTermList() {
        return termList;
    }

    public KTerm getCurrentTerm() {
        return currentTerm;
    }

    /**
     * Works on the passed player and leaves the field alone; playFile overwrites the field right
     * afterwards. A failing pause is logged on its own so that reset and release still run.
     */
    private void releaseMediaPlayer(MediaPlayer mediaPlayer) {
        try {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.pause();//停止音频的播放
                } catch (Exception e) {
                    Logger.e(TAG, "releaseMediaPlayer() pause", e.toString());
                }
                mediaPlayer.reset();//重置mediaPlayer
                mediaPlayer.release();//释放占用的资源
            }
        } catch (Exception e) {
            Logger.e(TAG, "releaseMediaPlayer() e", e.toString());
        } finally {
            Logger.e(TAG, "releaseMediaPlayer() end");
        }
    }

    private void playFile(String url) {
        // Stored only here and read back in onPrepared.
        startTime = System.currentTimeMillis();
        releaseMediaPlayer(mediaPlayer);

        mediaPlayer = new MediaPlayer();

        // 可能会在后台播放，所以要设置playWakeLock
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);//设置播放地址
            // Preparation finishes later on the player's callback; the listener set next starts
            // playback. The notification below therefore first shows the play button, because the
            // new player is not yet playing.
            mediaPlayer.prepareAsync();//把播放器准备到播放状态
            //准备完成后，就开始播放
            mediaPlayer.setOnPreparedListener(new PreparedListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateNotification();
    }

    //暂停播放音频
    public void pause2() {
        // Called by the phone listener and by the stop and pause actions. Once a player exists,
        // the notification refresh and event run even if it was already paused.
        if (mediaPlayer == null) return;
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            Logger.e(TAG, "pause()", e.toString());
        }
        updateNotification();
        EventCenter.getInstance().notify(null, 10074, (Object) null);
    }

    public void play() {
        // With no player, the method returns without touching the notification or sending an
        // event.
        if (mediaPlayer == null) return;
        try {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            Logger.e(TAG, "start()", e.toString());
        }
        updateNotification();
        EventCenter.getInstance().notify(null, 10073, (Object) null);
    }

    /**
     * 设置播放的速度和状态
     * <p/>
     * 如果音频是暂停后设置，则设置MediaPlay的播放速度后，仍为暂停状态，需要在调用setPlaybackParams()后，再次主动调用pause()方法
     * 如果是播放状态设置，则设置后，MediaPlay的状态仍为播放.
     */
    public void setPlaybackSpeed2(float speed) {
        if (mediaPlayer == null) return;
        // The speed is applied only on SDK 23 and 24; on any other version this call does nothing.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 24) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                } else {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                    mediaPlayer.pause();
                }
            } catch (Exception e) {
                Logger.e(TAG, "setPlaybackSpeed()", e.toString());
            }
        }
    }

    public float getPlaybackSpeed() {
        // Reports 0 both when there is no player and outside SDK 23–24, so 0 does not mean
        // playback stopped.
        if (mediaPlayer == null) return 0f;
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 24) {
            return mediaPlayer.getPlaybackParams().getSpeed();
        }
        return 0f;
    }

    public void playPrevious() {
        if (currentTerm != null) {
            // indexOf looks up the current term in playList. At index 3 it moves to index 2; at
            // index 0, or when the term is not found (-1), it shows the first-item toast.
            int index = playList.indexOf(currentTerm);
            if (index != -1 && index > 0) {
                currentTerm = playList.getList25().get(index - 1);
                playCurrentTerm();
            } else {
                ToastUtil.show(AppConfig.APP_CONTEXT, "已到第一条");
            }
        }
    }

    private void playCurrentTerm() {
        // An empty audio path logs and returns, leaving the old player and notification as they
        // were.
        if (StringUtils.isEmpty(currentTerm.getAudioPath())) {
            Logger.d(TAG, "getFilePath()", "暂无音频");
            return;
        }
        DownloadedAudioDao dao = new DownloadedAudioDao(AppConfig.APP_CONTEXT);
        // A download is looked up by the full remote URL plus ownerId. A local file is used only
        // when a record exists and the file is still in the user's audio folder; otherwise the
        // remote URL is played.
        DownloadedAudioDao.DownloadedAudioItem musicItem = dao.getItemByUrl(IpPlot.getImgBaseUrl() + currentTerm.getAudioPath(), ownerId);
        if (musicItem != null) {
            if (FileUtils.exists(AppConfig.getSubscribAudioDir(NetworkEngine.getInstance().getUserId2().getUserName()) + musicItem.fileName)) {
                Logger.d(TAG, "getFilePath()", "播放下载音频");
                playFile(AppConfig.getSubscribAudioDir(NetworkEngine.getInstance().getUserId2().getUserName()) + musicItem.fileName);
            } else {
                Logger.d(TAG, "getFilePath()", "文件已被删除，请重新下载");
                playFile(IpPlot.getImgBaseUrl() + currentTerm.getAudioPath());
            }
        } else {
            Logger.d(TAG, "getFilePath()", "播放网络音频");
            playFile(IpPlot.getImgBaseUrl() + currentTerm.getAudioPath());
        }
    }

    public void playNext(boolean showToast) {
        // In a five-term list, index 4 is the last one, so nothing plays. The toast appears only
        // when showToast is true, which keeps the auto-advance from CompletionListener silent.
        if (currentTerm != null) {
            int index = playList.indexOf(currentTerm);
            if (index != -1 && index < playList.getList25().size() - 1) {
                currentTerm = playList.getList25().get(index + 1);
                playCurrentTerm();
            } else if (showToast) {
                ToastUtil.show(AppConfig.APP_CONTEXT, "已到最后一条");
            }
        }
    }

    //当服务被调用stopService或unbindService方法后,onDestroy方法被执行
    @Override
    public void onDestroy() {
        // A stop that throws in the player's state is only logged; release and the unregistering
        // below still run.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();//停止音频的播放
            } catch (Exception e) {
                Logger.e(TAG, "onDestroy()", e.toString());
            }
            mediaPlayer.release();//释放占用的资源
            mediaPlayer = null;
        }
        // Unregistering the receiver, removing the notification and detaching the call listener
        // all undo the setup done in onCreate.
        unregisterReceiver(controlReceiver);
        cancelNotification(NOTIFICATION_ID);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    public void stopPlayback() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();//停止音频的播放
                mediaPlayer.release();//释放占用的资源
                mediaPlayer = null;
            }
        } catch (Exception e) {
            Logger.e(TAG, "stop()", e.toString());
        }
        cancelNotification(NOTIFICATION_ID);//清除通知显示
        // Clearing the term and lists means the next start intent always passes the change check
        // and begins playback again.
        playList = null;
        termList = null;
        currentTerm = null;
    }

    public void cancelNotification(int notify_id) {
        // Cleared before cancelling so that any pending image callback fails the check in
        // repostNotification.
        notificationViews = null;
        NotificationHelper.getInstance().cancel2(notify_id);
    }

    //内部类
    public class LocalBinder extends Binder {
        public AudioPlayService getService() {
            return AudioPlayService.this;
        }
    }

    //按钮控制
    class ControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "onReceive()");
            if (ACTION_NEXT.equals(intent.getAction())) {
                playNext(true);
            } else if (ACTION_STOP.equals(intent.getAction())) {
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
     * Attached to each player in onPrepared. When a next term exists, playNext already refreshes
     * the notification through playFile; the extra refresh here covers the end of the list, where
     * nothing new starts.
     */
    final class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            playNext(false);
            updateNotification();
            EventCenter.getInstance().notify(null, 10072, (Object) null);
        }
    }

    final class PreparedListener implements MediaPlayer.OnPreparedListener {
        public PreparedListener() {
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            Long now = System.currentTimeMillis();
            Long dura = now - startTime;
            mp.start();//自动开始播放
            mp.setOnCompletionListener(new CompletionListener());
            updateNotification();
            EventCenter.getInstance().notify(null, 10075, (Object) null);
        }
    }
}
