/*
 * Right-hand TagView variant: it inflates tag_view_right into itself, assigns the title and icon
 * fields, picks the brand icon and then starts the loop through refresh.
 */
package com.belnora.zyj.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnora.zyj.R;

public class TagViewRight extends TagView {
    public TagViewRight(Context context) {
        this(context, null);
    }

    public TagViewRight(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.tag_view_right, this);

        // The setAlpha call below takes 0 to 255, so 178 leaves the title background at about 70
        // percent opacity (178 / 255 ≈ 0.70).
        this.titleText = (TextView) findViewById(R.id.text);
        // 标题背景透明度
        this.titleText.getBackground().setAlpha(178);
        this.titleText.setVisibility(View.VISIBLE);
        
        this.blackIcon1 = (ImageView) findViewById(R.id.blackIcon1);
        this.blackIcon2 = (ImageView) findViewById(R.id.blackIcon2);
        this.brandIcon = (ImageView) findViewById(R.id.brandIcon);
        this.geoIcon = (ImageView) findViewById(R.id.geoIcon);

        this.currentIcon = this.brandIcon;
        this.refresh();
    }
}
