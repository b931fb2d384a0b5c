/*
 * Shows one outpatient entry as a list row with edit, delete and move-up buttons, and keeps a list
 * of entries owned by the caller in step with the server. The caller passes the shared list, this
 * row's entry, its index and a change listener through setData. setData fills the text fields and
 * gives the buttons their click handlers. Edit opens an editor activity for the entry. Delete asks
 * for confirmation and then sends a delete request. Move-up reorders the list and sends the full
 * id order. Network callbacks update the shared list and call the listener only when the server
 * reports success.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AddedOutpatientInfoActivity;
import com.belnora.zyj.ui.activity.OutpatientInfoActivity;

import java.util.ArrayList;

import cyviro.core.KCore;
import cyviro.core.KCore.ECmd;
import cyviro.model.KModelMy;
import cyviro.model.KModelMy.CSDelOutpatient;
import cyviro.model.KModelMy.CSUpdateOutpatientOrder;
import cyviro.model.KModelMy.KOutpatient;
import cyviro.model.KModelMy.SCDelOutpatient;
import cyviro.model.KModelMy.SCUpdateOutpatientOrder;

import unnamed.ActivityUtil;
import unnamed.CommonDialog;
import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.ProgressDialog;
import unnamed.StringUtils;
import unnamed.SkinManager;
import unnamed.ToastUtil;
import unnamed.ViewInflater;

/**
 * 门诊信息item
 */
public class NTOutpatientItemView extends LinearLayout implements OnClickListener {

	private static final String TAG = "NTOutpatientItemView";
	/**
	 * MODE_EDIT is sent as the edit-type extra when opening the editor; MODE_NEW is used as the
	 * request code of that launch.
	 */
	public static final int MODE_EDIT = 1;
	public static final int MODE_NEW = 2;

	/**
	 * Created anew for each delete request and dismissed in that request's callback; it stays null
	 * until the first delete.
	 */
	private ProgressDialog progressDialog;
	private NTTextView placeText;
	private NTTextView addressText;
	private NTTextView bookWayText;
	private NTTextView visitTimeText;
	private ImageView editView;
	private ImageView deleteView;
	private ImageView moveUpView;
	/**
	 * Built on first use and then reused; both buttons are set again on each show, so they act on
	 * the entry passed to that call.
	 */
	private CommonDialog deleteTipsDialog;

	/**
	 * These four fields are set by setData. They hold the entry shown, its index in
	 * outpatientList, the list shared with the caller (changed in place by delete and move-up),
	 * and the listener told after a successful change.
	 */
	private KOutpatient outpatient;
	private int position;
	private ArrayList<KOutpatient> outpatientList;
	private OnListChangeListener listChangeListener;

	public interface OnListChangeListener {
		void onListChanged(ArrayList<KOutpatient> list);
	}

	public NTOutpatientItemView(Context context) {
		super(context);
		initView(context);

	}

	public NTOutpatientItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		Logger.info("CheckClick",
				"NTOutpatientItemView dispatchTouchEvent", ret,
				PriceFormatter.motionActionName(ev.getAction()));
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		Logger.info("CheckClick",
				"NTOutpatientItemView onTouchEvent", ret,
				PriceFormatter.motionActionName(event.getAction()));
		return ret;
	}

	/**
	 * Inflates the row layout with no parent, so its root layout params are not applied, and adds
	 * it with match-parent, centered params. The lookups below assume that layout holds these ids
	 * with these view types.
	 */
	private void initView(Context context) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(lp);
		setOrientation(VERTICAL);
		LinearLayout view = (LinearLayout) ViewInflater.inflate(
				R.layout.layout_list_item_outpatient_info, null);
		placeText = (NTTextView) view.findViewById(R.id.tv_outpatient);
		addressText = (NTTextView) view.findViewById(R.id.tv_detailed_address);
		bookWayText = (NTTextView) view.findViewById(R.id.tv_appointment_mode);
		visitTimeText = (NTTextView) view.findViewById(R.id.tv_visit_time);
		editView = (ImageView) view.findViewById(R.id.iv_edit);
		deleteView = (ImageView) view.findViewById(R.id.iv_delete);
		moveUpView = (ImageView) view.findViewById(R.id.iv_move_up);

		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		itemLayoutParams.gravity = Gravity.CENTER;
		addView(view, itemLayoutParams);
	}

	/**
	 * postion must be the entry's index in list, because moveUp removes the entry and reinserts it
	 * at postion - 1.
	 */
	public void setData(ArrayList<KModelMy.KOutpatient> list,
			KModelMy.KOutpatient outpatient, int postion, OnListChangeListener listChangeListener) {
		Logger.debug(TAG, "setData()", postion);
		this.outpatientList = list;
		this.outpatient = outpatient;
		this.position = postion;
		this.listChangeListener = listChangeListener;
		fillViews();
		refreshButtons();
	}

	private void refreshButtons() {
		editView.setOnClickListener(this);
		deleteView.setOnClickListener(this);

		// The first row gets the gray icon and no click listener, so moveUp never runs with
		// position 0 and position - 1 is never negative.
		if (position == 0) {
			moveUpView.setImageDrawable(SkinManager.getInstance().getDrawable(
					R.drawable.icon_top_outpatient_gray));
			moveUpView.setOnClickListener(null);
		} else {
			moveUpView.setImageDrawable(SkinManager.getInstance().getDrawable(
					R.drawable.icon_top_outpatient));
			moveUpView.setOnClickListener(this);
		}

	}

	private void fillViews() {
		// A null entry leaves the previous texts in place.
		if (outpatient == null) {
			Logger.debug(TAG, "initWithPatient() item null");
			return;
		} else {
			// Each field falls back to an empty string, so a reused row shows no text from the
			// entry it held before.
			String place = outpatient.getPlace().getPlace();
			if (!StringUtils.isEmpty(place)) {
				placeText.setText(place);
			} else {
				placeText.setText("");
			}

			String address = outpatient.getAddress().getName();
			if (!StringUtils.isEmpty(address)) {
				addressText.setText(address);
			} else {
				addressText.setText("");
			}

			String bookWay = outpatient.getBookWay().getBookRemark();
			if (!StringUtils.isEmpty(bookWay)) {
				bookWayText.setText(bookWay);
			} else {
				bookWayText.setText("");
			}

			String visitTime = outpatient.getVisitTime().getTimeRemark();
			if (!StringUtils.isEmpty(visitTime)) {
				visitTimeText.setText(visitTime);
			} else {
				visitTimeText.setText("");
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_edit:
			// The cast below requires this view to live inside an OutpatientInfoActivity; the
			// entry and its index go to the editor as extras.
			Intent intent = new Intent(getContext(),AddedOutpatientInfoActivity.class);
			intent.putExtra("type.outpatient.info.edit",
					MODE_EDIT);
			intent.putExtra("KOutpatientItem", outpatient);
			intent.putExtra("postion.outpatient.info", position);
			ActivityUtil.startActivityResult((OutpatientInfoActivity)(getContext()), intent,MODE_NEW);
			break;
		case R.id.iv_delete:
			showDeleteTipsDialog2(outpatient);
			break;
		case R.id.iv_move_up:
			Logger.debug(TAG, "onClick()", position);
			moveUp(position, outpatient);
			break;
		default:
			break;
		}
	}

	/**
	 * The entry is captured as final, so the confirm handler deletes the entry passed in when the
	 * dialog opened.
	 */
	private void showDeleteTipsDialog2(final KOutpatient outpatient) {
		Logger.debug(TAG, "showDeleteTipsDialog()");
		if (deleteTipsDialog == null) {
			deleteTipsDialog = new CommonDialog(getContext());
		}
		deleteTipsDialog.setStyle(-1);
		deleteTipsDialog.setMessage("删除此门诊信息？");
		deleteTipsDialog.setPositiveButton("删除", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDeleteDialog();
				deleteOutpatient(outpatient);
			}
		});
		deleteTipsDialog.setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDeleteDialog();
			}
		});
		deleteTipsDialog.show();
	}

	private void dismissDeleteDialog() {
		if (deleteTipsDialog != null && deleteTipsDialog.isShowing()) {
			deleteTipsDialog.dismiss();
		}
	}

	/**
	 * progressDialog is assigned by deleteOutpatient before its request is sent, and this method
	 * is only called from that request's callback.
	 */
	private void dismissProgressDialog() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	/**
	 * Shows a progress dialog and sends a delete request by entry id. On success it removes the
	 * entry from the shared list and hands the list to the listener. A transport error, a null
	 * response or succ false shows a toast and leaves the list untouched.
	 */
	private void deleteOutpatient(final KOutpatient outpatient) {
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage("正在删除...");
		progressDialog.show();

		KOutpatient item = KModelMy.KOutpatient.newBuilder(outpatient).build();
		CSDelOutpatient proto = CSDelOutpatient.newBuilder()
				.setOutpatientId(outpatient.getId()).build();

		NetworkEngine.getInstance().send(KCore.ECmd.Cmd_CSDelOutpatient, proto, 8, true,
				new NetworkCallback() {

					@Override
					public void onFinish(int id, ECmd cmd, int errType,
							int errCode, String errDes,
							GeneratedMessage response) {
						dismissProgressDialog();
						if (errType != 0 || errCode != 0 || response == null) {
							Logger.error(TAG, new Object[] { "todelete() failed" });
							ToastUtil.show(getContext(), "删除失败，请重试("+errType+","+errCode+","+errDes+")");
							return;
						}

						SCDelOutpatient result = (SCDelOutpatient) response;
						if (!result.getSucc()) {
							Logger.info(TAG, "todelete() failed");
							ToastUtil.show(getContext(), "删除失败，请重试");
							return;
						}

						Logger.info(TAG, "todelete() succeed");
						ToastUtil.show(getContext(), "删除成功");
						// remove uses equals, so the first entry with the same field values as
						// this one is removed.
						outpatientList.remove(outpatient);
						listChangeListener.onListChanged(outpatientList);
					}


				});
	}

	/**
	 * The list is reordered in place before the request is sent, and the callback restores the
	 * old order on failure. Listeners are told only on success.
	 */
	private void moveUp(int position, KOutpatient outpatient) {

		// Example: with list [A, B, C], moving C at position 2, the copy keeps [A, B, C]. C is
		// removed and inserted at index 1, giving [A, C, B], and the ids of A, C and B are sent in
		// that order.
		final ArrayList<KOutpatient> oldList = new ArrayList<KOutpatient>(outpatientList);
		outpatientList.remove(outpatient);
		outpatientList.add(position - 1, outpatient);
		// The request carries every id in the new order, not just the two entries that swapped.
		ArrayList<String> intList = new ArrayList();
		for (KOutpatient item : outpatientList) {
			intList.add(item.getId());
		}

		CSUpdateOutpatientOrder proto = CSUpdateOutpatientOrder.newBuilder().addAllOutpatientIds(intList).build();
		NetworkEngine.getInstance().send(KCore.ECmd.Cmd_CSUpdateOutpatientOrder, proto, 8, true, new NetworkCallback() {
			@Override
			public void onFinish(int id, ECmd cmd, int errType, int errCode, String errDes, GeneratedMessage response) {
				if (errType != 0 || errCode != 0 || response == null) {
					Logger.error(TAG, new Object[] { "toMoveUp() failed" });
					// Restoring from the copy puts the shared list back in its order before the
					// move; no listener call follows.
					outpatientList.clear();
					outpatientList.addAll(oldList);
					ToastUtil.show(getContext(),"上移门诊信息失败，请重试("+errType+","+errCode+","+errDes+")");
					return;
				}

				SCUpdateOutpatientOrder result = (SCUpdateOutpatientOrder) response;
				if (!result.getSucc()) {
					Logger.info(TAG, "toMoveUp() failed");
					outpatientList.clear();
					outpatientList.addAll(oldList);
					ToastUtil.show(getContext(), "上移门诊信息失败，请重试");
					return;
				}

				Logger.info(TAG, "toDelete() succeed");
				ToastUtil.show(getContext(), "成功上移门诊信息");
				listChangeListener.onListChanged(outpatientList);
			}
		});


	}

}
