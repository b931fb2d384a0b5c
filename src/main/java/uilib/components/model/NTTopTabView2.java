/*
 * Builds a cycling image banner from stored banner items and turns taps on its images into
 * actions. Construction inflates a layout, attaches an NTBannerView to its banner container and
 * loads the items. Each item's bytes are parsed as a protobuf KNtItem: its UI data gives the image
 * URL, and its op data gives a URL, topic or subject target. Every image view carries its KNtItem
 * as its tag. ItemClickListener reads that tag on a tap, reports the click to the server, then
 * opens a URL or starts an activity; refresh() repeats the load.
 */
package uilib.components.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ShowTopicActivity;
import com.belnora.zyj.ui.activity.TopicForLundaoActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;

import uilib.components.NTBannerView;

import unnamed.ViewInflater;
import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.BitmapCacheManager;
import unnamed.StringUtils;
import unnamed.BannerItemProvider;
import unnamed.AppConfig;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.Base64Codec;
import unnamed.ActivityUtil;
import unnamed.SkinManager;

/**
 * 顶端UI（Banner）
 */
public class NTTopTabView2 extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "NTTopTabView";
    /**
     * Maps a view position to a data index when the banner cycles, because the view list starts
     * with an extra copy of the last item; with items A,B,C the views are C,A,B,C,A, so position 1
     * (A) becomes index 0.
     */
    private NTBannerView.ImageClickListener bannerClickListener=new NTBannerView.ImageClickListener(){
        @Override
        public void onImageClick(BannerItemProvider.BannerItem item, int position, View v) {
            if (banner.isCycle()) {
                position -= 1;
            }

        }
    };

    /**
     * Both constructors go through init, so code and XML inflation produce the same content.
     */
    public NTTopTabView2(Context context)
    {
        super(context);
        init(context);
    }
    public NTTopTabView2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    public void refresh(){
        loadBannerItems();
    }

    private LinearLayout tabLayoutThree;
    private LinearLayout tabLayoutFour;
    private LinearLayout tabLayoutFive;
    private LinearLayout tabLayoutSix;
    private LinearLayout tabLayoutSeven;

    private LinearLayout bannerLayout;
    private NTBannerView banner;
    /**
     * The banner is created and added to its container before loadBannerItems, which calls setData
     * and setCycle on this.banner; loading any earlier would find the field null.
     */
    private void init(Context context)
    {
        LinearLayout layout = (LinearLayout)ViewInflater.inflate(R.layout.layout_top_tab_view, null);
        this.bannerLayout = ((LinearLayout)SkinManager.getInstance().findView(layout, R.id.ll_banner));
        this.banner = new NTBannerView(getContext());
        this.bannerLayout.addView(this.banner);
        loadBannerItems();

        addView(layout);

    }

    /**
     * Builds a fresh ImageView list padded for endless scrolling: the last item goes first, then
     * every item in order, then the first item again, so three items give five views (C,A,B,C,A).
     */
    private void loadBannerItems()
    {
        ArrayList<ImageView> views = new ArrayList<>();
        BannerItemProvider bannerModel = new BannerItemProvider(AppConfig.APP_CONTEXT);
        String clientId = Base64Codec.encode(NetworkEngine.getInstance().getUser().getUserId().getBytes());
        List barItems = bannerModel.loadItems();
        Logger.debug("tag1", "barItems.size()", Integer.valueOf(barItems.size()));
        // With no stored items nothing is added and the banner's data, cycle, wheel and timer
        // settings are left as they were.
        if (barItems.size() != 0) {
        addBannerItem(views, (BannerItemProvider.BannerItem)barItems.get(barItems.size() - 1));
        for (int index = 0; index < barItems.size(); index++)
            addBannerItem(views, (BannerItemProvider.BannerItem)barItems.get(index));
        this.banner.setCycle(true);
        addBannerItem(views, (BannerItemProvider.BannerItem)barItems.get(0));

            // Gets the padded views together with the unpadded item list; the two sizes differ by
            // two only when every item produced a view.
            this.banner.setData(views, barItems, 0);
        this.banner.setWheel(true);
        this.banner.setTime(3000);
    }
    }

    /**
     * Appends one tagged, click-aware ImageView for a banner item, or nothing if a URL or topic
     * item's op data cannot be parsed. A protobuf parse failure is caught and leaves the parsed
     * value null.
     */
    private  void addBannerItem(List<ImageView> viewPagerViewList, BannerItemProvider.BannerItem bannerItem) {

        KModelCell.KNtItem tmpNtItem = null;
        KModelCell.KNtItem ntItem;
        try {
            tmpNtItem = KModelCell.KNtItem.parseFrom(bannerItem.data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        ntItem= tmpNtItem;
        KModelCell.EItemType itemType = ntItem.getItemType();
        // Only URL and topic items are checked here; any other item type goes straight on to the
        // image step without its op data being parsed.
        if (itemType == KModelCell.EItemType.EIT_Open_Url) {
            KModelCell.KOpUrl tmpOpUrl = null;
            try {
                tmpOpUrl = KModelCell.KOpUrl.parseFrom(ntItem.getOpData());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
           Logger.debug("NTTopTabView", "initViewPager() EIT_Open_Url");
           if (tmpOpUrl == null) {
                return;
          }
        } else if (itemType == KModelCell.EItemType.EIT_Open_Topic) {
            KModelCell.KOpTopic tmpOpTopic = null;
            try {
                tmpOpTopic = KModelCell.KOpTopic.parseFrom(ntItem.getOpData());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            Logger.debug("NTTopTabView", "initViewPager() EIT_Open_Topic");
            if (tmpOpTopic == null) {
                return;
           }
        }
        // UI data is parsed for every item type, since every added view needs the image URL it
        // holds.
        KModelCell.KUiInfo tmpUiInfo = null;
        try {
            tmpUiInfo = KModelCell.KUiInfo.parseFrom(ntItem.getUiData());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        KModelCell.KUiInfo uiInfo= tmpUiInfo;
        Logger.debug("NTTopTabView", "initViewPager()", uiInfo);

        //得到显示图片的bitmap的URL
        KCore.KFileUrl bitmapFileUrl = uiInfo.getImageUrl();
        ImageView imageView = new ImageView(getContext());
        Logger.debug("NTTopTabView", "initViewPager()", bitmapFileUrl);
        loadImage(bitmapFileUrl.getRelativeUrl(), imageView);
        // The tag is the link to ItemClickListener, which reads the KNtItem back from the view on
        // a tap instead of keeping a separate index.
        imageView.setTag(ntItem);
        imageView.setOnClickListener(new NTTopTabView2.ItemClickListener());
        viewPagerViewList.add(imageView);
    }

    /**
     * Handles taps on banner images. It sends the click report before acting, and item types other
     * than URL, topic and subject get the report but no action.
     */
    class ItemClickListener implements View.OnClickListener {
        private ItemClickListener() {
        }

        public void onClick(View view) {
            KModelCell.KNtItem tmpNtItem = (KModelCell.KNtItem)view.getTag();
            final KModelCell.KNtItem ntItem = tmpNtItem;
            if (ntItem == null) {
                Logger.error("NTTopTabView", new Object[]{"onClick() IItemClickListener null"});
            } else {
                Logger.debug("NTTopTabView", new Object[]{"onClick() IItemClickListener"});
                /* 上报点击*/
                NTTopTabView2.this.reportAdsClick2(ntItem);
                /* 按 Item 类型响应不同的逻辑*/
               switch(ntItem.getItemType()) {
                    // A URL item opens the address resolved by NetworkEngine.resolveUrl. The title
                    // comes from the UI data, and the URL is opened only when the op data parses.
                    case EIT_Open_Url:
                        KModelCell.KUiInfo tmpUiInfo = null;
                        try {
                            tmpUiInfo =  KModelCell.KUiInfo.parseFrom(ntItem.getUiData());
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                        final KModelCell.KUiInfo uiInfo= tmpUiInfo;
                        KModelCell.KOpUrl tmpOpUrl = null;
                        try {
                            tmpOpUrl = KModelCell.KOpUrl.parseFrom(ntItem.getOpData());
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                        KModelCell.KOpUrl opUrl = tmpOpUrl;
                       if (opUrl != null) {
                            String url = NetworkEngine.resolveUrl(opUrl.getUrl());


                           // An empty title is used when the UI data could not be parsed, so the
                           // URL still opens.
                           String title = uiInfo != null ? uiInfo.getTitle() : "";
                           Logger.info("NTTopTabView", new Object[]{"onClick() EIT_Open_Url", "title", title, "url", url});

                            // APP_CONTEXT is a static field, so Java resolves it by type and never
                            // dereferences the null local.
                            AppConfig holder = null;
                            final Context sAppContext = holder.APP_CONTEXT;
                            ActivityUtil.openUrl((Context)sAppContext, title, url);
                        }
                        break;

                    case EIT_Open_Topic:
                        KModelCell.KOpTopic tmpOpTopic = null;
                        try {
                            tmpOpTopic = KModelCell.KOpTopic.parseFrom(ntItem.getOpData());
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                        KModelCell.KOpTopic opTopic= tmpOpTopic;
                        if (opTopic!= null) {

                            Logger.info("NTTopTabView", new Object[]{"onClick() EIT_Open_Topic", "topicId", opTopic.getTopicId()});

                            AppConfig holder = null;
                            final Context sAppContext = (Context)holder.APP_CONTEXT;
                            final Intent intent = new Intent(sAppContext, ShowTopicActivity.class);
                            // The target screen reads the topic from "KTopic.id", and "show.id" is
                            // always 0 from this view.
                            intent.putExtra("show.id", 0);
                            intent.putExtra("KTopic.id",opTopic.getTopicId());
                            ActivityUtil.startActivity2((Context)sAppContext, intent);
                        }
                        break;
                    // A subject item starts TopicForLundaoActivity with the subject id under
                    // "KSubject_Id", again with "show.id" set to 0.
                    case EIT_Open_Subject:
                        KModelCell.KOpSubject opSubject = null;
                        try {
                            opSubject = KModelCell.KOpSubject.parseFrom(ntItem.getOpData());
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }

                        if (opSubject != null) {
                            Logger.info("NTTopTabView", new Object[]{"onClick() EIT_Open_Subject", "subject", opSubject});

                            AppConfig holder = null;
                            final Context sAppContext = (Context)holder.APP_CONTEXT;
                            final Intent intent = new Intent(sAppContext, TopicForLundaoActivity.class);
                            intent.putExtra("show.id", 0);
                            intent.putExtra("KSubject_Id", opSubject.getSubjectId());
                            ActivityUtil.startActivity2(sAppContext, intent);
                        }
                        break;

                }
            }
        }
    }

    /**
     * Sends one ERPT_Ads_Click report whose only parameter pairs the key "KNtItem.id" with the
     * item's id. The outcome is only logged, so a failed report never blocks the click action.
     */
    private void reportAdsClick2(KModelCell.KNtItem ntItem) {
        Logger.debug("NTTopTabView", "reportAdsClick()", ntItem.getId());

        KModelBase.KPair param1 = KModelBase.KPair.newBuilder().setKey("KNtItem.id").setValue(ntItem.getId()).build();
        KModelBase.CSReport req = KModelBase.CSReport.newBuilder().setRt(KModelBase.EReport.ERPT_Ads_Click).addParam(param1).build();

        NetworkEngine.getInstance().send(KCore.ECmd.Cmd_CSReport, req, false, new NetworkCallback()
        {

            public void onFinish(int reqId, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage resp) {
                Logger.debug("NTTopTabView", "onFinish", "seqNo", Integer.valueOf(reqId), "cmdId", cmdId, "retCode", Integer.valueOf(retCode), "dataRetCode", Integer.valueOf(dataRetCode), "dataRetString", dataRetString);

                // The report counts as delivered only when both the transport code and the data
                // code are 0; any other pair is logged as a failure.
                if ((retCode == 0) && (dataRetCode  == 0))
                    Logger.info("NTTopTabView", "reportAdsClick() Succ");
                else {
                    Logger.error("NTTopTabView", new Object[]{"上报广告点击失败"});
                }
            }
        });
        // Logged once send returns; the result arrives separately through onFinish.
        Logger.debug("NTTopTabView", "reportAdsClick() done");
    }

    /**
     * Loads a banner image through BitmapCacheManager, keyed by the absolute path derived from the
     * relative URL. An empty URL skips loading and leaves the ImageView blank.
     */
    private void loadImage(String relativeUrl, final ImageView imageView) {
        if (!StringUtils.isEmpty(relativeUrl)) {
            String key = BitmapCacheManager.toAbsolutePath(relativeUrl);
            BitmapCacheManager.getInstance().getBitmap2(0L, key, true, relativeUrl, 2, 0, true, new BitmapCacheManager.GotBitmapListener() {
                public void onGotBitmapOnThread(long taskId, boolean result, int serverReturnCode, String cachePath, String url, Bitmap bitmap) {
                    // A null bitmap leaves the view untouched. A loaded one is set as the
                    // background rather than the image, so it fills the view's bounds.
                    if (bitmap != null)
                        imageView.setBackgroundDrawable( ImageUtils2.bitmapToDrawable(bitmap));
                }
            });
        }
    }

    /**
     * Click handler of the outer view: it reads the id and takes no action, so banner taps act
     * only through ItemClickListener.
     */
    @Override
    public void onClick(View view) {
        view.getId();

    }
}
