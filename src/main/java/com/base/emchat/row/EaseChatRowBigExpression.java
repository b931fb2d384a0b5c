/*
 * Shows a large emoji sticker image, reusing the text-row handling it inherits from
 * EaseChatRowText. The sticker is looked up by its "em_expression_id" attribute through the
 * engine's emojicon provider. The image is loaded with Glide, and a bundled resource id is
 * preferred over a file path.
 */
package com.base.emchat.row;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.emchat.EMChatEngine;
import com.base.emchat.domain.EaseEmojicon;
import com.base.emchat.domain.MessageEntity;
import com.hyphenate.chat.EMMessage;
import com.belnora.zyj.R;

import com.bumptech.glide.Glide;

/**
 * 大表情聊天消息显示
 *
 */
public class EaseChatRowBigExpression extends EaseChatRowText{

    private ImageView imageView;
	
	
	public EaseChatRowBigExpression(Context context, MessageEntity message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
    }


	@Override
	protected void onInflateView() {
	    // The layout side follows the message direction only, with no type check.
	    inflater.inflate(emMessage.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_bigexpression :
	                R.layout.ease_row_sent_bigexpression, this);
	}

	@Override
    protected void onFindViewById() {
		percentageView = (TextView) findViewById(R.id.percentage);
		imageView = ((ImageView) findViewById(R.id.image));
    }

	@Override
    public void onSetUpView() {
	    String emotionName = emMessage.getStringAttribute("em_expression_id", null);
	    EaseEmojicon emojicon = null;
        // With no provider, or no match for the id (including a null id), the image keeps its
        // layout drawable.
        if(EMChatEngine.getInstance().getEmojiconInfoProvider() != null){
            emojicon = EMChatEngine.getInstance().getEmojiconInfoProvider().getEmojiconInfo(emotionName);
        }
        if(emojicon != null){
            // A resource id of 0 means there is none, so the path is tried next; with neither, the
            // default expression is set directly.
            if(emojicon.getBigIcon() != 0){
                Glide.with(activity).load(Integer.valueOf(emojicon.getBigIcon())).placeholder(R.drawable.ease_default_expression).into(imageView);
            }else if(emojicon.getBigIconPath() != null){
                Glide.with(activity).load(emojicon.getBigIconPath()).placeholder(R.drawable.ease_default_expression).into(imageView);
            }else{
                imageView.setImageResource(R.drawable.ease_default_expression);
            }
        }
        handleTextMessage();
    }



}
