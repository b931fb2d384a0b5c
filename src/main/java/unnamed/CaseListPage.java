/*
 * Shows the cases of one case folder in a pull-to-refresh list, with a title-bar menu for adding a
 * case and, for any folder whose id is not "-1", renaming or deleting the folder. The
 * pull-to-refresh and load-more listeners pass caseData, the folder id, keyword and pageIndex to
 * DataListLoader, whose results come back through pageCallback and are posted to the UI thread,
 * where refreshCases replaces the list contents. Tapping a case opens EditCaseActivity, and its
 * result edits caseData on a pool thread before the list is rebuilt. init must set folder before
 * super.init, because the title bar, the menus and every request read it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.Bean.BaseBean;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditCaseActivity;
import com.belnora.zyj.ui.activity.EditPatientItemActivity;
import com.belnora.zyj.ui.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelCase;

import uilib.components.item.BaseItemView;
import uilib.components.list.NTRefreshListView;
import uilib.frame.BaseActivity;

public class CaseListPage extends BasePage {
    /**
     * Read in init from the activity's "v1" extra; its folder id chooses the menu variant and
     * scopes every list, rename and delete request.
     */
    private KModelCase.KCaseFolder folder;
    private LoadingDialog deletingDialog;
    private CommonDialog deleteConfirmDialog;
    private CreateCaseClipDialog renameDialog;
    private ItemListAdapter caseAdapter;
    private NTRefreshListView listView;
    private LinearLayout emptyLayout;
    private TitleBar titleBar;
    /**
     * Backing list handed to caseAdapter; refreshCases clears and refills this same instance, so
     * the adapter always sees the current contents.
     */
    private List<BaseItemModel> cases = new ArrayList<BaseItemModel>();
    /**
     * Accumulated case data passed to each DataListLoader call and edited in onActivityResult on a
     * pool thread before the items are rebuilt from it.
     */
    private BaseDataList caseData = new BaseDataList();
    /**
     * Last page index reported by the loader callbacks; it is sent back with the next refresh or
     * load-more request.
     */
    private int pageIndex = 0;
    /**
     * Passed to every loader call as the search keyword; nothing in this class changes it from
     * empty.
     */
    private String keyword = "";
    /**
     * Both callbacks post to the UI thread before touching views; because refreshCases clears
     * cases first, each delivery replaces everything shown rather than appending to it.
     */
    private DataListLoader.BaseListCallback pageCallback = new DataListLoader.BaseListCallback() {
        @Override
        public void onRefresh(int viewId, BaseDataList dataObj, ArrayList<UniversalElementView> elements, final int pageIndex, final boolean hasMore) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // Stores the index the loader reports so the next pull or load-more continues
                    // from it.
                    CaseListPage.this.pageIndex = pageIndex;
                    refreshCases(elements);
                    listView.updateLastUpdateTime();

                    // hasMore picks result type 1 or 2; on a refresh with nothing more to load,
                    // the footer is hidden as well.
                    if (hasMore) {
                        listView.setResultType(1);
                    } else {
                        listView.setResultType(2);
                        listView.setFooterVisibility(View.GONE);
                    }
                }
            }));
        }

        @Override
        public void onLoadMore(int viewId, BaseDataList dataObj, ArrayList<UniversalElementView> elements, final int pageIndex, final boolean hasMore) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    CaseListPage.this.pageIndex = pageIndex;
                    refreshCases(elements);
                    // Ends the load-more indicator the list started before the callback arrived.
                    listView.finishLoad();

                    if (hasMore) {
                        listView.setResultType(1);
                    } else {
                        listView.setResultType(2);
                    }
                }
            }));
        }
    };

    /**
     * Each row model carries its KCase as the tag; a row with no tag is ignored. Request code 2
     * routes the editor's result to the matching case in onActivityResult.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel model, int position) {
            KModelCase.KCase kCase = (KModelCase.KCase) model.getTag();

            if (kCase == null) {
                return;
            }

            Intent intent = new Intent(context, EditCaseActivity.class);
            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
            intent.putExtra("KCase.id", kCase.getId());
            intent.putExtra("v1", false);
            ActivityUtil.startActivityResult(getBaseActivity(), intent, 2);
        }
    };

    /**
     * No-op selection listener, passed to the loader so the rows it builds have a listener.
     */
    private BaseItemView.Listener itemEventListener = new BaseItemView.Listener() {
        @Override
        public void onSelected(Object data) {
        }

        @Override
        public void onDeselected(Object data) {
        }
    };

    public CaseListPage(Context context) {
        super(context, R.layout.layout_case_list);
    }

    /**
     * The title is the folder name unless that name is blank. Folder id "-1" gets a menu with only
     * the add entry; any other folder also gets the rename and delete entries. The right-icon
     * click listener built here is the only action the title bar receives.
     */
    public BaseTitleBar createTitleBar() {
        String title = "";

        if (!StringUtils.isBlank(folder.getName())) {
            title = folder.getName();
        }

        View.OnClickListener listener;

        if (folder.getFolderId().equals("-1")) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogs.showRadioMenu(context, "", new String[]{"新增医案"}, new AlertDialogs.SelectionListener() {
                        @Override
                        public void confirm(String selection) {
                            if (selection.equals("新增医案")) {
                                // Adding a case starts EditPatientItemActivity with request code
                                // 1, and "v2" carries "-1" as the folder id; case 1 of
                                // onActivityResult reloads the list.
                                final Intent intent = new Intent(context, EditPatientItemActivity.class);
                                intent.putExtra("type.page", 1);
                                intent.putExtra("v1", "新增医案");
                                intent.putExtra("v2", "-1");
                                ActivityUtil.startActivityResult((BaseActivity) context, intent, 1);
                            }
                        }
                    }, null);
                }
            };
        } else {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogs.showRadioMenu(context, "", new String[]{"新增医案", "重命名医案夹", "删除医案夹"}, new AlertDialogs.SelectionListener() {
                        @Override
                        public void confirm(String selection) {
                            // Selection is matched by its exact string; a string matching no case
                            // does nothing.
                            switch (selection) {
                                case "新增医案": {
                                    final Intent intent = new Intent(context, EditPatientItemActivity.class);
                                    intent.putExtra("type.page", 1);
                                    intent.putExtra("v1", "新增医案");
                                    intent.putExtra("v2", folder.getFolderId());
                                    ActivityUtil.startActivityResult((BaseActivity) context, intent, 1);
                                    break;
                                }

                                case "重命名医案夹": {
                                    showRenameDialog();
                                    break;
                                }

                                case "删除医案夹": {
                                    showDeleteDialog();
                                    break;
                                }
                            }
                        }
                    }, null);
                }
            };
        }

        // Kept in a field so renameFolder can update the title after a successful rename.
        titleBar = new TitleBar(context, title, null, null, null, null, null, null, listener, null);
        titleBar.setRightIcon(R.drawable.icon_menu_more);
        titleBar.hideBackButton();
        return titleBar;
    }

    /**
     * The dialog is created once and reused; its cancel and confirm listeners are set again on
     * every show.
     */
    private void showRenameDialog() {
        if (renameDialog == null) {
            renameDialog = new CreateCaseClipDialog(context);
        }

        renameDialog.setHintText("重命名医案夹");
        renameDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRenameDialog();
            }
        });
        renameDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameFolder();
            }
        });
        renameDialog.show();
    }

    private void dismissRenameDialog() {
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
        }
    }

    /**
     * An empty name returns at once and leaves the dialog open. Success needs errorCode and
     * errorSubCode both 0 and non-null data; only that path is posted to the UI thread. On failure
     * the dialog is dismissed and the error shown directly on the callback's thread.
     */
    public void renameFolder() {
        final String newName = renameDialog.getContentText();

        if (StringUtils.isEmpty(newName)) {
            return;
        }

        KModelCase.CSRenameCaseFolder items = KModelCase.CSRenameCaseFolder.newBuilder().setFolderId(folder.getFolderId())
                .setName(newName).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSRenameCaseFolder, items, true, new NetworkCallback() {
            @Override
            public void onFinish(int requestId, KCore.ECmd cmd, int errorCode, int errorSubCode, String errorMsg, GeneratedMessage data) {
                if (errorCode == 0 && errorSubCode == 0 && data != null) {
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showSuccessToast(context, "保存成功");
                            dismissRenameDialog();
                            // Only the title bar text changes; the folder object keeps its old
                            // name.
                            titleBar.setTitle(newName);
                            // Broadcasts event 10097 through EventCenter with a placeholder object
                            // as its argument.
                            EventCenter.getInstance().notify(null, 10097, new Object[]{new Object()});
                        }
                    }));

                    return;
                }

                dismissRenameDialog();
                PageUtil.showNetworkError(errorCode, errorSubCode, errorMsg, true);
            }
        });
    }

    protected void init(Intent intent) {
        // The folder comes from the activity's own intent extras under "v1". It is read before
        // super.init because createTitleBar, the menus and every list request dereference folder.
        folder = (KModelCase.KCaseFolder) getBaseActivity().getIntent().getExtras().get("v1");
        super.init(intent);
        initPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The list view must exist before the search header is added and before the refresh listeners
     * are bound to it.
     */
    private void initPage() {
        initListView();
        addSearchHeader();
        bindRefresh();
    }

    private void initListView() {
        emptyLayout = (LinearLayout) view.findViewById(R.id.consilialist_default_empty);
        listView = (NTRefreshListView) SkinManager.findViewById(view, R.id.consilia_list_view);
        caseAdapter = new ItemListAdapter(context, cases, null);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderBackgoundResource(R.color.main_f8_color);
        listView.setDivider(SkinManager.getInstance().getColorDrawable(R.color.main_f8_color));
        // The gap between rows is 8dp converted to pixels for this device.
        listView.setDividerHeight(ImageUtils2.dpToPx(context, 8.0F));
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(caseAdapter);
    }

    private void addSearchHeader() {
        // Inflated as the list's first header, so it scrolls with the cases and is part of the
        // list even when the list view is hidden.
        View view = ViewInflater.inflate(R.layout.search_case_header, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                // Opens search with the SEARCH_PAGE_1017 show id and expects no result back.
                intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1017);
                ActivityUtil.startActivity(context, intent);
            }
        });
        listView.addHeaderView(view);
    }

    /**
     * Pull-to-refresh calls DataListLoader.refreshCases and scrolling to the end calls
     * loadMoreCases, both with the current pageIndex; their results arrive through pageCallback.
     */
    private void bindRefresh() {
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DataListLoader.refreshCases(caseData, folder.getFolderId(), keyword, pageIndex, pageCallback, itemClickListener, itemEventListener);
            }
        });
        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                DataListLoader.loadMoreCases(caseData, folder.getFolderId(), keyword, pageIndex, pageCallback, itemClickListener, itemEventListener);
            }
        }, false);
    }

    /**
     * Each caller in this class runs it on the UI thread. Null or empty elements show emptyLayout
     * and hide the list; otherwise the list shows and emptyLayout hides, and the adapter is
     * notified in both cases.
     */
    public void refreshCases(List<UniversalElementView> elements) {
        cases.clear();

        if (elements != null && elements.size() > 0) {
            cases.addAll(elements);
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        caseAdapter.notifyDataSetChanged();
    }

    /**
     * Works on the loading dialog that deleteFolder creates.
     */
    private void dismissDeletingDialog() {
        if (deletingDialog.isShowing()) {
            deletingDialog.dismiss();
        }
    }

    /**
     * The confirm dialog is reused. The delete button closes it before starting the deletion, and
     * the cancel button only closes it.
     */
    private void showDeleteDialog() {
        if (deleteConfirmDialog == null) {
            deleteConfirmDialog = new CommonDialog(context);
        }

        deleteConfirmDialog.setTitleIcon(-1);
        deleteConfirmDialog.setMessage("删除此病历夹？");
        deleteConfirmDialog.setButtonTwo("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDeleteDialog();
                deleteFolder();
            }
        });
        deleteConfirmDialog.setButtonOne("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDeleteDialog();
            }
        });
        deleteConfirmDialog.show();
    }

    private void dismissDeleteDialog() {
        if (deleteConfirmDialog != null && deleteConfirmDialog.isShowing()) {
            deleteConfirmDialog.dismiss();
        }
    }

    /**
     * A new loading dialog is shown for each attempt. Success needs both error codes 0 and
     * non-null data, and is then posted to the UI thread; failure closes the dialog and shows the
     * error on the callback's thread.
     */
    private void deleteFolder() {
        deletingDialog = new LoadingDialog(context);
        deletingDialog.setMessage("正在删除病历夹");
        deletingDialog.show();

        KModelCase.CSDelCaseFolder items = KModelCase.CSDelCaseFolder.newBuilder().setFolderId(folder.getFolderId()).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSDelCaseFolder, items, true, new NetworkCallback() {
            @Override
            public void onFinish(int requestId, KCore.ECmd cmd, int errorCode, int errorSubCode, String errorMsg, GeneratedMessage data) {
                if (errorCode == 0 && errorSubCode == 0 && data != null) {
                    KModelCase.SCDelCaseFolder response = (KModelCase.SCDelCaseFolder) data;
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            dismissDeletingDialog();
                            ToastUtil.showToast(context, "删除成功");
                            // Event 10098 is broadcast before the activity finishes, since this
                            // page leaves as soon as its folder is gone.
                            EventCenter.getInstance().notify(null, 10098, new Object[]{new Object()});
                            getBaseActivity().finish();
                        }
                    }));

                    return;
                }

                dismissDeletingDialog();
                PageUtil.showNetworkError(errorCode, errorSubCode, errorMsg, true);
            }
        });
    }

    /**
     * Handles results only when resultCode is RESULT_OK and data is non-null. Code 1 comes from
     * the add-case screen and code 2 from EditCaseActivity. Any other request code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case 1: {
                    KModelCase.KCase kCase = (KModelCase.KCase) data.getExtras().get("KCase");

                    // The list is reloaded and event 10099 broadcast only when the returned case
                    // has a non-blank id.
                    if (kCase != null && !StringUtils.isBlank(kCase.getId())) {
                        DataListLoader.refreshCases(caseData, folder.getFolderId(), keyword, pageIndex, pageCallback, itemClickListener, itemEventListener);
                        EventCenter.getInstance().notify(null, 10099, new Object[]{new Object()});
                    }

                    break;
                }

                case 2: {
                    final KModelCase.KCase kCase = (KModelCase.KCase) data.getExtras().get("KCase");
                    // The "v1" extra is a boolean that marks the case as deleted; a missing "v1"
                    // reads as false, so the case is updated.
                    final boolean isDeleted = data.getExtras().getBoolean("v1");
                    // caseData is edited and rebuilt on a pool thread, and only refreshCases is
                    // posted back to the UI thread.
                    ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Wraps the returned case with a freshly built row item so caseData
                            // can find it to remove or replace.
                            BaseBean baseBean = new BaseBean(kCase, DataListLoader.buildCaseItem(kCase));

                            if (isDeleted) {
                                caseData.removeContent(baseBean);
                                EventCenter.getInstance().notify(null, 10100, new Object[]{new Object()});
                            } else {
                                caseData.updateContent(baseBean);
                            }

                            // Rebuilds every row from caseData with the fixed arguments 14, 0, 0
                            // passed to the loader.
                            final ArrayList elements = DataListLoader.buildCaseItems(caseData, itemEventListener, itemClickListener, 14, 0, 0);
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    refreshCases(elements);
                                }
                            }));
                        }
                    }));

                    break;
                }
            }
        }
    }
}
