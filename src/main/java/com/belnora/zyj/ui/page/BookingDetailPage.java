/*
 * Shows one reservation. init reads the KReservation and its EConfirmFrom source from the
 * activity's intents, and onCreate binds the views. refreshView then fills them from the
 * reservation's status, patient and booking fields. Only a reservation still waiting for its visit
 * gets two buttons; each asks for confirmation and then calls confirmVisit with true or false.
 * confirmVisit sends a CSConfirmVisit request under a loading dialog, posts event 10115 with a
 * copy carrying the returned status, and switches the status line and buttons to match. The
 * reservation field is shared by every step and must be set before onCreate for anything to
 * appear.
 */
package com.belnora.zyj.ui.page;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;

import cyviro.core.KCore;
import cyviro.core.KRegist.ESexType;
import cyviro.model.KModelCell.KPatient;
import cyviro.model.KModelInquiry.CSConfirmVisit;
import cyviro.model.KModelInquiry.EConfirmFrom;
import cyviro.model.KModelInquiry.EReservationStatus;
import cyviro.model.KModelInquiry.KReservation;
import cyviro.model.KModelInquiry.SCConfirmVisit;

import uilib.components.NTButton;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.AlertDialogs;
import unnamed.BasePage;
import unnamed.EventCenter;
import unnamed.LoadingDialog;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.BaseTitleBar;
import unnamed.PageUtil;
import unnamed.DateUtil;
import unnamed.GlideImageLoader;
import unnamed.PhoneDialer;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.ToastUtil;

public class BookingDetailPage extends BasePage {

    @BindView(R.id.tv_take_number)
    NTTextView mNTTextViewTakeNumber;
    @BindView(R.id.tv_booking_number)
    NTTextView mNTTextViewBookingNumber;
    @BindView(R.id.tv_attendance_status)
    NTTextView mNTTextViewAttendanceStatus;
    @BindView(R.id.iv_avatar)
    NtBorderImageView mNtBorderImageViewAvatar;
    @BindView(R.id.tv_name)
    NTTextView mNTTextViewName;
    @BindView(R.id.tv_time)
    NTTextView mNTTextViewTime;
    @BindView(R.id.tv_treatment_date)
    NTTextView mNTTextViewTreatmentDate;
    @BindView(R.id.tv_clinic_time)
    NTTextView mNTTextViewClinicTime;
    @BindView(R.id.tv_see_site)
    NTTextView mNTTextViewSeeSite;
    @BindView(R.id.tv_reserved_phone)
    NTTextView mNTTextViewReservedPhone;
    @BindView(R.id.tv_cost)
    NTTextView mNTTextViewCost;
    @BindView(R.id.tv_disease_description)
    NTTextView mNTTextViewDdiseaseDescription;
    @BindView(R.id.btn1)
    NTButton mNTButton1;
    @BindView(R.id.btn2)
    NTButton mNTButton2;

    /**
     * Set once in init and read by refreshView, the click handlers and confirmVisit; a successful
     * confirmation does not write the new status back here, only into the posted copy.
     */
    private KReservation reservation;
    /**
     * Where the page was opened from, taken from the same intent as the reservation; it is
     * compared with ERVS_SCAN in init and sent unchanged in every confirm request.
     */
    private EConfirmFrom confirmFrom;
    TitleBar titleBar;

    /**
     * Created on the first showLoading call and reused by every later request.
     */
    private LoadingDialog loadingDialog;

    public BookingDetailPage(Context context) {
        super(context, R.layout.layout_booking_detail);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // Only the title text is given; every other constructor argument is null, and setup runs
        // before the bar is handed back to the base page.
        titleBar = new TitleBar(context, "预约详情", null, null, null, null, null,
                null, null, null);
        titleBar.setup();
        return titleBar;
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // 页面跳转传参
        Intent itent = getBaseActivity().getShowIdItent();
        // The show-id intent takes priority: when it exists, both extras come from it under the
        // keys "v1" and "type.page".
        if (itent != null) {
            reservation = (KReservation) getBaseActivity().getShowIdItent().getExtras().get("v1");
            confirmFrom = (EConfirmFrom) getBaseActivity().getShowIdItent().getExtras().get("type.page");
        }
        // Falls back to the activity's own start intent only when the first source produced no
        // reservation; confirmFrom is then overwritten from that intent too, even if the first one
        // had a value.
        if (reservation == null) {
            // start直接传参
            reservation = (KReservation) getBaseActivity().getIntent().getExtras().get("v1");
            confirmFrom = (EConfirmFrom) getBaseActivity().getIntent().getExtras().get("type.page");
        }

        // When opened from a scan, event 10115 is posted at once with a rebuilt copy of the
        // reservation, before any view exists.
        if (confirmFrom == EConfirmFrom.ERVS_SCAN) {
            EventCenter.getInstance().notify(null, 10115,
                    new Object[]{KReservation.newBuilder(reservation).build()});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound fields stay null until this call, so refreshView must come after it.
        ButterKnife.bind(this, view);

        refreshView();
    }

    /**
     * Built on the first tap on the phone number and reused for every later tap.
     */
    private Dialog phoneDialog;

    private void refreshView() {
        // With no reservation, every view keeps what the layout gave it and no click handlers are
        // attached.
        if (reservation == null)
            return;
        // 预约号
        mNTTextViewBookingNumber.setText("预约号：" + reservation.getReserveNo());
        // 预约状态
        switch (reservation.getRStatus()) {
            // Waiting is the only status that shows both action buttons; a status outside the four
            // cases below leaves the status text and both buttons as the layout set them.
            case ERTS_WAIT: // 待就诊
                mNTTextViewAttendanceStatus.setText("待就诊");
                mNTTextViewAttendanceStatus.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
                mNTButton1.setVisibility(View.VISIBLE);
                mNTButton1.setText("取号");
                mNTButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogs.showGravityAlert(
                                context, 0, "提醒", "确认患者取号？",
                                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, "取消", new String[]{"确定"},
                                new AlertDialogs.ConfirmListener() {
                                    @Override
                                    public void confirm(String value) {
                                        // true records the visit as taken; the order number is
                                        // read from the reservation at the moment of confirming.
                                        confirmVisit(reservation.getOrderNo(), true);
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                }, true, 0);
                    }
                });
                mNTButton2.setVisibility(View.VISIBLE);
                mNTButton2.setText("患者未按时就诊");
                mNTButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogs.showGravityAlert(
                                context, 0, "提醒", "患者未按时就诊，累计三次后将禁止改患者再次预约",
                                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, "取消", new String[]{"确定"},
                                new AlertDialogs.ConfirmListener() {
                                    @Override
                                    public void confirm(String value) {
                                        // false records a missed visit for the same order number;
                                        // cancelling either dialog sends nothing.
                                        confirmVisit(reservation.getOrderNo(), false);
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                }, true, 0);
                    }
                });
                break;
            // The take-number view is made visible only here and after a successful confirmation
            // that returns ERTS_FINISH.
            case ERTS_FINISH: // 已就诊
                mNTTextViewAttendanceStatus.setText("已就诊");
                mNTTextViewAttendanceStatus.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
                mNTButton1.setVisibility(View.GONE);
                mNTButton2.setVisibility(View.GONE);
                mNTTextViewTakeNumber.setText("已取号:" + reservation.getOfferNo());
                mNTTextViewTakeNumber.setVisibility(View.VISIBLE);
                break;
            case ERTS_DUE: // 未按时就诊
                mNTTextViewAttendanceStatus.setText("未按时就诊");
                mNTTextViewAttendanceStatus.setTextColor(SkinManager.getInstance().getColor(R.color.red_low_value));
                mNTButton1.setVisibility(View.GONE);
                mNTButton2.setVisibility(View.GONE);
                break;
            case ERTS_CANCEL: // 已取消
                mNTTextViewAttendanceStatus.setText("已取消");
                mNTTextViewAttendanceStatus.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
                mNTButton1.setVisibility(View.GONE);
                mNTButton2.setVisibility(View.GONE);
                break;
        }
        // The label is built as name, sex marker, then age. For example, name "Li", EST_Male and
        // age "30" give "Li 男 30岁".
        KPatient patient = reservation.getPatient();
        StringBuilder sb = new StringBuilder();
        // A blank name, including one made only of whitespace, is replaced by the placeholder,
        // which keeps the same trailing space.
        if (!StringUtils.isBlank(patient.getName())) {
            sb.append(patient.getName());
            sb.append(" ");
        } else {
            sb.append("无名氏 ");
        }

        // EST_NONE, or any other sex value, appends nothing, so the age follows the name directly.
        if (ESexType.EST_Male == patient.getSexType()) {
            sb.append("男 ");
        } else if (ESexType.EST_Female == patient.getSexType()) {
            sb.append("女 ");
        } else if (ESexType.EST_NONE == patient.getSexType()) {
            // do nothing
        }

        // Age is checked only for emptiness, not blankness, and is appended together with the
        // years suffix only when present.
        String age = patient.getAge();
        if (!StringUtils.isEmpty(age)) {
            sb.append(age);
            sb.append("岁");
        }

        mNTTextViewName.setText(sb.toString());
        // 患者头像
        mNtBorderImageViewAvatar.setCoverTyoe(2);
        GlideImageLoader.getInstance().loadRelativeImage(context, mNtBorderImageViewAvatar,
                reservation.getAvatar().getRelativeUrl(), 4);
        mNTTextViewTime.setText(DateUtil.formatTime(reservation.getTimestamp(), "MM-dd kk:mm"));
        mNTTextViewTreatmentDate.setText(reservation.getDay());
        mNTTextViewClinicTime.setText(reservation.getTime());
        // Address and hospital are joined with no separator between them.
        mNTTextViewSeeSite
                .setText(reservation.getAddress() + reservation.getHospital());

        mNTTextViewReservedPhone.setText(reservation.getMobile());

        mNTTextViewCost.setText(PriceFormatter.format(true, reservation.getFee()));
        mNTTextViewDdiseaseDescription.setText(reservation.getRemark());
        // The handler is attached only after all the text has been set, and only when a
        // reservation exists.
        mNTTextViewReservedPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single-item menu is built once; its listener reads the mobile number from
                // the reservation field each time it is chosen.
                if (phoneDialog == null) {
                    String[] items = {"拨打咨询电话"};
                    phoneDialog = AlertDialogs.showRadioMenu(context, "", items, new AlertDialogs.SelectionListener() {
                        @Override
                        public void confirm(String value) {
                            PhoneDialer.call(context, reservation.getMobile(), true);
                        }
                    }, null);
                }
                phoneDialog.show();
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the dialog and its message on first use; later calls just show the same instance
     * again.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }

        loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing if no dialog was ever built or it is already hidden, so the callback can
        // call it on every outcome.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 确认就诊/预约状态
     *
     * @param isClinic true 确定就诊，false 预约未按时就诊
     */
    private void confirmVisit(String orderNo, boolean isClinic) {
        // The loading dialog is shown before sending and is hidden at the start of the callback,
        // whatever the result.
        showLoading();
        // The request carries the order number, the page's confirmFrom value and isClinic as the
        // visit flag.
        CSConfirmVisit registRequest = CSConfirmVisit.newBuilder().setOrderNo(orderNo).setComfirmFrom(confirmFrom).setVisit(isClinic).build();
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSConfirmVisit, registRequest, 8, true, new NetworkCallback() {
            @Override
            public void onFinish(int id, KCore.ECmd cmd, int payload, int errorCode, String errorMessage, GeneratedMessage response) {
                hideLoading();
                // Any of the three failure signs shows the network error and returns early,
                // leaving both buttons visible so the action can be tried again.
                if (payload != 0 || errorCode != 0 || response == null) {
                    PageUtil.showNetworkError(payload, errorCode, errorMessage, false);
                    return;
                }

                // The cast relies on this command answering with SCConfirmVisit once the checks
                // above have passed.
                SCConfirmVisit scConfirmVisit = (SCConfirmVisit) response;
                ToastUtil.show(context, "保存成功");
                // 刷新
                EventCenter.getInstance().notify(null, 10115,
                        new Object[]{KReservation.newBuilder(reservation).setRStatus(scConfirmVisit.getRStatus()).build()});

                // Only ERTS_FINISH and ERTS_DUE change the status line; for ERTS_FINISH the offer
                // number comes from the response, not from the stored reservation.
                if (scConfirmVisit.getRStatus() == EReservationStatus.ERTS_FINISH) {
                    mNTTextViewTakeNumber.setText("已取号:" + scConfirmVisit.getOfferNo());
                    mNTTextViewTakeNumber.setVisibility(View.VISIBLE);
                    mNTTextViewAttendanceStatus.setText("已就诊");
                    mNTTextViewAttendanceStatus.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
                } else if (scConfirmVisit.getRStatus() == EReservationStatus.ERTS_DUE) {
                    mNTTextViewAttendanceStatus.setText("未按时就诊");
                    mNTTextViewAttendanceStatus.setTextColor(SkinManager.getInstance().getColor(R.color.red_low_value));
                }
                // The buttons are hidden for any returned status, so this page cannot send a
                // second confirmation for the same order.
                mNTButton1.setVisibility(View.GONE);
                mNTButton2.setVisibility(View.GONE);
            }
        });
    }
}
