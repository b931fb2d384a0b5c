/*
 * Shows the user's patients as a letter-grouped list with a side index, and turns a tap on a
 * patient into one of three outcomes set by the launch extras: return the patient to the caller,
 * share a prepared inquiry, visit, teaching topic or prescription with that patient through chat,
 * or open a chat. init reads the extras and then builds the views. loadPatients fetches the list,
 * builds each item's sort letter inside the network callback, and posts the swap of the patients
 * field to the UI thread, where refreshList sorts it. The adapter, the side bar, the scroll
 * handler and the click handler all index the same patients list.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.emchat.utils.EaseCommonUtils;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.AddPatientActivity;
import com.base.emchat.ui.ChatActivity;
import com.belnora.zyj.ui.activity.SearchActivity;
import com.belnora.zyj.ui.view.pinyincategoryselection.SideBar;
import com.belnora.zyj.ui.view.pinyincategoryselection.TitledListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;
import cyviro.model.KModelRecipel;

/**
 * The fragment is its own click listener for the search row and its own scroll listener for the
 * sticky letter title of the list.
 */
public class PatientListFragment extends BasePage implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Request code used when the search page is started in select mode; onActivityResult only acts
     * on this code.
     */
    private static final int REQUEST_SELECT = 1;
    /**
     * These four values are compared with pageType only when the page was opened for sharing. Any
     * other value, including the default 0, makes a tap in share mode do nothing.
     */
    public static final int TYPE_INQUIRY = 1;
    public static final int TYPE_VISIT = 2;
    public static final int TYPE_TEACH = 3;
    public static final int TYPE_RECIPEL = 4;

    private TitledListView listView;// 分组显示列表
    private TitledListAdapter adapter;// 列表数据源

    /**
     * Replaced as a whole on each reload rather than edited in place. After refreshList it is
     * sorted, so a list position is also an index into this list.
     */
    private List<PatientItem> patients = new ArrayList<>(); // 所有的病人

    private PinyinHelper pinyinHelper;// 病人姓名生成索引的帮助类
    private SideBar sideBar; // 快速定位病人首字母的view
    private TitleComparator nameComparator;// 拼音比较器
    /* 是否选择模式，若是选择模式,点击病人条目时,返回该病人信息 */
    private boolean selectMode;

    private int totalCount = 0; // 所有病人的数量
    /**
     * Read from the "type.page" extra. It matters only when fromSend is true.
     */
    private int pageType; //分享消息的类型
    private KModelInquiry.KInquiryTemplate inquiryTemplate;// 问诊单
    private KModelCell.KTopicSumary topicSummary;//远程教育
    private KModelRecipel.KRecipelRecord recipelRecord; //处方

    /**
     * Cleared and refilled on every load. Its getList12 supplies the patients that are turned into
     * list items.
     */
    private ZYJData.PatientList patientData = new ZYJData.PatientList();
    private LoadingDialog loadingDialog;

    /**
     * Chooses the title bar's right text and sends a tap down the share branch. It stays false
     * until init reads the "is_from_send" extra.
     */
    private boolean fromSend = false;

    /**
     * Only passes the context and the list layout to the base page. Extras are read later in init.
     */
    public PatientListFragment(Context context) {
        super(context, R.layout.layout_all_patients);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        //非分享流程状态下,需要添加右上角添加功能.
        String rightText = !fromSend ? "添加患者" : "";
        // The last listener handles the right-hand title action. It opens the add-patient screen.
        final TitleBar titleBar = new TitleBar(context, "我的患者", rightText, null
                , null, null
                , null, null
                , null
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加患者
                Intent addIntent = new Intent(context, AddPatientActivity.class);
                // The current user's info and the add type 213 go to the add-patient screen as
                // extras.
                addIntent.putExtra("KUserInfo", NetworkEngine.getInstance().getUserInfo());
                addIntent.putExtra("add.patient.type", 213);
                PageUtil.startActivity(context, addIntent);
            }
        });
        titleBar.init();
        titleBar.setTextColor(R.color.blue_text);

        return titleBar;
    }

    @Override
    protected void init(Intent data) {
        // The "v1" key is the same one onClick passes to the search page, so search also runs in
        // select mode.
        selectMode = getBaseActivity().getIntent().getBooleanExtra("v1", false);
        fromSend = getBaseActivity().getIntent().getBooleanExtra("is_from_send", false);
        pageType = getBaseActivity().getIntent().getIntExtra("type.page", 0);
        // Each of the three models is null when its key is missing. Only the one that matches
        // pageType is used when a patient is tapped.
        inquiryTemplate = (KModelInquiry.KInquiryTemplate) getBaseActivity().getIntent().getExtras().get("KInquiryTemplate");
        topicSummary = (KModelCell.KTopicSumary) getBaseActivity().getIntent().getExtras().get("KTopicSumary");
        recipelRecord = (KModelRecipel.KRecipelRecord) getBaseActivity().getIntent().getExtras().get("KRecipelRecord");
        // When the "check.cert.result" flag is set, the certification result is shown before the
        // list is built.
        if (getBaseActivity().getIntent().getExtras().getBoolean("check.cert.result", false)) {
            PageUtil.showCertResult(context);
        }
        super.init(data);
        // initViews finds the widgets in view, wires them and starts the first load.
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper and the comparator must exist before any load completes, because the load
        // callback and refreshList use them.
        pinyinHelper = PinyinHelper.getInstance();
        nameComparator = new TitleComparator();
        // Both events lead to a full reload of the patient list. The observer is removed in
        // onDestroy.
        EventCenter.getInstance().addListener(10040, dataObserver);
        EventCenter.getInstance().addListener(3, dataObserver);
    }

    private void initViews() {
        // 进入病人的搜索页
        ((LinearLayout) view.findViewById(R.id.ll_search_patient)).setOnClickListener(this);
        listView = (TitledListView) view.findViewById(R.id.list_select_patient);
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        // setupListView attaches the adapter and the listeners to the widgets found above, so it
        // must run after those lookups and before loadPatients fills the adapter.
        setupListView();
        loadPatients();
    }

    private void loadPatients() {
        // Only page 0 with a size of 1000 is requested and no later page is fetched, so at most
        // the first 1000 patients are listed.
        KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder()
                .setPageIndex(0)
                .setPageSize(1000)
                .build();
        KModelRecipel.CSGetPatientList req = KModelRecipel.CSGetPatientList.newBuilder()
                .setPageRequest(pageRequest)
                .build();

        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPatientList, req, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqId, KCore.ECmd cmd, int result, int errorCode, String message, GeneratedMessage data) {
                // Any non-zero result, a non-zero error code or missing data shows a failure tip
                // and leaves the shown list as it was.
                if (result != 0 || errorCode != 0 || data == null) {
                    PageUtil.reqFailTips(result, errorCode, message, true);
                    return;
                }
                KModelRecipel.SCGetPatientList response = (KModelRecipel.SCGetPatientList) data;
                KModelBase.KPage page = response.getPage();
                if (page == null) {
                    return;
                }
                // The page carries its patients as serialized bytes, which are parsed here into a
                // patient list message.
                ByteString pageData = page.getList();
                KModelRecipel.KListPatient list = null;
                try {
                    list = KModelRecipel.KListPatient.parseFrom(pageData);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                totalCount = page.getTotalCount();
                if (list.getListList() == null) {
                    return;
                }
                int hasReceivedCount = 0;
                if (list.getListList().size() != 0) {
                    hasReceivedCount = list.getListList().size();
                }
                int total = page.getTotalCount();
                // 赋值到 patientList，填充 listView
                patientData.clear();
                patientData.addAllToTail(list.getListList());
                List<KModelCell.KPatient> patientList = patientData.getList12();
                final List<PatientItem> tempPatients = new ArrayList<PatientItem>();
                for (int i = 0; i < patientList.size(); i++) {
                    PatientItem item = new PatientItem(patientList.get(i));
                    String name = patientList.get(i).getName();
                    String sortLetter = "";
                    if (!StringUtils.isBlank(name)) {
                        // The sort letter is the first character of the name's pinyin, in upper
                        // case. For a name whose pinyin starts with "l", sortLetter becomes "L".
                        sortLetter = pinyinHelper.toPinyin(patientList.get(i).getName()).substring(0, 1).toUpperCase();
                    }
                    // Anything that is not a single letter A to Z goes into the "#" group. A blank
                    // name leaves sortLetter as "", which fails the match and gets "#".
                    if (sortLetter.matches("[A-Z]"))
                        item.setSortLetter(sortLetter.toUpperCase());
                    else
                        item.setSortLetter("#");

                    tempPatients.add(item);
                }
                // The new list is built inside the callback, but it is assigned to patients on the
                // UI thread, where the adapter and the scroll and click handlers read it.
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        patients = tempPatients;
                        // An empty result skips sorting and leaves the side bar as it was, but
                        // setItems still clears the old rows.
                        if (patients.size() != 0) {
                            refreshList();
                        } else {
                            adapter.setItems(patients);
                        }
                    }
                }));
            }
        });
    }

    /**
     * 刷新界面，先按字母序排列，再更新列表显示依据，最后显示快速定位用的view
     */
    private void refreshList() {
        // Sorting must come before setItems. The section lookup and the scroll title both rely on
        // patients with the same letter sitting next to each other.
        Collections.sort(patients, nameComparator);
        adapter.setItems(patients);
        sideBar.setVisibility(View.VISIBLE);
    }

    private void setupListView() {

        // The adapter starts with the empty list. loadPatients later hands it the loaded items.
        adapter = new TitledListAdapter(context, patients);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // 实现快速定位的事件
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetter(String s) {
                // A position of -1 means no patient sits under the touched letter, so the list
                // does not move.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                    // 设置当前应该显示的首字母
                    listView.updateTitle2(patients.get(position).getSortLetter());
                }
            }
        });
        // 点击某一条目
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View v, int position, long id) {
                // The click position is used directly as an index into patients, the same list the
                // adapter shows.
                KModelCell.KPatient tempPatient = patients.get(position).getPatient();
                // Select mode is checked first, so it wins over share mode when both flags are
                // set.
                if (selectMode) {// 选择病人模式，返回该病人信息
                    Intent data = new Intent();
                    data.putExtra("KPatient", tempPatient);
                    getBaseActivity().setResult(Activity.RESULT_OK, data);
                    getBaseActivity().finish();
                }else if (fromSend) { //分享
                    // Every share target is the tapped patient's user name. Each branch passes the
                    // model read from the intent that matches the type.
                    if (pageType == TYPE_INQUIRY) { //发送问诊单操作
                        sendInquiry(inquiryTemplate, tempPatient.getUserId().getUserName());
                    } else if (pageType == TYPE_VISIT) { //发送患者回访
                        sendVisit(tempPatient.getUserId().getUserName());
                    } else if (pageType == TYPE_TEACH) { //远程教育
                        sendTeach(topicSummary, tempPatient.getUserId().getUserName());
                    } else if (pageType == TYPE_RECIPEL) { //发送处方信息
                        sendRecipel(recipelRecord, tempPatient.getUserId().getUserName());
                    }
                } else {// 跳转到 ChatActivity
                    // A patient without a user name has no chat partner, so the tap is ignored.
                    if (StringUtils.isEmpty(tempPatient.getUserId().getUserName())) {
                        return;
                    }
                    Intent intent = new Intent(getBaseActivity(), ChatActivity.class);
                    // The chat screen gets chat type 3, the full patient and the user name as its
                    // partner id.
                    intent.putExtra("chatType", 3);
                    intent.putExtra("KPatient", tempPatient);
                    intent.putExtra("userId", tempPatient.getUserId().getUserName());
                    PageUtil.startActivity(context, intent);
                }
            }
        });
    }

    private void showLoading() {
        // The dialog is created once on first use and reused by every later share.
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this.context);
            this.loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        this.loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing if the dialog was never created or is already closed. This lets several
        // callbacks of one request all call it.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }


    /**
     * 发送问诊单信息
     *
     * @param userName
     */
    public void sendInquiry(final KModelInquiry.KInquiryTemplate inquiryTemplate, final String userName) {
        // The server first creates an inquiry from the template. The chat message is sent only
        // when a non-empty inquiry link comes back. The loading dialog closes as soon as the server
        // answers, and the page finishes only after the message is sent.
        showLoading();
        ServerRequests.createInquiryAndShare(inquiryTemplate.getInquiryTmplId(), new ServerRequests.InquiryShareCallback() {
            @Override
            public void onShared(final String resInquiryId, String hxmsgId) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }));
                // An empty inquiry id means nothing is sent. The dialog is hidden already and the
                // page stays open.
                if (!StringUtils.isEmpty(resInquiryId)) {
                    EaseCommonUtils.sendInquiryByUri(hxmsgId, resInquiryId, inquiryTemplate, userName, new EaseCommonUtils.SendMessageCallBack() {
                        @Override
                        public void onSuccess() {
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            getBaseActivity().finish();
                                        }
                                    }));
                                }
                            }));
                        }

                        // On a send error the page stays open and no message is shown.
                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });
                }
            }

            @Override
            public void onNoShare() {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }));
            }
        });
    }

    /**
     * 发送回访问单信息
     *
     * @param userName
     */
    public void sendVisit(final String userName) {
        showLoading();
        // The server first creates a visit, and then a chat message carrying the new visit's id
        // goes to the patient. The page finishes only after the send succeeds.
        ServerRequests.createVisit2(new ServerRequests.VisitCallback() {
            @Override
            public void onVisitCreated(final KModelAdvisory.KVisit visit) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }));

                EaseCommonUtils.sendVisit(visit.getVisitId(), userName, new EaseCommonUtils.SendMessageCallBack() {
                    @Override
                    public void onSuccess() {
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                getBaseActivity().finish();
                            }
                        }));

                    }

                    @Override
                    public void onError(int i, String s) {
                        // The dialog was already hidden when the visit was created, so this call
                        // has no effect.
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        }));
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            }

            @Override
            public void onNoVisit() {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }));
            }
        });
    }

    /**
     * 发送远程教育消息
     *
     * @param userName
     */
    public void sendTeach(final KModelCell.KTopicSumary topicSummary, final String userName) {
        // Unlike the other shares, there is no server step and no loading dialog here. The topic
        // is sent as a chat message at once, and the page finishes on success.
        EaseCommonUtils.sendTeach(topicSummary, userName, new EaseCommonUtils.SendMessageCallBack() {
            @Override
            public void onSuccess() {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getBaseActivity().finish();
                    }
                }));

            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * 发送处方消息
     *
     * @param userName
     */
    public void sendRecipel(final KModelRecipel.KRecipelRecord recipelRecord, final String userName) {
        showLoading();
        // The callback holds the fragment and the user name only through weak references. Its
        // handlers check the fragment for null before hiding the dialog or finishing.
        ServerRequests.createRecipelRecord(recipelRecord, new RecipelSendCallback(this, userName));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When the user starts dragging, any focused row loses focus.
        if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            View currentFocus = listView.getFocusedChild();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With no patients there is no letter to show.
        if (patients.size() == 0) {
            return;
        }
        // With a single patient there is no next item to compare, so its letter is shown as the
        // title.
        if (patients.size() < 2) {
            ((TitledListView) view).updateTitle2(patients.get(firstVisibleItem).getSortLetter());
            return;
        }
        // If the top visible item's letter differs from the next item's, it is the last of its
        // group and the title sticks to it. With letters A, A, B, position 1 compares A with B and
        // calls stickTitleWithText("A"), while position 0 compares A with A and calls
        // updateTitle2("A").
        if (!patients.get(firstVisibleItem).getSortLetter().equals(patients.get(firstVisibleItem + 1).getSortLetter())) {
            ((TitledListView) view).stickTitleWithText(patients.get(firstVisibleItem).getSortLetter());
        } else {
            ((TitledListView) view).updateTitle2(patients.get(firstVisibleItem).getSortLetter());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_search_patient) {
            Intent intent;
            // In select mode the search page is started for a result, with "v1" set so it returns
            // a picked patient. Otherwise the search is only a way to browse.
            if (this.selectMode) {
                intent = new Intent(this.context, SearchActivity.class);
                intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1015);
                intent.putExtra("v1", true);
                PageUtil.startActivityForResult(getBaseActivity(), intent, REQUEST_SELECT);
            } else {
                intent = new Intent(this.context, SearchActivity.class);
                intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1015);
                PageUtil.startActivity(getBaseActivity(), intent);
            }


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search or a result without data leaves this page open.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SELECT:
                // The patient picked in search is passed on as this page's own result, under the
                // same "KPatient" key a direct tap uses, and the page closes.
                KModelCell.KPatient patient = (KModelCell.KPatient) data.getExtras().get("KPatient");
                Intent intent = new Intent();
                intent.putExtra("KPatient", patient);
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A single remove call detaches the observer that was registered for both events in
        // onCreate.
        EventCenter.getInstance().remove(dataObserver);
    }

    /**
     * As a field initializer it is set during construction, so it already exists when onCreate
     * registers it.
     */
    private Observer dataObserver = new Observer() {
        @Override
        public void onNotify(Object source, int eventId, Object... param) {
            switch (eventId) {
                // 患者信息有改变需要更新
                case 10040:
                case 3:
                    // The reload is posted to the UI thread instead of running inside the
                    // notifier's call.
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            loadPatients();
                        }
                    }));
                    break;
            }
        }
    };

    /**
     * A static nested class, so it keeps no strong reference to the fragment. It carries the
     * result of the prescription request back to the fragment.
     */
    static class RecipelSendCallback implements ServerRequests.RecipelRecordCallback {

        private final WeakReference<PatientListFragment> activityRef;
        /**
         * Holds the recipient's user name for the chat message.
         */
        private final WeakReference<String> textRef;

        private RecipelSendCallback(PatientListFragment activity, String text) {
            this.activityRef = new WeakReference<PatientListFragment>(activity);
            this.textRef = new WeakReference<String>(text);
        }

        @Override
        public void onCreated(final KModelRecipel.KRecipelRecord recipelRecord, final KModelRecipel.SCCreateRecipelRecord res) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    if (activityRef.get() == null) {
                        return;
                    }
                    activityRef.get().hideLoading();
                }
            }));
            // The record returned by the server replaces the one read from the launch intent, and
            // that returned record is the one that gets notified and sent.
            activityRef.get().recipelRecord = recipelRecord;
            EventCenter.getInstance().notify(activityRef.get().recipelRecord, 10026, res.getId());
            EventCenter.getInstance().notify(activityRef.get().recipelRecord, 10107, res.getId());
            EaseCommonUtils.sendRecipelRecord(activityRef.get().recipelRecord, textRef.get(), new EaseCommonUtils.SendMessageCallBack() {
                @Override
                public void onSuccess() {
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (activityRef.get() == null) {
                                return;
                            }
                            activityRef.get().getBaseActivity().finish();
                        }
                    }));

                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }

        @Override
        public void onError2() {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    if (activityRef.get() == null) {
                        return;
                    }
                    activityRef.get().hideLoading();
                }
            }));
        }
    }
}
