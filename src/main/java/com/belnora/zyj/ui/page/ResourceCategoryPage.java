/*
 * Lists the resources of one album category in an NTTabNoteView and keeps that list current from
 * EventCenter events. init reads the album from extra "v0", takes its category and name when the
 * category is non-blank, binds the view and starts loading with that category. onCreate registers
 * a shared observer for ids 10118, 10119 and 10120, and onDestroy removes it. Each event's payload
 * is applied to the view on the UI thread: a list is added, or a single resource is updated with
 * the flag true or false.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.main.NTTabNoteView;

import java.util.List;

import cyviro.model.KModelCell;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.EventCenter;
import unnamed.BaseTitleBar;
import unnamed.StringUtils;
import unnamed.TitleBar;

/**
 * 按专辑所属分类展示列表
 */

public class ResourceCategoryPage extends BasePage {
    @BindView(R.id.noteview)
    NTTabNoteView mNTTabNoteView;

    /**
     * Set only in init, and only when the album has a non-blank category; otherwise it stays
     * empty.
     */
    private String categoryTitle = "";

    public ResourceCategoryPage(Context context) {
        super(context, R.layout.layout_resource_category_page);
    }

    /**
     * categoryTitle is read at the moment this runs, so the title shows the album name only if
     * init has already set it.
     */
    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(
                context,
                categoryTitle,
                "",
                null,
                null,
                null,
                null,
                null,
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
        titleBar.applyDefaultStyle();
        titleBar.setSecondaryColor(R.color.black_low_value);

        return titleBar;
    }

    @Override
    public void init(Intent intents) {
        KModelCell.KNoteAlbum albumInfo = (KModelCell.KNoteAlbum) getBaseActivity().getIntent().getExtras().get("v0");
        // Stays empty when the album is missing or its category is blank, and that empty value is
        // still passed to initData2.
        String albumCategory = "";
        if (albumInfo != null && !StringUtils.isBlank(albumInfo.getAlbumCategory())) {
            albumCategory = albumInfo.getAlbumCategory();
            categoryTitle = albumInfo.getName();
        }
        super.init(intents);
        ButterKnife.bind(this, view);
        // Casts the page's context, so this page must be hosted by a BaseActivity or the cast
        // throws.
        mNTTabNoteView.setResultActivity((BaseActivity) context);
        // The category chosen above is the last argument and filters what the view loads.
        mNTTabNoteView.initData2(false, false, false,0,albumCategory);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three ids share one observer, and onDestroy removes that observer, so these
        // registrations and that removal must stay paired.
        EventCenter.getInstance().addListener(10118, observer);
        EventCenter.getInstance().addListener(10119, observer);
        EventCenter.getInstance().addListener(10120, observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the shared observer registered in onCreate, so none of the three ids reaches
        // this page after it is destroyed.
        EventCenter.getInstance().remove(observer);
    }

    /**
     * args[0] is read inside each posted runnable rather than in onNotify. It is cast to a
     * resource list for 10118 and to one resource for 10119 and 10120, and any other id is
     * ignored.
     */
    private Observer observer = new Observer() {
        @Override
        public void onNotify(Object sender, int id, final Object... args) {
            switch (id) {
                case 10118:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            List<KModelCell.KResource> resourceList = (List<KModelCell.KResource>) args[0];
                          mNTTabNoteView.addResources(resourceList);
                        }
                    }));
                    break;
                case 10119:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            KModelCell.KResource resource = (KModelCell.KResource) args[0];
                          mNTTabNoteView.updateResource(resource, true);
                        }
                    }));
                    break;
                case 10120:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            KModelCell.KResource resource = (KModelCell.KResource) args[0];
                          mNTTabNoteView.updateResource(resource, false);
                        }
                    }));
                    break;
            }
        }
    };
}
