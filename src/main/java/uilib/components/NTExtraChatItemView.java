/*
 * Builds one chat row from a single chat item. The constructor that receives the item inflates a
 * sent or received row layout, chosen from the item's type value and chat type value. It then
 * fills the type-specific views, then the shared timestamp and avatar views, and adds the row as
 * its only child. Pictures are first looked up in an image cache keyed by a thumbnail path;
 * otherwise they are downloaded through the chat client, whose callback draws the result on the UI
 * thread and fills that same cache. Clicks on the avatar and the bubble are forwarded, with the
 * item's chat, to a listener that setData supplies.
 */
package uilib.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.common.ThreadPool;
import com.base.emchat.utils.EaseCommonUtils;
import com.base.emchat.model.EaseImageCache;
import com.base.emchat.utils.EaseImageUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.PathUtil;
import com.belnora.zyj.R;

import java.io.File;
import java.util.HashMap;

import cyviro.model.KModelAdvisory;

import unnamed.CellMessages;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class NTExtraChatItemView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "NTExtraChatItemView";

    private Context context;

    protected Activity activity;

    /**
     * Click target for onBubbleClick; it is bound from the bubble id of every layout that gets
     * built.
     */
    protected View bubbleView;

    // @formatter:off
    protected NtBorderImageView userHeadView; protected TextView userIdText; TextView timestampView; protected ProgressBar progressBar; protected ImageView msgStatusView; protected TextView statusText; protected TextView extraText; // @formatter:on
    /**
     * The file-name and file-size text views are reused by both the inquiry row and the hint row,
     * and show fixed text there rather than file data.
     */
    protected TextView fileNameView;
    protected TextView fileSizeView;

    protected TextView fileStateView;
    protected TextView percentageView;

    protected ImageView receiveIcon;
    private TextView contentView;
    private ImageView imageView;

    /**
     * Every bind method reads this item, so it must be non-null before buildLayout runs; init
     * checks that.
     */
    private CellMessages.ChatItem chatItem;
    private int position;

    private OnChatItemClickListener clickListener;

    public NTExtraChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NTExtraChatItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * This is the only constructor that builds content: the item is stored before init so that
     * getViewByType can read it.
     */
    public NTExtraChatItemView(Context context, CellMessages.ChatItem item) {
        super(context);
        this.context = context;
        this.chatItem = item;
        init(context);
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        return result;
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        return result;
    }

    /**
     * Both the log call and the layout choice read chatItem, so a row built without one stays
     * empty.
     */
    private void init(Context context) {
        if (chatItem == null)
            return;
        Logger.debug(TAG, "mChatItem type", chatItem.getChat().getTypeValue(), chatItem.getChat().getChatTypeValue());
        buildLayout();
    }

    /**
     * The row fills its parent and centres the inflated child. When no layout matches the item's
     * type pair, nothing is added and the common views stay unbound.
     */
    private void buildLayout() {
        setOrientation(VERTICAL);
        View childView = getViewByType();
        if (childView == null)
            return;
        bindCommonViews(childView);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER;
        setLayoutParams(param);
        addView(childView, param);
    }

    /**
     * The outer switch is the item's type value and the inner one is the chat type value. For type
     * value 1, the sent or received variant follows isSentByMe. For type value 2, the sent variant
     * is always used and chat type 2 has no case. Any other pair, for example type value 1 with
     * chat type 3, returns null.
     */
    private View getViewByType() {
        View resultView = null;
        switch (chatItem.getChat().getTypeValue()) {
            case 1:
                switch (chatItem.getChat().getChatTypeValue()) {
                    case 1:
                        if (isSentByMe()) {
                            resultView = ViewInflater.inflate(R.layout.ease_row_sent_message, null);
                        } else {
                            resultView = ViewInflater.inflate(R.layout.ease_row_received_message, null);
                        }
                        bindContentView(resultView);
                        break;
                    case 2:
                        if (isSentByMe()) {
                            resultView = ViewInflater.inflate(R.layout.ease_row_sent_picture, null);
                        } else {
                            resultView = ViewInflater.inflate(R.layout.ease_row_received_picture, null);
                        }
                        bindPictureViews(resultView);
                        break;
                    // Chat types 5 and 6 share the file row layouts and differ only in the fixed
                    // texts bound into them.
                    case 5:
                        if (isSentByMe()) {
                            resultView = ViewInflater.inflate(R.layout.ease_row_sent_file, null);
                        } else {
                            resultView = ViewInflater.inflate(R.layout.ease_row_received_file, null);
                        }
                        bindInquiryViews(resultView);
                        break;
                    case 6:
                        if (isSentByMe()) {
                            resultView = ViewInflater.inflate(R.layout.ease_row_sent_file, null);
                        } else {
                            resultView = ViewInflater.inflate(R.layout.ease_row_received_file, null);
                        }
                        bindFileHintViews(resultView);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (chatItem.getChat().getChatTypeValue()) {
                    case 1:
                        resultView = ViewInflater.inflate(R.layout.ease_row_sent_message, null);
                        bindContentView(resultView);
                        break;
                    case 5:
                        resultView = ViewInflater.inflate(R.layout.ease_row_sent_file, null);
                        bindInquiryViews(resultView);
                        break;
                    case 6:
                        resultView = ViewInflater.inflate(R.layout.ease_row_sent_file, null);
                        bindFileHintViews(resultView);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return resultView;
    }

    private void bindFileHintViews(View view) {
        fileNameView = (TextView)view.findViewById(R.id.tv_file_name);
        fileSizeView = (TextView)view.findViewById(R.id.tv_file_size);
        fileStateView = (TextView)view.findViewById(R.id.tv_file_state);
        percentageView = (TextView)view.findViewById(R.id.percentage);
        receiveIcon = (ImageView)view.findViewById(R.id.iv_reciple);
        showFileHint();
    }

    /**
     * percentageView is null-checked, but fileNameView and fileSizeView are not, so both file
     * layouts must contain those two views.
     */
    private void showFileHint() {
        if (percentageView != null)
            percentageView.setVisibility(View.INVISIBLE);
        fileNameView.setText("为了您的健康,使用此方前请仔细阅读相关内容及条例！");
        fileSizeView.setText("点击查看");
    }

    private void bindInquiryViews(View view) {
        fileNameView = (TextView)view.findViewById(R.id.tv_file_name);
        fileSizeView = (TextView)view.findViewById(R.id.tv_file_size);
        fileStateView = (TextView)view.findViewById(R.id.tv_file_state);
        percentageView = (TextView)view.findViewById(R.id.percentage);
        receiveIcon = (ImageView)view.findViewById(R.id.iv_reciple);
        showInquiryText();
    }

    /**
     * The sender decides which of two fixed prompts appears in the file-name slot.
     */
    private void showInquiryText() {
        if (isSentByMe()) {
            fileNameView.setText("为了更准确地了解您的情况,请如实、详尽地填写此问诊单！");
        } else {
            fileNameView.setText("我已填写完问诊单，请您查看！");
        }
        receiveIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_chat_inquiry));
        if (percentageView != null)
            percentageView.setVisibility(View.INVISIBLE);
        fileSizeView.setText("点击查看");
    }

    /**
     * Unlike the file rows, the picture layout must contain the percentage view, because it is
     * hidden here without a null check.
     */
    private void bindPictureViews(View view) {
        percentageView = (TextView)view.findViewById(R.id.percentage);
        percentageView.setVisibility(GONE);
        imageView = (ImageView)view.findViewById(R.id.image);
        loadHistoryImage();
    }

    // 查看历史图片，需要下载。
    private void loadHistoryImage() {
        // A message with an empty URL keeps whatever image the layout defines.
        String url = chatItem.getChat().getUrl();
        Logger.info(TAG, "initHistoryChatImgData", url);
        if (!StringUtils.isEmpty(url)) {
            loadChatImage(chatItem, imageView);
        }
    }

    private void loadChatImage(CellMessages.ChatItem chatItem, ImageView imageView) {
        final String url = chatItem.getChat().getUrl();
        // The local file name joins the current chat user, the message timestamp and .jpg: user u1
        // with timestamp 1500 gives u11500.jpg. The same message therefore maps to the same file
        // and cache key on every bind.
        File file = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser() + chatItem.getChat().getTimestamp() + ".jpg");
        //noinspection ResultOfMethodCallIgnored
        file.getParentFile().mkdirs();
        String localPath = file.getAbsolutePath();
        Logger.debug(TAG, "localPath", localPath);
        // The cache key is the thumbnail path derived from localPath, the same key
        // ImageDownloadCallback.onSuccess writes. A picture downloaded once is therefore not
        // fetched again while it stays cached.
        Bitmap bitmap = EaseImageCache.getInstance().get(EaseImageUtils.getThumbnailImagePath(localPath));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            HashMap<String, String> headers = new HashMap<String, String>();
            Logger.debug(TAG, "downloadFile");
            try {
                // Sends no extra headers and reports through the callback. An exception thrown
                // while starting the download is only logged, and the image view keeps its current
                // drawable.
                EMClient.getInstance().chatManager().downloadFile(url, localPath, headers, new ImageDownloadCallback(imageView, localPath));
            } catch (Exception e) {
                Logger.debug(TAG, "Exception", e);
            }
        }
    }

    private void bindContentView(View view) {
        contentView = (TextView)view.findViewById(R.id.tv_chatcontent);
        showContent();
    }

    private void showContent() {
        // Messages containing <br> are trimmed, stripped of every space, and have each <br> turned
        // into a line break: " a b<br>c " becomes "ab", a newline, then "c". Other messages are
        // shown unchanged.
        if (chatItem.getChat().getMsg().contains("<br>")) {
            String newContent = chatItem.getChat().getMsg().trim().replaceAll(" ", "").replace("<br>", "\n");
            contentView.setText(newContent, TextView.BufferType.SPANNABLE);
        } else {
            contentView.setText(chatItem.getChat().getMsg(), TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * The head and bubble views get listeners without null checks, so every row layout must
     * contain iv_userhead and bubble. The progress bar and status icon are optional and are hidden
     * when present.
     */
    private void bindCommonViews(View view) {
        timestampView = (TextView)view.findViewById(R.id.timestamp);
        userHeadView = (NtBorderImageView)view.findViewById(R.id.iv_userhead);
        userHeadView.setOnClickListener(this);
        bubbleView = view.findViewById(R.id.bubble);
        bubbleView.setOnClickListener(this);
        userIdText = (TextView)view.findViewById(R.id.tv_userid);
        try {
            progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
            msgStatusView = (ImageView)view.findViewById(R.id.msg_status);
        } catch (Exception ignored) {
        }
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (msgStatusView != null)
            msgStatusView.setVisibility(View.GONE);
        showCommonInfo();
    }

    private void showCommonInfo() {
        if (timestampView != null) {
            // The timestamp line is hidden when the item has no time text, so that row collapses.
            if (!StringUtils.isEmpty(chatItem.getTimeText())) {
                timestampView.setVisibility(VISIBLE);
                timestampView.setText(chatItem.getTimeText());
            } else {
                timestampView.setVisibility(GONE);
            }
        }
        userHeadView.setCoverTyoe(2);
        userHeadView.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
        if (isSentByMe()) {
            EaseCommonUtils.setLocalUserAvatar(userHeadView);
        } else {
            EaseCommonUtils.setChatUserAvatar(chatItem.getChat().getFromUser().getUserName(), userHeadView);
        }
    }

    /**
     * Starts at true, and type value 2 always counts as sent. Otherwise, an empty current user id
     * or an empty sender id gives false, and a missing sender leaves true. Two non-empty ids are
     * compared ignoring case, so AB12 and ab12 match.
     */
    private boolean isSentByMe() {
        boolean result = true;
        if (chatItem.getChat().getTypeValue() == 2) {
            result = true;
        } else {
            String mUserId = NetworkEngine.getInstance().getCurrentUser().getUserId();
            if (StringUtils.isEmpty(mUserId)) {
                result = false;
            } else {
                if (chatItem.getChat().getFromUser() != null) {
                    String fromUserId = chatItem.getChat().getFromUser().getUserId();
                    if (StringUtils.isEmpty(fromUserId)) {
                        result = false;
                    } else {
                        result = mUserId.equalsIgnoreCase(fromUserId);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Stores the item, the listener and the position, and tags the view with the item. It does not
     * inflate anything, so the row keeps the content built in the constructor.
     */
    public void setData(CellMessages.ChatItem chatItem, OnChatItemClickListener clickListener, int position) {
        this.chatItem = chatItem;
        this.clickListener = clickListener;
        this.position = position;
        setTag(chatItem);
    }

    /**
     * Routes by the clicked view's id; while no listener is set, clicks do nothing.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_userhead:
                if (clickListener != null) {
                    clickListener.onUserHeadClick(chatItem.getChat());
                }
                break;
            case R.id.bubble:
                if (clickListener != null) {
                    clickListener.onBubbleClick(chatItem.getChat());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both callbacks receive the chat of the item the row currently holds.
     */
    public interface OnChatItemClickListener {
        void onBubbleClick(KModelAdvisory.KChat chat);

        void onUserHeadClick(KModelAdvisory.KChat chat);
    }

    /**
     * Holds one image view and one local path for a single download; view changes are posted
     * through ThreadPool.runInUiThread.
     */
    public class ImageDownloadCallback implements EMCallBack {

        private ImageView imageView;
        private String localPath;

        public ImageDownloadCallback(ImageView imageView, String localPath) {
            this.imageView = imageView;
            this.localPath = localPath;
        }

        /**
         * Deletes any file left at localPath, then shows the default image on the UI thread.
         */
        @Override public void onError(int error, String errorMsg) {
            Logger.debug(TAG, "onError", errorMsg);
            File file = new File(localPath);
            if (file.exists() && file.isFile())
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                @Override public void run() {
                    imageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.image_defalut));
                }
            }));
        }

        @Override public void onProgress(final int progress, String status) {
            Logger.debug(TAG, "onProgress ");
        }

        /**
         * Decodes a scaled bitmap from the downloaded file. A null result shows the default image;
         * otherwise the bitmap is shown and cached under the thumbnail key that loadChatImage
         * reads.
         */
        @Override public void onSuccess() {
            Logger.debug(TAG, "onSuccess ");
            // Exceptions raised while posting to the UI thread are swallowed.
            try {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                    @Override public void run() {
                        Bitmap bitmap = EaseImageUtils.getScaleBitmap(localPath);
                        if (bitmap == null) {
                            imageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.image_defalut));
                        } else {
                            imageView.setImageBitmap(bitmap);
                            EaseImageCache.getInstance().put(EaseImageUtils.getThumbnailImagePath(localPath), bitmap);
                        }
                    }
                }));
            } catch (Exception ignored) {
            }
        }
    }
}
