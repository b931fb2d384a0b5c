/*
 * Shows a note image resource for rotation and saves the result back. The activity is expected to
 * have passed a cell and resource, which init reads before initViews and loadImages fill the two
 * bitmaps. Each tap on the rotate button turns both bitmaps, and rotateCount decides whether
 * leaving the page asks to save. Saving runs on a ThreadPool thread. It writes the bitmaps as JPEG
 * files, uploads the public one, then the private one if there is one. It then replaces the
 * resource's URLs through NoteEngine and returns the updated resource to the caller as the
 * activity result.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;

import java.io.File;
import java.io.IOException;

import cyviro.core.KCore;
import cyviro.model.KModelCell;
import cyviro.model.KModelCell.KCell;
import cyviro.model.KModelCell.KResource;

import uilib.components.NTButton;

public class RotateImagePage extends BasePage {

    private final static String TAG = "RotateImagePage";
    private ImageView imageView;
    /**
     * Cell and resource come from the launching intent in init; both are passed unchanged to
     * updateResource3 as the entry to replace.
     */
    private KModelCell.KCell cell;
    private KModelCell.KResource resource;
    /**
     * Temporary JPEG paths written by the save thread and read again by the upload callbacks and
     * deleteTempFilesDelayed.
     */
    private String publicPath;
    private String privatePath;
    /**
     * True only when the resource's mark URL has a non-empty id; decides whether a second file is
     * written and uploaded.
     */
    private boolean hasPrivateImage;
    /**
     * Each tap adds one 270 degree turn, so any multiple of 4 (e.g. 4 taps = 1080 degrees) is back
     * to the original orientation and counts as unchanged.
     */
    private int rotateCount = 0; // 旋转次数
    private Bitmap publicBitmap; // 非隐私图
    /**
     * Holds the mark image, or the public image when the resource has none; this is the bitmap
     * shown on screen.
     */
    private Bitmap privateBitmap; // 隐私图
    /**
     * Created lazily by showSaveDialog and reused; its visibility decides whether Back closes it
     * or opens it.
     */
    private CommonDialog inputDialog;
    /**
     * Created anew on every save; dismissProgress assumes it exists.
     */
    private LoadingDialog progressDialog;

    public RotateImagePage(Context context) {
        super(context, R.layout.layout_rotate_image);

    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        // Only the first event of a held Back key is handled, so auto-repeat does not open the
        // dialog twice.
        if (KeyEvent.KEYCODE_BACK == keyCode
                && event.getRepeatCount() == 0) {
            Logger.d(TAG, "onKeyDown()");
            // Example: 5 taps gives 5 % 4 = 1, so the user is asked to save; after 4 taps 4 % 4 =
            // 0 and Back falls through returning false.
            if (rotateCount % 4 != 0) {
                // A second Back press while the save prompt is showing only closes the prompt; the
                // page stays open.
                if(inputDialog != null && inputDialog.isShowing()){
                    dismissInputDialog();
                }else {
                   showSaveDialog();
                }
                return true;
            }
            return false;
        }
        // Keys other than Back keep the base page's handling.
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public BaseTitleBar createTitleBar() {
        // Only the last listener argument is set, and it starts the same save as the dialog's save
        // button, whether or not anything was rotated.
        TitleBar topbar = new TitleBar(context, "旋转", "保存", null,null,null,null,null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               saveRotatedImage();
            }
        });
        topbar.setListener(new TitleBar.TitleBarListener() {
            @Override
            public boolean onBackPressed() {
                // Mirrors onKeyDown so the title bar's back arrow and the hardware Back key behave
                // the same.
                if (rotateCount % 4 != 0) {
                    if(inputDialog != null && inputDialog.isShowing()){
                        dismissInputDialog();
                    }else{
                        showSaveDialog();
                    }
                    return true;
                }
                return false;
            }
        });
        return topbar;
    }
    // 保存旋转好的图片到本地
    private void saveRotatedImage() {
        // 提示
        progressDialog = new LoadingDialog(context);
        // Shown before the background work starts; every failure branch and the success branch
        // below close it through dismissProgress.
        progressDialog.setMessage("正在保存旋转图");
        progressDialog.show();

        // The chain runs in a fixed order: write the private file, write the public file, upload
        // public, upload private, update the resource, finish. Each step starts only when the
        // previous one succeeded. Any failure stops the chain, closes the dialog and shows a
        // toast, leaving the page open with rotateCount unchanged so the user can save again.
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(
                new Runnable() {
                    @Override
                    public void run() {
                        // bitmap存到本地文件 隐私图和非隐私图保存 旋转都需要 文件路径
                        privatePath = null;
                        // Reset to null first so a save without a mark image cannot carry over a
                        // path from an earlier attempt into the delayed cleanup.
                        if (hasPrivateImage) {
                            // The current time in milliseconds names the file, so each save
                            // attempt gets a new name in the upload directory.
                            long sessionId = System.currentTimeMillis();
                            byte[] jpegBytes = BitmapCacheManager
                                    .toJpegBytes(privateBitmap);
                            // 文件名命名规则 现在用时间,注意不能和别的上传冲突
                            String fileName = sessionId + ".jpg";
                            privatePath = AppConfig
                                    .getToUploadImageDir() + fileName;
                            Logger.d(TAG, "onClick()", privatePath);

                            boolean ret = false;
                            try {
                                // Any file already at this path is removed before writing.
                                if (FileUtils.exists(privatePath)) {
                                    FileUtils.delete(privatePath);
                                }
                                ret = FileUtils.writeBytes(new File(
                                        privatePath), jpegBytes);
                            } catch (IOException e) {
                                Logger.error(TAG, "onClick() use it",
                                        e.toString());
                            }
                            // ret stays false when writeBytes throws, so an IO error and a failed
                            // write take the same exit.
                            if (!ret) {
                                dismissProgress();
                                ToastUtil.show(context, "图片保存失败，请重试");
                                return;
                            }
                        }

                        // 非隐私图
                        long sessionId = System.currentTimeMillis();
                        byte[] jpegBytes = BitmapCacheManager
                                .toJpegBytes(publicBitmap);
                        // 文件名命名规则 现在用时间,注意不能和别的上传冲突
                        String fileName = sessionId + ".jpg";
                        // Path stored in the field because the upload callbacks and
                        // deleteTempFilesDelayed use it after this method has returned.
                        publicPath = AppConfig
                                .getToUploadImageDir() + fileName;
                        Logger.d(TAG, "onClick()", publicPath);

                        boolean ret = false;
                        try {
                            ret = FileUtils.writeBytes(new File(
                                    publicPath), jpegBytes);
                        } catch (IOException e) {
                            Logger.error(TAG, "onClick() use it",
                                    e.toString());
                        }
                        // Same exit as the private file: close the dialog, toast, and skip the
                        // upload.
                        if (!ret) {
                          dismissProgress();
                            ToastUtil.show(context, "图片保存失败，请重试");
                            return;
                        }
                        // 上传文件
                        BitmapCacheManager.uploadBitmapPath2(0,
                                publicPath, new CommonEngine.UploadCallback() {
                                    @Override
                                    public void onUploaded(
                                            long sessionId,
                                            int returnCode,
                                            int proxyRetCode,
                                            String retString,
                                            String path,
                                            final String rid,
                                            final String fid,
                                            final KCore.KFileUrl fileUrl) {
                                        // Both the call's return code and the proxy return code
                                        // must be zero to count as uploaded.
                                        if (returnCode == 0 && proxyRetCode == 0) {
                                            // 删除上传的文件
                                            FileUtils.delete(publicPath);

                                            // The private upload starts from inside the public
                                            // upload's callback, so it never runs unless the
                                            // public upload succeeded.
                                            if (hasPrivateImage) {
                                                // 处理隐私图 此资源存在隐私图 上传
                                                BitmapCacheManager.uploadBitmapPath2(0,
                                                        privatePath, new CommonEngine.UploadCallback() {
                                                            @Override
                                                            public void onUploaded(
                                                                    long sessionId,
                                                                    int returnCode,
                                                                    int proxyRetCode,
                                                                    String retString,
                                                                    String path,
                                                                    final String rid,
                                                                    final String fid,
                                                                    final KCore.KFileUrl privateFileUrl) {
                                                                // On success, fileUrl from the outer callback and
                                                                // privateFileUrl from this one are both in scope, so
                                                                // the new resource can carry both.
                                                                if (returnCode == 0 && proxyRetCode == 0) {
                                                                    // 删除临时文件 更新资源 旋转privateUrl 和 fileUrl
                                                                    FileUtils.delete(privatePath);

                                                                    Logger.d(TAG,
                                                                            "onClick() 旋转隐私图和非隐私图",
                                                                            privateFileUrl
                                                                                    .getRelativeUrl(), fileUrl.getRelativeUrl());
                                                                    // Copies the old resource and replaces only the
                                                                    // public URL and the mark URL; other fields keep
                                                                    // their values.
                                                                    final KResource newResource = KResource
                                                                            .newBuilder(resource)
                                                                            .setFileUrl(fileUrl)
                                                                            .setFileUrlMark(privateFileUrl)
                                                                            .build();
                                                                    NoteEngine.getInstance().updateResource3(cell,
                                                                            resource, newResource,
                                                                            new NoteEngine.UpdateResourceCallback() {
                                                                                @Override
                                                                                public void onUpdateResource(
                                                                                        KResource resource) {
                                                                                    // A null resource from updateResource3 is treated as
                                                                                    // a failed update; the page stays open.
                                                                                    if (resource == null) {
                                                                                        dismissProgress();
                                                                                        ToastUtil
                                                                                                .show(context, "上传图片失败，请重试");
                                                                                        return;
                                                                                    }
                                                                                    dismissProgress();
                                                                                    Intent intent = new Intent();
                                                                                    // The caller gets the updated resource under the
                                                                                    // same "KResource" key that init reads.
                                                                                    intent.putExtra("KResource", resource);
                                                                                    getBaseActivity().setResult(Activity.RESULT_OK,
                                                                                            intent);
                                                                                    getBaseActivity().finish();
                                                                                    // Runs after finish so files still on disk are
                                                                                    // removed later, even though the page is gone.
                                                                                    deleteTempFilesDelayed();
                                                                                }
                                                                            });
                                                                } else {
                                                                    // A failed private upload leaves the public image
                                                                    // already uploaded but the resource not updated.
                                                                    Logger.error(TAG,
                                                                            "uploadBitmapPath()",
                                                                            "retCode",
                                                                            returnCode,
                                                                            "dataRetCode",
                                                                            proxyRetCode,
                                                                            "dataRetString",
                                                                            retString);
                                                                    dismissProgress();
                                                                    ToastUtil.show(context,
                                                                            "上传图片失败，请重试");
                                                                }
                                                            }

                                                        });
                                            } else {
                                                // 资源中不存在隐私图 只存在非隐私图 更新url即可
                                                Logger.d(TAG,
                                                        "onClick() 只旋转非隐私图",
                                                        fileUrl.getRelativeUrl());
                                                // Only the public URL is replaced; the empty mark
                                                // URL stays as it was.
                                                final KResource newResource = KResource
                                                        .newBuilder(resource)
                                                        .setFileUrl(fileUrl).build();
                                                NoteEngine.getInstance()
                                                        .updateResource3(cell, resource,
                                                                newResource,
                                                                new NoteEngine.UpdateResourceCallback() {
                                                                    @Override
                                                                    public void onUpdateResource(
                                                                            KResource resource) {
                                                                        // Same handling as the two-image case: a null result
                                                                        // keeps the page open with a toast.
                                                                        if (resource == null) {
                                                                            dismissProgress();
                                                                            ToastUtil
                                                                                    .show(context, "上传图片失败，请重试");
                                                                            return;
                                                                        }
                                                                        dismissProgress();
                                                                        Intent intent = new Intent();
                                                                        intent.putExtra("KResource",resource);
                                                                        getBaseActivity().setResult(Activity.RESULT_OK,
                                                                                intent);
                                                                        getBaseActivity().finish();
                                                                        deleteTempFilesDelayed();
                                                                    }
                                                                });
                                            }
                                        } else {
                                            // A failed public upload skips both the private upload
                                            // and the resource update.
                                            Logger.error(TAG,
                                                    "uploadBitmapPath()", "retCode",
                                                    returnCode, "dataRetCode",
                                                    proxyRetCode, "dataRetString",
                                                    retString);
                                            dismissProgress();
                                            ToastUtil.show(context, "上传图片失败，请重试");
                                        }
                                    }

                                });
                    }
                }
        ));
    }

    private void deleteTempFilesDelayed() {
        // Waits 10 * 1000 = 10000 milliseconds, then deletes both temporary files if their paths
        // are set. This also covers files left by the failure paths above.
        ThreadPool.getInstance().runDelay(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                if(!StringUtils.isEmpty(publicPath)){
                    FileUtils.delete(publicPath);
                }
                if(!StringUtils.isEmpty(privatePath)){
                    FileUtils.delete(privatePath);
                }
            }
        }), 10* 1000);
    }


    @Override
    protected void init(Intent intent) {
        // The base page is initialised before the extras are read and the views are looked up.
        super.init(intent);
        //内部跳转
        if(getBaseActivity().getShowIdItent() != null){
            // The in-app launch intent from getShowIdItent takes priority when present.
            cell = (KCell)getBaseActivity().getShowIdItent().getExtras().get("KCell.KCell");
            resource = (KResource)getBaseActivity().getShowIdItent().getExtras().get("KResource");
            Logger.d(TAG,"内部activity页面跳转");
        }
        // Falls back to the activity's own intent whenever the first source gave no cell,
        // including when getShowIdItent returned null.
        if(cell == null) {
            //外部activity传递数据接收
            cell = (KCell) getBaseActivity().getIntent().getExtras().get("KCell.KCell");
            resource = (KResource)getBaseActivity().getIntent().getExtras().get("KResource");
            Logger.d(TAG, "外部activity页面跳转");
        }
        // resource must be set by now; loadImages reads its URLs without a null check.
        initViews();//外部和内部共同处理数据

    }

    private void dismissProgress() {
        // progressDialog is only assigned in saveRotatedImage, so this is called only from the
        // save chain.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    private void dismissInputDialog() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
    }

    private void showSaveDialog() {
        Logger.d(TAG, "showInputDialogCancel()");
        // The dialog is reused, but its message and both buttons are set again each time it is
        // shown.
        if(inputDialog == null) {
            inputDialog = new CommonDialog(context);
        }
        inputDialog.setTitleIcon(R.drawable.tab_note_selected);
        inputDialog.setMessage("图片旋转未保存，是否保存？");
        // Discards the rotation and closes the page with no result set.
        inputDialog.setButtonTwo("不保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissInputDialog();
                getBaseActivity().finish();
            }
        });
        // Closes the prompt first so the loading dialog from saveRotatedImage is not stacked under
        // it.
        inputDialog.setButtonOne("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissInputDialog();
                saveRotatedImage();

            }
        });
        inputDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    private void initViews() {
        // Views are looked up from the page's inflated layout through SkinManager.
        imageView = (ImageView) SkinManager.findView(view, R.id.image_rotate);
        NTButton toRotate = (NTButton) SkinManager.findView(view, R.id.to_rotate);//旋转按钮
        toRotate.setText("旋转");
        toRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both bitmaps must be loaded so they stay in the same orientation. Rotating only
                // one would let the saved public and private images differ.
                if (privateBitmap == null || publicBitmap == null) {
                    // 图片未加载完
                    ToastUtil.show(context, "图片未加载完，请稍候");
                    return;
                }
                // The count goes up before the bitmaps are rotated, so back handling sees the new
                // orientation at once.
                rotateCount++;
                // Both bitmaps are replaced by rotated copies, so repeated taps add up: 2 taps
                // give 540 degrees from the loaded image.
                privateBitmap = ImageUtils2.rotateBitmap(privateBitmap,
                        270);
                publicBitmap = ImageUtils2.rotateBitmap(publicBitmap,
                        270);
                // Only the private bitmap is displayed; the public one is rotated off screen.
                imageView.setImageBitmap(privateBitmap); // 旋转图片
            }
        });
        // 加载图片
        loadImages();

    }
    // 加载图片
    private void loadImages() {
        // 先隐私 没有隐私图显示非隐私
        KCore.KFileUrl fileUrl = resource.getFileUrlMark();
        // Loads the mark image first and shows it, then loads the public image without showing it.
        // For each image, getBitmap2 first returns a cached local bitmap if one exists. Otherwise
        // it returns null and later calls the listener on a worker thread. When the mark URL has
        // no id, the public URL is loaded into privateBitmap as well, so both fields end up
        // holding the same image loaded twice.
        hasPrivateImage = true;
        Logger.d(TAG, "initData()", resource.getId(), "隐私图",
                fileUrl.getRelativeUrl());
        // An empty mark id means the resource has no private image, so the public image is shown
        // in its place and only one file is saved.
        if (StringUtils.isEmpty(fileUrl.getId())) {
            // 非隐私图
            fileUrl = resource.getFileUrl();
            hasPrivateImage = false;
            Logger.d(TAG, "initData()", resource.getId(), "非隐私图代替隐私图",
                    fileUrl.getRelativeUrl());
        }
        // 相对路径
        String relativeUrl = fileUrl.getRelativeUrl();
        // 转换绝对路径
        String absPath = BitmapCacheManager.toAbsolutePath(fileUrl
                .getRelativeUrl());

        // 通过图片地址先尝试同步获取本地图片 但有可能本地没有图片
        Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap2(0,
                absPath, true, relativeUrl, 1, Integer.MAX_VALUE, true,
                new BitmapCacheManager.GotBitmapListener() {

                    // Runs off the UI thread, so the field is set here and only the ImageView
                    // update is posted to the UI thread.
                    @Override
                    public void onGotBitmapOnThread(long sessionId, boolean isSync, int position, String path, String url, final Bitmap bitmap) {
                        // A null bitmap from the background load leaves the current state alone;
                        // the rotate button then keeps asking the user to wait.
                        if (bitmap == null) {
                            return;
                        }

                        privateBitmap = bitmap;
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(privateBitmap); // 更新图片
                            }
                        });
                    }
                });

        // A non-null result here means the local file was found synchronously and can be shown
        // straight away.
        if (bitmap != null) {
            // 显示本地图片
            privateBitmap = bitmap;
            imageView.setImageBitmap(privateBitmap); // 更新图片
        }

        // The public URL is loaded every time, even when it was already used as the displayed
        // image above.
        fileUrl = resource.getFileUrl();
        Logger.d(TAG, "initData()", resource.getId(), "非隐私图",
                fileUrl.getRelativeUrl());
        // 相对路径
        relativeUrl = fileUrl.getRelativeUrl();
        // 转换绝对路径
        absPath = BitmapCacheManager.toAbsolutePath(fileUrl
                .getRelativeUrl());

        // 通过图片地址先尝试同步获取本地图片 但有可能本地没有图片
        bitmap = BitmapCacheManager.getInstance().getBitmap2(0,
                absPath, true, relativeUrl, 1, Integer.MAX_VALUE, true,
                new BitmapCacheManager.GotBitmapListener() {

                    // No view update is needed because the public bitmap is never displayed.
                    @Override
                    public void onGotBitmapOnThread(long sessionId,
                                                    boolean isSync, int position, String path,
                                                    String url, final Bitmap bitmap) {
                        if (bitmap == null) {
                            return;
                        }

                        publicBitmap = bitmap;
                    }
                });

        // If neither this synchronous call nor the callback produces a bitmap, publicBitmap stays
        // null and rotating is blocked.
        if (bitmap != null) {
            publicBitmap = bitmap;
        }



    }

}
