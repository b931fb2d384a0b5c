/*
 * Runs a certification form. The user picks a certificate type, fills in institution, department
 * and title, attaches photos, and submits a CSCertificate copied from the one passed in. init
 * reads certInfo and certificate from intent extras, binds the views, and shows the rows for the
 * certificate's type. Tapping an empty photo slot records imageIndex and opens the camera or
 * gallery; onActivityResult uploads the picture, and showThumbnail stores the returned URL as that
 * slot's tag. submitCertificate checks the tags required for certType, sends the message, and on
 * success posts a processing result and opens the status screen.
 */
package com.belnora.zyj.ui.page;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.PersonVerifyStatusActivity;
import com.belnora.zyj.ui.activity.SearchActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelMy;

import uilib.components.NTButton;
import uilib.components.NTTextView;
import uilib.frame.BaseActivity;

import unnamed.AppConfig;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.BitmapCacheManager;
import unnamed.CommonEngine;
import unnamed.EventCenter;
import unnamed.FileUtils;
import unnamed.GlideImageLoader;
import unnamed.ImagePickerIntents;
import unnamed.IpPlot;
import unnamed.LoadingDialog;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.PermissionHelper;
import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.AlertDialogs;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.TitleBar;
import unnamed.ViewInflater;
import unnamed.SkinManager;

/**
 * A photo slot counts as filled exactly when its ImageView tag is non-null. showThumbnail sets the
 * tag to the uploaded URL and the preview result clears it. onClick uses the tag to choose between
 * preview and picking, and submitCertificate reads it both to validate the form and to build the
 * image lists.
 */
public class PersonVerifyPage extends BasePage implements View.OnClickListener {
    @BindView(R.id.type_view)
    LinearLayout mViewType;
    @BindView(R.id.type_1)
    TextView mTextViewType1;
    @BindView(R.id.type_2)
    TextView mTextViewType2;
    @BindView(R.id.type_3)
    TextView mTextViewType3;
    @BindView(R.id.view_line)
    View mViewLine;
    @BindView(R.id.ll_hospital)
    LinearLayout mLinearLayoutHospital;
    @BindView(R.id.et_hospital)
    EditText mEditTextHospital;
    @BindView(R.id.view_hospital)
    View mViewHospital;
    @BindView(R.id.ll_department)
    LinearLayout mLinearLayoutDepartment;
    @BindView(R.id.et_department)
    EditText mEditTextDepartment;
    @BindView(R.id.view_department)
    View mViewDepartment;
    @BindView(R.id.ll_title)
    LinearLayout mLinearLayoutTitle;
    @BindView(R.id.ll_title_select)
    LinearLayout mLinearLayoutSelectTitle;
    @BindView(R.id.et_title)
    EditText mEditTextTitle;
    @BindView(R.id.view_title)
    View mViewTitle;
    @BindView(R.id.tv_sfz)
    TextView mTextViewSfz;
    @BindView(R.id.ll_sfz)
    LinearLayout mLinearLayoutSfz;
    @BindView(R.id.iv_sfz_1)
    ImageView mImageViewSfz1;
    @BindView(R.id.iv_sfz_2)
    ImageView mImageViewSfz2;
    @BindView(R.id.tv_zyz)
    TextView mTextViewZyz;
    @BindView(R.id.ll_zyz)
    LinearLayout mLinearLayoutZyz;
    @BindView(R.id.iv_zyz_1)
    ImageView mImageViewZyz1;
    @BindView(R.id.iv_zyz_2)
    ImageView mImageViewZyz2;
    @BindView(R.id.tv_zcz)
    TextView mTextViewZcz;
    @BindView(R.id.ll_zcz)
    LinearLayout mLinearLayoutZcz;
    @BindView(R.id.iv_zcz)
    ImageView mImageViewZcz;
    @BindView(R.id.tv_xpz)
    TextView mTextViewXpz;
    @BindView(R.id.ll_xpz)
    LinearLayout mLinearLayoutXpz;
    @BindView(R.id.iv_xpz)
    ImageView mImageViewXpz;
    @BindView(R.id.tv_cyz)
    TextView mTextViewCyz;
    @BindView(R.id.ll_cyz)
    LinearLayout mLinearLayoutCyz;
    @BindView(R.id.iv_cyz)
    ImageView mImageViewCyz;
    @BindView(R.id.tv_jsz)
    TextView mTextViewJsz;
    @BindView(R.id.ll_jsz)
    LinearLayout mLinearLayoutJsz;
    @BindView(R.id.iv_jsz)
    ImageView mImageViewJsz;

    @BindView(R.id.iv_sl_sf1)
    ImageView mImageViewSLsf1;
    @BindView(R.id.tv_sl_sf1)
    NTTextView mNTTextViewSLsf1;
    @BindView(R.id.iv_sl_sf2)
    ImageView mImageViewSLsf2;
    @BindView(R.id.tv_sl_sf2)
    NTTextView mTextViewSlsf2;
    @BindView(R.id.iv_sl_zyz1)
    ImageView mImageViewSlzyz1;
    @BindView(R.id.tv_sl_zyz1)
    NTTextView mTextViewSlzyz1;
    @BindView(R.id.iv_sl_zyz2)
    ImageView mImageViewSlzyz2;
    @BindView(R.id.tv_sl_zyz2)
    NTTextView mTextViewSlzyz2;
    @BindView(R.id.iv_sl_zc)
    ImageView mImageViewSlzc;
    @BindView(R.id.tv_sl_zc)
    NTTextView mTextViewSlzc;
    @BindView(R.id.iv_sl_xp)
    ImageView mImageViewSlxp;
    @BindView(R.id.tv_sl_xp)
    NTTextView mTextViewSlxp;
    @BindView(R.id.iv_sl_cyc)
    ImageView mImageViewSlcyc;
    @BindView(R.id.tv_sl_cyc)
    NTTextView mTextViewSlcyc;
    @BindView(R.id.iv_sl_jsz)
    ImageView mImageViewSljsz;
    @BindView(R.id.tv_sl_jsz)
    NTTextView mTextViewSljsz;

    @BindView(R.id.tv_explain)
    TextView mTextViewExplain;
    @BindView(R.id.cb_select)
    CheckBox mCheckBoxSelect;
    @BindView(R.id.btn_verrify)
    NTButton mNTButtonVerify;


    /**
     * Refilled on each submit with the non-identity image tags only, then read in the network
     * callback to build the result's file list; for a doctor it holds the two Zyz tags.
     */
    private ArrayList<String> certImagePaths = new ArrayList<>();
    /**
     * The slot whose picker or preview is in progress, always one of the index constants below. It
     * is set in onClick and read only later, when a result is handled: by onActivityResult for the
     * preview, by uploadCameraPhoto, and by the gallery worker thread when it starts its upload.
     * The slot that gets filled is therefore the one last tapped when the result is handled.
     */
    private int imageIndex;
    /**
     * Both are read from intent extras in init. certInfo decides whether identity photos are
     * needed, and certificate is the base message that submitCertificate copies and extends.
     */
    private KModelMy.SCGetCertInfo certInfo;
    private KModelMy.CSCertificate certificate;
    private LoadingDialog loadingDialog;
    /**
     * Assigned just before the camera starts, once permission is granted, and checked for an
     * existing file when request 113 returns.
     */
    private String cameraImagePath;
    /**
     * Choices for the title menu, loaded from R.array.degree_list in initTypeView.
     */
    private String[] degreeList;
    Dialog dialog;
    /**
     * Null until a select method runs. Each select method returns at once if this already equals
     * its type, and submitCertificate refuses to continue while it is null.
     */
    private KModelMy.ECertType certType;

    /**
     * Fixed slot numbers 0 to 7. They link each upload ImageView to imageIndex and to the index
     * passed through uploadImage to showThumbnail; the if-chains in onActivityResult and
     * showThumbnail must cover the same numbers.
     */
    private final int sfz1Index = 0;
    private final int sfz2Index = 1;
    private final int zyz1Index = 2;
    private final int zyz2Index = 3;
    private final int zczIndex = 4;
    private final int xpzIndex = 5;
    private final int cyzIndex = 6;
    private final int jszIndex = 7;

    public PersonVerifyPage(Context context) {
        super(context, R.layout.layout_person_verify2);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "认证", null, null, null, null, null, null, null, null);
        titleBar.initView();
        return titleBar;
    }

    @Override
    public void init(Intent intent) {
        // Extras from getShowIdItent take priority. The activity's own intent is used only when
        // that step gave no certificate, either because there was no such intent or because its v1
        // extra was absent.
        if (getBaseActivity().getShowIdItent() != null) {
            this.certInfo = (KModelMy.SCGetCertInfo) getBaseActivity().getShowIdItent().getExtras().get("v0");
            this.certificate = (KModelMy.CSCertificate) getBaseActivity().getShowIdItent().getExtras().get("v1");
        }
        if (null == certificate) {
            this.certInfo = (KModelMy.SCGetCertInfo) getBaseActivity().getIntent().getExtras().get("v0");
            this.certificate = (KModelMy.CSCertificate) getBaseActivity().getIntent().getExtras().get("v1");
        }
        // Both fields must be set before the next two calls, because bindViews reads certInfo and
        // initTypeView reads certificate; initTypeView also needs the views that bindViews binds.
        super.init(intent);
        bindViews();
        initTypeView();
    }

    /**
     * Fills the institution field from the certificate and lays out the form for its type. The
     * type row is shown for the three types the tabs can switch between and hidden for school,
     * which no tab selects. Any other type leaves certType null, so submit asks the user to choose
     * one.
     */
    private void initTypeView() {
        degreeList = ViewInflater.getResources(context).getStringArray(R.array.degree_list);
        mEditTextHospital.setText(certificate.getInstitution());

        switch (certificate.getCertType()) {
            case ECRT_DOCTOR:
                mViewType.setVisibility(View.VISIBLE);
                selectDoctorType();
                break;
            case ECRT_WORKER:
                mViewType.setVisibility(View.VISIBLE);
                selectWorkerType();
                break;
            case ECRT_EMPLOYED:
                mViewType.setVisibility(View.VISIBLE);
                selectEmployedType();
                break;
            case ECRT_SCHOOL:
                mViewType.setVisibility(View.GONE);
                selectSchoolType();
                break;
            default:
                break;
        }

        // setAlpha takes 0 to 255, so 50 makes the caption backgrounds about one fifth opaque;
        // mutate gives the drawable its own state, so the change does not spread to other users of
        // the same resource.
        mNTTextViewSLsf1.getBackground().mutate().setAlpha(50);
        mTextViewSlsf2.getBackground().mutate().setAlpha(50);
        mTextViewSlzyz1.getBackground().mutate().setAlpha(50);
        mTextViewSlzyz2.getBackground().mutate().setAlpha(50);
        mTextViewSlzc.getBackground().setAlpha(50);
        mTextViewSlxp.getBackground().setAlpha(50);
        mTextViewSlcyc.getBackground().setAlpha(50);
        mTextViewSljsz.getBackground().setAlpha(50);
    }

    /**
     * Highlights type_1, shows the Zcz and Zyz photo groups plus the department and title rows,
     * and hides Xpz and Cyz. The early return makes repeated taps on the active tab do nothing.
     */
    private void selectDoctorType() {
        if (certType == KModelMy.ECertType.ECRT_DOCTOR) {
            return;
        }

        mTextViewType1.setBackgroundColor(context.getResources().getColor(R.color.blue_500));
        mTextViewType2.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        mTextViewType3.setBackgroundColor(context.getResources().getColor(R.color.transparent));

        mTextViewZcz.setVisibility(View.VISIBLE);
        mLinearLayoutZcz.setVisibility(View.VISIBLE);
        mTextViewZyz.setVisibility(View.VISIBLE);
        mLinearLayoutZyz.setVisibility(View.VISIBLE);
        mTextViewXpz.setVisibility(View.GONE);
        mLinearLayoutXpz.setVisibility(View.GONE);
        mTextViewCyz.setVisibility(View.GONE);
        mLinearLayoutCyz.setVisibility(View.GONE);

        mLinearLayoutDepartment.setVisibility(View.VISIBLE);
        mViewDepartment.setVisibility(View.VISIBLE);
        mLinearLayoutTitle.setVisibility(View.VISIBLE);
        mViewTitle.setVisibility(View.VISIBLE);

        certType = KModelMy.ECertType.ECRT_DOCTOR;
    }

    /**
     * Highlights type_2 and leaves Xpz as the only visible type-specific photo group, with the
     * department and title rows shown; this matches what submitCertificate requires for a worker.
     */
    private void selectWorkerType() {
        if (certType == KModelMy.ECertType.ECRT_WORKER) {
            return;
        }

        mTextViewType1.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        mTextViewType2.setBackgroundColor(context.getResources().getColor(R.color.blue_500));
        mTextViewType3.setBackgroundColor(context.getResources().getColor(R.color.transparent));

        mTextViewZcz.setVisibility(View.GONE);
        mLinearLayoutZcz.setVisibility(View.GONE);
        mTextViewZyz.setVisibility(View.GONE);
        mLinearLayoutZyz.setVisibility(View.GONE);
        mTextViewXpz.setVisibility(View.VISIBLE);
        mLinearLayoutXpz.setVisibility(View.VISIBLE);
        mTextViewCyz.setVisibility(View.GONE);
        mLinearLayoutCyz.setVisibility(View.GONE);

        mLinearLayoutDepartment.setVisibility(View.VISIBLE);
        mViewDepartment.setVisibility(View.VISIBLE);
        mLinearLayoutTitle.setVisibility(View.VISIBLE);
        mViewTitle.setVisibility(View.VISIBLE);

        certType = KModelMy.ECertType.ECRT_WORKER;
    }

    /**
     * Highlights type_3, shows only the Cyz group and hides department and title, since
     * submitCertificate checks only the hospital text for this type.
     */
    private void selectEmployedType() {
        if (certType == KModelMy.ECertType.ECRT_EMPLOYED) {
            return;
        }

        mTextViewType1.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        mTextViewType2.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        mTextViewType3.setBackgroundColor(context.getResources().getColor(R.color.blue_500));

        mTextViewZcz.setVisibility(View.GONE);
        mLinearLayoutZcz.setVisibility(View.GONE);
        mTextViewZyz.setVisibility(View.GONE);
        mLinearLayoutZyz.setVisibility(View.GONE);
        mTextViewXpz.setVisibility(View.GONE);
        mLinearLayoutXpz.setVisibility(View.GONE);
        mTextViewCyz.setVisibility(View.VISIBLE);
        mLinearLayoutCyz.setVisibility(View.VISIBLE);

        mLinearLayoutDepartment.setVisibility(View.GONE);
        mViewDepartment.setVisibility(View.GONE);
        mLinearLayoutTitle.setVisibility(View.GONE);
        mViewTitle.setVisibility(View.GONE);

        certType = KModelMy.ECertType.ECRT_EMPLOYED;
    }

    /**
     * Reached only from initTypeView, because onClick has no case for it. It hides the divider and
     * the hospital, department and title rows and shows the Jsz group, so a school certificate has
     * no typed fields to fill.
     */
    private void selectSchoolType() {
        if (certType == KModelMy.ECertType.ECRT_SCHOOL) {
            return;
        }

        mViewLine.setVisibility(View.GONE);
        mLinearLayoutHospital.setVisibility(View.GONE);
        mViewHospital.setVisibility(View.GONE);
        mLinearLayoutDepartment.setVisibility(View.GONE);
        mViewDepartment.setVisibility(View.GONE);
        mLinearLayoutTitle.setVisibility(View.GONE);
        mViewTitle.setVisibility(View.GONE);
        mTextViewJsz.setVisibility(View.VISIBLE);
        mLinearLayoutJsz.setVisibility(View.VISIBLE);

        certType = KModelMy.ECertType.ECRT_SCHOOL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void bindViews() {
        ButterKnife.bind(this, view);

        if (certInfo.getIdentifyCert()) /* 已经实名认证，无需再上传身份证照片 */ {
            mTextViewSfz.setVisibility(View.GONE);
            mLinearLayoutSfz.setVisibility(View.GONE);
        } else {
            mTextViewSfz.setVisibility(View.VISIBLE);
            mLinearLayoutSfz.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every bound clickable view lands here, and the switch on view.getId() picks the action; the
     * id list in the annotation and the listeners installed by the view binder cover the same 24
     * ids.
     */
    @Override
    @OnClick({R.id.type_1, R.id.type_2, R.id.type_3,
            R.id.iv_sfz_1, R.id.iv_sfz_2, R.id.iv_zyz_1, R.id.iv_zyz_2, R.id.iv_zcz, R.id.iv_xpz, R.id.iv_cyz, R.id.iv_jsz,
            R.id.tv_explain, R.id.btn_verrify, R.id.et_hospital, R.id.et_title, R.id.ll_title_select,
            R.id.iv_sl_sf1, R.id.iv_sl_sf2, R.id.iv_sl_zyz1, R.id.iv_sl_zyz2, R.id.iv_sl_zc, R.id.iv_sl_xp, R.id.iv_sl_cyc, R.id.iv_sl_jsz
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.type_1:
                selectDoctorType();
                break;
            case R.id.type_2:
                selectWorkerType();
                break;
            case R.id.type_3:
                selectEmployedType();
                break;
            case R.id.et_hospital:
                // Opens the search screen seeded with the current text; its answer comes back as
                // request 118 and replaces the hospital field.
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1028);
                intent.putExtra("v0", mEditTextHospital.getText().toString());
                ActivityUtil.startActivityResult((BaseActivity) context, intent, 118);
                break;

            // The title row and its EditText both open the same single-choice menu over
            // degreeList, and the chosen item overwrites the title field.
            case R.id.et_title:
            case R.id.ll_title_select:
                /* 弹窗选择 */
                AlertDialogs.showRadioMenu(getBaseActivity(), "", degreeList, new AlertDialogs.SelectionListener() {

                    @Override
                    public void confirm(String selectedItem) {
                        mEditTextTitle.setText(selectedItem);
                    }
                }, null);
                break;
            // All eight upload slots follow one pattern: record the slot in imageIndex, then
            // preview the stored URL if the tag is set, or ask for a new picture if it is empty.
            case R.id.iv_sfz_1:
                imageIndex = sfz1Index;
                if (null != mImageViewSfz1.getTag()) {
                    previewImage(mImageViewSfz1.getTag().toString());
                } else {
                    showImageSourceDialog();
                }
                break;
            case R.id.iv_sfz_2:
                imageIndex = sfz2Index;
                if (null != mImageViewSfz2.getTag()) {
                    previewImage(mImageViewSfz2.getTag().toString());
                } else {
                    showImageSourceDialog();
                }
                break;
            case R.id.iv_zyz_1:
                imageIndex = zyz1Index;
                if (null != mImageViewZyz1.getTag()) {
                    previewImage(mImageViewZyz1.getTag().toString());
                } else {
                    showImageSourceDialog();
                }
                break;
            case R.id.iv_zyz_2:
                imageIndex = zyz2Index;
                if (null != mImageViewZyz2.getTag()) {
                    previewImage(mImageViewZyz2.getTag().toString());
                } else {
                    showImageSourceDialog();
                }
                break;
            case R.id.iv_zcz:
                imageIndex = zczIndex;
                if (null != mImageViewZcz.getTag()) {
                    previewImage(mImageViewZcz.getTag().toString());
                } else {
                    showImageSourceDialog();
                }
                break;
            case R.id.iv_xpz:
                imageIndex = xpzIndex;
                if (null != mImageViewXpz.getTag()) {
                    previewImage(mImageViewXpz.getTag().toString());
                } else {
                    showImageSourceDialog();
                }
                break;
            case R.id.iv_cyz:
                imageIndex = cyzIndex;
                if (null != mImageViewCyz.getTag()) {
                    previewImage(mImageViewCyz.getTag().toString());
                } else {
                    showImageSourceDialog();
                }
                break;
            case R.id.iv_jsz:
                imageIndex = jszIndex;
                if (null != mImageViewJsz.getTag()) {
                    previewImage(mImageViewJsz.getTag().toString());
                } else {
                    showImageSourceDialog();
                }
                break;
            // These slots show a fixed drawable full screen and never change a tag or imageIndex.
            case R.id.iv_sl_sf1:
                showResourceImage(R.drawable.icon_rz_sf1);
                break;
            case R.id.iv_sl_sf2:
                showResourceImage(R.drawable.icon_rz_sf2);
                break;
            case R.id.iv_sl_zyz1:
                showResourceImage(R.drawable.icon_rz_zy1);
                break;
            case R.id.iv_sl_zyz2:
                showResourceImage(R.drawable.icon_rz_zy2);
                break;
            case R.id.iv_sl_zc:
                showResourceImage(R.drawable.icon_rz_zc);
                break;
            case R.id.iv_sl_xp:
                showResourceImage(R.drawable.icon_rz_xp);
                break;
            case R.id.iv_sl_cyc:
                showResourceImage(R.drawable.icon_rz_cy);
                break;
            case R.id.iv_sl_jsz:
                showResourceImage(R.drawable.icon_rz_xs);
                break;

            case R.id.tv_explain:
                // Only opens the agreement in a web view; the checkbox that submit requires is a
                // separate view and is not ticked by this.
                ActivityUtil2.openWebView(context, false, "杏林坊工作室使用协议", IpPlot.getStudioUrl());
                break;
            case R.id.btn_verrify:
                submitCertificate();
                break;
            default:
                break;
        }
    }

    /**
     * Passes view type 8 and the drawable id under obj1, and starts the screen without a request
     * code, so nothing comes back to onActivityResult.
     */
    private void showResourceImage(int resourceId) {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("fs.vt", 8);
        intent.putExtra("obj1", resourceId);
        ActivityUtil2.startActivity2(getBaseActivity(), intent);
    }

    /**
     * The returned dialog is kept so onResume can close it once the camera, gallery or permission
     * screen returns.
     */
    private void showImageSourceDialog() {
        dialog = AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[]{"拍照", "从本地相册"}, new AlertDialogs.SelectionListener() {

            @Override
            public void confirm(String selectedItem) {
                // The camera needs the CAMERA and storage permissions, and the gallery needs only
                // storage. Each picker starts only from the grant callback, with request code 113
                // for the camera and 112 for the gallery.
                if (selectedItem.equals("拍照")) {
                    PermissionHelper.requestPermissions(getBaseActivity(),
                            new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"},
                            new PermissionHelper.PermissionGrantListener() {
                                @Override
                                public void onGetPermisson() {
                                    // A new file name is built from the current time in
                                    // milliseconds for each shot, inside the upload directory, so
                                    // uploadCameraPhoto can later find the photo at this path.
                                    cameraImagePath = AppConfig.getToUploadImageDir() + System.currentTimeMillis() + ".jpg";
                                    ImagePickerIntents.startCamera(getBaseActivity(), cameraImagePath, 113);
                                }
                            });

                } else if (selectedItem.equals("从本地相册")) {
                    PermissionHelper.requestPermission(getBaseActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionHelper.PermissionGrantListener() {
                        @Override
                        public void onGetPermisson() {
                            ImagePickerIntents.pickImage(getBaseActivity(), 112);
                        }
                    });
                }
            }
        }, null);
    }

    /**
     * Sends the stored tag, and BitmapCacheManager.toAbsolutePath of it, to the review screen with
     * v1 set to true under request 114; a RESULT_OK from that screen empties the slot named by
     * imageIndex.
     */
    private void previewImage(String imagePath) {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_IMAGE_REVIEW);
        intent.putExtra("v1", true);
        intent.putExtra("obj1", imagePath);
        intent.putExtra("obj2", BitmapCacheManager.toAbsolutePath(imagePath));

        ActivityUtil.startActivityResult(getBaseActivity(), intent, 114);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, so a cancelled camera, gallery, preview or
        // search leaves the form and imageIndex as they were.
        if (android.app.Activity.RESULT_OK == resultCode) {
            switch (reqCode) {
                case 112:
                    handleGalleryResult(data);
                    break;
                case 113:
                    uploadCameraPhoto();
                    break;
                case 114:
                    // Resets the slot chosen before the preview: no bitmap, the camera placeholder
                    // as background, and a null tag. The next tap then opens the source dialog,
                    // and submit treats the slot as empty.
                    if (imageIndex == sfz1Index) {
                        mImageViewSfz1.setImageBitmap(null);
                        mImageViewSfz1.setBackgroundResource(R.drawable.icon_verify_camera);
                        mImageViewSfz1.setTag(null);
                    } else if (imageIndex == sfz2Index) {
                        mImageViewSfz2.setImageBitmap(null);
                        mImageViewSfz2.setBackgroundResource(R.drawable.icon_verify_camera);
                        mImageViewSfz2.setTag(null);
                    } else if (imageIndex == zyz1Index) {
                        mImageViewZyz1.setImageBitmap(null);
                        mImageViewZyz1.setBackgroundResource(R.drawable.icon_verify_camera);
                        mImageViewZyz1.setTag(null);
                    } else if (imageIndex == zyz2Index) {
                        mImageViewZyz2.setImageBitmap(null);
                        mImageViewZyz2.setBackgroundResource(R.drawable.icon_verify_camera);
                        mImageViewZyz2.setTag(null);
                    } else if (imageIndex == zczIndex) {
                        mImageViewZcz.setImageBitmap(null);
                        mImageViewZcz.setBackgroundResource(R.drawable.icon_verify_camera);
                        mImageViewZcz.setTag(null);
                    } else if (imageIndex == xpzIndex) {
                        mImageViewXpz.setImageBitmap(null);
                        mImageViewXpz.setBackgroundResource(R.drawable.icon_verify_camera);
                        mImageViewXpz.setTag(null);
                    } else if (imageIndex == cyzIndex) {
                        mImageViewCyz.setImageBitmap(null);
                        mImageViewCyz.setBackgroundResource(R.drawable.icon_verify_camera);
                        mImageViewCyz.setTag(null);
                    } else if (imageIndex == jszIndex) {
                        mImageViewJsz.setImageBitmap(null);
                        mImageViewJsz.setBackgroundResource(R.drawable.icon_verify_camera);
                        mImageViewJsz.setTag(null);
                    }
                    break;
                case 118:
                    // The search screen returns its pick under v0; a missing value becomes an
                    // empty string, which clears the field.
                    String city = data.getExtras().getString("v0", "");
                    mEditTextHospital.setText(city);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The camera result is not read from the intent. The photo is taken from cameraImagePath, and
     * the method stops without showing a loading dialog if no file exists there. The true flag
     * deletes this file after a successful upload.
     */
    private void uploadCameraPhoto() {
        if (!FileUtils.isFileExists(cameraImagePath)) {
            return;
        }

        showLoading();
        uploadImage(cameraImagePath, true, imageIndex);
    }

    /**
     * Creates the dialog on first use and then reuses it; handleGalleryResult replaces it with a
     * new one instead, and dismissLoading acts on whichever dialog is current.
     */
    private void showLoading() {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage("正在导入图片");
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (null != loadingDialog && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Resolves the picked image to a file path on a ThreadPool worker, then uploads it for the
     * slot in imageIndex. Null data stops here, before any dialog is shown.
     */
    private void handleGalleryResult(final Intent data) {
        if (null == data) {
            return;
        }
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("正在导入图片");
        loadingDialog.show();
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                String selectImagePath;
                boolean isNeedDeleteFile = true;
                Uri selectImage = data.getData();
                // The _data column is queried for a direct file path. When the provider returns no
                // cursor, the image stream is decoded and re-saved into the upload directory, and
                // that copy is marked for deletion after upload.
                String[] filePathColumn = {"_data"};
                ContentResolver getContentResolver = getBaseActivity().getContentResolver();
                Cursor cursor = getContentResolver.query(selectImage, filePathColumn, null, null, null);
                if (null == cursor) {
                    Uri uri = data.getData();
                    Bitmap sourceBitmap = null;
                    try {
                        InputStream inputStream = getContentResolver.openInputStream(uri);
                        sourceBitmap = BitmapFactory.decodeStream(inputStream);
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If decoding failed the bitmap is null and nothing is saved; the empty path
                    // ends the import below with a toast.
                    selectImagePath = sourceBitmap == null ? null : BitmapCacheManager.saveToFile2(AppConfig.getToUploadImageDir(), sourceBitmap, System.currentTimeMillis() + ".jpg");
                    if (sourceBitmap != null) {
                        sourceBitmap.recycle();
                    }
                } else {
                    try {
                        // moveToFirst is false on an empty cursor, and getColumnIndex gives -1 for
                        // a missing column; in either case the path is null and is handled the
                        // same way as a failed decode.
                        int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(filePathColumn[0]) : -1;
                        selectImagePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    } finally {
                        cursor.close();
                    }
                    // A path from the provider points at the user's own image file, so it is kept
                    // after upload.
                    isNeedDeleteFile = false;
                }

                if (StringUtils.isEmpty(selectImagePath)) {
                    ToastUtil.showMessage(context, "获取图片失败");
                    dismissLoading();
                    return;
                }
                // imageIndex is read here, when the worker runs, and passed on by value, so later
                // taps no longer affect this upload.
                uploadImage(selectImagePath, isNeedDeleteFile, imageIndex);
            }
        }));
    }

    /**
     * Loads the uploaded image by URL through GlideImageLoader. Once it is ready, the slot for
     * index gets the URL as its tag, a white background and the bitmap. Only a successful load
     * sets the tag, so a failed load leaves the slot empty for submit even though the upload
     * finished; an index outside 0 to 7 changes nothing.
     */
    private void showThumbnail(final String imagePath, final int index) {
        GlideImageLoader.getInstance().loadRelativeBitmap(context, imagePath, 2, new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                if (index == sfz1Index) {
                    mImageViewSfz1.setTag(imagePath);
                    mImageViewSfz1.setBackgroundResource(R.color.white);
                    mImageViewSfz1.setImageBitmap(bitmap);
                } else if (index == sfz2Index) {
                    mImageViewSfz2.setTag(imagePath);
                    mImageViewSfz2.setBackgroundResource(R.color.white);
                    mImageViewSfz2.setImageBitmap(bitmap);
                } else if (index == zyz1Index) {
                    mImageViewZyz1.setTag(imagePath);
                    mImageViewZyz1.setBackgroundResource(R.color.white);
                    mImageViewZyz1.setImageBitmap(bitmap);
                } else if (index == zyz2Index) {
                    mImageViewZyz2.setTag(imagePath);
                    mImageViewZyz2.setBackgroundResource(R.color.white);
                    mImageViewZyz2.setImageBitmap(bitmap);
                } else if (index == zczIndex) {
                    mImageViewZcz.setTag(imagePath);
                    mImageViewZcz.setBackgroundResource(R.color.white);
                    mImageViewZcz.setImageBitmap(bitmap);
                } else if (index == xpzIndex) {
                    mImageViewXpz.setTag(imagePath);
                    mImageViewXpz.setBackgroundResource(R.color.white);
                    mImageViewXpz.setImageBitmap(bitmap);
                } else if (index == cyzIndex) {
                    mImageViewCyz.setTag(imagePath);
                    mImageViewCyz.setBackgroundResource(R.color.white);
                    mImageViewCyz.setImageBitmap(bitmap);
                } else if (index == jszIndex) {
                    mImageViewJsz.setTag(imagePath);
                    mImageViewJsz.setBackgroundResource(R.color.white);
                    mImageViewJsz.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
            }
        });
    }

    /**
     * Uploads the file. On success with a non-blank absoluteNetUrl, it switches to the UI thread
     * to close the loading dialog and show the thumbnail; any failure shows a toast and closes the
     * dialog. When isNeedDeleteFile is set, the local file is deleted as soon as the upload
     * reports success, even if the URL then turns out blank.
     */
    private void uploadImage(final String imagePath, final boolean isNeedDeleteFile, final int index) {
        BitmapCacheManager.uploadBitmapPath2(0L, imagePath, new CommonEngine.UploadCallback() {
            @Override
            public void onUploaded(long uploadTaskId, int uploadResultCode, int uploadErrCod, String localPath, String fileNetUrl, final String absoluteNetUrl, String extraMsg, KCore.KFileUrl notifyReceiveFileField) {
                // Both codes must be 0 for success; for example, result 0 with error 3 still takes
                // the failure branch.
                if (uploadResultCode != 0 || uploadErrCod != 0) {
                    /* 图片上传失败 */
                    ToastUtil.show(context, "导入图片失败");
                    dismissLoading();
                } else {
                    if (isNeedDeleteFile) {
                        FileUtils.deleteFile(imagePath);
                    }
                    if (StringUtils.isBlank(absoluteNetUrl)) {
                        ToastUtil.show(context, "导入图片失败");
                        dismissLoading();
                        return;
                    }
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            showThumbnail(absoluteNetUrl, index);
                        }
                    }));
                }
            }
        });
    }

    /**
     * Checks the form for certType in a fixed order and stops with a toast at the first gap; the
     * agreement checkbox is checked only after every type-specific check passes. It then builds
     * the certificate from this.certificate plus the collected fields and images, shows the
     * loading dialog and sends the message.
     */
    private void submitCertificate() {
        List<KModelMy.KCertImg> certImgs = new ArrayList<>();
        String hospital = mEditTextHospital.getText().toString();
        String department = mEditTextDepartment.getText().toString();
        String title = mEditTextTitle.getText().toString();
        // Cleared first, so paths from an earlier submit, or from one that stopped at a failed
        // check, are not carried over.
        certImagePaths.clear();
        if (null == certType) {
            ToastUtil.show(context, "请选择认证类型");
            return;
        }
        switch (certType) {
            // Doctor requires the hospital, department and title text, the identity photos unless
            // identity is already certified, and both Zyz pages; Zcz is optional. With identity
            // not certified and all five photos set, certImgs gets three entries (ID card with two
            // files, doctor with two, title with one), and certImagePaths gets the two Zyz tags.
            case ECRT_DOCTOR:
                if (StringUtils.isEmpty(hospital)) {
                    ToastUtil.show(context, "请填写医疗机构");
                    return;
                }

                if (StringUtils.isEmpty(department)) {
                    ToastUtil.show(context, "请填写科室");
                    return;
                }

                if (StringUtils.isEmpty(title)) {
                    ToastUtil.show(context, "请选择职称");
                    return;
                }

                if (!certInfo.getIdentifyCert()) {
                    if (null == mImageViewSfz1.getTag()) {
                        ToastUtil.show(context, "请上传身份证正面照");
                        return;
                    }
                    if (null == mImageViewSfz2.getTag()) {
                        ToastUtil.show(context, "请上传身份证反面照");
                        return;
                    }
                }

                if (null == mImageViewZyz1.getTag()) {
                    ToastUtil.show(context, "请上传医师执业证第一页");
                    return;
                }
                if (null == mImageViewZyz2.getTag()) {
                    ToastUtil.show(context, "请上传医师执业证第二页");
                    return;
                }

                // The identity tags are read only after the checks above have shown them to be
                // non-null in this case.
                if (!certInfo.getIdentifyCert()) {
                    List<String> sfzPath = new ArrayList<>();
                    sfzPath.add(mImageViewSfz1.getTag().toString());
                    sfzPath.add(mImageViewSfz2.getTag().toString());
                    certImgs.add(KModelMy.KCertImg.newBuilder().setCertImgType(KModelMy.ECertImgType.ECIT_ID_CARD).addAllFiles(sfzPath).build());
                }

                List<String> zyzPath = new ArrayList<>();
                zyzPath.add(mImageViewZyz1.getTag().toString());
                zyzPath.add(mImageViewZyz2.getTag().toString());
                certImagePaths.addAll(zyzPath);
                certImgs.add(KModelMy.KCertImg.newBuilder().setCertImgType(KModelMy.ECertImgType.ECIT_DOCTOR).addAllFiles(zyzPath).build());

                List<String> zczPath = new ArrayList<>();
                // Zcz is added only when its tag is present and non-empty, so a doctor can submit
                // without it.
                if (null != mImageViewZcz.getTag() && !StringUtils.isEmpty(mImageViewZcz.getTag().toString())) {
                    zczPath.add(mImageViewZcz.getTag().toString());
                    certImgs.add(KModelMy.KCertImg.newBuilder().setCertImgType(KModelMy.ECertImgType.ECIT_DOCTOR_TITLE).addAllFiles(zczPath).build());
                }
                break;
            // Worker uses the same text and identity checks as doctor, but its single required
            // photo is Xpz.
            case ECRT_WORKER:
                if (StringUtils.isEmpty(hospital)) {
                    ToastUtil.show(context, "请填写医疗机构");
                    return;
                }

                if (StringUtils.isEmpty(department)) {
                    ToastUtil.show(context, "请填写科室");
                    return;
                }

                if (StringUtils.isEmpty(title)) {
                    ToastUtil.show(context, "请选择职称");
                    return;
                }

                if (!certInfo.getIdentifyCert()) {
                    if (null == mImageViewSfz1.getTag()) {
                        ToastUtil.show(context, "请上传身份证正面照");
                        return;
                    }
                    if (null == mImageViewSfz2.getTag()) {
                        ToastUtil.show(context, "请上传身份证反面照");
                        return;
                    }
                }

                if (null == mImageViewXpz.getTag()) {
                    ToastUtil.show(context, "请上传手持医院胸牌照");
                    return;
                }

                if (!certInfo.getIdentifyCert()) {
                    List<String> sfzPath = new ArrayList<>();
                    sfzPath.add(mImageViewSfz1.getTag().toString());
                    sfzPath.add(mImageViewSfz2.getTag().toString());
                    certImgs.add(KModelMy.KCertImg.newBuilder().setCertImgType(KModelMy.ECertImgType.ECIT_ID_CARD).addAllFiles(sfzPath).build());
                }

                List<String> xpzPath = new ArrayList<>();
                xpzPath.add(mImageViewXpz.getTag().toString());
                certImagePaths.addAll(xpzPath);
                certImgs.add(KModelMy.KCertImg.newBuilder().setCertImgType(KModelMy.ECertImgType.ECIT_CHEST_CARD).addAllFiles(xpzPath).build());
                break;
            // Employed checks only the hospital text, then the identity photos if needed and the
            // Cyz photo.
            case ECRT_EMPLOYED:
                if (StringUtils.isEmpty(hospital)) {
                    ToastUtil.show(context, "请填写医疗机构");
                    return;
                }

                if (!certInfo.getIdentifyCert()) {
                    if (null == mImageViewSfz1.getTag()) {
                        ToastUtil.show(context, "请上传身份证正面照");
                        return;
                    }
                    if (null == mImageViewSfz2.getTag()) {
                        ToastUtil.show(context, "请上传身份证反面照");
                        return;
                    }
                }

                if (null == mImageViewCyz.getTag()) {
                    ToastUtil.show(context, "请上传从业人员资格证");
                    return;
                }

                if (!certInfo.getIdentifyCert()) {
                    List<String> sfzPath = new ArrayList<>();
                    sfzPath.add(mImageViewSfz1.getTag().toString());
                    sfzPath.add(mImageViewSfz2.getTag().toString());
                    certImgs.add(KModelMy.KCertImg.newBuilder().setCertImgType(KModelMy.ECertImgType.ECIT_ID_CARD).addAllFiles(sfzPath).build());
                }

                List<String> cyzPath = new ArrayList<>();
                cyzPath.add(mImageViewCyz.getTag().toString());
                certImagePaths.addAll(cyzPath);
                certImgs.add(KModelMy.KCertImg.newBuilder().setCertImgType(KModelMy.ECertImgType.ECIT_EMPLOYMENT).addAllFiles(cyzPath).build());
                break;
            // School has no text checks; it needs the identity photos if required and the Jsz
            // photo.
            case ECRT_SCHOOL:
                if (!certInfo.getIdentifyCert()) {
                    if (null == mImageViewSfz1.getTag()) {
                        ToastUtil.show(context, "请上传身份证正面照");
                        return;
                    }
                    if (null == mImageViewSfz2.getTag()) {
                        ToastUtil.show(context, "请上传身份证反面照");
                        return;
                    }
                }

                if (null == mImageViewJsz.getTag()) {
                    ToastUtil.show(context, "请上传教师或学生证");
                    return;
                }

                if (!certInfo.getIdentifyCert()) {
                    List<String> sfzPath = new ArrayList<>();
                    sfzPath.add(mImageViewSfz1.getTag().toString());
                    sfzPath.add(mImageViewSfz2.getTag().toString());
                    certImgs.add(KModelMy.KCertImg.newBuilder().setCertImgType(KModelMy.ECertImgType.ECIT_ID_CARD).addAllFiles(sfzPath).build());
                }

                List<String> jszPath = new ArrayList<>();
                jszPath.add(mImageViewJsz.getTag().toString());
                certImagePaths.addAll(jszPath);
                certImgs.add(KModelMy.KCertImg.newBuilder().setCertImgType(KModelMy.ECertImgType.ECIT_SCHOOL).addAllFiles(jszPath).build());
                break;
            default:
                break;
        }

        // Checked last, so missing fields or photos are reported before the agreement is.
        if (!mCheckBoxSelect.isChecked()) {
            ToastUtil.show(context, "请阅读并同意《杏林坊工作室使用协议》");
            return;
        }

        // Reuses any existing dialog but replaces its message with R.string.loading.
        if (null == loadingDialog)
            loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        loadingDialog.show();

        // Each branch copies this.certificate, sets unLastCommit and appends the collected images.
        // School keeps the copied institution, department and degree, employed overrides only the
        // institution, and worker and doctor also set department and degree from the form.
        KModelMy.CSCertificate certificate = null;
        if (certType == KModelMy.ECertType.ECRT_SCHOOL) {
            certificate = KModelMy.CSCertificate.newBuilder(this.certificate)
                    .setUnLastCommit(true)
                    .setCertType(certType)
                    .addAllCertImgs(certImgs)
                    .build();
        } else if (certType == KModelMy.ECertType.ECRT_EMPLOYED) {
            certificate = KModelMy.CSCertificate.newBuilder(this.certificate)
                    .setUnLastCommit(true)
                    .setInstitution(hospital)
                    .setCertType(certType)
                    .addAllCertImgs(certImgs)
                    .build();
        } else if (certType == KModelMy.ECertType.ECRT_WORKER) {
            certificate = KModelMy.CSCertificate.newBuilder(this.certificate)
                    .setUnLastCommit(true)
                    .setInstitution(hospital)
                    .setDepartment(department)
                    .setDegree(title)
                    .setCertType(certType)
                    .addAllCertImgs(certImgs)
                    .build();
        } else if (certType == KModelMy.ECertType.ECRT_DOCTOR) {
            certificate = KModelMy.CSCertificate.newBuilder(this.certificate)
                    .setUnLastCommit(true)
                    .setInstitution(hospital)
                    .setDepartment(department)
                    .setDegree(title)
                    .setCertType(certType)
                    .addAllCertImgs(certImgs)
                    .build();
        }

        // The callback first closes the loading dialog on the UI thread, so it closes on every
        // outcome, including errors and a null reply.
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSCertificate, certificate, true, new NetworkCallback() {
            @Override
            public void onFinish(int reqeustId, KCore.ECmd cmd, final int resultCode, int errorCode, String errorMsg, GeneratedMessage message) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                }));

                // A non-zero result or error code, or a missing reply, shows the network error
                // text from PageUtil and skips both the event and the navigation.
                if (resultCode != 0 || errorCode != 0 || null == message) {
                    ToastUtil.show(context, PageUtil.getNetworkErrorMessage(resultCode, errorCode, errorMsg));
                    return;
                }
                KModelMy.SCCertificate certReply = (KModelMy.SCCertificate) message;
                if (!certReply.getSucc()) {
                    ToastUtil.show(context, "提交认证失败，请重试！");
                    return;
                }

                // Only the non-identity tags become relative URLs in the result: one file for a
                // school submission, two for a doctor.
                List<KCore.KFileUrl> files = new ArrayList<KCore.KFileUrl>();
                for (int i = 0; i < certImagePaths.size(); i++) {
                    files.add(KCore.KFileUrl.newBuilder().setRelativeUrl(certImagePaths.get(i)).build());
                }
                KModelMy.KCertResult certResult = null;
                // Doctor, worker and employed are all filed under the doctor category; school has
                // a category of its own.
                if (certType == KModelMy.ECertType.ECRT_DOCTOR || certType == KModelMy.ECertType.ECRT_WORKER || certType == KModelMy.ECertType.ECRT_EMPLOYED) {
                    certResult = KModelMy.KCertResult.newBuilder()
                            .setCertCategory(KModelMy.ECertCategory.ECC_DOCTOR)
                            .setCertType(certType)
                            .setStatus(KModelBase.ECertStatus.ECS_PROCESSING)
                            .addAllFiles(files)
                            .build();
                } else if (certType == KModelMy.ECertType.ECRT_SCHOOL) {
                    certResult = KModelMy.KCertResult.newBuilder()
                            .setCertCategory(KModelMy.ECertCategory.ECC_SCHOOL) /* 当前认证的分类 */
                            .setCertType(certType) /* 当前认证的类型 */
                            .setStatus(KModelBase.ECertStatus.ECS_PROCESSING) /* 当前认证状态 */
                            .addAllFiles(files) /* 本次认证使用的图片地址 */
                            .build();
                }
                EventCenter.getInstance().notify(null, 10059, new Object[]{certResult});

                final KModelMy.KCertResult certResult2 = certResult;
                // The status screen opens 500 ms later on the UI thread, through
                // navigator.gotoBasePage, with the same result object and mode MODE_TWO.
                ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, PersonVerifyStatusActivity.class);
                        intent.putExtra("obj0", certResult2);
                        intent.putExtra("show.id", PersonVerifyStatusActivity.MODE_TWO);
                        navigator.gotoBasePage(intent, 2);
                    }
                }), 500l);

            }
        });
    }

    /**
     * The field keeps its reference after dismiss, so every later resume dismisses the same dialog
     * again until showImageSourceDialog replaces it.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
