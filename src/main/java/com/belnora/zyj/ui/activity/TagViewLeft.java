/*
 * Left-hand TagView variant: it inflates tag_view_left into itself, wires the title and icon
 * fields the base class animates, and starts the animation loop on the brand icon.
 */
package com.belnora.zyj.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnora.zyj.R;

public class TagViewLeft extends TagView {
    public TagViewLeft(Context context) {
        this(context, null);
    }

    public TagViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.tag_view_left, this);

        this.titleText = (TextView) findViewById(R.id.text);
        // 标题背景透明度
        this.titleText.getBackground().setAlpha(178);
        this.titleText.setVisibility(View.VISIBLE);
        
        blackIcon1 = (ImageView) findViewById(R.id.blackIcon1);
        blackIcon2 = (ImageView) findViewById(R.id.blackIcon2);
        brandIcon = (ImageView) findViewById(R.id.brandIcon);
        geoIcon = (ImageView) findViewById(R.id.geoIcon);

        // The icons must be assigned before refresh, because refresh calls stopAnimations, which
        // clears all three, and then animates currentIcon.
        currentIcon = brandIcon;
        refresh();
    }
}
