/*
 * Binds each outpatient clinic entry into a row showing the place name, the address with a
 * location icon, the booking remark and the visit time. When the signed-in user has reservations
 * enabled and a doctor certificate, and the clinic is bookable, the row switches to an
 * online-booking look. The adapter mode decides whether tapping the row calls
 * ActivityUtil2.openAddedOutpatientInfo. Tapping the address offers a choice of two map navigation
 * options.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.model.KModelBase;

import uilib.components.NTTextView;

/**
 * 门诊信息Adapter
 */
public class OutpatientAdapter extends BaseListAdapter<KModelBase.KOutpatient> {

    /**
     * Holds the most recent navigation dialog and is replaced on each address tap.
     */
    private Dialog dialog;
    public static final int MODE_SELECT = 1;
    public static final int MODE_VIEW = 2;
    /**
     * Set once in the constructor; any value other than MODE_SELECT or MODE_VIEW skips the
     * mode-specific padding and click handling.
     */
    private int mode;


    public OutpatientAdapter(Context context, List<KModelBase.KOutpatient> items, int layoutId, int mode) {
        super(context, items, layoutId);
        this.mode = mode;
    }

    @Override
    public void setItems(List<KModelBase.KOutpatient> items) {
        // This override adds no refresh of its own; setData follows it with notifyDataSetChanged.
        super.setItems(items);
    }

    @Override
    public void convert(ViewHolder holder, final KModelBase.KOutpatient item, final int position) {
        LinearLayout llAddedOutpatientItem = (LinearLayout) holder.findView(R.id.ll);
        NTTextView tvAddedOutpatientName = (NTTextView) holder.findView(R.id.tv_outpatient);
        final NTTextView tvAddedOutpatientAddress = (NTTextView) holder.findView(R.id.tv_detailed_address);
        NTTextView tvAddedOutpatientAppointmentMode = (NTTextView) holder.findView(R.id.tv_appointment_mode);
        NTTextView tvOutpatientTime = (NTTextView) holder.findView(R.id.tv_visit_time);
        LinearLayout llVisitTime = (LinearLayout) holder.findView(R.id.ll_visit_time);
        ImageView rightArrow = (ImageView) holder.findView(R.id.iv_right_arrow);

        final KModelBase.KOutpatient outpatient = item;
        if (outpatient != null) {
            final String hospitalName = outpatient.getPlace().getPlace();
            // Each label is tagged with the outpatient id right before the check, so its text is
            // written whenever the id is non-null; a null id leaves the label's previous text in
            // place.
            tvAddedOutpatientName.setTag(outpatient.getId());
            if (tvAddedOutpatientName.getTag() != null && tvAddedOutpatientName.getTag().equals(outpatient.getId())) {
                if (!StringUtils.isEmpty(hospitalName)) {
                    tvAddedOutpatientName.setText(hospitalName);
                } else {
                    tvAddedOutpatientName.setText("");
                }
            }
            final String detailedAddress = outpatient.getAddress().getName();
            tvAddedOutpatientAddress.setTag(outpatient.getId());
            if (tvAddedOutpatientAddress.getTag() != null && tvAddedOutpatientAddress.getTag().equals(outpatient.getId())) {
                if (!StringUtils.isEmpty(detailedAddress)) {
                    tvAddedOutpatientAddress.setText(detailedAddress);
                    Drawable addressDrawable = SkinManager.getInstance().getDrawable(R.drawable.icon_address_med);
                    // setCompoundDrawables draws with the drawable's current bounds, so they are
                    // set first to 15 by 14.5 dp; otherwise the icon would have empty bounds.
                    addressDrawable.setBounds(0, 0, ImageUtils2.dpToPx(context, 15f), ImageUtils2.dpToPx(context, 14.5f));
                    tvAddedOutpatientAddress.setCompoundDrawables(addressDrawable, null, null, null);
                } else {
                    tvAddedOutpatientAddress.setText("");
                    // Clearing the icon matters for reused rows that showed an address before.
                    tvAddedOutpatientAddress.setCompoundDrawables(null, null, null, null);
                }
            }
            String bookRemark = outpatient.getBookWay().getBookRemark();
            tvAddedOutpatientAppointmentMode.setTag(outpatient.getId());
            if (tvAddedOutpatientAppointmentMode.getTag() != null && tvAddedOutpatientAppointmentMode.getTag().equals(outpatient.getId())) {
                if (!StringUtils.isEmpty(bookRemark)) {
                    tvAddedOutpatientAppointmentMode.setText(bookRemark);
                } else {
                    tvAddedOutpatientAppointmentMode.setText("");
                }
            }
            String timeRemark = outpatient.getVisitTime().getTimeRemark();
            tvOutpatientTime.setTag(outpatient.getId());
            if (tvOutpatientTime.getTag() != null && tvOutpatientTime.getTag().equals(outpatient.getId())) {
                if (!StringUtils.isEmpty(timeRemark)) {
                    tvOutpatientTime.setText(timeRemark);
                } else {
                    tvOutpatientTime.setText("");
                }
            }

            // These defaults are reset on each bind before the booking check may override them.
            llVisitTime.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.GONE);

            KModelBase.KUserInfo userInfo = NetworkEngine.getInstance().getUserInfo();
            // All three flags must be true; the booking label then replaces the remark set above,
            // and the visit time is hidden.
            if (userInfo.getReservation() && userInfo.getDoctorCert() && outpatient.getBookable()) {
                llVisitTime.setVisibility(View.GONE);
                tvAddedOutpatientAppointmentMode.setText("在线预约");
                rightArrow.setVisibility(View.VISIBLE);
            }

            // This check runs after the booking override, so view mode hides the arrow even for
            // bookable clinics.
            if (MODE_SELECT == mode) {
                llAddedOutpatientItem.setPadding(0, 0, 0, 0);
                llAddedOutpatientItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the row's position and item along with the fixed arguments 1 and
                        // 2.
                        ActivityUtil2.openAddedOutpatientInfo(context, 1, position, item, 2);
                    }
                });
            } else if (MODE_VIEW == mode) {
                llAddedOutpatientItem.setPadding(ImageUtils2.dpToPx(context, 5f), ImageUtils2.dpToPx(context, 5f)
                        , ImageUtils2.dpToPx(context, 5f), ImageUtils2.dpToPx(context, 5f));
                rightArrow.setVisibility(View.GONE);
            }

            tvAddedOutpatientAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String[] MAP_NAME_ITEMS = {"使用高德地图导航", "使用百度地图导航"};
                    // built per click so the dialog navigates to this item's address
                    dialog = AlertDialogs.showRadioMenu(context, "", MAP_NAME_ITEMS, new AlertDialogs.SelectionListener() {
                        @Override
                        public void confirm(String text) {
                            // The chosen option text selects which navigation code, 220 or 219, is
                            // sent together with this row's address.
                            if ("使用高德地图导航".equals(text)) {
                                PageUtil.openMapNavigation(context, 220, detailedAddress);
                            } else if ("使用百度地图导航".equals(text)) {
                                PageUtil.openMapNavigation(context, 219, detailedAddress);
                            }
                        }
                    }, null);
                    dialog.show();
                }
            });
        }
    }

    public void setData(List<KModelBase.KOutpatient> list) {
        // Replaces the list and refreshes the view in one call.
        setItems(list);
        notifyDataSetChanged();
    }
}
