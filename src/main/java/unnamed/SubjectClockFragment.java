/*
 * Shows one subject: a head view bound to it, a view pager that holds a single topic list page
 * linked to a scrollable layout, and a bottom column whose tap action depends on the subject genre
 * and its button actions. init reads the subject and term id from the activity's intent extras
 * before any view is built. The observer registered in onCreate refreshes the pages on one event
 * and marks the subject as joined on another. onActivityResult routes the clock editor's result,
 * the chosen share channel and the QQ share callback, and the share flows ask ShareEngine for
 * share data before handing it to ShareUtil.
 */
package unnamed;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditTopicActivity;
import com.belnora.zyj.ui.activity.TakeTopicActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelTopic;

import uilib.components.NTSubjectClockView;
import uilib.components.NTTextView;
import uilib.pages.scrollablelayoutlib.ScrollableLayout;
import uilib.pages.scrollablelayoutlib.TTHomeViewPager;

public class SubjectClockFragment extends BasePage {
    private ScrollableLayout scrollableLayout;
    private TTHomeViewPager viewPager;
    /**
     * Built in initViewPager with exactly one page; refreshPages and the page-change listener both
     * index into it, so it must be filled before either runs.
     */
    private List<BaseFragment> pages;
    private NTSubjectClockView headView;
    private RelativeLayout joinColumn;
    private NTTextView topicText;
    private NTTextView joinTopicText;
    /**
     * Replaced, not mutated, when event 10081 arrives, so click handlers and intents read
     * whichever instance is current at the moment they run.
     */
    private KModelTopic.KSubject subject;
    /**
     * Only forwarded to the clock editor in onClockClick; defaults to an empty string when the
     * extra is absent.
     */
    private String termId;

    public SubjectClockFragment(Context context) {
        super(context, R.layout.layout_subject_clock);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @Override
    protected void init(Intent intent) {
        // The show-id intent wins over the activity's own intent when present; both branches read
        // the same two keys, with "KTerm_Id" defaulting to "".
        if (getBaseActivity().getShowIdItent() != null) {
            subject = (KModelTopic.KSubject) getBaseActivity().getShowIdItent().getExtras().get("KSubject");
            termId = getBaseActivity().getShowIdItent().getExtras().getString("KTerm_Id", "");
        } else {
            subject = (KModelTopic.KSubject) getBaseActivity().getIntent().getExtras().get("KSubject");
            termId = getBaseActivity().getIntent().getExtras().getString("KTerm_Id", "");
        }
        // The subject has to be assigned before initViews, because the head view, the first list
        // page and the join column all read it.
        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys go to the same observer, and it is removed again in onDestroy.
        EventCenter.getInstance().addListener(10081, subjectObserver);
        EventCenter.getInstance().addListener(10014, subjectObserver);
    }

    /**
     * One observer serves both keys. Key 10014 refreshes every page on the UI thread. Key 10081
     * rebuilds the subject with the joined flag set, so a later clock tap opens the editor instead
     * of the subscribe prompt.
     */
    private Observer subjectObserver = new Observer() {
        @Override
        public void onNotify(Object observable, int key1, Object... arg) {
            switch (key1) {
                case 10014:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            refreshPages();
                        }
                    }));
                    break;
                case 10081:
                    // The builder copies the current subject and changes only the joined flag;
                    // every other field keeps its value.
                    subject = KModelTopic.KSubject.newBuilder(subject).setJoinedMaction(true).build();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Calls refresh on each page in order; with the single page added in initViewPager this
     * refreshes just the topic list.
     */
    private void refreshPages() {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A single remove call drops the observer for both keys it was registered under.
        EventCenter.getInstance().remove(subjectObserver);
    }

    private void initViewPager() {

        scrollableLayout = (ScrollableLayout) view.findViewById(R.id.scrollableLayout);
        viewPager = (TTHomeViewPager) view.findViewById(R.id.sweep_view_pager);
        pages = new ArrayList<>();
        // The list page is created with the arguments 1 and the subject id; the pager shows only
        // this one page.
        pages.add(TopicListFragment2.newInstance(1, subject.getSubjectId()));
        //第一个版面填充
        scrollableLayout.getHelper().setCurrentScrollableContainer((ListFragmentHost.ListFragmentCallback) pages.get(0));
        // The adapter gets the same list object, so pages.get(position) in the listener below
        // matches the page the adapter shows at that position.
        viewPager.setAdapter(new RecipelPagerAdapter(getBaseActivity().getSupportFragmentManager(), pages));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the scrollable layout's helper pointed at the visible list so that
                // scrolling follows the selected page; the cast requires every page to implement
                // ListFragmentCallback.
                scrollableLayout.getHelper().setCurrentScrollableContainer((ListFragmentHost.ListFragmentCallback) pages.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViews() {
        // Head, pager, then join column; each step only needs the subject and the inflated view.
        initHeadView();
        initViewPager();
        initJoinColumn();
    }

    private void initJoinColumn() {
        joinColumn = (RelativeLayout) view.findViewById(R.id.rl_join_topic_column);
        topicText = (NTTextView) view.findViewById(R.id.tv_topic);
        joinTopicText = (NTTextView) view.findViewById(R.id.tv_join_topic);

        // Genres other than normal and clock bind nothing, so the column keeps whatever visibility
        // the layout gives it.
        switch (subject.getSubjectGenre()) {
            case ESBG_NORMAL:
                bindNormalAction();
                break;
            case ESBG_CLOCK:
                bindClockAction();
                break;
            default:
                break;
        }
    }

    /**
     * Scans the actions in order and binds only the first EBT_Join, then returns. A null entry
     * stops the scan even if a join action follows it. For example, with [Clock, Join] the loop
     * skips index 0 and binds the join at index 1. Both the whole column and the button text open
     * the same page.
     */
    private void bindNormalAction() {
        List<KModelBase.KBtnAction> actions = subject.getBtnActionsList();
        if (actions == null || actions.size() <= 0) return;
        for (int i = 0; i < actions.size(); i++) {
            final KModelBase.KBtnAction btnAction = actions.get(i);
            if (btnAction == null) {
                return;
            }
            switch (btnAction.getBtnType()) {
                case EBT_Join:
                    joinColumn.setVisibility(View.VISIBLE);
                    // The subject name is wrapped as "#name# ", with a trailing space before the
                    // button text.
                    topicText.setText("#" + subject.getName() + "# ");
                    joinColumn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openTakeTopic();
                        }
                    });
                    joinTopicText.setText(actions.get(i).getBtnName());
                    joinTopicText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openTakeTopic();
                        }
                    });
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the current subject and page type 11; no result is requested, so nothing here reacts
     * when that page closes.
     */
    private void openTakeTopic() {
        Intent intent = new Intent(context, TakeTopicActivity.class);
        intent.putExtra("KSubject", subject);
        intent.putExtra("type.page", 11);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Mirrors bindNormalAction but binds the first EBT_Clock action and routes both taps to
     * onClockClick; a null entry likewise ends the scan.
     */
    private void bindClockAction() {
        List<KModelBase.KBtnAction> actions = subject.getBtnActionsList();
        if (actions == null || actions.size() <= 0) return;
        for (int i = 0; i < actions.size(); i++) {
            final KModelBase.KBtnAction btnAction = actions.get(i);
            if (btnAction == null) {
                return;
            }
            switch (btnAction.getBtnType()) {
                case EBT_Clock:
                    joinColumn.setVisibility(View.VISIBLE);
                    topicText.setText("#" + subject.getName() + "# ");
                    joinColumn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClockClick();
                        }
                    });
                    joinTopicText.setText(actions.get(i).getBtnName());
                    joinTopicText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClockClick();
                        }
                    });
                    return;
                default:
                    break;
            }
        }
    }

    private void onClockClick() {
        // The joined flag is either carried in with the subject or set later by event 10081.
        if (subject.getJoinedMaction()) {
            Intent intent = new Intent(context, EditTopicActivity.class);
            intent.putExtra("v2", "打卡");
            intent.putExtra("KSubject", subject);
            intent.putExtra("KTerm_Id", termId);
            intent.putExtra("type.page", 10);
            // Request code 117 brings the editor's result back to the 117 branch of
            // onActivityResult.
            ActivityUtil.startActivityResult(getBaseActivity(), intent, 117);
        } else {
            // Not yet joined: the dialog's confirm button follows the subject's join URL as a deep
            // link and shows a toast when handleLink returns false; cancel does nothing.
            AlertDialogs.showGravityAlert(context, 0, "", "您需要订阅后才能打卡", 17,
                    "取消", new String[]{"去订阅"},
                    new AlertDialogs.ConfirmListener() {
                        @Override
                        public void confirm(String text) {
                            if (!DeepLinkRouter.handleLink(context, subject.getGotoJoinUrl())) {
                                ToastUtil.showToast(context, "链接不存在");
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    }, true, 0);
        }
    }

    private void initHeadView() {
        headView = (NTSubjectClockView) view.findViewById(R.id.head_view);
        // The head view gets the same subject instance that init read; it is not re-bound when
        // event 10081 replaces the field.
        headView.bindSubject(subject);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 108 carries the chosen share channel, 117 the clock editor's result, and 10103 the QQ
        // share callback.
        switch (requestCode) {
            case 108:
                handleShareResult(resultCode, data);
                break;
            case 117:
                // -1 equals Activity.RESULT_OK; a cancelled editor or a missing data intent
                // changes nothing.
                if (-1 == resultCode && data != null) {
                    final String result = data.getExtras().getString("v0");
                    // Only the first page is refreshed here, which with one page covers the whole
                    // pager.
                    pages.get(0).refresh();
                    if (!StringUtils.isBlank(result)) {
                        // The success dialog shows the returned text after a 500 ms delay, and
                        // only when that text is not blank.
                        ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialogs.showGravityAlert(context, 0, "打卡成功", result, 17,
                                        "知道了",  null,
                                        new AlertDialogs.ConfirmListener() {
                                            @Override
                                            public void confirm(String text) {

                                            }

                                            @Override
                                            public void cancel() {

                                            }
                                        }, true, R.color.blue_text);
                            }
                        }), 500L);

                    }
                    // Clock info is reloaded for each successful result, whether or not the dialog
                    // was shown.
                    TopicEngine.getInstance().loadClockInfo(subject,
                            false);
                }
                break;
            case 10103:
                // Every outcome resets the share state; only success also adds daily point 4.
                QqApi.handleResult(data, new QqUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        ToastUtil.showToast(context, "分享成功");
                        ShareUtil.resetShareState();
                        PageUtil.addDailyPoint(4);
                    }

                    @Override
                    public void onError(QqUiError qqUiError) {
                        ShareUtil.resetShareState();
                        ToastUtil.showToast(context, "分享失败");
                    }

                    @Override
                    public void onCancel() {
                        ShareUtil.resetShareState();
                        ToastUtil.showToast(context, "分享取消");
                    }
                });
                break;
            default:
                break;
        }
    }

    private void handleShareResult(int resultCode, Intent data) {
        // The channel comes from "fs.v3" and defaults to 3, which no case handles, so a missing
        // extra starts no share.
        if (-1 == resultCode && data != null) {
            int shareType = data.getExtras().getInt("fs.v3", 3);
            // Copying the field into a final local lets the async callbacks keep the subject as it
            // was when the result arrived, even if event 10081 replaces the field meanwhile.
            final KModelTopic.KSubject subject = this.subject;
            switch (shareType) {
                case 1: {
                    ToastUtil.showLoading(context, "正在准备分享...");
                    // Cases 1, 2 and 6 set share state 4 before the request, while case 5 does
                    // not; the QQ branch of onActivityResult resets it afterwards.
                    ShareUtil.setShareState(4);
                    ShareEngine.getInstance().shareSubject(subject, 1,
                            new NoteEngine.ShareCallback() {
                                @Override
                                public void onShare(String regainLink, String shareTitle, String shareDesc, String shareImg, String animGiud) {
                                    // Share type 1 maps to flag 0 and passes the returned link as
                                    // the third argument of shareSubject.
                                    shareSubject(subject, 0, regainLink);
                                }
                            });
                    break;
                }
                case 2: {
                    ToastUtil.showLoading(context, "正在准备分享...");
                    ShareUtil.setShareState(4);
                    ShareEngine.getInstance().shareSubject(subject, 2,
                            new NoteEngine.ShareCallback() {
                                @Override
                                public void onShare(String regainLink, String shareTitle, String shareDesc, String shareImg, String animGiud) {
                                    // Share type 2 maps to flag 1 and passes the returned title as
                                    // the third argument of shareSubject.
                                    shareSubject(subject, 1, shareTitle);
                                }
                            });
                    break;
                }
                case 5: {
                    ToastUtil.showLoading(context, "正在准备分享...");
                    // Type 5 requests share data with code 32 and shares only the returned
                    // description.
                    ShareEngine.getInstance().shareSubject(subject, 32,
                            new NoteEngine.ShareCallback() {
                                @Override
                                public void onShare(String regainLink, String shareTitle, String shareDesc, String shareImg, String animGiud) {
                                    ShareUtil.shareSubjectToQQ2(subject, shareDesc);
                                }
                            });
                    break;
                }
                case 6: {
                    ToastUtil.showLoading(context, "正在准备分享...");
                    ShareUtil.setShareState(4);
                    // Type 6 requests share data with code 64 and shares only the returned image.
                    ShareEngine.getInstance().shareSubject(subject, 64,
                            new NoteEngine.ShareCallback() {
                                @Override
                                public void onShare(String regainLink, String shareTitle, String shareDesc, String shareImg, String animGiud) {
                                    ShareUtil.shareSubjectToWB2(subject, shareImg);
                                }
                            });
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void shareSubject(final KModelTopic.KSubject subject, final int flag, final String regainLink) {
        // Image, title and description come from the subject itself; only the link argument comes
        // from the share request.
        final String image = subject.getImg().getRelativeUrl();
        final String title = subject.getTitle();
        String tempDesc = subject.getSummary();
        // Only an empty summary falls back to the default text; a summary made of spaces is kept
        // as it is.
        if (StringUtils.isEmpty(tempDesc)) {
            tempDesc = "中医家，为中医创造联结";
        }
        final String desc = tempDesc;
        // The bitmap load is started on the UI thread; the share call runs only in
        // onResourceReady, so a failed load never reaches it.
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                GlideImageLoader.getInstance().loadRelativeBitmap(context,
                        image, 4,
                        new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bmp, GlideAnimation<? super Bitmap> transition) {
                                // The caller's flag is passed through unchanged, so share type 1
                                // arrives here as 0 and share type 2 as 1.
                                ShareUtil.shareToWx3(1, title, desc, regainLink,
                                        bmp, null, null, flag);
                            }
                        });
            }
        }));
    }
}
