/*
 * Shows a refreshable, pageable list of KDoctorAdvice entries and lets the user change which entry
 * is the default, delete an entry after confirming, or open an editor for one. AdviceItemCallback
 * sends a single key/value update to the server. DeleteResultCallback then works on the UI thread:
 * for a default change it rewrites the whole list with new flags (onEdit), for a delete it removes
 * the entry (removeOrUpdateAdvice), and in both cases it keeps the "set_advice" value in the
 * "recipel" preferences in step. Edits come back through onActivityResult with request code 130
 * and replace the matching entry. Every local change rebuilds all item views from dataList, so
 * dataList and items must stay in step.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.BaseBean;
import com.belnora.zyj.Bean.PageViewConfigBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditBInfoActivity;
import com.belnora.zyj.ui.page.BaseListPage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelBase.KPair;
import cyviro.model.KModelRecipel.KDoctorAdvice;
import cyviro.model.KModelRecipel.SCUpdateDoctorAdvice;

import uilib.components.item.BaseItemView;

public class AdviceManagePage extends BaseListPage {
    public static final int TYPE_TOGGLE_DEFAULT = 1;
    /**
     * Tags passed to DeleteResultCallback: typeOne selects the default-change branch and typeTwo
     * the delete branch in onAdviceUpdated.
     */
    public final int typeOne = 1;//切换默认
    public final int typeTwo = 2;//删除

    TitleBar titileBar;
    /**
     * Created lazily by onDefaultToggle and reused for every confirmation, with its buttons
     * rebound each time so they act on the latest advice.
     */
    private CommonDialog deleteDialog;

    public AdviceManagePage(Context host) {
        super(host, R.layout.layout_base_refreshlist);
    }

    /**
     * 创建标题栏
     * @return 标题栏
     */
    @Override
    public BaseTitleBar createTitleBar() {

        titileBar = new TitleBar(context, "管理常用医嘱",
                 null, null,
                null, null, null,
                null, null, null);
        titileBar.setRightTextColor(R.color.blue_text);
        titileBar.setLeftText("关闭");
        titileBar.setLeftTextColor(R.color.black);
        // The left slot shows a close label in place of the back arrow.
        titileBar.setBackVisible(false);
        titileBar.init();

        return titileBar;
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        getBaseActivity().getShowIdItent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public PageViewConfigBean createViewConfig() {
        PageViewConfigBean mPageViewConfigBean = new PageViewConfigBean(0.5F);
        mPageViewConfigBean.setDividerColorResId(R.color.item_line_color);
        return mPageViewConfigBean;
    }

    /**
     * 下拉刷新时载入数据
     */
    @Override
    public void loadRefreshData() {
        // Refresh starts again from the first page, while loadMoreData passes the pageIndex held
        // by BaseListPage. Both loaders get the same trailing 75 and 1 that buildItems later
        // receives, so items rebuilt locally match the loaded ones.
        DataListLoader.refreshDoctorAdviceList(dataList, refreshCallback, createItemClickListener(),
                clickListener, 75, 1);
    }

    /**
     * 加载更多数据时载入数据
     */
    @Override
    public void loadMoreData() {
        DataListLoader.loadDoctorAdviceList(dataList, refreshCallback,
                pageIndex, createItemClickListener(), clickListener,
                75, 1);
    }

    /**
     * 创建item监听器
     */
    @Override
    public BaseItemView.Listener createItemClickListener() {
        // Returns a new inner-class instance bound to this page on every call, including each
        // local rebuild.
        return new AdviceItemCallback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 医嘱更新后的回调，刷新列表并同步默认医嘱
     */
    static
    class DeleteResultCallback implements ServerRequests.DoctorAdviceCallback {
        /**
         * Weak references keep a pending request from holding a closed page in memory; if the page
         * is gone or has no context, the result is dropped.
         */
        private WeakReference<AdviceManagePage> pageRef;
        private WeakReference<KDoctorAdvice> adviceRef;
        private WeakReference<Integer> typeRef;

        /**
         * type is typeOne for a default change and typeTwo for a delete.
         */
        private DeleteResultCallback(AdviceManagePage host, KDoctorAdvice advice, int type) {
            pageRef = new WeakReference<>(host);
            adviceRef = new WeakReference<>(advice);
            typeRef = new WeakReference<>(Integer.valueOf(type));
        }

        @Override
        public void onAdviceUpdated(SCUpdateDoctorAdvice response) {
            // Each referent is read once so that later checks see the same objects.
            final AdviceManagePage page = pageRef.get();
            final KDoctorAdvice advice = adviceRef.get();
            if (page == null || page.context == null) {
                return;
            }
            // A failed update only shows a toast and leaves the list untouched. On success the
            // toast appears before any list work, even when the advice has already been collected.
            if (!response.getSucc()) {
                ToastUtil.show(page.context, "保存失败，请重试！");
                return;
            } else {
                ToastUtil.show(page.context, "保存成功");
            }
            // The list and adapter are changed in a posted runnable so they are only touched on
            // the UI thread.
            ThreadPool.getInstance().runInUiThread(
                    new ThreadPool.TPRunnable(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (advice == null) {
                                        return;
                                    }
                                    // advice still holds the flag from before the change. Example:
                                    // the entry is not default, so onEdit moves it to the front as
                                    // default and its content becomes the stored default; had it
                                    // been default, the flag is cleared and the stored value
                                    // emptied.
                                    if (typeRef.get() == page.typeOne){
                                        page.onEdit(advice);
                                        if (advice.getDefaultOne()){
                                            PrefsManager.getInstance().getPrefs("recipel").putString("set_advice", "", true);
                                        } else {
                                            PrefsManager.getInstance().getPrefs("recipel").putString("set_advice", advice.getContent(), true);
                                        }
                                    } else if (typeRef.get() == page.typeTwo) {
                                        // Removing the entry that was default also clears the
                                        // stored default, so no deleted text stays selected.
                                        page.removeOrUpdateAdvice(advice, true);
                                        if (advice.getDefaultOne()){
                                            PrefsManager.getInstance().getPrefs("recipel").putString("set_advice", "", true);
                                        }
                                    }
                                }
                            }));
        }

    }

    /**
     * Despite its name, this asks the user to confirm a delete. The second button closes the
     * dialog and sends "KDoctorAdvice.delOne" = true; the first button only closes it. The list
     * changes only after the server reports success.
     */
    private void onDefaultToggle(final KDoctorAdvice advice) {
        if (this.deleteDialog == null) {
            this.deleteDialog = new CommonDialog(this.context);
        }
        this.deleteDialog.setTitleIcon(-1);
        this.deleteDialog.setMessage("删除此常用医嘱？");
        this.deleteDialog.setButtonTwo("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoading();
                KPair newPair = KPair.newBuilder()
                        .setKey("KDoctorAdvice.delOne")
                        .setValue(String.valueOf(true))
                        .build();
                ServerRequests.updateDoctorAdvice(advice.getId(), newPair, new DeleteResultCallback(AdviceManagePage.this, advice, typeTwo));
            }
        });
        this.deleteDialog.setButtonOne("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoading();
            }
        });
        this.deleteDialog.show();
    }

    /**
     * Checks for null because the dialog is created only on the first confirmation.
     */
    private void dismissLoading() {
        if (this.deleteDialog != null && this.deleteDialog.isShowing()) {
            this.deleteDialog.dismiss();
        }
    }

    /**
     * 点击时的操作
     */
    @Override
    public void onItemClick4(BaseItemModel v) {
        // A tap on the row itself has no effect; the cast assumes each item is a
        // UniversalElementView.
        if ((KDoctorAdvice) ((UniversalElementView) v).getData() == null) {
            return;
        }
    }

    /**
     * 从列表中删除或更新医嘱
     */
    private void removeOrUpdateAdvice(KDoctorAdvice advice, boolean isDelete) {
        if (advice == null) {
            return;
        }
        // The entry is converted to the bean type dataList holds; how a match is found is left to
        // removeContent and updateContent.
        BaseBean snsBean = DataListLoader.toBean(advice);
        if (isDelete) {
            this.dataList.removeContent(snsBean);
        } else {
            this.dataList.updateContent(snsBean);
        }
        // Every item view is rebuilt rather than a single one, using the same arguments as the
        // loaders so the rows look alike.
        ArrayList<UniversalElementView> v = DataListLoader.buildItems(this.dataList, createItemClickListener(), clickListener, 75, 1, 0);
        this.items.clear();
        this.items.addAll(v);
        this.listAdapter.notifyDataSetChanged();
    }

    private void onEdit(final KDoctorAdvice advice) {

        if (advice == null) {
            return;
        }

        // Example: with [A(default), B, C], choosing C gives [C(default), A, B]; choosing A gives
        // [A, B, C] in the same order with no default. Entries are matched by id, not by
        // reference.
        List listTem = new ArrayList<>();

        //已是默认的取消默认；否则设为默认并移到首位，其他的取消默认
        if (advice.getDefaultOne()){
            List originalList = dataList.getList();
            for (int i = 0; i < originalList.size(); i ++){
                if (((KDoctorAdvice) originalList.get(i)).getId().equals(advice.getId())){
                    KDoctorAdvice doctorAdvice = KDoctorAdvice.newBuilder((KDoctorAdvice) originalList.get(i))
                            .setDefaultOne(false)
                            .build();
                    listTem.add(doctorAdvice);
                } else {
                    listTem.add(originalList.get(i));
                }
            }

        } else {
            List originalList = dataList.getList();
            for (int i = 0; i < originalList.size(); i ++){
                if (((KDoctorAdvice) originalList.get(i)).getId().equals(advice.getId())){
                    KDoctorAdvice doctorAdvice = KDoctorAdvice.newBuilder((KDoctorAdvice) originalList.get(i))
                            .setDefaultOne(true)
                            .build();
                    // Inserting at index 0 puts the new default first, ahead of entries already
                    // copied.
                    listTem.add(0, doctorAdvice);
                } else {
                    KDoctorAdvice doctorAdvice = KDoctorAdvice.newBuilder((KDoctorAdvice) originalList.get(i))
                            .setDefaultOne(false)
                            .build();
                    listTem.add(doctorAdvice);
                }
            }

        }


        // The whole content is replaced and then the views are rebuilt, as in
        // removeOrUpdateAdvice.
        this.dataList.clear();
        this.dataList.addToTail(DataListLoader.toBeans(listTem));
        ArrayList<UniversalElementView> itemViews = DataListLoader.buildItems(this.dataList, createItemClickListener(), clickListener, 75, 1, 0);
        this.items.clear();
        this.items.addAll(itemViews);
        this.listAdapter.notifyDataSetChanged();
    }

    public class AdviceItemCallback implements BaseItemView.Listener<KDoctorAdvice> {

        @Override
        public void onSelected(KDoctorAdvice data) {
            // Sends the opposite of the current flag; the page shows the change only after
            // DeleteResultCallback reports success.
            KPair newPair = KPair.newBuilder()
                    .setKey("KDoctorAdvice.defaultOne")
                    .setValue(String.valueOf(!data.getDefaultOne()))
                    .build();
            ServerRequests.updateDoctorAdvice(data.getId(), newPair, new DeleteResultCallback(AdviceManagePage.this, data, typeOne));
        }

        @Override
        public void onDeselected(KDoctorAdvice data) {

            // Opens the editor with a title (v1), the current text (v2), a hint (v3), obj0 and the
            // advice itself (obj1). Request code 130 is the one onActivityResult waits for.
            Intent intent = new Intent(context, EditBInfoActivity.class);
            intent.putExtra("v1", "编辑常用医嘱");
            intent.putExtra("v2", data.getContent());
            intent.putExtra("v3", "请输入常用医嘱");
            intent.putExtra("obj0", 2);
            intent.putExtra("obj1", data);
            ActivityUtil.startActivityResult(getBaseActivity(), intent, 130);
        }

        /**
         * Shows the delete confirmation.
         */
        public void onDelete(KDoctorAdvice data) {
            onDefaultToggle(data);
        }
    }



    /**
     * 得到Activity的返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed edits change nothing.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == 130) {
            // The edited advice comes back in extra "v0" and is updated in place, so its position
            // is kept.
            KDoctorAdvice advice = (KDoctorAdvice) data.getExtras().get("v0");
            removeOrUpdateAdvice(advice, false);
        }

    }
}
