/*
 * Lists KLot entries by time and lets the user open an entry's image full screen. On return the
 * user can share that image, or upload it and start a post about it. The chosen entry and its
 * bitmap are kept in selectedLot and lotBitmap between onShowImage and the result for request code
 * 108. Uploading shows a loading dialog, saves the bitmap as a timestamped JPEG and uploads it; on
 * success it builds an image resource and a text resource and opens EditTopicActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.PageViewConfigBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditTopicActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.page.BaseListPage;

import java.util.ArrayList;

import cyviro.core.KCore;
import cyviro.model.KModelCell.EAttachType;
import cyviro.model.KModelCell.KResource;
import cyviro.model.KModelTopic.KLot;

import uilib.components.item.BaseItemView;

public class ImportPage extends BaseListPage {

    /**
     * A new dialog is created for each upload; dismissLoading expects one to exist.
     */
    private LoadingDialog importDialog;
    private Bitmap lotBitmap;

    /**
     * Set in onShowImage and read when the full-screen result arrives, for the post text.
     */
    private KLot selectedLot;

    public ImportPage(Context host) {
        super(host, R.layout.layout_base_refreshlist);
    }

    /**
     * 创建标题栏
     *
     * @return 标题栏
     */
    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titlebar = new TitleBar(context,
                "历史日签",
                null, null, null, null,
                null, null, null, null);
        titlebar.init();
        return titlebar;
    }

    @Override
    public PageViewConfigBean createViewConfig() {
        return new PageViewConfigBean(8.0F);
    }

    @Override
    public void initListView() {
        super.initListView();
        // Turns on the list's load-more behaviour.
        mListview.setLoadEnable(true);
    }

    /**
     * 下拉刷新时载入数据
     */
    @Override
    public void loadRefreshData() {
        // Refresh uses the current time as its starting point.
        DataListLoader.refreshLots(System.currentTimeMillis(), dataList,
                refreshCallback, createItemClickListener(), clickListener,
                51, 0);
    }

    /**
     * 加载更多数据时载入数据
     */
    @Override
    public void loadMoreData() {
        // Uses the day of the last loaded entry as the paging cursor, so at least one entry must
        // already be loaded.
        long lastTime = ((KLot) dataList.getList().get(dataList.getList()
                .size() - 1)).getDay();
        DataListLoader.loadLots(lastTime, dataList,
                refreshCallback, createItemClickListener(), clickListener,
                51, 0);
    }

    /**
     * 创建item监听器
     */
    @Override
    public BaseItemView.Listener createItemClickListener() {
        return new LotItemCallback();
    }

    @Override
    public void onItemClick4(BaseItemModel v) {

    }

    public class LotItemCallback implements BaseItemView.Listener<KLot> {

        @Override
        public void onSelected(KLot data) {
        }

        @Override
        public void onDeselected(KLot data) {

        }

        /**
         * Images without a bitmap or an entry are ignored. Both fields are set before the activity
         * starts because the result arrives later.
         */
        public void onShowImage(KLot data, Bitmap img) {
            if (img == null) {
                return;
            }
            if (data == null) {
                return;
            }
            selectedLot = data;
            lotBitmap = img;
            Intent intent = new Intent(getBaseActivity(),
                    FullScreenActivity.class);
            intent.putExtra("fs.vt", 7);
            intent.putExtra("fs.v5", 107);
            ActivityUtil.startActivityResult(getBaseActivity(), intent, 108);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled results and missing data are ignored.
        if (-1 != resultCode) {
            return;
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 108:
                // The default is 7. A code of 4 uploads the image and deletes the saved file
                // afterwards; any other code shares the bitmap.
                int shareCode = data.getExtras().getInt("fs.v3", 7);
                if (4 == shareCode) {
                    importImage(this.lotBitmap, true);
                    return;
                } else {
                    ShareUtil.shareBitmapFromIntent(data, lotBitmap);
                    return;
                }
            default:
                break;
        }
    }

    /**
     * 导入到云端
     *
     * @param bitmap 图片
     */
    private void importImage(Bitmap bitmap, final boolean shouldDeleteSrcFile) {
        importDialog = new LoadingDialog(context);
        importDialog.setMessage("正在导入图片");
        importDialog.show();
        // The file is named with the current time in milliseconds plus ".jpg", inside the upload
        // directory.
        String path = BitmapCacheManager.saveToFile2(
                AppConfig.getToUploadImageDir(), bitmap,
                System.currentTimeMillis() + ".jpg");
        ServerRequests.uploadFile(path, shouldDeleteSrcFile,
                new ServerRequests.UploadCallback() {
                    @Override
                    public void onUploaded2(final String filePath,
                                            boolean deleteSourceFile, long clientTimeStamp,
                                            int fileType, int quality, String createTime,
                                            String updateTime, String callbackKey,
                                            String md5, KCore.KFileUrl fileUrl) {
                        // The loading dialog is closed on the UI thread whatever the upload
                        // result.
                        ThreadPool.getInstance()
                                .runInUiThread(
                                        new ThreadPool.TPRunnable(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissLoading();
                                                    }
                                                }));
                        // Only fileType 0 with quality 0 counts as success; the saved file is
                        // deleted only then, and only when requested. Any other result shows a
                        // toast and opens no editor.
                        if (fileType == 0 && quality == 0) {
                            if (deleteSourceFile) {
                                FileUtils.deleteFile(filePath);
                            }
                        } else {
                            ToastUtil.show(context, "导入图片失败");
                            return;
                        }
                        // The post gets two resources in order: the uploaded image by its file
                        // URL, then the text.
                        ArrayList resources = new ArrayList<>();
                        resources.add(KResource.newBuilder()
                                .setType(EAttachType.EAT_Image)
                                .setClientTimeStamp(System.currentTimeMillis())
                                .setFileUrl(fileUrl)
                                .build());
                        // A blank entry text is replaced by a fixed topic, and the text gets a
                        // hashtag prefix.
                        String topic = selectedLot.getContent();
                        if (StringUtils.isBlank(topic)) {
                            topic = "为中医创造联结";
                        }
                        resources.add(KResource.newBuilder()
                                .setType(EAttachType.EAT_Text)
                                .setClientTimeStamp(System.currentTimeMillis())
                                .setText("#中医家日签#" + topic)
                                .build());

                        // Opens the post editor with a title and the resource list.
                        Intent intent2 = new Intent(context, EditTopicActivity.class);
                        intent2.putExtra("v2", "编辑帖子");
                        intent2.putExtra("KResourceList", resources);
                        ActivityUtil.startActivity(context, intent2);
                    }
                });
    }


    /**
     * Assumes importImage has already created the dialog.
     */
    private void dismissLoading() {
        if (this.importDialog.isShowing()) {
            this.importDialog.dismiss();
        }
    }

}
