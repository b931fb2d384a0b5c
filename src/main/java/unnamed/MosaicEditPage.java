/*
 * Lets the user paint a mosaic over a resource's image and hands back a copy of the resource whose
 * fileUrl points at the uploaded painted image. init takes the resource from the show-id intent or
 * the activity intent. initViews binds the view and routes the cancel and finish texts to this
 * page's onClick, then initData loads fileUrl into the MosaicView through Glide. saveMosaicImage
 * writes and uploads on a pool thread and returns the new resource with RESULT_OK; no resource
 * update is sent from here. Cancel and the back key open a save-or-discard prompt once something
 * is painted.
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
import cyviro.model.KModelCell.KResource;

import uilib.components.NTTextView;

public class MosaicEditPage extends BasePage implements View.OnClickListener {

    /**
     * Bound in initViews, which must run before initData and before any click or key handling.
     */
    private MosaicView mosaicView;

    private Bitmap bitmap;
    /**
     * Resource being edited; saving replaces its fileUrl in the returned copy.
     */
    private KResource resource;
    private CommonDialog clearDialog;
    private CommonDialog cancelDialog;
    /**
     * Created on each save; dismissLoadingDialog relies on a save having assigned it.
     */
    private LoadingDialog loadingDialog;

    public MosaicEditPage(Context context) {
        super(context, R.layout.layout_image_edit2);
    }

    private void dismissLoadingDialog(){
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    /**
     * Once something is painted, consumes the first back key-down and toggles the prompt; when
     * nothing is painted it returns false so the default back applies. Other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((KeyEvent.KEYCODE_BACK == keyCode) && (event.getRepeatCount() == 0)) {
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
        // Tried first from the show-id intent; the activity intent is read only if that gave no
        // resource.
        if (getBaseActivity().getShowIdItent() != null){
            resource = (KResource) getBaseActivity().getShowIdItent().getExtras().get(KResource.class.getSimpleName());
        }
        if (resource == null){
            resource = (KResource) getBaseActivity().getIntent().getExtras().get(KResource.class.getSimpleName());
        }
        // initData reads both mosaicView and resource, so this order is required.
        initViews();
        initData(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void dismissCancelDialog(){
        if (cancelDialog != null && cancelDialog.isShowing()){
            cancelDialog.dismiss();
        }
    }

    /**
     * The message and listeners are set again on each show. Discard finishes with no result; save
     * closes the prompt and runs saveMosaicImage.
     */
    private void showCancelDialog(){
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

    private void saveMosaicImage(){
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在保存隐私图");
        loadingDialog.show();

        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                // The file is the current time in milliseconds plus .jpg, joined to the upload
                // directory with no separator added.
                final String fileName = System.currentTimeMillis()+".jpg";
                final String filePath = AppConfig.getToUploadImageDir()+fileName;
                mosaicView.setOutPath(filePath);
                if (mosaicView.saveToOutPath()){
                    BitmapCacheManager.uploadBitmapPath2(0, filePath, new CommonEngine.UploadCallback() {
                        @Override
                        public void onUploaded(long dbid, int retCode, int dataRetCode,
                                               String dataRetString, String localMd5, String localUrl, String uploadUrl, KCore.KFileUrl fileUrl) {
                            // Needs both codes at zero and a URL; otherwise the toast shows the
                            // three values, for example (0,5,x).
                            if (retCode == 0 && dataRetCode == 0 && fileUrl != null) {
                                // The uploaded URL replaces fileUrl itself, so the returned copy
                                // no longer carries the unpainted image's URL. Only the local file
                                // is deleted before finishing.
                                KResource newKResource = KResource.newBuilder(resource).setFileUrl(fileUrl).build();
                                FileUtils.delete(filePath);
                                dismissLoadingDialog();
                                Intent intent = new Intent();
                                intent.putExtra(KResource.class.getSimpleName(), newKResource);
                                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                                getBaseActivity().finish();
                            } else {
                                dismissLoadingDialog();
                                ToastUtil.show(context, "图片上传失败(" + retCode + "," + dataRetCode + "," + dataRetString+")");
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

    private void initViews() {
        mosaicView = (MosaicView) SkinManager.findView(view, R.id.mosaic_view_edit);
        NTTextView tvCancle=(NTTextView) SkinManager.findView(view, R.id.tv_cancel);
        NTTextView tvFinish=(NTTextView) SkinManager.findView(view, R.id.tv_finish);
        tvCancle.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }

    private void initData(Intent intent) {
        // Colour and effect are set before loading, so they apply to the first source bitmap.
        mosaicView.setMosaicColor(-69680);
        mosaicView.setEffect(MosaicView.Effect.COLOR);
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
                        // A late load is ignored once the view already has a source.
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
     * Yes reloads fileUrl and always replaces the source bitmap, which discards the painting; No
     * only closes the dialog.
     */
    private void showClearDialog(){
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

    /**
     * Cancel finishes straight away when nothing is painted and otherwise toggles the prompt;
     * finish saves even when nothing is painted.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                if (mosaicView.hasEdited()){
                    if (cancelDialog != null && cancelDialog.isShowing()){
                        dismissCancelDialog();
                    }else {
                        showCancelDialog();
                    }
                }else {
                    getBaseActivity().finish();
                }
                break;
            case R.id.tv_finish:
                saveMosaicImage();
                break;
            default:break;
        }
    }
}
