package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import com.belnora.zyj.model.ZYJData;
import unnamed.MessageDispatcher;
import unnamed.AppConfig;
import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.SkinManager;
import unnamed.ViewInflater;

/**
 * Row summarizing one notification category: an icon and name chosen by type, the latest summary,
 * the time and the unread count.
 */
public class NTNotificationTypeItemView extends LinearLayout {

	private static final String TAG = "NTNotificationItemView";

	/**
	 * 根布局
	 */
	private LinearLayout rootLayout;
	/**
	 * 类型图标
	 */
	private ImageView iconView;
	/**
	 * 未读数量
	 */
	private NTTextView countText;
	/**
	 * 类型名称
	 */
	private NTTextView nameText;
	/**
	 * 消息摘要
	 */
	private NTTextView summaryText;
	/**
	 * 消息时间戳
	 */
	private NTTextView timeText;


	public NTNotificationTypeItemView(Context context){
		super(context);

		initView(context);
	}

	public NTNotificationTypeItemView(Context context, AttributeSet attrs){
		super(context, attrs);

		initView(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		Logger.trace("CheckClick", "NTNotificationView dispatchTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		Logger.trace("CheckClick", "NTNotificationView onTouchEvent", ret, PriceFormatter.actionName(event.getAction()));
		return ret;
	}

	private void initView(Context context){

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(lp);

		setOrientation(VERTICAL);

		// Inflated with no parent, so lp2 supplies its layout params when it is added below.
		rootLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_notification_type_item, null);
		nameText = (NTTextView) rootLayout.findViewById(R.id.text1);
		summaryText = (NTTextView) rootLayout.findViewById(R.id.text2);
		timeText = (NTTextView) rootLayout.findViewById(R.id.text3);
		countText = (NTTextView) rootLayout.findViewById(R.id.tv_notification_count);
		iconView = (ImageView) rootLayout.findViewById(R.id.img_type);

		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		addView(rootLayout, lp2);
	}


	private void bindNotification(ZYJData.NotificationItem item, int position) {
		if(item == null){
			Logger.debug(TAG, "initWithNotification() item null");
			rootLayout.setBackgroundColor(ViewInflater.getColor(AppConfig.APP_CONTEXT, R.color.white));
		}else{
			// A wrapper without a notification is handled like a null item. Only the background is
			// reset, and the texts stay as they were.
			if(item.notification == null) {
				Logger.debug(TAG, "initWithNotification() item null");
				rootLayout.setBackgroundColor(ViewInflater.getColor(AppConfig.APP_CONTEXT, R.color.white));
			} else {
				ZYJData.NotificationItem ntItem = item;
				// Types 2 and 3 both show the system notice entry, and types 1 and 12 share an
				// icon. A type without a case keeps the name and icon from the view's previous
				// bind.
				switch (ntItem.notification.getNtTypeValue()) {
					case 1:{
						//评论
						nameText.setText("评论");
						iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_ms));
						break;
					}
					case 2:{
						//系统通知
						nameText.setText("系统通知");
						iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_sys));
						break;
					}
					case 11:{
						//小助手
						nameText.setText("健康小助手");
						iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_assitant));
						break;
					}
					case 3:{
						//系统通知
						nameText.setText("系统通知");
						iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_sys));
						break;
					}
					case 4:{
						//钱包
						nameText.setText("钱包");
						iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_wallet));
						break;
					}
					case 5:{
						//问诊单信息
						nameText.setText("问诊单");
						iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_inquiry));
						break;
					}
					case 6:{
						//我的患者
						nameText.setText("我的患者");
						iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_group));
						break;
					}
					case 7:{
						//报名
						nameText.setText("报名");
						iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_action));
						break;
					}
					case 8:{
						//@我的
						nameText.setText("@我的");
						iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_at));
						break;
					}
					case 9:{
						//点赞
						nameText.setText("点赞");
						iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_like));
						break;
					}
					case 10:{
						//我的粉丝
						nameText.setText("我的粉丝");
						iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_fans));
						break;
					}
					case 12:{
						//私聊
						nameText.setText("私聊");
						iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_message_ms));
						break;
					}
				}
				if(!StringUtils.isEmpty(item.notification.getSummary())){
					summaryText.setText(item.notification.getSummary());
					summaryText.setVisibility(View.VISIBLE);
				} else {
					summaryText.setVisibility(View.GONE);
				}
				long createTime = item.notification.getTimeStamp();
				// A timestamp of zero or less hides the time.
				if(createTime > 0) {
					timeText.setVisibility(View.VISIBLE);
					long current = System.currentTimeMillis();
					String timeStr = PriceFormatter.formatTime(current, createTime);
					timeText.setText(timeStr);
				} else {
					timeText.setVisibility(View.GONE);
				}

				// The count is a string. An empty or non-numeric value counts as 0. A count of "3"
				// is shown as "3", and "0" hides the badge.
				boolean numCheck = MessageDispatcher.countOf(item.notification) > 0;
				if(numCheck){
					countText.setVisibility(View.VISIBLE);
					countText.setText("" + item.notification.getCount());

				} else {
					countText.setVisibility(View.GONE);
				}
			}
		}
	}

	public void setNotification(ZYJData.NotificationItem notification, int position){
		Logger.debug(TAG, "setNotification()");
		// A previously bound row only gets its background reset before the new bind. The tag then
		// holds the new item.
		if(getTag() != null) {
			bindNotification(null, position);
		}
		setTag(notification);
		bindNotification(notification, position);
	}
}
