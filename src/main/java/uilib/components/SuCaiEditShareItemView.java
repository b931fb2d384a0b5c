/*
 * Renders one entry of a share editor that mixes text, images, audio and several card kinds. A
 * single inflated layout holds one section per resource kind. setData2 tags the view with a
 * resource and dispatches on its type: at most one section becomes visible, and a private fill
 * method populates it. Images load asynchronously through GlideImageLoader and are sized by
 * applyImage, then shown on the UI thread by showImage. Audio paths come from FileCacheManager,
 * either at once from the cache or later through its callback. The set...Listener methods attach
 * callbacks and optional tag data to child views, which initViews has already looked up during
 * construction.
 */
package uilib.components;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.knifeText.KnifeText;

import cyviro.core.KCore;
import cyviro.model.KModelCell;

import unnamed.AppConfig;
import unnamed.BitmapCacheManager;
import unnamed.FileCacheManager;
import unnamed.GlideImageLoader;
import unnamed.ImageUtils2;
import unnamed.IpPlot;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ViewInflater;

/**
 * 分享页面 图文混排样式
 */
public class SuCaiEditShareItemView extends LinearLayout {


    private static final String TAG = "SuCaiEditShareItemView";

    /**
     * Image section: imageValue shows the bitmap, imageLoading spins while it loads, imageText
     * overlays the resource text at the bottom, and the two buttons carry the delete and apply
     * callbacks.
     */
    private FrameLayout imageFrame;
    private NtBorderImageView imageValue;
    private NTLoadingView imageLoading;
    private ImageView imageUploaded;
    private NTTextView imageText;
    private ImageView pictureDeleteButton;
    private ImageView applyImageButton;

    /**
     * Audio section: audioBlockFrame wraps the block player and audioBarView is the bar player;
     * setAudioData shows exactly one of the two according to audioBarMode.
     */
    private FrameLayout audioFrame;
    private FrameLayout audioBlockFrame;
    private SoundPlayBlockView audioBlockView;
    private ImageView recordDeleteButton;
    private SoundPlayBarView audioBarView;
    private NTTextView audioText;

    private RelativeLayout editTextLayout;
    private KnifeText knifeText;

    private FrameLayout consiliaFrame;
    private NTTextView consiliaTitle;
    private NTTextView consiliaChief;
    private ImageView consiliaDeleteButton;

    /**
     * Written by setAudioData before the cache lookup and read again inside the cache callback, so
     * a later bind with a different style changes which player a still-pending callback fills.
     */
    private boolean audioBarMode = false;

    private FrameLayout prescriptionFrame;
    private NTTextView prescriptionTitle;
    private NTTextView prescriptionSummary;
    private ImageView prescriptionDeleteButton;

    private FrameLayout videoLinkFrame;
    private NTTextView videoLinkTitle;
    private ImageView videoLinkDeleteButton;

    private FrameLayout audioLinkFrame;
    private NTTextView audioLinkTitle;
    private ImageView audioLinkDeleteButton;

    private FrameLayout consultationFrame;
    private NTTextView consultationName;
    private NTTextView consultationChief;
    private ImageView consultationDeleteButton;

    private long setTime;

    /**
     * Display modes read by applyImage to size the loaded bitmap: a fixed 180dp square, a fit to
     * the screen, or the screen width less 40dp with the height following the aspect ratio.
     */
    public static final int MODE_FIXED = 0;
    public static final int MODE_LANDSCAPE = 1;
    public static final int MODE_PORTRAIT = 2;

    /**
     * Size hints read by setImageData to pick the loader size type: fixed gives 3 and a 180dp view
     * before loading, portrait gives 1, and any other value gives 2. Their values equal the MODE_
     * constants, and bindResource compares its imageMode against these for audio.
     */
    public static final int IMAGE_SIZE_FIXED = 0;
    public static final int IMAGE_SIZE_LANDSCAPE = 1;
    public static final int IMAGE_SIZE_PORTRAIT = 2;

    /**
     * Both constructors run initViews, which looks up every child field, so the setters below can
     * be used right after construction.
     */
    public SuCaiEditShareItemView(Context context) {
        super(context);
        initViews(context);
    }

    public SuCaiEditShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    
    /**
     * Each set...Listener method stores data as the target view's tag only when it is non-null, so
     * passing null keeps an earlier tag, while the listener is always replaced. A plain
     * OnClickListener receives the clicked child, so the handler can read that tag back with
     * getTag.
     */
    public void setImageClickListener(OnClickListener listener, Object data) {
        if (null != data) {
            imageValue.setTag(data);
        }
        imageValue.setOnClickListener(listener);
    }

    public void setPictureDeleteListener(OnClickListener listener, Object data) {
        if (null != data) {
            pictureDeleteButton.setTag(data);
        }
        pictureDeleteButton.setOnClickListener(listener);
    }


    /**
     * Unlike the plain setters, the listener is wrapped so it receives this item view and the
     * button; the data still goes on applyImageButton's tag. The listener is only dereferenced on
     * click, so a null listener fails at click time, not here.
     */
    public void setApplyImageListener(final ApplyImageClickListener listener, Object data) {
        if (null != data) {
            applyImageButton.setTag(data);
        }
        applyImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(SuCaiEditShareItemView.this, applyImageButton);
            }
        });
    }

    /**
     * The delete setters from here down follow the same tag-then-listener pattern, each on the
     * delete button of its own section.
     */
    public void setRecordDeleteListener(OnClickListener listener, Object data) {
        if (null != data) {
            recordDeleteButton.setTag(data);
        }
        recordDeleteButton.setOnClickListener(listener);
    }

    public void setConsiliaDeleteListener(OnClickListener listener, Object data) {
        if (null != data) {
            consiliaDeleteButton.setTag(data);
        }
        consiliaDeleteButton.setOnClickListener(listener);
    }

    public void setPrescriptionDeleteListener(OnClickListener listener, Object data) {
        if (null != data) {
            prescriptionDeleteButton.setTag(data);
        }
        prescriptionDeleteButton.setOnClickListener(listener);
    }

    public void setVideoLinkDeleteListener(OnClickListener listener, Object data) {
        if (null != data) {
            videoLinkDeleteButton.setTag(data);
        }
        videoLinkDeleteButton.setOnClickListener(listener);
    }

    public void setAudioLinkDeleteListener(OnClickListener listener, Object data) {
        if (null != data) {
            audioLinkDeleteButton.setTag(data);
        }
        audioLinkDeleteButton.setOnClickListener(listener);
    }

    public void setConsultationDeleteListener(OnClickListener listener, Object data) {
        if (null != data) {
            consultationDeleteButton.setTag(data);
        }
        consultationDeleteButton.setOnClickListener(listener);
    }

    /**
     * Wrapped like setApplyImageListener, but tag and listener sit on consultationFrame itself, so
     * a click anywhere on the card reaches onFrameClick.
     */
    public void setConsultationClickListener(final ConsultationClickListener listener, Object data) {
        if (null != data) {
            consultationFrame.setTag(data);
        }
        consultationFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFrameClick(SuCaiEditShareItemView.this, consultationFrame);
            }
        });
    }

    /**
     * Focus and key listeners are replaced on each call, but the TextWatcher is added, so calling
     * this twice stacks two watchers and delivers every edit to the listeners twice.
     */
    public void setKnifeTextListeners(
            KnifeText.KeyListener keyListener,
            OnFocusChangeListener focusChangeListener,
            final KnifeTextChangeListener listener, Object data) {
        if (null != data) {
            knifeText.setTag(data);
        }
        knifeText.setOnFocusChangeListener(focusChangeListener);
        knifeText.setIOnKeyListener(keyListener);
        // Forwards each TextWatcher phase with knifeText first; arguments keep Android's order, so
        // for beforeTextChanged the fourth and fifth values are the count about to be replaced and
        // the count replacing it, despite the parameter names.
        knifeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged2(knifeText, s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                listener.onBeforeTextChanged(knifeText, s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onAfterTextChanged(knifeText, s);
            }
        });
    }

    /**
     * Replaces every filter already on knifeText with this single one.
     */
    public void setFilters(InputFilter filter) {
        knifeText.setFilters(new InputFilter[]{filter});
    }

    /**
     * A null resource is ignored, leaving the previous binding and tag in place. Otherwise the
     * resource becomes this view's tag before binding, so handlers can read it back with getTag.
     * imageMode drives applyImage and the audio style, imageSize drives the loader size, and
     * wantSmallAndWaterMark selects the plain or marked url.
     */
    public void setData2(KModelCell.KResource resource, int imageMode, int imageSize, boolean wantSmallAndWaterMark) {
        if (null == resource) {
            return;
        }
        setTag(resource);
        bindResource(resource, imageMode, imageSize, wantSmallAndWaterMark);

    }

    public KnifeText getKnifeText() {
        return knifeText;
    }

    private void bindResource(KModelCell.KResource resource, int imageMode, int imageSize, boolean wantSmallAndWaterMark) {
        // Each case sets all eight section frames explicitly, so a view rebound to another type
        // hides the previous section. Types that reach default leave visibility as it was.
        Logger.debug(TAG, "setData()", resource.getType());
        switch (resource.getType()){
            case EAT_Image:
                imageFrame.setVisibility(View.VISIBLE);
                editTextLayout.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.GONE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.GONE);
                consultationFrame.setVisibility(View.GONE);
                setImageData(resource.getFileUrl(), resource.getFileUrlMark(), resource.getText(), imageMode, imageSize, wantSmallAndWaterMark);
                break;
            case EAT_Text:
                imageFrame.setVisibility(View.GONE);
                editTextLayout.setVisibility(View.VISIBLE);
                audioFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.GONE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.GONE);
                consultationFrame.setVisibility(View.GONE);
                setKnifeTextByRes(resource.getText());
                break;
            case EAT_Audio:
                imageFrame.setVisibility(View.GONE);
                editTextLayout.setVisibility(View.GONE);
                audioFrame.setVisibility(View.VISIBLE);
                prescriptionFrame.setVisibility(View.GONE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.GONE);
                consultationFrame.setVisibility(View.GONE);
                // Chooses the bar player when imageMode is 0 or 2, and the block player for 1 or
                // any other value; for example imageMode 1 gives isBar false, so audioBlockFrame
                // is shown.
                setAudioData(imageMode == IMAGE_SIZE_PORTRAIT || imageMode == IMAGE_SIZE_FIXED,
                        resource.getFileUrl(), resource.getFileShow(),
                        resource.getDuration(), resource.getText());
                break;
            // Video resources hide every section, so the item shows nothing for them.
            case EAT_Vidio:
                imageFrame.setVisibility(View.GONE);
                editTextLayout.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.GONE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.GONE);
                consultationFrame.setVisibility(View.GONE);
                break;
            case EAT_Case:
                imageFrame.setVisibility(View.GONE);
                editTextLayout.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.GONE);
                consiliaFrame.setVisibility(View.VISIBLE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.GONE);
                consultationFrame.setVisibility(View.GONE);
                setConsiliaText(resource.getTitle(), resource.getSummary());
                break;
            // Three prescription kinds share the prescription frame and show title and summary the
            // same way.
            case EAT_Recipel:
                imageFrame.setVisibility(View.GONE);
                editTextLayout.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.VISIBLE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.GONE);
                consultationFrame.setVisibility(View.GONE);
                setPrescriptionText(resource.getTitle(), resource.getSummary());
                break;
            case EAT_RecipelBook:
                imageFrame.setVisibility(View.GONE);
                editTextLayout.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.VISIBLE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.GONE);
                consultationFrame.setVisibility(View.GONE);
                setPrescriptionText(resource.getTitle(), resource.getSummary());
                break;
            case EAT_RecipelRecord:
                imageFrame.setVisibility(View.GONE);
                editTextLayout.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.VISIBLE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.GONE);
                consultationFrame.setVisibility(View.GONE);
                setPrescriptionText(resource.getTitle(), resource.getSummary());
                break;
            case EAT_OuterVideo:
                imageFrame.setVisibility(View.GONE);
                editTextLayout.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.GONE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.VISIBLE);
                audioLinkFrame.setVisibility(View.GONE);
                consultationFrame.setVisibility(View.GONE);
                setVideoLink(resource.getTitle());
                break;
            case EAT_OuterAudio:
                imageFrame.setVisibility(View.GONE);
                editTextLayout.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.GONE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.VISIBLE);
                consultationFrame.setVisibility(View.GONE);
                setAudioLink(resource.getTitle());
                break;
            // Lesson resources reuse the audio-link frame and show their title there.
            case EAT_Lesson:
                imageFrame.setVisibility(View.GONE);
                editTextLayout.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.GONE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.VISIBLE);
                consultationFrame.setVisibility(View.GONE);
                setAudioLink(resource.getTitle());
                break;
            // Q&A inquiries fill the consultation card with title and summary.
            case EAT_QaInquiry:
                imageFrame.setVisibility(View.GONE);
                editTextLayout.setVisibility(View.GONE);
                audioFrame.setVisibility(View.GONE);
                prescriptionFrame.setVisibility(View.GONE);
                consiliaFrame.setVisibility(View.GONE);
                videoLinkFrame.setVisibility(View.GONE);
                audioLinkFrame.setVisibility(View.GONE);
                consultationFrame.setVisibility(View.VISIBLE);
                setConsultationText(resource.getTitle(), resource.getSummary());
                break;
            default:
                break;
        }
    }

    private void setConsultationText(String title, String chief) {
        consultationName.setText(title);
        consultationChief.setText(chief);
    }

    private void setAudioLink(String title) {
        Logger.debug(TAG, "setAudioLink()", title);
        audioLinkTitle.setText(title);
    }

    private void setVideoLink(String title) {
        Logger.debug(TAG, "setVideoLink()", title);
        videoLinkTitle.setText(title);
    }

    private void setConsiliaText(String title, String chief) {
        consiliaTitle.setText(title);
        consiliaChief.setText(chief);
    }

    private void setPrescriptionText(String title, String summary) {
        prescriptionTitle.setText(title);
        prescriptionSummary.setText(summary);
    }

    /**
     * Shows one player, then resolves the audio file through the cache. Both a returned entry and
     * a later callback hand cache.path to whichever player audioBarMode selects at that moment.
     * fileUrl must be non-null, since its relative url is read before any check. Both players get
     * the display text texDis, but only the bar also gets the numeric durationInt.
     */
    private void setAudioData(boolean isBar, KCore.KFileUrl fileUrl, String texDis, int durationInt, String status) {
        audioBarMode = isBar;
        Logger.debug(TAG,"setAudioByRes()", audioBarMode);
        if (audioBarMode) {
            audioBlockFrame.setVisibility(View.GONE);
            audioBarView.setVisibility(View.VISIBLE);
        } else {
            audioBlockFrame.setVisibility(View.VISIBLE);
            audioBarView.setVisibility(View.GONE);
        }
        Logger.info(TAG,"setAudioByRes()", "relUrl", fileUrl.getRelativeUrl());
        // Lookup key is the image base url plus the relative url; the listener covers a file that
        // becomes available after this call returns.
        FileCacheManager.CacheEntry cache = FileCacheManager.getInstance().getFile2(IpPlot.getImgBaseUrl(),
                fileUrl.getRelativeUrl(), new FileCacheManager.GotFileListener() {
            @Override
            public void onGotFile(int code, String msg, String url, FileCacheManager.CacheEntry cache) {
                // A null entry is logged and leaves the player untouched; a non-null entry's path
                // is passed on without a further check.
                if (null == cache) {
                    Logger.debug(TAG,"setAudioByRes() fileBytes null");
                    return;
                }
                // 完整的回调
                Logger.warn(TAG,"setAudioByRes() got urlAmr", cache.path);
                if (audioBarMode) {
                    audioBarView.setAmrFilePath(cache.path);
                } else {
                    audioBlockView.setAmrFilePath(cache.path);
                }
            }
        });

        // Applies an already cached file at once; if the callback also fires, it sets the same
        // kind of path again.
        if (null != cache && null != cache.path) {
            // 先使用已缓存的文件
            Logger.warn(TAG,"setAudioByRes() got cache", cache.path);
            if (audioBarMode) {
                audioBarView.setAmrFilePath(cache.path);
            } else {
                audioBlockView.setAmrFilePath(cache.path);
            }
        }

        if (audioBarMode) {
            Logger.debug(TAG,"setAudioByRes() mIsBar", durationInt, texDis);
            audioBarView.setDurationToWidth(durationInt);
            audioBarView.setDuration(texDis);
        } else {
            audioBlockView.setDuration(texDis);
        }
        Logger.debug(TAG,"setAudioByRes() audioText", status);
        // Empty or null status hides the label, but it is still assigned so a hidden label never
        // keeps text from an earlier bind.
        if (!StringUtils.isEmpty(status)) {
            audioText.setVisibility(View.VISIBLE);
            audioText.setText(status);
        } else {
            audioText.setVisibility(View.GONE);
            audioText.setText(status);
        }
    }

    /**
     * Appends textPart to whatever knifeText already holds rather than replacing it; for example
     * existing "ab" plus "cd" gives "abcd". By StringBuffer's rules a null textPart appends the
     * four characters "null".
     */
    public void setKnifeTextByRes(String textPart) {
        Logger.debug(TAG,"setKnifeTextByRes()", textPart);
        String oldKnifeText = knifeText.getContentText();
        Logger.debug(TAG,"setKnifeTextByRes()", oldKnifeText);
        StringBuffer allTexts;
        if (StringUtils.isEmpty(oldKnifeText)) {
            allTexts = new StringBuffer();
        } else {
            allTexts = new StringBuffer(oldKnifeText);
        }
        allTexts.append(textPart);
        Logger.debug(TAG,"setKnifeTextByRes()", allTexts.toString());
        knifeText.setContentText(allTexts.toString());
    }

    /**
     * Inserts at the selection start; a start of -1 (no selection) skips the insert. Calling
     * setSelection with one index then collapses any range selection to a cursor at the start read
     * after the insert.
     */
    public void insertQuoteText2(String textPart) {
        Logger.debug(TAG,"insertQuoteText()", textPart);
        int start = knifeText.getSelectionStart();
        Editable editable = knifeText.getText();
        if (start >= 0) {
            editable.insert(start, textPart);
            knifeText.setSelection(knifeText.getSelectionStart());
        }
    }

    public void setKnifeTextHint(String hint) {
        knifeText.setHint(hint);
    }

    public void setKnifeTypeface(Typeface typeface) {
        knifeText.setTypeFace(typeface);
    }

    public boolean isKnifeTextFocused() {
        return knifeText.isFocused();
    }

    /**
     * Chooses the marked url only when needMark is true and it has a non-empty relative url;
     * otherwise fileUrlFirst is used, which must then be non-null. status becomes the caption over
     * the image.
     */
    private void setImageData(KCore.KFileUrl fileUrlFirst, KCore.KFileUrl fileUrlSecond,
                              String status, int imageTypeInt, int imageTypeSize, boolean needMark) {
        KCore.KFileUrl fileUrlChoosen;
        fileUrlChoosen = fileUrlFirst;
        // Without a mark, the second url is overwritten by the first, so the check below keeps the
        // plain url.
        if (!needMark) {
            fileUrlSecond = fileUrlFirst;
        }
        if (null != fileUrlSecond && !StringUtils.isEmpty(fileUrlSecond.getRelativeUrl())) {
            fileUrlChoosen = fileUrlSecond;
        }
        // urlChoosen falls back to the absolute url when there is no relative one; Glide is then
        // given that url as it is.
        final String urlRetativel = fileUrlChoosen.getRelativeUrl();
        String urlChoosen;
        if (StringUtils.isEmpty(urlRetativel)) {
            urlChoosen = fileUrlChoosen.getAbsoluteUrl();
        } else {
            urlChoosen = BitmapCacheManager.toAbsolutePath(urlRetativel);
        }
        // Size codes as consumed by GlideImageLoader.getRelativeUrlWithSize; only relative urls
        // are rewritten with them.
        int bitmapTypeGlide;
        switch (imageTypeSize) {
            case IMAGE_SIZE_FIXED:
                bitmapTypeGlide = 3;
                break;
            case IMAGE_SIZE_PORTRAIT:
                bitmapTypeGlide = 1;
                break;
            default:
                bitmapTypeGlide = 2;
                break;
        }
        // Only the fixed size gives imageValue its 180dp square before loading, so the area has
        // its final size while the spinner runs; other sizes wait for showImage.
        if (3 == bitmapTypeGlide){
            int height = ImageUtils2.dpToPx(getContext(), 180.0F);
            int width = ImageUtils2.dpToPx(getContext(), 180.0F);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,height);
            imageValue.setLayoutParams(layoutParams);
        }

        // The spinner shows only when there is some url to load. It stops in showImage, which runs
        // only when Glide delivers a non-null bitmap, or in onLoadFailed when the load fails.
        if (!StringUtils.isEmpty(urlChoosen)) {
            // load a new url
            imageLoading.setVisibility(View.VISIBLE);
            imageLoading.startAnimation();
        } else {
            Logger.info(TAG, "setImageByRes() 图片链接异常");
            imageLoading.setVisibility(View.GONE);
            imageLoading.stopAnimation();
        }

        Logger.debug("TAG","setImageByRes() got gaoqing", "absUrl=" + urlChoosen + "-------urlRetativel=" + urlRetativel);
        // A relative url is rewritten by the loader with the size code; an absolute url is loaded
        // unchanged.
        String urlLoad = StringUtils.isEmpty(urlRetativel) ? urlChoosen : GlideImageLoader.getInstance().getRelativeUrlWithSize(urlRetativel, bitmapTypeGlide);
        GlideImageLoader.getInstance().loadAbsoluteBitmap(getContext(), urlLoad, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap myBitmap, GlideAnimation<? super Bitmap> transition) {
                // A null bitmap returns without touching the spinner; otherwise applyImage gets
                // the relative url and a nanoTime stamp, which it uses only in log output.
                if (null == myBitmap) {
                    return;
                }
                applyImage(urlRetativel, myBitmap, System.nanoTime(), imageTypeInt);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Logger.info(TAG, "setImageByRes() load failed", urlRetativel);
                imageLoading.stopAnimation();
                imageLoading.setVisibility(View.GONE);
            }
        });

        // 不再显示缓存的图片
        imageUploaded.setVisibility(View.GONE);
        boolean hasUrl = BitmapCacheManager.isHttpUrl(urlChoosen);
        if (hasUrl) {
            imageUploaded.setVisibility(View.GONE);
        } else {
            imageUploaded.setVisibility(View.GONE);
        }

        Logger.debug(TAG,"setImageByRes() imageText", status);
        // Same caption rule as audio: empty hides imageText, but its text is still reset.
        if (!StringUtils.isEmpty(status)) {
            imageText.setVisibility(View.VISIBLE);
            imageText.setText(status);
        } else {
            imageText.setVisibility(View.GONE);
            imageText.setText(status);
        }
    }

    /**
     * Computes the display size from imageTypeInt and the bitmap's own size, then posts showImage
     * to the UI thread through ThreadPool so the views are changed there whatever thread delivers
     * the bitmap.
     */
    private void applyImage(String url, Bitmap bitmap, long timestamp, int imageTypeInt) {
        int drawableHeight = 0;
        int drawableWidth = 0;
        switch (imageTypeInt) {
            case MODE_LANDSCAPE:
                // A wide bitmap is fitted to the screen width less 30dp. A tall or square one is
                // fitted to the screen height less 220dp, and its width follows from that, capped at
                // the screen width less 30dp.
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    // Example on a 1080x1920 screen at 3 px/dp: 30dp is 90px, so a 2000x1000
                    // bitmap gets width 990 and height 495.
                    drawableWidth = AppConfig.SCREEN_WIDTH - ImageUtils2.dpToPx(getContext(), 30.0F);
                    drawableHeight = scaleHeightForWidth(bitmap.getWidth(), bitmap.getHeight(), drawableWidth);
                } else {
                    // Example with 220dp = 660px: height 1260; a 1000x2000 bitmap gets width 630,
                    // under 990, so it stays. A 1000x1000 bitmap would reach 1260, so it is capped
                    // to 990x990.
                    drawableHeight = AppConfig.SCREEN_HEIGHT - ImageUtils2.dpToPx(getContext(), 220.0F);
                    drawableWidth = scaleWidthForHeight(bitmap.getWidth(), bitmap.getHeight(), drawableHeight);
                    int maxWidth = AppConfig.SCREEN_WIDTH - ImageUtils2.dpToPx(getContext(), 30.0F);
                    if (drawableWidth > maxWidth) {
                        drawableWidth = maxWidth;
                        drawableHeight = scaleHeightForWidth(bitmap.getWidth(), bitmap.getHeight(), drawableWidth);
                    }
                }
                break;
            case MODE_PORTRAIT:
                // Example: 1080 - 120 = 960 wide, so an 800x600 bitmap gets height 720.
                drawableWidth = AppConfig.SCREEN_WIDTH - ImageUtils2.dpToPx(getContext(), 40.0F);
                drawableHeight = scaleHeightForWidth(bitmap.getWidth(), bitmap.getHeight(), drawableWidth);
                break;
            case MODE_FIXED:
                // Fixed mode ignores the bitmap's aspect ratio and always uses a 180dp square.
                drawableHeight = ImageUtils2.dpToPx(getContext(), 180.0F);
                drawableWidth = ImageUtils2.dpToPx(getContext(), 180.0F);
                break;
            // Any other mode leaves both sizes at 0, so showImage lays out a 0x0 image.
            default:
                break;
        }

        Logger.debug(TAG,"setImage()", drawableWidth, drawableHeight);
        final Drawable drawable = ImageUtils2.bitmapToDrawable(bitmap);
        final int finalDrawableWidth = drawableWidth;
        final int finalDrawableHeight = drawableHeight;
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                Logger.trace(TAG,"setImage() do", SuCaiEditShareItemView.this.hashCode(), setTime, timestamp, url);
                showImage(drawable, finalDrawableWidth, finalDrawableHeight, url);
            }
        }));
    }

    /**
     * Stops the spinner started in setImageData, sizes imageValue to the computed box, and gives
     * the caption the same width pinned to the bottom. Resetting imageFrame to wrap content lets
     * it shrink or grow to the new image before the relayout and redraw.
     */
    private void showImage(Drawable drawable, int drawableWidth, int drawableHeight, String url) {
        Logger.debug(TAG,"doSetImage() do", url);
        imageLoading.stopAnimation();
        imageLoading.setVisibility(View.GONE);
        imageValue.setLayoutParams(new FrameLayout.LayoutParams(drawableWidth, drawableHeight));
        imageValue.setImageDrawable(drawable);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(drawableWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        imageText.setLayoutParams(params);
        imageFrame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageFrame.requestLayout();
        imageFrame.invalidate();
        invalidate();
        Logger.debug(TAG,"doSetImage() do-end", url);
    }

    /**
     * Centers this view and stacks vertically. Every section comes from one layout, inflated
     * without a parent and added as the only child with the same wrap-content params, so all the
     * finds below search that one tree.
     */
    private void initViews(Context context) {
        // layout params
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout linearLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_sucai_edit_share, null);
        imageFrame = (FrameLayout) linearLayout.findViewById(R.id.sucai_image_frame);
        imageValue = (NtBorderImageView) linearLayout.findViewById(R.id.sucai_image_value);
        imageValue.setCoverTyoe(1);
        imageLoading = (NTLoadingView) linearLayout.findViewById(R.id.sucai_image_loading);
        imageLoading.setLoadingViewByType(1);
        imageUploaded = (ImageView) linearLayout.findViewById(R.id.sucai_image_uploaded);
        imageText = (NTTextView) linearLayout.findViewById(R.id.sucai_image_text);
        imageText.dimBackground();
        audioText = (NTTextView) linearLayout.findViewById(R.id.sucai_audio_text);
        audioText.dimBackground();

        pictureDeleteButton = (ImageView) linearLayout.findViewById(R.id.iv_picture_delete);
        applyImageButton = (ImageView) linearLayout.findViewById(R.id.iv_apply_image);

        audioFrame = (FrameLayout) linearLayout.findViewById(R.id.sucai_audio_frame);
        audioBlockFrame = (FrameLayout) linearLayout.findViewById(R.id.sucai_audio_frame_block);
        audioBlockView = (SoundPlayBlockView) linearLayout.findViewById(R.id.sucai_audio_play_view);
        recordDeleteButton = (ImageView) linearLayout.findViewById(R.id.iv_record_delete);
        audioBarView = (SoundPlayBarView) linearLayout.findViewById(R.id.sucai_audio_frame_bar);

        editTextLayout = (RelativeLayout) linearLayout.findViewById(R.id.sucai_edit_text_rela);
        knifeText = (KnifeText) linearLayout.findViewById(R.id.knife);
        // knifeText itself is always visible; the text section is shown or hidden through
        // editTextLayout in bindResource.
        knifeText.setVisibility(View.VISIBLE);


        consiliaFrame = (FrameLayout) linearLayout.findViewById(R.id.sucai_consilia_frame);
        consiliaTitle = (NTTextView) linearLayout.findViewById(R.id.tv_consilia_title);
        consiliaChief = (NTTextView) linearLayout.findViewById(R.id.tv_consilia_chief);
        consiliaDeleteButton = (ImageView) linearLayout.findViewById(R.id.iv_consilia_delete);

        prescriptionFrame = (FrameLayout) linearLayout.findViewById(R.id.sucai_prescription_frame);
        prescriptionTitle = (NTTextView) linearLayout.findViewById(R.id.tv_prescription_title);
        prescriptionSummary = (NTTextView) linearLayout.findViewById(R.id.tv_prescription_summary);
        prescriptionDeleteButton = (ImageView) linearLayout.findViewById(R.id.iv_prescription_delete);

        videoLinkFrame = (FrameLayout) linearLayout.findViewById(R.id.sucai_video_link_frame);
        videoLinkTitle = (NTTextView) linearLayout.findViewById(R.id.tv_video_link_title);
        videoLinkDeleteButton = (ImageView) linearLayout.findViewById(R.id.iv_video_link_delete);

        audioLinkFrame = (FrameLayout) linearLayout.findViewById(R.id.sucai_audio_link_frame);
        audioLinkTitle = (NTTextView) linearLayout.findViewById(R.id.tv_audio_link_title);
        audioLinkDeleteButton = (ImageView) linearLayout.findViewById(R.id.iv_audio_link_delete);

        consultationFrame = (FrameLayout) linearLayout.findViewById(R.id.sucai_consultation_frame);
        consultationName = (NTTextView) linearLayout.findViewById(R.id.tv_consultation_name);
        consultationChief = (NTTextView) linearLayout.findViewById(R.id.tv_consultation_chief);
        consultationDeleteButton = (ImageView) linearLayout.findViewById(R.id.iv_consultation_delete);

        addView(linearLayout, layoutParams);
    }

    /**
     * Scales oriHeight by newWidth/oriWidth and truncates toward zero, e.g. 2000x1000 to width 990
     * gives 495. With oriWidth 0 the float ratio is infinite, and the cast gives
     * Integer.MAX_VALUE, or 0 when oriHeight is also 0.
     */
    private int scaleHeightForWidth(int oriWidth, int oriHeight, int newWidth) {
        float multiples = newWidth / (float)oriWidth;
        return (int) (oriHeight * multiples);
    }

    /**
     * Mirror of scaleHeightForWidth: scales oriWidth by newHeight/oriHeight, e.g. 1000x2000 to
     * height 1260 gives 630.
     */
    private int scaleWidthForHeight(int oriWidth, int oriHeight, int newHeight) {
        float multiples = newHeight / (float)oriHeight;
        return (int) (oriWidth * multiples);
    }

    /**
     * Receives the three TextWatcher phases with the edited KnifeText; registered through
     * setKnifeTextListeners.
     */
    public interface KnifeTextChangeListener {
        void onTextChanged2(KnifeText view, CharSequence s, int start, int before, int count);
        void onBeforeTextChanged(KnifeText view, CharSequence s, int start, int before, int count);
        void onAfterTextChanged(KnifeText view, Editable s);
    }

    /**
     * Same three-phase shape as KnifeTextChangeListener, with an NTEditText as the source view.
     */
    public interface NTEditTextChangeListener {
        void onTextChanged3(NTEditText view, CharSequence s, int start, int before, int count);
        void onBeforeTextChanged(NTEditText view, CharSequence s, int start, int before, int count);
        void onAfterTextChanged(NTEditText view, Editable s);
    }

    /**
     * Receives this item as well as the clicked child, so a handler can read the bound resource
     * from itemView.getTag() and the extra data from the child's tag.
     */
    public interface ApplyImageClickListener {
        void onImageClick(SuCaiEditShareItemView itemView, ImageView imageView);
    }

    /**
     * Like ApplyImageClickListener, but the second argument is the consultation frame, which holds
     * the data tag.
     */
    public interface ConsultationClickListener {
        void onFrameClick(SuCaiEditShareItemView itemView, FrameLayout frameLayout);
    }
}
