/*
 * Lets the user add or edit one outpatient entry, made up of a practice place, an address,
 * fourteen weekly half-day duty slots, an appointment count, a booking window, a fee and a
 * festival-rest choice. onCreate reads the mode and the entry from the activity intent, fills in a
 * default all-rest schedule when needed, then binds views and copies the model into them. While
 * the user edits, each slot view carries its KWeekDuty in its tag, and buildOutpatient later
 * gathers the tags and the view texts into a new model. Confirm checks the input, then sends an
 * add or update request, and the title bar can send a delete. Each reply finishes the activity
 * with the entry and its list position. Back and cancel compare the original model with the views
 * and ask before throwing edits away.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelMy;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

import unnamed.AddressInfo;
import unnamed.ActivityUtil;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.ClickUtil;
import unnamed.PriceFormatter;
import unnamed.ErrorHandler;
import unnamed.AlertDialogs;
import unnamed.TipsDialog;
import unnamed.LoadingDialog;
import unnamed.DutyTimeDialog;
import unnamed.ToastUtil;
import unnamed.BasePage;
import unnamed.TitleBar;
import unnamed.BaseTitleBar;
import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.StringUtils;

public class AddedOutpatientInfoPage2 extends BasePage {

    private static final String TAG = "AddedOutpatientInfoPage";

    /** 执业场所 */
    private NTEditText mNTEditTextPlace;
    /** 地址提示 */
    private NTTextView mNTTextViewHintSelect;
    /** 地址 */
    private NTTextView mNTTextViewAddress;
    /** 选择地址 */
    private RelativeLayout mRelativeLayoutAddress;

    /** 应诊时间选择器 */
    private DutyTimeDialog mDutyPickerDialog;

    /**
     * The entry as it was when the page opened; hasChanges compares against it and buildOutpatient
     * starts from it, so its id and unedited fields carry into the saved entry.
     */
    private KModelBase.KOutpatient mOutpatient;
    /** 当前路由的显示类型：(0-添加) (1-编辑) */
    private int mType;
    /**
     * List position taken from the intent in both modes and sent back unchanged in the result.
     */
    private int mPosition;
    private final int mDefaultType = 1;

    /**
     * Shared by the abandon prompt and the delete prompt; each show call resets the message and
     * both buttons, so whichever prompt was built last is the one displayed.
     */
    private TipsDialog mTipsDialog;
    /**
     * The last address returned by the search screen; it is passed back to that screen on the next
     * visit, and stays null until a search result arrives.
     */
    private AddressInfo mSelectedAddress;
    /**
     * Replaced before each network request and dismissed in that request's callback, so
     * dismissSavingDialog relies on one of the three request methods having run first.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Becomes true on any slot edit through the duty picker and is never reset, so changing a slot
     * and changing it back still counts as a change.
     */
    private boolean mDataChanged = false;

    public AddedOutpatientInfoPage2(Context context) {
        super(context, R.layout.layout_added_outpatient_info2);
    }

    /**
     * The mode decides the title and whether a right-hand delete action appears. The right
     * listener is attached in both modes, but rightText is null in add mode, so the delete action
     * is only offered when editing.
     */
    @Override
    public BaseTitleBar createTitleBar() {
        String title = "";
        String rightText = null;

        if (0 == mType) {
            title = "添加门诊信息";
        } else if (1 == mType) {
            title = "编辑门诊信息";
            rightText = "删除";
        }

        TitleBar titleBar = new TitleBar(mContext, title, false, rightText, null, null, null, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmDialog(mOutpatient);
            }
        });
        // Returning true tells the title bar the back press is handled here because the abandon
        // prompt is open; false lets it go back after the keyboard is hidden.
        titleBar.setBackChecker(new TitleBar.TitleBarListener() {

            @Override
            public boolean onBackChecker() {
                boolean flag = false;
                if (hasChanges()) {
                    flag = true;
                    showAbandonDialog();
                } else {
                    ImageUtils2.hideSoftInput(mContext, mNTEditTextPlace);
                    flag = false;
                }
                return flag;
            }
        });
        titleBar.setLeftText("取消");
        titleBar.setLeftIconVisible(false);
        // The cancel button does the same change check as back, but finishes the activity itself
        // when there is nothing to lose.
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hasChanges()) {
                    showAbandonDialog();
                } else {
                    ImageUtils2.hideSoftInput(mContext, mNTEditTextPlace);
                    getActivity().finish();
                }
            }

        });
        titleBar.setLeftTextColor(R.color.black);
        titleBar.applyStyle();
        titleBar.setRightTextColor(R.color.black);

        return titleBar;
    }

    /**
     * The base class runs first, then an unsaved change turns the back press into the abandon
     * prompt and reports it as consumed; otherwise false lets normal back handling close the page.
     */
    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        Logger.debug("AddedOutpatientInfoPage", "onBackPressed()");
        if (hasChanges()) {
            showAbandonDialog();
            return true;
        }
        return false;
    }

    /**
     * Only the positive button finishes the activity; the negative button just closes the prompt
     * and keeps the user on the page.
     */
    private void showAbandonDialog() {
        Logger.debug("AddedOutpatientInfoPage", "showDeleteTipsDialog()");
        if (null == mTipsDialog)
            mTipsDialog = new TipsDialog(mContext);

        mTipsDialog.setStyle(-1);
        mTipsDialog.setMessage("放弃本次修改？");
        mTipsDialog.setPositiveButton("放弃", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissTipsDialog();
                getActivity().finish();
            }
        });

        mTipsDialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissTipsDialog();
            }
        });

        mTipsDialog.show();
    }

    private void dismissTipsDialog() {
        if (null != mTipsDialog && mTipsDialog.isShowing())
            mTipsDialog.dismiss();
    }

    /**
     * Rebuilds, from the original model, the same values bindDataToViews placed on screen, and
     * compares them with what the views show now; a single difference, or any slot edit, returns
     * true. The number and fee texts are parsed as integers here, so both fields need integer text
     * or blank fee text when this runs.
     */
    private boolean hasChanges() {
        String p = mOutpatient.getPlace().getPlace();
        String a = mOutpatient.getAddress().getName();
        int n;
        int f;
        String t;
        boolean r;
        KModelBase.KReservationSet s = mOutpatient.getReservationSet();
        // A stored count of zero or less is shown as 4 by bindDataToViews, so it must compare as 4
        // here too, or an untouched page would look changed.
        if (s.getOfferNum() <= 0) {
            n = 4;
        } else {
            n = s.getOfferNum();
        }

        t = getReserveTimeText(s);

        f = s.getFee();

        r = s.getFestivalRest();

        String pp = mNTEditTextPlace.getText().toString();
        String aa = mNTTextViewAddress.getText().toString();
        int nn = Integer.parseInt(mNTTextViewNumber.getText().toString());
        String feeText = mNTEditTextFee.getText().toString();
        // The fee field is read as whole units and converted by PriceFormatter.toCent, the same
        // conversion buildOutpatient uses, so it can be compared with the stored fee; blank text
        // counts as 0.
        int nf = PriceFormatter.toCent((float) (StringUtils.isBlank(feeText) ? 0 : Integer.parseInt(feeText)));
        String nt = mNTTextViewTime.getText().toString();
        // The original festival flag is compared with the text-derived value, where any text other
        // than "休息" counts as false.
        boolean nr = isRestSelected();

        // Place and address are compared as exact strings, so an address picked from search
        // (region plus detail) that differs from the stored name counts as a change.
        if (p.equals(pp) && a.equals(aa) && !mDataChanged && n == nn && t.equals(nt) && f == nf && (r == nr)) {
            return false;
        }

        return true;
    }

    /**
     * Maps the booking-window enum to the label shown on screen; buildOutpatient maps these labels
     * back, so the two tables have to match. An enum value outside the five cases yields an empty
     * string.
     */
    private String getReserveTimeText(KModelBase.KReservationSet s) {
        String text = "";
        switch (s.getReserveTimeType()) {
            case ERTT_NONE:
                text = "随时都可以";
                break;

            case ERTT_Week1:
                text = "一周内";
                break;

            case ERTT_Week2:
                text = "两周内";
                break;

            case ERTT_Week3:
                text = "三周内";
                break;

            case ERTT_Week4:
                text = "四周内";
                break;

            default:
                break;
        }
        return text;
    }

    /**
     * Checks run in order, and only the first failure is shown as a toast; true is returned only
     * when place and address are filled and the fee passes the limit.
     */
    private boolean validateInput() {
        String p = mNTEditTextPlace.getText().toString();
        String a = mNTTextViewAddress.getText().toString();
        String feeText = mNTEditTextFee.getText().toString();
        if (StringUtils.isEmpty(p)) {
            ToastUtil.show(mContext, "请输入执业场所");
        } else if (StringUtils.isEmpty(a)) {
            ToastUtil.show(mContext, "请选择详细地址");
        } else if (PriceFormatter.toCent((float) (StringUtils.isBlank(feeText) ? 0 : Integer.parseInt(feeText))) > 100000) {
            ToastUtil.show(mContext, "预约费用不能超出1000元");
        } else {
            return true;
        }

        return false;
    }

    @Override
    protected void onCreate(Intent intent) {
        // The mode is read before super.onCreate and initViews because createTitleBar, hasChanges
        // and the confirm handler all branch on it. A missing extra would fail the unboxing cast
        // here.
        mType = (Integer) getActivity().getIntent().getExtras()
                .get("type.outpatient.info.edit");

        // Add mode starts from an empty entry whose reservation set has all fourteen slots on
        // rest, 4 appointments, a two-week window and festival rest on.
        if (0 == mType) {
            mPosition = (Integer) getActivity().getIntent().getExtras()
                    .get("postion.outpatient.info");
            KModelBase.KReservationSet s = KModelBase.KReservationSet.newBuilder()
                    .addAllWeekDuty(buildDefaultDuties()).setOfferNum(4)
                    .setReserveTimeType(KModelBase.EReserveTimeType.ERTT_Week2).setFestivalRest(true).build();
            mOutpatient = KModelBase.KOutpatient.newBuilder().setReservationSet(s).build();
        } else if (1 == mType) {
            mPosition = (Integer) getActivity().getIntent().getExtras()
                    .get("postion.outpatient.info");
            // Edit mode takes the entry passed in by the caller under the same key that
            // finishWithResult later uses for the reply.
            mOutpatient = (KModelBase.KOutpatient) getActivity().getIntent().getExtras()
                    .get("KOutpatientItem");

            if (0 == mOutpatient.getReservationSet().getWeekDutyList().size()) {//在初始出诊时间没有传递的情况下产生默认的出诊时间
                // When no slots came with the entry, the whole reservation set is replaced by the
                // defaults, so the passed set's fee, count and window are not kept either.
                KModelBase.KReservationSet s = KModelBase.KReservationSet.newBuilder().addAllWeekDuty(buildDefaultDuties()).setOfferNum(4).setReserveTimeType(KModelBase.EReserveTimeType.ERTT_Week2).setFestivalRest(true).build();
                mOutpatient = KModelBase.KOutpatient.newBuilder(mOutpatient).setReservationSet(s).build();
            }
        }

        // Runs only after mType and mOutpatient are ready, and initViews after that, since binding
        // reads the layout the base class set up.
        super.onCreate(intent);
        initViews();
    }

    /**
     * Builds fourteen rest-only duties ordered Monday AM, Monday PM, Tuesday AM and so on through
     * Sunday PM, one per slot view, with no begin or end times set.
     */
    private List<KModelBase.KWeekDuty> buildDefaultDuties() {
        // 出诊缺省情况是全部休息
        KModelBase.KWeekDuty w1a = KModelBase.KWeekDuty.newBuilder().setRest(true).setWeekType(KModelBase.KWeekType.KWT_MON).setMTime(KModelBase.KMTime.KMT_AM).build();
        KModelBase.KWeekDuty w1p = KModelBase.KWeekDuty.newBuilder().setRest(true).setWeekType(KModelBase.KWeekType.KWT_MON).setMTime(KModelBase.KMTime.KMT_PM).build();
        KModelBase.KWeekDuty w2a = KModelBase.KWeekDuty.newBuilder().setRest(true).setWeekType(KModelBase.KWeekType.KWT_TUES).setMTime(KModelBase.KMTime.KMT_AM).build();
        KModelBase.KWeekDuty w2p = KModelBase.KWeekDuty.newBuilder().setRest(true).setWeekType(KModelBase.KWeekType.KWT_TUES).setMTime(KModelBase.KMTime.KMT_PM).build();
        KModelBase.KWeekDuty w3a = KModelBase.KWeekDuty.newBuilder().setRest(true).setWeekType(KModelBase.KWeekType.KWT_WED).setMTime(KModelBase.KMTime.KMT_AM).build();
        KModelBase.KWeekDuty w3p = KModelBase.KWeekDuty.newBuilder().setRest(true).setWeekType(KModelBase.KWeekType.KWT_WED).setMTime(KModelBase.KMTime.KMT_PM).build();
        KModelBase.KWeekDuty w4a = KModelBase.KWeekDuty.newBuilder().setRest(true).setWeekType(KModelBase.KWeekType.KWT_THUR).setMTime(KModelBase.KMTime.KMT_AM).build();
        KModelBase.KWeekDuty w4p = KModelBase.KWeekDuty.newBuilder().setRest(true).setWeekType(KModelBase.KWeekType.KWT_THUR).setMTime(KModelBase.KMTime.KMT_PM).build();
        KModelBase.KWeekDuty w5a = KModelBase.KWeekDuty.newBuilder().setRest(true).setWeekType(KModelBase.KWeekType.KWT_FRI).setMTime(KModelBase.KMTime.KMT_AM).build();
        KModelBase.KWeekDuty w5p = KModelBase.KWeekDuty.newBuilder().setRest(true).setWeekType(KModelBase.KWeekType.KWT_FRI).setMTime(KModelBase.KMTime.KMT_PM).build();
        KModelBase.KWeekDuty w6a = KModelBase.KWeekDuty.newBuilder().setRest(true).setWeekType(KModelBase.KWeekType.KWT_SAT).setMTime(KModelBase.KMTime.KMT_AM).build();
        KModelBase.KWeekDuty w6p = KModelBase.KWeekDuty.newBuilder().setRest(true).setWeekType(KModelBase.KWeekType.KWT_SAT).setMTime(KModelBase.KMTime.KMT_PM).build();
        KModelBase.KWeekDuty w7a = KModelBase.KWeekDuty.newBuilder().setRest(true).setWeekType(KModelBase.KWeekType.KWT_SUN).setMTime(KModelBase.KMTime.KMT_AM).build();
        KModelBase.KWeekDuty w7p = KModelBase.KWeekDuty.newBuilder().setRest(true).setWeekType(KModelBase.KWeekType.KWT_SUN).setMTime(KModelBase.KMTime.KMT_PM).build();

        List<KModelBase.KWeekDuty> dl = new ArrayList<KModelBase.KWeekDuty>();
        dl.add(w1a);
        dl.add(w1p);
        dl.add(w2a);
        dl.add(w2p);
        dl.add(w3a);
        dl.add(w3p);
        dl.add(w4a);
        dl.add(w4p);
        dl.add(w5a);
        dl.add(w5p);
        dl.add(w6a);
        dl.add(w6p);
        dl.add(w7a);
        dl.add(w7p);

        return dl;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * These fields are filled by ButterKnife.bind in initViews and stay null before that call.
     */
    @BindView(R.id.ll_hint)
    LinearLayout mLinearLayoutHint;
    @BindView(R.id.tv_hint)
    NTTextView mNTTextViewHint;
    @BindView(R.id.tv_time)
    NTTextView mNTTextViewTime;
    @BindView(R.id.tv_number)
    NTTextView mNTTextViewNumber;
    @BindView(R.id.tv_rest)
    NTTextView mNTTextViewRest;
    /** 诊费 */
    @BindView(R.id.et_fee)
    NTEditText mNTEditTextFee;

    @BindView(R.id.tv_am1)
    NTTextView mNTTextViewam1;
    @BindView(R.id.tv_pm1)
    NTTextView mNTTextViewpm1;
    @BindView(R.id.tv_am2)
    NTTextView mNTTextViewam2;
    @BindView(R.id.tv_pm2)
    NTTextView mNTTextViewpm2;
    @BindView(R.id.tv_am3)
    NTTextView mNTTextViewam3;
    @BindView(R.id.tv_pm3)
    NTTextView mNTTextViewpm3;
    @BindView(R.id.tv_am4)
    NTTextView mNTTextViewam4;
    @BindView(R.id.tv_pm4)
    NTTextView mNTTextViewpm4;
    @BindView(R.id.tv_am5)
    NTTextView mNTTextViewam5;
    @BindView(R.id.tv_pm5)
    NTTextView mNTTextViewpm5;
    @BindView(R.id.tv_am6)
    NTTextView mNTTextViewam6;
    @BindView(R.id.tv_pm6)
    NTTextView mNTTextViewpm6;
    @BindView(R.id.tv_am7)
    NTTextView mNTTextViewam7;
    @BindView(R.id.tv_pm7)
    NTTextView mNTTextViewpm7;
    /** 保存按钮 */
    private NTButton mNTButtonConfirm;
    @BindView(R.id.rl_number)
    RelativeLayout mRelativeLayoutNumber;
    @BindView(R.id.rl_time)
    RelativeLayout mRelativeLayoutTime;
    @BindView(R.id.rl_rest)
    RelativeLayout mRelativeLayoutRest;

    /**
     * Binding has to come first because every later step, the hint alpha included, uses the bound
     * fields. The remaining views are looked up through SkinManager. The views are filled from the
     * model only at the end, after the listeners and the duty dialog exist.
     */
    private void initViews() {

        ButterKnife.bind(this, mContentView);

        /** 输入：执业场所 */
        mNTEditTextPlace = (NTEditText) SkinManager.findView(mContentView,
                R.id.et_place);
        /** 地址提示 */
        mNTTextViewHintSelect = (NTTextView) SkinManager.findView(mContentView,
                R.id.tv_hint_select);
        /** 地址 */
        mNTTextViewAddress = (NTTextView) SkinManager.findView(mContentView,
                R.id.tv_address);
        /** 保存按钮 */
        mNTButtonConfirm = (NTButton) SkinManager.findView(mContentView,
                R.id.btn_confirm);
        // The padding is 20 dp horizontally and 15 dp vertically, converted to pixels for the
        // current screen.
        mNTEditTextPlace.setPadding(ImageUtils2.dpToPx(mContext, 20.0F),
                ImageUtils2.dpToPx(mContext, 15.0F), ImageUtils2.dpToPx(mContext, 20.0F),
                ImageUtils2.dpToPx(mContext, 15.0F));
        mRelativeLayoutAddress = (RelativeLayout) SkinManager.findView(mContentView,
                R.id.rl_select_address);

        // mutate gives this view its own copy of the background drawable, so the alpha of 30 out
        // of 255 fades only this hint box and not other views sharing the drawable.
        mLinearLayoutHint.getBackground().mutate().setAlpha(30);

        mRelativeLayoutAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored so the search screen is not started twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, SearchActivity.class);
                // Request code 1 is the one onActivityResult handles to take the chosen address.
                intent.putExtra("show.id", 1006);
                intent.putExtra("v1", mSelectedAddress);
                ActivityUtil.startActivityResult(getActivity(), intent, 1);
            }
        });

        mNTButtonConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Nothing is sent unless validation passes; the mode then picks an add request or
                // an update request for the same built entry.
                if (validateInput()) {
                    if (mType == 0) {
                        saveOutpatient();
                    } else if (mType == 1) {
                        updateOutpatient();
                    }
                }
            }
        });

        mDutyPickerDialog = new DutyTimeDialog(mContext);
        mDutyPickerDialog.setOnDutyTimeListener(new DutyTimeDialog.OnDutyTimeListener() {

            // Called when the picker closes for the slot view v. A checked slot gets its time
            // range, and an unchecked one goes back to rest. Either way the slot's tag is rebuilt
            // from its old duty and the page is marked changed.
            @Override
            public void onTimeSelected(NTTextView v, boolean checked, String start, String end) {
                if (null == v)
                    return;

                if (checked) {
                    boolean illegal = false;
                    String[] ss = start.split(":");
                    String[] ee = end.split(":");
                    // Times are compared as hour then minute. For example, 14:30 to 14:00 has
                    // equal hours and 30 > 00, so it is rejected; equal start and end times are
                    // accepted. The times are expected in "HH:MM" form.
                    if (Integer.parseInt(ss[0]) > Integer.parseInt(ee[0])) {
                        illegal = true;
                    } else if (Integer.parseInt(ss[0]) == Integer.parseInt(ee[0])) {
                        if (Integer.parseInt(ss[1]) > Integer.parseInt(ee[1])) {
                            illegal = true;
                        }
                    }
                    if (illegal) {
                        ToastUtil.show(mContext, "结束时间不能小于起始时间");
                        return;
                    }
                    // The text is updated before the tag. On rejection the method returns before
                    // either changes, so the slot keeps its previous value.
                    v.setText(start + "-" + end);
                    KModelBase.KWeekDuty d = (KModelBase.KWeekDuty) v.getTag();
                    applyDutyToView(v, d, checked, start, end);
                    mDataChanged = true;
                } else {
                    v.setText("休息");
                    KModelBase.KWeekDuty d = (KModelBase.KWeekDuty) v.getTag();
                    applyDutyToView(v, d, checked, "", "");
                    mDataChanged = true;
                }
            }
        });

        bindDataToViews();
    }

    /**
     * Finds which of the fourteen slot views v is by id and stores the rebuilt duty in that view's
     * tag with the matching weekday and AM/PM. A view not among them is left untouched.
     */
    private void applyDutyToView(NTTextView v, KModelBase.KWeekDuty d, boolean checked, String start, String end) {
        int i = v.getId();
        KModelBase.KWeekDuty dd;

        if (i == mNTTextViewam1.getId()) {
            dd = buildDuty(checked, d, KModelBase.KWeekType.KWT_MON, KModelBase.KMTime.KMT_AM, start, end);
            mNTTextViewam1.setTag(dd);

        } else if (i == mNTTextViewpm1.getId()) {
            dd = buildDuty(checked, d, KModelBase.KWeekType.KWT_MON, KModelBase.KMTime.KMT_PM, start, end);
            mNTTextViewpm1.setTag(dd);

        } else if (i == mNTTextViewam2.getId()) {
            dd = buildDuty(checked, d, KModelBase.KWeekType.KWT_TUES, KModelBase.KMTime.KMT_AM, start, end);
            mNTTextViewam2.setTag(dd);

        } else if (i == mNTTextViewpm2.getId()) {
            dd = buildDuty(checked, d, KModelBase.KWeekType.KWT_TUES, KModelBase.KMTime.KMT_PM, start, end);
            mNTTextViewpm2.setTag(dd);

        } else if (i == mNTTextViewam3.getId()) {
            dd = buildDuty(checked, d, KModelBase.KWeekType.KWT_WED, KModelBase.KMTime.KMT_AM, start, end);
            mNTTextViewam3.setTag(dd);

        } else if (i == mNTTextViewpm3.getId()) {
            dd = buildDuty(checked, d, KModelBase.KWeekType.KWT_WED, KModelBase.KMTime.KMT_PM, start, end);
            mNTTextViewpm3.setTag(dd);

        } else if (i == mNTTextViewam4.getId()) {
            dd = buildDuty(checked, d, KModelBase.KWeekType.KWT_THUR, KModelBase.KMTime.KMT_AM, start, end);
            mNTTextViewam4.setTag(dd);

        } else if (i == mNTTextViewpm4.getId()) {
            dd = buildDuty(checked, d, KModelBase.KWeekType.KWT_THUR, KModelBase.KMTime.KMT_PM, start, end);
            mNTTextViewpm4.setTag(dd);

        } else if (i == mNTTextViewam5.getId()) {
            dd = buildDuty(checked, d, KModelBase.KWeekType.KWT_FRI, KModelBase.KMTime.KMT_AM, start, end);
            mNTTextViewam5.setTag(dd);

        } else if (i == mNTTextViewpm5.getId()) {
            dd = buildDuty(checked, d, KModelBase.KWeekType.KWT_FRI, KModelBase.KMTime.KMT_PM, start, end);
            mNTTextViewpm5.setTag(dd);

        } else if (i == mNTTextViewam6.getId()) {
            dd = buildDuty(checked, d, KModelBase.KWeekType.KWT_SAT, KModelBase.KMTime.KMT_AM, start, end);
            mNTTextViewam6.setTag(dd);

        } else if (i == mNTTextViewpm6.getId()) {
            dd = buildDuty(checked, d, KModelBase.KWeekType.KWT_SAT, KModelBase.KMTime.KMT_PM, start, end);
            mNTTextViewpm6.setTag(dd);

        } else if (i == mNTTextViewam7.getId()) {
            dd = buildDuty(checked, d, KModelBase.KWeekType.KWT_SUN, KModelBase.KMTime.KMT_AM, start, end);
            mNTTextViewam7.setTag(dd);
        } else if (i == mNTTextViewpm7.getId()) {
            dd = buildDuty(checked, d, KModelBase.KWeekType.KWT_SUN, KModelBase.KMTime.KMT_PM, start, end);
            mNTTextViewpm7.setTag(dd);
        }
    }

    /**
     * Copies the existing duty when there is one, so fields not touched here survive. A null duty,
     * meaning a slot never filled from the model, starts from a bare duty with only weekday and
     * half-day set. Going to rest sets rest to true but leaves any earlier begin and end times in
     * place.
     */
    private KModelBase.KWeekDuty buildDuty(boolean checked, KModelBase.KWeekDuty d, KModelBase.KWeekType wt, KModelBase.KMTime mt, String start, String end) {
        KModelBase.KWeekDuty dd;
        if (checked) {
            dd = KModelBase.KWeekDuty.newBuilder(null == d ? KModelBase.KWeekDuty.newBuilder().setWeekType(wt).setMTime(mt).build() : d)
                    .setRest(false).setBeginTime(start).setEndTime(end).build();
        } else {
            dd = KModelBase.KWeekDuty.newBuilder(null == d ? KModelBase.KWeekDuty.newBuilder().setWeekType(wt).setMTime(mt).build() : d)
                    .setRest(true).build();
        }
        return dd;
    }

    /**
     * Copies the model into the views and sets each slot view's tag, which buildOutpatient later
     * reads back. Must run after ButterKnife.bind and the manual lookups in initViews.
     */
    private void bindDataToViews() {

        mNTEditTextPlace.setText(mOutpatient.getPlace().getPlace());
        // A blank stored address hides the address text and shows the select hint instead;
        // onActivityResult flips these back once an address is chosen.
        if (StringUtils.isBlank(mOutpatient.getAddress().getName())) {
            mNTTextViewAddress.setVisibility(View.GONE);
            mNTTextViewHintSelect.setVisibility(View.VISIBLE);
        } else {
            mNTTextViewAddress.setText(mOutpatient.getAddress().getName());
            mNTTextViewAddress.setVisibility(View.VISIBLE);
            mNTTextViewHintSelect.setVisibility(View.GONE);
        }

        KModelBase.KReservationSet s = mOutpatient.getReservationSet();
        // Each duty goes to the slot for its weekday and half-day. A duty with any other half-day
        // or weekday is skipped, and a slot with no duty keeps a null tag, which collectDuty then
        // leaves out.
        for (KModelBase.KWeekDuty d : s.getWeekDutyList()) {
            switch (d.getWeekType()) {
                case KWT_MON:
                    if (d.getMTime() == KModelBase.KMTime.KMT_AM) {
                        showDuty(mNTTextViewam1, d);
                    } else if (d.getMTime() == KModelBase.KMTime.KMT_PM) {
                        showDuty(mNTTextViewpm1, d);
                    }
                    break;
                case KWT_TUES:
                    if (d.getMTime() == KModelBase.KMTime.KMT_AM) {
                        showDuty(mNTTextViewam2, d);
                    } else if (d.getMTime() == KModelBase.KMTime.KMT_PM) {
                        showDuty(mNTTextViewpm2, d);
                    }
                    break;
                case KWT_WED:
                    if (d.getMTime() == KModelBase.KMTime.KMT_AM) {
                        showDuty(mNTTextViewam3, d);
                    } else if (d.getMTime() == KModelBase.KMTime.KMT_PM) {
                        showDuty(mNTTextViewpm3, d);
                    }
                    break;
                case KWT_THUR:
                    if (d.getMTime() == KModelBase.KMTime.KMT_AM) {
                        showDuty(mNTTextViewam4, d);
                    } else if (d.getMTime() == KModelBase.KMTime.KMT_PM) {
                        showDuty(mNTTextViewpm4, d);
                    }
                    break;
                case KWT_FRI:
                    if (d.getMTime() == KModelBase.KMTime.KMT_AM) {
                        showDuty(mNTTextViewam5, d);
                    } else if (d.getMTime() == KModelBase.KMTime.KMT_PM) {
                        showDuty(mNTTextViewpm5, d);
                    }
                    break;
                case KWT_SAT:
                    if (d.getMTime() == KModelBase.KMTime.KMT_AM) {
                        showDuty(mNTTextViewam6, d);
                    } else if (d.getMTime() == KModelBase.KMTime.KMT_PM) {
                        showDuty(mNTTextViewpm6, d);
                    }
                    break;
                case KWT_SUN:
                    if (d.getMTime() == KModelBase.KMTime.KMT_AM) {
                        showDuty(mNTTextViewam7, d);
                    } else if (d.getMTime() == KModelBase.KMTime.KMT_PM) {
                        showDuty(mNTTextViewpm7, d);
                    }
                    break;
                default:
                    break;
            }
        }

        if (s.getOfferNum() <= 0) {
            mNTTextViewNumber.setText("4");
        } else {
            mNTTextViewNumber.setText(s.getOfferNum() + "");
        }

        String text = getReserveTimeText(s);

        mNTTextViewTime.setText(text);

        // The stored fee is formatted from its stored form for display; hasChanges and
        // buildOutpatient read this text back as a whole-unit integer.
        mNTEditTextFee.setText(PriceFormatter.formatCent(false, s.getFee()));

        // A false festival flag shows "上班", which is not one of the picker choices; isRestSelected
        // still reads it as false.
        if (s.getFestivalRest()) {
            mNTTextViewRest.setText("休息");
        } else {
            mNTTextViewRest.setText("上班");
        }

        // The notice appears only when appointments already exist, giving today's date, the last
        // booked date and the count, and warning that existing bookings stay valid.
        if (s.getReservationNum() > 0) {
            mNTTextViewHint.setText(PriceFormatter.formatDate(System.currentTimeMillis()) + "至" + PriceFormatter.formatDate(s.getLastReserveTime()) + "已有" + s.getReservationNum() + "位患者向您预约，修改后已有的预约继续有效，若不能按时坐诊请及时通知患者");
            mLinearLayoutHint.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutHint.setVisibility(View.GONE);
        }
    }

    /**
     * Only the exact text "休息" counts as resting; "坐诊", "上班" or any other text gives false.
     */
    private boolean isRestSelected() {
        boolean selected;
        switch (mNTTextViewRest.getText().toString()) {
            case "休息":
                selected = true;
                break;

            case "坐诊":
                selected = false;
                break;

            default:
                selected = false;
                break;
        }
        return selected;
    }

    /**
     * Shows either the rest label or "begin-end", and always stores the duty in the tag so later
     * edits and saving start from it.
     */
    private void showDuty(NTTextView v, KModelBase.KWeekDuty d) {
        if (d.getRest()) {
            v.setText("休息");
        } else {
            v.setText(d.getBeginTime() + "-" + d.getEndTime());
        }
        v.setTag(d);
    }

    /**
     * Slots whose tag is still null are skipped, so the saved list can hold fewer than fourteen
     * duties.
     */
    private void collectDuty(List<KModelBase.KWeekDuty> duties, NTTextView v) {
        KModelBase.KWeekDuty d = (KModelBase.KWeekDuty) v.getTag();
        if (d != null) {
            duties.add(d);
        }
    }

    /**
     * Starts from the original entry's builders so the id and any fields this page does not edit
     * carry over. Place and address come from view text, and the slot duties are gathered in
     * Monday AM to Sunday PM order.
     */
    private KModelBase.KOutpatient buildOutpatient() {
        String p = mNTEditTextPlace.getText().toString();
        KModelBase.KPlace place = KModelBase.KPlace.newBuilder().setPlace(p).build();
        String a = mNTTextViewAddress.getText().toString();
        KModelBase.KAddress address = KModelBase.KAddress.newBuilder().setName(a).build();

        List<KModelBase.KWeekDuty> weekDuties = new ArrayList<KModelBase.KWeekDuty>();
        collectDuty(weekDuties, mNTTextViewam1);
        collectDuty(weekDuties, mNTTextViewpm1);
        collectDuty(weekDuties, mNTTextViewam2);
        collectDuty(weekDuties, mNTTextViewpm2);
        collectDuty(weekDuties, mNTTextViewam3);
        collectDuty(weekDuties, mNTTextViewpm3);
        collectDuty(weekDuties, mNTTextViewam4);
        collectDuty(weekDuties, mNTTextViewpm4);
        collectDuty(weekDuties, mNTTextViewam5);
        collectDuty(weekDuties, mNTTextViewpm5);
        collectDuty(weekDuties, mNTTextViewam6);
        collectDuty(weekDuties, mNTTextViewpm6);
        collectDuty(weekDuties, mNTTextViewam7);
        collectDuty(weekDuties, mNTTextViewpm7);

        KModelBase.EReserveTimeType ert;
        // The reverse of getReserveTimeText; "随时都可以" and any unknown text both map to ERTT_NONE.
        switch (mNTTextViewTime.getText().toString()) {
            case "四周内":
                ert = KModelBase.EReserveTimeType.ERTT_Week4;
                break;

            case "三周内":
                ert = KModelBase.EReserveTimeType.ERTT_Week3;
                break;

            case "两周内":
                ert = KModelBase.EReserveTimeType.ERTT_Week2;
                break;

            case "一周内":
                ert = KModelBase.EReserveTimeType.ERTT_Week1;
                break;

            default:
                ert = KModelBase.EReserveTimeType.ERTT_NONE;
                break;
        }

        boolean r = isRestSelected();
        float fee;
        if (!StringUtils.isBlank(mNTEditTextFee.getText().toString())) {
            // The fee text must be a whole number here; blank text saves as 0 before the toCent
            // conversion below.
            fee = Integer.parseInt(mNTEditTextFee.getText().toString());
        } else {
            fee = 0f;
        }

        int offerNum = (int) Integer.parseInt(mNTTextViewNumber.getText().toString());

        // clearWeekDuty runs before addAllWeekDuty so the old duties are replaced rather than
        // appended to.
        KModelBase.KReservationSet s = KModelBase.KReservationSet.newBuilder(mOutpatient.getReservationSet()).clearWeekDuty().addAllWeekDuty(weekDuties)
                .setFee(PriceFormatter.toCent(fee)).setFestivalRest(r).setOfferNum(offerNum).setReserveTimeType(ert).build();

        KModelBase.KOutpatient o = KModelBase.KOutpatient.newBuilder(mOutpatient).setPlace(place).setAddress(address).setReservationSet(s).build();

        return o;
    }

    /**
     * Shows a saving dialog, sends the built entry as an add request, and on success returns the
     * entry from the server reply rather than the local copy, so any server-set fields reach the
     * caller.
     */
    private void saveOutpatient() {
        mLoadingDialog = new LoadingDialog(mContext);
        mLoadingDialog.setMessage("正在保存...");
        mLoadingDialog.show();

        final KModelBase.KOutpatient outpatient = buildOutpatient();

        KModelMy.CSAddOutpatient req = KModelMy.CSAddOutpatient.newBuilder().setOutpatient(outpatient).build();

        NetworkEngine.getInstance().sendWithFlag(KCore.ECmd.Cmd_CSAddOutpatient, req, 8, true, new NetworkCallback() {
            @Override
            public void onFinish(int sessionId, KCore.ECmd cmd, int errorType, int errorCode, String errorDesc, GeneratedMessage result) {
                dismissSavingDialog();
                // Success needs no error type, no error code and a non-null result; anything else
                // goes to ErrorHandler and the page stays open with the dialog closed.
                if (errorType == 0 && errorCode == 0 && result != null) {
                    KModelMy.SCAddOutpatient r = (KModelMy.SCAddOutpatient) result;
                    Logger.print(TAG, new Object[]{"toSave() succeed"});
                    ToastUtil.show(mContext, "保存成功");
                    finishWithResult(r.getOutpatient());
                } else {
                    Logger.print(TAG, new Object[]{"toSave() failed"});
                    ErrorHandler.handle(errorType, errorCode, errorDesc, true);
                }
            }
        });
    }

    /**
     * Returns the entry and its list position to the caller and closes the page; delete passes
     * null here, which the caller receives as the entry.
     */
    private void finishWithResult(KModelBase.KOutpatient o) {
        Intent i = new Intent();
        i.putExtra("KOutpatientItem", o);
        i.putExtra("postion.outpatient.info", mPosition);

        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }

    /**
     * Unlike add, the reply carries a success flag, and on success the locally built entry is
     * returned because the reply holds no entry.
     */
    private void updateOutpatient() {
        mLoadingDialog = new LoadingDialog(mContext);
        mLoadingDialog.setMessage("正在保存...");
        mLoadingDialog.show();

        final KModelBase.KOutpatient outpatient = buildOutpatient();

        KModelMy.CSUpdateOutpatient req = KModelMy.CSUpdateOutpatient.newBuilder().setOutpatient(outpatient).build();

        NetworkEngine.getInstance().send(KCore.ECmd.Cmd_CSUpdateOutpatient, req, true, new NetworkCallback() {
            @Override
            public void onFinish(int sessionId, KCore.ECmd cmd, int errorType, int errorCode, String errorDesc, GeneratedMessage result) {
                dismissSavingDialog();
                if (errorType == 0 && errorCode == 0 && result != null) {
                    KModelMy.SCUpdateOutpatient r = (KModelMy.SCUpdateOutpatient) result;
                    // A reply with no transport error can still report failure through getSucc;
                    // the page then stays open for a retry.
                    if (!r.getSucc()) {
                        Logger.print(TAG, new Object[]{"toUpdate() failed"});
                        ToastUtil.show(mContext, "保存失败，请重试");
                    } else {
                        Logger.print(TAG, new Object[]{"toUpdate() succeed"});
                        ToastUtil.show(mContext, "保存成功");
                        finishWithResult(outpatient);
                    }
                } else {
                    Logger.print(TAG, new Object[]{"toUpdate() failed"});
                    ErrorHandler.handle(errorType, errorCode, errorDesc, true);
                }
            }
        });
    }

    /**
     * Called from every request callback; mLoadingDialog is always created before a request is
     * sent, so it is set by the time this runs.
     */
    private void dismissSavingDialog() {
        if (mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    /**
     * First prompt of the delete flow. When appointments already exist, a second dialog repeats
     * the booking notice before the delete goes ahead; otherwise the delete starts straight away.
     */
    private void showDeleteConfirmDialog(final KModelBase.KOutpatient o) {
        Logger.debug(TAG, "showDeleteTipsDialog()");
        if (null == mTipsDialog)
            mTipsDialog = new TipsDialog(mContext);

        mTipsDialog.setStyle(-1);
        mTipsDialog.setMessage("删除此门诊信息？");
        mTipsDialog.setPositiveButton("删除", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissTipsDialog();
                // The count and last booked date come from the entry passed in, which is the entry
                // as opened, not edits made on screen.
                if (o.getReservationSet().getReservationNum() > 0) {
                    String msg = PriceFormatter.formatDate(System.currentTimeMillis()) + "至" + PriceFormatter.formatDate(o.getReservationSet().getLastReserveTime()) + "已有" + o.getReservationSet().getReservationNum() + "位患者向您预约，删除后已有的预约继续有效，若不能按时坐诊请及时通知患者";
                    AlertDialogs.showConfirmDialog(mContext, 0, "提醒", msg, "取消", new String[]{"删除"}, new AlertDialogs.ConfirmListener() {

                        @Override
                        public void confirm(String content) {
                            deleteOutpatient(o);
                        }

                        @Override
                        public void cancel() {
                        }
                    }, false, 0);
                } else {
                    deleteOutpatient(o);
                }
            }
        });

        mTipsDialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissTipsDialog();
            }
        });

        mTipsDialog.show();
    }

    private void emptyHook() {
    }

    /**
     * Only the entry id is sent; success is reported by the reply's flag, and it closes the page
     * with a null entry plus the position.
     */
    private void deleteOutpatient(final KModelBase.KOutpatient o) {
        mLoadingDialog = new LoadingDialog(mContext);
        mLoadingDialog.setMessage("正在删除...");
        mLoadingDialog.show();

        KModelMy.CSDelOutpatient req = KModelMy.CSDelOutpatient.newBuilder().setOutpatientId(o.getId()).build();

        NetworkEngine.getInstance().sendWithFlag(KCore.ECmd.Cmd_CSDelOutpatient, req, 8, true, new NetworkCallback() {
            @Override
            public void onFinish(int sessionId, KCore.ECmd cmd, int errorType, int errorCode, String errorDesc, GeneratedMessage result) {
                dismissSavingDialog();
                if (errorType == 0 && errorCode == 0 && result != null) {
                    KModelMy.SCDelOutpatient r = (KModelMy.SCDelOutpatient) result;
                    if (!r.getSucc()) {
                        Logger.info(TAG, "todelete() failed");
                        ToastUtil.show(mContext, "删除失败，请重试");
                    } else {
                        Logger.info(TAG, "todelete() succeed");
                        ToastUtil.show(mContext, "删除成功");
                        finishWithResult(null);
                    }
                } else {
                    Logger.print(TAG, new Object[]{"todelete() failed"});
                    ErrorHandler.handle(errorType, errorCode, errorDesc, true);
                }
            }
        });
    }

    /**
     * Only a successful result for request code 1 is handled. The chosen address is kept for the
     * next search and shown as region followed by detail.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivityResult()");
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {

                case 1:// 添加地址
                    mSelectedAddress = (AddressInfo) (data
                            .getExtras().get("v1"));
                    mNTTextViewAddress
                            .setText(mSelectedAddress.getRegion() + mSelectedAddress.getDetail());

                    // The hint is swapped for the address text only while the hint is showing;
                    // once an address is visible it just gets new text.
                    if (mNTTextViewHintSelect.getVisibility() == View.VISIBLE) {
                        mNTTextViewAddress.setVisibility(View.VISIBLE);
                        mNTTextViewHintSelect.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives clicks from every view bound with a listener and dispatches on view id. The three
     * rows open list pickers that write the chosen text straight into their value view, and the
     * fourteen slots open the duty picker with the right half-day flag.
     */
    @OnClick({R.id.rl_number, R.id.rl_time, R.id.rl_rest, R.id.tv_am1, R.id.tv_pm1, R.id.tv_am2, R.id.tv_pm2, R.id.tv_am3, R.id.tv_pm3, R.id.tv_am4, R.id.tv_pm4,
            R.id.tv_am5, R.id.tv_pm5, R.id.tv_am6, R.id.tv_pm6, R.id.tv_am7, R.id.tv_pm7})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_number:
                // Offers counts 1 to 10; the chosen string is later parsed as an integer by
                // hasChanges and buildOutpatient.
                AlertDialogs.showListDialog(getActivity(), "", new String[]{
                        "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"
                }, new AlertDialogs.SelectionListener() {

                    @Override
                    public void confirm(String content) {
                        mNTTextViewNumber.setText(content);
                    }
                }, null);
                break;
            case R.id.rl_time:
                // Only the four week labels are offered, so once another label is picked the page
                // cannot go back to "随时都可以".
                AlertDialogs.showListDialog(getActivity(), "从今日起，用户可提前预约的时间", new String[]{
                        "四周内", "三周内", "两周内", "一周内"
                }, new AlertDialogs.SelectionListener() {

                    @Override
                    public void confirm(String content) {
                        mNTTextViewTime.setText(content);
                    }
                }, null);
                break;
            case R.id.rl_rest:
                AlertDialogs.showListDialog(getActivity(), "", new String[]{
                        "坐诊", "休息"
                }, new AlertDialogs.SelectionListener() {

                    @Override
                    public void confirm(String content) {
                        mNTTextViewRest.setText(content);
                    }
                }, null);
                break;
            case R.id.tv_am1:
                showDutyPicker(mNTTextViewam1, true);
                break;
            case R.id.tv_pm1:
                showDutyPicker(mNTTextViewpm1, false);
                break;
            case R.id.tv_am2:
                showDutyPicker(mNTTextViewam2, true);
                break;
            case R.id.tv_pm2:
                showDutyPicker(mNTTextViewpm2, false);
                break;
            case R.id.tv_am3:
                showDutyPicker(mNTTextViewam3, true);
                break;
            case R.id.tv_pm3:
                showDutyPicker(mNTTextViewpm3, false);
                break;
            case R.id.tv_am4:
                showDutyPicker(mNTTextViewam4, true);
                break;
            case R.id.tv_pm4:
                showDutyPicker(mNTTextViewpm4, false);
                break;
            case R.id.tv_am5:
                showDutyPicker(mNTTextViewam5, true);
                break;
            case R.id.tv_pm5:
                showDutyPicker(mNTTextViewpm5, false);
                break;
            case R.id.tv_am6:
                showDutyPicker(mNTTextViewam6, true);
                break;
            case R.id.tv_pm6:
                showDutyPicker(mNTTextViewpm6, false);
                break;
            case R.id.tv_am7:
                showDutyPicker(mNTTextViewam7, true);
                break;
            case R.id.tv_pm7:
                showDutyPicker(mNTTextViewpm7, false);
                break;
            default:
                break;
        }
    }

    /**
     * 显示选择时间控件
     *
     * @param v 时间控件
     * @param isMorning 是否上午
     */
    private void showDutyPicker(NTTextView v, boolean isMorning) {
        // The slot's current duty, null if none was loaded, is given to the dialog along with the
        // view, and the dialog's listener receives that view back to update it.
        KModelBase.KWeekDuty d = (KModelBase.KWeekDuty) v.getTag();
        if (mDutyPickerDialog != null) {
            mDutyPickerDialog.bindDuty(v, d, isMorning);
            mDutyPickerDialog.show();
        }
    }

}
