/*
 * Shows reservation records in a RecyclerView built on HeaderFooterAdapter. createItemViewHolder
 * inflates the item layout into a MyHolder, whose view fields Butter Knife fills. onBindViewHolder
 * then writes one KReservation into those fields: the reservation number, a status label and
 * colour, a name line built from the patient, the avatar, two times, the place and a phone number.
 * The Context passed to the constructor is used only for image loading.
 */
package com.belnora.zyj.ui.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.core.KRegist;
import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.SkinManager;
import unnamed.HeaderFooterAdapter;
import unnamed.DateUtil;
import unnamed.GlideImageLoader;
import unnamed.StringUtils;

public class MyAdapter extends HeaderFooterAdapter<KModelInquiry.KReservation> {

    /**
     * Passed to GlideImageLoader when each avatar is bound.
     */
    private Context context;

    public MyAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_booking_management_item, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, KModelInquiry.KReservation inItem) {
        // Holders of other types are left untouched.
        if (holder instanceof MyHolder) {
            MyHolder myHolder = (MyHolder) holder;
            myHolder.mNTTextViewBookingNumber.setText("预约号：" + inItem.getReserveNo());

            // A status outside these four cases sets nothing, so a recycled holder keeps the label
            // and colour from its previous item.
            switch (inItem.getRStatus()) {
                case ERTS_WAIT:
                    myHolder.mNTTextViewAttendanceStatus.setText("待就诊");
                    myHolder.mNTTextViewAttendanceStatus.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
                    break;
                case ERTS_FINISH:
                    myHolder.mNTTextViewAttendanceStatus.setText("已就诊");
                    myHolder.mNTTextViewAttendanceStatus.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
                    break;
                case ERTS_DUE:
                    myHolder.mNTTextViewAttendanceStatus.setText("未按时就诊");
                    myHolder.mNTTextViewAttendanceStatus.setTextColor(SkinManager.getInstance().getColor(R.color.red_low_value));
                    break;
                case ERTS_CANCEL:
                    myHolder.mNTTextViewAttendanceStatus.setText("已取消");
                    myHolder.mNTTextViewAttendanceStatus.setTextColor(SkinManager.getInstance().getColor(R.color.gray_low_value));
                    break;
                default:
                    break;
            }
            KModelCell.KPatient patient = inItem.getPatient();
            // A patient named 张三, male, with age "30" gives "张三 男 30岁". An empty name gives "无名氏 "
            // in its place.
            StringBuilder builder = new StringBuilder();
            if (!StringUtils.isEmpty(patient.getName())) {
                builder.append(patient.getName()).append(" ");
            } else {
                builder.append("无名氏 ");
            }
            // EST_NONE, like any other sex value, adds nothing to the line.
            if (KRegist.ESexType.EST_Male == patient
                    .getSexType()) {
                builder.append("男 ");
            } else if (KRegist.ESexType.EST_Female == patient
                    .getSexType()) {
                builder.append("女 ");
            } else if (KRegist.ESexType.EST_NONE == patient
                    .getSexType()) {
            }
            String age = patient.getAge();
            // A blank age drops both the number and the 岁 suffix.
            if (!StringUtils.isBlank(age))
                builder.append(age).append("岁");

            myHolder.mNTTextViewName.setText(builder.toString());
            // The circular cover is set on every bind, before the avatar image is loaded into the
            // view.
            myHolder.mNtBorderImageViewAvatar.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
            GlideImageLoader.getInstance().loadRelativeImage(context,
                    myHolder.mNtBorderImageViewAvatar,
                    inItem.getAvatar().getRelativeUrl(), 4);
            myHolder.mNTTextViewTime.setText(DateUtil.formatTime(
                    inItem.getTimestamp(), "MM-dd kk:mm"));
            myHolder.mNTTextViewClinicTime.setText("就诊时间：" + inItem.getTime());
            // The address and hospital are joined with no separator between them.
            myHolder.mNTTextViewSeeSite.setText("就诊地点：" + inItem.getAddress()
                    + inItem.getHospital());
            myHolder.mNTTextViewReservedPhone.setText("预留电话：" + inItem.getMobile());
        }
    }

    /**
     * A non-static inner class, so each holder holds a reference to its adapter. Its fields are
     * package-private so that the generated binder can assign them.
     */
    class MyHolder extends HeaderFooterAdapter.FixedViewHolder {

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
        @BindView(R.id.tv_clinic_time)
        NTTextView mNTTextViewClinicTime;
        @BindView(R.id.tv_see_site)
        NTTextView mNTTextViewSeeSite;
        @BindView(R.id.tv_reserved_phone)
        NTTextView mNTTextViewReservedPhone;

        public MyHolder(View itemView) {
            super(itemView);
            // Fills the eight annotated fields from itemView. Binding fails if any of those ids is
            // missing from the inflated layout.
            ButterKnife.bind(this, itemView);
        }
    }
}
