/*
 * Shows one profile column as a list row: avatar, title, latest topic, article and follower
 * counts, tags and a follow control. The constructors inflate the row layout and bind its views
 * through ButterKnife. The overridden refreshViews and clearViews hooks then either fill the row
 * from the inherited item or reset it to blanks and the default avatar. The follow state is handed
 * to FollowEngine together with the signed-in user's name.
 */
package uilib.components.item;

import unnamed.GlideImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.core.KRegist;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.PriceFormatter;
import unnamed.GlideImageLoader;
import unnamed.FollowEngine;
import unnamed.Logger;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.NetworkEngine;
import unnamed.ViewInflater;

/**
 * 专栏--Item栏
 */
public class NTColumnItemView extends BaseItemView<KRegist.KProfileColumn> {
    /**
     * These view fields are package-private so the binder in this package can assign them. They
     * stay null until ButterKnife.bind runs in initView.
     */
    @BindView(R.id.iv_touxiang)
    NtBorderImageView ivTouxiang;
    @BindView(R.id.tv_name_right)
    NTTextView tvNameRight;
    @BindView(R.id.tv_num)
    NTTextView tvNum;
    @BindView(R.id.tv_des)
    NTTextView tvDes;
    @BindView(R.id.tv_tag)
    NTTextView tvTag;
    @BindView(R.id.tv_attention)
    NTTextView tvAttention;

    public NTColumnItemView(Context context) {
        super(context);
        initView();
    }

    public NTColumnItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        Logger.info("CheckClick", "NTCardInfoItemView onTouchEvent", result, PriceFormatter.actionName(event.getAction()));
        return result;
    }

    private void initView() {
        LayoutParams parentParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );

        parentParams.gravity = Gravity.CENTER_VERTICAL;
        this.setLayoutParams(parentParams);
        this.setOrientation(LinearLayout.VERTICAL);

        // The layout is inflated without a parent and bound before it is added, so the fields are
        // already set when ivTouxiang is styled below. Moving the bind after those calls would
        // reach null fields.
        View v = ViewInflater.inflate(R.layout.layout_column_item, null);
        ButterKnife.bind(this, v);

        ivTouxiang.setCoverTyoe(NtBorderImageView.TYPE_ROUND_RECT);
        ivTouxiang.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
        LayoutParams layoutParams1 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        );
        layoutParams1.gravity = Gravity.CENTER;
        addView(v, layoutParams1);
    }

    @Override
    public void refreshViews() {
        // item is the row's data held by the base class. It must be set before this runs, because
        // bindColumn reads it without a null check.
        bindColumn(item);
    }

    @Override
    public void clearViews() {
        ivTouxiang.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
        tvNameRight.setText("");
        tvDes.setText("");
        tvNum.setText("");
        tvTag.setText("");
        tvAttention.setText("");
    }

    private void loadAvatar(String fileUrl, NtBorderImageView widget, int sizeType) {
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), widget, fileUrl, sizeType);
    }

    /**
     * 专栏Item绑定数据
     *
     * @param column KProfileColumn
     */
    private void bindColumn(KRegist.KProfileColumn column) {
        String name = column.getTitle();
        // Empty values set "" explicitly so a reused row never keeps the previous column's text.
        // The latest topic below is handled the same way.
        if (!StringUtils.isEmpty(name)) {
            tvNameRight.setText(name);
        } else {
            tvNameRight.setText("");
        }

        String last = column.getLastTopic();
        if (!StringUtils.isEmpty(last)) {
            tvDes.setText(last);
        } else {
            tvDes.setText("");
        }

        setAvatar(column);

        int pubTopicCount = column.getTopicNum();
        int followCount = column.getFollowNum();
        // Both counts go into one label: for example, 12 topics and 30 follows give "12篇文章
        // 30人关注".
        tvNum.setText(pubTopicCount + "篇文章  " + followCount + "人关注");

        //关注逻辑
        String myName = NetworkEngine.getInstance().getUserId2().getUserName();
        FollowEngine.bindProfileFollow(myName, column, tvAttention, 1, true);

        // Each non-empty tag is followed by two spaces, so tags ["A", "", "B"] give "A  B  ". A
        // list holding only empty tags leaves the builder empty and the label blank.
        StringBuilder sbTags = new StringBuilder();
        for (int i = 0, n = column.getTagsCount(); i < n; i++) {
            String tag = column.getTagsList().get(i);
            if (!StringUtils.isEmpty(tag)) {
                sbTags.append(tag)
                        .append("  ");
            }
        }
        if (!StringUtils.isEmpty(sbTags.toString())) {
            tvTag.setText(sbTags.toString());
        } else {
            tvTag.setText("");
        }
    }

    /**
     * A null avatar or a blank URL leaves the current image as it is. Otherwise the image loads
     * with size type 4.
     */
    private void setAvatar(KRegist.KProfileColumn column) {
        if (column.getAvatar() != null) {
            String url = column.getAvatar().getRelativeUrl();
            if (StringUtils.isBlank(url)) {
                return;
            }
            loadAvatar(url, ivTouxiang, 4);
        }
    }
}
