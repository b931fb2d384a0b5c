/*
 * Conversation list screen that works in one of two modes, chosen by the inherited pageType. In
 * assistant mode three header views are stacked above the list; in notification mode there is one.
 * A click maps the adapter position past those headers to a conversation and opens ChatActivity
 * with a chatType extra that depends on the conversation kind and the mode. Connection callbacks
 * show or hide the network error banner of the assistant top view. setUpView also fetches the
 * reply list from the server and, on a worker thread, replaces the stored replies for the current
 * user with it.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.base.common.ThreadPool;
import com.base.emchat.ui.EaseConversationListFragment;
import com.google.protobuf.GeneratedMessage;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.belnora.zyj.R;
import com.base.emchat.ui.ChatActivity;
import com.belnora.zyj.ui.page.NotificationHeadView;

import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;

import uilib.components.NTTabWorkAssistantView;
import uilib.components.NTTabWorkHeadView;
import uilib.components.model.NTTabWorkTopView;

public class AdvisoryConversationFragment extends EaseConversationListFragment {

    /**
     * Values compared with the inherited pageType. The mode decides which header views initView
     * adds and which chatType a single chat gets.
     */
    public static int TYPE_ASSISTANT = 1;
    public static int TYPE_NOTIFICATION = 2;

    private NotificationHeadView notificationHead;
    private NTTabWorkTopView workTopView;
    private NTTabWorkHeadView workHeadView;
    private NTTabWorkAssistantView assistantView;

    @Override
    public void initView() {
        super.initView();

        // The headers are added in this order, so they take adapter positions 0, 1 and 2, which is
        // why the click handler subtracts 3.
        if (pageType == TYPE_ASSISTANT) {
            workTopView = new NTTabWorkTopView(getContext());
            conversationListView.addHeaderView(workTopView);

            workHeadView = new NTTabWorkHeadView(getContext());
            conversationListView.addHeaderView(workHeadView);

            assistantView = new NTTabWorkAssistantView(getContext());
            conversationListView.addHeaderView(assistantView);
        }else if (pageType == TYPE_NOTIFICATION){
            notificationHead = new NotificationHeadView(getContext());
            conversationListView.addHeaderView(notificationHead);
        }
    }

    /**
     * This method and the refresh and set methods below forward to a header view only when the
     * current mode created it. In the other mode the field stays null and the call does nothing.
     */
    public void refreshNotification(){
        if(notificationHead != null){
            notificationHead.refreshList();
        }
    }

    public void setUpdateTip(int tipStatus){
        if(workHeadView != null){
            workHeadView.setUpdateTipShow(tipStatus);
        }
    }

    public void refreshAdInfo(){
        if(workHeadView != null){
            workHeadView.getAdInfo();
        }
    }

    public void refreshAssistant(){
        if(assistantView != null){
            assistantView.refresh();
        }
    }

    public void clearAssistantData(){
        if(assistantView != null){
            assistantView.setData(null);
        }
    }

    @Override
    public void setUpView() {
        super.setUpView();

        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = null;
                if(pageType == TYPE_ASSISTANT) {
                    // Adapter position includes headers. For example, assistant position 4 maps to
                    // item 1; header positions 0 to 2 map to no item.
                    if (position >= 3) {
                        conversation = conversationListView.getItem(position - 3);//这里对应add的位置
                    }
                }else if(pageType == TYPE_NOTIFICATION){
                    // One header sits above the list here, so position 3 maps to item 2. Positions
                    // 0 and 1 both resolve to item 0 because of the clamp.
                    conversation = conversationListView.getItem(position - 1 <= 0 ? 0 : position - 1);//减去header的数量
                }

                // Clicks on the assistant headers leave conversation null and end here.
                if (conversation == null) {
                    return;
                }

                String userId = conversation.conversationId();

                // A conversation whose id equals the logged-in user only shows a toast, and no
                // chat screen opens.
                if (userId.equals(EMClient.getInstance().getCurrentUser())) {
                    Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
                } else {
                    // start chat acitivity
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    // Group conversations carry only chatType: 5 for a chat room, 1 otherwise.
                    // Single chats also carry userId, with chatType 3 or 4 by mode, and get no
                    // chatType in any other mode.
                    if (conversation.isGroup()) {
                        if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                            // it's a chat room
                            intent.putExtra("chatType", 5);
                        } else {
                            intent.putExtra("chatType", 1);
                        }

                    } else {
                        intent.putExtra("userId", userId);
                        if (pageType == TYPE_ASSISTANT) {
                            intent.putExtra("chatType", 3);
                        } else if (pageType == TYPE_NOTIFICATION) {
                            intent.putExtra("chatType", 4);
                        }
                    }
                    startActivity(intent);
                }
            }
        });

        // The reply request is sent each time setUpView runs, after the click listener is in
        // place.
        requestReplyList();
    }

    @Override
    public void onConnectionDisconnected() {
        super.onConnectionDisconnected();

        // The null check goes with the mode check because workTopView exists only after initView
        // has run in assistant mode.
        if(pageType == TYPE_ASSISTANT && workTopView != null){
            workTopView.showNetworkError();
        }
    }

    @Override
    public void onConnectionConnected() {
        super.onConnectionConnected();

        if(pageType == TYPE_ASSISTANT && workTopView != null){
            workTopView.hideNetworkError();
        }

        // Event 10103 is posted on every reconnect, in both modes, with a null sender and a single
        // null argument.
        EventCenter.getInstance().notify(null, 10103, new Object[]{null});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void requestReplyList(){
        // The request has no fields set; the built empty message is all that is sent.
        KModelAdvisory.CSGetReplyList get = KModelAdvisory.CSGetReplyList.newBuilder().build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetReplyList, get, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqId, KCore.ECmd cmd, int dp4, int code, String revId, GeneratedMessage message) {
                // The reply is used only when dp4 and code are both 0 and a message arrived. Any
                // other result leaves the stored replies untouched.
                if(dp4 == 0 && code == 0 && message != null){
                    KModelAdvisory.SCGetReplyList item = (KModelAdvisory.SCGetReplyList)message;
                    final List<KModelAdvisory.KReply> replies = item.getRepliesList();

                    ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            String userId = NetworkEngine.getInstance().getUserId2().getUserId();
                            // An empty user id, or later an empty reply list, returns before
                            // anything is deleted, so stored replies survive an empty response.
                            if(StringUtils.isEmpty(userId)){
                                return;
                            }

                            if(replies == null || replies.size() == 0){
                                return;
                            }

                            // Rows are keyed by the Base64 form of the user id bytes in the
                            // platform default charset. deleteItems clears only that key's rows
                            // before the new set is written.
                            String userKey = Base64Codec.encode(userId.getBytes());
                            ReplyDao dao = new ReplyDao(getContext());
                            dao.deleteItems(userKey);
                            for(int i = 0; i < replies.size(); i++){
                                // Replies are written last to first: given replies a, b, c, the
                                // loop adds c, then b, then a.
                                KModelAdvisory.KReply reply = replies.get(replies.size() - 1 - i);
                                ReplyDao.ReplyItem replyItem = new ReplyDao.ReplyItem();
                                replyItem.temId = reply.getId();
                                replyItem.dt = reply.getContent();
                                replyItem.udbs = userKey;

                                dao.addItem(replyItem);
                            }
                        }
                    }));
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
