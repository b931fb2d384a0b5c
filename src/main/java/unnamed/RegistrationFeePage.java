/*
 * Shows the price options of a registration action, lets the user pick one, collects proof images
 * when the chosen price needs checking, and then opens the registration form. init reads the
 * action, topic and user id from an intent, and bindViews builds the price list with an upload
 * footer and preselects the first non-expired price. Images from the camera or the gallery are
 * uploaded on worker threads, and each returned relative URL is inserted into imagePaths at
 * selectedIndex before the footer is refreshed on the UI thread. The page closes itself when event
 * 10046 arrives or when the collage screen returns RESULT_OK.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.RegistrationInfoActivity;
import com.belnora.zyj.ui.activity.TranslucenceShadeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

import uilib.components.NTButton;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.components.UploadDocumentsView;
import uilib.frame.BaseActivity;

public class RegistrationFeePage extends BasePage implements View.OnClickListener {
    private static final String PAGE_TAG = "RegistrationFeePage";

    /**
     * Registration action whose price list, collage data and title drive the page; it must be
     * non-null before createTitleBar and bindViews run.
     */
    private KModelTopic.KAction action;
    private String userId;
    private KModelCell.KTopic topic;
    private LinearLayout collageLayout;
    private NTTextView feeView;
    private NTTextView collagePriceView;
    private NTTextView priceView;

    private TopicFeeAdapter feeAdapter;
    /**
     * Footer of the price list that shows the uploaded images; its document area is shown or
     * hidden by the selected price's need-check flag.
     */
    private UploadDocumentsView uploadView;

    /**
     * Currently selected price; it stays null until a non-expired price is selected, and
     * goToRegistrationInfo refuses to continue while it is null.
     */
    private KModelTopic.KPrice price;

    /**
     * Position of the last tapped upload slot, used both to remove a previewed image (request 114)
     * and as the insertion index for a newly uploaded one.
     */
    private int selectedIndex;
    /**
     * Relative URLs returned by the uploads, in slot order; passed to the registration form as
     * "v2".
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Target file for the camera, chosen just before the camera starts and checked again in
     * handleCameraResult.
     */
    private String cameraPath;

    /**
     * loading dialog
     */
    private LoadingDialog loadingDialog;

    public RegistrationFeePage(Context context) {
        super(context, R.layout.layout_registration_fee);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // action has to be set already. init assigns it before calling super.init.
        String titleString = action.getTitle();
        TitleBar header = new TitleBar(context, titleString, null, null, null, null, null, null, null, null);
        header.build();
        return header;
    }

    @Override
    protected void init(Intent intent) {
        // The show-id intent is tried first; if it yields no action, all three values are read
        // again from the activity's own intent, replacing any topic or user id read here.
        if (getBaseActivity().getShowIdItent() != null) {
            Logger.debug(PAGE_TAG, "内部activity页面跳转");
            action = (KModelTopic.KAction) getBaseActivity().getShowIdItent().getExtras().get("KAction");
            topic = (KModelCell.KTopic) getBaseActivity().getShowIdItent().getExtras().get("KTopic");
            userId = getBaseActivity().getShowIdItent().getExtras().getString("KUserId.username");
        }
        if (null == action) {
            Logger.debug(PAGE_TAG, "外部activity页面跳转");
            action = (KModelTopic.KAction) getBaseActivity().getIntent().getExtras().get("KAction");
            topic = (KModelCell.KTopic) getBaseActivity().getIntent().getExtras().get("KTopic");
            userId = getBaseActivity().getIntent().getExtras().getString("KUserId.username");
        }
        // The fields must be set before super.init and bindViews, because bindViews reads action.
        super.init(intent);
        // bindViews runs after super.init, so it can use the base class's view and context.
        bindViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Event 10046 is sent by RegistrationInfoPage after a successful join, so this page closes
        // once sign-up succeeds. The listener is removed again in onDestroy.
        EventCenter.getInstance().addListener(10046, notifyObserver);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(notifyObserver);
    }

    private void bindViews() {
        NTButton nextButton = (NTButton) view.findViewById(R.id.btn_next);
        feeView = (NTTextView) view.findViewById(R.id.tv_fee);
        collagePriceView = (NTTextView) view.findViewById(R.id.tv_collage_price);
        priceView = (NTTextView) view.findViewById(R.id.tv_price);
        collageLayout = (LinearLayout) view.findViewById(R.id.ll_collage);
        nextButton.setOnClickListener(this);
        collageLayout.setOnClickListener(this);
        // initListView must come before buildFeeItems, which fills feeAdapter and sets the
        // footer's document visibility.
        initListView();
        buildFeeItems();
    }

    /**
     * Marks only the first non-expired price as selected and makes it the current price. Example:
     * prices [expired, A, B] select A, and the fee text shows A's discount fee. If every price is
     * expired, nothing is selected, price stays null and the footer's document visibility is left
     * unchanged.
     */
    private void buildFeeItems() {
        List<KModelTopic.KPrice> prices = action.getPricesList();
        List<TopicFeeAdapter.FeeItem> feeItems = new ArrayList<>();
        boolean isFirst = true;
        for (int ix = 0; ix < prices.size(); ix++) {
            TopicFeeAdapter.FeeItem item = new TopicFeeAdapter.FeeItem(false);
            item.price = prices.get(ix);
            if (isFirst && !item.price.getExipire()) {
                isFirst = false;
                item.selected = true;
                price = item.price;
                feeView.setText(PriceFormatter.format(true, price.getDiscountFee()));
                if (price.getNeedCheck()){
                    uploadView.setDocumentVisibility(View.VISIBLE);
                } else {
                    uploadView.setDocumentVisibility(View.GONE);
                }
            }
            feeItems.add(item);
        }
        setFeeData(feeItems);
        updateCollageView();
    }

    /**
     * The collage row appears only when collage is enabled and the status is one of the two
     * processing states; the floor price is struck through by OR-ing the strike flag into the
     * paint's existing flags, so the other flags are kept.
     */
    private void updateCollageView() {
        if (action.getCollage() && (action.getCollageStatus() == KModelBase.ECollageStatus.ECSS_PROCESSING
                || action.getCollageStatus() == KModelBase.ECollageStatus.ECSS_PROCESSING_HIDE)) {
            collageLayout.setVisibility(View.VISIBLE);
            collagePriceView.setText(PriceFormatter.format(true, action.getCollagePrice(), 2, null));
            priceView.setText(PriceFormatter.format(true, action.getFloorPrice(), 2, null));
            priceView.getPaint().setFlags(priceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            collageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every item, with only position selected. If the item at position is expired, no
     * item is marked selected and price keeps its earlier value.
     */
    private List<TopicFeeAdapter.FeeItem> createFeeItems(List<KModelTopic.KPrice> list, int position) {
        Logger.debug(PAGE_TAG, "changeToFeeItem()", list, position);
        List<TopicFeeAdapter.FeeItem> feeItems = new ArrayList<>();
        for (int ix = 0; ix < list.size(); ix++) {
            TopicFeeAdapter.FeeItem item = new TopicFeeAdapter.FeeItem(false);
            item.price = list.get(ix);
            if (ix == position && !item.price.getExipire()) {
                item.selected = true;
                price = item.price;
                feeView.setText(PriceFormatter.format(true, price.getDiscountFee()));
                if (price.getNeedCheck()){
                    uploadView.setDocumentVisibility(View.VISIBLE);
                } else {
                    uploadView.setDocumentVisibility(View.GONE);
                }
            } else {
                item.selected = false;
            }
            feeItems.add(item);
        }
        return feeItems;
    }

    /**
     * The adapter starts empty and is filled later by setFeeData.
     */
    private void initListView() {
        Logger.debug(PAGE_TAG, "initListView()");
        ListView listView = (ListView) view.findViewById(R.id.lv_registration_fee);
        feeAdapter = new TopicFeeAdapter(context, new ArrayList<TopicFeeAdapter.FeeItem>(), R.layout.list_item_registration_fee);
        uploadView = new UploadDocumentsView(context);
        uploadView.setItemIconClickListener(uploadItemListener);
        uploadView.setOfficeAuthVisible(action.getOfficeAuth());
        // The footer is added before setAdapter, which ListView requires on older platform
        // versions.
        listView.addFooterView(uploadView);
        listView.setAdapter(feeAdapter);
        feeAdapter.setListener(feeItemListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(PAGE_TAG, "onActivityResult()");
        // Request codes: 112 is the gallery pick, 113 the camera, 114 the full-screen preview, and
        // 132 the collage members screen, all started from this page.
        switch (requestCode) {
            case 112:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    handleGalleryResult(data);
                }
                break;
            case 113:
                // The camera result is handled whatever resultCode is; handleCameraResult checks
                // that the file exists instead.
                handleCameraResult();
                break;
            case 114:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    // A RESULT_OK with data from the preview of slot selectedIndex drops that
                    // slot's path and redraws the footer.
                    imagePaths.remove(selectedIndex);
                    uploadView.updateImages(imagePaths);
                }
                break;
            case 132:
                if (Activity.RESULT_OK == resultCode) {
                    // An OK from the collage members screen closes this page as well.
                    getBaseActivity().finish();
                }
                break;
        }
    }

    /**
     * dismiss loading dialog
     */
    private void dismissLoading() {
        // loadingDialog is created only by the two upload paths, so this is reached only after one
        // of them has started.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private UploadDocumentsView.ItemIconClickListener uploadItemListener = new UploadDocumentsView.ItemIconClickListener() {
        @Override
        public void onItemIconClick(NtBorderImageView imageView, int position) {
            // The slot index is remembered before any screen is launched, because both the preview
            // result and the upload callbacks read selectedIndex later.
            selectedIndex = position;
            // A slot below imagePaths.size() already holds an image and opens the preview; any
            // other slot offers the camera or the gallery. A filled slot without a tag does
            // nothing.
            if (imagePaths.size() > selectedIndex) {
                if (imageView.getTag() == null) {
                    return;
                }
                String imagePath = (String) imageView.getTag();
                Intent intent = new Intent(context, FullScreenActivity.class);
                intent.putExtra("fs.vt", 4);
                intent.putExtra("v1", true);
                // The preview gets the relative path as obj1 and the absolute path from
                // BitmapCacheManager as obj2.
                intent.putExtra("obj1", imagePath);
                intent.putExtra("obj2", BitmapCacheManager.toAbsolutePath(imagePath));
                ActivityUtil.startActivityResult(getBaseActivity(), intent, 114);
            } else {
                AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[]{"拍照", "从本地相册"}, new AlertDialogs.SelectionListener() {
                    @Override
                    public void confirm(String confirmText) {
                        if (confirmText.equals("拍照")) {
                            // The camera needs both camera and storage permission; the path is
                            // built only after both are granted.
                            PermissionHelper.requestPermissions(getBaseActivity(), new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    new PermissionHelper.PermissionGrantListener() {
                                        @Override
                                        public void onGetPermisson() {
                                            // A time-based name in the upload directory; it is
                                            // kept in a field so the file can be found again when
                                            // request 113 returns.
                                            cameraPath = AppConfig.getToUploadImageDir() + System.currentTimeMillis() + ".jpg";
                                            ImagePickerIntents.startCamera(getBaseActivity(), cameraPath, 113);
                                        }
                                    }
                            );
                        } else if (confirmText.equals("从本地相册")) {
                            // Picking from the gallery asks only for storage permission.
                            PermissionHelper.requestPermission(getBaseActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionGrantListener() {
                                @Override
                                public void onGetPermisson() {
                                    ImagePickerIntents.pickImage(getBaseActivity(), 112);
                                }
                            });
                        }
                    }
                }, null);
            }
        }
    };

    private TopicFeeAdapter.FeeSelectListener feeItemListener = new TopicFeeAdapter.FeeSelectListener() {
        @Override
        public void onFeeSelected(TopicFeeAdapter.FeeItem item, int position) {
            // Every tap rebuilds the whole list from the action's prices rather than toggling
            // single items.
            setFeeData(createFeeItems(action.getPricesList(), position));
        }
    };

    private void handleCameraResult() {
        // When no file exists at cameraPath, only a warning is logged and nothing is uploaded.
        if (!FileUtils.exists(cameraPath)) {
            Logger.warn("RegistrationFeePage", "handleSYSCamera()");
            return;
        }
        Logger.debug("RegistrationFeePage", "handleSYSCamera()", cameraPath);
        uploadPickedImage(cameraPath);
    }

    /**
     * Camera flow: decode the photo, delete the original, save the bitmap again as a new
     * time-named jpg, upload that copy, delete the copy on success, and insert the relative URL
     * into imagePaths. If the upload fails, the copy stays on disk and imagePaths is unchanged.
     */
    private void uploadPickedImage(final String imagePath) {
        Logger.debug("RegistrationFeePage", "addUploadFilePathAndAdd()", imagePath);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在导入图片");
        loadingDialog.show();
        BitmapCacheManager.getInstance().getBitmap2(0L, imagePath, false, imagePath, 0, Integer.MAX_VALUE, false, new BitmapCacheManager.GotBitmapListener() {
            @Override
            public void onGotBitmapOnThread(long nRequestId, boolean bDiskCache, int nBitmapKey, String path, String strUrl, Bitmap bitmap) {
                if (null == bitmap) {
                    Logger.error("RegistrationFeePage", "addUploadFilePathAndAdd() onGotBitmap() null == bitmap");
                    dismissLoading();
                    ToastUtil.show(context, "导入图片失败");
                } else {
                    Logger.error("RegistrationFeePage", "addUploadFilePathAndAdd() onGotBitmap() retUseBitmap");
                    // 删除原始文件
                    FileUtils.deleteFile(imagePath);
                    // 将bitmap保存为到文件
                    final String tempImagePath = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bitmap, System.currentTimeMillis() + ".jpg");
                    BitmapCacheManager.uploadBitmapPath2(0L, tempImagePath, new CommonEngine.UploadCallback() {
                        @Override
                        public void onUploaded(long nRequestId, int nRetCode, int nDataRetCode, String strErrorMsg, final String id, final String relativeUrl, final String absoluteUrl, KCore.KFileUrl kSpecifyFileUrl) {
                            // Any non-zero network or data code counts as failure.
                            if (0 != nRetCode || 0 != nDataRetCode) {
                                Logger.error("RegistrationFeePage", "addUploadFilePathAndAdd()", "retCode", nRetCode, "dataRetCode", nDataRetCode, "dataRetString", strErrorMsg);
                                dismissLoading();
                                ToastUtil.show(context, "导入图片失败");
                                return;
                            }
                            // 删除压缩的临时图片
                            FileUtils.deleteFile(tempImagePath);
                            Logger.debug("RegistrationFeePage", "addUploadFilePathAndAdd()", "id", id, "relativeUrl", relativeUrl, "absoluteUrl", absoluteUrl);
                            // Inserting at selectedIndex puts the image into the slot that was
                            // tapped.
                            imagePaths.add(selectedIndex, relativeUrl);
                            Logger.debug("RegistrationFeePage", "handleSystemImage()", "id", id, "relativeUrl", relativeUrl, "absoluteUrl", absoluteUrl);
                            // The footer is redrawn on the UI thread because this callback is not
                            // assumed to run there.
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    uploadView.updateImages(imagePaths);
                                }
                            }));
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs the lookup on a pool thread. If the content resolver returns no cursor, the stream is
     * decoded and saved as a new jpg, and isOriginalFile stays true so that copy is deleted after
     * upload. If a cursor is returned, the MediaStore DATA path of the user's own file is used,
     * and isOriginalFile becomes false so that file is kept.
     */
    private void handleGalleryResult(final Intent data) {
        if (data == null) {
            return;
        }
        // 显示loading dialog
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在导入图片");
        loadingDialog.show();
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                Uri selectedImage = data.getData();
                String[] filePathColumn = new String[]{MediaStore.Images.Media.DATA};
                ContentResolver cr = getBaseActivity().getContentResolver();
                Bitmap bitmap;
                Cursor cursor = cr.query(selectedImage, filePathColumn, null, null, null);
                boolean isOriginalFile = true;
                String filePath = null;
                if (cursor == null) {
                    // 拷贝临时文件
                    Uri uri = data.getData();
                    bitmap = null;
                    try (InputStream in = cr.openInputStream(uri)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.error("RegistrationFeePage", "handleSystemImage()", e.toString());
                    }
                    if (bitmap != null) {
                        Logger.debug("RegistrationFeePage", "handleSystemImage()", bitmap.getWidth(), bitmap.getHeight());
                        filePath = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bitmap, System.currentTimeMillis() + ".jpg");
                        Logger.debug("RegistrationFeePage", "handleSystemImage()", filePath);
                        // The bitmap is recycled once it has been written to disk, since only the
                        // saved file is uploaded.
                        bitmap.recycle();
                    }
                } else {
                    try {
                        // A cursor with no rows or without the DATA column yields a null path,
                        // which leads to the failure toast below.
                        int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(filePathColumn[0]) : -1;
                        filePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    } finally {
                        // The cursor is closed in finally, so a failing read still releases it.
                        cursor.close();
                    }
                    Logger.debug("RegistrationFeePage", "handleSystemImage()", filePath);
                    isOriginalFile = false;
                }
                if (StringUtils.isEmpty(filePath)) {
                    ToastUtil.showLong(context, "获取图片失败");
                    dismissLoading();
                    return;
                }
                uploadImageFile(filePath, isOriginalFile);
            }
        }));
    }

    /**
     * Counts non-zero codes or a blank relativeUrl as failure, shows a toast and closes the
     * dialog. On success it deletes filePath only when isOriginalFile is true, clears cameraPath,
     * inserts the URL at selectedIndex and redraws the footer on the UI thread.
     */
    private void uploadImageFile(final String filePath, final boolean isOriginalFile) {
        BitmapCacheManager.uploadBitmapPath2(0L, filePath, new CommonEngine.UploadCallback() {
            @Override
            public void onUploaded(long nRequestId, int nRetCode, int nDataRetCode, String strErrorMsg, final String id, final String relativeUrl, final String absoluteUrl, KCore.KFileUrl kSpecifyFileUrl) {
                if (0 != nRetCode || 0 != nDataRetCode) {
                    Logger.error("RegistrationFeePage", "handleSystemImage()", "retCode", nRetCode, "dataRetCode", nDataRetCode, "dataRetString", strErrorMsg);
                    ToastUtil.show(context, "导入图片失败");
                    dismissLoading();
                    return;
                }
                if (StringUtils.isBlank(relativeUrl)) {
                    ToastUtil.show(context, "导入图片失败");
                    dismissLoading();
                    return;
                }
                if (isOriginalFile) {
                    FileUtils.deleteFile(filePath);
                }
                cameraPath = "";
                imagePaths.add(selectedIndex, relativeUrl);
                Logger.debug("RegistrationFeePage", "handleSystemImage()", "id", id, "relativeUrl", relativeUrl, "absoluteUrl", absoluteUrl);
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        uploadView.updateImages(imagePaths);
                    }
                }));
            }
        });
    }

    /**
     * Replaces all adapter items with list and redraws them; list must not be null because its
     * size is logged.
     */
    public void setFeeData(List<TopicFeeAdapter.FeeItem> list) {
        Logger.debug(PAGE_TAG, "setConsultFeeData()", list.size());
        feeAdapter.setItems(list);
        feeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                goToRegistrationInfo();
                break;
            case R.id.ll_collage:
                Intent intent = new Intent(context, TranslucenceShadeActivity.class);
                intent.putExtra("show.id", TranslucenceShadeActivity.MODE_COLLAGE_MEMBERS);
                // The collage info list is copied into an ArrayList so it can be put into the
                // intent as a Serializable extra.
                intent.putExtra("v1", new ArrayList(action.getCollageInfoList()));
                intent.putExtra("KTopic", topic);
                intent.putExtra("KAction", action);
                // Started with request 132, so an OK result closes this page in onActivityResult.
                ActivityUtil.startActivityResult((BaseActivity) context, intent, 132);
                break;
        }
    }

    /**
     * Blocks navigation without a selected price, or when that price needs checking and no image
     * has been uploaded. It passes no "v0" or "v1", so the form falls back to joinCollage false
     * and an empty collage id.
     */
    private void goToRegistrationInfo() {
        if(price == null){
            ToastUtil.show(context, "请选择价格");
            return;
        }
        if (price.getNeedCheck() && imagePaths.size() == 0){
            ToastUtil.show(context, "请上传凭证");
            return;
        }
        Intent intent = new Intent(context, RegistrationInfoActivity.class);
        intent.putExtra("KAction", action);
        intent.putExtra("KPrice", price);
        intent.putExtra("KTopic", topic);
        intent.putExtra("KUserId.username", userId);
        intent.putExtra("v2", imagePaths);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * 通知
     */
    private Observer notifyObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int notifyId, Object... arg) {
            // finish is posted to the UI thread because the notification can come from a network
            // callback, as it does from RegistrationInfoPage.
            if (notifyId == 10046) {
                Logger.debug(PAGE_TAG, "MODE_SIGN_UP_SUCCESS");
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getBaseActivity().finish();
                    }
                }));
            }
        }
    };
}
