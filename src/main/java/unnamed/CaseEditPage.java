/*
 * Shows one medical case for viewing and editing: a header view with the case's base data sits
 * above a list of its patient items, and a toolbar offers share, move-to-folder and delete. init
 * takes the case from an intent extra; bindListeners then builds the header, list and floating
 * time label, and loadCaseInfo fills them. Child screens are opened with request codes, and
 * onActivityResult turns their replies into a new kCase, either locally or after a server update,
 * then refills the list. Every handler reads the shared kCase field, and network callbacks
 * reassign it. Back navigation with unsaved header changes saves them first and closes the page
 * from the save callback.
 */
package unnamed;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AllPatientsActivity;
import com.belnora.zyj.ui.activity.CaseClipActivity;
import com.belnora.zyj.ui.activity.EditPatientItemActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelCase;
import cyviro.model.KModelCell;

import uilib.components.CaseHeadView2;
import uilib.components.NTTextView;
import uilib.components.list.NTRefreshListView;

public class CaseEditPage extends BasePage {

    private static final String LOG_TAG = "EditCasePage";
    /**
     * Request codes passed to startActivityResult and matched by the switch in onActivityResult,
     * so each must stay distinct.
     */
    private static final int REQUEST_SELECT_PATIENT = 1;
    private static final int REQUEST_EDIT_SUMMARY = 2;
    private static final int REQUEST_ADD_RETURN_VISIT = 3;
    private static final int REQUEST_EDIT_ITEM = 4;
    private static final int REQUEST_SHARE = 5;

    /**
     * reloadCase creates progressDialog and deleteCase creates deleteProgressDialog. Their dismiss
     * helpers read them without a null check, so each may only be dismissed after its creating
     * method has run.
     */
    private LoadingDialog progressDialog,deleteProgressDialog;

    /**
     * showDeleteDialog creates this on first use and reuses it afterwards.
     */
    private CommonDialog inputDialog;

    private CaseHeadView2 headView;

    /**
     * The case being shown. It is an immutable protobuf message, so each edit builds a new message
     * and reassigns this field. Later handlers and the page result always use the latest
     * assignment.
     */
    private KModelCase.KCase kCase;

    /**
     * loadCaseInfo copies this from the case base. A patient selection then builds a new relation
     * id on top of it.
     */
    private KModelCell.KRelationId relationId;

    private ItemListAdapter adapter;

    /**
     * The same list object is handed to the adapter, so refreshDataMode changes its contents in
     * place and never replaces it.
     */
    private List<BaseItemModel> items = new ArrayList<>();

    /**
     * fillItems attaches this to every list model. A tap opens the item editor with type.page 3,
     * and the reply comes back under REQUEST_EDIT_ITEM.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int position) {

            // The cast holds because fillItems only ever puts PatientItem2 models into items.
            PatientItem2 clickedItem = (PatientItem2)item;
            KModelCase.KPatientItem patientItem = clickedItem.getItem();
            clickedItem.getText();

            if(patientItem == null) {
                Logger.error(LOG_TAG,"onClick() IItemClickListener null");
                return;
            }

            //编辑病历项
            Intent i = new Intent(context, EditPatientItemActivity.class);
            i.putExtra("type.page",3);
            i.putExtra("v1","编辑");
            // The editor gets the case id and the whole item, so it can send the edited or deleted
            // item back in the KPatientItem extra.
            i.putExtra("KCase.id",kCase.getId());
            i.putExtra("KPatientItem",patientItem);
            ActivityUtil.startActivityResult(getBaseActivity(),i,REQUEST_EDIT_ITEM);

        }
    };

    public CaseEditPage(Context context) {
        super(context, R.layout.layout_edit_case);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar toolbar = new TitleBar(context, "详情", null, null, null, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//分享


                    // Share: the full case goes to the full-screen screen. Its reply arrives as
                    // REQUEST_SHARE, and handleShare uses the case it sends back in fs.v7.
                    Intent intent = new Intent(context, FullScreenActivity.class);
                        intent.putExtra("fs.vt", 1);
                        intent.putExtra("fs.v5", 99);
                        intent.putExtra("fs.v7", kCase);//病例
                        intent.putExtra("fs.v8", "医案");//类型

                        ActivityUtil.startActivityResult(getBaseActivity(),intent,REQUEST_SHARE);
                    }
                },
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Move-to-folder opens the folder list in selection mode and expects no
                        // result. Delete first asks for confirmation in showDeleteDialog.
                        AlertDialogs.showRadioMenu(context,"",new String[]{"移动至医案夹","删除"}, new AlertDialogs.SelectionListener() {
                            @Override
                            public void confirm(String item) {
                                // The choice is matched on the shown label text, so renaming a
                                // menu entry also means changing these comparisons.
                                if (item.equals("移动至医案夹")) {//移动至医案夹
                                    Intent i = new Intent(context, CaseClipActivity.class);
                                    i.putExtra("KCase.id", kCase.getId());
                                    i.putExtra("select.mode", true);//选择模式的激活标志位 true
                                    ActivityUtil.startActivity2(context, i);
                                } else if (item.equals("删除")) {//删除
                                    showDeleteDialog();//删除医案弹窗
                                }
                            }
                        },null);
                    }
                },null);
        toolbar.setRightIcon(R.drawable.icon_menu_share_grey);
        toolbar.setMoreIcon(R.drawable.icon_menu_more);
        toolbar.updateRightViews();

        // Same rule as the hardware back key in onKeyDown. With unsaved header changes it returns
        // true to consume the back press, and saveIfChanged closes the page later from its network
        // callback. Otherwise false leaves the normal back handling in place.
        toolbar.setOnBackListener(new TitleBar.TitleBarListener() {
            @Override
            public boolean onBack() {//点击左上角回退按钮
                if (hasPatientInfoChanged()) {
                    Logger.debug(LOG_TAG,"checkPatientInfoChange()");
                    saveIfChanged();
                    return true;
                }

                return false;
            }
        });
        return toolbar;
    }

    /**
     * Returns the current kCase with v1 false. deleteCase returns v1 true, so the caller can tell
     * an edited case from a deleted one.
     */
    private void finishWithResult() {
        Intent result = new Intent();
        result.putExtra("KCase", kCase);
        result.putExtra("v1", false);
        getBaseActivity().setResult(Activity.RESULT_OK, result);
        getBaseActivity().finish();
    }

    /**
     * Relies on the header view's own change tracking. Edits made to kCase elsewhere on this page
     * do not count.
     */
    private boolean hasPatientInfoChanged() {
        return headView.hasChanges();
    }

    /**
     * Builds the case from the header's copy and sends only its base. Every branch of the callback
     * calls finishWithResult, so the page closes whether the save works or not. kCase takes the
     * header's version only on confirmed success, so after a failure the result carries the
     * unsaved case.
     */
    private void saveIfChanged() {
        KModelCase.KCase caseUpdated = KModelCase.KCase.newBuilder(headView.getKCase()).build();
        KModelCase.KCaseBase base = caseUpdated.getBase();
        KModelCase.CSUpdateCaseBase csCaseBaseUpdate = KModelCase.CSUpdateCaseBase.newBuilder()
                .setCaseId(caseUpdated.getId())
                .setBase(base)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSUpdateCaseBase, csCaseBaseUpdate, true,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String message, GeneratedMessage dataMsg) {
                        Logger.debug(LOG_TAG, "updateCaseBase()","seqNo",seqNo,"cmdId",cmdId,"retCode",retCode,"dataRetCode",dataRetCode);
                        // A reply counts as success only when both return codes are zero and a
                        // body is present. Even then, succ false means the server refused the
                        // update.
                        if (retCode == 0 && dataRetCode == 0 && dataMsg != null) {
                            if (!((KModelCase.SCUpdateCaseBase)dataMsg).getSucc()) {
                                Logger.error(LOG_TAG,"updateCaseBase() succ failed");

                                finishWithResult();

                                return;
                            }

                            kCase = caseUpdated;

                            finishWithResult();
                        } else {
                            Logger.error(LOG_TAG,"updateCaseBase() failed");

                            finishWithResult();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug(LOG_TAG, "onKeyDown()");
        // Back mirrors the title-bar back listener. Returning false lets the host handle back as
        // usual, and every other key goes to the base page.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (hasPatientInfoChanged()) {
                Logger.debug(LOG_TAG,"checkPatientInfoChange()");
                saveIfChanged();
                return true;
            }

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void init(Intent intent) {
        // If neither intent carries a KCase, kCase stays null. loadCaseInfo then returns early,
        // but initListView still gives the null case to the header view.
        if (getBaseActivity().getShowIdItent()!=null) {
            // A case carried by the show-id intent takes priority, and the launching intent is the
            // fallback. kCase must be set before super.init and bindListeners, which build the
            // head view and list from it.
            kCase = (KModelCase.KCase)getBaseActivity().getShowIdItent().getExtras().get("KCase");
            Logger.debug(LOG_TAG,"内部activity页面跳转");
        }
        if (kCase==null) {
            kCase = (KModelCase.KCase) getBaseActivity().getIntent().getExtras().get("KCase");
            Logger.debug(LOG_TAG,"外部activity页面跳转");
        }


        super.init(intent);

        bindListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * initListView must run before loadCaseInfo, because loading fills headView and the adapter
     * that initListView creates.
     */
    private void bindListeners() {

        ImageView ivAddReturnVisit = (ImageView) view.findViewById(R.id.iv_add_return_visit);
        ivAddReturnVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加复诊
                Intent i = new Intent(context, EditPatientItemActivity.class);
                // type.page 2 means add a return visit. The reply's data is not read;
                // onActivityResult calls reloadCase to fetch the whole case again from the server.
                i.putExtra("type.page",2);
                i.putExtra("v1","添加复诊");
                i.putExtra("KCase.id",kCase.getId());
                ActivityUtil.startActivityResult(getBaseActivity(),i,REQUEST_ADD_RETURN_VISIT);
            }
        });

        initListView();

        loadCaseInfo();
    }

    /**
     * Runs at startup and again after reloadCase replaces kCase. It refreshes relationId, the
     * header and the list. The list order comes from the header's current sort tag.
     */
    private void loadCaseInfo() {
        if (kCase == null)
            return;

        KModelCase.KCaseBase base = kCase.getBase();

        relationId = base.getRelationId();

        updateHeadView(base);

        //加载数据
        fillItems(headView.getSortTag());
    }

    private void updateHeadView(KModelCase.KCaseBase base) {
        headView.fillFromCase(base);
    }

    /**
     * A floating label showing the time of the top visible item. It stays hidden until the list
     * scrolls past its first two rows.
     */
    private LinearLayout timeLayout;
    private NTTextView timeText;
    private void initListView() {
        Logger.debug(LOG_TAG, "initListView()");

        // The header view is added as a list header, so it scrolls with the items and shifts their
        // list positions.
        headView = new CaseHeadView2(context);
        headView.setKCase(kCase);
        headView.setCourseVisible(View.VISIBLE);
        // The clicked ImageView's tag stores the current order as a Boolean, so the tag must
        // already hold one before the first click. A click flips the icon and the tag together and
        // refills the list. true keeps the stored order, false reverses it.
        headView.setOnClickSort(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView img = (ImageView) v;
                Boolean flag = (Boolean) img.getTag();
                if (flag) {
                    img.setImageResource(R.drawable.icon_ya_px_zx);
                    img.setTag(false);
                    fillItems(false);
                } else {
                    img.setImageResource(R.drawable.icon_ya_px_nx);
                    img.setTag(true);
                    fillItems(true);
                }
            }
        });
        // The patient list opens with v1 true. The chosen KPatient comes back under
        // REQUEST_SELECT_PATIENT.
        headView.setOnClickSelectPatient(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择就诊人
                Intent i = new Intent(context, AllPatientsActivity.class);
                i.putExtra("v1",true);
                ActivityUtil.startActivityResult(getBaseActivity(),i,REQUEST_SELECT_PATIENT);
            }
        });

        NTRefreshListView listView = (NTRefreshListView) view.findViewById(R.id.patientlist_view);
        listView.addHeaderView(headView);

        adapter = new ItemListAdapter(context, items,null);

        // Pull-to-refresh and load-more are turned off, so the list changes only through
        // fillItems.
        listView.setFreshEnable(false);
        listView.setLoadEnable(false);

        listView.setFooterVisibility(View.GONE);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);

        listView.setScrollListener(scrollListener);//浮悬的时间标题

        timeLayout = (LinearLayout) view.findViewById(R.id.ll_time);
        timeLayout.setVisibility(View.GONE);
        timeText = (NTTextView) view.findViewById(R.id.tv_time);
    }
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            Logger.debug(LOG_TAG, "onScroll()",firstVisibleItem,visibleItemCount,totalItemCount);

            // The code treats list positions 0 and 1 as non-item rows, and the added header is one
            // of them. Position p therefore maps to items index p minus 2. For example,
            // firstVisibleItem 3 shows the time of items[1]. kk formats the hour as 1 to 24.
            if (firstVisibleItem > 1) {//滚动
                timeLayout.setVisibility(View.VISIBLE);
                PatientItem2 patientItem2 = (PatientItem2) items.get(firstVisibleItem-2);
                KModelCase.KPatientItem kPatientItem = patientItem2.getItem();
                timeText.setText(DateUtil.formatTime(kPatientItem.getBase().getPatientTime(), "yyyy-MM-dd kk:mm"));
            } else {
                timeLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Builds one model per non-null patient item, in stored order when forward is true and
     * reversed when false. The label depends on the stored index, not on the shown position. With
     * three items and forward false, indices 2, 1, 0 are shown as return visit, return visit,
     * first visit, so the oldest stored item is always the first visit.
     */
    private void fillItems(boolean forward) {
        List<KModelCase.KPatientItem> patientItems = kCase.getPatientItemsList();
        List<PatientItem2> patientItemModels = new ArrayList<>();

        if (patientItems != null) {
            int n = patientItems.size();

            if (forward) {
                for (int i = 0; i < n; ++i) {
                    KModelCase.KPatientItem pi = patientItems.get(i);
                    if (pi == null)
                        continue;

                    String itemTypeName = i == 0 ? "初诊" : "复诊";
                    PatientItem2 patientItem2 = new PatientItem2(pi,itemTypeName);
                    patientItem2.setRenderer(itemClickListener);
                    patientItemModels.add(patientItem2);

                }
            } else {
                for (int i = n - 1; i >= 0; --i) {
                    KModelCase.KPatientItem pi = patientItems.get(i);
                    if (pi == null)
                        continue;

                    String itemTypeName = i == 0 ? "初诊" : "复诊";
                    PatientItem2 patientItem2 = new PatientItem2(pi,itemTypeName);
                    patientItem2.setRenderer(itemClickListener);
                    patientItemModels.add(patientItem2);
                }
            }
        }

        refreshDataMode(patientItemModels);
    }

    /**
     * Matches on the id string and returns the index of the first match, skipping null entries.
     * Returns -1 for an empty list or when no id matches.
     */
    private int indexOfItem(List<KModelCase.KPatientItem> patientItems, KModelCase.KPatientItem patientItem) {
        Logger.debug(LOG_TAG, "findIdx()", patientItem.getId());
        if (patientItems == null || patientItems.size() <= 0)
            return -1;

        int n = patientItems.size();
        for (int i = 0; i < n; ++i) {
            KModelCase.KPatientItem pi = patientItems.get(i);
            if (pi == null)
                continue;

            Logger.debug(LOG_TAG, "findIdx()", patientItem.getId(), pi.getId());
            if (patientItem.getId().equals(pi.getId()))
                return i;
        }

        return -1;
    }

    /**
     * Swaps the entry that has the same id, in place, and returns the same list. Nothing changes
     * when the id is not found. Callers pass a new ArrayList copy, because the list from a
     * protobuf getter cannot be modified.
     */
    private List<KModelCase.KPatientItem> replacePatientItem(List<KModelCase.KPatientItem> patientItems, KModelCase.KPatientItem patientItem) {
        Logger.debug(LOG_TAG, "updatePatientItem()", patientItem.getId());
        if (patientItems == null || patientItems.size() <= 0)
            return patientItems;

        int idx = indexOfItem(patientItems, patientItem);
        if (idx < 0)
            return patientItems;

        patientItems.set(idx, patientItem);

        return patientItems;
    }

    /**
     * Removes the first entry with the same id, in place, and returns the same list. Nothing
     * changes when the id is not found. As with replacePatientItem, callers pass a modifiable
     * copy.
     */
    private List<KModelCase.KPatientItem> removePatientItem(List<KModelCase.KPatientItem> patientItems, KModelCase.KPatientItem patientItem) {
        Logger.debug(LOG_TAG, "deletePatientItem()", patientItem.getId());
        if (patientItems == null || patientItems.size() <= 0)
            return patientItems;

        int idx = indexOfItem(patientItems, patientItem);
        if (idx < 0)
            return patientItems;

        patientItems.remove(idx);

        return patientItems;
    }

    /**
     * Clearing and then refilling keeps the list object the adapter already holds, and
     * notifyDataSetChanged then redraws the rows. newItems must not be null, because addAll is
     * called on it.
     */
    private void refreshDataMode(List<PatientItem2> newItems) {
        Logger.debug(LOG_TAG, "refreshDataMode()");
        if (newItems != null) {
            int n = newItems.size();
        }

        items.clear();
        items.addAll(newItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends only the new base. kCase is merged with it only after the server confirms, so a
     * refused or failed save leaves the page unchanged. The header is redrawn through
     * runInUiThread, while the list is left as it is. Refusals show a toast, and transport errors
     * go to PageUtil.
     */
    private void updateCaseBase(KModelCase.KCaseBase base) {
        KModelCase.CSUpdateCaseBase caseBaseUpdate = KModelCase.CSUpdateCaseBase.newBuilder()
                .setCaseId(kCase.getId())
                .setBase(base)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSUpdateCaseBase, caseBaseUpdate, true,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String message, GeneratedMessage dataMsg) {
                        Logger.debug(LOG_TAG,"updateCaseBase()","seqNo",seqNo,"cmdId",cmdId,"retCode",retCode,"dataRetCode",dataRetCode);
                        if (retCode == 0 && dataRetCode == 0 && dataMsg != null) {
                            if (!((KModelCase.SCUpdateCaseBase)dataMsg).getSucc()) {
                                Logger.error(LOG_TAG,"updateCaseBase() succ failed");
                                ToastUtil.showToast(context, "保存失败");
                                return;
                            }

                            kCase = KModelCase.KCase.newBuilder(kCase)
                                    .setBase(base)
                                    .build();

                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {

                                    updateHeadView(base);

                                }
                            }));
                        } else {
                            Logger.error(LOG_TAG,"updateCaseBase() failed");
                            PageUtil.showNetworkError(retCode, dataRetCode, message, true);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int resultType, int requestCode, Intent data) {
        super.onActivityResult(resultType, requestCode, data);

        Logger.debug(LOG_TAG, "onActivityResult()");
        // Here resultType carries the request code and requestCode carries the result code. Any
        // reply other than RESULT_OK with data is ignored.
        if (Activity.RESULT_OK != requestCode || null == data) {
            return;
        }

        String summary;
        KModelCell.KPatient patient;
        switch (resultType) {

            case REQUEST_SELECT_PATIENT:{//选择就诊人返回

                patient = (KModelCell.KPatient) data.getExtras().get("KPatient");
                Logger.info(LOG_TAG, "onActivityResult() patienter", patient.getId());

                // Only the patient inside the relation id is replaced. The new base then goes to
                // the server through updateCaseBase. relationId is updated at once, even before
                // the server answers.
                relationId = KModelCell.KRelationId.newBuilder(relationId)
                        .setPatient(patient)
                        .build();
                KModelCase.KCaseBase base = KModelCase.KCaseBase.newBuilder(kCase.getBase())
                        .setRelationId(relationId)
                        .build();
                updateCaseBase(base);
            }break;
            case REQUEST_EDIT_SUMMARY:{//修改主诉

                // The new summary comes from extra v2 and is saved through the server, like the
                // patient change above.
                summary = data.getExtras().getString("v2");
                Logger.info(LOG_TAG, "onActivityResult()", "summary", summary);

                KModelCase.KCaseBase base = KModelCase.KCaseBase.newBuilder(kCase.getBase())
                        .setSummary(summary)
                        .build();
                updateCaseBase(base);
            }break;
            case REQUEST_ADD_RETURN_VISIT:{//添加复诊返回
                //刷新页面
               reloadCase();
            }break;
            case REQUEST_EDIT_ITEM:{
                // The returned item is matched by id. When v1 is true the item was deleted;
                // otherwise it was edited. Both paths change kCase only locally and send nothing
                // to the server.
                KModelCase.KPatientItem kPatientItem = (KModelCase.KPatientItem) data.getExtras().get("KPatientItem");
                if (data.getExtras().getBoolean("v1")) {//删除

                    List<KModelCase.KPatientItem> patientItems = new ArrayList<>();
                    patientItems.addAll(kCase.getPatientItemsList());

                    removePatientItem(patientItems,kPatientItem);

                    Logger.info(LOG_TAG, "onActivityResult() isDel",kCase.getPatientItemsList().size(),patientItems.size());

                    // The stored count is rebuilt from the list that remains. For example,
                    // deleting one of three items gives a count of 2.
                    KModelCase.KCaseSum sum = KModelCase.KCaseSum.newBuilder()
                            .setPatientItemCount(patientItems.size())
                            .build();
                    kCase = KModelCase.KCase.newBuilder(kCase)
                            .clearPatientItems()
                            .addAllPatientItems(patientItems)

                            .setSum(sum)
                            .build();
                } else {//修改
                    List<KModelCase.KPatientItem> patientItems = new ArrayList<>();
                    patientItems.addAll(kCase.getPatientItemsList());

                    replacePatientItem(patientItems,kPatientItem);

                    Logger.info(LOG_TAG, "onActivityResult() notDel",kCase.getPatientItemsList().size(),patientItems.size());

                    if (patientItems.size() > 0) {

                        //扫描最后一个病历项，直到出现文字内容
                        int i = patientItems.size() - 1;
                        KModelCase.KPatientItem last = patientItems.get(i);
                        Iterator<KModelCell.KResource> iterator = last.getAllList().iterator();
                        while (iterator.hasNext()
                                && iterator.next().getType() != KModelCell.EAttachType.EAT_Text) {
                        }

                        //清空病案概述
                        kCase = KModelCase.KCase.newBuilder(kCase)
                                .setCaseSummary("")
                                .clearPatientItems()
                                .addAllPatientItems(patientItems)

                                .build();
                    } else {
                        kCase = KModelCase.KCase.newBuilder(kCase)
                                .clearPatientItems()
                                .addAllPatientItems(patientItems)

                                .build();
                    }
                }

                // The list is refilled with the order the header currently shows, so an edit or
                // delete keeps the user's sort direction.
                fillItems(headView.getImageViewSortTag());

            }break;
            // With no break, this falls through to default, which does nothing more. handleShare
            // gets the result code and checks it again.
            case REQUEST_SHARE:
                handleShare(requestCode,data);
            default:break;
        }
    }

    /**
     * Returns the first EAT_Image resource and skips null entries. Returns null when the list is
     * null or has no image.
     */
    private KModelCell.KResource findFirstImage(List<KModelCell.KResource> resources) {
        if (resources == null)
            return null;

        for (KModelCell.KResource res : resources) {
            if (res == null)
                continue;
            if (KModelCell.EAttachType.EAT_Image == res.getType()) {
                return res;
            }
        }

        return null;
    }
    /**
     * The case to share comes back from the share screen in fs.v7, and shareType falls back to 7
     * when that extra is missing. Without any image, the app icon is shared at once. Otherwise the
     * image loads asynchronously, and sharing happens only inside onResourceReady.
     */
    private void handleShare(int requestCode, Intent data) {
        Logger.debug(LOG_TAG, "handleShare()");
        if (Activity.RESULT_OK != requestCode || null == data) {
            return;
        }

        final int shareType = data.getExtras().getInt("fs.v3", 7);
        final KModelCase.KCase kc = (KModelCase.KCase) data.getExtras().get("fs.v7");

        Logger.debug(LOG_TAG, "handleShare()", shareType, kc.getId());

        KModelCell.KResource resource = findShareImage(kc);

        if(resource==null){
            Logger.debug(LOG_TAG, "shareToWx() tres null");
            ShareUtil.shareCase(shareType,kc,ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon)),null,null);
            return;
        }
        final String relativeUrl = resource.getFileUrl().getRelativeUrl();

        // Glide's into must be called on the main thread, so the load is posted there. Size
        // variant 4 is chosen by the loader when it builds the request URL.
        ThreadPool.TPRunnable lThread = new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                String imagePath = GlideImageLoader.getInstance().getRelativeUrlWithSize(relativeUrl, 4);
                Glide.with(context)
                        .load(imagePath)
                        .asBitmap()
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, GlideAnimation vr) {
                                shareBitmap((Bitmap)resource,vr);
                            }

                            public void shareBitmap(Bitmap resource, GlideAnimation<? super Bitmap> vr) {
                                ShareUtil.shareCase(shareType,kc,resource,null,null);
                            }
                        });

            }
        });

        ThreadPool.getInstance().runInUiThread(lThread);
    }

    /**
     * Scans items in stored order and returns the first image of the first item that has one. For
     * example, if item 0 holds only text and item 1 holds two images, the result is item 1's first
     * image. Null is returned when there are no items or no images.
     */
    private KModelCell.KResource findShareImage(KModelCase.KCase kc) {
        if (kc == null)
            return null;

        if (kc.getPatientItemsList()==null || kc.getPatientItemsList().size()<=0){
            return null;
        }

        KModelCell.KResource resource = null;
        int n = kc.getPatientItemsList().size();
        for (int i = 0; i < n; ++i) {
            KModelCase.KPatientItem pi = kc.getPatientItemsList().get(i);
            resource = findFirstImage(pi.getAllList());
            if (resource!=null)
                return resource;
        }

        return null;
    }

    /**
     * 重新获取病历
     */
    private void reloadCase() {
        // A new dialog is created on each call, and dismissProgress closes whichever one was
        // created last.
        progressDialog = new LoadingDialog(context);
        progressDialog.setMessage("正在刷新");
        progressDialog.show();

        KModelCase.CSGetCase csGetCase = KModelCase.CSGetCase.newBuilder()
                .setCaseId(kCase.getId())
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetCase, csGetCase, false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String message, GeneratedMessage dataMsg) {
                        Logger.debug(LOG_TAG,"onFinish","seqNo",seqNo,"cmdId",cmdId,"retCode",retCode,"dataRetCode",dataRetCode);
                        if (retCode == 0 && dataRetCode == 0 && dataMsg != null) {
                            KModelCase.SCGetCase scGetCase = (KModelCase.SCGetCase)dataMsg;
                            // The server copy replaces kCase completely. loadCaseInfo then
                            // rebuilds relationId, the header and the list from it on the UI
                            // thread, and the dialog is dismissed there too.
                            kCase = scGetCase.getCase();

                            ThreadPool.TPRunnable lThread = new ThreadPool.TPRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    loadCaseInfo();
                                    dismissProgress();

                                }
                            });
                            ThreadPool.getInstance().runInUiThread(lThread);
                        } else {
                            Logger.error(LOG_TAG,"updateCaseBase() failed");

                            // On failure the dialog still closes, and the page keeps showing the
                            // case it already had.
                            dismissProgress();

                            PageUtil.showNetworkError(retCode, dataRetCode, message, true);
                        }
                    }
                });
    }


    private void dismissInputDialog() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
    }

    /**
     * The reused dialog gets its title, message and both buttons again on every call. Confirming
     * closes the dialog before deleteCase opens its own progress dialog.
     */
    private void showDeleteDialog() {
        Logger.debug(LOG_TAG, "showInputDialogDelete()");
        if (inputDialog == null) {
            inputDialog = new CommonDialog(context);
        }
        inputDialog.setTitleIcon(-1);
        inputDialog.setMessage("删除此医案信息？");

        inputDialog.setButtonTwo("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissInputDialog();

                deleteCase();
            }
        });
        inputDialog.setButtonOne("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissInputDialog();
            }
        });

        inputDialog.show();
    }

    /**
     * 删除病历
     */
    private void deleteCase() {
        deleteProgressDialog = new LoadingDialog(context);
        deleteProgressDialog.setMessage("正在删除医案");
        deleteProgressDialog.show();

        KModelCase.CSDelCase csDelCase = KModelCase.CSDelCase.newBuilder().setId(
                kCase.getId()).build();

        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSDelCase, csDelCase, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String message, GeneratedMessage dataMsg) {
                Logger.debug(LOG_TAG,"delCase()","seqNo",seqNo,"cmdId",cmdId,"retCode",retCode,"dataRetCode",dataRetCode);
                if (retCode == 0 && dataRetCode == 0 && dataMsg != null) {
                    if (!((KModelCase.SCDelCase)dataMsg).getSucc()) {
                        dismissDeleteProgress();
                        ToastUtil.showToast(context, "删除失败，请重试");
                        return;
                    }
                    dismissDeleteProgress();
                    ToastUtil.showToast(context,"删除成功");
                    //销毁当前activity
                    Intent result = new Intent();
                    result.putExtra("KCase", kCase);
                    result.putExtra("v1", true);
                    getBaseActivity().setResult(Activity.RESULT_OK, result);
                    getBaseActivity().finish();

                } else {
                    Logger.error(LOG_TAG, "delCase() failed");
                    dismissDeleteProgress();
                    PageUtil.showNetworkError(retCode, dataRetCode, message, true);
                }

            }
        });
    }

    /**
     * Needs deleteCase to have created the dialog first, because it reads the field without a null
     * check.
     */
    private void dismissDeleteProgress() {
        if (deleteProgressDialog.isShowing()) {
            deleteProgressDialog.dismiss();
        }
    }

}
