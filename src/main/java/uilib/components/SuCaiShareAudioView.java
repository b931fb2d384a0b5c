/*
 * Shows one audio resource with a caption, using either a block player or a bar player.
 * setResource stores the resource as this view's tag and passes on its URL, duration, display text
 * and caption. isRead true selects the block player and false selects the bar player. The audio
 * file is fetched through FileCacheManager, and a path from the returned cache entry or from the
 * callback goes to whichever player useBar selects. currentRelUrl makes a view that has been
 * rebound to another URL ignore a callback for the old one.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.core.KCore;
import cyviro.model.KModelCell;

import unnamed.FileCacheManager;
import unnamed.IpPlot;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class SuCaiShareAudioView extends LinearLayout {
    private static final String TAG = "SuCaiShareAudioView";
    private FrameLayout audioFrame;
    private FrameLayout audioFrameBlock;
    private SoundPlayBlockView playView;
    private SoundPlayBarView barView;
    private NTTextView audioText;

    /**
     * Set on each bind and read again inside the download callback, so a file delivered by
     * callback goes to the player that is current at that moment.
     */
    private boolean useBar = false;

    /** Relative URL of the audio most recently set; a callback for any other URL is ignored. */
    private String currentRelUrl;

    public SuCaiShareAudioView(Context context) {
        super(context);
        initView(context);
    }

    public SuCaiShareAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * A null resource leaves the view as it was.
     */
    public void setResource(KModelCell.KResource sucai, boolean isRead) {
        if (sucai == null) {
            return;
        }

        // 笔记数据对象，给点击使用
        this.setTag(sucai);

        setAudio(sucai.getFileUrl(),
                 sucai.getDuration(),
                 sucai.getFileShow(),
                 sucai.getText(),
                 isRead);
    }

    private void setAudio(KCore.KFileUrl audioUrl, int duration, String fileShow,
                          String text, boolean isRead) {
        // 音频
        audioFrame.setVisibility(View.VISIBLE);

        setAudioByRes2(isRead, audioUrl, fileShow, duration, text);
    }

    private void setAudioByRes2(boolean imageMode, KCore.KFileUrl audioUrl,
                                String fileshow, int mDuration, String text) {
        // Only one of the two players is visible at a time.
        useBar = !imageMode;
        if (useBar) {
            audioFrameBlock.setVisibility(View.GONE);
            barView.setVisibility(View.VISIBLE);
        }
        else {
            audioFrameBlock.setVisibility(View.VISIBLE);
            barView.setVisibility(View.GONE);
        }

        // 阶段1：下载音频文件
        final String relUrlAmr = audioUrl.getRelativeUrl();
        // Recorded before the request so the callback can compare its URL against the latest bind.
        currentRelUrl = relUrlAmr;
        Logger.warn(TAG, "setAudioByRes()", "relUrl", relUrlAmr);
        if (!StringUtils.isEmpty(relUrlAmr)) {
            // When the returned entry has a path it is used at once below; the listener handles a
            // file delivered by callback. No request is made when the relative URL is empty.
            FileCacheManager.CacheEntry entry2Amr = FileCacheManager.getInstance().getFile2(IpPlot.getImgBaseUrl(), relUrlAmr,
                    new FileCacheManager.GotFileListener() {
                        @Override
                        public void onGotFile(int requestId, String baseUrl, String relativeUrl,
                                              FileCacheManager.CacheEntry cache2File) {
                            // A null entry is logged and skipped, leaving the player without a
                            // file.
                            if (cache2File == null) {
                                Logger.debug(TAG, "setAudioByRes() fileBytes null");
                                return;
                            }

                            // Drops the result when the view has since been bound to a different
                            // URL.
                            if (!relUrlAmr.equals(currentRelUrl)) {
                                return;
                            }

                            Logger.info(TAG, "setAudioByRes() got urlAmr", cache2File.path);
                            // amr文件读取成功
                            if (useBar) {
                                barView.setAmrFilePath(cache2File.path);
                            }
                            else {
                                playView.setAmrFilePath(cache2File.path);
                            }
                        }
                    });

            // An entry without a path is treated as not cached.
            if (entry2Amr != null && entry2Amr.path != null) {
                // 用缓存中的
                Logger.info(TAG, "setAudioByRes() got cache", entry2Amr.path);
                if (useBar) {
                    barView.setAmrFilePath(entry2Amr.path);
                }
                else {
                    playView.setAmrFilePath(entry2Amr.path);
                }
            }
        }

        // 阶段2：开始初始化播放显示逻辑
        // 1.总时间
        if (useBar) {
            // The bar gets both mDuration, through setDurationToWidth, and fileshow; the block
            // player gets only fileshow.
            barView.setDurationToWidth(mDuration);
            barView.setDuration(fileshow);
        }
        else {
            playView.setDuration(fileshow);
        }

        // 2.加载文字或名称
        Logger.debug(TAG, "setAudioByRes() audioText", text);
        // An empty caption hides the text view. The text is still set, so stale text from an
        // earlier bind is replaced.
        if (!StringUtils.isEmpty(text)) {
            audioText.setVisibility(View.VISIBLE);
            audioText.setText(text);
        }
        else {
            audioText.setVisibility(View.GONE);
            audioText.setText(text);
        }
    }

    /**
     * Inflates the layout without a parent and adds it at match-parent width; audioFrame is made
     * visible on each bind.
     */
    private void initView(Context context) {
        LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER;
        this.setLayoutParams(llp);
        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout root = (LinearLayout) ViewInflater.inflate(R.layout.layout_sucai_share_audio, null);

        audioText = (NTTextView) root.findViewById(R.id.sucai_audio_text);
        audioText.dimBackground();

        audioFrame = (FrameLayout) root.findViewById(R.id.sucai_audio_frame);

        audioFrameBlock = (FrameLayout) root.findViewById(R.id.sucai_audio_frame_block);
        playView = (SoundPlayBlockView) root.findViewById(R.id.sucai_audio_play_view);

        barView = (SoundPlayBarView) root.findViewById(R.id.sucai_audio_frame_bar);

        addView(root, llp);
    }

}
