/*
 * Shows one Baidu map search result as a name line and an address line. setPoiInfo blanks both
 * lines when a result is already tagged. It then tags the view with the new PoiInfo, keeps it in
 * the poiInfo field, and writes each field that is not empty. The touch overrides log each event
 * with super's result and return that result unchanged.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mapapi.search.core.PoiInfo;
import com.belnora.zyj.R;

import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ViewInflater;

/**
 * 地址搜索结果条目视图
 */
public class NTPoiInfoItemView extends LinearLayout {

	private static final String TAG = "NTPoiInfoItemView";

	private NTTextView nameView;
	private NTTextView addressView;
	
	private PoiInfo poiInfo;

	public NTPoiInfoItemView(Context context) {
		super(context);
		initView(context);
	}
	
	public NTPoiInfoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		Logger.logEvent("CheckClick", "NTGoodRecipelItemView dispatchTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret =  super.onTouchEvent(event);
		Logger.logEvent("CheckClick", "NTGoodRecipelItemView onTouchEvent", ret, PriceFormatter.actionName(event.getAction()));
		return ret;
	}
	
	/**
	 * 初始化视图
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		// 搜索
		RelativeLayout root = (RelativeLayout)ViewInflater.inflate(R.layout.layout_search_address_item, null);
		nameView = (NTTextView) root.findViewById(R.id.tv_name);
		addressView = (NTTextView) root.findViewById(R.id.tv_address);

		// No layout params are passed, so LinearLayout's default params apply to the inflated row.
		this.addView(root);
	}

	/**
	 * 设置数据
	 * 
	 * @param poiInfo
	 * @param isAll
	 */
	private void initWithPoiInfo(final PoiInfo poiInfo, final boolean isAll) {
		// A null entry clears the name and address and returns early.
		if (poiInfo == null) {
			Logger.debug(TAG, "initWithpoiInfo() item null");
			nameView.setText("");
			addressView.setText("");
			return;
		}
		
		Logger.debug(TAG, "initWithpoiInfo()", poiInfo.name, poiInfo.address, poiInfo.city);
		
		this.poiInfo = poiInfo;
		// Empty fields are skipped rather than written, so a line keeps its previous text. That
		// text is blank after the null pass in setPoiInfo.
		if(!StringUtils.isEmpty(poiInfo.name)){
			nameView.setText(poiInfo.name);
		}
		if(!StringUtils.isEmpty(poiInfo.address)){
			addressView.setText(poiInfo.address);
		}
	}
	
	public void setPoiInfo(PoiInfo poiInfo, boolean isAll){
		Logger.debug(TAG, "setPoiInfo()");
		// Blanking both lines first stops an empty name or address in the new result from showing
		// the old row's text.
		if (getTag() != null) {
			initWithPoiInfo(null, isAll);
		}
		
		this.setTag(poiInfo);
		initWithPoiInfo(poiInfo, isAll);
	}
}
