/*
 * Shows one patient's medical records as a paged, pull-to-refresh list. The list has a patient
 * card and a filter bar as headers, and a second copy of the bar floats at the top once those
 * headers scroll away. Initialisation reads the patient from the launching intent, builds the list
 * and its headers, then fetches the related patients that feed the patient filter popup. Record
 * pages come from CSGetEmr requests: refreshEmrList replaces the accumulated records with page 0,
 * and loadMoreEmr appends the next page, both using the shared filters and the current patient's
 * id. Network callbacks post their view changes through ThreadPool, and a shared counter drops any
 * records answer that a newer request has superseded.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditHealthReportActivity;
import com.belnora.zyj.ui.activity.FollowUpVisitDetailActivity;
import com.belnora.zyj.ui.activity.PatientInformationActivity;
import com.belnora.zyj.ui.activity.ShowRecipelRecordActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelAdvisory.CSGetEmr;
import cyviro.model.KModelAdvisory.CSGetTreatListByPatId;
import cyviro.model.KModelAdvisory.EEmrType;
import cyviro.model.KModelAdvisory.EPatType;
import cyviro.model.KModelAdvisory.KEmrItem;
import cyviro.model.KModelAdvisory.KListEmr;
import cyviro.model.KModelAdvisory.KPresentation;
import cyviro.model.KModelAdvisory.KVisit;
import cyviro.model.KModelAdvisory.SCGetEmr;
import cyviro.model.KModelAdvisory.SCGetTreatListByPatId;
import cyviro.model.KModelBase.KPage;
import cyviro.model.KModelBase.KPageRequest;
import cyviro.model.KModelCell;
import cyviro.model.KModelCell.KPatient;
import cyviro.model.KModelInquiry.KInquiry;
import cyviro.model.KModelRecipel.CSUpdatePatient;
import cyviro.model.KModelRecipel.KRecipelRecord;
import cyviro.model.KModelRecipel.SCUpdatePatient;

import uilib.components.NTConsultRecordHeadView;
import uilib.components.NTTextView;
import uilib.components.item.BaseItemView;
import uilib.components.list.NTRefreshListView;
import uilib.frame.BaseActivity;

/**
 * A page hosted by a BaseActivity; tapping a record opens a detail screen chosen by the record's
 * type, and activity results either close the host or rename the patient.
 */
public class PatientDetailPage extends BasePage implements View.OnClickListener {

    private static final String TAG = "PatientDetailPage";
    /**
     * Patient card used as the first list header; it is redrawn after a rename.
     */
    private NTConsultRecordHeadView consultRecordHeadView;
    /**
     * Filter bar from the page layout that floats over the list; it is visible only while the list
     * headers are scrolled away, and it anchors the popups while visible.
     */
    private View headView;
    private NTTextView patientFilterText;
    private NTTextView typeFilterText;
    /**
     * Created only after the related-patient list arrives, so it stays null until then and taps on
     * the patient filter do nothing.
     */
    private PopupWindow patientPopup;
    private PopupWindow typePopup;
    /**
     * Filter bar inflated as the second list header; it reuses headView's view ids, so the single
     * onClick serves both copies.
     */
    private View detailHeadView;
    private NTRefreshListView listView;
    /**
     * Wraps the items list itself, so showItems rewrites that list in place and then notifies.
     */
    private ItemListAdapter adapter;
    private LinearLayout emptyLayout;

    private ImageView patientArrow;
    private ImageView typeArrow;
    /**
     * Dim overlay shown with either popup and hidden again by each popup's dismiss listener.
     */
    private View shadeView;

    private NTTextView headPatientFilterText;
    private NTTextView headTypeFilterText;
    private ImageView headPatientArrow;
    private ImageView headTypeArrow;
    /**
     * Rows of the patient popup. Index 0 is the patient passed in, which the popup treats as 'all
     * patients', and the related patients from loadTreatList follow it.
     */
    private List<KPatient> patients = new ArrayList<KModelCell.KPatient>();
    private List<ListItem> items = new ArrayList<ListItem>();
    /**
     * Index of the last page merged into dataList; a refresh resets it to 0, and a load advances
     * it only after its page parses.
     */
    private int pageIndex = 0;
    /** The latest records request; an answer to an earlier one is dropped. */
    private volatile int emrRequest = 0;
    /**
     * Every record fetched since the last refresh; each refresh clears it, each load appends to
     * it, and the list rows are rebuilt from all of it.
     */
    private BaseDataList dataList = new BaseDataList<>();
    /**
     * Current filters, read by the refresh and load listeners and set by the two filter popups;
     * the NONE values match the 'all' rows.
     */
    private EEmrType emrType = EEmrType.EERT_NONE;
    private EPatType patType = EPatType.EPAT_NONE;
    /**
     * Patient whose id every records request uses; it is replaced when a patient is picked in the
     * filter and rebuilt on a rename.
     */
    private KPatient detailData;

    public PatientDetailPage(Context context) {
        super(context, R.layout.layout_patient_detail);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The right-hand action opens the health report editor with the current patient in mode 1
        // under request code 103; an OK result for that code closes the host in onActivityResult.
        TitleBar titleBarBase = new TitleBar(context, "患者详情", "健康简报",
                null, null, null, null, null, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        EditHealthReportActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                intent.putExtra("type.page", 1);
                intent.putExtra("KPatient", detailData);
                ActivityUtil.startActivityResult(getBaseActivity(), intent,
                        103);

            }
        });
        titleBarBase.setTitleColor(R.color.blue_text);
        titleBarBase.apply();
        return titleBarBase;
    }

    /**
     * detailData and patients must be filled before super.init and initViews, because the header
     * card and the first requests read detailData. The patient comes from getShowIdItent's extras
     * when that intent exists, otherwise from the activity's own intent, and either way it becomes
     * entry 0 of patients.
     */
    @Override
    protected void init(Intent intent) {
        if (getBaseActivity().getShowIdItent() != null) {
            Logger.debug(TAG, "内部activity页面跳转");
            detailData = (KPatient) getBaseActivity().getShowIdItent()
                    .getExtras().get("KPatient");
            if (detailData != null) {
                patients.add(detailData);
            }
        }
        if (detailData == null) {
            Logger.debug(TAG, "外部activity页面跳转");
            detailData = (KPatient) getBaseActivity().getIntent().getExtras()
                    .get("KPatient");
            patients.add(detailData);
        }

        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Order matters: the list must exist before headers are added to it and before loadData
     * registers refresh listeners on it. The patient popup is built later, once loadTreatList
     * answers.
     */
    private void initViews() {
        headView = view.findViewById(R.id.head_view);
        LinearLayout llPatient = (LinearLayout) view
                .findViewById(R.id.ll_all_patients);
        LinearLayout llType = (LinearLayout) view.findViewById(R.id.ll_all_type);
        patientFilterText = (NTTextView) view.findViewById(R.id.tv_all_patients);
        typeFilterText = (NTTextView) view.findViewById(R.id.tv_all_type);
        patientArrow = (ImageView) view.findViewById(R.id.iv_all_patients);
        typeArrow = (ImageView) view.findViewById(R.id.iv_all_type);

        llPatient.setOnClickListener(this);
        llType.setOnClickListener(this);
        shadeView = view.findViewById(R.id.view_shade);
        initListView();
        initHeaderViews();
        loadData();
        initTypePopup();

    }

    /**
     * Builds the record-type popup once; its row positions map to EEmrType values in
     * TypeFilterListener.
     */
    private void initTypePopup() {
        View contentView = ViewInflater.inflate(
                R.layout.layout_popuwindow_list, null);
        ListView listView = (ListView) contentView
                .findViewById(R.id.list_view);
        listView.setDivider(SkinManager.getInstance().getDrawable(
                R.drawable.list_divider_padding));
        listView.setDividerHeight(1);
        listView.setAdapter(createTypeAdapter());
        listView.setOnItemClickListener(new TypeFilterListener());
        typePopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Giving the popup a background together with outside touchability lets a tap outside it
        // dismiss it.
        typePopup.setBackgroundDrawable(new BitmapDrawable());
        typePopup.setFocusable(true);
        typePopup.setTouchable(true);
        typePopup.setOutsideTouchable(true);

        // Dismissal resets the arrows on both bars, which onClick flipped up, and removes the
        // shade.
        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                typeArrow
                        .setBackgroundResource(R.drawable.icon_zx_arry_down);
                headTypeArrow
                        .setBackgroundResource(R.drawable.icon_zx_arry_down);
                shadeView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same setup as the type popup but with patient rows; it is called on the UI thread from
     * loadTreatList's success path.
     */
    private void initPatientPopup(List<KPatient> patients) {

        View contentView = ViewInflater.inflate(
                R.layout.layout_popuwindow_list, null);
        ListView listView = (ListView) contentView
                .findViewById(R.id.list_view);
        listView.setDivider(SkinManager.getInstance().getDrawable(
                R.drawable.list_divider_padding));
        listView.setDividerHeight(1);
        listView.setAdapter(createPatientAdapter(patients));
        listView.setOnItemClickListener(new PatientFilterListener());
        patientPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        patientPopup.setBackgroundDrawable(new BitmapDrawable());
        patientPopup.setFocusable(true);
        patientPopup.setTouchable(true);
        patientPopup.setOutsideTouchable(true);

        patientPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                patientArrow
                        .setBackgroundResource(R.drawable.icon_zx_arry_down);
                headPatientArrow
                        .setBackgroundResource(R.drawable.icon_zx_arry_down);
                shadeView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Row order here defines the positions that TypeFilterListener maps to filter values, so the
     * two must change together.
     */
    private TitleAdapter createTypeAdapter() {
        List<String> list = new ArrayList<String>();
        list.add("全部类型");
        list.add("问诊单");
        list.add("参考方");
        list.add("随访复诊");
        list.add("健康简报");
        return new TitleAdapter(context, list, R.layout.layout_popuwindow_list_item);
    }

    private PatientAdapter createPatientAdapter(List<KPatient> patients) {
        return new PatientAdapter(context, patients,
                R.layout.layout_popuwindow_list_item);
    }

    /**
     * The filter rows of both bars share these ids, so a tap on either copy flips the arrows on
     * both bars and opens the same popup. A null popup means its data has not loaded yet, and the
     * tap has no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_all_patients:
                if (patientPopup != null) {
                    patientArrow
                            .setBackgroundResource(R.drawable.icon_zx_arry_up);
                    headPatientArrow
                            .setBackgroundResource(R.drawable.icon_zx_arry_up);
                    showPopup(patientPopup);
                }

                break;
            case R.id.ll_all_type:
                if (typePopup != null) {
                    typeArrow.setBackgroundResource(R.drawable.icon_zx_arry_up);
                    headTypeArrow
                            .setBackgroundResource(R.drawable.icon_zx_arry_up);
                    showPopup(typePopup);
                }
                break;

        }
    }

    /**
     * Drops the popup below whichever bar the user can see: the floating headView when it is
     * visible, otherwise the list-header copy, offset by -1 pixel on each axis.
     */
    public void showPopup(PopupWindow popup) {
        popup.showAsDropDown(
                headView.getVisibility() == View.VISIBLE ? headView
                        : detailHeadView, -1, -1);
        shadeView.setVisibility(View.VISIBLE);
    }

    /**
     * The footer starts hidden, and the empty layout is toggled later by showItems.
     */
    private void initListView() {
        emptyLayout = (LinearLayout) view.findViewById(R.id.default_empty);
        listView = (NTRefreshListView) view.findViewById(R.id.listview);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderBackgoundResource(R.color.main_f8_color);
        listView.setFooterVisibility(View.GONE);
        adapter = new ItemListAdapter(context, items, null);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
    }

    /**
     * Adds three headers in order: the patient card, the filter-bar copy and a 20 dp spacer in the
     * page's background colour.
     */
    private void initHeaderViews() {
        consultRecordHeadView = new NTConsultRecordHeadView(context);
        consultRecordHeadView.setData(detailData);
        listView.addHeaderView(consultRecordHeadView);
        detailHeadView = ViewInflater.inflate(
                R.layout.layout_patient_detail_head, null);
        LinearLayout ll_detail_all_patients = (LinearLayout) detailHeadView
                .findViewById(R.id.ll_all_patients);
        LinearLayout ll_detail_all_type = (LinearLayout) detailHeadView
                .findViewById(R.id.ll_all_type);
        headPatientFilterText = (NTTextView) detailHeadView
                .findViewById(R.id.tv_all_patients);
        headTypeFilterText = (NTTextView) detailHeadView
                .findViewById(R.id.tv_all_type);
        headPatientArrow = (ImageView) detailHeadView.findViewById(R.id.iv_all_patients);
        headTypeArrow = (ImageView) detailHeadView.findViewById(R.id.iv_all_type);
        ll_detail_all_patients.setOnClickListener(this);
        ll_detail_all_type.setOnClickListener(this);
        listView.addHeaderView(detailHeadView);
        LinearLayout llHeader = new LinearLayout(context);
        llHeader.setBackgroundResource(R.color.main_f8_color);
        llHeader.setLayoutParams(new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, ImageUtils2.dpToPx(context, 20.0F)));
        listView.addHeaderView(llHeader);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Show the floating filter bar once the list headers have scrolled away
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // A first visible position below 2 means the card or the list filter bar is still
                // at the top, so the floating copy stays hidden.
                if (firstVisibleItem >= 2) {
                    headView.setVisibility(View.VISIBLE);
                } else {
                    headView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Only the related-patient list is requested here. Records arrive through refreshEmrList,
     * which is called by the refresh listener registered next and by the filter selections.
     */
    private void loadData() {
        loadTreatList(detailData.getId());
        initRefresh();

    }

    private void initRefresh() {
        // The listeners read detailData, patType and emrType when they fire, so they follow the
        // latest patient and filters.
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshEmrList(detailData.getId(), patType, emrType);

            }
        });

        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMoreEmr(detailData.getId(), patType, emrType);
            }

        }, false);

    }

    /**
     * Requests page 0 with 15 records for the patient and filters, and on success replaces
     * everything shown. Taking a new number from emrRequest before sending makes any earlier
     * refresh or load answer stale.
     */
    private void refreshEmrList(String patientId, EPatType patType,
                                EEmrType emrType) {
        Logger.debug(TAG, "doDataRefresh()");
        final int request = ++emrRequest;
        KPageRequest pageReq = KPageRequest.newBuilder().setPageIndex(0)
                .setPageSize(15).build();
        CSGetEmr req = CSGetEmr.newBuilder().setPageRequest(pageReq)
                .setPatientId(patientId).setPatType(patType)
                .setEmrType(emrType).build();
        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetEmr, req, true,
                new NetworkCallback() {

                    @Override
                    public void onFinish(int seq, ECmd cmdID, int errorCode,
                                         int flag, String desc, GeneratedMessage respObj) {
                        // Example: a refresh takes number 1, then a filter change takes 2. When
                        // answer 1 arrives, emrRequest is 2, so it is dropped and rows for the old
                        // filter never overwrite the new ones.
                        if (request != emrRequest) {
                            return;
                        }
                        if (errorCode == 0 && flag == 0
                                && respObj != null) {
                            SCGetEmr resp = (SCGetEmr) respObj;
                            KPage kPage = resp.getPage();
                            kPage.getTotalCount();
                            // pageIndex returns to 0 so that the next load asks for page 1.
                            pageIndex = 0;
                            ByteString byteString = kPage.getList();
                            KListEmr kListEmr = null;
                            // The page carries its records as serialized bytes; a payload that
                            // does not parse is treated as an empty page.
                            try {
                                kListEmr = KListEmr.parseFrom(byteString);
                            } catch (InvalidProtocolBufferException e) {
                                Logger.error(TAG, "doDataRefresh() refresh",
                                        e.toString());
                                e.printStackTrace();
                                kListEmr = KListEmr.getDefaultInstance();
                            }
                            // Clearing before appending makes this page the whole record list.
                            dataList.clear();
                            dataList.addToTail(DataListLoader
                                    .toDataList(kListEmr.getEmrList()));
                            final int netDataCount = kListEmr.getEmrList()
                                    .size();
                            // Rows are built from the full dataList with the shared selection and
                            // click listeners; after a refresh that is just this page.
                            final List<UniversalElementView> listItems = DataListLoader
                                    .buildListItems(dataList, itemListener,
                                            itemClickListener,
                                            46,
                                            0,
                                            R.drawable.item_bg_gray);
                            ThreadPool.getInstance().runInUiThread(
                                    new ThreadPool.TPRunnable(new Runnable() {

                                        @Override
                                        public void run() {
                                            showItems(listItems);
                                            listView.updateLastUpdateTime();
                                            // A page shorter than the 15 requested, including an
                                            // empty one, sets result type 0x02, and a full page
                                            // sets 0x01. Example: 15 records give 0x01, and 7 give
                                            // 0x02.
                                            if (netDataCount == 0
                                                    || netDataCount < 15) {
                                                listView.setResultType(0x02);
                                            } else {
                                                listView.setResultType(0x01);
                                            }
                                        }
                                    }));
                        } else {
                            // A failed answer empties the list, which brings up the empty layout.
                            Logger.error(TAG, "onFinish() failed", errorCode,
                                    flag, desc);
                            ThreadPool.getInstance().runInUiThread(
                                    new ThreadPool.TPRunnable(new Runnable() {

                                        @Override
                                        public void run() {
                                            showItems((List<UniversalElementView>) null);
                                            listView.updateLastUpdateTime();
                                            listView.setResultType(0x02);
                                        }
                                    }));
                        }
                    }
                });

    }

    /**
     * Must run on the UI thread because it changes views. A null or empty list clears the rows and
     * shows the empty layout; otherwise it copies the rows in and hides that layout.
     */
    public void showItems(List<UniversalElementView> items) {
        Logger.debug(TAG, "refreshDataMode()");
        this.items.clear();
        if (items != null && items.size() > 0) {
            Logger.debug(TAG, "refreshDataMode()", items.size());
            this.items.addAll(items);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the detail screen for a tapped record row; it is passed to every buildListItems call.
     */
    private ItemClickListener itemClickListener = recordOpener(context);

    /**
     * 病历条目点击，按类型打开对应详情页
     */
    static ItemClickListener recordOpener(final Context context) {
        return new ItemClickListener() {

        @Override
        public void onClick(ListItem item, int position) {
            UniversalElementView cardInfoItem = (UniversalElementView) item;
            KEmrItem emrItem = (KEmrItem) cardInfoItem.getItem();
            if (emrItem == null) {
                Logger.error(TAG, "onClick() mIItemClickListenerQuestionnaire null");
                return;
            }
            EEmrType emrType = emrItem.getType();
            switch (emrType) {
                // Inquiry records open the patient information screen keyed by the inquiry id,
                // with selection mode off.
                case EERT_INQUIRY:
                    KInquiry inquiry = null;
                    try {
                        inquiry = KInquiry.parseFrom(emrItem.getData());
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        return;
                    }
                    Intent startpatientInformation = new Intent(context, PatientInformationActivity.class);
                    startpatientInformation.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    startpatientInformation.putExtra("select.mode", false);
                    startpatientInformation.putExtra("v1", inquiry.getId());
                    ActivityUtil.startActivity2(context, startpatientInformation);
                    break;
                // Recipe records open the record viewer by the record's id.
                case EERT_RECIPEL:
                    KRecipelRecord recipelRecord = null;
                    try {
                        recipelRecord = KRecipelRecord.parseFrom(emrItem
                                .getData());
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        return;
                    }
                    Intent scanrecipelrecord = new Intent(context, ShowRecipelRecordActivity.class);
                    scanrecipelrecord.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    scanrecipelrecord.putExtra("KRecipelRecordId", recipelRecord.getId());
                    ActivityUtil.startActivity2(context, scanrecipelrecord);
                    break;
                // Visit records open the follow-up detail screen by the visit id.
                case EERT_VISIT:
                    KVisit visit = null;
                    try {
                        visit = KVisit.parseFrom(emrItem.getData());
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        return;
                    }
                    Intent startfollowup = new Intent(context, FollowUpVisitDetailActivity.class);
                    startfollowup.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    startfollowup.putExtra("id", visit.getVisitId());
                    ActivityUtil.startActivity2(context, startfollowup);
                    break;
                // Presentation records open the health report editor in mode 0, where the title
                // bar uses mode 1, keyed by the report id.
                case EERT_PRESENTATION:
                    KPresentation presentation = null;
                    try {
                        presentation = KPresentation.parseFrom(emrItem
                                .getData());
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    // An empty report id leaves the tap without effect.
                    if (StringUtils.isEmpty(presentation.getId())) {
                        return;
                    }
                    Intent EditHealthReport = new Intent(context, EditHealthReportActivity.class);
                    EditHealthReport.putExtra("type.page", 0);
                    EditHealthReport.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    EditHealthReport.putExtra("id", presentation.getId());
                    ActivityUtil.startActivity2(context, EditHealthReport);
                    break;
                default:
                    break;
            }
        }
    };
    }

    /**
     * Selection callbacks required by buildListItems; both ignore the event.
     */
    private BaseItemView.Listener itemListener = new BaseItemView.Listener() {
        @Override
        public void onSelected(Object o) {

        }

        @Override
        public void onDeselected(Object o) {

        }
    };

    private ItemListener itemActionListener = new ItemListener() {

        @Override
        public void onAction(ListItem item, int actionItemId) {

        }

    };

    /**
     * Asks for the page after pageIndex with the same patient and filters, and appends it to
     * dataList. It takes a number from emrRequest just as a refresh does, so a refresh started
     * during a load discards the load's answer, and the reverse.
     */
    private void loadMoreEmr(String patientId, EPatType patType,
                             EEmrType emrType) {
        final int nextPage = pageIndex + 1;
        final int request = ++emrRequest;
        KPageRequest pageReq = KPageRequest.newBuilder()
                .setPageIndex(nextPage).setPageSize(15).build();
        CSGetEmr req = CSGetEmr.newBuilder().setPageRequest(pageReq)
                .setPatientId(patientId).setPatType(patType)
                .setEmrType(emrType).build();
        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetEmr, req, true,
                new NetworkCallback() {

                    @Override
                    public void onFinish(int seq, ECmd cmdID, int errorCode,
                                         int flag, String desc, GeneratedMessage respObj) {
                        if (request != emrRequest) {
                            return;
                        }
                        if (errorCode == 0 && flag == 0
                                && respObj != null) {
                            SCGetEmr resp = (SCGetEmr) respObj;
                            KPage kPage = resp.getPage();
                            kPage.getTotalCount();
                            ByteString byteString = kPage.getList();
                            KListEmr kListEmr = null;
                            try {
                                kListEmr = KListEmr.parseFrom(byteString);
                                // pageIndex advances only once the page parses, so after a parse
                                // failure the same page is requested again. Example: from
                                // pageIndex 0 a successful load sets it to 1, and the next load
                                // asks for 2.
                                pageIndex = nextPage;
                            } catch (InvalidProtocolBufferException e) {
                                Logger.error(TAG, "doDataRefresh() refresh",
                                        e.toString());
                                e.printStackTrace();
                                kListEmr = KListEmr.getDefaultInstance();
                            }
                            dataList.addToTail(DataListLoader
                                    .toDataList(kListEmr.getEmrList()));
                            final int netDataCount = kListEmr.getEmrList()
                                    .size();
                            Logger.info(TAG, "handleRecipelRecordData() load",
                                    dataList.getList().size());
                            // All rows are rebuilt from the accumulated records and replace the
                            // shown list, so earlier pages stay visible.
                            final List<UniversalElementView> listItems = DataListLoader
                                    .buildListItems(dataList, itemListener,
                                            itemClickListener,
                                            46,
                                            0,
                                            R.drawable.item_bg_gray);
                            ThreadPool.getInstance().runInUiThread(
                                    new ThreadPool.TPRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 刷新UI
                                            showItems(listItems);
                                            // finishLoad ends the list's loading state; the result
                                            // type then follows the same short-page rule as a
                                            // refresh.
                                            listView.finishLoad();
                                            if (netDataCount == 0
                                                    || netDataCount < 15) {
                                                listView.setResultType(0x02);
                                            } else {
                                                listView.setResultType(0x01);
                                            }
                                        }
                                    }));
                        } else {
                            // On failure the rows already shown stay in place; only the loading
                            // state ends, and result type 0x02 is set.
                            Logger.error(TAG,
                                    "handleRecipelRecordData() load failed");
                            ThreadPool.getInstance().runInUiThread(
                                    new ThreadPool.TPRunnable(new Runnable() {

                                        @Override
                                        public void run() {
                                            // 刷新UI
                                            listView.finishLoad();
                                            listView.setResultType(0x02);
                                        }
                                    }));
                        }

                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivityResult()");
        // Only OK results that carry data are handled.
        if (Activity.RESULT_OK == resultCode && data != null) {
            // 103 is the code used by the title bar's report editor: its result data is passed up
            // to the host activity, which then finishes.
            if (requestCode == 103) {
                getBaseActivity().setResult(Activity.RESULT_OK, data);
                getBaseActivity().finish();
            } else if (requestCode == 111) {
                String name = (String) data.getExtras().get("v2");
                detailData=KPatient.newBuilder(detailData).setName(name).build();
                updatePatient(detailData);
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        consultRecordHeadView.setData(detailData);
                    }
                }));
            }
        }
    }

    /**
     * Sends the whole patient message and only logs the outcome. A failed transport answer also
     * shows a network error, while a reply with getSucc false is only logged.
     */
    private void updatePatient(KPatient patient) {
        Logger.debug(TAG, "updatePatientData()");
        CSUpdatePatient req = CSUpdatePatient.newBuilder().setPatient(patient)
                .build();
        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSUpdatePatient, req,
                true, new NetworkCallback() {
                    @Override
                    public void onFinish(int seq, ECmd cmdID, int errorCode,
                                         int flag, String desc, GeneratedMessage respObj) {
                        if (errorCode == 0 && flag == 0
                                && respObj != null) {
                            SCUpdatePatient resp = (SCUpdatePatient) respObj;
                            if (!resp.getSucc()) {
                                Logger.error(TAG, "onFinish() failed");
                                return;
                            }
                            Logger.debug(TAG, "onFinish() succ");
                        } else {
                            Logger.error(TAG, "onFinish() failed", errorCode,
                                    flag, desc);
                            PageUtil.showNetworkError(errorCode, flag, desc,
                                    true);
                        }
                    }
                });
    }

    /**
     * Fetches the patients related to this id and appends them after entry 0 of patients, then
     * builds the patient popup on the UI thread. If this request fails, the popup is never created
     * and the patient filter stays inert.
     */
    private void loadTreatList(String id) {
        Logger.debug(TAG, "getetTreatListByPatId()");
        CSGetTreatListByPatId req = CSGetTreatListByPatId.newBuilder()
                .setPatientId(id).build();
        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetTreatListByPatId,
                req, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int seq, ECmd cmdID, int errorCode,
                                         int flag, String desc, GeneratedMessage respObj) {
                        if (errorCode == 0 && flag == 0
                                && respObj != null) {
                            SCGetTreatListByPatId resp = (SCGetTreatListByPatId) respObj;
                            patients.addAll(resp.getPatientsList());
                            Logger.debug(TAG, "getTreatListByPatId() succ");
                            ThreadPool.getInstance().runInUiThread(
                                    new ThreadPool.TPRunnable(new Runnable() {

                                        @Override
                                        public void run() {
                                            // 设置patientPopup
                                            initPatientPopup(patients);
                                        }
                                    }));
                        } else {
                            Logger.error(TAG, "getTreatListByPatId() failed",
                                    errorCode, flag, desc);
                            PageUtil.showNetworkError(errorCode, flag, desc,
                                    true);
                        }
                    }
                });
    }

    /**
     * Maps a popup row back to the patients list by position, so the popup rows must stay in list
     * order.
     */
    class PatientFilterListener implements AdapterView.OnItemClickListener {
        private PatientFilterListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The chosen patient becomes detailData, so later refreshes, loads and the title-bar
            // report use its id. Row 0 selects EPAT_NONE with the 'all patients' label; any other
            // row selects EPAT_X and shows the patient's name with the formatted relation on both
            // bars.
            detailData = patients.get(position);
            if (position == 0) {
                patType = EPatType.EPAT_NONE;
                patientFilterText.setText("全部患者");
                headPatientFilterText.setText("全部患者");

            } else {
                patType = EPatType.EPAT_X;
                patientFilterText.setText(detailData.getName() + "("
                        + PriceFormatter.formatRelateType(detailData.getRelateType()) + ")");
                headPatientFilterText.setText(detailData.getName() + "("
                        + PriceFormatter.formatRelateType(detailData.getRelateType()) + ")");
            }
            // The refresh starts before the popup closes, and its request number supersedes any
            // records answer still pending.
            refreshEmrList(detailData.getId(), patType, emrType);
            if (patientPopup.isShowing()) {
                patientPopup.dismiss();
            }
        }

    }

    /**
     * Positions follow createTypeAdapter's row order: 0 is all types, 1 inquiry, 2 recipe, 3 visit
     * and 4 presentation. Both bars get the same label.
     */
    class TypeFilterListener implements AdapterView.OnItemClickListener {
        private TypeFilterListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (position == 0) {
                emrType = EEmrType.EERT_NONE;
                typeFilterText.setText("全部类型");
                headTypeFilterText.setText("全部类型");
            } else if (position == 1) {
                emrType = EEmrType.EERT_INQUIRY;
                typeFilterText.setText("问诊单");
                headTypeFilterText.setText("问诊单");
            } else if (position == 2) {
                emrType = EEmrType.EERT_RECIPEL;
                typeFilterText.setText("参考方");
                headTypeFilterText.setText("参考方");
            } else if (position == 3) {
                emrType = EEmrType.EERT_VISIT;
                typeFilterText.setText("随访复诊");
                headTypeFilterText.setText("随访复诊");
            } else if (position == 4) {
                emrType = EEmrType.EERT_PRESENTATION;
                typeFilterText.setText("健康简报");
                headTypeFilterText.setText("健康简报");
            }
            // The refresh keeps the current patient and patient filter and changes only the record
            // type.
            refreshEmrList(detailData.getId(), patType, emrType);
            if (typePopup.isShowing()) {
                typePopup.dismiss();
            }
        }
    }

}
