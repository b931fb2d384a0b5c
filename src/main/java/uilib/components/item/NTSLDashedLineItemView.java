/*
 * A list row built on NTAbsListRelativeItem, with a left icon, a title, a right-aligned subtitle,
 * an optional right icon and a dashed line along the bottom. The create hooks build the four child
 * views and keep references to them. initUILayout2 places the views using the fixed ids 1 to 4 and
 * puts the subtitle to the left of the right icon. applyItem copies an IconTextData's texts and
 * icons and depends on those fields, so initUILayout2 must already have run. The item's flag then
 * either hides the right icon and pins the subtitle to the right edge, or shows the icon and
 * restores the subtitle-icon pair.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uilib.components.DashedLineView;

import unnamed.ImageUtils2;
import unnamed.IconTextData;
import unnamed.UiDimens;

public class NTSLDashedLineItemView extends NTAbsListRelativeItem<IconTextData> {
    private ImageView leftIcon;
    private TextView titleText;
    private TextView contentText;
    private ImageView rightIcon;
    /**
     * Horizontal inset of the dashed line on each side, in dp. It is converted to pixels with
     * dpToPx, so the pixel value scales with screen density.
     */
    public static final float PADDING_DP=13.40f;

    public NTSLDashedLineItemView(Context context) {
        super(context);
    }

    public NTSLDashedLineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always reports the item as applied.
     */
    @Override
    protected boolean applyItem(IconTextData item) {
        titleText.setText(item.getTitle());
        contentText.setText(item.getSubtitle());
        leftIcon.setImageDrawable(item.getIcon());
        rightIcon.setImageDrawable(item.getIcon2());
        // The flag decides the right-hand layout on every bind, so a recycled row switches back
        // correctly in both directions.
        if (item.isFlag() == false) {
            setLocation4Gone(rightIcon);
        } else {
            setLocation4Visible(rightIcon);
        }
        return true;
    }

    @Override
    protected void initUILayout2(Context context) {
        int padding = UiDimens.getInstance().getSize12();

        View lfv = createIconView();
        View tv = createTitleView();
        View sv = createSubtitleView();
        View rv = createActionView();

        if (lfv != null) {
            // Small fixed ids let the RIGHT_OF and LEFT_OF rules name sibling views. They only
            // need to be unique within this row.
            lfv.setId(1);
            RelativeLayout.LayoutParams lflp = createLocation1Params();
            lflp.addRule(RelativeLayout.CENTER_VERTICAL);
            lflp.leftMargin = UiDimens.getInstance().getSize12();
            lfv.setLayoutParams(lflp);
            addView(lfv);
        }
        if (tv != null) {

            tv.setId(2);

            LayoutParams tflp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The title sits right of the icon when one exists, otherwise against the parent's
            // left edge.
            if (lfv != null) {
                tflp.addRule(RelativeLayout.RIGHT_OF, lfv.getId());
            } else {
                tflp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            tflp.addRule(RelativeLayout.CENTER_VERTICAL);
            tflp.leftMargin = padding;
            tflp.rightMargin = padding;
            addView(tv, tflp);
        }
        // The subtitle is positioned relative to the action view, so it is added only when
        // createActionView returns a view.
        if (rv != null) {
            //第一个
            rv.setId(4);
            LayoutParams rflp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rflp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rflp.addRule(RelativeLayout.CENTER_VERTICAL);
            rflp.rightMargin = padding;
            addView(rv, rflp);

            if (sv != null) {
                //其次一个
                sv.setId(3);
                LayoutParams sflp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                sflp.addRule(RelativeLayout.LEFT_OF, rv.getId());
                sflp.addRule(RelativeLayout.CENTER_VERTICAL);
                sflp.rightMargin = padding;
                addView(sv, sflp);
            }
        }

        // A full-width line aligned to the row's bottom. The padding, about 13.4 dp on each side,
        // keeps it from touching the row edges.
        DashedLineView dashedLineView = new DashedLineView(getContext());
        RelativeLayout.LayoutParams lvlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lvlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        dashedLineView.setPadding(ImageUtils2.dpToPx(getContext(), PADDING_DP), 0, ImageUtils2.dpToPx(getContext(), PADDING_DP), 0);
        addView(dashedLineView, lvlp);
    }


    /**
     * Rebuilds the same pair layout that initUILayout2 creates: action at the right edge and text
     * just left of it, both with the 12-size margin. It does nothing when action is null.
     */
    private void alignRightPair(View text, View action) {
        if (action != null) {
            int padding = UiDimens.getInstance().getSize12();
            LayoutParams rflp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rflp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rflp.addRule(RelativeLayout.CENTER_VERTICAL);
            rflp.rightMargin = padding;
            action.setLayoutParams(rflp);

            if (text != null) {
                LayoutParams sflp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                sflp.addRule(RelativeLayout.LEFT_OF, action.getId());
                sflp.addRule(RelativeLayout.CENTER_VERTICAL);
                sflp.rightMargin = padding;
                text.setLayoutParams(sflp);
            }
        }
    }

    /**
     * INVISIBLE together with 0x0 params makes the icon take no space. Because the subtitle's
     * LEFT_OF rule would now point at an empty view, the subtitle is pinned to the right edge
     * directly. This always targets contentText, whatever view is passed.
     */
    private void setLocation4Gone(View v) {
        v.setVisibility(View.INVISIBLE);
        v.setLayoutParams(new LayoutParams(0, 0));
        LayoutParams rflp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rflp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rflp.addRule(RelativeLayout.CENTER_VERTICAL);
        rflp.rightMargin = UiDimens.getInstance().getSize12();
        contentText.setLayoutParams(rflp);
    }

    /**
     * Showing the icon again requires its params to be rebuilt, because setLocation4Gone replaced
     * them with 0x0.
     */
    private void setLocation4Visible(View v) {
        v.setVisibility(View.VISIBLE);
        alignRightPair(contentText, v);
    }

    @Override
    protected View createIconView() {
        leftIcon = new ImageView(getContext());
        return leftIcon;
    }


    @Override
    protected View createTitleView() {
        titleText = UiDimens.getInstance().createTitleView();
        return titleText;
    }

    @Override
    protected View createSubtitleView() {
        contentText = UiDimens.getInstance().createPlainSubtitle();
        return contentText;
    }

    @Override
    protected View createActionView() {
        rightIcon = new ImageView(getContext());
        return rightIcon;
    }


    /**
     * Returns true whatever the superclass returns, and makes the row its own click listener,
     * which onClick then passes to the superclass.
     */
    @Override
    public boolean accept(IconTextData item) {
        super.accept(item);
        setOnClickListener(this);
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


}
