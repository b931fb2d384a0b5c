/*
 * Header LinearLayout for a subscription page. It inflates the header layout, keeps references to
 * its text, image and section views and binds the embedded play view and collage view. setData
 * fills the title, HTML texts, subscriber count and cover image from the detail. setViewType then
 * picks which sections show and, for the collage type, passes the stored detail to the collage
 * view. Getters expose the header's controls and the play view's sort, play-all and download
 * controls to code holding the header.
 */
package uilib.components;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelSubscribe;

import unnamed.GlideImageLoader;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTOrderColumnHeaderView extends LinearLayout {


    private View contentView;
    private NTTextView titleView;
    private NTTextView sumView;
    private NTTextView attentionView;
    private NTTextView authorView;
    private NTTextView listenerView;
    private NTTextView notifyView;
    private NTTextView autorView;
    private ImageView shareImage;
    private ImageView listenImage;
    private ImageView returnImage;
    private ImageView backImage;
    private View introView;
    private View topView;
    private View desView;

    private Context context;
    private KModelSubscribe.KSubscribeDetail subscribeDetail;
    @BindView(R.id.play_view)
    NTOrderColumnPlayView mNTPlayView;
    @BindView(R.id.collage_view)
    NTOrderColumnCollageView mNTCollageView;


    public NTOrderColumnHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NTOrderColumnHeaderView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Views are looked up through SkinManager.findView on the inflated layout before it is
     * attached. The ButterKnife binding must come before mNTPlayView is touched.
     */
    private void initView(final Context context) {
        this.context = context;
        LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_order_column_header, null);
        returnImage = (ImageView) SkinManager.findView(layout, R.id.iv_return);
        shareImage = (ImageView) SkinManager.findView(layout, R.id.iv_share);
        listenImage = (ImageView) SkinManager.findView(layout, R.id.iv_listen);
        backImage = (ImageView) SkinManager.findView(layout, R.id.iv_bac);
        titleView = (NTTextView) SkinManager.findView(layout, R.id.tv_column_title);
        attentionView = (NTTextView) SkinManager.findView(layout, R.id.tv_attention);
        contentView = SkinManager.findView(layout, R.id.content_view);
        sumView = (NTTextView) SkinManager.findView(layout, R.id.tv_column_sum);
        authorView = (NTTextView) SkinManager.findView(layout, R.id.tv_column_author);
        listenerView = (NTTextView) SkinManager.findView(layout, R.id.tv_column_listener);
        notifyView = (NTTextView) SkinManager.findView(layout, R.id.tv_column_notify);
        autorView = (NTTextView) SkinManager.findView(layout, R.id.tv_autor);
        introView = SkinManager.findView(layout, R.id.autor_view);
        topView = SkinManager.findView(layout, R.id.top_view);
        desView = SkinManager.findView(layout, R.id.des_view);
        ButterKnife.bind(this, layout);
        // The play view's separator line is hidden while it sits inside this header.
        mNTPlayView.getViewLine().setVisibility(GONE);
        addView(layout);
    }

    public void setData(KModelSubscribe.KSubscribeDetail subscribeDetail) {
        this.subscribeDetail = subscribeDetail;
        titleView.setText(subscribeDetail.getTitle());
        // HTML fields are turned into spans with no image getter, and LinkMovementMethod makes any
        // links in them tappable.
        authorView.setText(PageUtil.getHtmlSpanned(subscribeDetail.getAuthorDetail(), (Html.ImageGetter) null));
        authorView.setMovementMethod(LinkMovementMethod.getInstance());
        autorView.setText("主讲：" + subscribeDetail.getAuthor());
        sumView.setText(PageUtil.getHtmlSpanned(subscribeDetail.getIntro(), (Html.ImageGetter) null));
        sumView.setMovementMethod(LinkMovementMethod.getInstance());
        listenerView.setText(PageUtil.getHtmlSpanned(subscribeDetail.getAppropriate(), (Html.ImageGetter) null));
        listenerView.setMovementMethod(LinkMovementMethod.getInstance());
        notifyView.setText(PageUtil.getHtmlSpanned(subscribeDetail.getCondition(), (Html.ImageGetter) null));
        notifyView.setMovementMethod(LinkMovementMethod.getInstance());

        //更新订阅
        if (subscribeDetail.getMemberCount() > 0) {
            // Counts above zero are formatted by formatCount and given the subscribe suffix. Zero
            // or less blanks the label, which also clears a value left by an earlier call.
            attentionView.setText(PriceFormatter.formatCount(subscribeDetail.getMemberCount()) + "订阅");
        } else {
            attentionView.setText("");
        }
        // An empty relative cover URL skips loading and leaves the background image as it was.
        if (!StringUtils.isEmpty(subscribeDetail.getCoverMax().getRelativeUrl())) {
            GlideImageLoader.getInstance().loadRelativeImage(getContext(), this.backImage, subscribeDetail.getCoverMax().getRelativeUrl(), 2);
        }

    }

    public View getTitleView() {
        return titleView;
    }

    public View getReturnView() {
        return returnImage;
    }

    public View getShareView() {
        return shareImage;
    }

    public View getListenView() {
        return listenImage;
    }

    public View getIntroView() {
        return introView;
    }

    /**
     * The sort, play-all and download controls live in the play view. These getters forward to it,
     * so callers only need the header.
     */
    public LinearLayout getLinearLayoutSort() {
        return mNTPlayView.getLinearLayoutSort();
    }

    public ImageView getImageViewSort() {
        return mNTPlayView.getImageViewSort();
    }

    public NTTextView getTextViewSort() {
        return mNTPlayView.getTextViewSort();
    }

    public LinearLayout getLinearLayoutPlayAll() {
        return mNTPlayView.getLinearLayoutPlayAll();
    }

    public LinearLayout getLinearLayoutDownload() {
        return mNTPlayView.getLinearLayoutDownload();
    }

    public NTOrderColumnCollageView getNTCollageView() {
        return mNTCollageView;
    }

    /**
     * View types for setViewType; any other value leaves all visibility unchanged.
     */
    public static final int TYPE_COLUMN = 1;
    public static final int TYPE_COLLAGE = 2;
    public static final int TYPE_OTHER = 3;

    /**
     * setData must run first when TYPE_COLLAGE is used, because updateCollage reads the stored
     * detail. TYPE_COLUMN shows the play view and intro and hides the description and content.
     * TYPE_COLLAGE swaps the play view for the collage view and leaves the content view as it was.
     * TYPE_OTHER also hides the top section.
     */
    public void setViewType(int type) {
        switch (type) {
            case TYPE_COLUMN:
                topView.setVisibility(VISIBLE);
                introView.setVisibility(VISIBLE);
                desView.setVisibility(GONE);
                contentView.setVisibility(GONE);
                mNTPlayView.setVisibility(VISIBLE);
                mNTCollageView.setVisibility(GONE);
                break;
            case TYPE_COLLAGE:
                topView.setVisibility(VISIBLE);
                introView.setVisibility(GONE);
                desView.setVisibility(VISIBLE);
                mNTPlayView.setVisibility(View.GONE);
                // Made visible here; updateCollage may hide it again when the detail has no
                // collage.
                mNTCollageView.setVisibility(View.VISIBLE);
                updateCollage(context, subscribeDetail);

                break;
            case TYPE_OTHER:
                topView.setVisibility(View.GONE);
                introView.setVisibility(View.GONE);
                desView.setVisibility(VISIBLE);
                mNTPlayView.setVisibility(View.GONE);
                mNTCollageView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The detail's collage flag decides whether the collage view shows. Only in that case is the
     * view filled, which builds its list when the collage status is a processing one.
     */
    private void updateCollage(Context context, KModelSubscribe.KSubscribeDetail subscribeDetail) {
        if (subscribeDetail.getCollage()) {
            mNTCollageView.setVisibility(View.VISIBLE);
            mNTCollageView.setData(context, subscribeDetail);
        } else {
            mNTCollageView.setVisibility(View.GONE);
        }
    }


}
