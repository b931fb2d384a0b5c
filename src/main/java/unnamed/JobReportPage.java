/*
 * Builds a report form for a job offer. The user ticks one or more reasons, may type a description
 * and may attach screenshots, then submits a CSReportCommon request that closes the screen on
 * success. init reads the offer from the show-id intent, or from the activity intent if that gives
 * none, and the offer's id becomes the report's ref id. Images come from the camera (request 113)
 * or the gallery (request 112). Each is uploaded, and its returned URL is inserted into imageUrls
 * at selectedImageIndex before the upload view redraws. Tapping an existing thumbnail opens a
 * full-screen preview (request 114), and an OK result from it removes that image.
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.Bean.JobReportBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore.ECmd;
import cyviro.core.KCore.KFileUrl;
import cyviro.model.KModelRecruit.CSReportCommon;
import cyviro.model.KModelRecruit.EReportCategory;
import cyviro.model.KModelRecruit.EReportOffferJobType;
import cyviro.model.KModelRecruit.KOfferJob;

import uilib.components.NtBorderImageView;
import uilib.components.UploadDocumentsView;

public class JobReportPage extends BasePage {
    private KOfferJob offerJob;
    /**
     * Reason rows shared by the adapter, the row click handler, the text watcher and submitReport.
     * buildReportItems fills it, and the watcher treats the last entry as the catch-all reason.
     */
    private List<JobReportBean> reportItems;

    private EditText contentEdit;
    private UploadDocumentsView uploadView;

    /**
     * Upload-view slot the user tapped last. New uploads are inserted at this index, and preview
     * deletions remove at it.
     */
    private int selectedImageIndex;
    /**
     * Uploaded image URLs in display order. They are sent as the report's imgs and passed to the
     * upload view after each change.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * File the camera writes to. importCameraPhoto checks this path when request 113 returns.
     */
    private String cameraImagePath;
    /**
     * loadingDialog covers the submit request and is reused. importDialog covers one image import
     * and is created anew for each import.
     */
    private LoadingDialog loadingDialog, importDialog;
    /**
     * An index below the image count means an existing thumbnail was tapped. Any other index is
     * the add slot, which offers camera or gallery.
     */
    private UploadDocumentsView.ItemIconClickListener uploadListener = new UploadDocumentsView.ItemIconClickListener() {
        @Override
        public void onItemIconClick(NtBorderImageView view, int index) {
            selectedImageIndex = index;
            if (imageUrls.size() > selectedImageIndex) {
                // A thumbnail without a tag has no path to preview, so the tap is ignored.
                if (view.getTag() == null){
                    return ;
                }
                String animationPath = (String)view.getTag();
                
                Intent intent = new Intent(context, FullScreenActivity.class);
                intent.putExtra("fs.vt", 4);
                intent.putExtra("v1", true);
                intent.putExtra("obj1", animationPath);
                intent.putExtra("obj2", BitmapCacheManager.toAbsolutePath(animationPath));
                // Request 114 returns to onActivityResult, where an OK result deletes the image at
                // selectedImageIndex.
                ActivityUtil.startActivityResult(getBaseActivity(), intent, 114);
            } else {
                AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[] { "拍照", "从本地相册" }, new AlertDialogs.SelectionListener() {
                    @Override
                    public void confirm(String title) {
                        // The choice is matched by its displayed label, so these strings must stay
                        // identical to the menu entries above.
                        if (title.equals("拍照")) {
                            // The camera path needs storage write permission as well as camera
                            // permission, because the capture is saved into the upload directory.
                            PermissionHelper.requestPermissions(getBaseActivity(), new String[] { Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE }, new PermissionHelper.PermissionGrantListener() {
                                
                                @Override
                                public void onGetPermisson() {
                                    // The millisecond timestamp keeps capture names distinct. The
                                    // path is kept in a field because importCameraPhoto reads it
                                    // when request 113 comes back.
                                    cameraImagePath = AppConfig.getToUploadImageDir() + System.currentTimeMillis() + ".jpg";
                                    ImagePickerIntents.startCamera(getBaseActivity(), cameraImagePath, 113);
                                }
                            });
                        } else if (title.equals("从本地相册")) {
                            PermissionHelper.requestPermission(getBaseActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    new PermissionHelper.PermissionGrantListener() {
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
    
    public JobReportPage(Context context) {
        super(context, R.layout.layout_job_report);
    }

    public BaseTitleBar createTitleBar() {
        TitleBar tBar = new TitleBar(this.context, "举报", null, null, null, null, null, null, null, null);
        tBar.build();
        return tBar;
    }

    @Override
    protected void init(Intent intent) {
        // The offer from the show-id intent is preferred. The activity's own intent is the
        // fallback when the show-id intent is absent or gives null.
        if (getBaseActivity().getShowIdItent() != null) {
            offerJob = (KOfferJob) getBaseActivity().getShowIdItent().getExtras().get("KOfferJob");
        }
        if (offerJob == null) {
            offerJob = (KOfferJob) getBaseActivity().getIntent().getExtras().get("KOfferJob");
        }

        // initViews runs only after super.init, so the base setup is complete before the views are
        // looked up.
        super.init(intent);

        initViews();
    }
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        contentEdit = (EditText) view.findViewById(R.id.et_content);
        Button submitButton = (Button) view.findViewById(R.id.bt_submit);

        ListView reportList = (ListView) view.findViewById(R.id.list_report);
        reportList.setDivider(new ColorDrawable());
        reportList.setDividerHeight(0);
        // buildReportItems also assigns reportItems, so the adapter, the click handler and
        // submitReport all work on the same list.
        final ReportAdapter adapter = new ReportAdapter(buildReportItems());
        reportList.setAdapter(adapter);
        reportList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row click toggles the checkbox and writes the new state back to the bean.
                // submitReport sees the change, and later getView calls redraw it.
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.cb);
                checkBox.setChecked(!checkBox.isChecked());
                reportItems.get(position).setChecked(checkBox.isChecked());
            }
        });

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable str) {
                String content = str.toString();
                // typing a description checks the last reason
                if (!StringUtils.isEmpty(content)) {
                    // Any non-empty text ticks the last reason, which is EPOJ_OTH when the label
                    // array has four entries. Clearing the text does not untick it.
                    reportItems.get(reportItems.size() - 1).setChecked(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        
        uploadView = (UploadDocumentsView) view.findViewById(R.id.ll_upload_document);
        uploadView.setDocumentVisibility(View.VISIBLE);
        uploadView.setUploadDocumentHint("上传截图凭证");
        uploadView.setItemIconClickListener(uploadListener);
    }

    private void showLoading() {
        // The dialog is created on the first submit and reused by later ones.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }
    
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    
    private void submitReport() {
        // Collects the protobuf numbers of the ticked types. At least one is required, so a
        // description or images alone cannot be submitted.
        List<Integer> checkedItems = new ArrayList<Integer>();
        for (JobReportBean item : reportItems) {
            if (item.isChecked()) checkedItems.add(item.getType().getNumber());
        }
        if (checkedItems.size() == 0) {
            ToastUtil.show(context, "请选择举报原因！");
            return;
        }
        
        showLoading();
        // The request combines category ERT_OfferJob, the ticked types, the description text, the
        // offer id and every uploaded image URL.
        CSReportCommon req = CSReportCommon.newBuilder()
                .setReportCategory(EReportCategory.ERT_OfferJob)
                .addAllType(checkedItems)
                .setInfo(contentEdit.getText().toString())
                .setRefId(offerJob.getId())
                .addAllImgs(imageUrls)
                .build();
        NetworkEngine.getInstance().sendItemWithFlags(ECmd.Cmd_CSReportCommon, req, 8, false, new NetworkCallback() {
            @Override
            public void onFinish(int seq, ECmd cmd, int errType, int errCode, String errMsg, GeneratedMessage message) {
                // The dialog is hidden before the result is checked, so neither failure nor
                // success leaves the spinner up.
                hideLoading();
                
                if (errType != 0 || errCode != 0 || message == null) {
                    // On failure the page stays open with its selections, so the user can submit
                    // again.
                    PageUtil.showNetworkError(errType, errCode, errMsg, true);
                    return;
                }
                
                ToastUtil.show(context, "举报成功,感谢您的反馈！");
                getBaseActivity().finish();
            }
        });
    }

    /**
     * Reason labels come from the job_report_list array and are paired by position with
     * reportTypes. The loop runs over the label count, so the array must not hold more labels than
     * there are types (four).
     */
    public List<JobReportBean> buildReportItems() {
        reportItems = new ArrayList<JobReportBean>();

        // 举报类型
        String[] itemText = ViewInflater.getResources(context).getStringArray(R.array.job_report_list);

        EReportOffferJobType[] reportTypes = { EReportOffferJobType.EPOJ_Salary, EReportOffferJobType.EPOJ_Degree,
                EReportOffferJobType.EPOJ_Bogus, EReportOffferJobType.EPOJ_OTH, };

        for (int i = 0; i < itemText.length; i++) {
            reportItems.add(new JobReportBean(reportTypes[i], false, itemText[i]));
        }

        return reportItems;
    }
    
    /**
     * 适配器
     * 
     */
    public class ReportAdapter extends BaseAdapter {
        private List<JobReportBean> items;
        private LayoutInflater inflater;

        public ReportAdapter(List<JobReportBean> items) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_report_item, null);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.titleView.setText(items.get(position).getReason());
            viewHolder.checkBox.setChecked(items.get(position).isChecked());
            return convertView;
        }

        public final class ViewHolder {
            public TextView titleView;
            public CheckBox checkBox;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 112:
                // Gallery picks are imported only when the result is OK and carries data.
                if(Activity.RESULT_OK == resultCode && null != data) {
                    importGalleryPhoto(data);
                }
                break;
            case 113:
                // The result code is not checked here. importCameraPhoto goes ahead only if the
                // capture file exists.
                importCameraPhoto();
                break;
            case 114:  // 图片
                if (Activity.RESULT_OK == resultCode && null != data) {
                    // An OK result from the preview means delete: the URL at the tapped index is
                    // dropped and the thumbnails are redrawn.
                    imageUrls.remove(selectedImageIndex);
                    uploadView.updateImages(imageUrls);
                }
                break;
        }
    }
    
    private void dismissImportDialog() {
        // Called only from import paths, and each one creates importDialog before any call can
        // reach here.
        if (importDialog.isShowing()) {
            importDialog.dismiss();
        }
    }
    
    private void importCameraPhoto() {
        if (!FileUtils.exists(cameraImagePath)) {
            return;
        }
        importImage(cameraImagePath);
    }
    
    /**
     * Decodes the camera file, deletes the original, re-saves the bitmap as a new JPEG and uploads
     * that copy. On success it deletes the copy and inserts the returned URL at
     * selectedImageIndex.
     */
    private void importImage(final String path) {
        importDialog = new LoadingDialog(context);
        importDialog.setMessage("正在导入图片");
        importDialog.show();

        BitmapCacheManager.getInstance().getBitmap2(0L, path, false, path, 0, -2147483647, false, new BitmapCacheManager.GotBitmapListener() {
            @Override
            public void onGotBitmapOnThread(long seq, boolean fromCache, int errType, String url, String key, Bitmap bitmap) {
                // If decoding fails, the original capture is kept and the import ends with a
                // toast.
                if (bitmap == null) {
                    dismissImportDialog();
                    ToastUtil.show(context, "导入图片失败");
                    return;
                }

                // The raw capture is deleted once decoded, so from here on only the file at
                // savedPath exists on disk.
                FileUtils.delete(path);
                final String savedPath = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bitmap, System.currentTimeMillis() + ".jpg");

                // upload
                CommonEngine.UploadCallback callback = new CommonEngine.UploadCallback() {
                    @Override
                    public void onUploaded(long seq, int errType, int errCode, String errMsg, String url, String fileUrlStr, String url2, KFileUrl fileUrl) {
                        if (errType != 0 || errCode != 0) {
                            dismissImportDialog();
                            ToastUtil.show(context, "导入图片失败");

                            return;
                        }

                        // The re-saved copy is removed only after a successful upload. On failure
                        // it stays in the upload directory.
                        FileUtils.delete(savedPath);

                        // 更新界面
                        imageUrls.add(selectedImageIndex, fileUrlStr);

                        // imageUrls is updated inside the callback, and the dialog and thumbnails
                        // are then refreshed through runInUiThread. With two images, tapping the
                        // add slot (index 2) appends the new URL as the third.
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                dismissImportDialog();
                                uploadView.updateImages(imageUrls);
                            }
                        }));
                    }
                };
                BitmapCacheManager.uploadBitmapPath2(0L, savedPath, callback);

            }
        });
    }
    
    /**
     * Turns the picked URI into a file path on a pool thread. It uses the MediaStore DATA column
     * when the resolver returns a cursor, and otherwise decodes the stream and saves it as a
     * temporary JPEG.
     */
    private void importGalleryPhoto(final Intent data) {
        if (data == null) {
            return;
        }

        importDialog = new LoadingDialog(context);
        importDialog.setMessage("正在导入图片");
        importDialog.show();

        ThreadPool.TPRunnable runnable = new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                Uri selectedImage = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                ContentResolver cr = getBaseActivity().getContentResolver();
                Cursor c = cr.query(selectedImage, filePathColumn, null, null, null);

                // a copy made from the stream is removed after upload
                boolean needRemove = false;
                String path = null;
                // A null cursor sends the image through the stream instead. needRemove marks the
                // temporary copy for deletion once the upload succeeds.
                if (c == null) {
                    Uri uri = data.getData();
                    Bitmap bitmap = null;
                    try (InputStream in = cr.openInputStream(uri)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // If decoding fails, path stays null, and the blank check below reports the
                    // error. After a save, the bitmap is recycled because only the file is needed
                    // from then on.
                    if (bitmap != null) {
                        path = BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), bitmap, System.currentTimeMillis() + ".jpg");
                        bitmap.recycle();
                    }

                    needRemove = true;
                } else {
                    try {
                        // An empty cursor or a missing DATA column gives index -1, which leaves
                        // path null.
                        int columnIndex = c.moveToFirst() ? c.getColumnIndex(filePathColumn[0]) : -1;
                        path = columnIndex >= 0 ? c.getString(columnIndex) : null;
                    } finally {
                        // The cursor is closed in finally, so a failing read does not leave it
                        // open.
                        c.close();
                    }
                }

                if (StringUtils.isBlank(path)) {
                    ToastUtil.showMessage(context, "获取图片失败");
                    dismissImportDialog();
                    return;
                }

                uploadPickedImage(path, needRemove);

            }
        });
        ThreadPool.getInstance().run(runnable);

    }
    
    /**
     * Uploads the file at path and inserts the returned URL at selectedImageIndex. An empty URL
     * counts as a failure even when no error is reported. Only a temporary copy (needRemove) is
     * deleted; a gallery file located through MediaStore stays in place.
     */
    private void uploadPickedImage(final String path, final boolean needRemove) {
        // upload
        CommonEngine.UploadCallback callback = new CommonEngine.UploadCallback() {
            @Override
            public void onUploaded(long seq, int errType, int errCode, String errMsg, String url, String fileUrlStr, String url2, KFileUrl fileUrl) {
                if (errType != 0 || errCode != 0) {
                    ToastUtil.show(context, "导入图片失败");
                    dismissImportDialog();
                    return;
                }
                
                if (StringUtils.isEmpty(fileUrlStr)) {
                    ToastUtil.show(context, "导入图片失败");
                    dismissImportDialog();
                    return;
                }

                if (needRemove) {
                    FileUtils.delete(path);
                }
                
                cameraImagePath = "";

                // 更新界面
                imageUrls.add(selectedImageIndex, fileUrlStr);
                
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        dismissImportDialog();
                        uploadView.updateImages(imageUrls);
                    }
                }));
            }
        };
        // The upload starts immediately, and every result is handled in the callback above.
        BitmapCacheManager.uploadBitmapPath2(0L, path, callback);
    }


}
