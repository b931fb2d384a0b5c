/*
 * Shows a full-window popup with one image, taken from a KHomeTips record passed in the hosting
 * activity's intent under "v1". init reads that record, then bindViews binds the views with
 * ButterKnife, makes a tap anywhere on the page view finish the activity, and starts the image
 * load. A tap on the image opens the record's URL in a web view, and a tap on the close view
 * finishes the activity.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;

import cyviro.model.KModelTopic;

import uilib.components.NtBorderImageView;

import unnamed.ActivityUtil2;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.BitmapCacheManager;
import unnamed.TitleBar;

public class HomepageWindowPage extends BasePage {
    @BindView(R.id.iv)
    NtBorderImageView mNtBorderImageView;
    @BindView(R.id.iv_close)
    ImageView mImageViewClose;

    private KModelTopic.KHomeTips homeTips;

    public HomepageWindowPage(Context context) {
        super(context, R.layout.layout_homepage_window);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }



    @Override
    public void init(Intent intent) {
        // getShowIdItent is checked first, and the activity's own intent is used only when it
        // gives no record, so a record there takes precedence.
        if (getBaseActivity().getShowIdItent() != null) {

            homeTips = (KModelTopic.KHomeTips) getBaseActivity().getShowIdItent().getExtras().get("v1");
        }

        if (homeTips == null) {

            homeTips = (KModelTopic.KHomeTips) getBaseActivity().getIntent().getExtras().get("v1");
        }

        // The record must be set before bindViews, since loadImage reads its image path straight
        // away.
        super.init(intent);
        bindViews();
        initViews();
    }

    private void initViews() {
    }

    private void bindViews() {
        ButterKnife.bind(this, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getBaseActivity().finish();
            }
        });
        loadImage();

    }

    private void loadImage() {

        String path = BitmapCacheManager.toAbsolutePath(homeTips.getImgPath());

        // Requests the bitmap by its absolute cache path and by the record's own image path. The
        // listener sets it on the image view only when a bitmap arrives, so a null result leaves
        // the view as it was.
        BitmapCacheManager.getInstance().getBitmap2(
                0,
                path,
                true,
                homeTips.getImgPath(),
                1,
                Integer.MAX_VALUE,
                true,
                new BitmapCacheManager.GotBitmapListener() {
                    @Override
                    public void onGotBitmapOnThread(long reqCookie,
                                                    boolean isgif, int orientation,
                                                    String path, String url, final Bitmap bmp) {
                        if (bmp == null)
                            return;
                        mNtBorderImageView.setImageBitmap(bmp);
                    }
                });
    }


    @OnClick({R.id.iv, R.id.iv_close})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv:
                ActivityUtil2.openWebView(context,true,"网页浏览",homeTips.getUrl());
                break;

            case R.id.iv_close:
                getBaseActivity().finish();
                break;
        }
    }
}
