/*
 * Shows the outcome of an identity check and, on success, carries it through to certification on
 * the server. init reads the check result and the user's details from intent extras. onCreate
 * binds the views, registers for event 10116 and picks the ID-card or image result to display. The
 * display methods report failures through reportError or, at a score of 75 or more, upload the
 * photo and submit a face-certification request. Once the server passes that request, the page
 * updates the stored user info and broadcasts event 10117, while event 10116 is both sent and
 * handled here and finishes the host activity.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.Observer;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.Bean.IdentityResultBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PersonVerifyStatusActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelMy;

import uilib.components.NTButton;

import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.BitmapCacheManager;
import unnamed.CommonEngine;
import unnamed.EventCenter;
import unnamed.ImageVerifyResult;
import unnamed.IdCardVerifyResult;
import unnamed.IpPlot;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PhoneDialer;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.ToastUtil;

/**
 * 身份证验证结果页面
 */
public class PersonIdentityVerifyStatusPage extends BasePage{

    @BindView(R.id.iv_status)
    ImageView ivStatus;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.btn_person_verify)
    NTButton btnPersonverify;
    @BindView(R.id.btn_reverify)
    Button btnReverify;
    @BindView(R.id.btn_exit)
    Button btnExit;
    @BindView(R.id.verify_call)
    LinearLayout mLinearLayoutCall;
    @BindView(R.id.verify_assitant)
    LinearLayout mLinearLayoutAssistant;

    /**
     * Read in init; onCreate copies its ID-card result, or its image result only when the ID-card
     * result is absent, into idResult or imageResult, so at most one of the two is non-null.
     */
    private IdentityResultBean result;
    private IdCardVerifyResult idResult;
    private ImageVerifyResult imageResult;

    /**
     * Filled from extras "v0" to "v5" in this order. photoPath is the local file uploaded on
     * success, and name and certNo are also forwarded by the verify button. frontImage and
     * backImage become the relative URLs in the broadcast certification result.
     */
    private String photoPath;
    private String name;
    private String certNo;
    private String checkCode;
    private String frontImage;
    private String backImage;

    public PersonIdentityVerifyStatusPage(Context context) {
        super(context, R.layout.layout_person_verify_identity_status);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // Title "认证" with a back button and no divider; all other constructor arguments are passed
        // as null.
        TitleBar ret = new TitleBar(context, "认证", null, null,
                null, null, null, null, null, null);
        ret.showBackButton();
        ret.setShowDivider(false);
        return ret;
    }

    @Override
    public void init(Intent intent) {
        // Values come first from the extras of getShowIdItent. The launch intent from getIntent is
        // used only when that yields no "obj0" result, and then every field, not just result, is
        // overwritten from it. Both paths call getExtras() without a null check, so the chosen
        // intent is expected to carry extras.
        if (getBaseActivity().getShowIdItent() != null) {
            result = (IdentityResultBean) getBaseActivity().getShowIdItent().getExtras().get("obj0");
            photoPath = (String)getBaseActivity().getShowIdItent().getExtras().get("v0");
            name = (String)getBaseActivity().getShowIdItent().getExtras().get("v1");
            certNo = (String)getBaseActivity().getShowIdItent().getExtras().get("v2");
            checkCode = (String)getBaseActivity().getShowIdItent().getExtras().get("v3");
            frontImage = (String)getBaseActivity().getShowIdItent().getExtras().get("v4");
            backImage = (String)getBaseActivity().getShowIdItent().getExtras().get("v5");
        }
        if (result == null) {
            result = (IdentityResultBean) getBaseActivity().getIntent().getExtras().get("obj0");
            photoPath = (String)getBaseActivity().getIntent().getExtras().get("v0");
            name = (String)getBaseActivity().getIntent().getExtras().get("v1");
            certNo = (String)getBaseActivity().getIntent().getExtras().get("v2");
            checkCode = (String)getBaseActivity().getIntent().getExtras().get("v3");
            frontImage = (String)getBaseActivity().getIntent().getExtras().get("v4");
            backImage = (String)getBaseActivity().getIntent().getExtras().get("v5");
        }
        // The intent argument is not read here; it is only passed on to super.init, which runs
        // after all fields are filled.
        super.init(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before the show methods below, which write to the bound views; if
        // neither result is present, the page keeps its layout defaults.
        ButterKnife.bind(this, view);
        //监听事件
        EventCenter.getInstance().addListener(10116, listener);
        // The listener is registered before this early return, so the removal in onDestroy always
        // has a matching registration.
        if (result==null) return;
        // Because of the else-if, an image result is ignored whenever an ID-card result exists.
        if (result.getIdResult() != null) {
            idResult = result.getIdResult();
        }else if (result.getImageResult() != null) {
            imageResult = result.getImageResult();
        }
        if (idResult!= null) {
            showIdResult();
        } else if (imageResult != null) {
            showImageResult();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销事件
        EventCenter.getInstance().remove(listener);
    }

    /**
     * Finishes the host activity when event 10116 arrives, whoever sent it; it is registered in
     * onCreate and removed in onDestroy, so it only acts between those calls.
     */
    private Observer listener = new Observer() {
        @Override
        public void onNotify(Object sender, int eventId, Object... args) {
            if (eventId == 10116) {
                getBaseActivity().finish();
            }
        }
    };

    /**
     * Called only from the success branches; an empty photoPath ends the flow here, so no
     * certification request is sent and the user sees no message.
     */
    private void uploadPhoto() {
        if(StringUtils.isEmpty(photoPath)) {
           return;
        }

        //上传文件，成功后用返回的地址提交认证
        BitmapCacheManager.uploadBitmapPath2(0L, photoPath, new CommonEngine.UploadCallback() {
            // The callback reads only code, subcode and url; its other arguments are ignored.
            @Override
            public void onUploaded(long user_data, int code, int subcode, String bucket, String key, String url, String session, KCore.KFileUrl file) {
                // Failed uploads and uploads without a URL send no certification request; the
                // user is told.
                if (code == 0 && subcode == 0) {
                    if (StringUtils.isEmpty(url)) {
                        ToastUtil.show(context, "认证提交失败");
                        return;
                    }
                    submitCertFace(url);
                } else {
                    ToastUtil.show(context, "认证提交失败");
                }
            }
        });

    }

    /**
     * Decides in three levels. A non-zero status shows the result's own message, and status 0 with
     * a non-zero code or subcode shows the text from getErrorMessage. Only when status, code and
     * subcode are all 0 is the score checked, and every failure text shown is also sent through
     * reportError.
     */
    private void showIdResult() {
        if (idResult == null) {
            return;
        }
        if (idResult.getStatus() == 0) {

            if (idResult.getCode() == 0 && idResult.getSubCode() == 0) {
                // Scores of 75 and up count as success. At 74 the status reads "验证失败：匹配度过低" and
                // the report carries "验证失败：匹配度过低74"; failures leave the icon and buttons as the
                // layout defines them.
                if (idResult.getScore() >= 75) {
                    tvStatus.setText("实名验证成功");
                    ivStatus.setImageResource(R.drawable.icon_sfz_success);
                    btnExit.setVisibility(View.GONE);
                    btnPersonverify.setText("完成");
                    // Replaces the binder's listener, so on success this button no longer reaches
                    // onClick to open PersonVerifyStatusActivity; it broadcasts event 10116 and
                    // finishes instead, and its new text "完成" is what onBackPressed checks.
                    btnPersonverify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventCenter.getInstance().notify(null, 10116, new Object[1]);
                            getBaseActivity().finish();
                        }
                    });
                    btnReverify.setVisibility(View.GONE);
                    // Starts the upload and certification chain; the page already shows success
                    // before the server has answered, and later outcomes appear only as toasts or
                    // as event 10117.
                    uploadPhoto();

                } else {
                    tvStatus.setText("验证失败：匹配度过低");
                    reportError("验证失败：匹配度过低"+idResult.getScore());
                }
            } else {
                tvStatus.setText(getErrorMessage());
                // getErrorMessage is called twice and reads idResult first, which matches this
                // branch because onCreate sets only one of the two results.
                reportError(getErrorMessage());
            }
        } else {
            tvStatus.setText("验证失败，" + idResult.getMessage());
            reportError("验证失败，" + idResult.getMessage());
        }
    }
    
    /**
     * The uploaded photo URL is sent as the video field. The other values come from the intent
     * extras read in init.
     */
    private void submitCertFace(String videoUrl) {
        //提交身份证人脸认证
        KModelMy.CSCertFace request = KModelMy.CSCertFace.newBuilder()
                .setFrontimage(frontImage)
                .setName(name)
                .setCertNo(certNo)
                .setCheckCode(checkCode)
                .setVideo(videoUrl)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSCertFace, request, false,
                new NetworkCallback(){
                    @Override
                    public void onFinish(int requestId, KCore.ECmd cmd, int code, int subcode, String desc, GeneratedMessage msg) {
                        // Errors and empty responses are told to the user.
                        if (code != 0 || subcode != 0 || msg == null) {
                            ToastUtil.show(context, StringUtils.isEmpty(desc) ? "认证提交失败" : desc);
                            return;
                        }
                        // The cast relies on the server answering Cmd_CSCertFace with an
                        // SCCertFace.
                        KModelMy.SCCertFace response = (KModelMy.SCCertFace) msg;
                        // Any status other than ECS_PASS ends the flow here with no message to the
                        // user.
                        if (KModelBase.ECertStatus.ECS_PASS == response.getStatus()) {
                            //更新用户信息并广播认证结果
                            KModelBase.KUserInfo user = KModelBase.KUserInfo.newBuilder(NetworkEngine.getInstance().getUserInfo())
                                    .setSignName(PersonIdentityVerifyStatusPage.this.name)
                                    .setIdentifyCert(true)
                                    .build();
                            // setUserInfo2 receives a copy of the current user info rebuilt with
                            // the submitted name as sign name and the identity flag set, and this
                            // happens before the event goes out.
                            NetworkEngine.getInstance().setUserInfo2(user, true, false);
                            List<KCore.KFileUrl> files = new ArrayList<>();
                            // Front image first, back image second; both paths are the extras read
                            // in init, not the URL returned by the upload.
                            files.add(KCore.KFileUrl.newBuilder().setRelativeUrl(PersonIdentityVerifyStatusPage.this.frontImage).build());
                            files.add(KCore.KFileUrl.newBuilder().setRelativeUrl(PersonIdentityVerifyStatusPage.this.backImage).build());
                            KModelMy.KCertResult certResult = KModelMy.KCertResult.newBuilder()
                                    .setCertCategory(KModelMy.ECertCategory.ECC_IDENTIFY)
                                    .setCertType(KModelMy.ECertType.ECRT_IDENTIFY)
                                    .setStatus(KModelBase.ECertStatus.ECS_PASS)
                                    .addAllFiles(files)
                                    .build();
                            // Event 10117 carries the KCertResult as its only argument.
                            EventCenter.getInstance().notify(null, 10117, new Object[]{certResult});
                        }
                    }
                });
    }

    /**
     * Applies the same decisions, texts, score threshold and success actions as showIdResult,
     * reading imageResult instead.
     */
    private void showImageResult() {
        if (imageResult == null) {
            return;
        }
        if (imageResult.getStatus() == 0) {
            if (imageResult.getCode() == 0 && imageResult.getSubCode() == 0) {
                if (imageResult.getScore() >= 75) {
                    tvStatus.setText("实名验证成功");
                    ivStatus.setImageResource(R.drawable.icon_sfz_success);
                    btnExit.setVisibility(View.GONE);
                    btnPersonverify.setText("完成");
                    btnPersonverify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventCenter.getInstance().notify(null, 10116, new Object[1]);
                            getBaseActivity().finish();
                        }
                    });
                    btnReverify.setVisibility(View.GONE);
                    uploadPhoto();
                } else {
                    tvStatus.setText("验证失败：匹配度过低");
                    reportError("验证失败：匹配度过低"+imageResult.getScore());
                }
            } else {
                tvStatus.setText(getErrorMessage());
                reportError(getErrorMessage());
            }
        } else {
            tvStatus.setText("验证失败，" + imageResult.getMessage());
            reportError("验证失败，" + imageResult.getMessage());

        }
    }



    /**
     * Sends one report of type ERPT_NONE with two key/value pairs: "type" set to "cert" and
     * "error" set to the given text.
     */
    private void reportError(String error) {
        List<KModelBase.KPair> pairs = new ArrayList<>();
        KModelBase.KPair pair1 = KModelBase.KPair.newBuilder().setKey("type").setValue("cert").build();
        KModelBase.KPair pair2 = KModelBase.KPair.newBuilder().setKey("error").setValue(error).build();
        pairs.add(pair1);pairs.add(pair2);
        CommonEngine.reportEventWithParams(KModelBase.EReport.ERPT_NONE, pairs);
    }

    /**
     * Takes the result's code, or its subcode when the code is 0, and maps it to a text prefixed
     * with "验证失败：". For example, code 0 with subcode -5804 gives "验证失败：身份证号码无效", and code 21 gives
     * "验证失败：无效参数" whatever the subcode. An unlisted value such as -1 gives "验证失败：未知错误". With
     * neither result set, code stays 0, which has no case, so the unknown text is returned.
     */
    private String getErrorMessage() {
        String message = "未知错误";
        int code = 0;
        if (idResult != null) {
            code = idResult.getCode()==0?idResult.getSubCode():idResult.getCode();
        }else if (imageResult != null) {
            code = imageResult.getCode()==0?imageResult.getSubCode():imageResult.getCode();
        }
        switch (code) {
            case -5805:
                message = "用户未输入图像或者 url 下载失败";
                break;
            case -5804:
                message = "身份证号码无效";
                break;
            case -5803:
                message = "身份证姓名与身份证号码不一致";
                break;
            case -5802:
                message = "服务器内部错误，服务暂时不可用";
                break;
            case -5801:
                message = "请求缺少身份证号码或身份证姓名";
                break;
            case -5014:
                message = "活体检测 level 参数无效";
                break;
            case -5013:
                message = "视频里的声音太小";
                break;
            case -5012:
                message = "视频中噪声太大";
                break;
            case -5011:
                message = "活体检测失败";
                break;
            case -5010:
                message = "唇动失败";
                break;
            case -5009:
                message = "视频人脸检测失败，没有嘴或者脸";
                break;
            case -5008:
                message = "声音识别失败";
                break;
            case -5007:
                message = "视频没有声音";
                break;
            case -5005:
                message = "自拍照解析照片不足";
                break;
            case -5002:
                message = "唇语失败";
                break;
            case -5001:
                message = "视频无效";
                break;
            case -5015:
                message = "视频像素太低，最小 320 * 480";
                break;
            case -4018:
                message = "Card 照片解码失败";
                break;
            case -4017:
                message = "Card 照片人脸检测失败";
                break;
            case -4016:
                message = "自拍照解码失败";
                break;
            case -4015:
                message = "自拍照人脸检测失败";
                break;
            case -4010:
                message = "自拍照与Card 照片相似度计算失败";
                break;
            case -4009:
                message = "Card 照片提取特征失败";
                break;
            case -4007:
                message = "视频中自拍照之间对比失败";
                break;
            case -4006:
                message = "视频中自拍照特征提取失败";
                break;
            case 21:
                message = "无效参数";
                break;
            case 23:
                message = "请求包体过大";
                break;
            case 107:
                message = "鉴权服务内部错误";
                break;
            case 108:
                message = "鉴权服务不可用";
                break;
            case 213:
                message = "内部错误";
                break;
            case 3:
                message = "错误的请求";
                break;
            case 4:
                message = "签名为空";
                break;
            case 5:
                message = "签名串错误";
                break;
            case 6:
                message = "签名中的 appid/bucket 与操作目标不匹配";
                break;
            case 9:
                message = "签名过期";
                break;
            case 10:
                message = "appid 不存在";
                break;
            case 11:
                message = "secretid 不存在";
                break;
            case 12:
                message = "appid 和 secretid 不匹配";
                break;
            case 13:
                message = "重放攻击";
                break;
            case 14:
                message = "签名校验失败";
                break;
            case 15:
                message = "操作太频繁，触发频控";
                break;
            case 16:
                message = "Bucket 不存在";
            default:
                break;
        }

        return "验证失败：" + message;
    }

    /**
     * Each id listed here has a debouncing listener from the binder that forwards to this method;
     * the verify button's listener is replaced on success, after which its case no longer runs.
     */
    @OnClick({R.id.btn_exit, R.id.btn_person_verify, R.id.btn_reverify, R.id.verify_call, R.id.verify_assitant})
    public void onClick(View view) {
        switch (view.getId()) {
            // Exit broadcasts event 10116 before finishing, while re-verify only finishes the host
            // activity.
            case R.id.btn_exit:
                EventCenter.getInstance().notify(null, 10116, new Object[1]);
                getBaseActivity().finish();
                break;
            case R.id.btn_person_verify:
                // Opens PersonVerifyStatusActivity in MODE_FOUR under the key "show.id", passing
                // name and certNo under the same keys "v1" and "v2" that init reads them from.
                Intent intent = new Intent(context, PersonVerifyStatusActivity.class);
                intent.putExtra("show.id", PersonVerifyStatusActivity.MODE_FOUR);
                intent.putExtra("v1", name);
                intent.putExtra("v2", certNo);
                ActivityUtil2.startActivity2(context, intent);
                break;
            case R.id.btn_reverify:
                getBaseActivity().finish();
                break;
            case R.id.verify_call:
                PhoneDialer.dial(context, "400-000-0000", true);
                break;
            case R.id.verify_assitant:
                ActivityUtil.openWebPage(context, false, "中医家小助手", IpPlot.getAssistantShareUrl());
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        super.onBackPressed();

        // The text "完成" is set only by the success branches, so event 10116 is broadcast on back
        // only after a successful check; the method returns false in every case.
        if (btnPersonverify.getText().toString().equals("完成")) {
            EventCenter.getInstance().notify(null, 10116, new Object[1]);
        }

        return false;
    }
}
