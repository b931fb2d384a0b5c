/*
 * Collects a name, a phone number and the action's extra join fields, sends them as a join request
 * and, on success, opens the payment screen. init reads the action, price, topic, user name,
 * collage flag, collage id and image paths from the launching intent. bindViews adds one input row
 * per join field and tags each row with its KField, and submitForm checks the inputs and builds a
 * KJoinSetting. submitJoinAction sends it, broadcasts event 10046 so the fee page closes, then
 * starts PayActivity and finishes this page.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PayActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class RegistrationInfoPage extends BasePage implements View.OnClickListener {
    private KModelTopic.KAction action;
    private String userName;
    private boolean joinCollage;
    /**
     * Defaults to an empty string when "v1" is absent, and joinCollage defaults to false when "v0"
     * is absent, so the request always has both values.
     */
    private String collageId;
    /**
     * Relative image URLs from the fee page, sent unchanged as the request's images.
     */
    private ArrayList<String> imagePaths;
    private KModelTopic.KPrice price;
    private KModelCell.KTopic topic;
    /**
     * Row layouts in the same order as the action's join fields, each tagged with its KField.
     */
    private List<View> fieldViews;
    private NTEditText nameInput;
    private NTEditText phoneInput;

    public RegistrationInfoPage(Context context) {
        super(context, R.layout.layout_registration_info);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        String titleString = action.getTitle();
        TitleBar header = new TitleBar(context, titleString, null, null, null, null, null, null, null, null);
        header.build();
        return header;
    }

    @Override
    protected void init(Intent intent) {
        action = (KModelTopic.KAction) getBaseActivity().getIntent().getExtras().get("KAction");
        price = (KModelTopic.KPrice) getBaseActivity().getIntent().getExtras().get("KPrice");
        topic = (KModelCell.KTopic) getBaseActivity().getIntent().getExtras().get("KTopic");
        userName = getBaseActivity().getIntent().getExtras().getString("KUserId.username");
        joinCollage = getBaseActivity().getIntent().getExtras().getBoolean("v0", false);
        collageId = getBaseActivity().getIntent().getExtras().getString("v1", "");
        imagePaths = (ArrayList<String>) getBaseActivity().getIntent().getExtras().get("v2");
        // All fields are read before super.init and bindViews, because bindViews uses price and
        // action and createTitleBar uses action.
        super.init(intent);
        bindViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        nameInput = (NTEditText) view.findViewById(R.id.et_name);
        phoneInput = (NTEditText) view.findViewById(R.id.et_phone);
        nameInput.setBackgroundResource(R.drawable.bg_linecolor_stroke_white_solid);
        phoneInput.setBackgroundResource(R.drawable.bg_linecolor_stroke_white_solid);
        LinearLayout otherInfoLayout = (LinearLayout) view.findViewById(R.id.ll_other_info);
        NTButton nextButton = (NTButton) view.findViewById(R.id.btn_next);
        NTTextView feeView = (NTTextView) view.findViewById(R.id.tv_fee);
        nextButton.setOnClickListener(this);
        feeView.setText(PriceFormatter.format(true, price.getDiscountFee()));
        List<KModelTopic.KField> list = action.getJoin().getFieldsList();
        fieldViews = new ArrayList<>();
        for (int ix = 0; ix < list.size(); ix++) {
            KModelTopic.KField field = list.get(ix);
            // Each row is inflated without a parent and then added to the other-info layout.
            LinearLayout itemLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_registration_info_item, null);
            NTTextView titleView = (NTTextView) itemLayout.findViewById(R.id.tv_title);
            NTEditText contentInput = (NTEditText) itemLayout.findViewById(R.id.et_content);
            contentInput.setBackgroundResource(R.drawable.bg_linecolor_stroke_white_solid);
            // Optional fields get a suffix in their title that marks them as optional.
            if (field.getRequired()) {
                titleView.setText(field.getFieldName());
            } else {
                titleView.setText(field.getFieldName() + " (选填)");
            }
            contentInput.setHint(field.getTip());
            contentInput.setVisibility(View.VISIBLE);
            // The tag lets submitForm get the field back from the row without a parallel list.
            itemLayout.setTag(field);
            otherInfoLayout.addView(itemLayout);
            fieldViews.add(itemLayout);
        }
    }

    // Returns true (after showing a toast) when the phone number is not acceptable
    private boolean isValidPhone(String phone) {
        // Example: "13800000000" has 11 characters and starts with "1", so it returns false and is
        // accepted; a 10-digit number or one starting with "2" shows the toast and returns true.
        if (11 == phone.length() && phone.substring(0, 1).equals("1")) {
            return false;
        }
        ToastUtil.show(context, "请填写合法的手机号码");
        return true;
    }

    private void submitForm() {
        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        if(StringUtils.isBlank(name)){
            ToastUtil.show(context, "请填写姓名");
            return;
        }
        if(StringUtils.isBlank(phone)){
            ToastUtil.show(context, "请填写手机号码");
            return;
        }
        // A true result means the number was rejected and the toast has already been shown.
        if(isValidPhone(phone)){
            return;
        }
        List<KModelTopic.KField> fields = new ArrayList<>();
        for (int ix = 0; ix < fieldViews.size(); ix++) {
            LinearLayout itemLayout = (LinearLayout) fieldViews.get(ix);
            KModelTopic.KField field = (KModelTopic.KField) itemLayout.getTag();
            NTEditText contentInput = (NTEditText) itemLayout.findViewById(R.id.et_content);
            String content = contentInput.getText().toString().trim();
            // A blank required field stops the submit at the first one found; a blank optional
            // field is still sent with its original value.
            if(StringUtils.isBlank(content)){
                if(field.getRequired()){
                    ToastUtil.show(context, "请填写" + field.getFieldName());
                    return;
                }
            } else {
                // Protobuf messages cannot be changed, so the entered text is set on a rebuilt
                // copy of the field.
                field = KModelTopic.KField.newBuilder(field).setValue(content).build();
            }
            fields.add(field);
        }
        KModelTopic.KJoinSetting joinSetting = KModelTopic.KJoinSetting.newBuilder()
                .setName(name)
                .setPhone(phone)
                .addAllFields(fields)
                .build();
        submitJoinAction(joinSetting);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                submitForm();
                break;
        }
    }

    private void submitJoinAction(final KModelTopic.KJoinSetting joinSetting) {
        // The fee sent is the selected price's discount fee, the same amount shown on the page.
        KModelTopic.CSJoinAction csJoinAction = KModelTopic.CSJoinAction.newBuilder()
                .setCollageId(collageId)
                .setJoinCollage(joinCollage)
                .setTopicId(topic.getId())
                .setActionId(action.getId())
                .setPriceId(price.getId())
                .setFee(price.getDiscountFee())
                .setJoin(joinSetting)
                .addAllImgs(imagePaths)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSJoinAction, csJoinAction, false, new NetworkCallback() {
            @Override
            public void onFinish(int netReqId, KCore.ECmd cmd, int retCode, int dataRetCode, String dataRetStr, GeneratedMessage scMsg) {
                // Success needs zero network and data codes, a response message, and a true succ
                // flag in that response; a false flag only shows a toast.
                if (retCode == 0 && dataRetCode == 0 && null != scMsg) {
                    final KModelTopic.SCJoinAction scAction = (KModelTopic.SCJoinAction) scMsg;
                    if (!scAction.getSucc()) {
                        ToastUtil.show(context, "保存失败，请重试！");
                        return;
                    }
                    // The broadcast goes out before the payment screen starts, so the fee page
                    // listening for 10046 finishes itself.
                    EventCenter.getInstance().notify(null, 10046, new Object[]{null});
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, PayActivity.class);
                            intent.putExtra("v1", scAction.getJoinActionId());
                            // The payment screen gets a copy of the action that carries the join
                            // setting just submitted.
                            intent.putExtra("KAction",
                                    KModelTopic.KAction.newBuilder(action)
                                            .setJoin(joinSetting)
                                            .build()
                            );
                            intent.putExtra("KPrice", price);
                            intent.putExtra("KTopic", topic);
                            intent.putExtra("KUserId.username", userName);
                            intent.putExtra("v2", joinCollage);
                            intent.putExtra("v3", collageId);
                            intent.putExtra("type.page", 0);
                            ActivityUtil.startActivity(context, intent);
                            getBaseActivity().finish();
                        }
                    }));
                } else {
                    // Any transport or data error is handed to the shared network error display.
                    PageUtil.showNetworkError(retCode, dataRetCode, dataRetStr, false);
                }
            }
        });
    }
}
