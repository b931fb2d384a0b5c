/*
 * Shows one material item as a tile, which can be an image, an audio label, a text snippet or an
 * add button. setResource stores the resource as the view tag and maps its resource type to a
 * TYPE_ constant through setType, which shows one of the four sublayouts and hides the rest.
 * useResource then fills that sublayout. A positive sub-count enlarges the tile, gives it the
 * pic_dir background and shows a count caption. Both constructors run initViews, so every view
 * field is set before any setter can be called.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelCell;

import unnamed.GlideImageLoader;
import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.NoteEngine;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;
import unnamed.BitmapCacheManager;

public class SuCaiViewBlock extends LinearLayout {
  private static final String TAG = "SuCaiViewBlock";

  //素材类型: 1=图片, 2=音频, 3=文本, 4=添加
  public static final int TYPE_IMAGE = 1;
  public static final int TYPE_AUDIO = 2;
  public static final int TYPE_TEXT = 3;
  public static final int TYPE_ADD = 4;

  public interface BlockListener {
    void onResourceSelected(KModelCell.KResource res);

    void onClear();
  }

  private RelativeLayout blockLayout;
  private FrameLayout imageLayout;
  private NtBorderImageView image;
  private NTTextView countText;
  private ImageView typeIcon;
  private ImageView uploadedIcon;

  private LinearLayout soundLayout;
  private NTTextView soundText;

  private LinearLayout textLayout;
  private NTTextView text;

  private LinearLayout addLayout;

  /**
   * Holds the last value passed to setType and starts as TYPE_IMAGE, but the sublayouts'
   * visibility only changes when setType actually runs.
   */
  private int type = TYPE_IMAGE;


  public SuCaiViewBlock(Context context) {
    super(context);
    initViews(context);
  }

  public SuCaiViewBlock(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Touch handling stays with the superclass; the override only logs the result and the action
    // under the CheckClick tag.
    boolean ret = super.dispatchTouchEvent(ev);
    Logger.info("CheckClick", "SuCaiViewBlock dispatchTouchEvent", ret, PriceFormatter.actionToString(ev.getAction()));
    return ret;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean ret = super.onTouchEvent(event);
    Logger.info("CheckClick", "SuCaiViewBlock onTouchEvent", ret, PriceFormatter.actionToString(event.getAction()));
    return ret;
  }


  /**
   * Only the image view's background is set to the placeholder here; nothing else in the tile is
   * touched.
   */
  public void resetImage() {
    image.setBackgroundResource(R.drawable.image_defalut);
  }

  public void setResource(KModelCell.KResource res, int subCount, boolean isTypeHidden) {
    // The resource stays reachable afterwards through getTag() on this view.
    setTag(res);
    Logger.debug(TAG, "setKResource()", res.getType());


    // Only the image, audio and text types switch the visible sublayout; any other type keeps the
    // previous type and layout, and useResource also changes nothing for it.
    switch (res.getType()) {
      case EAT_Image:
        setType(TYPE_IMAGE);
        break;
      case EAT_Audio:
        setType(TYPE_AUDIO);
        break;
      case EAT_Text:
        setType(TYPE_TEXT);
        break;
    }
    useResource(res, subCount, isTypeHidden);
  }


  private void useResource(KModelCell.KResource res, int subCount, boolean isTypeHidden) {
    Logger.debug(TAG, "useRes()");
    switch (res.getType()) {
      case EAT_Image: {
        // getFileUrlMark is preferred, and getFileUrl is used only when the marked file has an
        // empty id.
        KCore.KFileUrl imageFile = res.getFileUrlMark();
        Logger.info(TAG, "useRes() 隐私图", imageFile.getRelativeUrl());
        if (StringUtils.isEmpty(imageFile.getId())) {
          imageFile = res.getFileUrl();
          Logger.info(TAG, "useRes() 非隐私图", imageFile.getRelativeUrl());
        }
        // A non-empty relative URL is used as is, and an empty one falls back to the absolute URL;
        // the log line below shows the relative form expanded through BitmapCacheManager.
        String url = imageFile.getRelativeUrl();
        if (StringUtils.isEmpty(url)) {
          url = imageFile.getAbsoluteUrl();
        }
        Logger.debug(TAG, "useRes()", StringUtils.isEmpty(imageFile.getRelativeUrl()) ? imageFile.getAbsoluteUrl() : BitmapCacheManager.toAbsolutePath(imageFile.getRelativeUrl()), url);
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), image, url, 4);

        // A positive sub-count turns the tile into a stack: subCount 5 shows "共5张", sets the image
        // frame to 65×75 dp centered, and sets the block to 80×100 dp with the pic_dir background.
        // A count of zero or less leaves the caption, sizes and background as a previous call left
        // them.
        if (subCount > 0) {
          countText.setVisibility(View.VISIBLE);
          countText.setText("共" + subCount + "张");
          FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ImageUtils2.dpToPx(getContext(), 65), ImageUtils2.dpToPx(getContext(), 75));
          params.gravity = Gravity.CENTER;
          imageLayout.setLayoutParams(params);
          LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ImageUtils2.dpToPx(getContext(), 80), ImageUtils2.dpToPx(getContext(), 100));
          params2.gravity = Gravity.CENTER;
          blockLayout.setLayoutParams(params2);
          blockLayout.setBackgroundResource(R.drawable.pic_dir);
        }

        NoteEngine.hasTimestamp(res);
        // For images the uploaded marker is hidden on every call, whatever the resource holds.
        uploadedIcon.setVisibility(View.GONE);

        // 图标由最后一个标签决定
        Drawable tagIconDrawable = SkinManager.getInstance().getDrawable(R.drawable.block_other);
        List<String> tags = res.getTagsList();
        Logger.debug(TAG, "useRes()", tags.size());
        // Each non-null tag overwrites the choice, so for tags ["舌象", "处方"] the block_recipel icon
        // is shown and for ["处方", "x"] it falls back to block_other. An empty list, or a list of
        // only null tags, keeps the block_other default.
        for (String tag : tags) {
          if (tag == null) {
            continue;
          }
          Logger.debug(TAG, "useRes()", tag);
          if ("舌象".equals(tag)) {
            tagIconDrawable = SkinManager.getInstance().getDrawable(R.drawable.block_tongue);
          } else if ("面相".equals(tag)) {
            tagIconDrawable = SkinManager.getInstance().getDrawable(R.drawable.block_face);
          } else if ("处方".equals(tag)) {
            tagIconDrawable = SkinManager.getInstance().getDrawable(R.drawable.block_recipel);
          } else {
            tagIconDrawable = SkinManager.getInstance().getDrawable(R.drawable.block_other);
          }
        }
        // The icon is hidden when the skin manager gives no drawable or when the caller passes
        // isTypeHidden.
        if (tagIconDrawable != null && !isTypeHidden) {
          typeIcon.setVisibility(View.VISIBLE);
          typeIcon.setImageDrawable(tagIconDrawable);
        } else {
          typeIcon.setVisibility(View.GONE);
        }
      }
      break;
      case EAT_Audio:
        // Audio tiles use the same count caption and 80×100 dp block sizing as images, but resize
        // the sound layout instead of the image frame.
        if (subCount > 0) {
          countText.setVisibility(View.VISIBLE);
          countText.setText("共" + subCount + "张");
          FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ImageUtils2.dpToPx(getContext(), 65), ImageUtils2.dpToPx(getContext(), 75));
          params.gravity = Gravity.CENTER;
          soundLayout.setLayoutParams(params);
          LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ImageUtils2.dpToPx(getContext(), 80), ImageUtils2.dpToPx(getContext(), 100));
          params2.gravity = Gravity.CENTER;
          blockLayout.setLayoutParams(params2);
          blockLayout.setBackgroundResource(R.drawable.pic_dir);
        }
        // An empty display name leaves the sound label as it was.
        if (!StringUtils.isEmpty(res.getFileShow())) {
          soundText.setText(res.getFileShow());
        }
        break;
      case EAT_Text:
        if (subCount > 0) {
          countText.setVisibility(View.VISIBLE);
          countText.setText("共" + subCount + "张");
          FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ImageUtils2.dpToPx(getContext(), 65), ImageUtils2.dpToPx(getContext(), 75));
          params.gravity = Gravity.CENTER;
          textLayout.setLayoutParams(params);
          LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ImageUtils2.dpToPx(getContext(), 80), ImageUtils2.dpToPx(getContext(), 100));
          params2.gravity = Gravity.CENTER;
          blockLayout.setLayoutParams(params2);
          blockLayout.setBackgroundResource(R.drawable.pic_dir);
        }
        // An empty text leaves the label as it was.
        if (!StringUtils.isEmpty(res.getText())) {
          text.setText(res.getText());
        }
        break;
    }
  }


  public int getType() {
    return type;
  }

  /**
   * A value outside TYPE_IMAGE to TYPE_ADD is still stored, but it changes no visibility.
   */
  public void setType(int type) {
    this.type = type;
    switch (this.type) {
      case TYPE_IMAGE:
        imageLayout.setVisibility(VISIBLE);
        soundLayout.setVisibility(GONE);
        textLayout.setVisibility(GONE);
        addLayout.setVisibility(GONE);
        break;
      case TYPE_AUDIO:
        imageLayout.setVisibility(GONE);
        soundLayout.setVisibility(VISIBLE);
        textLayout.setVisibility(GONE);
        addLayout.setVisibility(GONE);
        break;
      case TYPE_TEXT:
        imageLayout.setVisibility(GONE);
        soundLayout.setVisibility(GONE);
        textLayout.setVisibility(VISIBLE);
        addLayout.setVisibility(GONE);
        break;
      case TYPE_ADD:
        imageLayout.setVisibility(GONE);
        soundLayout.setVisibility(GONE);
        textLayout.setVisibility(GONE);
        addLayout.setVisibility(VISIBLE);
        break;
    }
  }

  public void setImage(Bitmap img) {
    this.image.setBackgroundDrawable(ImageUtils2.bitmapToDrawable(img));
  }

  public void setSoundText(String label) {
    this.soundText.setText(label);
  }

  public void setText(String label) {
    this.text.setText(label);
  }

  private void initViews(Context context) {
    // One WRAP_CONTENT, top-gravity params object is applied to this view and reused when the
    // inflated block is added as the only child.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.TOP;
    this.setLayoutParams(params);
    this.setOrientation(LinearLayout.VERTICAL);
    this.setBackgroundResource(R.drawable.corner_small);

    // The layout is inflated without a parent and attached at the end; every setter depends on
    // these lookups finding the ids in layout_sucai_block.
    blockLayout = (RelativeLayout) ViewInflater.inflate(R.layout.layout_sucai_block, null);
    this.imageLayout = (FrameLayout) blockLayout.findViewById(R.id.sucai_image_layout);
    this.image = (NtBorderImageView) blockLayout.findViewById(R.id.sucai_image);
    image.setCoverTyoe(NtBorderImageView.TYPE_NORMAL);
    countText = (NTTextView) blockLayout.findViewById(R.id.sucai_image_count);
    countText.dimBackground();
    typeIcon = (ImageView) blockLayout.findViewById(R.id.sucai_image_type);
    uploadedIcon = (ImageView) blockLayout.findViewById(R.id.sucai_image_uploaded);
    this.soundLayout = (LinearLayout) blockLayout.findViewById(R.id.sucai_sound);
    this.soundText = (NTTextView) blockLayout.findViewById(R.id.sucai_sound_text);
    this.textLayout = (LinearLayout) blockLayout.findViewById(R.id.sucai_text_layout);
    this.text = (NTTextView) blockLayout.findViewById(R.id.sucai_text);
    this.addLayout = (LinearLayout) blockLayout.findViewById(R.id.sucai_add_layout);
    ImageView add = (ImageView) blockLayout.findViewById(R.id.sucai_add);


    this.addView(blockLayout, params);
  }
}
