/*
 * Shows one subject's detail: a header, two tabs of TopicListFragment2 lists in a pager, and a
 * join or clock-in button chosen by the subject's genre. init reads the KSubject and term id from
 * the intent before super.init. loadContent then binds header, tabs and buttons, but only when a
 * subject was found. An observer registered in onCreate and removed in onDestroy marks the subject
 * as joined on event 10049 and reloads every tab on 10014. onActivityResult handles clock-in
 * results, share-channel choices and QqApi results. Shares fetch their links through ShareEngine,
 * and image shares go through ShareLoadTask.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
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

import uilib.components.NTTextView;
import uilib.components.NTTopForTopicLundaoView;
import uilib.pages.scrollablelayoutlib.RecipelTabViewGroup;
import uilib.pages.scrollablelayoutlib.ScrollableLayout;
import uilib.pages.scrollablelayoutlib.TTHomeViewPager;

public class TopicDetailPage2 extends BasePage {
    /**
     * The join event replaces this field with a rebuilt copy rather than changing it. Clock-in,
     * join and share paths read whichever copy is current.
     */
    private KModelTopic.KSubject subject;
    /**
     * Empty when the extra is absent. It is forwarded to the edit screen on clock-in.
     */
    private String termId;

    private ScrollableLayout scrollableLayout;

    private TTHomeViewPager viewPager;
    private RecipelTabViewGroup tabViewGroup;
    /**
     * Holds the two tab fragments in tab order. It stays null when loadContent returned early,
     * which refreshTabs checks for.
     */
    private List<BaseFragment> pageList;

    private NTTopForTopicLundaoView headView;
    private RelativeLayout joinColumn;
    private NTTextView topicText;
    private NTTextView joinText;

    public TopicDetailPage2(Context context) {
        super(context, R.layout.layout_topic_for_lundao);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @Override
    protected void init(Intent intent) {
        //获取传递的参
        if(getActivity().getShowIdItent() != null) {
            subject = (KModelTopic.KSubject) getActivity().getShowIdItent().getExtras().get("KSubject");
            termId = getActivity().getShowIdItent().getExtras().getString("KTerm_Id","");
        } else {
            //获取传递的参数
            subject = (KModelTopic.KSubject) getActivity().getIntent().getExtras().get("KSubject");
            termId = getActivity().getIntent().getExtras().getString("KTerm_Id","");
        }

        // loadContent runs after super.init and depends on subject having been read above.
        super.init(intent);

        loadContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy removes this same observer instance, so it must stay a single field and not
        // be recreated.
        EventCenter.getInstance().addListener(10049, observer);
        EventCenter.getInstance().addListener(10014, observer);
   }

    private Observer observer = new Observer() {
        @Override
        public void onNotify(Object publisher, int eventId, Object... infoArgs) {
            switch (eventId) {
                // 话题已报名
                case 10049:
                    // The first argument is the joined topic's id. It is matched against the
                    // subject's action topic id, not its subject id.
                    String ID = (String) infoArgs[0];
                    if(subject != null && subject.getMactionTopicId().equals(ID)) {
                        // The subject is rebuilt through its builder with the joined flag set, and
                        // the rebuilt copy replaces the field. The next clockIn then opens the
                        // edit screen instead of the sign-up dialog.
                        subject = KModelTopic.KSubject.newBuilder(subject).setJoinedMaction(true).build();
                    }
                    break;
                // 列表需要刷新
                case 10014:
                    // The reload is posted to the UI thread because it acts on the tab fragments.
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            refreshTabs();
                        }
                    }));
                    break;
                default:
                    break;
            }
        }
    };

    private void refreshTabs() {
        // Null until initViews runs, and initViews never runs when the subject is missing.
        if(pageList == null)
            return;
        for(int i = 0; i < pageList.size(); i++) {
            pageList.get(i).reload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(observer);
    }

    private void initViews() {
        scrollableLayout = (ScrollableLayout) contentView.findViewById(R.id.scrollableLayout);
        tabViewGroup = (RecipelTabViewGroup) contentView.findViewById(R.id.top_tab_view);
        viewPager = (TTHomeViewPager) contentView.findViewById(R.id.sweep_view_pager);
        //关联
        viewPager.setOffscreenPageLimit(2);
        //fragment数据
        pageList = new ArrayList<>();
        pageList.add(TopicListFragment2.newInstance(1, subject.getSubjectId()));
        pageList.add(TopicListFragment2.newInstance(2, subject.getSubjectId()));
        // The first tab starts as the scroll container; onPageSelected swaps it whenever the page
        // changes.
        scrollableLayout.getHelper().setScrollableContainer(pageList.get(0));

        //View Controlers
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("最新");
        tabTitles.add("最热");
        // Titles are added in the same order as pageList, so a tab index and a page index always
        // refer to the same list.
        String[] titles = tabTitles.toArray(new String[tabTitles.size()]);
        tabViewGroup.setTabTitles(titles);
        // Tab clicks move the pager, and page changes select the tab, which keeps the two in step
        // in both directions.
        tabViewGroup.setChoosePageListener(new RecipelTabViewGroup.PageChooseListener() {

            @Override
            public void onPageChoose(int position) {
                viewPager.setCurrentItem(position, true);
            }
        });
        RecipelPagerAdapter pagerAdapter = new RecipelPagerAdapter(getActivity().getSupportFragmentManager(), pageList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabViewGroup.selectTab(position);
                // The fragment is cast to the callback type the scroll helper expects, so every
                // page in pageList has to implement it.
                scrollableLayout.getHelper().setScrollableContainer((ListFragmentHost.ListFragmentCallback) pageList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * btn_join_topic
     * 话题参与 || 动态打卡
     */
    private void loadContent() {
        // Without a subject nothing is bound, and pageList stays null.
        if(subject == null) {
            return;
        }

        bindHeadView();
        initViews();
        //新加入的按钮设置
        setupActionButtons();
    }

    private void setupActionButtons() {
        joinColumn = (RelativeLayout) contentView.findViewById(R.id.rl_join_topic_column);
        topicText = (NTTextView) contentView.findViewById(R.id.tv_topic);
        joinText = (NTTextView) contentView.findViewById(R.id.tv_join_topic);

        // Only the normal and clock genres get a button; any other genre leaves the join column as
        // the layout defines it.
        switch (subject.getSubjectGenre()) {
            case ESBG_NORMAL:
                setupJoinButton();
                break;
            case ESBG_CLOCK:
                setupClockButton();
                break;
            default:
                break;
        }
    }

    /**
     * 加入话题icon
     */
    private void setupJoinButton() {
        List<KModelBase.KBtnAction> list = subject.getBtnActionsList();
        // With no button actions, no button is shown.
        if(list == null || list.size() <= 0){
            return;
        }

        //布局绑定数据
        for(int i = 0; i < list.size(); i++){
            KModelBase.KBtnAction action = list.get(i);
            // A null entry ends the scan, so actions after it are never bound.
            if(action == null){
                return;
            }
            // Each matching action rewrites the same column and text. With several join actions,
            // the last one's name is the one shown.
            if(action.getBtnType() == KModelBase.EBtnType.EBT_Join){
                //加入话题
                joinColumn.setVisibility(View.VISIBLE);
                topicText.setText("#" + subject.getName() + "# ");
                joinColumn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTakeTopic();
                    }
                });

                joinText.setText(list.get(i).getBtnName());
                joinText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTakeTopic();
                    }
                });
            }
        }
    }

    //弹话题参与页面
    private void openTakeTopic() {
        Intent intent = new Intent(context, TakeTopicActivity.class);
        intent.putExtra("KSubject", subject);
        intent.putExtra("type.page", 11);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * 动态打卡icon
     */
    private void setupClockButton() {
        // The same binding as setupJoinButton, except that it matches the clock action and clicks
        // go to clockIn.
        List<KModelBase.KBtnAction> list = subject.getBtnActionsList();
        if(list == null || list.size() <= 0){
            return;
        }

        //布局绑定数据
        for(int i = 0; i < list.size(); i++){
            KModelBase.KBtnAction action = list.get(i);
            if(action == null){
                return;
            }
            if(action.getBtnType() == KModelBase.EBtnType.EBT_Clock){
                //打卡
                joinColumn.setVisibility(View.VISIBLE);
                topicText.setText("#" + subject.getName() + "# ");
                joinColumn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clockIn();
                    }
                });

                joinText.setText(list.get(i).getBtnName());
                joinText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clockIn();
                    }
                });
            }
        }
    }

    /**
     * 打卡逻辑
     */
    private void clockIn() {
        // Joined subjects go straight to the edit screen with request code 117, which
        // onActivityResult handles. Others see a dialog whose confirm button follows the subject's
        // join link.
        if (subject.getJoinedMaction()) {
            Intent intent = new Intent(context, EditTopicActivity.class);
            final String comment = "打卡";
            intent.putExtra("v2", comment);
            intent.putExtra("KSubject", subject);
            intent.putExtra("KTerm_Id", termId);
            intent.putExtra("type.page", 10);
            ActivityUtil.startActivityResult(getActivity(), intent, 117);
        } else {
            final String confirmText = "去报名";
            final String cancelText = "取消";
            final String message = "您需要参与报名后才能打卡";
            AlertDialogs.ConfirmListener listener = new AlertDialogs.ConfirmListener() {
                @Override
                public void confirm(String text) {
                    // A false return from handleLink means the link could not be routed, and the
                    // user gets a toast instead.
                    if (!DeepLinkRouter.handleLink(context, subject.getGotoJoinUrl())) {
                        //不支持
                        ToastUtil.show(context, "链接不存在");
                    }
                }

                @Override
                public void cancel() {}
            };
            AlertDialogs.showGravityAlert(context, 0,
                    "", message, Gravity.CENTER, cancelText, new String[]{confirmText},
                    listener, true, 0);
        }
    }

    private void bindHeadView() {
        headView = (NTTopForTopicLundaoView) contentView.findViewById(R.id.head_view);
        //规定传递参数，若为空，默认不传
        if(StringUtils.isEmpty(subject.getSubjectId())) {
            headView.setNullData(subject);
        } else {
            headView.setData(subject);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 108:
                // Request 108 returns the share channel the user picked.
                handleShareResult(resultCode, data);
                break;
            case 117:
                // Clock-in result. The first tab is reloaded, and if the edit screen returned a
                // non-blank message under v0, it is shown in a dialog 500 ms later.
                if (Activity.RESULT_OK == resultCode && data != null) {
                    final String message = data
                            .getExtras().getString("v0");

                    // pageList is set here, because clockIn can only be reached from buttons that
                    // loadContent bound after it built the tabs.
                    pageList.get(0).reload();
                    if(!StringUtils.isBlank(message)) {
                        final int delayMillis = 500;
                        ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialogs.showGravityAlert(context,
                                        0, "打卡成功", message, Gravity.CENTER,
                                        "知道了", null, new AlertDialogs.ConfirmListener() {
                                            @Override
                                            public void confirm(String text) {
                                            }
                                            @Override
                                            public void cancel() {
                                            }
                                        }, true, R.color.blue_text);
                            }
                        }), delayMillis);
                    }
                }
                break;
            case 10103:
                // All three outcomes reset ShareUtil's share state; only success also adds the
                // daily point.
                QqApi.handleResult(data, new QqUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        ToastUtil.show(context, "分享成功");
                        ShareUtil.resetShareState();
                        PageUtil.addDailyPoint(4);
                    }

                    @Override
                    public void onError(QqUiError error) {
                        ShareUtil.resetShareState();
                        ToastUtil.show(context, "分享失败");
                    }

                    @Override
                    public void onCancel() {
                        ShareUtil.resetShareState();
                        ToastUtil.show(context, "分享取消");
                    }
                });
                break;
        }
    }

    private void handleShareResult(int resultCode, Intent data) {
        if(Activity.RESULT_OK == resultCode && null != data) {
            // The share type defaults to 3, and no case handles 3, so a missing extra shares
            // nothing.
            int shareType = data.getExtras().getInt("fs.v3", 3);
            // Captured so each callback shares the subject as it was when the choice came back,
            // even if the join event replaces the field meanwhile.
            final KModelTopic.KSubject shareSubject = subject;
            switch (shareType) {
                case 1:
                    ToastUtil.showLoading(context, "正在准备分享...");
                    // Share state 4 is set for types 1, 2 and 6, but not for type 5.
                    ShareUtil.setShareState(4);
                    // Type 1 requests with flag 1 and shares the session URL at scene 0. Type 2
                    // below requests with flag 2 and shares the timeline URL at scene 1.
                    ShareEngine.getInstance().shareSubject(shareSubject, 1, new NoteEngine.ShareCallback() {
                        @Override
                        public void onShare(String sessionUrl, String timelineUrl, String linkUrl, String qqUrl, String otherUrl) {
                            shareTopic(shareSubject, 0, sessionUrl);
                        }
                    });
                    break;
                case 2:
                    ToastUtil.showLoading(context, "正在准备分享...");
                    ShareUtil.setShareState(4);
                    ShareEngine.getInstance().shareSubject(shareSubject, 2, new NoteEngine.ShareCallback() {
                        @Override
                        public void onShare(String sessionUrl, String timelineUrl, String linkUrl, String qqUrl, String otherUrl) {
                            shareTopic(shareSubject, 1, timelineUrl);
                        }
                    });
                    break;
                case 5:
                    ToastUtil.showLoading(context, "正在准备分享...");
                    ShareEngine.getInstance().shareSubject(shareSubject, 32, new NoteEngine.ShareCallback() {
                        @Override
                        public void onShare(String sessionUrl, String timelineUrl, String linkUrl, String qqUrl, String otherUrl) {
                            // Type 5 requests with flag 32 and sends the link URL through
                            // shareSubjectToQQ2.
                            ShareUtil.shareSubjectToQQ2(shareSubject, linkUrl);
                        }
                    });
                    break;
                case 6:
                    ToastUtil.showLoading(context, "正在准备分享...");
                    ShareUtil.setShareState(4);
                    ShareEngine.getInstance().shareSubject(shareSubject, 64, new NoteEngine.ShareCallback() {
                        @Override
                        public void onShare(String sessionUrl, String timelineUrl, String linkUrl, String qqUrl, String otherUrl) {
                            // Type 6 requests with flag 64 and passes the callback's qqUrl to
                            // shareSubjectToWB2.
                            ShareUtil.shareSubjectToWB2(shareSubject, qqUrl);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    private void shareTopic(KModelTopic.KSubject subject, int scene, String url) {
        // Reads the subject's image without a null check; this relative URL is what ShareLoadTask
        // loads.
        String imageUrl = subject.getImg().getRelativeUrl();
        String title = subject.getTitle();
        String description = subject.getSummary();
        // An empty summary falls back to a fixed default description.
        if(StringUtils.isEmpty(description)) {
            description = "中医家，为中医创造联结";
        }

        // The task is posted to the UI thread, where it only starts the bitmap load. The share
        // itself happens in ShareImageTarget once the image arrives.
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new ShareLoadTask(TopicDetailPage2.this, imageUrl, title, description, url, scene)));
    }
}
