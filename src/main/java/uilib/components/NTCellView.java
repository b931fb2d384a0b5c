/*
 * Shows one note cell from a ZYJData.CellItem in one of three layouts: a relation bar on top, a
 * strip of resources in the body and creation times at the bottom. setCell compares the new item
 * with the view tag and clears the resource strips when a different item replaces an old one. It
 * then sets section visibility for the layout type and calls bindCell. bindCell shows an upload
 * indicator when the note has resources, fills the top and bottom bars through bindNote, and hands
 * the resource list to the one-line or two-line strip. Taps and close actions in either strip
 * reach the registered ICellViewListener together with the tagged item.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.model.KModelCell;

import com.belnora.zyj.model.ZYJData;
import unnamed.DateUtil;
import unnamed.PriceFormatter;
import unnamed.ListUtil;
import unnamed.Logger;
import unnamed.ResourceClickListener;
import unnamed.StringUtils;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class NTCellView extends LinearLayout {
	private final static String TAG = "NTCellView";
	// 3中排版模式
	public final static int TYPE_ONE_LINE = 1;
	public final static int TYPE_TWO_LINE = 2;
	public final static int TYPE_THREE_LINE = 3;
	
		// 顶部bar 1
		private LinearLayout topBar1;
			private LinearLayout topBar1TimeLayout;
				private NTTextView topBar1TimeText;
			private LinearLayout topBar1NameLayout;
				private NTTextView topBar1NameText;
				private ImageView topBar1NameIcon;
			private ImageView topBar1Uploading;
		// 顶部bar 2
		private LinearLayout topBar2;
			private NTTextView topBar2TitleText;
			private NTTextView topBar2TitleNameText;
		// 中间bar 1
		private LinearLayout bodyBar1;
			private NTTextView bodyBar1TimeText;
			private NTTextView bodyBar1CountsText;
		// 中间bar 2
		private NTTextView bodyText2;
		// 中间bar 3
		private SuCaiOneLineView bodyLine1View;
		// 中间bar 4
		private SuCaiTwoLineView bodyLine2View;
		// bar 3
		private LinearLayout bottomBar1;
			private NTTextView bottom1CountsText;
			private NTTextView bottom1TimesText;
		// bar 4
		private LinearLayout bottomBar2;
			private NTTextView bottom2TipsText;
			private NTTextView bottom2CreateTimesText;
		
		private ImageView topBar1Divider;
		private ImageView topBar2Divider;

	/**
	 * Set through setICellViewOnClick; each strip callback checks it for null, so the view works
	 * without one.
	 */
	private ICellViewListener cellViewListener;

	private OnTypeSelectedListener typeListener;

	/**
	 * Shared by both strips. It reads the tag at click time, so it reports whichever item setCell
	 * bound last. The tag must be a CellItem, as setCell stores it.
	 */
	private ResourceClickListener lineClickListener = new ResourceClickListener() {

		@Override
		public void onClick(KModelCell.KResource resource) {
			if (cellViewListener != null) {
				cellViewListener.onResourceClick((ZYJData.CellItem) getTag(), resource);
			}
		}

		@Override
		public void onClose() {
			if (cellViewListener != null) {
				cellViewListener.onCellDelete((ZYJData.CellItem) getTag());
			}
		}
	};
	
	public interface OnTypeSelectedListener {
		void onTypeSelected(int type);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = super.dispatchTouchEvent(event);
		Logger.trace("CheckClick", "NTCellView dispatchTouchEvent", ret, PriceFormatter.actionName(event.getAction()));
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		Logger.trace("CheckClick", "NTCellView onTouchEvent", ret, PriceFormatter.actionName(event.getAction()));
		return ret;
	}
	
	public NTCellView(Context context) {
		super(context);
		init(context);
	}
	
	public NTCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Can be called before or after setCell, because the listener is read only when a strip
	 * reports a click.
	 */
	public void setICellViewOnClick(ICellViewListener cellViewListener) {
		this.cellViewListener = cellViewListener;
	}
	
	/**
	 * Inflates the cell layout, caches each section, attaches it with left and vertically centred
	 * gravity, and wires both strips to the shared listener once.
	 */
	private void init(Context context) {
		LayoutParams ll = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ll.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(ll);
		this.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout v = (LinearLayout) ViewInflater.inflate(R.layout.layout_cell, null);
			topBar1 = (LinearLayout) v.findViewById(R.id.bar_top_1);
			topBar1TimeLayout = (LinearLayout) v.findViewById(R.id.layout_bar_top_1_time_value);
			topBar1TimeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (cellViewListener != null) {
					}
				}
			});
			topBar1NameLayout = (LinearLayout) v.findViewById(R.id.layout_bar_top_1_name_value);
			topBar1NameLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (cellViewListener != null) {
					}
				}
			});
			topBar1TimeText = (NTTextView) v.findViewById(R.id.bar_top_1_time_value);
			topBar1NameIcon = (ImageView) v.findViewById(R.id.bar_top_1_name_icon);
			topBar1NameText = (NTTextView) v.findViewById(R.id.bar_top_1_name_value);
			topBar1Uploading = (ImageView) v.findViewById(R.id.bar_top_1_uploading);

			topBar2 = (LinearLayout) v.findViewById(R.id.bar_top_2);
			topBar2TitleText = (NTTextView) v.findViewById(R.id.bar_top_2_title_value);
			topBar2TitleNameText = (NTTextView) v.findViewById(R.id.bar_top_2_title_name_value);

			bodyBar1 = (LinearLayout) v.findViewById(R.id.bar_body_1);
			bodyBar1TimeText = (NTTextView) v.findViewById(R.id.bar_body_1_time_value);
			bodyBar1CountsText = (NTTextView) v.findViewById(R.id.bar_body_1_counts_value);

			bodyText2 = (NTTextView) v.findViewById(R.id.bar_body_2);

			bodyLine1View = (SuCaiOneLineView) v.findViewById(R.id.bar_body_3);

			bodyLine2View = (SuCaiTwoLineView) v.findViewById(R.id.bar_body_4);

			bottomBar1 = (LinearLayout) v.findViewById(R.id.bar_bottom1);
			bottom1CountsText = (NTTextView) v.findViewById(R.id.bar_bottom1_show_counts);
			bottom1TimesText = (NTTextView) v.findViewById(R.id.bar_bottom1_show_times);


			bottomBar2 = (LinearLayout) v.findViewById(R.id.bar_bottom2);
			bottom2TipsText = (NTTextView) v.findViewById(R.id.bar_bottom2_show_tips);
			bottom2CreateTimesText = (NTTextView) v.findViewById(R.id.bar_bottom2_show_create_times);

			topBar1Divider = (ImageView) v.findViewById(R.id.bar_top_1_heng);
			topBar2Divider = (ImageView) v.findViewById(R.id.bar_top_2_heng);

		LayoutParams ll2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ll2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		addView(v, ll2);

		bodyLine1View.setISuCaiLineOnClick(lineClickListener);
		bodyLine2View.setISucaiLineOnClick(lineClickListener);
	}
	
	/**
	 * A null item resets both strips so a recycled view shows no resources from its previous cell;
	 * the null path is used by setCell before binding a new item.
	 */
	private void bindCell(boolean firstWrite, int cellType, ZYJData.CellItem item) {
		if (item == null) {
			Logger.d(TAG, "initWithCell() item null");
			bodyLine1View.resetBlocks();
			bodyLine2View.refresh();
			return;
		}
		Logger.d(TAG, "initWithCell()", cellType);
		// The upload indicator is shown whenever the note's resource list is non-empty and hidden
		// otherwise.
		if (!ListUtil.isEmpty(item.note.getResourceListList())) {
			topBar1Uploading.setVisibility(View.VISIBLE);
		} else {
			topBar1Uploading.setVisibility(View.GONE);
		}
		switch (cellType) {
		case TYPE_ONE_LINE:
			bindNote(item.cell, item.note);
			List<KModelCell.KResource> otherList = item.note.getResourceListList();
			// firstWrite is passed through unchanged to the strip; this class does not use it for
			// anything else.
			bodyLine1View.setList2(false,firstWrite, otherList,true, 0, null);
			break;
		case TYPE_TWO_LINE:
			bindNote(item.cell, item.note);
			List<KModelCell.KResource> musicList = item.note.getResourceListList();
			bodyLine2View.setResources(firstWrite, musicList,true);
			break;
		}
	}
	
	/**
	 * Fills the note name and times, then the relation name and icon of the top bar. It may hide
	 * that bar, overriding the visibility setCell set earlier.
	 */
	private void bindNote(KModelCell.KCell cell, KModelCell.KNote note) {
		topBar1TimeText.setText(note.getBase().getNoteName());
		final long timeStamp = cell.getTimeStamp();
		// A server timestamp of 0 falls back to the client timestamp, so an unsynced cell still
		// shows a creation time.
		final String tipTimeText = DateUtil.formatTime(timeStamp == 0 ? cell.getClientTimeStamp() : timeStamp, "yyyy-MM-dd kk:mm");
		
		bottom2TipsText.setText(tipTimeText);
		bottom2CreateTimesText.setText(cell.getTimeShow());

		String relationString = "";
		KModelCell.KRelationId relationId = note.getBase().getRelationId();
		
		// With no relation, or relation type ERT_NONE, the top bar and its divider are hidden and
		// the name and icon keep their old values.
		if (relationId == null || KModelCell.ERelationType.ERT_NONE == relationId.getRelationType()) {
			topBar1.setVisibility(View.GONE);
			topBar1Divider.setVisibility(View.GONE);
			return;
		}
		
		// Name precedence: the user's nickname when the user id is non-blank, then the patient
		// name, then the phone number, else an empty string.
		if (relationId.getUserId() != null && !StringUtils.isBlank(relationId.getUserId().getUserId())) {
			relationString = relationId.getUserId().getNickName();
		} else {
			if (!StringUtils.isBlank(relationId.getPatient().getName())) {
				relationString = relationId.getPatient().getName();
			} else if (!StringUtils.isBlank(relationId.getPatient().getPhone())) {
				relationString = relationId.getPatient().getPhone();
			}
		}
		 
		// The four listed relation types all set the same icon; any other type leaves the icon as
		// it was.
		switch(relationId.getRelationType()) {
		case ERT_Phone:
			topBar1NameIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.qr_code_blue));
			break;
		case ERT_QrCode:
			topBar1NameIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.qr_code_blue));
			break;
		case ERT_BarCode:
			topBar1NameIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.qr_code_blue));
			break;
		case ERT_UserId:
			topBar1NameIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.qr_code_blue));
			break;
		default:
			break;
		}
		
		topBar1NameText.setText(relationString);
		topBar1NameText.setTextStyleByName("f22_gray");
		
		// The bar is re-shown here because a previous item on this recycled view may have hidden
		// it in the early return above.
		topBar1.setVisibility(View.VISIBLE);
		topBar1Divider.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns immediately when the same object is already tagged, without reapplying the layout
	 * even if cellType differs. A different item first clears the strips, then the tag, visibility
	 * and content are updated in that order.
	 */
	public void setCell(int cellType, boolean firstWrite, ZYJData.CellItem item) {
		Logger.d(TAG, "setCell()", cellType, firstWrite);
		Object oldObj = getTag();
		if (oldObj != null) {
			boolean isNew = (oldObj != item);
			if (!isNew) {
				Logger.trace(TAG, "setCell() don't need clear");
				return;
			}
			bindCell(false, cellType, null);
		}
		setTag(item);
		
		// Every type shows the first top bar and its divider and the bottom time bar. The one-line
		// and three-line types use the one-line strip, and the two-line type uses the two-line
		// strip. Only the three-line type also shows the second top bar and the body text.
		switch(cellType) {
		case TYPE_ONE_LINE:
			topBar1.setVisibility(View.VISIBLE);
			topBar1Divider.setVisibility(View.VISIBLE);
			topBar2.setVisibility(View.GONE);
			topBar2Divider.setVisibility(View.GONE);
			bodyBar1.setVisibility(View.GONE);
			bodyText2.setVisibility(View.GONE);
			bodyLine1View.setVisibility(View.VISIBLE);
			bodyLine2View.setVisibility(View.GONE);
			bottomBar1.setVisibility(View.GONE);
			bottomBar2.setVisibility(View.VISIBLE);
			
			break;
		case TYPE_TWO_LINE:
			topBar1.setVisibility(View.VISIBLE);
			topBar1Divider.setVisibility(View.VISIBLE);
			topBar2.setVisibility(View.GONE);
			topBar2Divider.setVisibility(View.GONE);
			bodyBar1.setVisibility(View.GONE);
			bodyText2.setVisibility(View.GONE);
			bodyLine1View.setVisibility(View.GONE);
			bodyLine2View.setVisibility(View.VISIBLE);
			bottomBar1.setVisibility(View.GONE);
			bottomBar2.setVisibility(View.VISIBLE);
			break;
		case TYPE_THREE_LINE:
			topBar1.setVisibility(View.VISIBLE);
			topBar1Divider.setVisibility(View.VISIBLE);
			topBar2.setVisibility(View.VISIBLE);
			topBar2Divider.setVisibility(View.GONE);
			bodyBar1.setVisibility(View.GONE);
			bodyText2.setVisibility(View.VISIBLE);
			bodyLine1View.setVisibility(View.VISIBLE);
			bodyLine2View.setVisibility(View.GONE);
			bottomBar1.setVisibility(View.GONE);
			bottomBar2.setVisibility(View.VISIBLE);
			break;
		}
		// Runs after the visibility switch so bindNote can hide the top bar for items without a
		// relation.
		bindCell(firstWrite, cellType, item);
	}
	
	/**
	 * The strip listener calls onResourceClick for a tapped resource and onCellDelete when a strip
	 * is closed, each with the tagged item.
	 */
	public static interface ICellViewListener {
		void onCellClick(ZYJData.CellItem item);
		void onResourceClick(ZYJData.CellItem item, KModelCell.KResource resource);
		void onCellAction(ZYJData.CellItem item);
		void onCellDelete(ZYJData.CellItem item);
	}
}
