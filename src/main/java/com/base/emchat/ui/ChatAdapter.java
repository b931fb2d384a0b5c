/*
 * Lists a consultation's stored chat messages, building a fresh row view for each position instead
 * of reusing convertView. getItemViewType picks one of eight row types from the message's chat
 * type value and from whether the sender is the local user, and it also stores that message in
 * mChat. createChatRow calls getItemViewType first, so every init method that follows reads the
 * right message from mChat. The views found in each inflated layout are kept in fields, and every
 * new row overwrites them. Text, image, inquiry and recipe rows fill their own views, then
 * initCommonView adds the timestamp, the avatar and the bubble click listener.
 */
package com.base.emchat.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.emchat.utils.EaseCommonUtils;
import com.hyphenate.util.DateUtils;
import com.belnora.zyj.R;

import java.util.Date;
import java.util.List;

import cyviro.model.KModelAdvisory;

import uilib.components.NtBorderImageView;

import unnamed.BitmapCacheManager;
import unnamed.Logger;
import unnamed.NetworkEngine;
import unnamed.StringUtils;
import unnamed.SkinManager;
import unnamed.ViewInflater;

/**
 * 加载会话详情的历史聊天记录适配器
 */
public class ChatAdapter extends BaseAdapter implements View.OnClickListener{
    private final static String TAG = "ChatAdapter";

	private Context context;
	private List<KModelAdvisory.KChat> messages;
    protected Activity activity;
	/**
	 * Row types 0 to 7 pair the sent and received variants of text, image, inquiry and recipe
	 * rows.
	 */
	private final static int MESSAGE_TYPE_RECV_TXT = 0;
	private final static int MESSAGE_TYPE_SENT_TXT = 1;
	private final static int MESSAGE_TYPE_SENT_IMAGE = 2;
	private final static int MESSAGE_TYPE_RECV_IMAGE = 3;
	private static final int MESSAGE_TYPE_SENT_INQUIRY = 4;

	private static final int MESSAGE_TYPE_RECV_INQUIRY = 5;
	private static final int MESSAGE_TYPE_SENT_RECIPLE = 6;
	private static final int MESSAGE_TYPE_RECV_RECIPLE = 7;


    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;

    /**
     * Type of the row that createChatRow built most recently.
     */
    private int currentType;
    public int itemTypeCount;

	protected TextView fileNameView;
	protected TextView fileSizeView;
	protected TextView fileStateView;

    protected ImageView recipleView;
    protected TextView timeStampView;
    protected NtBorderImageView userAvatarView;
    protected View bubbleLayout;

	private TextView contentView;
	private ImageView imageView;

	private KModelAdvisory.KChat mChat;

	TextView timestamp;

	public ChatAdapter(Context context, List<KModelAdvisory.KChat> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public int getViewTypeCount() {

        Logger.d(TAG, "getViewTypeCount()");

		// Larger than the eight types getItemViewType can return besides -1. ListView requires
		// every returned type other than its ignore value to be below this count.
		return 18;
	}

	@Override
	public int getItemViewType(int position) {

        // Throws for an index outside messages, as does the lookup just below.
        Logger.d(TAG, "getItemViewType()", position, messages.get(position).getMsg());

		KModelAdvisory.KChat chat = messages.get(position);
		// Other methods depend on this side effect: isFromLocalUser and every init method read the
		// current message from this field.
		mChat = chat;
		int type;
		// For example, a value of 6 from the local user gives MESSAGE_TYPE_SENT_RECIPLE (6), and
		// the same value from anyone else gives MESSAGE_TYPE_RECV_RECIPLE (7).
		switch (chat.getChatTypeValue()) {
			case 2:// 图片
				type = isFromLocalUser() ? MESSAGE_TYPE_SENT_IMAGE : MESSAGE_TYPE_RECV_IMAGE;
			break;
			case 6:// 药方
                type = isFromLocalUser() ? MESSAGE_TYPE_SENT_RECIPLE : MESSAGE_TYPE_RECV_RECIPLE;
			break;
			case 5:// 问诊单
				type = isFromLocalUser() ?
                        MESSAGE_TYPE_SENT_INQUIRY : MESSAGE_TYPE_RECV_INQUIRY;
			break;
			case 1:// 文本
				type = isFromLocalUser() ? MESSAGE_TYPE_SENT_TXT : MESSAGE_TYPE_RECV_TXT;
			break;
			default:
				// -1 is AdapterView's ignore-item type, so ListView does not recycle these rows;
				// createChatRow shows an empty View for them.
				type = -1;
		}

		return type;

	}

	/**
	 * The message shown is taken from mChat, which the getItemViewType call below sets for this
	 * position, not from item.
	 */
	protected View createChatRow(Context context, KModelAdvisory.KChat item, int position) {
		View view =null;
			currentType = getItemViewType(position);
			switch (currentType) {
				case MESSAGE_TYPE_SENT_TXT:
					view = ViewInflater.inflate(R.layout.ease_row_sent_message, null);
					initHistoryChatTxtView(view);
					break;
				case MESSAGE_TYPE_RECV_TXT:
					view = ViewInflater.inflate(R.layout.ease_row_received_message, null);
					initHistoryChatTxtView(view);
					break;

				case MESSAGE_TYPE_SENT_IMAGE:
					view = ViewInflater.inflate(R.layout.ease_row_sent_picture, null);
					initHistoryChatImgView(view);
					break;
				case MESSAGE_TYPE_RECV_IMAGE:
					view = ViewInflater.inflate(R.layout.ease_row_received_picture, null);
					initHistoryChatImgView(view);
					break;
				case MESSAGE_TYPE_SENT_INQUIRY:
					// Inquiry and recipe rows share the file layouts; they differ only in the text
					// and icon that their init methods set.
					view = ViewInflater.inflate(R.layout.ease_row_sent_file, null);
					initHistoryChatInquiryView(view);
					break;
				case MESSAGE_TYPE_RECV_INQUIRY:
					view = ViewInflater.inflate(R.layout.ease_row_received_file, null);
					initHistoryChatInquiryView(view);
					break;
				case MESSAGE_TYPE_SENT_RECIPLE:
					view = ViewInflater.inflate(R.layout.ease_row_sent_file, null);
					initHistoryChatRecipelView(view);
					break;
				case MESSAGE_TYPE_RECV_RECIPLE:
					view = ViewInflater.inflate(R.layout.ease_row_received_file, null);
					initHistoryChatRecipelView(view);
					break;
				default:
					// Returned early so that initCommonView is skipped, since a blank View has
					// none of the ids it looks up.
					return new View(context);
			}

		// Every layout above must contain a bubble view and an iv_userhead view, because
		// initCommonView uses both without a null check.
		initCommonView(view);

		return view;
	}

	/**
	 * 获取ListView对应的Item
	 *
	 * @param position 位置
	 * @return View
	 */
	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.d(TAG, "getView()", position, messages.get(position).getMsg());
		// convertView is not used, so every call inflates a new row. The mChat passed here is
		// replaced inside createChatRow before it is read.
		return createChatRow(context, mChat, position);

	}

	/**
	 * 历史聊天记录里面的 chatRecipel布局
	 */
	private void initHistoryChatRecipelView(View view) {
		fileNameView = (TextView) view.findViewById(R.id.tv_file_name);
		fileSizeView = (TextView) view.findViewById(R.id.tv_file_size);
		fileStateView = (TextView) view.findViewById(R.id.tv_file_state);
		recipleView = (ImageView) view.findViewById(R.id.iv_reciple);

		// The recipe row keeps the icon from its layout; only the inquiry row sets its own.
		initHistoryChatRecipelData();
	}

	/**
	 * 医生向患者发送的消息
	 */
	private void initHistoryChatRecipelData(){
		fileNameView.setText("为了您的健康,使用此方前请仔细阅读相关内容及条例！");
		fileSizeView.setText("点击查看");
	}

	/**
	 * 历史聊天记录里面的  chatInquiry布局
	 */
	private void initHistoryChatInquiryView(View view) {
		fileNameView = (TextView) view.findViewById(R.id.tv_file_name);
		fileSizeView = (TextView) view.findViewById(R.id.tv_file_size);
		fileStateView = (TextView) view.findViewById(R.id.tv_file_state);
		recipleView = (ImageView) view.findViewById(R.id.iv_reciple);

		initHistoryChatInquiryData();
	}

	/**
	 * 医生向患者发送的消息
	 */
	private void initHistoryChatInquiryData(){
		fileNameView.setText("为了更准确地了解您的情况,请如实、详尽地填写此问诊单！");
		recipleView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_chat_inquiry));
		fileSizeView.setText("点击查看");
	}

	/**
	 * 历史聊天记录里面的 chat_image布局
	 */
	private void initHistoryChatImgView(View view) {
		imageView = (ImageView) view.findViewById(R.id.image);

		initHistoryChatImgData();
	}

	/**
	 * 历史聊天记录中图片聊天记录
	 */
	private void initHistoryChatImgData(){

		String url = mChat.getUrl();
		// An empty url leaves the layout's default image in place.
		if (!StringUtils.isEmpty(url)) {
			String filePath = BitmapCacheManager.toAbsolutePath(url);
			// BitmapCacheManager derives the local path from the url. The listener updates
			// imageView only when a non-null bitmap is delivered.
			BitmapCacheManager.getInstance().getBitmap2(0L, filePath, true, url,
					2,
					0,
					true,
					new BitmapCacheManager.GotBitmapListener() {
						@Override
						public void onGotBitmapOnThread(long offset, boolean succeed, int maxSize,
																						String fileName, String filePath,
																						Bitmap bitmap) {

							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);

							}
						}
					});
		}
	}

	/**
	 * 历史聊天记录里面的 chat_txt布局
	 */
	private void initHistoryChatTxtView(View view) {
		contentView = (TextView) view.findViewById(R.id.tv_chatcontent);

		initHistoryChatTxtData();
	}

	/**
	 * 历史聊天记录中消息的数据
	 *
	 */
	private void initHistoryChatTxtData(){
		// SPANNABLE lets spans be added to the text later without converting the buffer.
		contentView.setText(mChat.getMsg(), TextView.BufferType.SPANNABLE);
	}

	/**
	 * 历史聊天记录里面的 common控件布局
	 */
	private void initCommonView(View view) {
		timestamp = (TextView) view.findViewById(R.id.timestamp);
        // Both fields point to the same timestamp view.
        timeStampView = (TextView) view.findViewById(R.id.timestamp);
		userAvatarView = (NtBorderImageView) view.findViewById(R.id.iv_userhead);
        bubbleLayout = view.findViewById(R.id.bubble);

        // Every row's bubble sends its clicks to this adapter's onClick.
        bubbleLayout.setOnClickListener(this);

		initCommonData();
	}

	/**
	 * 历史聊天记录中共同的数据
	 *
	 */
	private void initCommonData(){

		if (timestamp != null) {
            // getTimestamp() is taken as milliseconds since the epoch, which is the unit Date
            // expects.
            timestamp.setText(DateUtils.getTimestampString(new Date(mChat.getTimestamp())));
            timestamp.setVisibility(View.VISIBLE);
        }
		userAvatarView.setCoverTyoe(2);
		userAvatarView.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
		// Local messages show the signed-in user's avatar; other messages look up the avatar by
		// the sender's user name.
		if (isFromLocalUser()) {
			EaseCommonUtils.setLocalUserAvatar(userAvatarView);
		}else {
			// Reached only when getFromUser() is non-null, because isFromLocalUser returns true
			// for a null sender.
			EaseCommonUtils.setChatUserAvatar(mChat.getFromUser().getUserName(), userAvatarView);
		}

	}

	/**
	 * 此消息是否是从本地发出的
	 */

	private boolean isFromLocalUser(){
		// A message with no sender counts as sent. Otherwise an empty local id counts as received.
		String localUserId = NetworkEngine.getInstance().getUserInfo().getUserId();
		if (mChat.getFromUser() == null) return true;
		if (StringUtils.isEmpty(localUserId)) return false;
		String fromUserId = mChat.getFromUser().getUserId();
		// The local id only has to end with the sender id: a local id "u42" matches a sender id
		// "42".
		return StringUtils.isEmpty(fromUserId) ? false : localUserId.endsWith(fromUserId);
	}


	@Override
	public KModelAdvisory.KChat getItem(int position) {
		// An empty or null list gives null; otherwise an out-of-range position throws, as List.get
		// does.
		return messages != null && messages.size() > 0 ? messages.get(position) : null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// No view id is matched, so bubble clicks have no effect here.
			default:
				break;
		}

	}


}
