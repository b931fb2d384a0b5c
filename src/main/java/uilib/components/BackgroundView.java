/*
 * Wraps one inflated logo layout, holding an image, two introduction text lines and an extra view,
 * inside this LinearLayout. Every constructor inflates that layout, adds its root as the only
 * child and starts in TYPE_PLAIN. Only the three-argument constructor fills the introduction lines
 * at creation; the others leave them to setIntroduce1 and setIntroduce2. setViewUseType then shows
 * or hides the extra view, and setBackgroundDrawable is redirected to the logo image.
 */
package uilib.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import unnamed.ViewInflater;

public class BackgroundView extends LinearLayout {

    public static final int TYPE_PLAIN = 1;
    public static final int TYPE_EXTRA = 2;

    private LinearLayout rootLayout;
    private ImageView logoView;
    private TextView introduceView1;
    private TextView introduceView2;
    private View extraView;

    /**
     * Holds the last value passed to setViewUseType, even one that matches neither constant; the
     * constructors set TYPE_PLAIN without touching the extra view's visibility.
     */
    private int useType;

    public BackgroundView(Context context) {
        super(context);
        initViews();
        this.addView(rootLayout);
        useType = TYPE_PLAIN;
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        this.addView(rootLayout);
        useType = TYPE_PLAIN;
    }

    /**
     * TYPE_EXTRA makes the extra view visible and TYPE_PLAIN removes it from layout with GONE; any
     * other value is stored but leaves visibility unchanged.
     */
    public void setViewUseType(int useType) {
        this.useType = useType;
        if (this.useType == TYPE_EXTRA) {
            extraView.setVisibility(VISIBLE);
        } else if (this.useType == TYPE_PLAIN) {
            extraView.setVisibility(GONE);
        }
    }

    public BackgroundView(Context context, String introduce1, String introduce2) {
        super(context);
        initWithIntroductions(introduce1, introduce2);
        this.addView(rootLayout);
        useType = TYPE_PLAIN;
    }

    /**
     * Applies the drawable to the logo image instead of this layout's own background; null is
     * ignored, and so is any call made while logoView is still null.
     */
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (drawable != null && logoView != null) {
            logoView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Null or empty text hides the line with GONE; other text only sets the text and leaves
     * visibility as it is, so a line hidden earlier stays hidden.
     */
    public void setIntroduce1(String introduce) {
        if (introduce == null || introduce.equals("")) {
            introduceView1.setVisibility(GONE);
        } else {
            introduceView1.setText(introduce);
        }
    }

    public void setIntroduce2(String introduce) {
        if (introduce == null || introduce.equals("")) {
            introduceView2.setVisibility(GONE);
        } else {
            introduceView2.setText(introduce);
        }
    }

    /**
     * Does the same lookups as initViews, and also fills each introduction line by the same rule
     * as setIntroduce1 and setIntroduce2.
     */
    private void initWithIntroductions(String introduce1, String introduce2) {
        rootLayout = (LinearLayout) ViewInflater.inflate(R.layout.default_logo_layout, null);
        logoView = (ImageView) rootLayout.findViewById(R.id.image);
        introduceView1 = (TextView) rootLayout.findViewById(R.id.introduce1);
        if (introduce1 == null || introduce1.equals("")) {
            introduceView1.setVisibility(GONE);
        } else {
            introduceView1.setText(introduce1);
        }
        introduceView2 = (TextView) rootLayout.findViewById(R.id.introduce2);
        if (introduce2 == null || introduce2.equals("")) {
            introduceView2.setVisibility(GONE);
        } else {
            introduceView2.setText(introduce2);
        }
        extraView = rootLayout.findViewById(R.id.keng1);
    }

    private void initViews() {
        rootLayout = (LinearLayout) ViewInflater.inflate(R.layout.default_logo_layout, null);
        logoView = (ImageView) rootLayout.findViewById(R.id.image);
        introduceView1 = (TextView) rootLayout.findViewById(R.id.introduce1);
        introduceView2 = (TextView) rootLayout.findViewById(R.id.introduce2);
        extraView = rootLayout.findViewById(R.id.keng1);
    }
}
