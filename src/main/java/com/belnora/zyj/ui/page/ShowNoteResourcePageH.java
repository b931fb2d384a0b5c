/*
 * Shows the resources of one note cell as a horizontally swiped gallery with one page per
 * resource, and lets the user edit or delete the resource on screen. init reads the cell and the
 * tapped resource from intent extras. initActionViews then wires the action buttons and
 * initViewPager/loadResources builds the pages and picks the first one shown. Edits go out to a
 * text editor activity, an image editor activity or a tag dialog, and deletes go to NoteEngine.
 * Results come back through onActivityResult or engine callbacks, which rebuild the protobuf cell
 * in updateResource or deleteResource, refresh the cell cache and post an EventCenter
 * notification. mCurIndex, pageViews, currentResource and currentShareView are shared by all these
 * paths, and currentResource is only refreshed when updateResourceDate runs after mCurIndex
 * changes.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditTextActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.kareluo.imaging.IMGEditActivity;

import cyviro.core.KCore.KFileUrl;
import cyviro.model.KModelCell.EAttachType;
import cyviro.model.KModelCell.KCell;
import cyviro.model.KModelCell.KNote;
import cyviro.model.KModelCell.KResource;

import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.components.SuCaiShareView;
import uilib.pages.viewpager.HorizontalViewPager;

import unnamed.AppConfig;
import unnamed.EventCenter;
import unnamed.AmrEngine;
import unnamed.NoteEngine;
import unnamed.NoteEngine.DeleteResourceCallback;
import unnamed.NoteEngine.UpdateResourceCallback;
import unnamed.NetworkEngine;
import unnamed.PbUtil;
import unnamed.SkinManager;
import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.CommonDialog;
import unnamed.LoadingDialog;
import unnamed.ToastUtil;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.TitleBar;
import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.BitmapCacheManager;
import unnamed.CommonEngine;
import unnamed.FileUtils;
import unnamed.StringUtils;

/**
 * Page controller built on BasePage with the layout_show_note_resource layout; all state lives in
 * instance fields that the click handlers and callbacks below read and replace.
 */
public class ShowNoteResourcePageH extends BasePage {

    private static final String LOG_TAG = "ShowNoteResourcePageH";

    /** INT 跳转页面的显示模式 */
    public static final String EXTRA_VIEW_TYPE = "fs.vt";
    public static final String EXTRA_VIEW_ONE = "fs.v1";
    public static final String EXTRA_VIEW_TWO = "fs.v2";

    public static final int VIEW_TYPE_MAIN = 1;
    /** 图片素材的全屏展示 */
    public static final int VIEW_TYPE_IMAGE = 2;

    /**
     * Request codes that onActivityResult uses to tell a returning text editor from a returning
     * image editor.
     */
    public static final int REQUEST_EDIT_TEXT = 3;
    public static final int REQUEST_EDIT_IMAGE = 4;

    /**
     * Lazily created once and reused for the wait between confirming a delete and the delete
     * callback arriving.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created anew on every saveImage call, so dismissSaveProgress is only valid after saveImage
     * has run.
     */
    private LoadingDialog saveProgressDialog;
    private TitleBar titleBar;


    /**
     * Note container whose data bytes are parsed into a KNote; deleteResource and updateResource
     * replace this field with a rebuilt copy rather than mutating it.
     */
    private KCell cell;

    /**
     * Used only by loadResources, to prefetch its image and to choose the starting page by
     * matching ids.
     */
    private KResource initialResource; // 最初点击的素材


    /**
     * The single resource on the page at mCurIndex; updateResourceDate assigns it, and
     * updateResource swaps it when an edited copy has the same id.
     */
    private KResource currentResource;
    /**
     * Output path handed to the image editor; onActivityResult reads it back, so editImageResource
     * must set it before launchImageEditor runs.
     */
    private File imageSaveFile;


    public ShowNoteResourcePageH(Context context) {
        super(context, R.layout.layout_show_note_resource);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        titleBar = new TitleBar(context, "手记详情", null, null, null, null, null, null, null, null);
        titleBar.showBackButton();
        titleBar.setBackgroundAlpha(0);
        return titleBar;
    }

    /**
     * A null resource yields 0, so the date formatting still has a value and shows the epoch
     * instead of failing.
     */
    private long getResourceTimeStamp(KResource res) {
        if (null != res) return res.getTimeStamp();
        return 0;
    }

    @Override
    public void init(Intent intent) {
        // Extras from the activity's show-id intent take priority; the activity's own launch
        // intent is consulted only when that source gave no cell.
        if (getBaseActivity().getShowIdItent() != null) {
            cell = (KCell) getBaseActivity().getShowIdItent().getExtras().get("KCell.KCell");
            initialResource =(KResource)getBaseActivity().getShowIdItent().getExtras().get("KResource");
            Logger.debug(LOG_TAG,"内部activity页面跳转");
        }
        if (null == cell) {

            cell = (KCell) getBaseActivity().getIntent().getExtras().get("KCell.KCell");
            initialResource =(KResource)getBaseActivity().getIntent().getExtras().get("KResource");
            Logger.debug(LOG_TAG,"外部activity页面跳转");

        }


        super.init(intent);
        initActionViews(intent);
    }


    /**初始化操作区域的view*/
    private void initActionViews(Intent intent) {
        // Attaching a listener makes the root view clickable, so taps on the page background are
        // consumed here and only logged.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(LOG_TAG, "cancle");
            }
        });

        //编辑按钮
        IV_EDIT = (ImageView) SkinManager.findViewById(view, R.id.iv_edit);
        // The action depends on the type of currentResource: text opens the text editor, image
        // opens the image editor, and every other type does nothing.
        IV_EDIT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentResource == null) return;

                EAttachType type = currentResource.getType();
                switch (type) {
                    case EAT_Text:
                        editTextResource();
                        break;
                    case EAT_Image:
                        editImageResource();
                        break;
                    default:
                        break;
                }
            }
        });
        //收藏按钮
        IV_FAVORITE = (ImageView) SkinManager.findViewById(view, R.id.iv_favorite);
        IV_FAVORITE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //删除按钮
        IV_DELTICKET = (ImageView) SkinManager.findViewById(view, R.id.iv_delete);
        IV_DELTICKET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion works on the page at mCurIndex, and deleteResource later removes
                // exactly that page index.
                Logger.debug(LOG_TAG, "mCurIndex",mCurIndex);
                View pageView = pageViews.get(mCurIndex);
                if (pageView == null) {
                    return;
                }
                //判断此素材是否已被上传
                if (currentResource.getTimeStamp() <= 0) {
                    if (NetworkEngine.getInstance().isNetworkAvailable()) {
                        ToastUtil.show(context, "素材未上传，请上传后再编辑");
                    } else {
                        ToastUtil.show(context, R.string.network_unavailable);
                    }
                    return;
                }

                // Every page built by addResourceView is a LinearLayout whose first child is the
                // SuCaiShareView holding that page's resource list.
                LinearLayout ll = (LinearLayout) pageView;
                SuCaiShareView svView = (SuCaiShareView) ll.getChildAt(0);
                // 获得当前素材列表数据
                ArrayList<KResource> resList = svView.getResourceList();

                if (resList.size() <= 0) { // 素材数据错误
                    ToastUtil.show(context, "素材数据错误");
                    return;
                }
                // Each page carries exactly one resource, so the first entry is the one to delete.
                showDeleteDialog(resList.get(0));
            }
        });

        // 初始化分页展示区域
        initViewPager();
    }

    /**编辑素材的选择弹框
     * @param texts 弹框item从上到下显示的文字*/
    private void showActionDialog(String[] texts) {
        AlertDialogs.showRadioMenu(
                getBaseActivity(),
                "",
                texts,
                new AlertDialogs.SelectionListener() {
                    @Override
                    public void confirm(String text) {
                        if (text.equals("添加标签")) {
                            editTextResource();
                        } else if (text.equals("编辑")) {
                            editImageResource();
                        }
                    }
                }, null);
    }


    /**编辑展示中的图片素材*/
    private void editImageResource() {
        //取得当前展示的view
        View pageView = pageViews.get(mCurIndex);
        // Reads the currently shown page; like the other handlers it relies on mCurIndex being a
        // valid index into pageViews.
        if (pageView == null) {
            return;
        }
        //若素材尚未上传的处理方法
        if (currentResource.getTimeStamp() <= 0) {
            if (NetworkEngine.getInstance().isNetworkAvailable()) {
                ToastUtil.show(context, "素材未上传，请上传后再编辑");
            } else {
                ToastUtil.show(context, "无法连接到服务器，请检查网络后重试");
            }
            return;
        }
        //取得当前素材展示区域
        LinearLayout ll = (LinearLayout) pageView;
        // Remembered so the upload callback in saveImage can refresh this page once the edited
        // image is stored.
        currentShareView = (SuCaiShareView) ll.getChildAt(0);

        //判断使用隐私图还是非隐私图
        KFileUrl headImageUrl = currentResource.getFileUrlMark();
        // The mark URL is preferred; it is logged here before the empty check decides whether to
        // use it.
        Logger.debug(LOG_TAG, "initData()", currentResource.getId(), "隐私图", headImageUrl.getRelativeUrl());
        // An empty relative mark URL means the resource has no marked copy, so the plain file URL
        // is used instead.
        if (StringUtils.isEmpty(headImageUrl.getRelativeUrl())) {
            headImageUrl = currentResource.getFileUrl();
            Logger.debug(LOG_TAG, "initData()", currentResource.getId(), "非隐私图", headImageUrl.getRelativeUrl());
        }
        // The relative path is the cache key, and the absolute form is what BitmapCacheManager
        // resolves; both are passed to every cache call below.
        final String imagePath = headImageUrl.getRelativeUrl();
        // Right after this, the save target is named with the current milliseconds, so each edit
        // session writes a separate .jpg in the upload directory.
        final String absImagePath = BitmapCacheManager.toAbsolutePath(headImageUrl.getRelativeUrl());

        //预先取得用于保存编辑后的图片的文件路径
        imageSaveFile = new File(AppConfig.getToUploadImageDir(), System.currentTimeMillis() + ".jpg");

        //取得图片的本地路径
        String filePath = BitmapCacheManager.getInstance().getCachedFilePath(absImagePath, true, imagePath, 0);

        //本地没有文件，先下载在使用
        if (StringUtils.isEmpty(filePath)) {
            // When the image is not cached and has no relative path, nothing is downloaded and the
            // editor never opens.
            if (!StringUtils.isEmpty(imagePath)) {
                // The listener fires once the bitmap is fetched; it looks up the cache again to
                // get the file the download produced and opens the editor with it.
                BitmapCacheManager.getInstance().getBitmap2(0, absImagePath, true, imagePath, 0, Integer.MAX_VALUE, false, new BitmapCacheManager.GotBitmapListener() {
                    @Override
                    public void onGotBitmapOnThread(long jobId, boolean isAbsUrl, int picLevel, String originUrl, String cachedFilePath, Bitmap bmp) {
                        String filePath = BitmapCacheManager.getInstance().getCachedFilePath(absImagePath, true, imagePath, 0);
                        launchImageEditor(filePath);
                    }
                });
            }
        }
        //本地已有视图文件，直接使用
        else {
            // With a cached copy available, the editor opens at once without any download.
            launchImageEditor(filePath);
        }
    }

    /**初始化编辑图片素材的跳转框架的数据*/
    private void launchImageEditor(String filePath) {
        Intent intent = new Intent(context, IMGEditActivity.class);
        intent.putExtra("IMAGE_URI", Uri.parse("file://" + filePath));
        intent.putExtra("IMAGE_SAVE_PATH", imageSaveFile.getAbsolutePath());
        ActivityUtil.startActivityResult(getBaseActivity(), intent, REQUEST_EDIT_IMAGE);
    }

    /**进入文本编辑页面，编辑文本*/
    private void editTextResource() {
        // 当前显示View
        View pageView = pageViews.get(mCurIndex);
        // Like editImageResource, this works on the page at mCurIndex and stores its share view
        // for the result handler.
        if (pageView == null) {
            return;
        }
        LinearLayout ll = (LinearLayout) pageView;
        SuCaiShareView shareView = (SuCaiShareView) ll.getChildAt(0);

        currentShareView = shareView;

        // 获得当前素材列表数据
        ArrayList<KResource> resList = shareView.getResourceList();
        // Each page holds a single resource, so index 0 is that page's resource.
        KResource resource = resList.get(0);
        //判断素材是否已经上传
        if (resource.getTimeStamp() <= 0) {
            if (NetworkEngine.getInstance().isNetworkAvailable()) {
                ToastUtil.show(context, "素材未上传，请上传后再编辑");
            } else {
                ToastUtil.show(context, R.string.network_unavailable);
            }
            return;
        }


        KResource resourceText = resource;
        // Text resources open EditTextActivity; for other types the text field is edited as a tag
        // in a dialog instead.
        if (EAttachType.EAT_Text == resource.getType()) { // 文字
            //进入文字编辑页面
            Intent intent = new Intent(context, EditTextActivity.class);
            intent.putExtra("KCell.KCell", cell);
            // The cell and currentResource travel to the editor, which returns the edited resource
            // under the same "KResource" key.
            intent.putExtra("KResource", currentResource);
            intent.putExtra("text", resourceText.getText());
            //页面跳转，接收页面发送来的文字编辑后的信息
            ActivityUtil.startActivityResult(getBaseActivity(), intent, REQUEST_EDIT_TEXT);
        } else { // 图片等其他素材
            //编辑标签内容
            showTagEditDialog(resource, shareView);
        }
    }

    // 隐藏自定义确定对话框
    private void hideNameInputDialog(NTEditText nameText) {
        // The soft keyboard is hidden before the dialog goes away, and only if the dialog is
        // actually showing.
        if (inputDialog != null && inputDialog.isShowing()) {
            ImageUtils2.hideSoftInput(context, nameText);
            inputDialog.dismiss();
        }
    }


    /**编辑素材标签
     * @param resource 编辑的素材
     * @param shareView  编辑区域的view
     * */
    private void showTagEditDialog(final KResource resource, final SuCaiShareView shareView) {
        Logger.debug(LOG_TAG, "showInputDialogNoteName()", resource.getText());
        // The dialog object is reused across calls, but each call gives it a new edit field and
        // new button listeners.
        if (inputDialog == null) inputDialog = new CommonDialog(context);
        final NTEditText nameText = new NTEditText(context);
        nameText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        nameText.setHintTextColor(SkinManager.getInstance().getResources().getColor(R.color.gray_low_middle_value));
        nameText.setHint("输入标签，限15字");
        nameText.setTextColor(SkinManager.getInstance().getResources().getColor(R.color.black_low_value));
        nameText.setText(resource.getText());
        nameText.setPadding(ImageUtils2.dpToPx(context, 10), 0, 0, 0);
        // Puts the cursor after the existing tag text.
        nameText.setSelection(nameText.getText().toString().length());
        inputDialog.setTitleIcon(R.drawable.tab_note_selected);
        inputDialog.setTitleIcon(-1);
        inputDialog.setTitle("编辑标签(最多15字)");
        inputDialog.setContentView(nameText);
        //监听文本框的文字变化，长度超过15字时截取为15字
        nameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.debug(LOG_TAG, "afterTextChanged()", s.toString(), s.toString().length());
                // Pasting 18 characters cuts the text to the first 15 and moves the cursor to 15;
                // setText fires this watcher again, which then sees 15 and only updates the title.
                if (s.toString().length() > 15) {
                    nameText.setText(s.subSequence(0, 15));
                    nameText.setSelection(s.subSequence(0, 15).length());
                }
                //提示标签编辑完成后的总长度
                inputDialog.setTitle("编辑标签(" + nameText.getText().toString().length() + "/15)");
            }
        });

        inputDialog.setButtonTwo("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNameInputDialog(nameText);
            }
        });
        inputDialog.setButtonOne("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击按钮后，自动隐藏
                String newText = nameText.getText().toString();
                // Repeats the 15-character limit at confirm time, in case the watcher has not
                // trimmed the text.
                if (newText.length() > 15) {
                    ToastUtil.show(context, "字数不能超过15字");
                    return;
                }
                hideNameInputDialog(nameText);
                //未改变字体内容，则不需要网络请求
                if (resource.getText().equals(newText)) return;
                //更新接口
                NoteEngine.getInstance().updateResourceText(cell, resource, newText, new UpdateResourceCallback() {

                    @Override
                    public void onUpdateResource(final KResource newResource) {
                        // A null result leaves the page and the cell as they were; the dialog is
                        // already closed, so no message is shown.
                        if (newResource == null) {
                            return;
                        }
                        //通知界面，实时刷新界面内容
                        ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // 更新为服务器端的数据
                                ArrayList<KResource> resList = new ArrayList<KResource>();
                                resList.add(newResource);
                                //展示修改后的内容效果
                                shareView.setResourceList2(resList, true, true, true);
                                //更新缓存
                                updateResource(newResource);
                            }
                        }));
                    }

                });
            }
        });
        inputDialog.show();
    }

    // 隐藏自定义对话框
    private void dismissDeleteDialog() {
        // Dismisses only when the dialog exists and is showing.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    /**删除素材的确认弹框
     * @param res 要删除的素材
     * */
    private void showDeleteDialog(final KResource res) {
        Logger.debug(LOG_TAG, "showInputDialogDelete()");
        // Reused dialog; its message and both buttons are reset on every call.
        if (deleteDialog == null) deleteDialog = new CommonDialog(context);
        deleteDialog.setMessage("确认删除该素材？");
        deleteDialog.setButtonTwo("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDeleteDialog();
            }
        });
        deleteDialog.setButtonOne("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDeleteDialog();
                // The loading dialog stays up until MyOnResourceDelete hides it on the UI thread.
                showLoading();
                // The result comes back through deleteCallback, which calls deleteResource only
                // when the server-side id list contains this resource's id.
                NoteEngine.getInstance().deleteResourceFromNote(cell, res, deleteCallback);
            }
        });
        deleteDialog.show();
    }

    private void showLoading() {
        // Created on first use with the shared loading text and reused afterwards.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // Dismisses only when the dialog exists and is showing.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }



    /**
     * Removes the resource from the cell's note, drops the current page, refreshes the pager,
     * updates the cell cache and posts an event.
     */
    private void deleteResource(KResource resource) {
        if (resource == null) return;

        Logger.debug(LOG_TAG, "delResource()", resource.getId());

        // A note that cannot be parsed from the cell bytes leaves everything unchanged.
        KNote note = PbUtil.parseNote(cell.getData());
        if (null == note) return;

        int resIndex = -1;
        KResource next = null;
        List<KResource> ori = note.getResourceListList();
        int size = ori.size();
        // Linear search by id that stops at the first match; when there is no match the method
        // returns before touching any page.
        for (int i = 0; i < size; i++) {
            next = ori.get(i);
            if (null != next && next.getId().equals(resource.getId())) {
                resIndex = i;
                break;
            }
        }

        if (resIndex < 0) {
            Logger.debug(LOG_TAG, "delResource() 删除失败，没对应素材");
            return;
        }
        Logger.debug(LOG_TAG, "delResource() 删除成功", resIndex, resource.getId());

        // The protobuf messages are rebuilt through builders: a new note without the entry, then a
        // new cell carrying the note's serialized bytes.
        KNote updatedNote = KNote.newBuilder(note).removeResourceList(resIndex).build();
        cell = KCell.newBuilder(cell).setData(updatedNote.toByteString()).build();

        // 删除
        pageViews.remove(mCurIndex);
        // When the removed page was the last page, the index moves back to the new last page.
        // Otherwise it stays put and now points at the page that slid into the removed slot.
        if (mCurIndex >= pageViews.size()) { // 删除倒数最后一个
            mCurIndex = pageViews.size() - 1;
        }
        updateUi();

        ToastUtil.show(context, "删除素材成功");

        // Writes the rebuilt cell to NoteEngine's cell cache.
        NoteEngine.getInstance().updateCellCache2(cell, true);

        // 通知
        EventCenter.getInstance().notify(null, 10119, new Object[]{next});
    }

    /**删除素材后刷新界面*/
    private void updateUi() {
        // Repeats the display part of loadResources for the reduced page list. When mCurIndex is
        // -1, updateResourceDate returns early and currentResource keeps its previous value.
        Logger.debug(LOG_TAG, "updateUi() mCurIndex", mCurIndex);
        // 显示界面信息
        updateResourceDate();
        updateButtonVisibility();
        // 更新界面
        viewPager.setViews(pageViews);
        // With no pages left, all action buttons and the ad layout are hidden.
        if (pageViews.size() == 0) {
            IV_EDIT.setVisibility(View.GONE);
            IV_FAVORITE.setVisibility(View.GONE);
            IV_DELTICKET.setVisibility(View.GONE);
            adLayout.setVisibility(View.GONE);
        } else {
            // 设置展示页面
            viewPager.setCurrentItem(mCurIndex);
            // 底部页码标定
            mImageCount = pageViews.size();
            // Up to 10 pages are shown as dots; with more, a counter is used instead, for example
            // "3/12" on the third of twelve pages.
            if (pageViews.size() <= 10) { // 不用数字
                dotLayout.setVisibility(View.VISIBLE);
                dotNumText.setVisibility(View.GONE);
                createDotLayout(mCurIndex);
            } else { // 用简单的数字
                dotLayout.setVisibility(View.GONE);
                dotNumText.setVisibility(View.VISIBLE);
                String orderText = (mCurIndex + 1) + "/" + mImageCount;
                dotNumText.setText(orderText);
            }
        }
    }

    /**更新素材
     *
     * @param newResource 更新后的对象素材
     */
    private void updateResource(KResource newResource) {
        // Replaces the note entry whose id matches newResource, keeping its position, then
        // rebuilds the cell the same way deleteResource does.
        if (newResource == null) return;

        KNote note = PbUtil.parseNote(cell.getData());
        if (null == note) return;

        int resIndex = -1;

        KResource next = null;
        List<KResource> ori = note.getResourceListList();
        int size = ori.size();
        for (int i = 0; i < size; i++) {
            next = ori.get(i);
            // First matching id wins; entries that are null are skipped.
            if (null != next && next.getId().equals(newResource.getId())) {
                resIndex = i;
                break;
            }
        }

        if (resIndex < 0) {
            Logger.debug(LOG_TAG, "updateResource() 更新失败，没对应素材");
            return;
        }
        Logger.debug(LOG_TAG, "updateResource() 更新成功");

        KNote updatedNote = KNote.newBuilder(note).setResourceList(resIndex, newResource).build();
        cell = KCell.newBuilder(cell).setData(updatedNote.toByteString()).build();

        // currentResource must be non-null here; it is replaced only when the update concerns the
        // resource currently shown.
        if (newResource.getId().equals(currentResource.getId())) {
            currentResource = newResource;
        }

        // Writes the rebuilt cell to the cache and then posts a notification with the updated
        // resource.
        NoteEngine.getInstance().updateCellCache2(cell, true);

        // 通知
        EventCenter.getInstance().notify(null, 10120, new Object[]{newResource});
    }



    /**更新图片素材中的日期展示 */
    private void updateResourceDate() {
        // Guards both ends of the range, so the -1 left after deleting the last page is ignored.
        if (mCurIndex < 0) return;
        if (mCurIndex >= pageViews.size()) return;

        View pageView = pageViews.get(mCurIndex);
        if (pageView == null) return;

        LinearLayout ll = (LinearLayout) pageView;
        SuCaiShareView shareView = (SuCaiShareView) ll.getChildAt(0);

        ArrayList<KResource> resList = shareView.getResourceList();
        if (resList == null) return;

        // The page's only resource becomes currentResource; this is the sole place that follows
        // page changes.
        KResource resource = resList.get(0);
        currentResource = resource;

        // The resource timestamp is used as milliseconds since the epoch, so an unuploaded
        // resource with 0 shows the epoch.
        Date resrouceTime = new Date(getResourceTimeStamp(resource));
        // Month and day go into the title bar date, and hour and minute on a 24-hour clock go into
        // the time, using the device's default locale and time zone.
        titleBar.setDate(new SimpleDateFormat("MM月dd日").format(resrouceTime));
        titleBar.setTime(new SimpleDateFormat("HH:mm").format(resrouceTime));
    }

    /**根据素材类型更新编辑按钮的可见度*/
    private void updateButtonVisibility() {
        // Depends on currentResource, so callers run updateResourceDate first.
        if (currentResource == null) return;

        switch (currentResource.getType()) {
            // Video leaves the buttons as they were; loadResources never creates video pages.
            case EAT_Vidio:
                break;
            case EAT_Audio:
                // Audio can be deleted but not edited.
                IV_EDIT.setVisibility(View.GONE);
                IV_FAVORITE.setVisibility(View.VISIBLE);
                IV_DELTICKET.setVisibility(View.VISIBLE);
                break;
            case EAT_Text:
                IV_EDIT.setVisibility(View.VISIBLE);
                IV_FAVORITE.setVisibility(View.VISIBLE);
                IV_DELTICKET.setVisibility(View.VISIBLE);
                break;
            case EAT_Image:
                IV_EDIT.setVisibility(View.VISIBLE);
                IV_FAVORITE.setVisibility(View.VISIBLE);
                IV_DELTICKET.setVisibility(View.VISIBLE);
                break;
            default:
                // Unrecognized types hide all three buttons.
                IV_EDIT.setVisibility(View.GONE);
                IV_FAVORITE.setVisibility(View.GONE);
                IV_DELTICKET.setVisibility(View.GONE);
                break;
        }
    }


    /** 页码点的布局 */
    private LinearLayout dotLayout;
    /** 页码数字 */
    private NTTextView dotNumText;

    /**
     * Share view of the page last opened for editing; the result handlers redraw this view when
     * the edited resource comes back.
     */
    private SuCaiShareView currentShareView;

    /** 操作按钮 */
    private ImageView IV_EDIT;
    /**
     * Shown and hidden together with IV_EDIT and IV_DELTICKET in updateButtonVisibility and
     * updateUi.
     */
    private ImageView IV_FAVORITE;
    private ImageView IV_DELTICKET;
    /** 输入标签弹框 */
    private CommonDialog inputDialog;
    /** 删除弹框 */
    private CommonDialog deleteDialog;
    ////////////////// 分页图片预览 /////////////////////
    // 广告区域
    private LinearLayout adLayout;
    // 当前的图片下标
    private int mCurIndex = 0;
    // 页面总数
    private int mImageCount = 0;
    // 图片资源列表
    private ArrayList<View> pageViews;
    // 横向滑动查看图片
    private HorizontalViewPager viewPager;


    /**
     * One callback instance is created with the page and reused for every delete request.
     */
    private MyOnResourceDelete deleteCallback = new MyOnResourceDelete(this);

    /**
     * A static nested class holds no implicit reference to the page; it reaches the page only
     * through a WeakReference, which does not keep the page from being collected.
     */
    static class MyOnResourceDelete implements DeleteResourceCallback {
        private final WeakReference<ShowNoteResourcePageH> weakPage;

        private MyOnResourceDelete(ShowNoteResourcePageH page) {
            weakPage = new WeakReference<ShowNoteResourcePageH>(page);
        }

        @Override
        public void onDeleteResource(final String cellId, final List<String> resourceIdList, final KResource resource) {
            // Nothing happens when the page has already been collected.
            if (weakPage.get() == null) return;
            // 通知界面，实时刷新界面内容
            ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

                @Override
                public void run() {

                    // The loading dialog is hidden whatever the outcome, before any check on the
                    // result.
                    weakPage.get().hideLoading();
                    // The page is changed only if the returned id list includes the id of the
                    // resource that was asked to be deleted.
                    if (null != resource && null != resourceIdList) {

                        for (String id : resourceIdList) {

                            Logger.info(LOG_TAG, "showInputDialogDelete() 删除成功", id);
                            if (id.equals(resource.getId())) {
                                weakPage.get().deleteResource(resource);
                            }
                        }
                    }
                }
            }));
        }
    }

    /**
     * Taps on a page's share view land here; the view's tag must hold the resource list, and a
     * missing or empty list is ignored.
     */
    private View.OnClickListener resourceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ArrayList<KResource> resList = (ArrayList<KResource>) v.getTag();
            if (null == resList || resList.size() <= 0) return;
            KResource resource = resList.get(0);
            // Image resources open FullScreenActivity in image mode with the tapped resource.
            if (EAttachType.EAT_Image == resource.getType()) {
                //进入全图展示页面
                Intent intent = new Intent(context, FullScreenActivity.class);
                intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_IMAGE);
                intent.putExtra("KResource", resource);
                //传入整个素材的集合
                KNote resourceNote= PbUtil.parseNote(cell.getData());
                // The whole resource list of the note is passed as well, or an empty list when the
                // note cannot be parsed.
                if (resourceNote!=null){
                    intent.putExtra("KResourceList",new ArrayList<>(resourceNote.getResourceListList()));
                }else {
                    intent.putExtra("KResourceList",new ArrayList<KResource>());
                }
                ActivityUtil.startActivity2(context, intent);
            } else if (EAttachType.EAT_Text == resource.getType()) {
                // 文字素材，
                // 当前显示View
                View pageView = pageViews.get(mCurIndex);
                if (pageView == null) {
                    return;
                }
                LinearLayout ll = (LinearLayout) pageView;
                SuCaiShareView shareView = (SuCaiShareView) ll.getChildAt(0);

                currentShareView = shareView;

                if (resource.getTimeStamp() <= 0) {
                    if (NetworkEngine.getInstance().isNetworkAvailable()) {
                        ToastUtil.show(context, "素材未上传，请上传后再编辑");
                    } else {
                        ToastUtil.show(context, R.string.network_unavailable);
                    }
                    return;
                }
                KResource resourceText = resource;
                // 进入文字编辑页面
                Intent intent = new Intent(context, EditTextActivity.class);
                intent.putExtra("KCell.KCell", cell);
                intent.putExtra("KResource", currentResource);
                intent.putExtra("text", resourceText.getText());
                ActivityUtil.startActivityResult(getBaseActivity(), intent, REQUEST_EDIT_TEXT);
            }
        }
    };



    /**初始化分页预览区域 */
    @SuppressWarnings("unchecked")
    private void initViewPager() {
        Logger.info(LOG_TAG, "initReviewImage()");
        // The pager container is made visible before the pages are built.
        FrameLayout flv = (FrameLayout) SkinManager.findViewById(view, R.id.layout_view_pager_layout);
        flv.setVisibility(View.VISIBLE);
        // 广告项
        adLayout = (LinearLayout) SkinManager.findViewById(view, R.id.item_ad_layout);
        // 点的显示
        dotLayout = (LinearLayout) SkinManager.findViewById(view, R.id.layout_dot);
        dotNumText = (NTTextView) SkinManager.findViewById(view, R.id.layout_dot_num);
        // 分页数据

        viewPager = (HorizontalViewPager) SkinManager.findViewById(view, R.id.layout_view_pager);
        // Requires the cell to be set, and IV_EDIT and the other button fields to be assigned,
        // since loadResources changes their visibility.
        loadResources(initialResource);

    }


    private void loadResources(KResource initialResource) {
        // This first pass only logs each resource's id and text.
        for (KResource res : PbUtil.parseNote(cell.getData()).getResourceListList()) {
            Logger.debug(LOG_TAG, "updateUiWithCell() note resId", res.getId(), "text", res.getText());
        }
        KNote showNote = PbUtil.parseNote(cell.getData());

        // The tapped resource's image is requested with a listener that does nothing, which starts
        // fetching it into the cache before its page is shown.
        if (initialResource != null) {
            Logger.debug(LOG_TAG, "updateUiWithCell() pre load click image");
            String imagePath = initialResource.getFileUrl().getRelativeUrl();
            if (!StringUtils.isEmpty(imagePath)) {
                String absImagePath = BitmapCacheManager.toAbsolutePath(initialResource.getFileUrl().getRelativeUrl());
                BitmapCacheManager.getInstance().getBitmap2(0, absImagePath, true, imagePath, 0, 0, false, new BitmapCacheManager.GotBitmapListener() {
                    @Override
                    public void onGotBitmapOnThread(long jobId, boolean isAbsUrl, int picLevel, String originUrl, String cachedFilePath, Bitmap bmp) {
                    }
                });
            }
        }

        // 页面列表
        pageViews = new ArrayList<View>();
        int clickIndex = -1; // 点击的素材

        int idx = -1;
        // One page per resource, skipping null and video entries. idx counts pages added, not note
        // positions: for a note of image, video, text with the text tapped, clickIndex is 1.
        for (KResource res : showNote.getResourceListList()) {
            if (null == res) continue;
            if (EAttachType.EAT_Vidio == res.getType()) continue;

            addResourceView(pageViews, res);
            idx++;

            if (initialResource != null) {
                if (initialResource.getId().equals(res.getId())) {
                    clickIndex = idx;
                }
            }
        }

        // When the tapped resource is not among the pages, mCurIndex keeps its previous value,
        // which starts at 0.
        if (clickIndex > -1) {
            mCurIndex = clickIndex;
        }

        // 显示界面信息
        Logger.debug(LOG_TAG, "updateUiWithCell() mCurIndex", mCurIndex);
        // updateResourceDate sets currentResource, and updateButtonVisibility reads it, so this
        // order matters.
        updateResourceDate();
        updateButtonVisibility();

        // 更新界面
        viewPager.setViews(pageViews);
        // This block is the same display logic as updateUi.
        if (pageViews.size() == 0) {
            IV_EDIT.setVisibility(View.GONE);
            IV_FAVORITE.setVisibility(View.GONE);
            IV_DELTICKET.setVisibility(View.GONE);
            adLayout.setVisibility(View.GONE);
        } else {
            // 设置展示页面
            viewPager.setCurrentItem(mCurIndex);
            // 底部页码标定
            mImageCount = pageViews.size();
            if (pageViews.size() <= 10) { // 不用数字
                dotLayout.setVisibility(View.VISIBLE);
                dotNumText.setVisibility(View.GONE);
                createDotLayout(mCurIndex);
            } else { // 用简单的数字
                dotLayout.setVisibility(View.GONE);
                dotNumText.setVisibility(View.VISIBLE);
                String orderText = (mCurIndex + 1) + "/" + mImageCount;
                dotNumText.setText(orderText);
            }
        }

        // 横向滑动监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                Logger.info(LOG_TAG, "onItemSelected()", pos);
                mImageCount = pageViews.size();
                if (mImageCount <= 0) return;

                // The modulo keeps the index inside the page list; for example, position 7 with 5
                // pages gives index 2.
                mCurIndex = pos % mImageCount;

                // 显示界面信息
                updateResourceDate();
                updateButtonVisibility();

                // 点标记
                if (dotLayout.getVisibility() == View.VISIBLE) {
                    createDotLayout(mCurIndex);
                } else {
                    String orderText = (mCurIndex + 1) + "/" + mImageCount;
                    dotNumText.setText(orderText);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 创建图片轮播时的点显示
     */
    private void createDotLayout(int currentPosittion) {
        Logger.debug(LOG_TAG, "createDotLayout()", currentPosittion);
        // Each dot is 5dp square, with 5dp side and bottom margins and half that above.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ImageUtils2.dpToPx(context, 5), ImageUtils2.dpToPx(context, 5));

        int margin = ImageUtils2.dpToPx(context, 5);
        layoutParams.bottomMargin = margin;
        layoutParams.topMargin = margin / 2;
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;

        int childCount = dotLayout.getChildCount();
        // Only missing dots are added. With 4 dots and 6 pages, 2 are added; with 4 dots and 3
        // pages the count is negative, so all dots are cleared and 3 are rebuilt.
        int toAddCount = mImageCount - childCount;
        if (toAddCount < 0) {
            dotLayout.removeAllViews();
            toAddCount = mImageCount;
        }
        for (int i = 0; i < toAddCount; i++) {
            ImageView imageView = new ImageView(context);
            dotLayout.addView(imageView, layoutParams);
        }

        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) dotLayout.getChildAt(i);
            imageView.setVisibility(View.VISIBLE);
            // The dot at the current index gets the focused drawable and all others get the normal
            // one.
            if (i == currentPosittion) {
                imageView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.dot_focused));
            } else {
                imageView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.dot_normal));
            }
        }
    }

    /**创建单个素材的展示页面并加入列表*/
    private void addResourceView(ArrayList<View> pageViews, KResource res) {
        // Wraps the resource in a one-element list because the share view takes a list; this is
        // why the other methods read index 0.
        ArrayList<KResource> oneList = new ArrayList<KResource>();
        oneList.add(res);

        LinearLayout.LayoutParams parentParams;
        LinearLayout ll = new LinearLayout(context);
        parentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        parentParams.gravity = Gravity.CENTER;
        ll.setGravity(Gravity.CENTER);
        ll.setLayoutParams(parentParams);
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Text pages sit at the top of the centered page, while other types are centered.
        if (EAttachType.EAT_Text == res.getType()) {
            childParams.gravity = Gravity.TOP;
        } else {
            childParams.gravity = Gravity.CENTER;
        }
        SuCaiShareView shareView = new SuCaiShareView(context);
        // The shared resourceClickListener handles taps on every page.
        shareView.setOnClickListener(resourceClickListener);
        shareView.setResourceList2(oneList, false, true, true);
        ll.addView(shareView, childParams);
        pageViews.add(ll);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops any audio playback from the audio engine when the page is destroyed.
        super.onDestroy();

        // 释放播放语音资源
        AmrEngine.getInstance().stopPlayback();
    }

    // 执行结果回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.debug(LOG_TAG, "onActivityResult()");
        // A result without data, such as a cancelled editor, is ignored for both request codes.
        if (null == data) return;

        switch (requestCode) {
            // REQUEST_EDIT_TEXT:页面跳转回接收，接收修改后的素材
            case REQUEST_EDIT_TEXT:
                if (Activity.RESULT_OK == resultCode) {
                    Bundle extras = data.getExtras();
                    // The edited resource comes back under the same "KResource" key that was used
                    // to send it.
                    final KResource editSuccRes = (KResource) extras.get("KResource");
                    if (editSuccRes == null) {
                        Logger.error(LOG_TAG, "onActivityResult() REQUEST_CODE_EDIT_TEXT null == editSuccRes");
                        break;
                    }

                    // 更新显示
                    ArrayList<KResource> resList = new ArrayList<KResource>();
                    resList.add(editSuccRes);

                    // currentShareView was set by editTextResource or the text click handler
                    // before the editor opened.
                    currentShareView.setResourceList2(resList, true, true, true);

                    Logger.info(LOG_TAG, "onActivityResult() 文字保存成功", editSuccRes.getText());
                    ToastUtil.show(context, "文字保存成功");

                    // For text edits and image saves the cached cell is updated on the UI thread.
                    ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

                        @Override
                        public void run() {
                            updateResource(editSuccRes);
                        }
                    }));
                }
                break;
            case REQUEST_EDIT_IMAGE:
                if (Activity.RESULT_OK == resultCode) {
                    // The edited image is written to imageSaveFile and is uploaded for
                    // currentResource, the resource on screen when this result arrives.
                    saveImage(currentResource, imageSaveFile.getAbsolutePath());
                }
                break;
        }
    }

    /**
     * Only valid after saveImage has created saveProgressDialog.
     */
    private void dismissSaveProgress() {
        if (saveProgressDialog.isShowing()) {
            saveProgressDialog.dismiss();
        }
    }

    /**
     * Uploads the edited file from a pool thread, sets the returned URL as the resource's mark
     * URL, saves that through NoteEngine, and then redraws the page and updates the cell.
     */
    private void saveImage(final KResource mKResource, final String filePath) {
        saveProgressDialog = new LoadingDialog(context);
        saveProgressDialog.setMessage("正在保存图片");
        saveProgressDialog.show();

        // The upload is started from a ThreadPool worker, and every UI change in its callbacks is
        // posted back with runInUiThread.
        ThreadPool.getInstance().run(new TPRunnable(new Runnable() {

            @Override
            public void run() {
                // 启动上传图片任务
                BitmapCacheManager.uploadBitmapPath2(0, filePath, new CommonEngine.UploadCallback() {

                    @Override
                    public void onUploaded(long jobId, int errCode, int retCode, String retMsg, String relativeUrlMinImg, String absoluteUrlMinImg,
                                           String relativeUrlOriginImg, KFileUrl fileUrl) {
                        // A nonzero error or return code, or a missing file URL, counts as
                        // failure: the progress dialog closes and the codes appear in the toast.
                        if (errCode != 0 || retCode != 0 || fileUrl == null) {
                            Logger.error(LOG_TAG, "onUploaded()",
                                    "retCode", errCode, "dataRetCode", retCode, "dataRetString", retMsg);

                            ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    dismissSaveProgress();
                                    ToastUtil.show(context, "图片上传失败(" + errCode + "," + retCode + "," + retCode + ")");
                                }
                            }));

                            return;
                        }
                        // Only the mark URL changes; every other field is copied from the original
                        // resource.
                        KResource newRes = KResource.newBuilder(mKResource).setFileUrlMark(fileUrl).build();
                        NoteEngine.getInstance().updateResource3(cell, mKResource, newRes, new UpdateResourceCallback() {

                            @Override
                            public void onUpdateResource(final KResource resource) {
                                // A null result means the server save failed; the uploaded
                                // temporary file is kept.
                                if (null == resource) {
                                    ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

                                        @Override
                                        public void run() {
                                            dismissSaveProgress();
                                            ToastUtil.show(context, "图片保存失败，请重试");
                                        }
                                    }));
                                } else {
                                    // 前端删除临时的图片
                                    FileUtils.delete(filePath);

                                    ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

                                        @Override
                                        public void run() {
                                            dismissSaveProgress();

                                            Logger.info(LOG_TAG, "", "隐私图", resource.getFileUrlMark().getRelativeUrl(), "非隐私图", resource.getFileUrl().getRelativeUrl());

                                            // 更新为服务器端的数据
                                            ArrayList<KResource> resList = new ArrayList<KResource>();
                                            resList.add(resource);

                                            // Redraws the page that was opened for editing with
                                            // the server's copy of the resource.
                                            currentShareView.setResourceList2(resList, false, true, true);

                                            Logger.info(LOG_TAG, "onActivityResult() 保存成功",
                                                    resource.getId(),
                                                    "隐私图", resource.getFileUrlMark().getRelativeUrl(),
                                                    "非隐私图", resource.getFileUrl().getRelativeUrl());

                                            ToastUtil.show(context, "图片保存成功");

                                            // Writes the saved resource into the cell, updates the
                                            // cache and posts the update event.
                                            updateResource(resource);
                                        }
                                    }));
                                }
                            }
                        });
                    }
                });
            }
        }));
    }


}
