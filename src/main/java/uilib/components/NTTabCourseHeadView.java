/*
 * Builds a vertical panel from the layout_top_tab_course layout. It binds its rows and four
 * non-scrolling lists with ButterKnife, attaches an adapter backed by its own list to each, and
 * then loads the classroom page. loadData runs on the thread pool and reads the page cached for
 * the current user from ClassroomDao. It asks the server through NetworkEngine when refresh is set
 * or no readable page is cached, and writes a successful reply back to the cache. bindPage then
 * runs on the UI thread and splits the page into four groups. Each group becomes card items
 * through DataListLoader, which a setXData method shows, hiding that group's "go" row when it is
 * empty. onClick maps the bound rows to other screens.
 */
package uilib.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AnswerActivity;
import com.belnora.zyj.ui.activity.KnowledgeBaseActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelSubscribe;
import cyviro.model.KModelTopic;

import uilib.components.list.NTRefreshListView;

import unnamed.ActivityUtil;
import unnamed.AppConfig;
import unnamed.Base64Codec;
import unnamed.DataListLoader;
import unnamed.UniversalElementView;
import unnamed.ClassroomDao;
import unnamed.ItemClickListener;
import unnamed.ItemListAdapter;
import unnamed.ListItem;
import unnamed.BaseItemModel;
import unnamed.ActivityUtil2;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.NetworkCallback;
import unnamed.ViewInflater;

public class NTTabCourseHeadView extends LinearLayout {


    /**
     * Page types passed to DataListLoader.buildCardItems: ONE for lessons, TWO for open classes,
     * THREE for topics.
     */
    public static final int PAGE_TYPE_ONE = 1;
    public static final int PAGE_TYPE_TWO = 2;
    public static final int PAGE_TYPE_THREE = 3;
    public static final int PAGE_TYPE_FOUR = 4;

    /**
     * These fields are filled by ButterKnife.bind in init. Nothing may use them before that call,
     * and the setup methods depend on them.
     */
    @BindView(R.id.ll_kc)
    LinearLayout mLinearLayoutKC;
    @BindView(R.id.ll_zl)
    LinearLayout mLinearLayoutZL;
    @BindView(R.id.ll_gkk)
    LinearLayout mLinearLayoutGKK;
    @BindView(R.id.ll_wd)
    LinearLayout mLinearLayoutWD;

    @BindView(R.id.ll_zsk)
    LinearLayout mLinearLayoutZSK;

    @BindView(R.id.ll_go_activity)
    LinearLayout mLinearLayoutGoActivity;
    @BindView(R.id.activity_list_view)
    NTRefreshListView mNTRefreshListViewActivityList;

    @BindView(R.id.ll_go_course)
    LinearLayout mLinearLayoutGoCourse;
    @BindView(R.id.course_list_view)
    NTRefreshListView mNTRefreshListViewCourseList;

    @BindView(R.id.ll_go_column)
    LinearLayout mLinearLayoutGoColumn;
    @BindView(R.id.column_list_view)
    NTRefreshListView mNTRefreshListViewColumnList;

    @BindView(R.id.ll_go_class)
    LinearLayout mLinearLayoutGoClass;
    @BindView(R.id.class_list_view)
    NTRefreshListView mNTRefreshListViewClassList;


    /**
     * Each adapter is built over the matching list below, and the setXData methods refill that
     * same list object.
     */
    private ItemListAdapter activityAdapter;
    private ItemListAdapter courseAdapter;
    private ItemListAdapter columnAdapter;
    private ItemListAdapter classAdapter;

    private List<ListItem> activityList = new ArrayList<ListItem>();
    private List<ListItem> courseList = new ArrayList<ListItem>();
    private List<ListItem> columnList = new ArrayList<ListItem>();
    private List<ListItem> classList = new ArrayList<ListItem>();


    /**
     * Expects the card's data to be a KActionTopic. A card with no data or no topic is ignored
     * rather than opened.
     */
    private ItemClickListener topicClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int pos) {
            final UniversalElementView cardItem = (UniversalElementView) item;
            KModelTopic.KActionTopic actionTopic = (KModelTopic.KActionTopic) cardItem.getData();
            if (actionTopic == null || actionTopic.getKtopic() == null) {
                return;
            }
            ActivityUtil2.openTopic(getContext(), actionTopic.getKtopic());
        }
    };

    /**
     * Casts the card data to KSubscribe and opens its subscribe id, passing 5 as the extra
     * argument as it stands.
     */
    private ItemClickListener courseClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int pos) {
            final UniversalElementView cardItem = (UniversalElementView) item;
            KModelSubscribe.KSubscribe kSubscribe = (KModelSubscribe.KSubscribe) cardItem.getData();
            ActivityUtil.openColumnOrder(getContext(), kSubscribe.getSubscribeId(), 5);
        }
    };

    /**
     * Same as the course listener, but calls the two-argument openColumnOrder with no extra value.
     */
    private ItemClickListener columnClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int pos) {
            final UniversalElementView cardItem = (UniversalElementView) item;
            KModelSubscribe.KSubscribe kSubscribe = (KModelSubscribe.KSubscribe) cardItem.getData();
            ActivityUtil.openColumnOrder(getContext(), kSubscribe.getSubscribeId());
        }
    };

    /**
     * Same pattern, passing 6 as the extra argument.
     */
    private ItemClickListener classClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int pos) {
            final UniversalElementView cardItem = (UniversalElementView) item;
            KModelSubscribe.KSubscribe kSubscribe = (KModelSubscribe.KSubscribe) cardItem.getData();
            ActivityUtil.openColumnOrder(getContext(), kSubscribe.getSubscribeId(), 6);
        }
    };

    /**
     * Both constructors funnel into init, so the view inflates and starts loading however it is
     * created.
     */
    public NTTabCourseHeadView(Context context) {
        super(context);

        init(context);
    }

    public NTTabCourseHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }


    /**
     * The order of steps matters. Views are bound first, lists set up and loading started next,
     * and the inflated page is added as the only child last.
     */
    private void init(Context context) {
        // AbsListView layout params are the kind a ListView requires of the views placed in it.
        this.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        this.setOrientation(LinearLayout.VERTICAL);

        // Inflated with no parent, so the page is attached only by the addView below. ButterKnife
        // then fills the @BindView fields from inside infoPage.
        LinearLayout infoPage = (LinearLayout) ViewInflater.inflate(R.layout.layout_top_tab_course, null);
        ButterKnife.bind(this, infoPage);

        initLists();

        this.addView(infoPage);
    }

    /**
     * All four adapters must exist before loadData, because its results reach notifyDataSetChanged
     * on them.
     */
    private void initLists() {
        setupActivityList();
        setupCourseList();
        setupColumnList();
        setupClassList();

        // Passing false lets a cached page be shown without a request.
        loadData(false);
    }

    /**
     * Pull-to-refresh and load-more are both off and the list does not scroll itself. Rows are
     * split by a 1-pixel divider in the skin's item_gray_color.
     */
    private void setupActivityList() {
        activityAdapter = new ItemListAdapter(getContext(), activityList, null);
        mNTRefreshListViewActivityList.setFreshEnable(false);
        mNTRefreshListViewActivityList.setLoadEnable(false);
        mNTRefreshListViewActivityList.setUnScroll(true);
        mNTRefreshListViewActivityList.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color)));
        mNTRefreshListViewActivityList.setDividerHeight(1);
        mNTRefreshListViewActivityList.setIsEnablePerformanceModel(true);
        mNTRefreshListViewActivityList.setAdapter(activityAdapter);
    }

    /**
     * Same configuration as the activity list, applied to the course list.
     */
    private void setupCourseList() {
        courseAdapter = new ItemListAdapter(getContext(), courseList, null);
        mNTRefreshListViewCourseList.setFreshEnable(false);
        mNTRefreshListViewCourseList.setLoadEnable(false);
        mNTRefreshListViewCourseList.setUnScroll(true);
        mNTRefreshListViewCourseList.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color)));
        mNTRefreshListViewCourseList.setDividerHeight(1);
        mNTRefreshListViewCourseList.setIsEnablePerformanceModel(true);
        mNTRefreshListViewCourseList.setAdapter(courseAdapter);
    }

    /**
     * Same configuration, applied to the column list.
     */
    private void setupColumnList() {
        columnAdapter = new ItemListAdapter(getContext(), columnList, null);
        mNTRefreshListViewColumnList.setFreshEnable(false);
        mNTRefreshListViewColumnList.setLoadEnable(false);
        mNTRefreshListViewColumnList.setUnScroll(true);
        mNTRefreshListViewColumnList.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color)));
        mNTRefreshListViewColumnList.setDividerHeight(1);
        mNTRefreshListViewColumnList.setIsEnablePerformanceModel(true);
        mNTRefreshListViewColumnList.setAdapter(columnAdapter);

    }

    /**
     * Same configuration, applied to the class list.
     */
    private void setupClassList() {
        classAdapter = new ItemListAdapter(getContext(), classList, null);
        mNTRefreshListViewClassList.setFreshEnable(false);
        mNTRefreshListViewClassList.setLoadEnable(false);
        mNTRefreshListViewClassList.setUnScroll(true);
        mNTRefreshListViewClassList.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color)));
        mNTRefreshListViewClassList.setDividerHeight(1);
        mNTRefreshListViewClassList.setIsEnablePerformanceModel(true);
        mNTRefreshListViewClassList.setAdapter(classAdapter);
    }


    /**
     * Topic cards are what fill this list (see showTopics). A null argument is treated as empty.
     */
    public void setActivityData(ArrayList<UniversalElementView> itemList) {
        // Refilled in place rather than replaced, because activityAdapter was built over this same
        // list object.
        activityList.clear();
        if (itemList != null)
            activityList.addAll(itemList);
        activityAdapter.notifyDataSetChanged();

        // The list does not scroll, so its height is recomputed from the new rows after every
        // change.
        NTRefreshListView.setListViewHeightBasedOnChildren(mNTRefreshListViewActivityList);
        // The "go" row follows the content. With 0 items it becomes GONE, and with 3 items it
        // becomes VISIBLE.
        if (activityList.size() > 0) {
            mLinearLayoutGoActivity.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutGoActivity.setVisibility(View.GONE);
        }
    }

    /**
     * Filled from the lessons group. It follows the same clear, refill, resize and show-or-hide
     * steps as setActivityData.
     */
    public void setCourseData(ArrayList<UniversalElementView> itemList) {
        courseList.clear();
        if (itemList != null)
            courseList.addAll(itemList);
        courseAdapter.notifyDataSetChanged();

        NTRefreshListView.setListViewHeightBasedOnChildren(mNTRefreshListViewCourseList);
        if (courseList.size() > 0) {
            mLinearLayoutGoCourse.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutGoCourse.setVisibility(View.GONE);
        }
    }

    /**
     * Filled from the columns group, with the same steps.
     */
    public void setColumnData(ArrayList<UniversalElementView> itemList) {
        columnList.clear();
        if (itemList != null)
            columnList.addAll(itemList);
        columnAdapter.notifyDataSetChanged();

        NTRefreshListView.setListViewHeightBasedOnChildren(mNTRefreshListViewColumnList);
        if (columnList.size() > 0) {
            mLinearLayoutGoColumn.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutGoColumn.setVisibility(View.GONE);
        }
    }

    /**
     * Filled from the open-classes group, with the same steps.
     */
    public void setClassData(ArrayList<UniversalElementView> itemList) {
        classList.clear();
        if (itemList != null)
            classList.addAll(itemList);
        classAdapter.notifyDataSetChanged();

        NTRefreshListView.setListViewHeightBasedOnChildren(mNTRefreshListViewClassList);
        if (classList.size() > 0) {
            mLinearLayoutGoClass.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutGoClass.setVisibility(View.GONE);
        }
    }

    /**
     * With refresh false, a cached page for the current user is shown and no request is made. The
     * server is asked only when refresh is true or no readable page is cached. The store lookup runs on the
     * thread pool, never on the UI thread.
     */
    public void loadData(final boolean refresh) {
        // The lookup and parsing run as a pool task. Only bindPage is posted back to the UI
        // thread, since it touches views.
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                // Reads through the view's context. The write in the callback instead uses
                // AppConfig.APP_CONTEXT.
                ClassroomDao cps = new ClassroomDao(getContext());
                // The cache key is the current user's id bytes passed through
                // Base64Codec.encode. The write in the response callback derives it the same
                // way, so the two must stay matched.
                ClassroomDao.ClassroomItem classroomPageRecord = cps.getByUdbs(Base64Codec.encode(NetworkEngine.getInstance().getCurrentUser().getUserId().getBytes()));
                boolean isNoData = (classroomPageRecord == null);

                // Request the page from the server on refresh or when nothing is cached for this user
                if (refresh || isNoData) {
                    // The request carries no fields, so the server picks the page from the current
                    // session.
                    KModelTopic.CSGetClassroomPage csGetClassroomPage = KModelTopic.CSGetClassroomPage.newBuilder()
                            .build();

                    NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSGetClassroomPage, csGetClassroomPage, false, new NetworkCallback() {
                        @Override
                        public void onFinish(int requestId, KCore.ECmd cmd, int fromService, int errorCode, String errorMsg, GeneratedMessage item) {
                            // A reply that comes from a service other than 0, has a nonzero error
                            // code or has no item is dropped. The cache and the lists then keep
                            // what they had.
                            if (fromService != 0 || errorCode != 0 || item == null) {
                                return;
                            }

                            KModelTopic.SCGetClassroomPage scGetClassroomPage = (KModelTopic.SCGetClassroomPage) item;
                            ClassroomDao cps = new ClassroomDao(AppConfig.APP_CONTEXT);

                            // Replace the cached page of this user
                            String udbs = Base64Codec.encode(NetworkEngine.getInstance().getCurrentUser().getUserId().getBytes());
                            // The user's old record is deleted before the new one is added, so the
                            // next getByUdbs finds the latest page.
                            cps.deleteByUdbs(udbs);

                            ClassroomDao.ClassroomItem record = new ClassroomDao.ClassroomItem();
                            record.udbsKey = udbs;
                            // The page is stored as its protobuf bytes, which the cached branch
                            // turns back into a page with parseFrom.
                            record.classroomData = scGetClassroomPage.toByteArray();
                            cps.addItem(record);

                            // bindPage updates the adapters and views, so it is posted to the UI
                            // thread rather than called from the callback.
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    bindPage(scGetClassroomPage);
                                }
                            }));
                        }
                    });
                } else {
                    KModelTopic.SCGetClassroomPage scGetClassroomPage = null;
                    try {
                        // Cached bytes that fail to parse are treated like a missing record.
                        scGetClassroomPage = KModelTopic.SCGetClassroomPage.parseFrom(classroomPageRecord.classroomData);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        // Retries with refresh set to true. That starts a new pool task that skips
                        // the cache, so a corrupt record cannot cause a retry loop.
                        loadData(true);
                        return;
                    }

                    // A final copy is needed for capture by the anonymous Runnable below.
                    final KModelTopic.SCGetClassroomPage finalScGetClassroomPage = scGetClassroomPage;
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            bindPage(finalScGetClassroomPage);
                        }
                    }));
                }
            }
        }));
    }

    /**
     * Maps each group of the page to a list. Lessons go to the course list, open classes to the
     * class list, columns to the column list and topics to the activity list.
     */
    private void bindPage(KModelTopic.SCGetClassroomPage scGetClassroomPage) {
        List<KModelTopic.KActionTopic> listTopic = scGetClassroomPage.getListTopicList();
        List<KModelSubscribe.KSubscribe> columnListList = scGetClassroomPage.getListSubscribeColumnList();
        List<KModelSubscribe.KSubscribe> lessonListList = scGetClassroomPage.getListSubscribeLessonList();
        List<KModelSubscribe.KSubscribe> openClassListList = scGetClassroomPage.getListSubscribeOpenClassList();

        showLessons(lessonListList);
        showOpenClasses(openClassListList);
        showColumns(columnListList);
        showTopics(listTopic);
    }


    /**
     * Wraps the topics in a BaseDataList and builds cards with topicClickListener, 29 and
     * PAGE_TYPE_THREE. It then shows them in the activity list.
     */
    private void showTopics(List<KModelTopic.KActionTopic> kTopic) {

        BaseDataList caseRequestResult = new BaseDataList<>();
        caseRequestResult.addToTail(DataListLoader.toDataList(kTopic));

        ArrayList<UniversalElementView> itemList = DataListLoader.buildCardItems(caseRequestResult, null, topicClickListener, 29, PAGE_TYPE_THREE, 0);

        setActivityData(itemList);

    }

    /**
     * Lessons become cards with courseClickListener, 77 and PAGE_TYPE_ONE.
     */
    private void showLessons(List<KModelSubscribe.KSubscribe> kLesson) {

        BaseDataList caseRequestResult = new BaseDataList<>();
        caseRequestResult.addToTail(DataListLoader.toDataList(kLesson));

        ArrayList<UniversalElementView> itemList = DataListLoader.buildCardItems(caseRequestResult, null, courseClickListener, 77, PAGE_TYPE_ONE, 0);

        setCourseData(itemList);

    }

    /**
     * Columns pass 78 and a page type of 0 rather than one of the PAGE_TYPE constants.
     */
    private void showColumns(List<KModelSubscribe.KSubscribe> kColumn) {

        BaseDataList caseRequestResult = new BaseDataList<>();
        caseRequestResult.addToTail(DataListLoader.toDataList(kColumn));

        ArrayList<UniversalElementView> itemList = DataListLoader.buildCardItems(caseRequestResult, null, columnClickListener, 78, 0, 0);

        setColumnData(itemList);
    }

    /**
     * Open classes share the value 77 with lessons but use PAGE_TYPE_TWO and classClickListener.
     */
    private void showOpenClasses(List<KModelSubscribe.KSubscribe> kOpenClass) {

        BaseDataList caseRequestResult = new BaseDataList<>();
        caseRequestResult.addToTail(DataListLoader.toDataList(kOpenClass));

        ArrayList<UniversalElementView> itemList = DataListLoader.buildCardItems(caseRequestResult, null, classClickListener, 77, PAGE_TYPE_TWO, 0);

        setClassData(itemList);
    }

    /**
     * The ids here must match the rows that the binder attaches listeners to, since each listener
     * calls this method.
     */
    @OnClick({R.id.ll_kc, R.id.ll_go_course,
            R.id.ll_zl, R.id.ll_go_column,
            R.id.ll_gkk, R.id.ll_go_class,
            R.id.ll_wd, R.id.ll_zsk,
            R.id.ll_go_activity
    })
    public void onClick(View v) {
        // Each header row and its "go" row open the same list screen, with 1, 2 or 3 as the
        // argument. An id not listed here is ignored.
        switch (v.getId()) {
            case R.id.ll_zsk:
                ActivityUtil.startActivity3(getContext(), KnowledgeBaseActivity.class);
                break;
            case R.id.ll_wd:
                ActivityUtil2.startActivity3(getContext(), AnswerActivity.class);
                break;
            case R.id.ll_kc:
            case R.id.ll_go_course:
                ActivityUtil2.openCourseList(getContext(), 1);
                break;
            case R.id.ll_zl:
            case R.id.ll_go_column:
                ActivityUtil2.openCourseList(getContext(), 2);
                break;
            case R.id.ll_gkk:
            case R.id.ll_go_class:
                ActivityUtil2.openCourseList(getContext(), 3);
                break;
            case R.id.ll_go_activity:
                ActivityUtil2.openRegistrationList(getContext(), 1);
                break;
        }
    }


}
