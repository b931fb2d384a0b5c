/*
 * Shows a form for adding or editing one outpatient clinic entry, sends it to the server, and
 * hands the result back to the calling activity. init reads the mode and the entry from the
 * launching intent, filling in fourteen rest duties when there are none; initViews then wires
 * views and listeners, and fillViews copies the entry into them. Each weekly duty slot keeps its
 * KWeekDuty in its text view's tag; edits come back through onActivityResult, rewrite those tags,
 * and buildOutpatient reads them when saving. Special days live in specialDayList, which feeds the
 * list adapter, and hasChanges compares the form with the loaded entry to decide whether back or
 * cancel must confirm discarding.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.Bean.BaseBean;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.Bean.PoiBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AddSpeciallyDayActivity;
import com.belnora.zyj.ui.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelBase;
import cyviro.model.KModelBase.EReserveTimeType;
import cyviro.model.KModelBase.KAddress;
import cyviro.model.KModelBase.KBookWay;
import cyviro.model.KModelBase.KMTime;
import cyviro.model.KModelBase.KOutpatient;
import cyviro.model.KModelBase.KPlace;
import cyviro.model.KModelBase.KReservationSet;
import cyviro.model.KModelBase.KSpecialDay;
import cyviro.model.KModelBase.KUserInfo;
import cyviro.model.KModelBase.KVisitTime;
import cyviro.model.KModelBase.KWeekDuty;
import cyviro.model.KModelBase.KWeekType;
import cyviro.model.KModelMy;
import cyviro.model.KModelMy.CSDelOutpatient;
import cyviro.model.KModelMy.SCAddOutpatient;
import cyviro.model.KModelMy.SCDelOutpatient;
import cyviro.model.KModelMy.SCUpdateOutpatient;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.components.list.ListViewForScrollView;

import unnamed.AlertDialogs;
import unnamed.CommonDialog;
import unnamed.DataListLoader;
import unnamed.DateUtil;
import unnamed.ActivityUtil;
import unnamed.BasePage;
import unnamed.ImageUtils2;
import unnamed.LoadingDialog;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.OptionsPicker;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.SpecialDayAdapter;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.BaseTitleBar;

public class AddedOutpatientInfoPage extends BasePage {
	private NTEditText etPlace;
	private NTTextView tvHintSelect;
	@BindView(R.id.ll_hint)
	LinearLayout mLinearLayoutHint;
	@BindView(R.id.tv_hint)
	NTTextView mNTTextViewHint;
	private NTTextView tvAddress;
	/**
	 * 0 means add and 1 means edit, read from the intent extra in init. Title, delete button
	 * visibility and the save path all branch on it, and other values match none of those
	 * branches.
	 */
	private int pageType;
	/**
	 * Set by applyEditedDuty on any weekly duty edit and never reset. Once a slot has been edited,
	 * hasChanges reports a change even if the slot was set back to its old value.
	 */
	private boolean changed = false;

	/**
	 * Last address chosen in the search screen. It is sent back to that screen as the starting
	 * value and is null until the first result with request code 122.
	 */
	private PoiBean poiBean;
	/**
	 * The entry as loaded or defaulted in init. It is the baseline for hasChanges and the builder
	 * base for buildOutpatient, so its id and any fields the form does not edit carry over into
	 * the saved entry.
	 */
	private KModelBase.KOutpatient outpatient;
	/**
	 * Index of the entry in the caller's list, read from the intent and returned unchanged with
	 * every result so the caller knows which row to replace or remove.
	 */
	private int outpatientPosition;

	@BindView(R.id.iv_reserve)
	ImageView mImageViewReserve;
	@BindView(R.id.tv_appointment_time)
	NTTextView mNTTextViewAppointmentTime;
	@BindView(R.id.ll_appointment_time)
	LinearLayout mLinearLayoutAppointmentTime;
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
	@BindView(R.id.rl_number)
	RelativeLayout mRelativeLayoutNumber;
	@BindView(R.id.tv_number)
	NTTextView mNTTextViewNumber;
	@BindView(R.id.rl_time)
	RelativeLayout mRelativeLayoutTime;
	@BindView(R.id.tv_time)
	NTTextView mNTTextViewTime;
	@BindView(R.id.rl_rest)
	RelativeLayout mRelativeLayoutRest;
	@BindView(R.id.tv_rest)
	NTTextView mNTTextViewRest;
	@BindView(R.id.tv_add_specially_day)
	NTTextView mNTTextViewAddSpeciallyDay;
	@BindView(R.id.tv_hint_specially_day)
	NTTextView mNTTextViewHintSpeciallyDay;
	@BindView(R.id.et_phone)
	NTEditText mNTEditTextPhone;
	@BindView(R.id.ll_number)
	LinearLayout mLinearLayoutNumber;
	@BindView(R.id.ll_time)
	LinearLayout mLinearLayoutTime;
	@BindView(R.id.et_time)
	NTEditText mNTEditTextTime;
	@BindView(R.id.btn_delete)
	NTButton mNTButtonDelete;
	@BindView(R.id.et_fee)
	NTEditText mNTEditTextFee;

	/**
	 * Replaced by a new dialog on each save or delete. dismissLoadingDialog uses it without a null
	 * check, so it must be assigned before any network callback can fire.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Created lazily and shared by the discard and delete prompts; each prompt resets message and
	 * both buttons before showing, so the instance always shows the last prompt configured.
	 */
	private CommonDialog confirmDialog;
	private OptionsPicker numberPicker;
	private SpecialDayAdapter specialDayAdapter;
	/**
	 * Special days currently in the form, filled by fillViews and changed by the add, edit and
	 * delete paths. The adapter is given this list after each change, and hasChanges compares its
	 * size with the loaded list.
	 */
	private BaseDataList specialDayList = new BaseDataList();

	public AddedOutpatientInfoPage(Context context) {
		super(context, R.layout.layout_added_outpatient_info);

	}

	@Override
	public BaseTitleBar createTitleBar() {
		String title = "";
		// Picks the title from pageType, so the value must already be set when this runs; 0 gives
		// the add title, 1 the edit title, anything else an empty title.
		if (pageType == 0) {
			title = "添加门诊信息";
		} else if (pageType == 1) {
			title = "编辑门诊信息";
		}
		TitleBar ret = new TitleBar(context, title, null, null, null, null,
				null, null, null, null);
		ret.setBackListener(new TitleBar.TitleBarListener() {
			@Override
			public boolean onBack() {
				// Returning true consumes the back action so the discard dialog stays up.
				// Returning false lets back proceed after the keyboard opened from etPlace is
				// hidden.
				if (hasChanges()) {
					showDiscardDialog();
					return true;
				} else {
					ImageUtils2.hideSoftInput(context, etPlace);
					return false;
				}
			}
		});
		ret.setLeftText("取消");
		// The left cancel action is configured but hidden, so its listener only matters if
		// something makes it visible.
		ret.setLeftVisible(false);
		ret.setLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasChanges()) {
					showDiscardDialog();
				} else {
					ImageUtils2.hideSoftInput(context, etPlace);
					getBaseActivity().finish();
				}
			}
		});
		ret.setTitleColor(R.color.black);
		ret.hideDivider();
		ret.setRightTextColor(R.color.black);
		return ret;
	}

	@Override
	public boolean onBackPressed() {
		// The base handler runs before the change check on every back press. Returning true tells
		// the caller the discard dialog took over.
		super.onBackPressed();
		if (hasChanges()) {
			showDiscardDialog();
			return true;
		}
		return false;
	}

	/**
	 * "Discard" finishes the activity without setting a result, so the caller gets whatever result
	 * was set before, if any. "Cancel" only closes the dialog and keeps the edits.
	 */
	private void showDiscardDialog() {
		if (confirmDialog == null) {
			confirmDialog = new CommonDialog(context);
		}
		// Shared with showDeleteDialog, so this reconfigures the whole dialog each time rather
		// than relying on earlier settings.
		confirmDialog.setTitleIcon(-1);
		confirmDialog.setMessage("放弃本次修改？");
		confirmDialog.setButtonTwo("放弃", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissConfirmDialog();
				getBaseActivity().finish();
			}
		});
		confirmDialog.setButtonOne("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissConfirmDialog();
			}
		});
		confirmDialog.show();
	}

	private void dismissConfirmDialog() {
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
	}

	/**
	 * Compares the form with the outpatient loaded in init. Weekly duties are not compared
	 * field by field; any duty edit is caught through the changed flag set in applyEditedDuty.
	 * Special days are compared by count only.
	 */
	private boolean hasChanges() {
		String oldPlace = outpatient.getPlace().getPlace();
		String oldAddress = outpatient.getAddress().getName();
		String oldPhone = outpatient.getBookWay().getBookRemark();
		String oldTime = outpatient.getVisitTime().getTimeRemark();
		KReservationSet oldReservationSet = outpatient.getReservationSet();
		// An offer count of 0 or less is shown as 4 by fillViews, so the baseline uses the same
		// fallback; otherwise a stored 0 would compare unequal to the displayed "4" and report a
		// false change.
		int oldNumber = oldReservationSet.getOfferNum() <= 0 ? 4
				: oldReservationSet.getOfferNum();
		// Converted to the label text rather than compared as an enum, because the form only holds
		// the label.
		String oldAppointmentTime = reserveTimeText(oldReservationSet);
		int oldFee = oldReservationSet.getFee();
		boolean oldRest = oldReservationSet.getFestivalRest();
		List<KSpecialDay> olds = oldReservationSet.getSpecialDayList();

		String place = etPlace.getText().toString();
		String address = tvAddress.getText().toString();
		String phone = mNTEditTextPhone.getText().toString();
		String time = mNTEditTextTime.getText().toString();
		// Integer.parseInt throws NumberFormatException on empty or non-integer text, so the
		// number label must hold a whole number when this runs. A blank fee counts as 0.
		int number = Integer.parseInt(mNTTextViewNumber.getText().toString());
		// Converted with the same toCents call as validateInput, so it compares on the same scale
		// as the stored fee. It throws NumberFormatException if the fee text is not a whole
		// number.
		int fee = PriceFormatter.toCents(StringUtils.isBlank(mNTEditTextFee.getText().toString()) ? 0 : Integer.parseInt(mNTEditTextFee.getText()
				.toString()));
		boolean rest = isRestSelected();
		List news = specialDayList.getList();
		if (!oldPlace.equals(place) || !oldAddress.equals(address)
				|| !oldPhone.equals(phone) || !oldTime.equals(time)
				|| changed || oldNumber != number
				|| !oldAppointmentTime.equals(mNTTextViewTime.getText()
						.toString()) || oldFee != fee || oldRest != rest
				|| olds.size() != news.size()) {
			return true;
		}
		return false;
	}

	/**
	 * Maps the stored booking window to the label shown in mNTTextViewTime. Any other enum value
	 * gives an empty string, which buildOutpatient then reads back as ERTT_NONE.
	 */
	private String reserveTimeText(KReservationSet oldReservationSet) {
		String oldAppointmentTime = "";
		switch (oldReservationSet.getReserveTimeType()) {
		case ERTT_NONE:
			oldAppointmentTime = "随时都可以";
			break;
		case ERTT_Week1:
			oldAppointmentTime = "一周内";
			break;
		case ERTT_Week2:
			oldAppointmentTime = "两周内";
			break;
		case ERTT_Week3:
			oldAppointmentTime = "三周内";
			break;
		case ERTT_Week4:
			oldAppointmentTime = "四周内";
			break;
		default:
			break;
		}
		return oldAppointmentTime;
	}

	/**
	 * Checks in order and stops at the first failure with a toast naming the missing field. Which
	 * fields are required depends on whether online booking is both allowed and switched on.
	 */
	private boolean validateInput() {
		String place = etPlace.getText().toString();
		String address = tvAddress.getText().toString();
		String phone = mNTEditTextPhone.getText().toString();
		String time = mNTEditTextTime.getText().toString();
		if (StringUtils.isEmpty(place)) {
			ToastUtil.showToast(context, "请输入执业场所");
			return false;
		}
		if (StringUtils.isEmpty(address)) {
			ToastUtil.showToast(context, "请选择详细地址");
			return false;
		}
		// The tag cast assumes fillViews has stored a Boolean there. When online booking is off or
		// not permitted, the free-text booking way and visit time are required instead of the
		// reservation settings.
		if (!canBookOnline() || !((Boolean) mImageViewReserve.getTag())) {
			if (StringUtils.isEmpty(phone)) {
				ToastUtil.showToast(context, "请输入预约方式");
				return false;
			}
			if (StringUtils.isEmpty(time)) {
				ToastUtil.showToast(context, "请输入坐诊时间");
				return false;
			}
		} else {
			// Blank fee counts as 0. The 100000 bound applies to the value returned by
			// PriceFormatter.toCents, not to the typed number, and the toast text states the limit
			// as 1000.
			int fee = PriceFormatter.toCents(StringUtils.isBlank(mNTEditTextFee.getText().toString()) ? 0 : Integer.parseInt(mNTEditTextFee.getText()
					.toString()));
			if (fee > 100000) {
				ToastUtil.showToast(context, "预约费用不能超出1000元");
				return false;
			}
		}

		return true;
	}

	/**
	 * True only when the user has the reservation flag and the doctor certificate flag; with
	 * reservation off, the certificate is not consulted.
	 */
	private boolean canBookOnline() {
		KUserInfo userInfo = NetworkEngine.getInstance().getUserInfo();
		if (userInfo.getReservation()) {
			return userInfo.getDoctorCert();
		}
		return false;
	}

	@Override
	public void init(Intent intent) {
		// Reads the mode from the activity's own intent, not the intent parameter. A missing extra
		// makes the Integer cast unbox null and throw.
		pageType = (Integer) getBaseActivity().getIntent().getExtras()
				.get("type.outpatient.info.edit");
		if (pageType == 0) {
			/* 填充默认值 */
			outpatientPosition = (Integer) getBaseActivity().getIntent()
					.getExtras().get("postion.outpatient.info");

			// New entry defaults: fourteen rest duties, 4 offered slots, a two-week booking
			// window, and rest on holidays. These must match the fallbacks used in fillViews and
			// hasChanges for an untouched form to report no change.
			KReservationSet reservationSet = KReservationSet.newBuilder()
					.addAllWeekDuty(buildDefaultWeekDuties()).setOfferNum(4)
					.setReserveTimeType(EReserveTimeType.ERTT_Week2)
					.setFestivalRest(true).build();
			outpatient = KOutpatient.newBuilder().setReservationSet(reservationSet).build();
		} else if (pageType == 1) {
			outpatientPosition = (Integer) getBaseActivity().getIntent()
					.getExtras().get("postion.outpatient.info");
			outpatient = (KOutpatient) getBaseActivity().getIntent()
					.getExtras().get("KOutpatientItem");
			// 修复服务器坐诊时间设置为空的情况
			if (outpatient.getReservationSet().getWeekDutyList().size() == 0) {
				KReservationSet reservationSet = KReservationSet.newBuilder()
						.addAllWeekDuty(buildDefaultWeekDuties())
						.setOfferNum(4)
						.setReserveTimeType(EReserveTimeType.ERTT_Week2)
						.setFestivalRest(true).build();
				outpatient = KOutpatient.newBuilder(outpatient)
						.setReservationSet(reservationSet).build();
			}
		}
		// outpatient and pageType must be set before the base init and initViews run, because the
		// view setup reads both.
		super.init(intent);
		initViews();
	}

	/* 填充默认坐诊时间 */
	private List<KWeekDuty> buildDefaultWeekDuties() {
		KWeekDuty mon_am = KWeekDuty.newBuilder().setRest(true)
				.setWeekType(KWeekType.KWT_MON).setMTime(KMTime.KMT_AM)
				.build();
		KWeekDuty mon_pm = KWeekDuty.newBuilder().setRest(true)
				.setWeekType(KWeekType.KWT_MON).setMTime(KMTime.KMT_PM)
				.build();

		KWeekDuty tue_am = KWeekDuty.newBuilder().setRest(true)
				.setWeekType(KWeekType.KWT_TUES).setMTime(KMTime.KMT_AM)
				.build();
		KWeekDuty tue_pm = KWeekDuty.newBuilder().setRest(true)
				.setWeekType(KWeekType.KWT_TUES).setMTime(KMTime.KMT_PM)
				.build();

		KWeekDuty wed_am = KWeekDuty.newBuilder().setRest(true)
				.setWeekType(KWeekType.KWT_WED).setMTime(KMTime.KMT_AM)
				.build();
		KWeekDuty wed_pm = KWeekDuty.newBuilder().setRest(true)
				.setWeekType(KWeekType.KWT_WED).setMTime(KMTime.KMT_PM)
				.build();

		KWeekDuty thur_am = KWeekDuty.newBuilder().setRest(true)
				.setWeekType(KWeekType.KWT_THUR).setMTime(KMTime.KMT_AM)
				.build();
		KWeekDuty thur_pm = KWeekDuty.newBuilder().setRest(true)
				.setWeekType(KWeekType.KWT_THUR).setMTime(KMTime.KMT_PM)
				.build();

		KWeekDuty fri_am = KWeekDuty.newBuilder().setRest(true)
				.setWeekType(KWeekType.KWT_FRI).setMTime(KMTime.KMT_AM)
				.build();
		KWeekDuty fri_pm = KWeekDuty.newBuilder().setRest(true)
				.setWeekType(KWeekType.KWT_FRI).setMTime(KMTime.KMT_PM)
				.build();

		KWeekDuty sat_am = KWeekDuty.newBuilder().setRest(true)
				.setWeekType(KWeekType.KWT_SAT).setMTime(KMTime.KMT_AM)
				.build();
		KWeekDuty sat_pm = KWeekDuty.newBuilder().setRest(true)
				.setWeekType(KWeekType.KWT_SAT).setMTime(KMTime.KMT_PM)
				.build();

		KWeekDuty sun_am = KWeekDuty.newBuilder().setRest(true)
				.setWeekType(KWeekType.KWT_SUN).setMTime(KMTime.KMT_AM)
				.build();
		KWeekDuty sun_pm = KWeekDuty.newBuilder().setRest(true)
				.setWeekType(KWeekType.KWT_SUN).setMTime(KMTime.KMT_PM)
				.build();

		List<KWeekDuty> wds = new ArrayList<>();
		wds.add(mon_am);
		wds.add(mon_pm);
		wds.add(tue_am);
		wds.add(tue_pm);
		wds.add(wed_am);
		wds.add(wed_pm);
		wds.add(thur_am);
		wds.add(thur_pm);
		wds.add(fri_am);
		wds.add(fri_pm);
		wds.add(sat_am);
		wds.add(sat_pm);
		wds.add(sun_am);
		wds.add(sun_pm);

		return wds;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	private void initViews() {
		// Binds the annotated fields before any of them is used below. Fields without @BindView
		// are looked up separately through SkinManager.
		ButterKnife.bind(this, view);
		etPlace = (NTEditText) SkinManager.findView(view, R.id.et_place);

		RelativeLayout btnSelectAddress = (RelativeLayout) SkinManager
				.findView(view, R.id.rl_select_address);
		tvHintSelect = (NTTextView) SkinManager.findView(view,
				R.id.tv_hint_select);
		tvAddress = (NTTextView) SkinManager.findView(view, R.id.tv_address);
		NTButton btn = (NTButton) SkinManager.findView(view, R.id.btn_confirm);

		// 20 dp horizontal and 15 dp vertical padding is applied in code to the three editable
		// text fields.
		etPlace.setPadding(ImageUtils2.dpToPx(context, 20),
				ImageUtils2.dpToPx(context, 15),
				ImageUtils2.dpToPx(context, 20),
				ImageUtils2.dpToPx(context, 15));
		mNTEditTextPhone.setPadding(ImageUtils2.dpToPx(context, 20),
				ImageUtils2.dpToPx(context, 15),
				ImageUtils2.dpToPx(context, 20),
				ImageUtils2.dpToPx(context, 15));
		mNTEditTextTime.setPadding(ImageUtils2.dpToPx(context, 20),
				ImageUtils2.dpToPx(context, 15),
				ImageUtils2.dpToPx(context, 20),
				ImageUtils2.dpToPx(context, 15));

		// Translucent background for the reservation hint
		mLinearLayoutHint.getBackground().mutate().setAlpha(30);
		// Request code 122 pairs with the address case in onActivityResult. The current poiBean,
		// null before the first pick, is passed so the search screen can start from it.
		btnSelectAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchActivity.class);
				intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1006);
				intent.putExtra("v1", poiBean);
				ActivityUtil.startActivityResult(getBaseActivity(), intent,
						122);
			}
		});

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only saves after validateInput passes; the mode picks between the add request
				// and the update request.
				if (validateInput()) {
					if (pageType == 0) {
						saveNewOutpatient();
					} else if (pageType == 1) {
						updateOutpatient();
					}
				}
			}
		});

		// This listener is replaced in fillViews when the user lacks the reservation flag, so it
		// only toggles for users who have it. PageUtil.checkDoctorCert decides whether the toggle
		// may run.
		mImageViewReserve.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PageUtil.checkDoctorCert(context)) {
					// Flips the Boolean tag and swaps the two field groups: on shows the booking
					// window and offer count and hides the phone and visit-time inputs; off does
					// the reverse.
					if ((Boolean) mImageViewReserve.getTag()) {
						mImageViewReserve.setTag(false);
						mImageViewReserve
								.setImageResource(R.drawable.icon_switch_inactive);
						mLinearLayoutAppointmentTime.setVisibility(View.GONE);
						mNTTextViewAppointmentTime.setText("预约方式");
						mLinearLayoutNumber.setVisibility(View.GONE);
						mLinearLayoutTime.setVisibility(View.VISIBLE);
						mNTEditTextPhone.setVisibility(View.VISIBLE);
					} else {
						mImageViewReserve.setTag(true);
						mImageViewReserve
								.setImageResource(R.drawable.icon_switch_active);
						mLinearLayoutAppointmentTime.setVisibility(View.VISIBLE);
						mNTTextViewAppointmentTime.setText("预约时间");
						mLinearLayoutNumber.setVisibility(View.VISIBLE);
						mLinearLayoutTime.setVisibility(View.GONE);
						mNTEditTextPhone.setVisibility(View.GONE);
					}
				}
			}
		});

		ListViewForScrollView lvOutpatientInfo = (ListViewForScrollView) view
				.findViewById(R.id.lv_outpatient_info);
		lvOutpatientInfo.setFocusable(false);
		// Starts with no data; fillViews supplies specialDayList after this wiring is done.
		specialDayAdapter = new SpecialDayAdapter(context, null,
				R.layout.layout_view_specially_day);
		lvOutpatientInfo.setAdapter(specialDayAdapter);
		specialDayAdapter.setOnDeleteListener(new SpecialDayAdapter.OnDeleteListener() {
			@Override
			public void onDelete(KSpecialDay day) {
				// Wraps the day with a key built from its day and MTime values before asking the
				// list to remove it, then resets the adapter's data and shows the empty hint when
				// no items remain.
				specialDayList.removeContent(new BaseBean<>(day, day.getDay()
						+ day.getMTime()));
				specialDayAdapter.setDataList(specialDayList);
				setSpeciallyHintVisible(specialDayAdapter.getItems().size() > 0 ? false
						: true);

			}
		});
		lvOutpatientInfo
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked row's position indexes specialDayList directly, so the
						// adapter must show that list in the same order. Request code 120 brings
						// the edited day back to the same index.
						KSpecialDay specialDay = (KSpecialDay) specialDayList.getList().get(
								position);
						Intent intent = new Intent(context,
								AddSpeciallyDayActivity.class);
						intent.putExtra("show.id", 0);
						intent.putExtra("v0", specialDay);
						intent.putExtra("v1", position);
						ActivityUtil.startActivityResult(getBaseActivity(),
								intent, 120);
					}
				});

		// Only an existing entry can be deleted, so the button is hidden in add mode.
		if (pageType == 0) {
			mNTButtonDelete.setVisibility(View.GONE);
		} else if (pageType == 1) {
			mNTButtonDelete.setVisibility(View.VISIBLE);
			mNTButtonDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeleteDialog(outpatient);
				}
			});
		}

		// The picker must exist before fillViews and before any click on rl_number; onClick skips
		// the picker while it is still null.
		initNumberPicker();
		fillViews();
	}

	// Picker for the number of offered appointments (1 to 10)
	private void initNumberPicker() {
		// The picker's option index maps to the text at that index; for example, index 0 writes
		// "1" into the number label and index 9 writes "10".
		final List numbers = new ArrayList<String>();
		for (int i = 1; i <= 10; i++) {
			numbers.add("" + i);
		}
		numberPicker = new OptionsPicker.OptionsPickerBuilder(context, null,
				new OptionsPicker.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1,
							int options2, int options3, View v) {
						mNTTextViewNumber.setText((CharSequence) numbers.get(options1));
					}
				}).setSelectOptions(2).build();
		numberPicker.setPickerData(numbers);
	}

	/**
	 * Used by fillViews to show the stored bookable state. The false branch leaves the tag
	 * untouched, relying on fillViews having already set it to false.
	 */
	private void setBookableSwitch(boolean bookable) {
		if (bookable) {
			mImageViewReserve.setTag(true);
			mImageViewReserve.setImageResource(R.drawable.icon_switch_active);
			mLinearLayoutAppointmentTime.setVisibility(View.VISIBLE);
			mLinearLayoutNumber.setVisibility(View.VISIBLE);
			mNTEditTextPhone.setVisibility(View.GONE);
			mLinearLayoutTime.setVisibility(View.GONE);
			mNTTextViewAppointmentTime.setText("预约时间");
		} else {
			mImageViewReserve
					.setImageResource(R.drawable.icon_switch_inactive);
			mLinearLayoutAppointmentTime.setVisibility(View.GONE);
			mLinearLayoutNumber.setVisibility(View.GONE);
			mNTEditTextPhone.setVisibility(View.VISIBLE);
			mLinearLayoutTime.setVisibility(View.VISIBLE);
			mNTTextViewAppointmentTime.setText("预约方式");
		}
	}

	/**
	 * Finds which slot view was edited by comparing ids, then rebuilds that slot's duty with its
	 * fixed weekday and half day and stores it back in the tag. A view matching none of the
	 * fourteen ids is left unchanged.
	 */
	private void updateDutyTag(NTTextView tv, KWeekDuty olds, boolean rest,
			String begin, String end) {
		if (tv.getId() == mNTTextViewam1.getId()) {
			KWeekDuty duty = buildWeekDuty(rest, olds, KWeekType.KWT_MON,
					KMTime.KMT_AM, begin, end);
			mNTTextViewam1.setTag(duty);
		} else if (tv.getId() == mNTTextViewpm1.getId()) {
			KWeekDuty duty = buildWeekDuty(rest, olds, KWeekType.KWT_MON,
					KMTime.KMT_PM, begin, end);
			mNTTextViewpm1.setTag(duty);
		} else if (tv.getId() == mNTTextViewam2.getId()) {
			KWeekDuty duty = buildWeekDuty(rest, olds, KWeekType.KWT_TUES,
					KMTime.KMT_AM, begin, end);
			mNTTextViewam2.setTag(duty);
		} else if (tv.getId() == mNTTextViewpm2.getId()) {
			KWeekDuty duty = buildWeekDuty(rest, olds, KWeekType.KWT_TUES,
					KMTime.KMT_PM, begin, end);
			mNTTextViewpm2.setTag(duty);
		} else if (tv.getId() == mNTTextViewam3.getId()) {
			KWeekDuty duty = buildWeekDuty(rest, olds, KWeekType.KWT_WED,
					KMTime.KMT_AM, begin, end);
			mNTTextViewam3.setTag(duty);
		} else if (tv.getId() == mNTTextViewpm3.getId()) {
			KWeekDuty duty = buildWeekDuty(rest, olds, KWeekType.KWT_WED,
					KMTime.KMT_PM, begin, end);
			mNTTextViewpm3.setTag(duty);
		} else if (tv.getId() == mNTTextViewam4.getId()) {
			KWeekDuty duty = buildWeekDuty(rest, olds, KWeekType.KWT_THUR,
					KMTime.KMT_AM, begin, end);
			mNTTextViewam4.setTag(duty);
		} else if (tv.getId() == mNTTextViewpm4.getId()) {
			KWeekDuty duty = buildWeekDuty(rest, olds, KWeekType.KWT_THUR,
					KMTime.KMT_PM, begin, end);
			mNTTextViewpm4.setTag(duty);
		} else if (tv.getId() == mNTTextViewam5.getId()) {
			KWeekDuty duty = buildWeekDuty(rest, olds, KWeekType.KWT_FRI,
					KMTime.KMT_AM, begin, end);
			mNTTextViewam5.setTag(duty);
		} else if (tv.getId() == mNTTextViewpm5.getId()) {
			KWeekDuty duty = buildWeekDuty(rest, olds, KWeekType.KWT_FRI,
					KMTime.KMT_PM, begin, end);
			mNTTextViewpm5.setTag(duty);
		} else if (tv.getId() == mNTTextViewam6.getId()) {
			KWeekDuty duty = buildWeekDuty(rest, olds, KWeekType.KWT_SAT,
					KMTime.KMT_AM, begin, end);
			mNTTextViewam6.setTag(duty);
		} else if (tv.getId() == mNTTextViewpm6.getId()) {
			KWeekDuty duty = buildWeekDuty(rest, olds, KWeekType.KWT_SAT,
					KMTime.KMT_PM, begin, end);
			mNTTextViewpm6.setTag(duty);
		} else if (tv.getId() == mNTTextViewam7.getId()) {
			KWeekDuty duty = buildWeekDuty(rest, olds, KWeekType.KWT_SUN,
					KMTime.KMT_AM, begin, end);
			mNTTextViewam7.setTag(duty);
		} else if (tv.getId() == mNTTextViewpm7.getId()) {
			KWeekDuty duty = buildWeekDuty(rest, olds, KWeekType.KWT_SUN,
					KMTime.KMT_PM, begin, end);
			mNTTextViewpm7.setTag(duty);
		}
	}

	/**
	 * Starts from the previous duty when there is one, so fields this form does not edit carry
	 * over. With null it starts from a fresh duty for the given weekday and half day. Setting rest
	 * keeps any earlier begin and end times, while a working slot gets the new times.
	 */
	private KWeekDuty buildWeekDuty(boolean rest, KWeekDuty olds,
			KWeekType weekType, KMTime time, String begin, String end) {
		KWeekDuty duty;
		if (rest) {
			duty = KWeekDuty
					.newBuilder(
							olds == null ? KWeekDuty.newBuilder()
									.setWeekType(weekType).setMTime(time)
									.build() : olds)
					.setRest(true).build();
		} else {
			duty = KWeekDuty
					.newBuilder(
							olds == null ? KWeekDuty.newBuilder()
									.setWeekType(weekType).setMTime(time)
									.build() : olds).setRest(false)
					.setBeginTime(begin).setEndTime(end).build();
		}
		return duty;
	}

	private void fillViews() {
		// Sets a Boolean tag before anything reads it, because validateInput and buildOutpatient
		// cast the tag without a null check.
		mImageViewReserve.setTag(false);
		KUserInfo userInfo = NetworkEngine.getInstance().getUserInfo();
		// Users with the reservation flag but no doctor certificate keep the default off display.
		// Users without the reservation flag get the toggle replaced by an interest dialog, which
		// works only because initViews set its listener before this call.
		if (userInfo.getReservation()) {
			if (userInfo.getDoctorCert()) {
				setBookableSwitch(outpatient.getBookable());
			}
		} else {
			mImageViewReserve.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PageUtil.showInterestDialog(context);
				}
			});
		}
		etPlace.setText(outpatient.getPlace().getPlace());
		// A blank address shows the select hint instead of an empty address line.
		if (!StringUtils.isBlank(outpatient.getAddress().getName())) {
			tvAddress.setText(outpatient.getAddress().getName());
			tvAddress.setVisibility(View.VISIBLE);
			tvHintSelect.setVisibility(View.GONE);
		} else {
			tvAddress.setVisibility(View.GONE);
			tvHintSelect.setVisibility(View.VISIBLE);
		}

		mNTEditTextPhone.setText(outpatient.getBookWay().getBookRemark());
		mNTEditTextTime.setText(outpatient.getVisitTime().getTimeRemark());
		KReservationSet reservationSet = outpatient.getReservationSet();
		List<KWeekDuty> wds = reservationSet.getWeekDutyList();
		// Each stored duty is routed to its slot by weekday and half day. A slot with no matching
		// duty keeps a null tag and is skipped when saving, and a later duplicate for the same
		// slot overwrites the earlier one.
		for (KWeekDuty duty : wds) {
			switch (duty.getWeekType()) {
			case KWT_MON: {
				if (duty.getMTime() == KMTime.KMT_AM) {
					applyDutyToView(mNTTextViewam1, duty);
				} else if (duty.getMTime() == KMTime.KMT_PM) {
					applyDutyToView(mNTTextViewpm1, duty);
				}
			}
				break;
			case KWT_TUES: {
				if (duty.getMTime() == KMTime.KMT_AM) {
					applyDutyToView(mNTTextViewam2, duty);
				} else if (duty.getMTime() == KMTime.KMT_PM) {
					applyDutyToView(mNTTextViewpm2, duty);
				}
			}
				break;
			case KWT_WED: {
				if (duty.getMTime() == KMTime.KMT_AM) {
					applyDutyToView(mNTTextViewam3, duty);
				} else if (duty.getMTime() == KMTime.KMT_PM) {
					applyDutyToView(mNTTextViewpm3, duty);
				}
			}
				break;
			case KWT_THUR: {
				if (duty.getMTime() == KMTime.KMT_AM) {
					applyDutyToView(mNTTextViewam4, duty);
				} else if (duty.getMTime() == KMTime.KMT_PM) {
					applyDutyToView(mNTTextViewpm4, duty);
				}
			}
				break;
			case KWT_FRI: {
				if (duty.getMTime() == KMTime.KMT_AM) {
					applyDutyToView(mNTTextViewam5, duty);
				} else if (duty.getMTime() == KMTime.KMT_PM) {
					applyDutyToView(mNTTextViewpm5, duty);
				}
			}
				break;
			case KWT_SAT: {
				if (duty.getMTime() == KMTime.KMT_AM) {
					applyDutyToView(mNTTextViewam6, duty);
				} else if (duty.getMTime() == KMTime.KMT_PM) {
					applyDutyToView(mNTTextViewpm6, duty);
				}
			}
				break;
			case KWT_SUN: {
				if (duty.getMTime() == KMTime.KMT_AM) {
					applyDutyToView(mNTTextViewam7, duty);
				} else if (duty.getMTime() == KMTime.KMT_PM) {
					applyDutyToView(mNTTextViewpm7, duty);
				}
			}
				break;
			default:
				break;
			}
		}
		// Same offer-count fallback of 4 as in init and hasChanges.
		if (reservationSet.getOfferNum() <= 0) {
			mNTTextViewNumber.setText("4");
		} else {
			mNTTextViewNumber.setText("" + reservationSet.getOfferNum());
		}
		String textTime = reserveTimeText(reservationSet);
		mNTTextViewTime.setText(textTime);
		mNTEditTextFee.setText(PriceFormatter.formatPrice(false,
				reservationSet.getFee(), 0, null));
		if (reservationSet.getFestivalRest()) {
			mNTTextViewRest.setText("休息");
		} else {
			mNTTextViewRest.setText("上班");
		}
		// 预约坐诊
		if (reservationSet.getReservationNum() > 0) {
			mNTTextViewHint.setText(DateUtil.formatTime(
					System.currentTimeMillis(), "MM-dd")
					+ "至"
					+ DateUtil.formatTime(
							reservationSet.getLastReserveTime(), "MM-dd")
					+ "已有"
					+ reservationSet.getReservationNum()
					+ "位患者向您预约，修改后已有的预约继续有效，若不能按时坐诊请及时通知患者");
			mLinearLayoutHint.setVisibility(View.VISIBLE);
		} else {
			mLinearLayoutHint.setVisibility(View.GONE);
		}
		/* 特殊日期 */
		specialDayList.addToTail(DataListLoader
				.toDataList(reservationSet.getSpecialDayList()));
		specialDayAdapter.setDataList(specialDayList);
		setSpeciallyHintVisible(specialDayAdapter.getItems().size() > 0 ? false
				: true);
	}

	private void setSpeciallyHintVisible(boolean isShow) {
		if (isShow) {
			mNTTextViewHintSpeciallyDay.setVisibility(View.VISIBLE);
		} else {
			mNTTextViewHintSpeciallyDay.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps the holiday label back to a flag: "休息" is true, and every other text is false,
	 * including the "上班" that fillViews shows for a stored false.
	 */
	private boolean isRestSelected() {
		switch (mNTTextViewRest.getText().toString()) {
		case "坐诊":
			return false;
		case "休息":
			return true;
		default:
			break;
		}
		return false;
	}

	/**
	 * Slots whose tag was never set are skipped, so the saved list can hold fewer than 14 duties.
	 */
	private void addDutyFromTag(List<KWeekDuty> dutys, NTTextView tv) {
		KWeekDuty duty = (KWeekDuty) tv.getTag();
		if (duty != null) {
			dutys.add(duty);
		}
	}

	/**
	 * Shows either the rest label or "begin-end". It keeps the duty in the tag so later edits and
	 * buildOutpatient start from it.
	 */
	private void applyDutyToView(NTTextView tv, KWeekDuty duty) {
		if (duty.getRest()) {
			tv.setText("休息");
		} else {
			tv.setText(duty.getBeginTime() + "-" + duty.getEndTime());
		}
		tv.setTag(duty);
	}

	/**
	 * Builds the entry to send from the form on top of the loaded outpatient, so the id and
	 * unedited fields carry over.
	 */
	private KOutpatient buildOutpatient() {

		String place = etPlace.getText().toString();
		KPlace.Builder place_builder = KPlace.newBuilder().setPlace(place);

		String address = tvAddress.getText().toString();
		KAddress.Builder address_builder = KAddress.newBuilder()
				.setName(address);

		String phone = mNTEditTextPhone.getText().toString();
		KBookWay.Builder booker_builder = KBookWay.newBuilder().setBookRemark(
				phone);

		String time = mNTEditTextTime.getText().toString();
		KVisitTime.Builder visitime_builder = KVisitTime.newBuilder()
				.setTimeRemark(time);
		// Duties are collected Monday to Sunday, AM before PM, matching the default order built in
		// init.
		List<KWeekDuty> dutys = new ArrayList<KWeekDuty>();
		addDutyFromTag(dutys, mNTTextViewam1);
		addDutyFromTag(dutys, mNTTextViewpm1);

		addDutyFromTag(dutys, mNTTextViewam2);
		addDutyFromTag(dutys, mNTTextViewpm2);

		addDutyFromTag(dutys, mNTTextViewam3);
		addDutyFromTag(dutys, mNTTextViewpm3);

		addDutyFromTag(dutys, mNTTextViewam4);
		addDutyFromTag(dutys, mNTTextViewpm4);

		addDutyFromTag(dutys, mNTTextViewam5);
		addDutyFromTag(dutys, mNTTextViewpm5);

		addDutyFromTag(dutys, mNTTextViewam6);
		addDutyFromTag(dutys, mNTTextViewpm6);

		addDutyFromTag(dutys, mNTTextViewam7);
		addDutyFromTag(dutys, mNTTextViewpm7);

		// Reverses reserveTimeText. Any label outside the four week choices, including the empty
		// string, becomes ERTT_NONE.
		EReserveTimeType reserveTimeType = EReserveTimeType.ERTT_NONE;
		switch (mNTTextViewTime.getText().toString()) {
		case "四周内":
			reserveTimeType = EReserveTimeType.ERTT_Week4;
			break;
		case "三周内":
			reserveTimeType = EReserveTimeType.ERTT_Week3;
			break;
		case "两周内":
			reserveTimeType = EReserveTimeType.ERTT_Week2;
			break;
		case "一周内":
			reserveTimeType = EReserveTimeType.ERTT_Week1;
			break;
		default:
			break;
		}

		boolean rest = isRestSelected();
		float fee = StringUtils.isBlank(mNTEditTextFee.getText().toString()) ? 0f : Integer.parseInt(mNTEditTextFee.getText()
				.toString());
		// A blank count becomes 0, which is stored as is. On the next load, fillViews and
		// hasChanges show and compare it as 4.
		int offer_num = StringUtils.isBlank(mNTTextViewNumber.getText().toString()) ? 0 : Integer.parseInt(mNTTextViewNumber.getText()
				.toString());
		KReservationSet.Builder reservationSet_builder = KReservationSet
				.newBuilder(outpatient.getReservationSet()).clearWeekDuty()
				.clearSpecialDay()
				.addAllSpecialDay(specialDayAdapter.getItems())
				.addAllWeekDuty(dutys).setFee(PriceFormatter.toCents(fee))
				.setFestivalRest(rest).setOfferNum(offer_num)
				.setReserveTimeType(reserveTimeType);

		KOutpatient outpatient = null;
		// In the bookable branch the typed phone and visit time are not written, so the copy keeps
		// the earlier book way and visit time. In the other branch the reservation set built above
		// is not attached, so the earlier reservation set is kept.
		if (canBookOnline() && (Boolean) mImageViewReserve.getTag()) {
			outpatient = KOutpatient.newBuilder(this.outpatient)
					.setBookable(true).setPlace(place_builder.build())
					.setAddress(address_builder.build())
					.setReservationSet(reservationSet_builder.build()).build();
		} else {
			outpatient = KOutpatient.newBuilder(this.outpatient)
					.setBookable(false).setPlace(place_builder.build())
					.setAddress(address_builder.build())
					.setBookWay(booker_builder.build())
					.setVisitTime(visitime_builder.build()).build();
		}
		return outpatient;
	}

	private void saveNewOutpatient() {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage("正在保存...");
		loadingDialog.show();
		// Built after the loading dialog is shown, so an exception here leaves the dialog up.
		KOutpatient op = buildOutpatient();

		KModelMy.CSAddOutpatient item = KModelMy.CSAddOutpatient.newBuilder()
				.setOutpatient(op).build();
		NetworkEngine.getInstance().sendItemWithFlags(ECmd.Cmd_CSAddOutpatient,
				item, 8, true,
				new NetworkCallback() {
					@Override
					public void onFinish(int requestId, ECmd cmd, int flag,
							int result, String notice, GeneratedMessage gm) {
						dismissLoadingDialog();
						// Success needs a zero flag, a zero result and a reply message. On success
						// the server's copy of the entry is returned to the caller, carrying
						// whatever the server assigned.
						if (flag == 0 && result == 0 && gm != null) {
							SCAddOutpatient res = (SCAddOutpatient) gm;
							ToastUtil.showToast(context, "保存成功");
							finishWithOutpatient(res.getOutpatient());
						} else {
							PageUtil.showNetworkError(flag, result, notice,
									true);
						}
					}
				});
	}

	/**
	 * Returns the item and its position to the caller and closes the page. Delete passes null, so
	 * the result carries a null item with the position.
	 */
	private void finishWithOutpatient(KOutpatient op) {
		Intent data = new Intent();
		data.putExtra("KOutpatientItem", op);
		data.putExtra("postion.outpatient.info", outpatientPosition);

		getBaseActivity().setResult(Activity.RESULT_OK, data);
		getBaseActivity().finish();
	}

	private void updateOutpatient() {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage("正在保存...");
		loadingDialog.show();

		final KOutpatient op = buildOutpatient();

		KModelMy.CSUpdateOutpatient item = KModelMy.CSUpdateOutpatient
				.newBuilder().setOutpatient(op).build();
		NetworkEngine.getInstance().sendItem(ECmd.Cmd_CSUpdateOutpatient,
				item, true, new NetworkCallback() {
					@Override
					public void onFinish(int requestId, ECmd cmd, int flag,
							int result, String notice, GeneratedMessage gm) {
						dismissLoadingDialog();
						// Besides the transport checks, the reply must report getSucc. The locally
						// built op is returned, since this reply is not read for an entry.
						if (flag == 0 && result == 0 && gm != null) {
							SCUpdateOutpatient res = (SCUpdateOutpatient) gm;
							if (!res.getSucc()) {
								ToastUtil.showToast(context, "保存失败，请重试");
								return;
							}
							ToastUtil.showToast(context, "保存成功");
							finishWithOutpatient(op);
						} else {
							PageUtil.showNetworkError(flag, result, notice,
									true);
						}
					}
				});
	}

	private void dismissLoadingDialog() {
		// Called from every network callback; it assumes the field was set by the request that
		// started it.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * The parameter shadows the field but refers to the same loaded entry, since the delete button
	 * passes outpatient.
	 */
	private void showDeleteDialog(final KOutpatient outpatient) {
		if (confirmDialog == null) {
			confirmDialog = new CommonDialog(context);
		}
		confirmDialog.setTitleIcon(-1);
		confirmDialog.setMessage("删除此门诊信息？");
		confirmDialog.setButtonTwo("删除", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissConfirmDialog();
				// With existing bookings, a second alert spells out how many patients have booked
				// and the date range before deleting. Without bookings, the first confirmation
				// deletes directly.
				if (outpatient.getReservationSet().getReservationNum() > 0) {
					String content = DateUtil.formatTime(
							System.currentTimeMillis(), "MM-dd")
							+ "至"
							+ DateUtil.formatTime(outpatient
									.getReservationSet().getLastReserveTime(),
									"MM-dd")
							+ "已有"
							+ outpatient.getReservationSet()
									.getReservationNum()
							+ "位患者向您预约，删除后已有的预约继续有效，若不能按时坐诊请及时通知患者";
					AlertDialogs.showGravityAlert(context, 0,
							"提醒",
							content, Gravity.CENTER, "取消",
							new String[] { "删除" },
							new AlertDialogs.ConfirmListener() {
								@Override
								public void confirm(String btnText) {
									deleteOutpatient(outpatient);
								}

								@Override
								public void cancel() {

								}
							}, false, 0);
				} else {
					deleteOutpatient(outpatient);
				}
			}
		});
		confirmDialog.setButtonOne("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissConfirmDialog();
			}
		});
		confirmDialog.show();
	}

	private void deleteOutpatient(final KOutpatient outpatient) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage("正在删除...");
		loadingDialog.show();

		// Only the id is sent. For an entry that has never been saved, the id is whatever the
		// default built in init holds.
		CSDelOutpatient item = CSDelOutpatient.newBuilder()
				.setOutpatientId(outpatient.getId()).build();
		NetworkEngine.getInstance().sendItemWithFlags(ECmd.Cmd_CSDelOutpatient,
				item, 8, true,
				new NetworkCallback() {
					@Override
					public void onFinish(int requestId, ECmd cmd, int flag,
							int result, String notice, GeneratedMessage gm) {
						dismissLoadingDialog();
						// Same success rule as the update: transport success plus getSucc on the
						// reply.
						if (flag == 0 && result == 0 && gm != null) {
							SCDelOutpatient res = (SCDelOutpatient) gm;
							if (!res.getSucc()) {
								ToastUtil.showToast(context, "删除失败，请重试");
								return;
							}
							ToastUtil.showToast(context, "删除成功");
							finishWithOutpatient(null);
						} else {
							PageUtil.showNetworkError(flag, result, notice,
									true);
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so cancelling any sub-screen leaves the form
		// unchanged.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 122:
				// Address line is the place's address followed by its name, with no separator.
				poiBean = (PoiBean) data.getExtras().get("v1");
				tvAddress.setText(poiBean.getAddress() + poiBean.getName());
				if (tvHintSelect.getVisibility() == View.VISIBLE) {
					tvAddress.setVisibility(View.VISIBLE);
					tvHintSelect.setVisibility(View.GONE);
				}
				break;
			case 119:
				// A newly added special day is appended at the end of specialDayList.
				KSpecialDay specialDay = (KSpecialDay) data.getExtras().get("v0");
				List<KSpecialDay> specialDays = new ArrayList<>();
				specialDays.add(specialDay);
				specialDayList.addToTail(DataListLoader.toDataList(specialDays));
				specialDayAdapter.setDataList(specialDayList);
				setSpeciallyHintVisible(specialDayAdapter.getItems().size() > 0 ? false
								: true);
				break;
			case 120:
				KSpecialDay speciallyDay = (KSpecialDay) data.getExtras().get("v0");
				int position = data.getExtras().getInt("v1");
				List<KSpecialDay> list = specialDayList.getList();
				// A position outside the list is ignored, so a stale index cannot replace the
				// wrong day. For example, with three days, position 3 does nothing.
				if (list.size() > position) {
					list.remove(position);
					list.add(position, speciallyDay);
					specialDayList.clear();
					specialDayList.addToTail(DataListLoader.toDataList(list));
					specialDayAdapter.setDataList(specialDayList);
					setSpeciallyHintVisible(specialDayAdapter.getItems().size() > 0 ? false
									: true);
				}
				break;
			case 121:
				// The weekly duty edited in AddSpeciallyDayActivity comes back under "v1" and is
				// routed to its slot by weekday and half day.
				KWeekDuty duty = (KWeekDuty) data.getExtras().get("v1");
				applyDuty(duty);
				break;
			}
		}
	}

	private void applyEditedDuty(KWeekDuty duty, NTTextView tv) {
		if (duty.getRest()) {
			tv.setText("休息");
			// Passing the current tag as the base keeps the slot's other fields; the rest branch
			// passes empty times, which buildWeekDuty ignores for rest.
			updateDutyTag(tv, (KWeekDuty) tv.getTag(), duty.getRest(), "", "");
			changed = true;
		} else {
			tv.setText(duty.getBeginTime() + "-" + duty.getEndTime());
			updateDutyTag(tv, (KWeekDuty) tv.getTag(), duty.getRest(),
					duty.getBeginTime(), duty.getEndTime());
			changed = true;
		}
	}

	/**
	 * A duty whose weekday or half day matches no slot is dropped without touching changed.
	 */
	private void applyDuty(KWeekDuty duty) {
		switch (duty.getWeekType()) {
		case KWT_MON: {
			if (duty.getMTime() == KMTime.KMT_AM) {
				applyEditedDuty(duty, mNTTextViewam1);
			} else if (duty.getMTime() == KMTime.KMT_PM) {
				applyEditedDuty(duty, mNTTextViewpm1);
			}
		}
			break;
		case KWT_TUES: {
			if (duty.getMTime() == KMTime.KMT_AM) {
				applyEditedDuty(duty, mNTTextViewam2);
			} else if (duty.getMTime() == KMTime.KMT_PM) {
				applyEditedDuty(duty, mNTTextViewpm2);
			}
		}
			break;
		case KWT_WED: {
			if (duty.getMTime() == KMTime.KMT_AM) {
				applyEditedDuty(duty, mNTTextViewam3);
			} else if (duty.getMTime() == KMTime.KMT_PM) {
				applyEditedDuty(duty, mNTTextViewpm3);
			}
		}
			break;
		case KWT_THUR: {
			if (duty.getMTime() == KMTime.KMT_AM) {
				applyEditedDuty(duty, mNTTextViewam4);
			} else if (duty.getMTime() == KMTime.KMT_PM) {
				applyEditedDuty(duty, mNTTextViewpm4);
			}
		}
			break;
		case KWT_FRI: {
			if (duty.getMTime() == KMTime.KMT_AM) {
				applyEditedDuty(duty, mNTTextViewam5);
			} else if (duty.getMTime() == KMTime.KMT_PM) {
				applyEditedDuty(duty, mNTTextViewpm5);
			}
		}
			break;
		case KWT_SAT: {
			if (duty.getMTime() == KMTime.KMT_AM) {
				applyEditedDuty(duty, mNTTextViewam6);
			} else if (duty.getMTime() == KMTime.KMT_PM) {
				applyEditedDuty(duty, mNTTextViewpm6);
			}
		}
			break;
		case KWT_SUN: {
			if (duty.getMTime() == KMTime.KMT_AM) {
				applyEditedDuty(duty, mNTTextViewam7);
			} else if (duty.getMTime() == KMTime.KMT_PM) {
				applyEditedDuty(duty, mNTTextViewpm7);
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens AddSpeciallyDayActivity in mode 1 with the slot's current duty. The tag may be null if
	 * fillViews found no duty for this slot. Request code 121 routes the result to applyDuty.
	 */
	private void openSpecialDayEditor(NTTextView tv) {
		Intent intent = new Intent(context, AddSpeciallyDayActivity.class);
		intent.putExtra("show.id", 1);
		intent.putExtra("v0", (KWeekDuty) tv.getTag());

		ActivityUtil.startActivityResult(getBaseActivity(), intent,
				121);
	}

	@OnClick({ R.id.rl_number, R.id.rl_time, R.id.rl_rest,
			R.id.tv_add_specially_day, R.id.tv_am1, R.id.tv_pm1, R.id.tv_am2,
			R.id.tv_pm2, R.id.tv_am3, R.id.tv_pm3, R.id.tv_am4, R.id.tv_pm4,
			R.id.tv_am5, R.id.tv_pm5, R.id.tv_am6, R.id.tv_pm6, R.id.tv_am7,
			R.id.tv_pm7 })
	public void onClick(View v) {
		// Handles the eighteen ids bound with listeners; any other id falls through and does
		// nothing.
		switch (v.getId()) {
		case R.id.rl_number:
			if (numberPicker != null){
				numberPicker.show(mRelativeLayoutNumber);
			}
			break;
		case R.id.rl_time: {
			// The radio labels here must match the strings buildOutpatient's switch converts back
			// to booking window values.
			AlertDialogs.showRadioMenu(getBaseActivity(),
					"从今日起，用户可提前预约的时间", new String[] { "四周内", "三周内",
							"两周内", "一周内" }, new AlertDialogs.SelectionListener() {
						@Override
						public void confirm(String btn) {
							mNTTextViewTime.setText(btn);
						}
					}, null);
		}
			break;
		case R.id.rl_rest: {
			// "坐诊" and "休息" are the labels isRestSelected recognises, and the choice replaces the
			// text set by fillViews.
			AlertDialogs.showRadioMenu(getBaseActivity(), "",
					new String[] { "坐诊", "休息" }, new AlertDialogs.SelectionListener() {
						@Override
						public void confirm(String btn) {
							mNTTextViewRest.setText(btn);
						}
					}, null);
		}
			break;
		case R.id.tv_am1: {
			openSpecialDayEditor(mNTTextViewam1);
		}
			break;
		case R.id.tv_pm1: {
			openSpecialDayEditor(mNTTextViewpm1);
		}
			break;
		case R.id.tv_am2: {
			openSpecialDayEditor(mNTTextViewam2);
		}
			break;
		case R.id.tv_pm2: {
			openSpecialDayEditor(mNTTextViewpm2);
		}
			break;
		case R.id.tv_am3: {
			openSpecialDayEditor(mNTTextViewam3);
		}
			break;
		case R.id.tv_pm3: {
			openSpecialDayEditor(mNTTextViewpm3);
		}
			break;
		case R.id.tv_am4: {
			openSpecialDayEditor(mNTTextViewam4);
		}
			break;
		case R.id.tv_pm4: {
			openSpecialDayEditor(mNTTextViewpm4);
		}
			break;
		case R.id.tv_am5: {
			openSpecialDayEditor(mNTTextViewam5);
		}
			break;
		case R.id.tv_pm5: {
			openSpecialDayEditor(mNTTextViewpm5);
		}
			break;
		case R.id.tv_am6: {
			openSpecialDayEditor(mNTTextViewam6);
		}
			break;
		case R.id.tv_pm6: {
			openSpecialDayEditor(mNTTextViewpm6);
		}
			break;
		case R.id.tv_am7: {
			openSpecialDayEditor(mNTTextViewam7);
		}
			break;
		case R.id.tv_pm7: {
			openSpecialDayEditor(mNTTextViewpm7);
		}
			break;
		case R.id.tv_add_specially_day: {
			Intent intent = new Intent(context, AddSpeciallyDayActivity.class);
			intent.putExtra("show.id", 0);
			// Mode 0 without a day starts a new special day; request code 119 appends the result.
			ActivityUtil.startActivityResult(getBaseActivity(), intent, 119);
		}
			break;
		}
	}
}
