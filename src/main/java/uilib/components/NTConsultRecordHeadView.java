/*
 * Header for a consultation record. It inflates a top layout and keeps its name, WeChat, relation,
 * avatar and detail views, and setData fills them from a KPatient and wires their clicks. The info
 * block opens the patient data screen, the avatar opens full screen, and the remark block starts
 * an edit screen for a result with request code 111 from the hosting BaseActivity. The touch
 * overrides return super's results unchanged and only log them.
 */
package uilib.components;

import unnamed.GlideImageLoader;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditAInfoActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.PatientDataActivity;

import cyviro.core.KRegist;
import cyviro.model.KModelCell;

import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.SkinManager;
import unnamed.BitmapCacheManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTConsultRecordHeadView extends LinearLayout {

    private LinearLayout editRemarkLayout;
    private LinearLayout userInfoLayout;

    private ImageView wechatIcon;
    private NTTextView nameView;
    private NTTextView wechatNameView;
    private NTTextView relationView;
    private NTTextView infoView;
    private NTTextView telView;
    private NTTextView descView;
    private NtBorderImageView avatarView;

    public NTConsultRecordHeadView(Context context) {
        super(context);
        initView(context);
    }

    public NTConsultRecordHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = super.dispatchTouchEvent(event);
        Logger.log("CheckClick", "NTNotificationView dispatchTouchEvent", result, PriceFormatter.describeAction(event.getAction()));
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTNotificationView onTouchEvent", result, PriceFormatter.describeAction(event.getAction()));
        return result;
    }

    /**
     * Views are found in the inflated layout before it is added, and each cast requires that type
     * at that id.
     */
    private void initView(Context context) {
        View view = ViewInflater.inflate(R.layout.layout_consult_record_top, null);

        editRemarkLayout = (LinearLayout) view.findViewById(R.id.ll_edit_remark);
        userInfoLayout = (LinearLayout) view.findViewById(R.id.ll_user_info);
        wechatIcon = (ImageView) view.findViewById(R.id.iv_wechat);
        LinearLayout wechatLayout = (LinearLayout) view.findViewById(R.id.ll_wechat_name);
        nameView = (NTTextView) view.findViewById(R.id.tv_name);
        wechatNameView = (NTTextView) view.findViewById(R.id.tv_wechat_name);
        relationView = (NTTextView) view.findViewById(R.id.tv_releation);
        avatarView = (NtBorderImageView) view.findViewById(R.id.iv_touxiang);

        infoView = (NTTextView) view.findViewById(R.id.tv_info);
        telView = (NTTextView) view.findViewById(R.id.tv_tel);
        descView = (NTTextView) view.findViewById(R.id.tv_des);

        avatarView.setCoverTyoe(2);
        avatarView.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));

        // Full width, with height following the layout's content.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(final KModelCell.KPatient patient) {
        // A null patient leaves earlier text and listeners in place.
        if (patient == null) {
            return;
        }
        // An empty name leaves nameView's existing text.
        if (!StringUtils.isEmpty(patient.getName())) {
            nameView.setText(patient.getName());
        }

        // Without a user, the WeChat, relation and avatar views are not touched.
        if (patient.getUserId() != null) {
            // A blank nickname hides only the icon. wechatNameView's text is not cleared.
            if (StringUtils.isBlank(patient.getUserId().getWxNickName())) {
                wechatIcon.setVisibility(View.GONE);
            } else {
                wechatIcon.setVisibility(View.VISIBLE);
                wechatNameView.setText(patient.getUserId().getWxNickName());
            }
            relationView.setText(PriceFormatter.formatRelateType(patient.getRelateType()));

            // getAvatar() is dereferenced directly, so it must be present whenever a user is.
            final String avatarUrl = patient.getUserId().getAvatar().getRelativeUrl();
            if (!StringUtils.isBlank(avatarUrl)) {
                GlideImageLoader.getInstance().loadRelativeImage(getContext(), avatarView, avatarUrl, 4);
                avatarView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), FullScreenActivity.class);
                        intent.putExtra("fs.vt", 4);
                        intent.putExtra("obj1", avatarUrl);
                        intent.putExtra("obj2", BitmapCacheManager.toAbsolutePath(avatarUrl));
                        ActivityUtil.startActivity2(getContext(), intent);
                    }
                });
            }
        }

        // Each part that is present gets a trailing space. A missing age or a zero height or
        // weight is skipped, and EST_NONE adds nothing.
        StringBuilder sb = new StringBuilder();

        final KRegist.ESexType sex_type = patient.getSexType();
        if (KRegist.ESexType.EST_Male == sex_type) {
            sb.append("男 ");
        } else if (KRegist.ESexType.EST_Female == sex_type) {
            sb.append("女 ");
        } else if (KRegist.ESexType.EST_NONE == sex_type) {
        }

        String age = patient.getAge();
        if (!StringUtils.isEmpty(age)) {
            sb.append(age);
            sb.append("岁 ");
        }

        // Zero is treated as not recorded.
        int height = patient.getHeight();
        if (height != 0) {
            sb.append(height);
            sb.append("cm ");
        }

        int weight = patient.getWeight();
        if (weight != 0) {
            sb.append(weight);
            sb.append("kg ");
        }

        // For example, female, age "28", height 0 and weight 50 give "资料：女 28岁 50kg ". With no
        // parts at all, it shows "资料：无".
        if (!StringUtils.isEmpty(sb.toString())) {
            infoView.setText("资料：" + sb.toString());
        } else {
            infoView.setText("资料：无");
        }

        String tel = patient.getPhone();
        if (!StringUtils.isEmpty(tel)) {
            telView.setText("手机：" + tel);
        } else {
            telView.setText("手机：无");
        }

        // The description row is hidden entirely when there is no remark.
        String remark = patient.getRemark();
        if (!StringUtils.isEmpty(remark)) {
            descView.setText("描述：" + remark);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

        // The listeners capture this patient, and a later setData call replaces them.
        userInfoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getContext(), PatientDataActivity.class);
                intent.putExtra("KPatient", patient);
                ActivityUtil.startActivity2(getContext(), intent);
            }
        });
        editRemarkLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EditAInfoActivity.class);
                intent.putExtra("v1", "修改备注");
                // Read at click time, so it reflects the name currently displayed.
                intent.putExtra("v2", nameView.getText().toString());
                intent.putExtra("v3", "输入备注姓名");
                intent.putExtra("v5", 100);
                intent.putExtra("v6", "保存");
                // The host context must be a BaseActivity, or this cast fails on click.
                ActivityUtil.startActivityResult((BaseActivity) getContext(), intent,
                        111);
            }

        });
    }

}
