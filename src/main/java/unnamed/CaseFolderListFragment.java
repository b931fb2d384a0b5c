/*
 * Shows the user's case folders as a list fetched from the server. Tapping a folder opens its case
 * list, or in select mode moves one case into that folder. init reads the select flag and case id
 * from the host activity's extras, then builds the list view and issues the first load. Every
 * load, add and move ends in loadFolders, whose network callback turns the reply into item views
 * and posts showFolders to the UI thread. While the page is alive, four event-center notifications
 * also trigger a reload; they are registered in onCreate and removed in onDestroy.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ClipCaseListActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelCase.CSAddCaseFolder;
import cyviro.model.KModelCase.CSGetCaseFolders;
import cyviro.model.KModelCase.CSMoveCaseToFolder;
import cyviro.model.KModelCase.KCaseFolder;
import cyviro.model.KModelCase.SCGetCaseFolders;

import uilib.components.item.BaseItemView;
import uilib.components.list.NTRefreshListView;

public class CaseFolderListFragment extends BasePage {

    private LinearLayout emptyView;
    private NTRefreshListView listView;
    /**
     * Backing list of the adapter: initListView hands this same instance to ItemListAdapter. It
     * must be cleared and refilled, as showFolders does, and never reassigned, or the adapter
     * would keep showing the old list.
     */
    private List<BaseItemModel> folders = new ArrayList<>();
    private ItemListAdapter adapter;
    /**
     * Holds the folder beans of the latest successful load. It is cleared and refilled on each
     * success, and the list's item views are rebuilt from it.
     */
    private BaseDataList folderData = new BaseDataList<KCaseFolder>();
    /**
     * Set from the "select.mode" extra in init. While true, a tap asks to move caseId into the
     * tapped folder instead of opening it. A successful move sets it back to false, so later taps
     * open folders again.
     */
    private boolean selectMode = false;
    private Observer observer = new Observer() {

        @Override
        public void onNotify(Object sender, int id, Object... args2) {
            // All four event ids registered in onCreate trigger the same full reload of the
            // folder list.
            switch (id) {
                case 10097:
                    loadFolders();
                    break;
                case 10098:
                    loadFolders();
                    break;
                case 10099:
                    loadFolders();
                    break;
                case 10100:
                    loadFolders();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created lazily on the first add and then reused. It is dismissed after a successful add, and
     * dismissFolderDialog tolerates it being null or already closed.
     */
    private CreateCaseClipDialog folderDialog;
    /**
     * Taken from the "KCase.id" extra, defaulting to an empty string; read only by
     * moveCaseToFolder.
     */
    private String caseId;

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel itemModel, int position) {
            // Each item's tag is the KCaseFolder it was built from; a null tag ends the tap with
            // no action.
            final KCaseFolder folder = (KCaseFolder) ((UniversalElementView) itemModel).getTag();
            if (folder == null) {
                return;
            }
            if (selectMode) {
                // In select mode the move request is sent only from the confirm button; cancelling
                // the alert leaves everything unchanged.
                AlertDialogs.showGravityAlert(context, 0, "提醒", "" + "确定将此医案移动至" + folder.getName() + "吗？", Gravity.CENTER,
                        "取消", new String[] {
                                "确定"
                        }, new AlertDialogs.ConfirmListener() {

                            @Override
                            public void confirm(String text) {
                                moveCaseToFolder(folder.getFolderId());
                            }

                            @Override
                            public void cancel() {

                            }
                        }, true, 0);
            } else {
                // Outside select mode the whole folder object is passed under "v1" to the activity
                // that lists its cases.
                Intent intent = new Intent(context, ClipCaseListActivity.class);
                intent.putExtra("v1", folder);
                ActivityUtil2.startActivity2(context, intent);
            }
        }
    };
    /**
     * Both selection callbacks are no-ops; the listener exists only to be passed to
     * DataListLoader.buildListItems.
     */
    private BaseItemView.Listener itemListener = new BaseItemView.Listener() {

        @Override
        public void onSelected(Object arg0) {
        }

        @Override
        public void onDeselected(Object arg0) {
        }
    };

    public CaseFolderListFragment(Context context) {
        super(context, R.layout.layout_case_clip_list);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The right-hand action of the title bar, shown with the add-folder icon, opens the add
        // dialog.
        TitleBar title = new TitleBar(context,
                "医案夹",
                null,
                null,
                null,
                null,
                null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showAddFolderDialog();
                    }
                },
                null,
                null);
        title.setRightIcon(R.drawable.icon_ya_floder_add);
        title.build();
        return title;
    }

    /**
     * The dialog instance is reused, but its hint and both button listeners are set again on every
     * show.
     */
    private void showAddFolderDialog() {
        if (folderDialog == null) {
            folderDialog = new CreateCaseClipDialog(context);
        }
        folderDialog.setHintText("新增医案夹");
        folderDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFolderDialog();
            }
        });
        folderDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFolder();
            }
        });
        folderDialog.show();
    }

    /**
     * Called from the dialog's confirm button. A blank name sends nothing and leaves the dialog
     * open. On success the dialog closes and the list reloads; on failure the error is shown and
     * the dialog stays open with the typed name.
     */
    public void addFolder() {
        String folderName = folderDialog.getContentText();
        if (StringUtils.isBlank(folderName)) {
            return;
        }
        CSAddCaseFolder request = CSAddCaseFolder.newBuilder().setName(folderName).build();
        NetworkEngine.getInstance().sendItemWithFlags(ECmd.Cmd_CSAddCaseFolder, request, 8, true,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int requestCode, ECmd ecmd, int ntype, int subType, String value, GeneratedMessage result) {
                        if (ntype == 0 && subType == 0 && null != result) {
                            ToastUtil.showShort(context, "保存成功");
                            dismissFolderDialog();
                            loadFolders();
                        } else {
                            PageUtil.showNetworkError(ntype, subType, value, true);
                        }
                    }
                });
    }

    /**
     * Sends the current caseId with the chosen folder id. On success it leaves select mode and
     * reloads the list; on failure it shows the error and stays in select mode, so the user can
     * try another folder.
     */
    public void moveCaseToFolder(String folderId) {
        CSMoveCaseToFolder request = CSMoveCaseToFolder.newBuilder().setCaseId(caseId).setFolderId(folderId).build();
        NetworkEngine.getInstance().sendItemWithFlags(ECmd.Cmd_CSMoveCaseToFolder, request, 8, true,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int requestCode, ECmd ecmd, int ntype, int subType, String value, GeneratedMessage result) {
                        if (ntype == 0 && subType == 0 && null != result) {
                            ToastUtil.showShort(context, "保存成功");
                            dismissFolderDialog();
                            selectMode = false;
                            loadFolders();
                        } else {
                            PageUtil.showNetworkError(ntype, subType, value, true);
                        }
                    }
                });
    }

    /**
     * Safe to call when the dialog was never created or is already hidden; both checks guard the
     * dismiss.
     */
    private void dismissFolderDialog() {
        if (folderDialog != null && folderDialog.isShowing()) {
            folderDialog.dismiss();
        }
    }

    @Override
    protected void init(Intent intent) {
        // Extras come from the host activity's intent, not from the intent parameter. Both fields
        // are set before super.init and setupPage, so the first load and the first tap already see
        // the mode and case id.
        Bundle args = getBaseActivity().getIntent().getExtras();
        this.selectMode = args.getBoolean("select.mode", false);
        this.caseId = args.getString("KCase.id", "");
        super.init(intent);
        setupPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four ids share one observer, which onDestroy removes with a single call.
        EventCenter.getInstance().addListener(10097, observer);
        EventCenter.getInstance().addListener(10098, observer);
        EventCenter.getInstance().addListener(10099, observer);
        EventCenter.getInstance().addListener(10100, observer);
    }

    /**
     * initListView must run first: loadFolders' result reaches showFolders, which uses emptyView,
     * listView and adapter.
     */
    private void setupPage() {
        initListView();
        loadFolders();
    }

    private void initListView() {
        emptyView = (LinearLayout) view.findViewById(R.id.default_empty);
        listView = (NTRefreshListView) SkinManager.findView(view, R.id.list_view);
        adapter = new ItemListAdapter(context, folders, null);
        // Pull-to-refresh and load-more are both off; the list changes only through loadFolders.
        listView.setFreshEnable(false);
        listView.setLoadEnable(false);
        listView.setDivider(SkinManager.getInstance().getDrawable(R.drawable.list_divider_padding));
        listView.setDividerHeight(1);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
    }

    private void loadFolders() {
        final CSGetCaseFolders request = CSGetCaseFolders.newBuilder().build();
        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetCaseFolders, request, true, new NetworkCallback() {
            @Override
            public void onFinish(int requestCode, ECmd ecmd, int ntype, int subType, String value, GeneratedMessage result) {
                // Success needs both status codes to be zero and a non-null reply. Any failure
                // posts showFolders(null), which empties the list and shows the empty view instead
                // of keeping the previous folders.
                if (ntype == 0 && subType == 0 && null != result) {
                    List<KCaseFolder> folders = ((SCGetCaseFolders) result).getFoldersList();
                    // Clearing first makes each load replace the data rather than append to what
                    // an earlier load left.
                    folderData.clear();
                    folderData.addToTail(DataListLoader.toFolderItems(folders));

                    final ArrayList<UniversalElementView> items = DataListLoader.buildListItems(folderData, itemListener,
                            itemClickListener, 47, 0, 0);
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                        @Override
                        public void run() {
                            showFolders(items);
                        }
                    }));
                } else {
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                        @Override
                        public void run() {
                            showFolders((List<UniversalElementView>) null);
                        }
                    }));
                }
            }
        });
    }

    public void showFolders(List<UniversalElementView> newItems) {
        folders.clear();
        // A null or empty list shows the empty view and hides the list; otherwise the reverse. The
        // adapter is notified in both cases.
        if (newItems != null && newItems.size() > 0) {
            folders.addAll(newItems);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && null != data) {
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this call, the folder events no longer trigger reloads for this page.
        EventCenter.getInstance().remove(observer);
    }

}
