package com.base.emchat.row;

import android.widget.BaseAdapter;

import com.base.emchat.domain.MessageEntity;
import com.base.emchat.widget.chatrow.EaseChatRow;

/**
 * 自定义ChatRow provider.
 *
 */
public interface EaseCustomChatRowProvider {
    /**
     * 包含自定义消息的消息类型数
     */
    public int getCustomChatRowTypeCount();
    
    
    /**
     * 自定义消息的消息类型
     * @param message 当前消息
     * @return  当前消息的消息类型
     */
    public int getCustomChatRowType(MessageEntity message);
    
    
    /**
     * 返回消息对应的自定义EaseChatRow
     */
    public EaseChatRow getCustomChatRow(MessageEntity message, int position, BaseAdapter adapter);
    
}
