/*
 * A quick-reply panel that lists reply texts for the current user, cached in a local ReplyDao
 * under the Base64 of the user id. On construction it reads the cache on a pool thread. If the
 * cache is empty, it asks the server for the list, replaces the user's cached rows with the server
 * rows, rereads them and rebinds the adapter on the UI thread. Taps on the create row and the menu
 * row go to the registered listener's onClick, and a tap on a list row passes that row's text to
 * onItemClick. The listener must be registered before any tap.
 */
package com.base.emchat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;

import unnamed.Base64Codec;
import unnamed.Logger;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.ReplyDao;
import unnamed.StringUtils;

/**
 * 快捷回复控件
 *
 */
public class EaseChatFastReplyMenu extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener{

    private static final String TAG = "EaseChatFastReplyMenu";

    private ListView mListViewFastReply;
    private LinearLayout mLinearLayoutCreateFastReply;
    private LinearLayout mLinearLayoutFastReplyMenu;
    private ItemAdapter mItemAdapter;
    private EaseChatFastReplyMenuItemClickListener mEaseChatFastReplyMenuItemClickListener;
    /**
     * The adapter is built over this list, so refreshData's clear and addAll change its contents.
     */
    private ArrayList<ReplyDao.ReplyItem> replyItems = new ArrayList<ReplyDao.ReplyItem>();
    private ReplyDao mReplyDao;
    /**
     * Stays null when no user id is available, which turns refreshFastReplyData into a no-op.
     */
    private String userIdBase64;//记录当前用户的id

    public EaseChatFastReplyMenu(Context context){
        super(context);
        init(context, null);
    }

    public EaseChatFastReplyMenu(Context context, AttributeSet attrs){
        super(context, attrs);
        // attrs go to the superclass only; init is always given null.
        init(context, null);
    }

    public EaseChatFastReplyMenu(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.ease_widget_fast_reply_menu, this);
        mListViewFastReply = (ListView) findViewById(R.id.lv_fast_reply);
        mLinearLayoutCreateFastReply = (LinearLayout) findViewById(R.id.ll_create_fast_reply);
        mLinearLayoutFastReplyMenu = (LinearLayout) findViewById(R.id.ll_fast_reply_menu);
        mItemAdapter = new ItemAdapter(getContext(), replyItems);
        mListViewFastReply.setAdapter(mItemAdapter);
        mLinearLayoutCreateFastReply.setOnClickListener(this);
        mLinearLayoutFastReplyMenu.setOnClickListener(this);
        mListViewFastReply.setOnItemClickListener(this);
        mReplyDao = new ReplyDao(getContext());
        // The user id is read once here; an empty id skips all loading, and the list stays empty.
        String userId = NetworkEngine.getInstance().getUserId2().getUserId();
        if(!StringUtils.isEmpty(userId)){
            userIdBase64 = Base64Codec.encode(userId.getBytes());
            // The database read runs on the pool thread, while adapter changes are posted back to
            // the UI thread.
            ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<ReplyDao.ReplyItem> replyItems = mReplyDao.getItems(userIdBase64);
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The server is contacted only when the cache has no rows for this
                            // user; otherwise the cached list is shown as is.
                            if(replyItems == null || replyItems.size() == 0){
                                getReplyList(mReplyDao, userIdBase64);
                            }else{
                                mItemAdapter.refreshData(replyItems);
                            }
                        }
                    }));
                }
            }));
        }
    }

    /**
     * Reloads from the local cache only and never calls the server.
     */
    public void refreshFastReplyData(){
        if(!StringUtils.isEmpty(userIdBase64)){
            ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<ReplyDao.ReplyItem> replyItems = mReplyDao.getItems(userIdBase64);
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mItemAdapter.refreshData(replyItems);
                        }
                    }));
                }
            }));
        }
    }

    /**
     * Sends an empty request; the reply is handled in the callback below.
     */
    private void getReplyList(final ReplyDao replyDao, final String userIdBase64){
        KModelAdvisory.CSGetReplyList csGetReplyList = KModelAdvisory.CSGetReplyList.newBuilder()
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetReplyList, csGetReplyList,
                true, new NetworkCallback() {
            @Override
            public void onFinish(int seq, KCore.ECmd cmd, int code, int subCode, String msg, final GeneratedMessage item){
                // Success needs both codes to be zero and a response message; any other result is
                // only logged.
                if(code == 0 && subCode == 0 && item != null){
                    Logger.d(TAG, "getReplyList() Succ");
                    final List<KModelAdvisory.KReply> replys = ((KModelAdvisory.SCGetReplyList)item).getRepliesList();
                    // Database writes are moved off the callback onto the pool thread.
                    ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // An empty server list leaves the existing cache untouched.
                            if(StringUtils.isEmpty(userIdBase64) || replys == null || replys.size() == 0){
                                return;
                            }
                            // The size check runs first. ReplyDao.getCount takes no user key, and
                            // the check happens before this user's rows are deleted.
                            checkMaxSizeReplys(replyDao);
                            //先删除本地数据库的数据, 再插入服务器全部的返回数据
                            replyDao.deleteItems(userIdBase64);
                            //按服务器返回顺序的倒序插入
                            for (int i = 0; i < replys.size(); i++) {
                                // For server replies A, B, C, the index goes to C, then B, then A,
                                // so A is written last.
                                KModelAdvisory.KReply reply = replys.get(replys.size() - 1 - i);
                                ReplyDao.ReplyItem replyItem = new ReplyDao.ReplyItem();
                                replyItem.temId = reply.getId();
                                replyItem.dt = reply.getContent();
                                replyItem.udbs = userIdBase64;
                                replyDao.addItem(replyItem);
                            }
                            final ArrayList<ReplyDao.ReplyItem> replyItems = replyDao.getItems(userIdBase64);
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // If the reread finds nothing, the adapter keeps what it
                                    // already shows.
                                    if(replyItems == null || replyItems.size() == 0){
                                        return;
                                    }
                                    mItemAdapter.refreshData(replyItems);
                                }
                            }));
                        }
                    }));
                }else{
                    Logger.error(TAG, "getReplyList() get failed");
                }
            }
        });
    }

    public void registerFastReplyMenuItem(EaseChatFastReplyMenuItemClickListener l){
        mEaseChatFastReplyMenuItemClickListener = l;
    }

    /**
     * Caps the table at 200 rows. For example, a count of 250 deletes the 50 oldest rows, a count
     * of 200 deletes nothing, and a count of 0 returns at once.
     */
    public void checkMaxSizeReplys(ReplyDao replyDao){
        Logger.d(TAG, "checkMaxSizeReplys()");
        int count = replyDao.getCount();
        if(count == 0){
            return;
        }
        if((count - 200) <= 0){
            Logger.d(TAG, "checkMaxSizeReplys()", "总条数", count);
        }else{
            boolean result = replyDao.deleteOldestItems(count - 200);
            Logger.d(TAG, "checkMaxSizeReplys()", "总条数", count, result);
        }
    }


    @Override
    public void onClick(View view){
        // Both the create row and the menu row land here, and the listener tells them apart by the
        // view passed in.
        mEaseChatFastReplyMenuItemClickListener.onClick(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // Passes the reply text of the tapped row, taken from the adapter at that position.
        mEaseChatFastReplyMenuItemClickListener.onItemClick(mItemAdapter.getItem(position).dt);
    }


    class ChatMenuItem extends LinearLayout{
        private TextView textView;

        public ChatMenuItem(Context context, AttributeSet attrs, int defStyle){
            this(context, attrs);
        }

        public ChatMenuItem(Context context, AttributeSet attrs){
            super(context, attrs);
            init(context, attrs);
        }

        public ChatMenuItem(Context context){
            super(context);
            init(context, null);
        }

        private void init(Context context, AttributeSet attrs){
            LayoutInflater.from(context).inflate(R.layout.ease_chat_fast_reply_menu_item, this);
            textView = (TextView)findViewById(R.id.text);
        }

        public void setText(int resId){
            textView.setText(resId);
        }

        public void setText(String text){
            textView.setText(text);
        }
    }

    class ItemAdapter extends ArrayAdapter<ReplyDao.ReplyItem>{

        private Context context;

        public ItemAdapter(Context context, ArrayList<ReplyDao.ReplyItem> objects){
            // Resource 0 is passed because getView inflates its own row view.
            super(context, 0, objects);
            this.context = context;
        }

        public void refreshData(ArrayList<ReplyDao.ReplyItem> replyItems){
            // The old rows are always dropped first. A non-empty list is then appended, and an
            // empty one still sends a change notification so the list redraws empty.
            clear();
            if(replyItems.size() > 0){
                addAll(replyItems);
            }else{
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent){
            if(convertView == null){
                // A row view is created only when the list has no recycled view to reuse.
                convertView = new ChatMenuItem(context);
            }
            ChatMenuItem menuItem = (ChatMenuItem)convertView;
            menuItem.setText(getItem(position).dt);
            return convertView;
        }

    }

    /**
     * 按钮点击监听
     */
    public interface EaseChatFastReplyMenuItemClickListener{
        /**
         * Receives the text of the tapped reply row.
         */
        void onItemClick(String text);
        /**
         * Receives the view of the create row or the menu row.
         */
        void onClick(View view);
    }

}
