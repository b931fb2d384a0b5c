/*
 * Shows one patient's head and a paged, filterable list of the patient's records. The patient
 * comes from the fragment arguments or, failing that, from a lookup by the chat account.
 * showPatient then loads the first records page and fetches the family that fills the patient
 * filter. loadEmr is the one place records are requested: it reads the shared filter state (shown,
 * patType, emrType) and pageIndex and sends one paged request. On the answer it merges the page
 * into dataList inside the network callback and swaps the built rows into items on the UI thread.
 * Filter taps, pull-to-refresh, load-more and the tab becoming visible all end in loadEmr.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;
import uilib.components.PatientDetailHeadView;
import uilib.components.list.NTRefreshListView;

/**
 * The patient tab of a consultation: the patient's head (name, sex, age, avatar), which opens the
 * patient's data when tapped, over the patient's records as the patient's page (PatientDetailPage)
 * lists them, with its 全部 (the patient or one of the family) and 类型 filters. Without a patient
 * given, the chat's "userId" (the patient's chat account) is looked up.
 */
public class PatientInfoFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "PatientInfoFragment";
    /**
     * Parallel to EMR_TYPES: a type popup position indexes both arrays, so the two must keep the
     * same length and order; position 0 pairs 全部类型 with EERT_NONE.
     */
    private static final String[] TYPES = {"全部类型", "问诊单", "参考方", "随访复诊", "健康简报"};
    private static final KModelAdvisory.EEmrType[] EMR_TYPES = {KModelAdvisory.EEmrType.EERT_NONE,
            KModelAdvisory.EEmrType.EERT_INQUIRY, KModelAdvisory.EEmrType.EERT_RECIPEL,
            KModelAdvisory.EEmrType.EERT_VISIT, KModelAdvisory.EEmrType.EERT_PRESENTATION};
    /**
     * From the arguments, or set by the chat-account lookup; null until one of them supplies it.
     */
    private KModelCell.KPatient patient;
    /** The patient whose records show: the chat's patient (index 0, all the family) or one chosen. */
    private KModelCell.KPatient shown;
    /**
     * Backs the patient popup: showPatient resets it to the chat's patient alone and the family
     * answer appends the relatives, so popup position 0 is that patient.
     */
    private final List<KModelCell.KPatient> patients = new ArrayList<KModelCell.KPatient>();
    /**
     * EPAT_NONE with popup position 0, EPAT_X with a chosen relative; sent with each records
     * request.
     */
    private KModelAdvisory.EPatType patType = KModelAdvisory.EPatType.EPAT_NONE;
    private KModelAdvisory.EEmrType emrType = KModelAdvisory.EEmrType.EERT_NONE;
    /**
     * Every page received since the last refresh; the rows are rebuilt from the whole of it each
     * time.
     */
    private final BaseDataList dataList = new BaseDataList<>();
    /**
     * The adapter's own list, changed inside UI-thread runnables and followed by
     * notifyDataSetChanged.
     */
    private final List<ListItem> items = new ArrayList<ListItem>();
    /**
     * The last page that arrived; a load-more asks for the one after it.
     */
    private int pageIndex = 0;
    /** The latest records request; an answer to an earlier one is dropped. */
    private volatile int emrRequest = 0;
    private PatientDetailHeadView head;
    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    private View emptyLayout;
    private PopupWindow patientPopup;
    private PopupWindow typePopup;

    public static PatientInfoFragment newInstance(KModelCell.KPatient patient) {
        PatientInfoFragment fragment = new PatientInfoFragment();
        Bundle args = new Bundle();
        // The "KPatient" key is the one onCreate reads back.
        args.putSerializable("KPatient", patient);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            patient = (KModelCell.KPatient) getArguments().getSerializable("KPatient");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_patient_detail, container, false);
        emptyLayout = root.findViewById(R.id.default_empty);
        listView = (NTRefreshListView) root.findViewById(R.id.listview);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterVisibility(View.GONE);
        head = new PatientDetailHeadView(inflater.getContext());
        head.setData(patient);
        // Both filter areas go to onClick, which picks the popup by the tapped view's id.
        head.findViewById(R.id.ll_all_patients).setOnClickListener(this);
        head.findViewById(R.id.ll_all_type).setOnClickListener(this);
        listView.addHeaderView(head);
        adapter = new ItemListAdapter(inflater.getContext(), items, null);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 0; the load listener below asks for the next page.
                loadEmr(true);
            }
        });
        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadEmr(false);
            }
        }, false);
        // Built once per view: a pick sets emrType and the label, keeps the patient filter and
        // reloads from page 0.
        typePopup = popup(new TitleAdapter(getContext(), Arrays.asList(TYPES), R.layout.layout_popuwindow_list_item),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        emrType = EMR_TYPES[position];
                        ((NTTextView) head.findViewById(R.id.tv_all_type)).setText(TYPES[position]);
                        typePopup.dismiss();
                        loadEmr(true);
                    }
                });
        if (patient != null) {
            showPatient(patient);
        }
        // a chat opened from the conversations knows the patient's chat account only
        String userName = getActivity().getIntent().getStringExtra("userId");
        // The lookup runs only when no patient was given; its answer arrives off the UI thread, so
        // the field, the head and the records are updated in a UI-thread runnable. A failed lookup
        // changes nothing.
        if (patient == null && !StringUtils.isEmpty(userName)) {
            KModelRecipel.CSGetPatient req = KModelRecipel.CSGetPatient.newBuilder().setUserName(userName).build();
            NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPatient, req, false, new NetworkCallback() {
                @Override
                public void onFinish(int seq, KCore.ECmd cmd, int retCode, int dataRetCode, String msg, GeneratedMessage data) {
                    if (retCode == 0 && dataRetCode == 0 && data != null) {
                        final KModelCell.KPatient found = ((KModelRecipel.SCGetPatient) data).getPatient();
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                patient = found;
                                head.setData(found);
                                showPatient(found);
                            }
                        }));
                    }
                }
            });
        }
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // back on the tab, the records show what the chat has sent since (a health report ...)
        if (isVisibleToUser && listView != null) {
            // The hint can arrive before onCreateView, when there is no list yet; then nothing
            // loads.
            loadEmr(true);
        }
    }

    /** The patient's records, and the family the 全部 filter offers (CSGetTreatListByPatId). */
    private void showPatient(KModelCell.KPatient found) {
        shown = found;
        // Reset to the patient alone, making position 0 this patient before the family is
        // appended.
        patients.clear();
        patients.add(found);
        // The first records page is requested at once, without waiting for the family.
        loadEmr(true);
        KModelAdvisory.CSGetTreatListByPatId req = KModelAdvisory.CSGetTreatListByPatId.newBuilder().setPatientId(found.getId()).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetTreatListByPatId, req, true, new NetworkCallback() {
            @Override
            public void onFinish(int seq, KCore.ECmd cmd, int retCode, int dataRetCode, String msg, GeneratedMessage data) {
                // On failure only an error is shown, and no patient popup is built.
                if (retCode != 0 || dataRetCode != 0 || data == null) {
                    PageUtil.showNetworkError(retCode, dataRetCode, msg, true);
                    return;
                }
                final List<KModelCell.KPatient> family = ((KModelAdvisory.SCGetTreatListByPatId) data).getPatientsList();
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        patients.addAll(family);
                        // The popup's adapter reads the patients list itself, after the family has
                        // been appended.
                        patientPopup = popup(new PatientAdapter(getContext(), patients, R.layout.layout_popuwindow_list_item),
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        shown = patients.get(position);
                                        // Position 0 shows the chat's patient with EPAT_NONE; any
                                        // other position sends that relative's id with EPAT_X, and
                                        // the label adds the relation text.
                                        patType = position == 0 ? KModelAdvisory.EPatType.EPAT_NONE : KModelAdvisory.EPatType.EPAT_X;
                                        ((NTTextView) head.findViewById(R.id.tv_all_patients)).setText(position == 0 ? "全部患者"
                                                : shown.getName() + "(" + PriceFormatter.formatRelateType(shown.getRelateType()) + ")");
                                        patientPopup.dismiss();
                                        loadEmr(true);
                                    }
                                });
                    }
                }));
            }
        });
    }

    /**
     * A full-width, content-high dropdown; the background drawable and the focusable flag let a
     * touch outside or the back key dismiss it.
     */
    private PopupWindow popup(ListAdapter listAdapter, AdapterView.OnItemClickListener listener) {
        View contentView = ViewInflater.inflate(R.layout.layout_popuwindow_list, null);
        ListView list = (ListView) contentView.findViewById(R.id.list_view);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(listener);
        PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        return popup;
    }

    @Override
    public void onClick(View v) {
        // Any tapped view other than the type area opens the patient popup; only the two head
        // areas are registered.
        PopupWindow popup = v.getId() == R.id.ll_all_type ? typePopup : patientPopup;
        // the 全部 list comes with the patient's family; a tap before it does nothing
        if (popup != null) {
            popup.showAsDropDown(v);
        }
    }

    /** A page of records (15 a page) for the filters, as PatientDetailPage asks: the first, or the next. */
    private void loadEmr(final boolean refresh) {
        // With no patient yet nothing is sent, and the list gets the same result type as a short
        // last page.
        if (shown == null) {
            listView.setResultType(0x02);
            return;
        }
        // pageIndex advances only when a page arrives, so a load-more after a failed one asks for
        // the same page again.
        final int page = refresh ? 0 : pageIndex + 1;
        // Each call takes a new number, so a filter change during a load makes the older answer
        // stale.
        final int request = ++emrRequest;
        // Page size 15 is the number the final count check compares against.
        KModelAdvisory.CSGetEmr req = KModelAdvisory.CSGetEmr.newBuilder()
                .setPageRequest(KModelBase.KPageRequest.newBuilder().setPageIndex(page).setPageSize(15))
                .setPatientId(shown.getId()).setPatType(patType).setEmrType(emrType).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetEmr, req, true, new NetworkCallback() {
            @Override
            public void onFinish(int seq, KCore.ECmd cmd, int retCode, int dataRetCode, String msg, GeneratedMessage data) {
                // Only the latest request's answer is used; an older one returns here without
                // touching the list.
                if (request != emrRequest) {
                    return;
                }
                KModelAdvisory.KListEmr list = null;
                try {
                    if (retCode == 0 && dataRetCode == 0 && data != null) {
                        // The page's list field holds serialized KListEmr bytes; a parse error is
                        // logged and handled like a failed request.
                        list = KModelAdvisory.KListEmr.parseFrom(((KModelAdvisory.SCGetEmr) data).getPage().getList());
                    }
                } catch (InvalidProtocolBufferException e) {
                    Logger.error(TAG, "loadEmr()", e.toString());
                }
                // Rows in this page alone, and 0 on failure; this later decides whether more pages
                // remain.
                final int count = list == null ? 0 : list.getEmrCount();
                final List<UniversalElementView> built;
                if (list != null) {
                    // On success the page index advances, a refresh first drops the earlier pages,
                    // and the new page is appended before all rows are rebuilt inside the network
                    // callback.
                    pageIndex = page;
                    if (refresh) {
                        dataList.clear();
                    }
                    dataList.addToTail(DataListLoader.toDataList(list.getEmrList()));
                    built = DataListLoader.buildListItems(dataList, null, PatientDetailPage.recordOpener(getContext()), 46, 0, R.drawable.item_bg_gray);
                } else {
                    built = null;
                }
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // a failed next page keeps the rows shown
                        if (built != null || refresh) {
                            // A refresh replaces the rows even when it failed, leaving an empty
                            // list and showing the empty layout.
                            items.clear();
                            if (built != null) {
                                items.addAll(built);
                            }
                            emptyLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                        // Ends the indicator of whichever action started this load.
                        if (refresh) {
                            listView.updateLastUpdateTime();
                        } else {
                            listView.finishLoad();
                        }
                        // A page shorter than 15 marks the end: 7 rows give 0x02, while a full 15
                        // give 0x01 and allow another load.
                        listView.setResultType(count < 15 ? 0x02 : 0x01);
                    }
                }));
            }
        });
    }
}
