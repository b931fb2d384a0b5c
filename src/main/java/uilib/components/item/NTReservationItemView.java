/*
 * List item view for one reservation. It inflates its layout into itself, binds the child views,
 * and on refresh fills booking number, status, a patient summary, avatar, order and visit times,
 * place and phone from the current item. For a waiting reservation the take-number button sends a
 * confirm-visit request behind a loading dialog. On success it shows a toast, broadcasts an
 * updated copy of the reservation through EventCenter, and opens the booking detail page.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;

import uilib.components.NTButton;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.EventCenter;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.PriceFormatter;
import unnamed.PageUtil;
import unnamed.LoadingDialog;
import unnamed.ToastUtil;
import unnamed.ViewInflater;
import unnamed.Logger;
import unnamed.ActivityUtil2;
import unnamed.DateUtil;
import unnamed.GlideImageLoader;
import unnamed.StringUtils;

public class NTReservationItemView extends BaseItemView<KModelInquiry.KReservation> {
    /**
     * Created lazily by showLoading on first use, then reused for every later request from this
     * view.
     */
    private LoadingDialog loadingDialog;

    @BindView(R.id.iv_avatar)
    NtBorderImageView mNtBorderImageViewAvatar;

    public NTReservationItemView(Context context) {
        super(context);

        initView(context);
    }

    public NTReservationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    @BindView(R.id.tv_booking_number)
    NTTextView mNTTextViewBookingNumber;// 预约号

    @BindView(R.id.tv_attendance_status)
    NTTextView mNTTextViewAttendanceStatus;// 就诊状态

    @BindView(R.id.tv_name)
    NTTextView mNTTextViewName;// 病人

    @BindView(R.id.tv_time)
    NTTextView mNTTextViewTime;// 下单时间

    @BindView(R.id.tv_clinic_time)
    NTTextView mNTTextViewClinicTime;// 就诊时间

    @BindView(R.id.tv_see_site)
    NTTextView mNTTextViewSeeSite;// 就诊地点

    @BindView(R.id.tv_reserved_phone)
    NTTextView mNTTextViewReservedPhone;// 预留电话

    @BindView(R.id.btn_take_number)
    NTButton mNTButtonTakeNumber;

    /**
     * Unlike onTouchEvent below, this passes the result through without logging.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTCardInfoItemView onTouchEvent", result, PriceFormatter.getActionName(event.getAction()));
        return result;
    }

    private void initView(Context context) {
        // A value of -1 is MATCH_PARENT in both directions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);

        View view = ViewInflater.inflate(R.layout.layout_booking_management_item, null);
        ButterKnife.bind(this, view);

        layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER;
        addView(view, layoutParams);
    }

    @Override
    public void refreshViews() {
        bindDetails();
    }

    /**
     * Visibility of the status text and the button is not reset here. bindDetails sets both for
     * each status it handles.
     */
    @Override
    public void clearViews() {
        mNtBorderImageViewAvatar.setImageResource(R.drawable.info_avatar_default);
        mNTTextViewName.setText("");
        mNTTextViewAttendanceStatus.setText("");
        mNTTextViewBookingNumber.setText("");
        mNTTextViewTime.setText("");
        mNTTextViewClinicTime.setText("");
        mNTTextViewSeeSite.setText("");
        mNTTextViewReservedPhone.setText("");
    }


    private void bindDetails() {

        mNTTextViewBookingNumber.setText("预约号：" + item.getReserveNo());
        // Only a waiting reservation shows the button. The other listed statuses show a colored
        // label instead. With no default case, any other status leaves visibility and text
        // unchanged.
        switch (item.getRStatus()) {
            case ERTS_WAIT:
                mNTTextViewAttendanceStatus.setVisibility(GONE);
                mNTButtonTakeNumber.setVisibility(VISIBLE);
                break;
            case ERTS_FINISH:
                mNTTextViewAttendanceStatus.setVisibility(VISIBLE);
                mNTButtonTakeNumber.setVisibility(GONE);
                mNTTextViewAttendanceStatus.setText("已就诊");
                mNTTextViewAttendanceStatus.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
                break;
            case ERTS_DUE:
                mNTTextViewAttendanceStatus.setVisibility(VISIBLE);
                mNTButtonTakeNumber.setVisibility(GONE);
                mNTTextViewAttendanceStatus.setText("未按时就诊");
                mNTTextViewAttendanceStatus.setTextColor(SkinManager.getInstance().getColor(R.color.red_low_value));
                break;
            case ERTS_CANCEL:
                mNTTextViewAttendanceStatus.setVisibility(VISIBLE);
                mNTButtonTakeNumber.setVisibility(GONE);
                mNTTextViewAttendanceStatus.setText("已取消");
                mNTTextViewAttendanceStatus.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
                break;
        }

        // bind patient
        KModelCell.KPatient patient = item.getPatient();
        // The summary is built as name, then sex, then age. For example, an empty name, a male
        // patient and age 30 give the placeholder name followed by the male word and "30" with the
        // age suffix.
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(patient.getName())) {
            sb.append(patient.getName());
            sb.append(" ");
        } else {
            sb.append("无名氏 ");
        }

        // Only male and female append a word. Any other sex value adds nothing to the summary.
        if (KRegist.ESexType.EST_Male == patient.getSexType()) {
            sb.append("男 ");
        } else if (KRegist.ESexType.EST_Female == patient.getSexType()) {
            sb.append("女 ");
        } else {
            KRegist.ESexType.EST_NONE.equals(patient.getSexType());
        }
        String age = patient.getAge();
        // The age and its suffix are appended only when the age string is not blank.
        if (!StringUtils.isBlank(age)) {
            sb.append(age);
            sb.append("岁");
        }
        mNTTextViewName.setText(sb.toString());

        // bind avatar
        mNtBorderImageViewAvatar.setCoverTyoe(2);
        // Unlike the registration item's cover, this URL is loaded without an emptiness check.
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), mNtBorderImageViewAvatar, item.getAvatar().getRelativeUrl(), 4);

        mNTTextViewTime.setText(DateUtil.formatTime(item.getTimestamp(), "MM-dd kk:mm"));
        mNTTextViewClinicTime.setText("就诊时间：" + item.getTime());
        // Address and hospital are joined with no separator between them.
        mNTTextViewSeeSite.setText("就诊地点：" + item.getAddress() + item.getHospital());
        mNTTextViewReservedPhone.setText("预留电话：" + item.getMobile());

        // A new listener replaces the previous one on each bind. It reads the item field at click
        // time, so it acts on whatever item the view holds when tapped.
        mNTButtonTakeNumber.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmVisit(item, true);
            }
        });
    }

    /**
     * The message is set only when the dialog is first created. Later calls just show it again.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // This is a no-op if the dialog was never created or is already closed.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            return;
        }

        loadingDialog.dismiss();
    }

    /**
     * The only caller shown passes true for isVisit. The request is keyed by the reservation's
     * order number and tagged with the search source.
     */
    private void confirmVisit(final KModelInquiry.KReservation reservation, boolean isVisit) {
        showLoading();
        KModelInquiry.CSConfirmVisit request = KModelInquiry.CSConfirmVisit.newBuilder()
                .setComfirmFrom(KModelInquiry.EConfirmFrom.ERVS_SEARCH)
                .setOrderNo(reservation.getOrderNo())
                .setVisit(isVisit)
                .build();
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSConfirmVisit, request,
                8,
                true, new NetworkCallback() {
                    @Override
                    public void onFinish(int dialogId, KCore.ECmd cmd, int binErrorCode, int logicErrorCode,
                                         String note, GeneratedMessage rsp) {
                        // The dialog is closed first, so it goes away on both the error and
                        // success paths.
                        hideLoading();
                        // Any nonzero code or a missing response stops here. In that case no
                        // toast, broadcast or navigation happens.
                        if (binErrorCode != 0 || logicErrorCode != 0 || rsp == null) {
                            PageUtil.showNetworkError(binErrorCode, logicErrorCode, note, false);
                            return;
                        }
                        // The cast relies on the response matching the confirm-visit command sent
                        // above.
                        KModelInquiry.SCConfirmVisit sRsp = (KModelInquiry.SCConfirmVisit) rsp;
                        ToastUtil.show(getContext(), "取号成功");
                        // The broadcast copy is built from the reservation sent in the request with
                        // only RStatus replaced by the server's value.
                        EventCenter.getInstance().notify(null, 10115, new Object[]{KModelInquiry.KReservation.newBuilder(reservation)
                                .setRStatus(sRsp.getRStatus()).build()});

                        // Navigation uses the reservation's id, not its order number, and happens
                        // after the broadcast.
                        ActivityUtil2.openBookingDetail(getContext(), reservation.getId(), KModelInquiry.EConfirmFrom.ERVS_SEARCH);
                    }
                });
    }
}
