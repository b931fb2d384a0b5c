/*
 * Shows up to three uploaded images, each with a delete icon, plus an add-photo button and an
 * example icon. setFileUrls stores the list and shows one slot per entry, loading each relative
 * URL through the Glide loader. Tapping a photo opens a full-screen preview of the stored list at
 * that index. Tapping a delete icon asks for confirmation in a reused CommonDialog before calling
 * the listener. The add and example taps go straight to RecipelActionListener. Deleting is left to
 * the listener, and this view only redraws when setFileUrls is called again.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.page.FullScreenPage;

import java.util.ArrayList;

import cyviro.core.KCore;

import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.CommonDialog;
import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;

public class UploadRecipelsView extends LinearLayout implements View.OnClickListener {
  public interface RecipelActionListener {
    void onExampleClick();
    void onAddPhoto();
    void onDeleteImage(int position);
  }

  private RelativeLayout  layout1, layout2, layout3;
  private NtBorderImageView image1, image2, image3;
  private ImageView       photoAddIcon;

  /**
   * This is the list last passed to setFileUrls, kept by reference and handed to the preview
   * screen as is.
   */
  private ArrayList<KCore.KFileUrl> fileUrls;

  private RecipelActionListener listener;
  private CommonDialog          confirmDialog;


  public UploadRecipelsView(Context context) {
    super(context);
    initViews(context);
  }

  public UploadRecipelsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean ret = super.dispatchTouchEvent(ev);
    Logger.info("CheckClick", "UploadDocumentsView dispatchTouchEvent", ret, PriceFormatter.actionToString(ev.getAction()));
    return ret;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean ret = super.onTouchEvent(event);
    Logger.info("CheckClick", "UploadDocumentsView onTouchEvent", ret, PriceFormatter.actionToString(event.getAction()));
    return ret;
  }

  private void initViews(Context context) {
    this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
    this.setOrientation(LinearLayout.VERTICAL);

    LinearLayout root = (LinearLayout) ViewInflater.inflate(R.layout.layout_upload_recipels_item, null);
    layout1 = (RelativeLayout) root.findViewById(R.id.rl1);
    layout2 = (RelativeLayout) root.findViewById(R.id.rl2);
    layout3 = (RelativeLayout) root.findViewById(R.id.rl3);
    ImageView deleteIcon1 = (ImageView) root.findViewById(R.id.iv_del1);
    ImageView deleteIcon2 = (ImageView) root.findViewById(R.id.iv_del2);
    ImageView deleteIcon3 = (ImageView) root.findViewById(R.id.iv_del3);
    image1 = (NtBorderImageView) root.findViewById(R.id.iv1);
    image2 = (NtBorderImageView) root.findViewById(R.id.iv2);
    image3 = (NtBorderImageView) root.findViewById(R.id.iv3);
    photoAddIcon = (ImageView) root.findViewById(R.id.ll_photo_recipel);
    NtBorderImageView exampleIcon = (NtBorderImageView) root.findViewById(R.id.iv_recipel_example);

    image1.setOnClickListener(this);
    image2.setOnClickListener(this);
    image3.setOnClickListener(this);

    deleteIcon1.setOnClickListener(this);
    deleteIcon2.setOnClickListener(this);
    deleteIcon3.setOnClickListener(this);

    photoAddIcon.setOnClickListener(this);
    exampleIcon.setOnClickListener(this);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    params.gravity = Gravity.CENTER;

    this.addView(root, params);
  }

  public void setItemIconClick(RecipelActionListener listener) {
    this.listener = listener;
  }

  private void showDeleteConfirm(final int index) {
    // The dialog is built once and reused; both buttons are set again on each call so that the
    // delete button acts on this index.
    if (confirmDialog == null) {
      confirmDialog = new CommonDialog(getContext());
    }
    confirmDialog.setMessage("删除此图片？");
    confirmDialog.setButtonOne("删除", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog is closed before the listener is told, so the listener runs with no dialog on
        // screen.
        dismissDialog();
        listener.onDeleteImage(index);
      }
    });
    confirmDialog.setButtonTwo("取消", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismissDialog();
      }
    });
    confirmDialog.show();
  }

  private void dismissDialog() {
    if (confirmDialog != null && confirmDialog.isShowing()) {
      confirmDialog.dismiss();
    }
  }

  @Override
  public void onClick(View v) {
    // Photo taps open the preview and delete taps ask for confirmation. The example and add taps
    // call the listener directly, so it must be set before those taps or before a delete is
    // confirmed.
    switch (v.getId()) {
      case R.id.iv1:
        previewImage(0);
        break;
      case R.id.iv2:
        previewImage(1);
        break;
      case R.id.iv3:
        previewImage(2);
        break;
      case R.id.iv_del1:
        showDeleteConfirm(0);
        break;
      case R.id.iv_del2:
        showDeleteConfirm(1);
        break;
      case R.id.iv_del3:
        showDeleteConfirm(2);
        break;
      case R.id.iv_recipel_example:
        listener.onExampleClick();
        break;
      case R.id.ll_photo_recipel:
        listener.onAddPhoto();
        break;
    }
  }

  private void previewImage(int index) {
    // The preview gets the whole list plus the start index, and getContext() must be a
    // BaseActivity for the cast below.
    Intent intent = new Intent(getContext(), FullScreenActivity.class);
    intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_FILE_URL_LIST);
    intent.putExtra("v1", true);
    intent.putExtra("obj1", fileUrls);
    intent.putExtra("obj2", index);
    ActivityUtil.startActivityResult((BaseActivity) getContext(), intent, 114);
  }

  public void setFileUrls(ArrayList<KCore.KFileUrl> fileUrls) {
    this.fileUrls = fileUrls;
    // All slots are hidden first, so a list shorter than the previous one leaves no old slot
    // showing.
    layout1.setVisibility(View.GONE);
    layout2.setVisibility(View.GONE);
    layout3.setVisibility(View.GONE);

    // Entries after the third are ignored. The add button stays visible for one or two entries and
    // is hidden at three. An empty list never touches it, so it keeps its earlier visibility.
    for (int i = 0; i < this.fileUrls.size(); i++) {
      if (i == 0) {
        loadImage(this.fileUrls.get(i).getRelativeUrl(), image1);
        layout1.setVisibility(View.VISIBLE);
        photoAddIcon.setVisibility(View.VISIBLE);
      } else if (i == 1) {
        loadImage(this.fileUrls.get(i).getRelativeUrl(), image2);
        layout2.setVisibility(View.VISIBLE);
        photoAddIcon.setVisibility(View.VISIBLE);
      } else if (i == 2) {
        loadImage(this.fileUrls.get(i).getRelativeUrl(), image3);
        layout3.setVisibility(View.VISIBLE);
        photoAddIcon.setVisibility(View.GONE);
      }
    }
  }


  private void loadImage(String url, NtBorderImageView imageView) {
    GlideImageLoader.getInstance().loadRelativeImageWithSize(getContext(), imageView, url, 2, R.drawable.image_defalut);
  }

}
