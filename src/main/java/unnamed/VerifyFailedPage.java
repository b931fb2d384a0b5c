/*
 * Displays one certification result: its category icon, status text and description, and its
 * uploaded images, with a button to start verification again. The result is read from "obj0",
 * taken from the show-id intent first and then from the activity intent, before super.init.
 * bindViews then finds and wires the views, and applyCertStatus picks a layout from the status
 * value 2, 3 or 4. Tapping an uploaded image opens it full screen. Either of two event ids
 * registered in onCreate finishes the activity, and onDestroy removes the shared observer.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.PersonIdentityVerifyActivity;
import com.belnora.zyj.ui.activity.VerifyInfoFillActivity;

import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelMy;

import uilib.components.NTButton;
import uilib.frame.BaseActivity;

public class VerifyFailedPage extends BasePage {

    public VerifyFailedPage(Context context) {
        super(context, R.layout.layout_person_verify_failed);
    }

    private NTButton verifyButton;
    private ImageView statusIcon, image1, image2;
    private View imageRow, bottomBar;
    private TextView statusDesc,statusText;
    /**
     * Set only by loadImages, which runs for statuses 2 and 4. Until then openImage returns
     * without doing anything.
     */
    private List<KCore.KFileUrl> files;
    /**
     * Null when neither intent carries "obj0". In that case applyCertStatus leaves the layout as
     * inflated.
     */
    private KModelMy.KCertResult cert;

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar tb = new TitleBar(context, "认证", null, null, null, null, null, null, null, null);
        tb.init();
        return tb;
    }

    @Override
    protected void init(Intent intent) {
        // The show-id intent takes priority. The activity intent is read only when that gives no
        // result.
        if (getBaseActivity().getShowIdItent() != null) {
            cert = (KModelMy.KCertResult) getBaseActivity().getShowIdItent().getExtras().get("obj0");
        }
        if (cert == null) {
            cert = (KModelMy.KCertResult) getBaseActivity().getIntent().getExtras().get("obj0");
        }
        super.init(intent);
        bindViews();
        applyCertStatus();
    }

    private void bindViews() {
        verifyButton = (NTButton) view.findViewById(R.id.btn_verrify);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An identity certification restarts in identity verify mode. Any other category
                // opens the info fill activity with the certificate type as v1.
                if(cert.getCertCategory() == KModelMy.ECertCategory.ECC_IDENTIFY){
                    Intent intent = new Intent(context, PersonIdentityVerifyActivity.class);
                    intent.putExtra("show.id", PersonIdentityVerifyActivity.IDENTIFY_VERIFY_MODE);
                    ActivityUtil2.startActivity2(context, intent);
                }else {
                    Intent intent = new Intent(context, VerifyInfoFillActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    intent.putExtra("v1", cert.getCertType());
                    ActivityUtil2.startActivity2(context, intent);
                }
            }
        });
        statusIcon = (ImageView) view.findViewById(R.id.iv_avatar);
        image1 = (ImageView) view.findViewById(R.id.uploaded_iv_1);
        image2 = (ImageView) view.findViewById(R.id.uploaded_iv_2);
        image1.setOnClickListener(imageClickListener);
        image2.setOnClickListener(imageClickListener);
        imageRow = view.findViewById(R.id.rl_image_2);
        statusDesc = (TextView) view.findViewById(R.id.status_des);
        statusText = (TextView) view.findViewById(R.id.status);
        bottomBar = view.findViewById(R.id.view_bottoom);
    }

    /**
     * Built when the page is constructed, so it already exists when bindViews attaches it to both
     * images.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.uploaded_iv_1:
                    openImage(0);
                    break;
                case R.id.uploaded_iv_2:
                    openImage(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * index is 0 for the first image and 1 for the second. A null or empty list, or a blank
     * relative URL, ends without opening anything.
     */
    private void openImage(int index){
        if (files == null) {
            return;
        }
        if (files.size() == 0) {
            return;
        }
        String relativeUrl = files.get(index).getRelativeUrl();
        if (!StringUtils.isBlank(relativeUrl)) {
            Intent intent = new Intent(context, FullScreenActivity.class);
            intent.putExtra("fs.vt", 4);
            intent.putExtra("v1", false);
            intent.putExtra("obj1", relativeUrl);
            // Passes both the relative URL and the absolute path that BitmapCacheManager derives
            // from it.
            intent.putExtra("obj2", BitmapCacheManager.toAbsolutePath(relativeUrl));
            ActivityUtil2.startActivity2(context, intent);
        }
    }

    private void loadImage(String relativeUrl, ImageView imageView){
        GlideImageLoader.getInstance().loadRelativeImage(context, imageView, relativeUrl, 2);
    }

    private void applyCertStatus(){
        if(cert == null)
            return;

        // Category values 1 to 3 each set their own icon. Any other value keeps the layout's icon.
        switch (cert.getCertCategoryValue()){
            case 1:
                statusIcon.setImageResource(R.drawable.icon_renzheng_big_v);
                break;
            case 2:
                statusIcon.setImageResource(R.drawable.icon_renzheng_big_ss);
                break;
            case 3:
                statusIcon.setImageResource(R.drawable.icon_renzheng_big_sm);
                break;
        }

        // Status 2 shows the in-progress layout and status 4 shows the failure with its reason.
        // Status 3 shows verified, with a description chosen by category: 1 uses the title, 2 the
        // school, 3 a fixed label. Example: status 3 with category 2 passes getCertSchool to
        // showVerified. Other values change nothing.
        switch (cert.getStatusValue()){
            case 2:
                showVerifying();
                break;
            case 3:
                switch (cert.getCertCategoryValue()){
                    case 1:
                        showVerified(cert.getCertTitle());
                        break;
                    case 2:
                        showVerified(cert.getCertSchool());
                        break;
                    case 3:
                        showVerified("实名认证");
                        break;
                }
                break;
            case 4:
                showFailed(cert.getReason());
                break;
        }
    }

    /**
     * Shows the image row and the retry button. An empty reason keeps the layout's description
     * text.
     */
    private void showFailed(String hint){
        imageRow.setVisibility(View.VISIBLE);
        verifyButton.setVisibility(View.VISIBLE);
        statusText.setText("认证失败");
        statusText.setTextColor(Color.parseColor("#ff9800"));
        // Only a non-empty reason replaces the description.
        if(!StringUtils.isEmpty(hint))
            statusDesc.setText(hint);
        loadImages();
    }

    private void showVerified(String certName){
        // Hides the bottom bar and loads no images, so files stays unset and tapping an image does
        // nothing.
        bottomBar.setVisibility(View.GONE);
        statusText.setText("已认证");
        statusText.setTextColor(Color.parseColor("#000000"));
        // An empty name clears the description instead of showing just the prefix.
        if(!StringUtils.isEmpty(certName))
            statusDesc.setText("中医家认证: " + certName);
        else
            statusDesc.setText("");
    }

    private void showVerifying(){
        imageRow.setVisibility(View.VISIBLE);
        // The retry button is hidden while a review is in progress.
        verifyButton.setVisibility(View.GONE);
        statusText.setText("认证中");
        statusText.setTextColor(Color.parseColor("#000000"));
        // Category values 1 to 3 pick a string resource. Other values keep the layout's text.
        switch (cert.getCertCategoryValue())
        {
            case 1:
                statusDesc.setText(context.getResources().getString(R.string.verify_ing_type1));
                break;
            case 2:
                statusDesc.setText(context.getResources().getString(R.string.verify_ing_type2));
                break;
            case 3:
                statusDesc.setText(context.getResources().getString(R.string.verify_ing_type3));
                break;
        }
        loadImages();
    }

    private void loadImages(){
        files = cert.getFilesList();
        if (files == null) {
            return;
        }
        // One file hides the image row and shows only image1. Two or more show the first two and
        // ignore the rest. Zero files change nothing. Example: the status 2 path makes the row
        // visible, and a single file then hides it again.
        if (files.size() == 1) {
            imageRow.setVisibility(View.GONE);
            KCore.KFileUrl file = files.get(0);
            image1.setVisibility(View.VISIBLE);
            loadImage(file.getRelativeUrl(), image1);
        } else if (files.size() >= 2) {
            imageRow.setVisibility(View.VISIBLE);
            KCore.KFileUrl img1 = files.get(0), img2 = files.get(1);
            image1.setVisibility(View.VISIBLE);
            image2.setVisibility(View.VISIBLE);
            loadImage(img1.getRelativeUrl(), image1);
            loadImage(img2.getRelativeUrl(), image2);
        }
    }

    private Observer certObserver=new Observer() {
        @Override
        public void onNotify(Object sender, final int id, Object... args) {
            // Both ids are handled the same way: the activity is finished through the UI thread,
            // since the notify thread is not assumed.
            switch (id) {
                case 10117:{
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            getBaseActivity().finish();
                        }
                    }));
                    break;
                }
                case 10059: {
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            getBaseActivity().finish();
                        }
                    }));
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations share one observer, which onDestroy removes in a single call.
        EventCenter.getInstance().addListener(10117,certObserver);
        EventCenter.getInstance().addListener(10059, certObserver);
    }

    @Override
    public void onDestroy() {
        EventCenter.getInstance().remove(certObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
