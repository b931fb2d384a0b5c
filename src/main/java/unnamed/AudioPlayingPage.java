/*
 * Drives the audio player screen: it reads the current term and its play list from the launching
 * intent, shows the term's cover, title, author, duration and action buttons, and forwards play,
 * pause, skip, seek and speed commands to AudioPlayService through a bound connection. Playback
 * changes come back by three routes: EventCenter notifications to playerObserver, broadcasts to
 * PlayerActionReceiver, and a one-second Timer that polls the service for position and duration.
 * Downloads are recorded in DownloadedAudioDao, keyed by audio URL and the Base64 user token, and
 * then handed to DownloadService. The page updates the download label from progress broadcasts
 * about those records. init fills currentTerm, the list, the token and the DAO before calling
 * bindViews, which draws the first term and starts the service and timer. onDestroy undoes the
 * receiver, listeners and binding set up in onCreate and cancels the timer started in bindViews.
 */
package unnamed;

import com.bumptech.glide.request.target.SimpleTarget;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.media.music.service.AudioPlayService;
import com.base.multidownload.service.DownloadService;
import com.belnora.zyj.R;
import com.belnora.zyj.dao.DownloadedAudioDao;
import com.belnora.zyj.dao.DownloadedAudioDao.DownloadedAudioItem;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.EditTopicActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.PlayListActivity;
import com.belnora.zyj.ui.activity.SubjectActivity;
import com.belnora.zyj.ui.view.PlayerSeekBar;
import com.bumptech.glide.request.animation.GlideAnimation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import cyviro.model.KModelBase.EReport;
import cyviro.model.KModelBase.KPair;
import cyviro.model.KModelSubscribe.KTerm;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.frame.BaseActivity;

public class AudioPlayingPage extends BasePage
{
    private TitleBar titleBar;
    private NTTextView downloadText;
    private NTTextView manuscriptText;
    private LinearLayout speedLayout;
    private NTTextView speedText;
    private NtBorderImageView avatarImage;
    private NTTextView titleText;
    private NTTextView nameText;
    private ImageView previousButton;
    private ImageView back15Button;
    private ImageView playButton;
    private ImageView pauseButton;
    private ImageView nextButton;
    private ImageView forward15Button;
    private TextView playedTimeText;
    private TextView durationText;
    private PlayerSeekBar progressSeekBar;
    private Button likeButton;
    private NTTextView likeText;
    private ImageView clockIcon;
    private NTTextView clockText;
    private LinearLayout likeLayout;
    private LinearLayout manuscriptLayout;
    private LinearLayout downloadLayout;
    private LinearLayout moreLayout;
    private LinearLayout clockLayout;
    private LinearLayout audioLayout;

    /**
     * Term shown on screen and sent to the service. It is replaced by previous/next, by the play
     * list result, by the service's current term in observer events and by the broadcast
     * navigation cases, and refreshTermView reads it each time.
     */
    private KTerm currentTerm;
    /**
     * Play list passed to the service, the play list screen and the full-screen screen. After
     * event 10066 it holds the list returned by playlistHelper.getList25, and playNext and the
     * next broadcast use its size as the upper bound.
     */
    private ArrayList<KTerm> termList;
    /**
     * Ordered copy of the play list used for index lookups. indexOf gives the current position,
     * with -1 treated as not found, and getList25 gives the list that previous/next index into.
     */
    private ZYJData.TermList playlistHelper;
    /**
     * Base64 of the user id bytes. It is the per-user key for every DownloadedAudioDao lookup,
     * delete and new record here, and it is sent to the service as the "v1" extra.
     */
    private String userIdToken;
    /**
     * Set by serviceConnection once binding completes and cleared on disconnect, so it is null for
     * a while after onCreate. setSpeed, pausePlayback, resumePlayback, seekBy, the seek bar and
     * the timer check it before use.
     */
    private AudioPlayService playService;   // 播放服务（后台播放）

    private DownloadedAudioDao downloadDao;
    /**
     * The timer thread polls the service once a second; both the timer and its task are cancelled
     * and cleared in onDestroy.
     */
    private Timer progressTimer;
    private TimerTask progressTimerTask;
    private PlayerActionReceiver actionReceiver;    // 接收播放服务中的操作的广播

    /**
     * Values accepted by setPlayState; any other value leaves both buttons unchanged.
     */
    private final int STATE_PAUSED = 0;
    private final int STATE_PLAYING = 1;

    public AudioPlayingPage(Context context)
    {
        super(context, R.layout.layout_playing);
    }

    @Override
    public BaseTitleBar createTitleBar()
    {
        // The right-hand action opens the play list with the current list. The picked term comes
        // back to onActivityResult under request code 134, the same code checked there.
        titleBar = new TitleBar(context, "", "播放列表", null, null, null, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, PlayListActivity.class);
                intent.putExtra("KTermList", termList);
                ActivityUtil.startActivityResult(getBaseActivity(), intent, 134);
            }
        });
        titleBar.setTransparentStyle();
        titleBar.hideShadow();
        titleBar.hideDivider();
        titleBar.setBackgroundColorRes(R.color.black_low_value);
        titleBar.setTitleStyle("f18_black");
    
        return titleBar;
    }

    @Override
    protected void init(Intent extra)
    {
        // A show-id intent from the host activity takes precedence over the launching intent.
        // Either one must carry a "KTerm" extra, because refreshTermView and reportTermRead
        // dereference currentTerm without a null check.
        if(getBaseActivity().getShowIdItent()!=null){
            currentTerm = (KTerm) getBaseActivity().getShowIdItent().getExtras().get("KTerm");
            termList = (ArrayList<KTerm>) getBaseActivity().getShowIdItent().getExtras().get("KTermList");
        }else{
            currentTerm = (KTerm) getBaseActivity().getIntent().getExtras().get("KTerm");
            termList = (ArrayList<KTerm>) getBaseActivity().getIntent().getExtras().get("KTermList");
        }
       
        playlistHelper = new ZYJData.TermList();
        // With no list supplied, the page plays a single-item list holding just currentTerm, so
        // the title reads (1/1) and previous/next both stop at the ends.
        if (termList == null)
        {
            termList = new ArrayList<>();
            if (currentTerm != null) {
                termList.add(currentTerm);
            }
        }
        // playlistHelper is filled from termList only here; later changes reach it through replace
        // in event 10066.
        playlistHelper.addAllToTail(termList);

        //construct userIdToken
        userIdToken = Base64Codec.encode(NetworkEngine.getInstance().getUserId2().getUserId().getBytes());
        downloadDao = new DownloadedAudioDao(context);
        // bindViews comes last because refreshTermView, startPlayService, refreshDownloadState and
        // reportTermRead read currentTerm, playlistHelper, userIdToken and downloadDao, which are
        // set above.
        super.init(extra);
        bindViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // 注册广播
        actionReceiver = new PlayerActionReceiver();
        // Two families of actions share one receiver. The upper-case ACTION_* names carry download
        // progress and lifecycle for a DownloadedAudioItem. The lower-case action.* names mirror
        // playback commands so the buttons and the shown term stay in step.
        IntentFilter actionfilter = new IntentFilter();
        actionfilter.addAction("ACTION_UPDATE");
        actionfilter.addAction("ACTION_FINISHED");
        actionfilter.addAction("ACTION_START");
        actionfilter.addAction("ACTION_STOP");
        actionfilter.addAction("ACTION_CLEAR");
        actionfilter.addAction("action.pause");
        actionfilter.addAction("action.play");
        actionfilter.addAction("action.next");
        actionfilter.addAction("action.previous");
        actionfilter.addAction("action.stop");
        // RECEIVER_NOT_EXPORTED exists only from API 33. It limits delivery to broadcasts sent
        // from inside this app. Older versions ask the sender for this app's signature permission.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(actionReceiver, actionfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(actionReceiver, actionfilter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // 注册监听
        EventCenter.getInstance().addListener(10066, playerObserver);
        EventCenter.getInstance().addListener(10075, playerObserver);
        EventCenter.getInstance().addListener(10073, playerObserver);
        EventCenter.getInstance().addListener(10074, playerObserver);
        EventCenter.getInstance().addListener(10072, playerObserver);
        
        // 绑定服务
        Intent intent = new Intent(context, AudioPlayService.class);
        // BIND_AUTO_CREATE creates the service if needed. The binder arrives later in
        // serviceConnection, so playService stays null until then.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Looks up every view, then draws the current term, starts the service with it, starts
     * progress polling and reports the term as read; it runs once, from init.
     */
    private void bindViews()
    {
        downloadLayout = (LinearLayout)view.findViewById(R.id.ll_download);
        downloadText = (NTTextView)view.findViewById(R.id.tv_download);
        manuscriptLayout = (LinearLayout)view.findViewById(R.id.ll_manuscript);
        likeLayout = (LinearLayout)view.findViewById(R.id.ll_like);
        likeButton = (Button)view.findViewById(R.id.iv_like);
        likeText = (NTTextView)view.findViewById(R.id.tv_like);
        clockLayout = (LinearLayout)view.findViewById(R.id.ll_clock);
        clockIcon = (ImageView)view.findViewById(R.id.iv_clock);
        clockText = (NTTextView)view.findViewById(R.id.tv_clock);
        moreLayout = (LinearLayout)view.findViewById(R.id.ll_more);
        back15Button = (ImageView)view.findViewById(R.id.playing_back15);
        previousButton = (ImageView)view.findViewById(R.id.playing_pre);
        playButton = (ImageView)view.findViewById(R.id.iv_play);
        pauseButton = (ImageView)view.findViewById(R.id.iv_playing);
        nextButton = (ImageView)view.findViewById(R.id.playing_next);
        forward15Button = (ImageView)view.findViewById(R.id.playing_forward15);
        playedTimeText = (TextView)view.findViewById(R.id.music_duration_played);
        durationText = (TextView)view.findViewById(R.id.music_duration);
        audioLayout = (LinearLayout)view.findViewById(R.id.ll_audio);
        manuscriptText = (NTTextView)view.findViewById(R.id.tv_manuscript);
        speedLayout = (LinearLayout)view.findViewById(R.id.ll_multiple);
        speedText = (NTTextView)view.findViewById(R.id.tv_multiple);
        avatarImage = (NtBorderImageView)view.findViewById(R.id.iv_avatar);
        titleText = (NTTextView)view.findViewById(R.id.tv_title);
        nameText = (NTTextView)view.findViewById(R.id.tv_name);
        progressSeekBar = (PlayerSeekBar)view.findViewById(R.id.play_seek);
        
        progressSeekBar.setIndeterminate(false);
        // With a maximum of 100 the bar holds a percentage. The timer and the service connection
        // convert milliseconds to it, and onStopTrackingTouch converts back.
        progressSeekBar.setMax(100);
        
        bindClickListeners();
        
        // 初始化期刊信息，直接赋值
        refreshTermView();
        
        // 初始化播放服务
        startPlayService();
        // 开始播放进度计时
        startProgressTimer();
        
        // Report term reading finished
        reportTermRead();
    }

    /**
     * Sends ERPT_Term_Read_Finish with one pair keyed "KTerm.termId". It runs only from bindViews,
     * so only the term the page opened with is reported, not later terms reached by skipping.
     */
    private void reportTermRead()
    {
        KPair termIdPair = KPair.newBuilder().setKey("KTerm.termId").setValue(currentTerm.getTermId()).build();
        List<KPair> param = new ArrayList<>();
        param.add(termIdPair);
        CommonEngine.reportEventWithParams(EReport.ERPT_Term_Read_Finish, param);
    }
    
    /**
     * Shows exactly one of the two buttons: paused shows the play button, and playing shows the
     * pause button.
     */
    private void setPlayState(int state)
    {
        switch (state) {
            case STATE_PAUSED:
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                break;
            case STATE_PLAYING:
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                break;
        }
    }
    
    /**
     * Redraws everything tied to currentTerm and resets every click listener it owns, so it can
     * run again on each term change. Listeners for disabled actions are replaced with empty ones
     * so a handler from the previous term cannot fire.
     */
    private void refreshTermView()
    {
        // Position is indexOf plus one over the helper list size. For example, index 2 in a
        // five-item list shows (3/5), and a term not found gives index -1 and shows 0.
        titleBar.setTitleText("正在播放("+ (playlistHelper.indexOf(currentTerm)+1) +"/"+ playlistHelper.getList25().size() +")");
        
        loadCover(currentTerm.getSubscribeCoverMin().getRelativeUrl(), 4, avatarImage);
        titleText.setText(currentTerm.getTitle());
        nameText.setText(currentTerm.getSubscribeAuthor());
        // Played time restarts at 00:00 for the new term; the timer or the service connection
        // overwrites it once the service reports a position.
        playedTimeText.setText("00:00");
        durationText.setText(PriceFormatter.formatDuration(currentTerm.getDuration()));
        
        // 刷新下载状态
        refreshDownloadState();
        FollowEngine.bindTerm(currentTerm, likeButton, likeText, likeLayout);
        
        // Alpha is reset to 1 here because an earlier term may have dimmed the button. A term
        // without audio is disabled again further down, even when downloads are allowed.
        if (currentTerm.getAllowDown()) {
            downloadLayout.setAlpha(1.0f);
            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // The storage permission is requested on every tap; the network check,
                    // debounce and download run only once it is granted.
                    PermissionHelper.requestPermission(getBaseActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionGrantListener() {
                        @Override
                        public void onGetPermisson() {
                            if (!NetworkEngine.getInstance().isNetworkAvailable()) {
                                ToastUtil.show(context, R.string.network_unavailable);
                                return;
                            }
                            // Taps less than a second apart are dropped. With lastClickTime at
                            // 5000 ms, a tap at 5600 is ignored, while one at 6200 passes and
                            // becomes the new reference.
                            long now = Calendar.getInstance().getTimeInMillis();
                            if(now - lastClickTime > 1000){
                                lastClickTime = now;
                                
                                // On Wi-Fi the download starts at once; otherwise a confirmation
                                // dialog asks first, and cancelling does nothing.
                                if (NetworkUtil.isWifiConnected(context)) {
                                    startDownload();
                                }
                                else {
                                    AlertDialogs.showGravityAlert(context, 0, "流量提醒", "当前非WI-FI环境，是否继续下载？",
                                            Gravity.CENTER, "取消", new String[]{"继续下载"},
                                            new AlertDialogs.ConfirmListener() {
                                                @Override
                                                public void confirm(String title)
                                                {
                                                    startDownload();
                                                }

                                                @Override
                                                public void cancel()
                                                {
                                                }
                                            }, true, 0);
                                }
                            }
                        }
                    });
                }
            });
        }
        else {
            disableDownloadButton();
        }
        
        // An empty audio path marks a text-only term. The audio controls and speed label are
        // hidden, the manuscript text opens the draft in a web view, and download is disabled.
        if (StringUtils.isEmpty(currentTerm.getAudioPath())) {
            audioLayout.setVisibility(View.GONE);
            speedText.setVisibility(View.GONE);
            manuscriptText.setVisibility(View.VISIBLE);
            manuscriptText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    ActivityUtil2.openWebView(context, true, "文稿", currentTerm.getDraftPath(), 218);
                }
            });
            disableDownloadButton();
        }
        else {
            audioLayout.setVisibility(View.VISIBLE);
            // The speed control is shown only on API 23 and 24, though its listener is installed
            // either way.
            if(Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 24){
                speedLayout.setVisibility(View.VISIBLE);
            }else{
                speedLayout.setVisibility(View.GONE);
            }
            speedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[]{"0.7倍速", "正常倍速", "1.25倍速", "1.5倍速", "2倍速"},
                            new AlertDialogs.SelectionListener() {
                                @Override
                                public void confirm(String title)
                                {
                                    // Each menu label sets a short label and a speed. The 2x
                                    // choice sends 1.95f, and onServiceConnected maps 1.95f back
                                    // to "2x", so the two lists must change together.
                                    switch (title) {
                                        case "0.7倍速":
                                            speedText.setText("0.7x");
                                            setSpeed(0.7f);
                                            break;
                                            case "正常倍速":
                                            speedText.setText("倍速");
                                            setSpeed(1f);
                                            break;
                                        case "1.25倍速":
                                            speedText.setText("1.25x");
                                            setSpeed(1.25f);
                                            break;
                                        case "1.5倍速":
                                            speedText.setText("1.5x");
                                            setSpeed(1.5f);
                                            break;
                                        case "2倍速":
                                            speedText.setText("2x");
                                            setSpeed(1.95f);//等效2倍速
                                            break;
                                    }
                                }
                            }, null);
                }
            });
            manuscriptText.setVisibility(View.GONE);
        }
        
        // 文稿
        if (currentTerm.getWithDraft()) {
            manuscriptLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    ActivityUtil2.openWebView(context, true, "文稿", currentTerm.getDraftPath(), 218);
                }
            });
        }
        else {
            // Without a draft the manuscript entry is dimmed and made inert, and the manuscript
            // text is hidden even if the empty-audio branch above showed it.
            manuscriptText.setVisibility(View.GONE);
            manuscriptLayout.setAlpha(0.5f);
            manuscriptLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                }
            });
        }
        
        // A subject id of "0" is treated as having no subject, so the clock entry is greyed and
        // inert. Any other id opens SubjectActivity with the subject id, the term id and a loading
        // flag.
        if (!currentTerm.getSubjectId().equals("0")) {
            clockIcon.setBackgroundResource(R.drawable.icon_kt_dk);
            clockText.setTextColor(SkinManager.getInstance().getColor(R.color.red_low_value));
            clockLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SubjectActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    intent.putExtra("KSubject_Id", currentTerm.getSubjectId());
                    intent.putExtra("KTerm_Id", currentTerm.getTermId());
                    ActivityUtil.startActivity(context, intent);
                }
            });
        }
        else {
            clockIcon.setBackgroundResource(R.drawable.icon_kt_dk_unable);
            clockText.setTextColor(SkinManager.getInstance().getColor(R.color.gray_77));
            clockLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                }
            });
        }
    }
    
    /**
     * Dims the download entry and swaps in a no-op listener, so a listener set for an earlier term
     * cannot start a download.
     */
    private void disableDownloadButton() {
        downloadLayout.setAlpha(0.5f);
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
            }
        });
    }
    
    /**
     * Looks up the download record on a pool thread and applies the label on the UI thread. No
     * record, or an unfinished one, shows the download label; a finished one shows the downloaded
     * label if its file still exists in the user's audio directory.
     */
    private void refreshDownloadState()
    {
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run()
            {
                final DownloadedAudioItem item = downloadDao.getItemByUrl(IpPlot.getImgBaseUrl() + currentTerm.getAudioPath(), userIdToken);
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run()
                    {
                        if(item == null){
                            downloadText.setText("下载");
                        }else {
                            if (item.finished) {
                                if (FileUtils.fileExists(AppConfig.getSubscribAudioDir(NetworkEngine.getInstance().getUserId2().getUserName()) + item.fileName)) {
                                    downloadText.setText("已下载");
                                } else {
                                    // A record marked finished whose file is gone is deleted, so
                                    // the next tap creates a fresh record instead of reporting the
                                    // file as already downloaded.
                                    downloadDao.deleteItemByUrl(IpPlot.getImgBaseUrl() + currentTerm.getAudioPath(), currentTerm.getSubscribeId(), userIdToken);
                                    downloadText.setText("下载");
                                }
                            } else {
                                downloadText.setText("下载");
                            }
                        }
                    }
                }));
            }
        }));
    }

    /**
     * Loads the cover through Glide. On success it shows the cover in imageView and uses a blurred
     * copy as the page background; a null bitmap leaves both unchanged.
     */
    private void loadCover(final String url, final int size, final NtBorderImageView imageView)
    {
        GlideImageLoader.getInstance().loadRelativeBitmap(context, url, size, new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, GlideAnimation transition) {
                Bitmap bitmap = (Bitmap) resource;
                applyBitmap(bitmap, transition);
            }
            
            public void applyBitmap(final Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                if (bitmap == null) {
                    return;
                }

                // The view updates are posted to the UI thread because they touch views.
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run()
                    {
                        imageView.setImageBitmap(bitmap);
                        // 模糊背景
                        applyBackground(bitmap);
                    }
                }));
            }
        });
    }

    /**
     * Blurs the cover and sets it as the background of the activity's whole page view, so each
     * term change also changes the backdrop.
     */
    private void applyBackground(final Bitmap bitmap) {
        Drawable drawable = BitmapBlur.createBlurredDrawable(context,bitmap);
        getBaseActivity().getPageView().setBackground(drawable);
    }
    
    /**
     * Shows the percentage, e.g. 37 shows "37%". A 0 update is skipped so the label keeps its
     * current text until real progress arrives.
     */
    private void updateDownloadProgress(int progress)
    {
        if (progress != 0) {
            downloadText.setText(progress + "%");
        }
    }
    
    /**
     * Time in ms of the last accepted download tap. It starts at 0, so the first tap passes the
     * one-second check.
     */
    private long lastClickTime;

    /**
     * Creates or reuses the download record for the current term's full audio URL and hands it to
     * DownloadService. It builds its own DAO rather than using downloadDao.
     */
    private void startDownload()
    {
        final DownloadedAudioDao dao = new DownloadedAudioDao(context);
        // Get current downloaded file info from database
        DownloadedAudioItem item = dao.getItemByUrl(IpPlot.getImgBaseUrl() + currentTerm.getAudioPath(), userIdToken);
        // A new record starts unfinished, with progress, status and length at 0, and is tagged
        // with userIdToken so lookups stay per user. The author field gets the term date appended
        // as MM-dd.
        if (item == null) {
            // Store new download info into database
            DownloadedAudioItem downloadItem = new DownloadedAudioItem();
            downloadItem.subscribeId = currentTerm.getSubscribeId();
            downloadItem.url = IpPlot.getImgBaseUrl() + currentTerm.getAudioPath();
            downloadItem.fileName = PriceFormatter.getFileName(currentTerm.getAudioPath());
            downloadItem.length = 0;
            downloadItem.title = currentTerm.getTitle();
            downloadItem.subscribeAuthor = currentTerm.getSubscribeAuthor() + " " + DateUtil.formatTime(currentTerm.getTimeStamp(), "MM-dd");
            downloadItem.itemData = currentTerm.toByteArray();
            downloadItem.finished = false;
            downloadItem.progress = 0;
            downloadItem.status = 0;
            downloadItem.termId = currentTerm.getTermId();
            downloadItem.timeStamp = currentTerm.getTimeStamp();
            downloadItem.size = currentTerm.getSize();
            downloadItem.allowDown = true;
            downloadItem.userIdBase64 = userIdToken;
            dao.addItemIfAbsent(downloadItem);
            ToastUtil.show(context, "开始下载...");
            // The record is read back from the database after insertion and that copy is sent, so
            // the service gets what was stored, including when addItemIfAbsent found an existing
            // row.
            startDownloadService(dao.getItemByUrl(downloadItem.url, userIdToken));
        }
        else {
            // A finished record only shows a toast. An unfinished one restarts the service with
            // the stored record, and the current label decides whether the toast says starting or
            // already downloading.
            if (item.finished) {
                ToastUtil.show(context, "文件已经下载");
            }
            else {
                if(downloadText.getText().equals("下载")){
                    ToastUtil.show(context, "开始下载...");
                } else{
                    ToastUtil.show(context, "正在下载...");
                }
                startDownloadService(item);
            }
        }
    }

    /**
     * Sends ACTION_START with the record as the "fileInfo" extra.
     */
    private void startDownloadService(DownloadedAudioItem item)
    {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("ACTION_START");
        intent.putExtra("fileInfo", item);
        context.startService(intent);
    }

    /**
     * Schedules a task every 1000 ms, starting at once, on the Timer's own thread. It reads
     * duration and position from the service there, then posts the bar and time update to the UI
     * thread; before binding the task does nothing.
     */
    private void startProgressTimer() {
        progressTimer = new Timer();
        progressTimerTask = new TimerTask() {
            @Override
            public void run()
            {
                if (playService != null) {
                    final int duration = playService.getDuration();
                    final int position = playService.getCurrentPosition();
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run()
                        {
                            // A zero duration resets the bar and leaves the played-time text
                            // alone, which also avoids dividing by zero.
                            if (duration == 0) {
                                progressSeekBar.setProgress(0);
                            }
                            else {
                                // For example, position 45000 ms of 180000 ms gives
                                // 45000*100/180000 = 25 percent, and the played time shows 45
                                // seconds.
                                progressSeekBar.setProgress(position*100/duration);
                                playedTimeText.setText(PriceFormatter.formatDuration(position));
                            }
                        }
                    }));
                }
            }
        };
        progressTimer.schedule(progressTimerTask, 0, 1000);
    }

    /**
     * Wires every playback control to the helper methods below. They all act on the service, and
     * previous/next also change currentTerm and redraw.
     */
    private void bindClickListeners()
    {
        previousButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                playPrevious();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no service bound, the play button starts the service with the current term
                // instead of resuming, and leaves the buttons for a play event to switch.
                if (playService == null)
                {
                    startPlayService();
                }
                else
                {
                    setPlayState(STATE_PLAYING);
                    resumePlayback();
                }
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setPlayState(STATE_PAUSED);
                pausePlayback();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                playNext(true);
            }
        });

        back15Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Seeks relative to the current position, 15000 ms back, and the next button
                // forward.
                seekBy(-15*1000);
            }
        });

        forward15Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                seekBy(15 * 1000);
            }
        });
        
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                if (playService != null) {
                    // Converts the percentage back to ms, e.g. 25 percent of 180000 ms gives
                    // 45000. false is passed with this absolute position, unlike the signed
                    // offsets passed with true by the 15-second buttons.
                    int msec = progressSeekBar.getProgress() * playService.getDuration() / 100;
                    playService.seekBy(false, msec);
                    playedTimeText.setText(PriceFormatter.formatDuration(msec));
                }
            }
        });
        
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                openFullScreen();
            }
        });
    }

    /**
     * Starting the service with the term, list and user token is how a new term is selected.
     * playPrevious, playNext, the play list result and the unbound play button all go through it.
     */
    public void startPlayService()
    {
        Intent intent = new Intent(context, AudioPlayService.class);
        intent.putExtra("KTerm", currentTerm);
        intent.putExtra("KTermList", termList);
        intent.putExtra("v1", userIdToken);

        context.startService(intent);
    }
    
    public void setSpeed(float value)
    {
        if (playService != null) {
            playService.setPlaybackSpeed2(value);
        }
    }

    public void pausePlayback()
    {
        if (playService != null) {
            playService.pause2();
        }
    }

    public void resumePlayback()
    {
        if (playService != null) {
            playService.play();
        }
    }

    /**
     * Moves one step back in the helper list, e.g. from index 3 to index 2, then redraws and
     * restarts the service. At index 0, or when the term is not in the list, only a toast is
     * shown.
     */
    public void playPrevious()
    {
        int index = playlistHelper.indexOf(currentTerm);
        if (index == -1 || index <= 0) {
            ToastUtil.show(context, "已到第一条");
        }
        else {
            currentTerm = playlistHelper.getList25().get(index - 1);
            refreshTermView();
            startPlayService();
        }
    }

    public void playNext(boolean showToast)
    {
        int index = playlistHelper.indexOf(currentTerm);
        // Stops at the last index of termList: in a five-item list, index 4 stops and index 1
        // moves to 2. showToast only controls whether the end message appears.
        if (index == -1 || index >= (termList.size() - 1)) {
            if (showToast) {
                ToastUtil.show(context, "已到最后一条");
            }
        }
        else {
            currentTerm = playlistHelper.getList25().get(index+1);
            refreshTermView();
            startPlayService();
        }
    }
    
    /**
     * Passes true with a signed offset in ms, and does nothing before binding.
     */
    private void seekBy(int msec)
    {
        if (playService != null) {
            playService.seekBy(true, msec);
        }
    }
    
    /**
     * Opens the full-screen view for the current term under request code 108; its result is
     * handled as a share request by shareTerm.
     */
    private void openFullScreen() {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("fs.vt", 1);
        intent.putExtra("KTerm", currentTerm);
        intent.putExtra("KTermList", termList);
        intent.putExtra("is_subscription_more", true);
        intent.putExtra("fs.v5", 107);
        ActivityUtil.startActivityResult(getBaseActivity(), intent, 108);
    }

    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The binder is cast to AudioPlayService.LocalBinder, which works only when the
            // service runs in this process, and it hands back the service object directly.
            AudioPlayService.LocalBinder binder = (AudioPlayService.LocalBinder) service;
            playService = binder.getService();

            // Brings the screen up to date with a service that may already be playing. The pause
            // button is shown only if the service is playing, and position, duration, bar and
            // speed label are copied from it.
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    // 更新播放状态
                    if(playService.isPlaying())
                        setPlayState(STATE_PLAYING);
                    int position = playService.getCurrentPosition();
                    int duration = playService.getDuration();
                    playedTimeText.setText(PriceFormatter.formatDuration(position));
                    durationText.setText(PriceFormatter.formatDuration(duration));
                    // Guards against zero or negative durations before the percentage division.
                    if(duration <=0)
                        progressSeekBar.setProgress(0);
                    else
                        progressSeekBar.setProgress(position * 100 / duration);
                    
                    //设置speed
                    float speed = playService.getPlaybackSpeed();
                    // Only the five values the speed menu sends are recognised; any other value
                    // leaves the label as it is.
                    if (speed == 0.7f) {
                        speedText.setText("0.7x");
                    }
                    else if (speed == 1f) {
                        speedText.setText("倍速");
                    }
                    else if (speed == 1.25f) {
                        speedText.setText("1.25x");
                    }
                    else if (speed == 1.5f) {
                        speedText.setText("1.5x");
                    }
                    else if (speed == 1.95f) {
                        speedText.setText("2x");
                    }
                }
            }));
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Clearing the reference makes the null-checked commands and the timer skip the
            // service until it is bound again.
            playService = null;
        }
    };

    /**
     * Receives the EventCenter events registered in onCreate. Every case except 10066 posts its
     * work to the UI thread, and 10072 and 10075 read the current term straight from playService.
     */
    private Observer playerObserver = new Observer()
    {
        @Override
        public void onNotify(Object sender, int id, Object... args)
        {
            switch (id)
            {
                // Passes the new term to playlistHelper.replace, takes the helper's list as
                // termList and rebinds the like controls, all on the caller's thread.
                case 10066:
                    currentTerm = ((KTerm)args[0]);
                    playlistHelper.replace(currentTerm);
                    termList = playlistHelper.getList25();
                    FollowEngine.bindTerm(currentTerm, likeButton, likeText, likeLayout);
                    break;

                // Takes the service's current term, shows the paused state and redraws the whole
                // term view.
                case 10072:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            currentTerm = playService.getCurrentTerm();
                            setPlayState(STATE_PAUSED);
                            refreshTermView();
                        }
                    }));
                    break;

                case 10073:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            setPlayState(STATE_PLAYING);
                        }
                    }));
                    break;

                // Adopts the service's term only when it is non-null, then shows the playing state
                // without redrawing the term view.
                case 10075:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            KTerm term = playService.getCurrentTerm();
                            if(term!=null)
                                currentTerm = playService.getCurrentTerm();
                            setPlayState(STATE_PLAYING);
                        }
                    }));
                    break;

                case 10074:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            setPlayState(STATE_PAUSED);
                        }
                    }));
                    break;
            }
        }
    };

    /**
     * Stops polling before removing the listener and the receiver, then releases the service
     * binding; the service itself is not stopped here.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // 停止Timer
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        // 删除播放监听器
        EventCenter.getInstance().remove(playerObserver);
        
        // Each call must match exactly one registration or bind from onCreate. A second
        // unregister or unbind throws IllegalArgumentException.
        context.unregisterReceiver(actionReceiver);
        context.unbindService(serviceConnection);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode && data!=null) {
            switch (requestCode) {
                // A term picked in the play list restarts the service with it and redraws the
                // view. Code 108 comes from the full-screen view and leads to sharing.
                case 134:
                    currentTerm = (KTerm) data.getExtras().get("KTerm");
                    startPlayService();
                    refreshTermView();
                    break;
                case 108:
                    shareTerm(data);
                    break;
            }
        }
    }

    private void shareTerm(Intent data)
    {
        // The share type comes from "fs.v3", with 15 as the default, and the term comes from the
        // returned "KTerm" extra.
        final int shareType = data.getExtras().getInt("fs.v3", 15);
        final KTerm term = (KTerm) data.getExtras().get("KTerm");
        ToastUtil.showLong(context, "正在准备分享...");
        
        final String coverUrl = term.getSubscribeCoverMin().getRelativeUrl();
        // Without a cover URL, the app icon is shared as the image and no URL is passed; otherwise
        // the cover is loaded first.
        if(StringUtils.isEmpty(coverUrl)){
            Bitmap cover = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
            openEditTopic(shareType, term, cover, null);
        }else{
            GlideImageLoader.getInstance().loadRelativeBitmap(context, coverUrl, 4, new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, GlideAnimation transition) {
                    Bitmap cover = (Bitmap) resource;
                    applyBitmap(cover, transition);
                }
    
                public void applyBitmap(Bitmap cover, GlideAnimation<? super Bitmap> transition) {
                    openEditTopic(shareType, term, cover, coverUrl);
                }
    
                // A failed load falls back to the app icon and a null URL, so sharing goes ahead
                // either way.
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    Bitmap cover = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
                    openEditTopic(shareType, term, cover, null);
                }
            });
        }
    }

    /**
     * Hands the term details and image to ShareUtil. Its callback opens EditTopicActivity with the
     * chosen channel and share text built for that channel.
     */
    private void openEditTopic(int shareType, final KTerm term, Bitmap bitmap, String url)
    {
        ShareUtil.shareSubscribeRecommend(shareType, term.getSubscribeAuthor(), term.getSubscribeType(), 
                term.getTitle(), term.getTermId(), bitmap, url, new ShareUtil.ShareCallback() {
                    @Override
                    public void onCallback(String channel)
                    {
                        Intent intent = new Intent(context, EditTopicActivity.class);
                        intent.putExtra("v2", "编辑帖子");
                        intent.putExtra("v3", channel);
                        intent.putExtra("v6", ShareTextBuilder.buildTermShare(term, channel));
                        ActivityUtil.startActivity(context, intent);
                    }
                });
    }

    /**
     * Handles the actions registered in onCreate. A receiver registered this way runs on the main
     * thread, so it updates views directly.
     */
    class PlayerActionReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            switch (intent.getAction())
            {
                case "ACTION_UPDATE":
                    // "finished" arrives as a long and is narrowed to int as the percentage.
                    final int finished = (int) intent.getLongExtra("finished", 0);
                    intent.getIntExtra("id", 0);
                    // Progress is applied only when the record's termId matches the term on
                    // screen, so a download of another term leaves the label alone.
                    DownloadedAudioItem downloadItem = (DownloadedAudioItem) intent.getSerializableExtra("fileInfo");
                    // 只能在下载的term在界面上才能更新进度
                    if (currentTerm.getTermId().equals(downloadItem.termId)){
                        updateDownloadProgress(finished);
                    }
                    break;
                // Any download lifecycle change reloads the record and sets the label from it.
                case "ACTION_FINISHED":
                case "ACTION_START":
                case "ACTION_STOP":
                case "ACTION_CLEAR":
                    refreshDownloadState();
                    break;
                case "action.play":
                    setPlayState(STATE_PLAYING);
                    break;
                case "action.pause":
                    setPlayState(STATE_PAUSED);
                    break;
                // Steps the displayed term forward only when a next one exists, then shows the
                // paused state and redraws. It does not call startPlayService, so the page just
                // mirrors the change.
                case "action.next":
                    int indexn = playlistHelper.indexOf(currentTerm);
                    if(indexn!=-1 && indexn < termList.size()-1)
                        currentTerm = playlistHelper.getList25().get(indexn+1);
                    setPlayState(STATE_PAUSED);
                    refreshTermView();
                    break;
                // Works like the next case one step back; at index 0 it stays on the first term.
                case "action.previous":
                    int index = playlistHelper.indexOf(currentTerm);
                    if(index!=-1 && index > 0)
                    currentTerm = playlistHelper.getList25().get(index-1);
                    setPlayState(STATE_PAUSED);
                    refreshTermView();
                    break;
                case "action.stop":
                    setPlayState(STATE_PAUSED);
                    break;
            }
        }
    }
}
