/*
 * Helpers around the Hyphenate chat client: checks for network and external storage, a short
 * digest string for each message, and tests that sort text messages by their "type" string
 * attribute. Profiles of chat peers are stored as serialized KChatUser protobufs in a ChatUserDao
 * table. Each row is keyed by the Base64 of the signed-in user's id plus the lower-cased peer user
 * name. setChatlUser and getChatlUser read that table, and getChatlUser falls back to a network
 * lookup when no row exists. saveChatUserName writes the table on a ThreadPool thread and then
 * raises an EventCenter event. The send* methods build tagged text messages, attach a status
 * callback that shows a toast and forwards to a SendMessageCallBack, and hand each sent message to
 * ChatEngine.
 */
package com.base.emchat.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.base.common.ThreadPool;
import com.google.protobuf.InvalidProtocolBufferException;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.EMLog;
import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;
import cyviro.model.KModelRecipel;

import unnamed.AppConfig;
import unnamed.Base64Codec;
import unnamed.ChatEngine;
import unnamed.ChatUserDao;
import unnamed.EventCenter;
import unnamed.GlideImageLoader;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class EaseCommonUtils {
    private static final String TAG = "CommonUtils";

    /**
     * check if network avalable
     *
     * @param context
     * @return
     */
    public static boolean isNetWorkConnected(Context context) {
        // A null context gives false without touching any system service.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which also gives false.
            // Otherwise the result is true only when the network is both available and connected.
            NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable() && mNetworkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * check if sdcard exist
     *
     * @return
     */
    public static boolean isExitsSdcard() {
        // Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only
        // (MEDIA_MOUNTED_READ_ONLY) gives false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    /**
     * create a big expression message
     */
    public static EMMessage createExpressionMessage(String toChatUsername, String expressioName, String identityCode) {
        // The text body is the expression name in square brackets, so "smile" becomes "[smile]".
        // getMessageDigest shows this body for messages flagged em_is_big_expression. The
        // expression id attribute is set only when identityCode is non-null, but the
        // big-expression flag is always set.
        EMMessage message = EMMessage.createTxtSendMessage("[" + expressioName + "]", toChatUsername);
        if (identityCode != null) {
            message.setAttribute("em_expression_id", identityCode);
        }
        message.setAttribute("em_is_big_expression", true);
        return message;
    }

    /**
     * get top activity
     *
     * @param context
     * @return
     */
    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single front task is requested; "" is returned when the list is null or
        // empty.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

        if (runningTaskInfos != null && !runningTaskInfos.isEmpty())
            return (runningTaskInfos.get(0).topActivity).getClassName();
        else
            return "";
    }

    /**
     * Package-private shortcut that resolves a string resource through the given context.
     * getMessageDigest uses it for every label.
     */
    static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * get message digest
     *
     * @param message
     * @param context
     * @return
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        // The digest stays "" unless a case assigns it. The received-location case and the
        // unknown-type case return directly and skip the final return.
        String digest = "";
        switch (message.getType()) {
            case LOCATION: // 位置消息
                // For a received location the resource string is a format pattern: String.format
                // fills it with the sender id from getFrom. A sent location gets only the plain
                // prefix label.
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    digest = getString(context, R.string.location_recv);
                    digest = String.format(digest, message.getFrom());
                    return digest;
                } else {
                    digest = getString(context, R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                digest = getString(context, R.string.picture);
                break;
            case VOICE: // 语音消息
                digest = getString(context, R.string.voice_prefix);
                break;
            case VIDEO: // 视频消息
                digest = getString(context, R.string.video);
                break;
            case TXT: // 文本消息
                // Every TXT message is cast to EMTextMessageBody before its attributes are
                // checked, so the call digests can append the body text.
                EMTextMessageBody body = (EMTextMessageBody) message.getBody();
                // The checks run in order and the first match wins. A message whose type attribute
                // is "inquiry" and whose is_voice_call flag is true still digests as an inquiry,
                // because the type tests come before the call flags.
                if (isRecipleType(message)) {
                    digest = getString(context, R.string.reciple);
                } else if (isInquiryType(message)) {
                    digest = getString(context, R.string.inquiry);
                } else if (isVisitType(message)) {
                    digest = getString(context, R.string.visit);
                } else if (isTeachType(message)) {
                    digest = getString(context, R.string.teach);
                } else if (isRefundType(message)) {
                    digest = getString(context, R.string.refund);
                } else if (isPresentationType(message)) {
                    digest = getString(context, R.string.presentation);
                } else if (message.getBooleanAttribute(
                        "is_voice_call", false)) {
                    // Call digests are the label followed directly by the body text, with no
                    // separator added here.
                    digest = getString(context, R.string.voice_call)
                            + body.getMessage();
                } else if (message.getBooleanAttribute(
                        "is_video_call", false)) {
                    digest = getString(context, R.string.video_call)
                            + body.getMessage();
                } else if (message.getBooleanAttribute(
                        "em_is_big_expression", false)) {
                    // 表情信息
                    if (!TextUtils.isEmpty(body.getMessage())) {
                        digest = body.getMessage();
                    } else {
                        digest = getString(context, R.string.dynamic_expression);
                    }
                } else {
                    // A plain text message uses its body text unchanged as the digest.
                    digest = body.getMessage();
                }
                break;
            case FILE: // 普通文件消息
                digest = getString(context, R.string.file);
                break;
            // Any type not listed here, such as a command message, is logged and yields "".
            default:
                EMLog.e(TAG, "error, unknow type");
                return "";
        }

        return digest;
    }

    /**
     * get conversation type
     *
     * @param type 3 or 4--chat 1--groupchat others--chatroom
     * @return
     */
    public static EMConversation.EMConversationType getConversationType(int type) {
        // 3 and 4 map to Chat and 1 maps to GroupChat. Every other value, including 0 and 2, maps
        // to ChatRoom. The send* methods set "cate" to 3, which this mapping treats as a
        // one-to-one chat.
        if (type == 4 || type == 3) {
            return EMConversation.EMConversationType.Chat;
        } else if (type == 1) {
            return EMConversation.EMConversationType.GroupChat;
        } else {
            return EMConversation.EMConversationType.ChatRoom;
        }
    }

    /**
     * Each of the is*Type tests reads the "type" string attribute with a null default. A missing
     * attribute gives false, and the comparison is exact and case sensitive. The send* methods
     * write the matching values: "recipel" from sendRecipelRecord, "inquiry" from
     * sendInquiryByUri, "visit" from sendVisit and "edu" from sendTeach. These tests dereference
     * the message, so it must not be null.
     */
    public static boolean isRecipleType(EMMessage message) {
        if (message.getStringAttribute("type", null) != null && message.getStringAttribute("type", null).equals("recipel")) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the attribute-based tests, this one accepts a null message and returns false for it.
     * It checks the SDK message type, not the "type" attribute.
     */
    public static boolean isImageType(EMMessage message) {
        if (message != null && message.getType() == EMMessage.Type.IMAGE) {
            return true;
        }
        return false;
    }

    public static boolean isInquiryType(EMMessage message) {
        if (message.getStringAttribute("type", null) != null && message.getStringAttribute("type", null).equals("inquiry")) {
            return true;
        }
        return false;
    }

    public static boolean isVisitType(EMMessage message) {
        if (message.getStringAttribute("type", null) != null && message.getStringAttribute("type", null).equals("visit")) {
            return true;
        }
        return false;
    }

    public static boolean isTeachType(EMMessage message) {
        if (message.getStringAttribute("type", null) != null && message.getStringAttribute("type", null).equals("edu")) {
            return true;
        }
        return false;
    }

    public static boolean isRefundType(EMMessage message) {
        if (message.getStringAttribute("type", null) != null && message.getStringAttribute("type", null).equals("refund")) {
            return true;
        }
        return false;
    }

    /**
     * 是否为出诊邀请消息类型
     */
    public static boolean isPresentationType(EMMessage message) {
        if (message.getStringAttribute("type", null) != null && message.getStringAttribute("type", null).equals("presentation")) {
            return true;
        }
        return false;
    }


    /**
     * 是否为系统消息类型
     */
    public static boolean isSystemType(EMMessage message) {
        if (message.getStringAttribute("type", null) != null && message.getStringAttribute("type", null).equals("sys")) {
            return true;
        }
        return false;
    }

    /**
     * 获得扩展属性的值
     *
     * @param message
     * @param name
     * @return
     */
    public static String getAttributes(EMMessage message, String name) {
        // Returns null when the message has no string attribute with that name.
        return message.getStringAttribute(name, null);
    }

    /**
     * 从本地获取自己头像和昵称
     */
    public static void setLocalUserAvatar(SetUserInfoCallback localUserInfoCallback) {
        // Without signed-in user info the callback is never invoked. Otherwise the avatar is
        // passed only when its relative URL is non-empty, while the nickname is always passed.
        if (NetworkEngine.getInstance().getUserInfo() == null) return;
        String avatar = NetworkEngine.getInstance().getUserInfo().getAvatar().getRelativeUrl();
        if (!StringUtils.isEmpty(avatar)) {
            localUserInfoCallback.setAvatar(avatar);
        }
        localUserInfoCallback.setNickname(NetworkEngine.getInstance().getUserInfo().getNickName());
    }

    /** Shows the signed-in user's avatar in the view. */
    public static void setLocalUserAvatar(ImageView avatarView) {
        // The AvatarSetter ignores the nickname, so only the avatar reaches the view.
        setLocalUserAvatar(new AvatarSetter(avatarView));
    }

    /** Shows the cached avatar of the chat user with this user name in the view. */
    public static void setChatUserAvatar(String userName, ImageView avatarView) {
        // The view's own context is used to open the ChatUserDao.
        setChatlUser(avatarView.getContext(), userName, new AvatarSetter(avatarView));
    }

    /**
     * Adapts SetUserInfoCallback to an ImageView. A non-empty relative URL is loaded through
     * GlideImageLoader, and setNickname does nothing.
     */
    private static class AvatarSetter implements SetUserInfoCallback {
        private final ImageView avatarView;

        AvatarSetter(ImageView avatarView) {
            this.avatarView = avatarView;
        }

        @Override
        public void setAvatar(String url) {
            // A null or empty URL, which setChatlUser passes when no cached row exists, leaves the
            // view's current image in place.
            if (!StringUtils.isEmpty(url)) {
                GlideImageLoader.getInstance().loadRelativeImage(avatarView.getContext(), avatarView, url, 1);
            }
        }

        @Override
        public void setNickname(String nick) {
        }
    }

    /**
     * 从本地获取对方头像和昵称
     */
    public static void setChatlUser(Context context, String userName, SetUserInfoCallback localUserInfoCallback) {
        // When no user info is present, the method returns without calling either setter.
        if (NetworkEngine.getInstance().getUserInfo() == null) return;
        ChatUserDao chatUserDao = new ChatUserDao(context);
        // The row key is the Base64 of the signed-in user's id bytes plus the lower-cased
        // userName, so "Alice" and "alice" find the same row. getChatlUser and saveChatUserName
        // build the same key, and userName must be non-null for toLowerCase.
        ChatUserDao.ChatUserItem chatUserItem = chatUserDao.getItem(Base64Codec.encode(NetworkEngine.getInstance().getUserId2().getUserId().getBytes()), userName.toLowerCase());
        // With no cached row both setters receive null, so the caller can clear stale values.
        if (chatUserItem == null) {
            localUserInfoCallback.setAvatar(null);
            localUserInfoCallback.setNickname(null);
            return;
        }
        KModelBase.KChatUser chatUser = null;
        try {
            chatUser = KModelBase.KChatUser.parseFrom(chatUserItem.data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // A row whose bytes fail to parse ends here without any callback, unlike the missing-row
        // case above.
        if (chatUser == null) return;
        localUserInfoCallback.setAvatar(chatUser.getAvatar().getRelativeUrl());
        localUserInfoCallback.setNickname(chatUser.getNickName());
    }

    /**
     * 获取当前用户的聊天用户信息，有缓存取缓存，没有取网络
     */
    public static void getChatlUser(Context context, String userName, final KModelBase.EChatUserType cate, final IoCallback ioCallback) {
        // Without user info the ioCallback is never called, so callers get no result rather than
        // an error.
        if (NetworkEngine.getInstance().getUserInfo() == null) return;
        ChatUserDao chatUserDao = new ChatUserDao(context);
        ChatUserDao.ChatUserItem chatUserItem = chatUserDao.getItem(Base64Codec.encode(NetworkEngine.getInstance().getUserId2().getUserId().getBytes()), userName.toLowerCase());
        // The network fallback reports through the same ioCallback, so the caller sees one path
        // whether the result is cached or fetched.
        if (chatUserItem == null) {//缓存没有获取网络
            getCurrentChatUser(userName, cate, ioCallback);
            return;
        }
        KModelBase.KChatUser chatUser = null;
        try {
            chatUser = KModelBase.KChatUser.parseFrom(chatUserItem.data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // An unparseable cached row returns without a callback and without trying the network.
        if (chatUser == null) {
            return;
        }
        ioCallback.onSuccess(chatUser);
    }

    /**
     * 获取当前用户的聊天用户信息
     */
    public static void getCurrentChatUser(String userName, KModelBase.EChatUserType cate, final IoCallback ioCallback) {
        // The lookup is sent with a single-entry id list holding the same userName, and null is
        // passed for the final argument.
        List<String> idList = new ArrayList<String>();
        idList.add(userName);
        NetworkEngine.getInstance().getChatUserByUserName2(userName, idList, cate, ioCallback, null);
    }

    /**
     * 保存聊天用户信息到本地
     */
    public static void saveChatUserName(final String username, final String nickName, final String avatar) {
        // The DAO read and write run on a ThreadPool thread, so this method returns before the row
        // is saved. Listeners should wait for the EventCenter notification.
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                ChatUserDao chatUserDao = new ChatUserDao(AppConfig.APP_CONTEXT);
                String stuId = NetworkEngine.getInstance().getUserId2().getUserId();
                // An empty user id gives a null key here, whereas the readers encode the id
                // unconditionally.
                String udbs = !StringUtils.isEmpty(stuId) ? Base64Codec.encode(stuId.getBytes()) : null;
                ChatUserDao.ChatUserItem cachedItem = chatUserDao.getItem(udbs, username.toLowerCase());
                KModelBase.KChatUser cachedUser = null;
                if (cachedItem != null) {
                    try {
                        cachedUser = KModelBase.KChatUser.parseFrom(cachedItem.data);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }
                // The avatar argument is stored as a relative URL, which is the form that
                // AvatarSetter and setLocalUserAvatar later load.
                final KCore.KFileUrl fileUrl = KCore.KFileUrl.newBuilder().setRelativeUrl(avatar).build();
                // Building from the cached user keeps its other fields; only the avatar and
                // nickname are overwritten. Without a readable cached user a new one is made.
                KModelBase.KChatUser chatUser = (cachedUser != null ? KModelBase.KChatUser.newBuilder(cachedUser) : KModelBase.KChatUser.newBuilder().setUserName(username)).setAvatar(fileUrl).setNickName(nickName).build();
                // A new row gets the same key fields that the lookup used. An existing row object
                // is reused, and only its data bytes are replaced.
                if (cachedItem == null) {
                    cachedItem = new ChatUserDao.ChatUserItem();
                    cachedItem.udbs = udbs;
                    cachedItem.userName = username.toLowerCase();
                }
                cachedItem.data = chatUser.toByteArray();

                // The notification is sent only when saveItem reports success. It carries event id
                // 10040 and the built chatUser as the single array element.
                boolean ok = chatUserDao.saveItem(cachedItem);
                if (ok) {
                    //发送聊天用户
                    EventCenter.getInstance().notify(10040, new Object[]{chatUser});
                }
            }
        }));
    }

    /**
     * 发送问诊消息
     */
    public static void sendInquiryByUri(final String uri, final String url, final KModelInquiry.KInquiryTemplate inquiryTemplate, final String toChatUsername, SendMessageCallBack mSendMessageCallBack) {
        // Both the text body and inquiryID carry the uri. The template id and type value travel as
        // separate attributes.
        final EMMessage message = EMMessage.createTxtSendMessage(uri, toChatUsername);
        message.setAttribute("type", "inquiry");
        message.setAttribute("inquiryID", uri);
        message.setAttribute("inquiryURL", url);
        message.setAttribute("tmpId", inquiryTemplate.getInquiryTmplId());
        message.setAttribute("tmpType", inquiryTemplate.getTypeValue());
        message.setChatType(EMMessage.ChatType.Chat);
        message.setAttribute("cate", 3);
        // The status callback is attached before sendMessage so that it receives the result. The
        // caller's SendMessageCallBack is used with no null check, so it must be non-null.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                ToastUtil.show(AppConfig.APP_CONTEXT, "已发送");
                // On success the toast comes first, then the caller is notified, and then the
                // message is passed to ChatEngine.sendChatMessage.
                mSendMessageCallBack.onSuccess();
                ChatEngine.getInstance().sendChatMessage(message);

            }

            @Override
            public void onError(int i, String s) {
                // Code 501 shows the invalid-content message and 602 shows the not-in-group
                // message. Any other code shows the connection-failure text, and in every case the
                // code and text are then forwarded to the caller.
                if (i == 501) {
                    ToastUtil.show(AppConfig.APP_CONTEXT, SkinManager.getInstance().getString(R.string.send_fail) + SkinManager.getInstance().getString(R.string.error_send_invalid_content));
                } else if (i == 602) {
                    ToastUtil.show(AppConfig.APP_CONTEXT, SkinManager.getInstance().getString(R.string.send_fail) + SkinManager.getInstance().getString(R.string.error_send_not_in_the_group));
                } else {
                    ToastUtil.show(AppConfig.APP_CONTEXT, SkinManager.getInstance().getString(R.string.send_fail) + SkinManager.getInstance().getString(R.string.connect_failuer_toast));
                }
                mSendMessageCallBack.onError(i, s);
            }

            @Override
            public void onProgress(int i, String s) {
                mSendMessageCallBack.onProgress(i, s);
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 发送出诊确认消息
     */
    public static void sendVisit(final String uri, final String toChatUsername, SendMessageCallBack mSendMessageCallBack) {
        // This follows the same callback flow as sendInquiryByUri, with the uri used both as the
        // body and as visitId.
        final EMMessage message = EMMessage.createTxtSendMessage(uri, toChatUsername);
        message.setAttribute("type", "visit");
        message.setAttribute("visitId", uri);
        message.setChatType(EMMessage.ChatType.Chat);
        message.setAttribute("cate", 3);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                ToastUtil.show(AppConfig.APP_CONTEXT, "已发送");
                mSendMessageCallBack.onSuccess();
                ChatEngine.getInstance().sendChatMessage(message);

            }

            @Override
            public void onError(int i, String s) {
                if (i == 501) {
                    ToastUtil.show(AppConfig.APP_CONTEXT, SkinManager.getInstance().getString(R.string.send_fail) + SkinManager.getInstance().getString(R.string.error_send_invalid_content));
                } else if (i == 602) {
                    ToastUtil.show(AppConfig.APP_CONTEXT, SkinManager.getInstance().getString(R.string.send_fail) + SkinManager.getInstance().getString(R.string.error_send_not_in_the_group));
                } else {
                    ToastUtil.show(AppConfig.APP_CONTEXT, SkinManager.getInstance().getString(R.string.send_fail) + SkinManager.getInstance().getString(R.string.connect_failuer_toast));
                }
                mSendMessageCallBack.onError(i, s);
            }

            @Override
            public void onProgress(int i, String s) {
                mSendMessageCallBack.onProgress(i, s);
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 发送教育分享消息
     */
    public static void sendTeach(KModelCell.KTopicSumary topic, final String toChatUsername, SendMessageCallBack mSendMessageCallBack) {
        // The body is the topic id, and the display fields travel as a JSON object under the "dis"
        // attribute.
        final EMMessage message = EMMessage.createTxtSendMessage(topic.getId(), toChatUsername);
        message.setAttribute("type", "edu");
        //作为ext给出
        JSONObject object = new JSONObject();
        // A JSONException stops filling at the failing key and leaves the later keys out, but the
        // message is still sent with the partial object.
        try {
            object.put("title", topic.getTitle());
            object.put("cover", topic.getCover().getRelativeUrl());
            object.put("summary", topic.getBodySumary());
            object.put("url", topic.getRichUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setAttribute("dis", object);
        message.setChatType(EMMessage.ChatType.Chat);
        message.setAttribute("cate", 3);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                ToastUtil.show(AppConfig.APP_CONTEXT, "已发送");
                mSendMessageCallBack.onSuccess();
                ChatEngine.getInstance().sendChatMessage(message);

            }

            @Override
            public void onError(int i, String s) {
                if (i == 501) {
                    ToastUtil.show(AppConfig.APP_CONTEXT, SkinManager.getInstance().getString(R.string.send_fail) + SkinManager.getInstance().getString(R.string.error_send_invalid_content));
                } else if (i == 602) {
                    ToastUtil.show(AppConfig.APP_CONTEXT, SkinManager.getInstance().getString(R.string.send_fail) + SkinManager.getInstance().getString(R.string.error_send_not_in_the_group));
                } else {
                    ToastUtil.show(AppConfig.APP_CONTEXT, SkinManager.getInstance().getString(R.string.send_fail) + SkinManager.getInstance().getString(R.string.connect_failuer_toast));
                }
                mSendMessageCallBack.onError(i, s);
            }

            @Override
            public void onProgress(int i, String s) {
                mSendMessageCallBack.onProgress(i, s);
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }


    /**
     * 发送处方笺信息消息
     */
    public static void sendRecipelRecord(final KModelRecipel.KRecipelRecord recipelRecord, final String toChatUsername, SendMessageCallBack mSendMessageCallBack) {
        // The record id is both the body and recipelRecordID, and the patient id is added so the
        // receiver can identify the patient.
        final EMMessage message = EMMessage.createTxtSendMessage(recipelRecord.getId(), toChatUsername);
        message.setAttribute("type", "recipel");
        message.setAttribute("recipelRecordID", recipelRecord.getId());
        message.setAttribute("patientID", recipelRecord.getPatient().getId());
        message.setChatType(EMMessage.ChatType.Chat);
        message.setAttribute("cate", 3);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                ToastUtil.show(AppConfig.APP_CONTEXT, "已发送");
                mSendMessageCallBack.onSuccess();
                ChatEngine.getInstance().sendChatMessage(message);

            }

            @Override
            public void onError(int i, String s) {
                if (i == 501) {
                    ToastUtil.show(AppConfig.APP_CONTEXT, SkinManager.getInstance().getString(R.string.send_fail) + SkinManager.getInstance().getString(R.string.error_send_invalid_content));
                } else if (i == 602) {
                    ToastUtil.show(AppConfig.APP_CONTEXT, SkinManager.getInstance().getString(R.string.send_fail) + SkinManager.getInstance().getString(R.string.error_send_not_in_the_group));
                } else {
                    ToastUtil.show(AppConfig.APP_CONTEXT, SkinManager.getInstance().getString(R.string.send_fail) + SkinManager.getInstance().getString(R.string.connect_failuer_toast));
                }
                mSendMessageCallBack.onError(i, s);
            }

            @Override
            public void onProgress(int i, String s) {
                mSendMessageCallBack.onProgress(i, s);
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Scans in order and returns the value of the first pair keyed "KRecipelRecord.id". Null
     * entries are skipped, and an empty list or a missing key gives null.
     */
    public static String getRecipelIdFromPairs(List<KModelBase.KPair> pairs) {
        for (KModelBase.KPair pair : pairs) {
            if (pair == null) continue;
            if (pair.getKey().equals("KRecipelRecord.id")) {
                return pair.getValue();
            }
        }
        return null;
    }

    /**
     * This uses the same first-match scan as getRecipelIdFromPairs, keyed on "KInquiry.id".
     */
    public static String getInquiryIdFromPairs(List<KModelBase.KPair> pairs) {
        for (KModelBase.KPair pair : pairs) {
            if (pair == null) continue;
            if (pair.getKey().equals("KInquiry.id")) {
                return pair.getValue();
            }
        }
        return null;
    }

    /**
     * true 为静默消息
     */
    public static boolean isSilentMessage(EMMessage message) {
        // A message without the em_ignore_notification attribute counts as not silent.
        return message.getBooleanAttribute("em_ignore_notification", false);
    }

    /**
     * setAvatar receives a relative URL or null, and setNickname may receive null. AvatarSetter
     * handles both.
     */
    public interface SetUserInfoCallback {//设置用户头像和昵称的回调
        void setAvatar(String url);

        void setNickname(String nick);
    }

    /**
     * There is no failure method, so on a missing user or an unparseable cached row nothing is
     * called at all.
     */
    public interface IoCallback {
        void onSuccess(KModelBase.KChatUser user);
    }

    public interface IoFinishCallback {
        void onFinish();
    }

    /**
     * Mirrors the three EMCallBack methods. The send* methods forward the SDK's error code and
     * progress values unchanged.
     */
    public interface  SendMessageCallBack {//发送消息回调接口

        void onSuccess();

        void onError(int i, String s);

        void onProgress(int i, String s);
    }

}
