/*
 * Lets the user paint a mosaic over a resource's image and saves the painted copy as that
 * resource's masked file URL. init takes the cell and resource from the show-id intent or, failing
 * that, the activity intent. initViews then binds the MosaicView before initData3 loads the masked
 * copy, or the original when there is none, into it through Glide. saveMosaicImage writes the view
 * to a jpg on a pool thread, uploads it, updates the resource through NoteEngine and returns the
 * updated resource to the caller with RESULT_OK. Back from the title bar or the key opens a
 * save-or-discard prompt only once the view has been edited.
 */
package unnamed;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.MosaicView;

import cyviro.core.KCore;
import cyviro.core.KCore.KFileUrl;
import cyviro.model.KModelCell.KCell;
import cyviro.model.KModelCell.KResource;

import uilib.components.NTButton;

public class ImageEditPage extends BasePage{

    private static final String TAG = "ImageEditPage";
    /**
     * Bound in initViews; initData3, the back handlers and the save path all dereference it, so
     * initViews must run before any of them.
     */
    private MosaicView mosaicView;

    /**
     * Holds the last bitmap handed to mosaicView as its source.
     */
    private Bitmap bitmap;
    /**
     * Cell that owns the resource, passed unchanged to updateResource3 when saving.
     */
    private KCell cell;

    /**
     * Resource being edited; saving replaces only its fileUrlMark, while the clear dialog reloads
     * from its fileUrl.
     */
    private KResource resource;
    private CommonDialog clearDialog;
    private CommonDialog cancelDialog;
    /**
     * Created anew on each save, so dismissLoadingDialog may only run after saveMosaicImage has
     * assigned it.
     */
    private LoadingDialog loadingDialog;

    public ImageEditPage(Context context) {
        super(context, R.layout.layout_image_edit);
    }

    /**
     * Hides the saving dialog if it is still up; every end of the save path calls it, whether it
     * succeeded or failed.
     */
    private void dismissLoadingDialog(){
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The right-hand title action saves at once, without checking whether anything was
        // painted.
        TitleBar titleBar = new TitleBar(context, "隐私", "保存", null, null, null, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMosaicImage();
            }
        });
        // Returning true consumes the back press; false lets the default back handling close the
        // page. A second back while the prompt is open closes the prompt instead of reopening it.
        titleBar.setOnBackListener(new TitleBar.TitleBarListener() {
            @Override
            public boolean onBack() {
                if (mosaicView.hasEdited()){
                    if (cancelDialog != null && cancelDialog.isShowing()){
                        dismissCancelDialog();
                    }else {
                        showCancelDialog();
                    }
                    return true;
                }else{
                    return false;
                }
            }
        });
        return titleBar;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same logic as the title-bar back listener. Only the first key-down of a press is
        // handled, so holding back does not toggle the prompt over and over; other keys go to
        // super.
        if ((KeyEvent.KEYCODE_BACK == keyCode) && (event.getRepeatCount() == 0)) {
            Logger.d(TAG, "onKeyDown()");
            if (mosaicView.hasEdited()){
                if (cancelDialog != null && cancelDialog.isShowing()){
                    dismissCancelDialog();
                }else {
                    showCancelDialog();
                }
                return true;
            }else{
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        // The show-id intent wins; the activity intent is read only when no cell came from it.
        // Both extras are taken from whichever intent is used, and the resource key is the class
        // simple name, the same key the save result uses.
        if (getBaseActivity().getShowIdItent() != null){
            cell = (KCell) getBaseActivity().getShowIdItent().getExtras().get("KCell.KCell");
            resource = (KResource) getBaseActivity().getShowIdItent().getExtras().get(KResource.class.getSimpleName());
            Logger.d(TAG, "内部activity页面跳转");
        }
        if (cell == null){
            cell = (KCell) getBaseActivity().getIntent().getExtras().get("KCell.KCell");
            resource = (KResource) getBaseActivity().getIntent().getExtras().get(KResource.class.getSimpleName());
            Logger.d(TAG, "外部activity页面跳转");
        }
        // Order matters: initData3 calls mosaicView and reads resource, so the view lookup and the
        // extras must come first.
        initViews();
        initData3(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate()");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy()");
    }

    private void dismissCancelDialog(){
        if (cancelDialog != null && cancelDialog.isShowing()){
            cancelDialog.dismiss();
        }
    }

    /**
     * The dialog is kept between shows, but its message and both listeners are set again each
     * time. Discard finishes without setting a result; save closes the prompt and runs
     * saveMosaicImage.
     */
    private void showCancelDialog(){
        Logger.d(TAG, "showInputDialogCancel()");
        if (cancelDialog == null){
            cancelDialog = new CommonDialog(context);
        }
        cancelDialog.setMessage("图片涂抹未保存，是否保存？");
        cancelDialog.setButtonTwo("不保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissCancelDialog();
                getBaseActivity().finish();
            }
        });
        cancelDialog.setButtonOne("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissCancelDialog();
                saveMosaicImage();
            }
        });
        cancelDialog.show();
    }

    /**
     * Shows the loading dialog on the calling thread, then runs the file write and the upload on
     * the thread pool. Any failure hides the dialog and shows a toast, leaving the page open so
     * the user can try again.
     */
    private void saveMosaicImage(){
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在保存隐私图");
        loadingDialog.show();

        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                // The name is the current time in milliseconds plus .jpg, and it is appended to
                // the upload directory with no separator added between them.
                final String fileName = System.currentTimeMillis()+".jpg";
                final String filePath = AppConfig.getToUploadImageDir()+fileName;
                mosaicView.setOutPath(filePath);
                // If the view cannot write the file, nothing is uploaded.
                if (mosaicView.saveToOutPath()){
                    BitmapCacheManager.uploadBitmapPath2(0, filePath, new CommonEngine.UploadCallback() {
                        @Override
                        public void onUploaded(long dbid, int retCode, int dataRetCode,
                                               String dataRetString, String md5, String localUrl, String uploadUrl, KCore.KFileUrl fileUrl) {
                            // Success needs both codes at zero and a returned file URL. Otherwise
                            // the toast lists retCode, dataRetCode and dataRetString, so codes 0
                            // and 5 with text x show as (0,5,x).
                            if (retCode == 0 && dataRetCode == 0 && fileUrl != null) {
                                // Copies the resource and swaps in only the uploaded URL as
                                // fileUrlMark; fileUrl keeps the original, which the clear dialog
                                // reloads.
                                KResource newResource = KResource.newBuilder(resource).setFileUrlMark(fileUrl).build();
                                NoteEngine.getInstance().updateResource3(cell, resource, newResource, new NoteEngine.UpdateResourceCallback() {
                                    @Override
                                    public void onUpdateResource(KResource newKResource) {
                                        // A null result means the update failed; the page stays
                                        // open so the user can save again.
                                        if (newKResource == null) {
                                            dismissLoadingDialog();
                                            ToastUtil.show(context,"图片保存失败，请重试");
                                            return;
                                        }
                                        // The local jpg is deleted only once the update has
                                        // succeeded.
                                        FileUtils.delete(filePath);
                                        dismissLoadingDialog();
                                        Logger.info(TAG, "", "隐私图", newKResource.getFileUrlMark().getRelativeUrl(), "非隐私图", newKResource.getFileUrl().getRelativeUrl());
                                        // The updated resource goes back under the class simple
                                        // name, the same key init reads it with.
                                        Intent intent = new Intent();
                                        intent.putExtra(KResource.class.getSimpleName(), newKResource);
                                        getBaseActivity().setResult(Activity.RESULT_OK, intent);
                                        getBaseActivity().finish();
                                    }
                                });
                            } else {
                                dismissLoadingDialog();
                                ToastUtil.show(context,"图片上传失败(" + retCode + "," + dataRetCode + "," + dataRetString+")");
                                Logger.error(TAG, "onUploaded()", "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                            }
                        }
                    });
                }else{
                    dismissLoadingDialog();
                    ToastUtil.show(context,"图片保存失败");
                }
            }
        }));
    }

    /**
     * Looks up the mosaic view and wires the re-mosaic button to a confirmation dialog rather than
     * clearing at once.
     */
    private void initViews(){
        mosaicView = (MosaicView) SkinManager.findView(view, R.id.mosaic_view_edit);

        NTButton reMosaic = (NTButton) SkinManager.findView(view, R.id.to_re_mosaic);
        reMosaic.setText("重新涂抹");
        reMosaic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClearDialog();
            }
        });
    }

    private void initData3(Intent intent){
        // Colour and effect are set before the image load starts, so they apply to the first
        // bitmap.
        mosaicView.setMosaicColor(-69680);
        mosaicView.setEffect(MosaicView.Effect.COLOR);
        KFileUrl fileUrl = resource.getFileUrlMark();
        Logger.d(TAG, "initData()", resource.getId(), "隐私图", fileUrl.getRelativeUrl());
        // no masked copy yet: fall back to the original image
        if (StringUtils.isEmpty(fileUrl.getId())) {
            fileUrl = resource.getFileUrl();
            Logger.d(TAG, "initData()", resource.getId(), "非隐私图", fileUrl.getRelativeUrl());
        }
        String relativeUrl = fileUrl.getRelativeUrl();
        // Uses the same size argument 1 as the clear dialog, so both loads request the same
        // variant of the URL.
        String reUrl = GlideImageLoader.getInstance().getRelativeUrlWithSize(relativeUrl, 1);
        // The raw SimpleTarget hands back an Object, which is cast to Bitmap before use.
        Glide.with(context)
                .load(reUrl)
                .asBitmap()
                .into(new SimpleTarget(){
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation transition) {
                        setBitmap((Bitmap)resource,transition);
                    }

                    public void setBitmap(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        if (resource == null) {
                            return;
                        }
                        // Installs the bitmap only when the view has no source yet, so a load that
                        // finishes after another source was set does not overwrite it.
                        if(mosaicView.getSrcBitmap()==null) {
                            bitmap=resource;
                            mosaicView.setSrcBitmap(bitmap);
                        }
                    }
                });
    }

    private void dismissClearDialog(){
        if (clearDialog != null && clearDialog.isShowing()){
            clearDialog.dismiss();
        }
    }

    /**
     * On yes, reloads the original from fileUrl, skipping any masked copy, and unlike initData3
     * always replaces the view's source, which discards the painting. No only closes the dialog.
     */
    private void showClearDialog(){
        Logger.d(TAG, "showInputDialogClear()");
        if (clearDialog == null){
            clearDialog = new CommonDialog(context);
        }
        clearDialog.setMessage("重新保护将会清除涂抹过的痕迹，是否清除涂抹？");
        clearDialog.setButtonTwo("否", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissClearDialog();
            }
        });
        clearDialog.setButtonOne("是", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissClearDialog();
                String relativeUrl = resource.getFileUrl().getRelativeUrl();
                String reUrl = GlideImageLoader.getInstance().getRelativeUrlWithSize(relativeUrl, 1);
                Glide.with(context)
                        .load(reUrl)
                        .asBitmap()
                        .into(new SimpleTarget(){
                            @Override
                            public void onResourceReady(Object resource, GlideAnimation transition) {
                                setBitmap((Bitmap)resource,transition);
                            }
                            public void setBitmap(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                if (resource == null) {
                                    return;
                                }
                                bitmap=resource;
                                Logger.d(TAG, "重新保护 in",bitmap.isRecycled());
                                mosaicView.setSrcBitmap(bitmap);
                            }
                        });
            }
        });
        clearDialog.show();
    }

    /**
     * Clears the painted mosaic and turns erase mode off.
     */
    private void disableErase(){
        mosaicView.clearMosaic();
        mosaicView.setErase(false);
    }
}
