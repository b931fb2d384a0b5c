/*
 * Fills a row built from layout_wallet_item with a KWalletItem. initViews inflates that layout
 * once and keeps its title, amount and time views. setWalletItem stores the item as this view's
 * tag and then calls bindItem to write the texts.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelWallet;

import unnamed.ViewInflater;
import unnamed.Logger;
import unnamed.DateUtil;
import unnamed.PriceFormatter;

/**
 *      这是一个元子视图QuestionnaireView
 */
public class QuestionnaireView extends LinearLayout {
	private static final String TAG = "NTWalletItemView";
	// --------------------------------------------
	// 控件
	private LinearLayout itemLayout;
	private NTTextView titleView;
	private NTTextView valueView;
	private NTTextView timeView;

	public QuestionnaireView(Context ctx) {
		super(ctx);
		initViews(ctx);
	}

	public QuestionnaireView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		initViews(ctx);
	}

	/**
	 * Both touch overrides pass the superclass result through unchanged and only log it together
	 * with the action.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = super.dispatchTouchEvent(event);
		Logger.info("CheckClick", "NTWalletItemView dispatchTouchEvent", ret, PriceFormatter.describeAction(event.getAction()));
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		Logger.info("CheckClick", "NTWalletItemView onTouchEvent", ret, PriceFormatter.describeAction(event.getAction()));
		return ret;
	}

	/**
	 * 初始化元素
	 * @param ctx
	 */
	private void initViews(Context ctx) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(lp);
		setOrientation(VERTICAL);
		
		// 加载布局
		LinearLayout layoutView = (LinearLayout) ViewInflater.inflate(R.layout.layout_wallet_item, null);
		itemLayout = (LinearLayout)layoutView.findViewById(R.id.layout_wallet_item);
		
		// Item事项
		titleView = (NTTextView) layoutView.findViewById(R.id.wallet_item_something);
		// Item数额
		valueView = (NTTextView) layoutView.findViewById(R.id.wallet_item_value);
		// Item时间
		timeView = (NTTextView) layoutView.findViewById(R.id.wallet_item_time);
		LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		flp.gravity = Gravity.CENTER;
		this.addView(layoutView, flp);
	}

	/**
	 * 绑定记录
	 * @param item
	 */
	private void bindItem(KModelWallet.KWalletItem item) {
		// A null item writes nothing and only logs, so the views keep their previous texts.
		if (item == null) {
			Logger.debug(TAG, "initWithPatienter() item null");
		} else {
			Logger.debug(TAG, "initWithPatienter()", "walletItemId", item.getId());
			// Item项目
			titleView.setText(item.getTitle());
			
			// An income record shows "+" in the f24_blue style; any other record shows "-" in
			// f24_common. The digits come from formatAmount on the balance.
			if (item.getIncome()) {
				valueView.setTextStyleByName("f24_blue");
				valueView.setText("+" + PriceFormatter.formatAmount(false, item.getBalance(), 2, null));
			} else {
				valueView.setTextStyleByName("f24_common");
				valueView.setText("-" + PriceFormatter.formatAmount(false, item.getBalance(), 2, null));
			}
			// The timestamp is written with the pattern yyyy-MM-dd kk:mm.
			timeView.setText(DateUtil.formatTime(item.getTimeStamp(),"yyyy-MM-dd kk:mm"));
		}
	}

	/**
	 * 设置钱包记录
	 * @param item
	 */
	public void setWalletItem(KModelWallet.KWalletItem item) {
		Logger.debug(TAG, "setWalletItem()");

		// When a tag is already set, bindItem(null) runs first but changes no view; bindItem(item)
		// then overwrites title, amount and time.
		Object obj = getTag();
		if (null != obj) {
			bindItem(null);
		}
		setTag(item);
		bindItem(item);
	}
}
