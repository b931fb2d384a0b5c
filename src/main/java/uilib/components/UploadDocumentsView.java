/*
 * Shows a document-upload section with a hint, three thumbnail slots and an office-auth layout
 * that callers toggle. updateImages fills the slots left to right from a list of relative paths,
 * loads each one through BitmapCacheManager, and puts the take-picture placeholder in the first
 * free slot. Clicks on any slot go to the ItemIconClickListener with that slot's index. A
 * generation counter, bumped on every updateImages call, makes bitmap callbacks from an older call
 * drop their result.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.List;

import unnamed.BitmapCacheManager;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;

public class UploadDocumentsView extends LinearLayout implements View.OnClickListener {
  public interface ItemIconClickListener {
    void onItemIconClick(NtBorderImageView targetView, int position);
  }

  private LinearLayout  documentLayout;
  private NTTextView    documentHint;
  private NtBorderImageView firstImage, secondImage, thirdImage;
  private LinearLayout  officeAuthLayout;

  private ItemIconClickListener listener;

  /**
   * The field is read inside the loader callback, and volatile makes the increment from
   * updateImages visible there.
   */
  private volatile int imageGeneration;

  public UploadDocumentsView(Context context) {
    super(context);
    initViews(context);
  }

  public UploadDocumentsView(Context context, AttributeSet attrs) {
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

    LinearLayout root = (LinearLayout) ViewInflater.inflate(R.layout.layout_upload_documents_item, null);
    documentLayout = (LinearLayout) root.findViewById(R.id.ll_upload_document);
    documentHint = (NTTextView) root.findViewById(R.id.tv_upload_document);
    firstImage = (NtBorderImageView) root.findViewById(R.id.iv1);
    secondImage = (NtBorderImageView) root.findViewById(R.id.iv2);
    thirdImage = (NtBorderImageView) root.findViewById(R.id.iv3);

    // All three slots share this view as their click listener, and onClick maps them by id to
    // indices 0, 1 and 2.
    firstImage.setOnClickListener(this);
    secondImage.setOnClickListener(this);
    thirdImage.setOnClickListener(this);


    officeAuthLayout = (LinearLayout) root.findViewById(R.id.ll_office_auth);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    params.gravity = Gravity.CENTER;

    this.addView(root, params);
  }

  public void setItemIconClickListener(ItemIconClickListener listener) {
    this.listener = listener;
  }

  public void setDocumentVisibility(int visibility) {
    documentLayout.setVisibility(visibility);
  }

  public void setUploadDocumentHint(String hint) {
    documentHint.setText(hint);
  }

  public void setOfficeAuthVisible(boolean visible) {
    if (visible) {
      officeAuthLayout.setVisibility(View.VISIBLE);
    } else {
      officeAuthLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    // The listener must be set before any slot is clicked. A placeholder slot reports its index
    // too, and its tag is null.
    switch (v.getId()) {
      case R.id.iv1:
        listener.onItemIconClick((NtBorderImageView) v, 0);
        break;
      case R.id.iv2:
        listener.onItemIconClick((NtBorderImageView) v, 1);
        break;
      case R.id.iv3:
        listener.onItemIconClick((NtBorderImageView) v, 2);
        break;
    }
  }

  public void updateImages(List<String> imageUrls) {
    // Bumping the counter before any load starts means every load still pending from an earlier
    // call discards its bitmap.
    imageGeneration++;
    // For two URLs, slots 1 and 2 load them and slot 3 shows btn_take_pic_selector with a null
    // tag. A list of more than three matches no branch, so the slots keep their contents, but the
    // bump above still cancels pending loads.
    if (imageUrls.size() == 0) {
      firstImage.setVisibility(View.VISIBLE);
      firstImage.setTag(null);
      firstImage.setImageResource(R.drawable.btn_take_pic_selector);
      secondImage.setVisibility(View.GONE);
      thirdImage.setVisibility(View.GONE);

    } else if (imageUrls.size() == 1) {
      firstImage.setVisibility(View.VISIBLE);
      loadImage(imageUrls.get(0), firstImage);

      secondImage.setVisibility(View.VISIBLE);
      secondImage.setTag(null);
      secondImage.setImageResource(R.drawable.btn_take_pic_selector);
      thirdImage.setVisibility(View.GONE);

    } else if (imageUrls.size() == 2) {
      firstImage.setVisibility(View.VISIBLE);
      loadImage(imageUrls.get(0), firstImage);

      secondImage.setVisibility(View.VISIBLE);
      loadImage(imageUrls.get(1), secondImage);

      thirdImage.setVisibility(View.VISIBLE);
      thirdImage.setTag(null);
      thirdImage.setImageResource(R.drawable.btn_take_pic_selector);

    } else if (imageUrls.size() == 3) {
      firstImage.setVisibility(View.VISIBLE);
      loadImage(imageUrls.get(0), firstImage);

      secondImage.setVisibility(View.VISIBLE);
      loadImage(imageUrls.get(1), secondImage);

      thirdImage.setVisibility(View.VISIBLE);
      loadImage(imageUrls.get(2), thirdImage);

    }

  }


  private void loadImage(final String url, final NtBorderImageView imageView) {
    final String localRelativePath = url;
    // The counter is captured when the load starts and compared in the callback with the field's
    // value at that moment.
    final int generation = imageGeneration;
    String path = BitmapCacheManager.toAbsolutePath(localRelativePath);
    BitmapCacheManager.getInstance().getBitmap2(0, path, true, localRelativePath, 2, 0, true,
        new BitmapCacheManager.GotBitmapListener() {
          @Override
          public void onGotBitmapOnThread(long jobIndex, boolean isBig, int showWidth, String uri, String savePath, final Bitmap bmp) {
            // A null bitmap or a newer updateImages call leaves the slot untouched. Otherwise the
            // tag becomes the path only when the bitmap arrives, so a slot still loading keeps its
            // earlier tag.
            if (bmp == null || generation != imageGeneration) {
              return;
            }
            imageView.setTag(url);
            imageView.setImageBitmap(bmp);
          }
        });
  }
}
