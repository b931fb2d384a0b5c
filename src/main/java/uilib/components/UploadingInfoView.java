/*
 * Shows a loading animation next to a title and a message line. initViews inflates the layout and
 * loads the gif_loading resource into the icon through the Glide loader. Both constructors call
 * it, so setTitle and setMessage work right after construction.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import unnamed.GlideImageLoader;
import unnamed.ViewInflater;

public class UploadingInfoView extends LinearLayout {
  private NTTextView titleText, messageText;
  
  public UploadingInfoView(Context context) {
    super(context);
    initViews(context);
  }

  public UploadingInfoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }
  
  public void setTitle(String title) {
    titleText.setText(title);
  }
  
  public void setMessage(String message) {
    messageText.setText(message);
  }

  private void initViews(Context context) {
    // One centered WRAP_CONTENT params object is applied to this view and reused when the inflated
    // row is added as its only child.
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    this.setLayoutParams(params);
    this.setOrientation(LinearLayout.HORIZONTAL);

    LinearLayout root = (LinearLayout) ViewInflater.inflate(R.layout.layout_uploading_info, null);
    ImageView loadingIcon = (ImageView) root.findViewById(R.id.info_loading_gif);
    titleText = (NTTextView) root.findViewById(R.id.title_info);
    messageText = (NTTextView) root.findViewById(R.id.message_info);

    GlideImageLoader.getInstance().loadGifRes2(getContext(), loadingIcon, R.drawable.gif_loading);
    this.addView(root, params);
  }
  

}
