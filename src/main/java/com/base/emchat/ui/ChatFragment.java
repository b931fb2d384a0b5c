/*
 * Chat screen that adds consultation messages to the base chat fragment: inquiry forms,
 * prescriptions, follow-up visits, education topics, refunds and health reports. For chat type 3,
 * extra menu items open picker or editor activities. Their results return through
 * onActivityResult, which builds a text EMMessage tagged with a "type" attribute and ids, then
 * passes it to sendMessage. CustomChatRowProvider maps live EMMessages and stored ChatDao.ChatItem
 * records first to a row type id and then to a row view. The click and long-click handlers use the
 * same classification to open details or to withhold the copy menu. The fragment registers itself
 * as its own EaseChatFragmentListener, so attribute, click and row callbacks land here.
 */
package com.base.emchat.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.base.common.ThreadPool;
import com.base.emchat.domain.MessageEntity;
import com.base.emchat.utils.EaseCommonUtils;
import com.base.emchat.utils.EaseImageUtils;
import com.base.emchat.widget.chatrow.ChatRowInquiry;
import com.base.emchat.widget.chatrow.ChatRowPresentation;
import com.base.emchat.widget.chatrow.ChatRowReciple;
import com.base.emchat.widget.chatrow.ChatRowRefund;
import com.base.emchat.widget.chatrow.ChatRowSystem;
import com.base.emchat.widget.chatrow.ChatRowTeach;
import com.base.emchat.widget.chatrow.ChatRowVisit;
import com.base.emchat.widget.chatrow.EaseChatRow;
import com.base.emchat.row.EaseCustomChatRowProvider;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.belnora.zyj.R;
import com.belnora.zyj.dao.ChatDao;
import com.belnora.zyj.ui.activity.AddPatientActivity;
import com.belnora.zyj.ui.activity.EditHealthReportActivity;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.activity.FollowUpVisitExampleActivity;
import com.belnora.zyj.ui.activity.PatientDetailActivity;
import com.belnora.zyj.ui.activity.QuestionnaireActivity;
import com.belnora.zyj.ui.activity.RefundActivity;
import com.belnora.zyj.ui.activity.ShowRecipelRecordActivity;
import com.belnora.zyj.ui.activity.TeacherCenterActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;
import cyviro.model.KModelRecipel;

import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.Logger;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PatientConsultFragment;
import unnamed.StringUtils;

/**
 * 聊天fragment
 *
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener {

    /**
     * Log tag passed as the first argument to every Logger call in this class.
     */
    protected static final String TAG = "ChatFragment";

    /**
     * Request codes for activities started for a result. onActivityResult switches on them. They
     * are numbered separately from the ITEM_ menu ids below, and values repeat across the two sets
     * (15 appears in both), but item ids and request codes are never compared with each other.
     */
    public static final int REQUEST_CODE_SELECT_INQUIRY = 15;
    /**
     * Used both by the health-report editor and by the patient detail page opened from an avatar
     * click.
     */
    public static final int REQUEST_CODE_SELECT_PRESENTATION = 20;
    public static final int REQUEST_CODE_SELECT_RECIPLE = 16;
    public static final int REQUEST_CODE_SELECT_TEACH = 18;
    public static final int REQUEST_CODE_SELECT_VISIT = 17;
    public static final int REQUEST_CODE_SELECT_REFUND = 19;
    /**
     * Extend-menu item ids. registerExtendMenuItem receives them and onExtendMenuItemClick
     * switches on them.
     */
    private static final int ITEM_VIDEO = 11;// 视频
    private static final int ITEM_FILE = 12;
    private static final int ITEM_VOICE_CALL = 13;
    private static final int ITEM_VIDEO_CALL = 14;
    private static final int ITEM_RECEIPLE = 15;
    private static final int ITEM_INQUIRY = 16;
    private static final int ITEM_VISIT = 17;
    private static final int ITEM_TEACH = 18;
    private static final int ITEM_REFUND = 19;
    private static final int ITEM_PRESENTATION = 20;
    /**
     * Handled in onActivityResult, where the picked video is turned into a thumbnail and sent.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 11;

    private static final int REQUEST_CODE_SELECT_FILE = 12;
    /**
     * The context menu reports its chosen action through the result code, not RESULT_OK, so it is
     * handled before the main result switch.
     */
    private static final int REQUEST_CODE_CONTEXT_MENU = 14;

    /**
     * Row type ids returned by CustomChatRowProvider.getCustomChatRowType. Each custom kind has
     * separate sent and received ids, so the two directions can use different rows. 0 means the
     * message has no custom type.
     */
    private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
    private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;

    private static final int MESSAGE_TYPE_SENT_RECEIPLE = 5; //处方
    private static final int MESSAGE_TYPE_RECV_RECEIPLE = 6;
    private static final int MESSAGE_TYPE_SENT_INQUIRY = 7; // 问诊单
    private static final int MESSAGE_TYPE_RECV_INQUIRY = 8;
    public static final int MESSAGE_TYPE_SENT_VISIT = 9;     // 复诊
    public static final int MESSAGE_TYPE_RECV_VISIT = 10;
    public static final int MESSAGE_TYPE_SENT_TEACH = 11;     // 教学
    public static final int MESSAGE_TYPE_RECV_TEACH = 12;
    public static final int MESSAGE_TYPE_SENT_REFUND = 13;     // 退款
    public static final int MESSAGE_TYPE_RECV_REFUND = 14;

    public static final int MESSAGE_TYPE_SENT_PRESENTATION = 16;     // 健康报告PPT
    public static final int MESSAGE_TYPE_RECV_PRESENTATION = 17;

    /**
     * The system row uses one id for both directions. Together with the pairs above, the ids run
     * from 1 to 17 without gaps, which matches the 17 returned by getCustomChatRowTypeCount.
     */
    public static final int MESSAGE_TYPE_SYSTEM = 15;

    /**
     * Lets the user add the chat partner. It starts hidden, and refreshPrivateDocStatus shows it
     * only when isPrivateDoc is false.
     */
    private Button mButtonaddMe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the layout first, so initView can find bt_addme inside the
        // returned view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mButtonaddMe = view.findViewById(R.id.bt_addme);
        // Kept hidden until refreshPrivateDocStatus learns the private-doctor status.
        mButtonaddMe.setVisibility(View.GONE);
        mButtonaddMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current user's info and the from-chat flag tell AddPatientActivity it was
                // reached from this chat.
                Intent intent = new Intent(getActivity(), AddPatientActivity.class);
                intent.putExtra("KUserInfo", NetworkEngine.getInstance().getUserInfo());
                intent.putExtra("add.patient.type", 213);
                intent.putExtra("extra_from_chat", true);
                ActivityUtil.startIntent(getActivity(), intent);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void refreshPrivateDocStatus() {
        super.refreshPrivateDocStatus();
        // Posted through ThreadPool to the UI thread, so the visibility changes happen there
        // whichever thread calls this method.
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                // Exactly one of the input menu and the add button is visible. Private-doctor
                // chats can type, and any other chat shows only the add button.
                if (isPrivateDoc) {
                    ChatFragment.this.setChatInputPrimaryMenuVisible(View.VISIBLE);
                    mButtonaddMe.setVisibility(View.GONE);
                } else {
                    mButtonaddMe.setVisibility(View.VISIBLE);
                    ChatFragment.this.setChatInputPrimaryMenuVisible(View.GONE);
                }
            }
        }));
    }

    @Override
    protected void setUpView() {
        // Set before the base setup runs, so the listener is already in place during
        // super.setUpView.
        setChatFragmentListener(this);
        super.setUpView();
    }

    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
        // The six consultation items are added after the base items, and only for chat type 3.
        // Every other chat type falls into an empty switch and keeps just the base items.
        if (chatType == 3) {
            inputMenu.registerExtendMenuItem(R.string.attach_inquiry, R.drawable.ease_chat_inquiry_selector, ITEM_INQUIRY,
                    extendMenuItemClickListener);
            inputMenu.registerExtendMenuItem(R.string.attach_reciple, R.drawable.ease_chat_reciple_selector, ITEM_RECEIPLE,
                    extendMenuItemClickListener);
            inputMenu.registerExtendMenuItem(R.string.attach_subsequent_visit, R.drawable.ease_chat_visit_selector, ITEM_VISIT,
                    extendMenuItemClickListener);
            inputMenu.registerExtendMenuItem(R.string.attach_patient_education, R.drawable.ease_chat_teach_selector, ITEM_TEACH,
                    extendMenuItemClickListener);
            inputMenu.registerExtendMenuItem(R.string.attach_refund, R.drawable.ease_chat_refund_selector, ITEM_REFUND,
                    extendMenuItemClickListener);
            inputMenu.registerExtendMenuItem(R.string.attach_presentation, R.drawable.ease_chat_presentation_selector, ITEM_PRESENTATION,
                    extendMenuItemClickListener);
        } else {
            switch (chatType) {
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class runs first, so it can handle its own request codes before this method
        // does.
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_COPY is handled. Any other context-menu result is ignored.
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
                case ContextMenuActivity.RESULT_COPY: // 复制消息
                    // For a live message, the text body is copied. The cast holds because
                    // onMessageBubbleLongClick opens this menu only for TXT messages.
                    if (contextMenuMessage.getMessageType() == MessageEntity.TYPE_EM_MESSAGE) {
                        EMMessage message = (EMMessage) contextMenuMessage.getMessage();
                        ClipData clip = ClipData
                                .newPlainText(null, ((EMTextMessageBody) message.getBody()).getMessage());
                        clipboard.setPrimaryClip(clip);
                    } else if (contextMenuMessage.getMessageType() == MessageEntity.TYPE_CHAT_ITEM) {
                        // For a stored item, chatData holds a serialized KChat protobuf and its
                        // msg field is copied. If parsing fails, the error is logged and the
                        // clipboard is left unchanged.
                        ChatDao.ChatItem chatItem = (ChatDao.ChatItem) contextMenuMessage.getMessage();
                        KModelAdvisory.KChat kChat = null;
                        try {
                            kChat = KModelAdvisory.KChat.parseFrom(chatItem.chatData);
                        } catch (InvalidProtocolBufferException e) {
                            Logger.error(TAG, "initUI()", e.toString());
                            e.printStackTrace();
                        }
                        if (kChat != null) {
                            ClipData clip = ClipData
                                    .newPlainText(null, kChat.getMsg());
                            clipboard.setPrimaryClip(clip);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        // Picker results are acted on only when the picker returned RESULT_OK. A cancelled picker
        // sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_SELECT_VIDEO: //发送选中的视频
                if (data != null) {
                    // The picker returns the video path under "path" and its duration under "dur".
                    // A missing duration defaults to 0.
                    int duration = data.getIntExtra("dur", 0);
                    String videoPath = data.getStringExtra("path");
                    // A JPEG thumbnail is written to a new file whose name ends in the current
                    // millisecond time, and then both paths are sent. Any exception is caught and
                    // the video is not sent, including the one thrown when no thumbnail can be
                    // made and compress runs on null.
                    File file = new File(EaseImageUtils.getImageFile(), "thvideo" + System.currentTimeMillis());
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even when the write threw before the close inside the try, so the
                        // stream is always released.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
                break;
            case REQUEST_CODE_SELECT_FILE: //发送选中的文件
                if (data != null) {
                    // If the returned URI is null, nothing is sent.
                    Uri uri = data.getData();
                    if (uri != null) {
                        sendFileByUri(uri);
                    }
                }
                break;
                case REQUEST_CODE_SELECT_INQUIRY:
                    if (data == null) {
                        // Returns rather than breaking. Nothing follows the switch, so the effect
                        // is the same.
                        return;
                    }
                    // The questionnaire picker returns two strings, v1 and v2, plus the chosen
                    // template. A send happens only when v1 is non-empty, and the template must be
                    // present because sendInquiryByUri reads its fields.
                    String inquiryID = (String) data.getExtras().get("v1");
                    String inquiryURL = (String) data.getExtras().get("v2");
                    KModelInquiry.KInquiryTemplate template = (KModelInquiry.KInquiryTemplate) data.getExtras().get("KInquiryTemplate");
                    if (!StringUtils.isEmpty(inquiryID)) {
                        sendInquiryByUri(inquiryURL, inquiryID, template);
                    }
                    break;
                case REQUEST_CODE_SELECT_RECIPLE:
                    break;
                case REQUEST_CODE_SELECT_VISIT:
                    if (data != null) {
                        // The follow-up picker returns a whole KVisit, but only its visit id goes
                        // into the message.
                        KModelAdvisory.KVisit item = (KModelAdvisory.KVisit) data.getExtras().get("KVisit");
                        if (item != null) {
                            sendVisit(item.getVisitId());
                        }
                    } else {
                        Logger.debug(TAG, "data is null");
                    }
                    break;
                case REQUEST_CODE_SELECT_TEACH:
                    if (data != null) {
                        KModelCell.KTopicSumary item = (KModelCell.KTopicSumary) data.getExtras().get("KTopicSumary");
                        if (item != null) {
                            sendTeach(item);
                        }
                    } else {
                        Logger.debug(TAG, "data is null");
                    }
                    break;

                case REQUEST_CODE_SELECT_REFUND:
                    if (data != null) {
                        // RefundActivity returns the refund id. After the refund message is sent,
                        // a centered notice is shown whose confirm and cancel callbacks do
                        // nothing.
                        String item = data.getExtras().getString("refundId");
                        sendRefund(item);
                        AlertDialogs.showGravityAlert(getContext(), 0, "提醒", "您已经为患者退还本次咨询费", Gravity.CENTER,
                                "知道了", null, new AlertDialogs.ConfirmListener() {
                                    @Override
                                    public void confirm(String content) {

                                    }

                                    @Override
                                    public void cancel() {
                                    }
                                }, true, R.color.blue_text);
                    } else {
                        Logger.debug(TAG, "data is null");
                    }
                    break;
                case REQUEST_CODE_SELECT_PRESENTATION:
                    if (data != null) {
                        // The health-report editor returns presentationId. A blank id is dropped
                        // inside sendPresentation.
                        String item = data.getExtras().getString("presentationId");
                        sendPresentation(item);
                    } else {
                        Logger.debug(TAG, "data is null");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void sendRecipelByVisit(KModelRecipel.KRecipelRecord recipelRecord) {
        // The base class calls this with a prescription record. Records with an empty id are
        // logged and skipped.
        Logger.debug(TAG, "sendRecipel()", recipelRecord.getId());
        if (!StringUtils.isEmpty(recipelRecord.getId())) {
            sendRecipleById(recipelRecord);
        }
    }

    private void sendRefund(String data) {
        // The body and the refundId attribute both carry the refund id. The "refund" type
        // attribute marks the message as a custom kind, and a blank id sends nothing.
        if (StringUtils.isBlank(data)) return;
        EMMessage message = EMMessage.createTxtSendMessage(data, toChatUsername);
        message.setAttribute("type", "refund");
        message.setAttribute("refundId", data);
        sendMessage(message);
    }

    private void sendPresentation(String data) {
        // Same shape as sendRefund: the body and presentationId both hold the id, and the type is
        // "presentation". A blank id is skipped.
        if (StringUtils.isBlank(data)) return;
        EMMessage message = EMMessage.createTxtSendMessage(data, toChatUsername);
        message.setAttribute("type", "presentation");
        message.setAttribute("presentationId", data);
        sendMessage(message);
    }

    private void sendTeach(KModelCell.KTopicSumary item) {
        // The body is the topic id, and the display fields go into a JSON object stored as the
        // "dis" attribute. If a put throws, the partly filled object is still attached and the
        // message is still sent.
        EMMessage message = EMMessage.createTxtSendMessage(item.getId(), toChatUsername);
        message.setAttribute("type", "edu");
        JSONObject json = new JSONObject();
        try {
            json.put("title", item.getTitle());
            json.put("cover", item.getCover().getRelativeUrl());
            json.put("summary", item.getBodySumary());
            json.put("url", item.getRichUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setAttribute("dis", json);
        sendMessage(message);
    }

    private void sendVisit(String visitId) {
        // The visit id is both the text body and the visitId attribute, and the message is tagged
        // "visit".
        EMMessage message = EMMessage.createTxtSendMessage(visitId, toChatUsername);
        message.setAttribute("type", "visit");
        message.setAttribute("visitId", visitId);
        sendMessage(message);
    }

    private void sendRecipleById(KModelRecipel.KRecipelRecord item) {
        // The body is the record id, which onMessageBubbleClick later reads back as the record to
        // open. The record must have a patient, because its id is read for patientID.
        EMMessage message = EMMessage.createTxtSendMessage(item.getId(), toChatUsername);
        message.setAttribute("type", "recipel");
        message.setAttribute("recipelRecordID", item.getId());
        message.setAttribute("patientID", item.getPatient().getId());
        sendMessage(message);
    }

    private void sendInquiryByUri(String inquiryUrl, String inquiryId, KModelInquiry.KInquiryTemplate template) {
        // The first argument becomes the text body. tmpId and tmpType are read from the template,
        // so it must not be null.
        EMMessage message = EMMessage.createTxtSendMessage(inquiryUrl, toChatUsername);
        message.setAttribute("type", "inquiry");
        message.setAttribute("inquiryID", inquiryUrl);
        message.setAttribute("inquiryURL", inquiryId);
        message.setAttribute("tmpId", template.getInquiryTmplId());
        message.setAttribute("tmpType", template.getTypeValue());
        sendMessage(message);
    }

    @Override
    protected void sendMessage(EMMessage message) {
        // Every custom sender in this class calls this method. After the base send, it sets the
        // static PatientConsultFragment.chatEnabled flag to true.
        super.sendMessage(message);
        PatientConsultFragment.chatEnabled = true;
    }

    @Override
    protected void sendTextMessage(String content) {
        // Blank text is dropped with a debug log and never reaches the base send.
        if (StringUtils.isBlank(content)) {
            Logger.debug(TAG, "content is null");
            return;
        }
        super.sendTextMessage(content);
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // Every outgoing message gets the current user's nickname as senderName.
        message.setAttribute("senderName", NetworkEngine.getInstance().getUserInfo().getNickName());
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new CustomChatRowProvider();
    }

    @Override
    public void onAvatarClick(String username) {
        // A tap on your own avatar opens your own profile. Otherwise, chat type 3 opens patient
        // detail and chat type 4 opens the user page. Any other type does nothing.
        if (username.equals(NetworkEngine.getInstance().getUserId2().getUserName())) {
            Logger.debug(TAG, "myself onAvatarClick");
            ActivityUtil.openUserProfile(getActivity(), NetworkEngine.getInstance().getUserId2());
        } else {
            if (chatType == 3) {
                Logger.debug(TAG, "onAvatarClick gotoPatientDetailPage");
                gotoPatientDetailPage(username);
            } else if (chatType == 4) {
                gotoUserInfoPage(username);
            }
        }
    }

    private void gotoUserInfoPage(String userId) {
        // Falls back to an empty name while mKChatUser is still null.
        String realName = mKChatUser != null ? mKChatUser.getNickName() : "";
        ActivityUtil.openUserPage(getActivity(), userId, realName);
    }

    private void gotoPatientDetailPage(final String username) {
        // With a cached patient, the whole object is passed and the page opens in SHOW_SUCC.
        // Without one, only the username is passed and the page opens in SHOW_LOADING.
        if (mKPatient != null) {
            Intent intent = new Intent(getActivity(), PatientDetailActivity.class);
            intent.putExtra("KPatient", mKPatient);
            intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
            ActivityUtil.startActivityResult(getActivity(), intent, REQUEST_CODE_SELECT_PRESENTATION);
        } else {
            Intent intent = new Intent(getActivity(), PatientDetailActivity.class);
            intent.putExtra("KPatient.username", username);
            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
            ActivityUtil.startActivityResult(getActivity(), intent, REQUEST_CODE_SELECT_PRESENTATION);
        }
    }

    @Override
    public boolean onMessageBubbleClick(MessageEntity message) {
        // Returning true marks the click as handled here. Returning false lets the default
        // handling run.
        if (message.getMessageType() == MessageEntity.TYPE_EM_MESSAGE) {
            EMMessage emMessage = (EMMessage) message.getMessage();
            // A prescription message carries its record id as the text body, because
            // sendRecipleById puts it there. If the body is null, the click is still consumed.
            if (EaseCommonUtils.isRecipleType(emMessage) ) {
                EMTextMessageBody body = (EMTextMessageBody)emMessage.getBody();
                String recipelRecordId = body.getMessage();
                if(body.getMessage()==null)return true;
                goShowRecipelRecordActivity(recipelRecordId);
                return true;
            }
        } else if (message.getMessageType() == MessageEntity.TYPE_CHAT_ITEM) {
            ChatDao.ChatItem chatItem = (ChatDao.ChatItem) message.getMessage();
            // Stored prescription items keep the id as recipelRecordID in the extContent JSON. A
            // missing or unparsable value leaves the id null, goShowRecipelRecordActivity then
            // does nothing, and the click still counts as handled.
            if (chatItem.chatType == 0x06) { // Receiple form
                String recipelRecordId = null;
                try {
                    JSONObject jsonObject = new JSONObject(chatItem.extContent);
                    recipelRecordId = jsonObject.getString("recipelRecordID");
                } catch (Exception e) {
                }
                goShowRecipelRecordActivity(recipelRecordId);
                return true;
            }
        }
        return false;
    }

    private void goShowRecipelRecordActivity(String recipelRecordId) {
        // A null or empty id opens nothing.
        if (StringUtils.isEmpty(recipelRecordId)) return;
        Intent intent = new Intent(getActivity(), ShowRecipelRecordActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("KRecipelRecordId", recipelRecordId);
        intent.putExtra("erf_reciple_chat", true);
        startActivity(intent);
    }

    @Override
    public void onAvatarLongClick(String username) {
    }

    @Override
    public void onMessageBubbleLongClick(MessageEntity message) {
        // Only plain TXT messages get the copy menu. Call flags and every custom type return
        // early, so those bubbles show no menu.
        if (message.getMessageType() == MessageEntity.TYPE_EM_MESSAGE) {
            EMMessage emMessage = (EMMessage) message.getMessage();
            if (emMessage.getType() == EMMessage.Type.TXT) { // 判断消息类型，然后限制菜单
                if (emMessage.getBooleanAttribute("is_voice_call", false)) {
                    return;
                }
                if (emMessage.getBooleanAttribute("is_video_call", false)) {
                    return;
                }
                if (EaseCommonUtils.isInquiryType(emMessage)) {
                    return;
                }
                if (EaseCommonUtils.isRecipleType(emMessage)) {
                    return;
                }
                if (EaseCommonUtils.isVisitType(emMessage)) {
                    return;
                }
                if (EaseCommonUtils.isTeachType(emMessage)) {
                    return;
                }
                if (EaseCommonUtils.isRefundType(emMessage)) {
                    return;
                }
                if (EaseCommonUtils.isPresentationType(emMessage)) {
                    return;
                }
                if (EaseCommonUtils.isSystemType(emMessage)) {
                    return;
                }
                // 消息不限制
                startActivityForResult(
                        (new Intent(getActivity(), ContextMenuActivity.class)).putExtra("messageType", message.getMessageType())
                                .putExtra("message", emMessage),
                        REQUEST_CODE_CONTEXT_MENU);
            }
        } else if (message.getMessageType() == MessageEntity.TYPE_CHAT_ITEM) {
            ChatDao.ChatItem chatItem = (ChatDao.ChatItem) message.getMessage();
            // Stored items of chat types 4 through 11 are the ones the row provider draws as
            // custom rows, so they also get no menu. Any other chat type opens the menu with the
            // item attached.
            if (chatItem.chatType == 4) return;
            if (chatItem.chatType == 5) return;
            if (chatItem.chatType == 6) return;
            if (chatItem.chatType == 7) return;
            if (chatItem.chatType == 8) return;
            if (chatItem.chatType == 11) return;
            if (chatItem.chatType == 10) return;
            if (chatItem.chatType == 9) return;
            startActivityForResult((new Intent(getActivity(), ContextMenuActivity.class)).putExtra("messageType", message.getMessageType())
                            .putExtra("chatItem", chatItem),
                    REQUEST_CODE_CONTEXT_MENU);
        }
    }

    @Override
    public void onEnterToChatDetails() {
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // Each ITEM_ id starts its own flow. Ids not listed fall through to default.
        switch (itemId) {
            case ITEM_FILE: // 打开文件
                selectFileFromLocal();
                break;
            case ITEM_RECEIPLE: // 处方
                startReciple();
                break;
            case ITEM_INQUIRY: // 问诊单
                startInquiry();
                break;
            case ITEM_VISIT: // 复诊
                startVisit();
                break;
            case ITEM_TEACH: // 教学
                startTeach();
                break;
            case ITEM_REFUND: // 退款
                startRefund();
                break;
            case ITEM_VOICE_CALL: // 语音
                startVoiceCall();
                break;
            case ITEM_VIDEO_CALL: // 视频
                startVideoCall();
                break;
            case ITEM_PRESENTATION: // 报告ppt
                startPresentation();
                break;

            default:
                break;
        }
        // keep exist extend menu
        return false;
    }

    /**
     * Opens the health-report editor for the current patient. Its result comes back under
     * REQUEST_CODE_SELECT_PRESENTATION.
     */
    private void startPresentation() {
        Intent intent = new Intent(getActivity(), EditHealthReportActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
        intent.putExtra("type.page", 1);
        intent.putExtra("KPatient", mKPatient);
        ActivityUtil.startActivityResult(getActivity(), intent, REQUEST_CODE_SELECT_PRESENTATION);
    }

    private void startReciple() {
        // Started without a result. When the patient is known, it is pre-filled into a new record
        // tagged with the advisory source.
        Intent intent = new Intent(getActivity(), EditRecipelRecordActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
        intent.putExtra("ERecipelFrom", KModelRecipel.ERecipelFrom.ERF_RECIPEL_ADVISORY);
        intent.putExtra("EFromType", "erf_reciple_chat");
        if (mKPatient != null) {
            intent.putExtra("KRecipelRecord",  KModelRecipel.KRecipelRecord.newBuilder()
                    .setRecipelFrom(KModelRecipel.ERecipelFrom.ERF_RECIPEL_ADVISORY).setPatient(mKPatient).build());
        }
        startActivity(intent);
    }

    private void getRefundInfo() {
        // A refund starts with a server query for this chat partner. Only a reply with both return
        // codes 0 and non-null data opens the refund flow, and anything else is just logged.
        KModelAdvisory.CSGetAdvisoryRefund msg = KModelAdvisory.CSGetAdvisoryRefund.newBuilder()
                .setUserName(toChatUsername).build();
            NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetAdvisoryRefund, msg, false, new NetworkCallback() {
                @Override
                public void onFinish(int seqNo, KCore.ECmd reqCmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage data) {
                    Logger.debug(TAG, "doRefreshFriends()", "seqNo", seqNo, "cmdId", reqCmdId, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                    if (retCode == 0 && dataRetCode == 0 && data != null) {
                        final KModelAdvisory.SCGetAdvisoryRefund refund = (KModelAdvisory.SCGetAdvisoryRefund) data;
                        // The reply is handed to gotoRefund on the UI thread, because that method
                        // starts an activity or shows a dialog.
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                gotoRefund(refund);
                            }
                        }));
                    } else {
                        Logger.error(TAG, "doRefreshFriends() failed");
                    }
                }
            });
    }

    private void gotoRefund(KModelAdvisory.SCGetAdvisoryRefund refund) {
        // A refundable reply opens RefundActivity for a result. Otherwise, the server's msg is
        // shown with a notice appended that no refund can be made.
        if (refund.getRefundable() == true) {
            Intent intent = new Intent(getActivity(), RefundActivity.class);
            intent.putExtra("obj0", refund);
            intent.putExtra("KPatient.username", toChatUsername);
            intent.putExtra("KPatient", mKPatient);
            startActivityForResult(intent, REQUEST_CODE_SELECT_REFUND);
        } else {
            AlertDialogs.showGravityAlert(getContext(), 0, "提醒", refund.getMsg() + "，不可进行退款", Gravity.CENTER,
                "知道了", null, new AlertDialogs.ConfirmListener() {
                    @Override
                    public void confirm(String content) {

                    }

                    @Override
                    public void cancel() {
                    }
                }, true, R.color.blue_text);
        }
    }
    private void startInquiry() {
        // Opens the questionnaire list in send mode. The chosen template comes back under
        // REQUEST_CODE_SELECT_INQUIRY.
        Intent intent = new Intent(getActivity(), QuestionnaireActivity.class);
        intent.putExtra("is_from_send", true);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        startActivityForResult(intent, REQUEST_CODE_SELECT_INQUIRY);
    }

    private void startVisit() {
        Intent intent = new Intent(getActivity(), FollowUpVisitExampleActivity.class);
        intent.putExtra("is_from_send", true);
        startActivityForResult(intent, REQUEST_CODE_SELECT_VISIT);
    }

    private void startTeach() {
        Intent intent = new Intent(getActivity(), TeacherCenterActivity.class);
        intent.putExtra("is_from_send", true);
        startActivityForResult(intent, REQUEST_CODE_SELECT_TEACH);
    }

    private void startRefund() {
         getRefundInfo();
    }

    protected void startVoiceCall() {
    }

    protected void startVideoCall() {
    }

    protected void selectFileFromLocal() {
        Intent intent = null;
        // Below API 19, a generic openable content picker accepting any MIME type is used. From
        // API 19 on, the image picker on external storage is used instead.
        if (Build.VERSION.SDK_INT < 19) { // 低于4.4
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }


    /**
     * Works in two steps: the adapter asks for a row type id and then for the row itself. Both
     * methods check the message in the same order, so a given message gets a matching id and view.
     */
    final class CustomChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            // Equals the highest row type id, 17, since the ids run from 1 to 17.
            return 17;
        }

        @Override
        public int getCustomChatRowType(MessageEntity message) {
            // For a live TXT message, call flags are checked first and then each custom type in a
            // fixed order, and the first match wins. For example, a received message that passes
            // isRefundType returns 14, and the same message sent returns 13.
            if (message.getMessageType() == MessageEntity.TYPE_EM_MESSAGE) {
                EMMessage msg = (EMMessage) message.getMessage();
                if (msg.getType() == EMMessage.Type.TXT) {
                    if (msg.getBooleanAttribute("is_voice_call", false)) {
                        return msg.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
                    }
                    if (msg.getBooleanAttribute("is_video_call", false)) {
                        return msg.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
                    }
                    if (EaseCommonUtils.isRecipleType(msg)) {
                        return msg.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_RECEIPLE : MESSAGE_TYPE_SENT_RECEIPLE;
                    }
                    if (EaseCommonUtils.isInquiryType(msg)) {
                        return msg.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_INQUIRY : MESSAGE_TYPE_SENT_INQUIRY;
                    }
                    if (EaseCommonUtils.isVisitType(msg)) {
                        return msg.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VISIT : MESSAGE_TYPE_SENT_VISIT;
                    }
                    if (EaseCommonUtils.isTeachType(msg)) {
                        return msg.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TEACH : MESSAGE_TYPE_SENT_TEACH;
                    }
                    if (EaseCommonUtils.isRefundType(msg)) {
                        return msg.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_REFUND : MESSAGE_TYPE_SENT_REFUND;
                    }
                    if (EaseCommonUtils.isPresentationType(msg)) {
                        return msg.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_PRESENTATION : MESSAGE_TYPE_SENT_PRESENTATION;
                    }
                    if (EaseCommonUtils.isSystemType(msg)) {
                        return MESSAGE_TYPE_SYSTEM;
                    }
                }
            } else if (message.getMessageType() == MessageEntity.TYPE_CHAT_ITEM) {
                ChatDao.ChatItem chatItem = (ChatDao.ChatItem) message.getMessage();
                // Stored items map by chatType: 4 call, 5 inquiry, 6 prescription, 7 visit, 8
                // teach, 9 system, 10 presentation, 11 refund. For example, a type-5 item from the
                // local user gives 7, and from the partner gives 8.
                if (chatItem.chatType == 4) return isFromLocalUser(chatItem) ? MESSAGE_TYPE_SENT_VOICE_CALL : MESSAGE_TYPE_RECV_VOICE_CALL;
                if (chatItem.chatType == 5) return isFromLocalUser(chatItem) ? MESSAGE_TYPE_SENT_INQUIRY : MESSAGE_TYPE_RECV_INQUIRY;
                if (chatItem.chatType == 6) return isFromLocalUser(chatItem) ? MESSAGE_TYPE_SENT_RECEIPLE : MESSAGE_TYPE_RECV_RECEIPLE;
                if (chatItem.chatType == 7) return isFromLocalUser(chatItem) ? MESSAGE_TYPE_SENT_VISIT : MESSAGE_TYPE_RECV_VISIT;
                if (chatItem.chatType == 8) return isFromLocalUser(chatItem) ? MESSAGE_TYPE_SENT_TEACH : MESSAGE_TYPE_RECV_TEACH;
                if (chatItem.chatType == 9) return MESSAGE_TYPE_SYSTEM;
                if (chatItem.chatType == 10) return isFromLocalUser(chatItem) ? MESSAGE_TYPE_SENT_PRESENTATION : MESSAGE_TYPE_RECV_PRESENTATION;
                if (chatItem.chatType == 11) return isFromLocalUser(chatItem) ? MESSAGE_TYPE_SENT_REFUND : MESSAGE_TYPE_RECV_REFUND;
            }
            // Non-TXT messages, plain text and unlisted stored types all return 0.
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(MessageEntity message, int position, BaseAdapter adapter) {
            if (message.getMessageType() == MessageEntity.TYPE_EM_MESSAGE) {
                EMMessage msg = (EMMessage) message.getMessage();
                if (msg.getType() == EMMessage.Type.TXT) {
                    // Call messages return a row type id above but no custom row here.
                    if (msg.getBooleanAttribute("is_voice_call", false) || msg.getBooleanAttribute("is_video_call", false)) {
                        return null;
                    } else if (EaseCommonUtils.isRecipleType(msg)) {
                        return new ChatRowReciple(getActivity(), message, position, adapter);
                    } else if (EaseCommonUtils.isInquiryType(msg)) {
                        return new ChatRowInquiry(getActivity(), message, position, adapter);
                    } else if (EaseCommonUtils.isVisitType(msg)) {
                        return new ChatRowVisit(getActivity(), message, position, adapter);
                    } else if (EaseCommonUtils.isTeachType(msg)) {
                        return new ChatRowTeach(getActivity(), message, position, adapter);
                    } else if (EaseCommonUtils.isRefundType(msg)) {
                        return new ChatRowRefund(getActivity(), message, position, adapter);
                    } else if (EaseCommonUtils.isPresentationType(msg)) {
                        return new ChatRowPresentation(getActivity(), message, position, adapter);
                    } else if (EaseCommonUtils.isSystemType(msg)) {
                        return new ChatRowSystem(getActivity(), message, position, adapter);
                    }
                }
            } else if (message.getMessageType() == MessageEntity.TYPE_CHAT_ITEM) {
                ChatDao.ChatItem chatItem = (ChatDao.ChatItem) message.getMessage();
                // Stored call items likewise return no row. Any chat type not listed falls through
                // to the null at the end.
                if (chatItem.chatType == 4) return null;
                else if (chatItem.chatType == 5) return new ChatRowInquiry(getActivity(), message, position, adapter);
                else if (chatItem.chatType == 6) return new ChatRowReciple(getActivity(), message, position, adapter);
                else if (chatItem.chatType == 7) return new ChatRowVisit(getActivity(), message, position, adapter);
                else if (chatItem.chatType == 8) return new ChatRowTeach(getActivity(), message, position, adapter);
                else if (chatItem.chatType == 9) return new ChatRowSystem(getActivity(), message, position, adapter);
                else if (chatItem.chatType == 10) return new ChatRowPresentation(getActivity(), message, position, adapter);
                else if (chatItem.chatType == 11) return new ChatRowRefund(getActivity(), message, position, adapter);
            }
            return null;
        }
    }

    private boolean isFromLocalUser(ChatDao.ChatItem item) {
        // Decides direction for stored items by comparing the local user name with fromUser,
        // ignoring case. A null fromUser compares false and so counts as received.
        return NetworkEngine.getInstance().getUserId2().getUserName().equalsIgnoreCase(item.fromUser);
    }

}
