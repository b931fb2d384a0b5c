/*
 * Converts a Hyphenate chat message into a KChat record and sends it to the server through
 * NetworkEngine as a CSSendChat command, logging the reply. sendChatMessage derives the advisory
 * type from the chat type and the "cate" attribute, and the chat type from the message type and
 * its "type" attribute. It builds the extension JSON from a fixed list of attributes via
 * buildExtContent. The static is*Message and get*Id helpers each read one attribute and can be
 * called on their own. The shared instance remembers the last message id it handled, so two calls
 * in a row with the same message send it once.
 */
package unnamed;

import com.google.protobuf.GeneratedMessage;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelAdvisory.CSSendChat;
import cyviro.model.KModelAdvisory.EAdvisoryType;
import cyviro.model.KModelAdvisory.EChatType;
import cyviro.model.KModelAdvisory.KChat;
import cyviro.model.KModelAdvisory.SCSendChat;

import static com.hyphenate.chat.EMMessage.ChatType.Chat;
import static com.hyphenate.chat.EMMessage.ChatType.GroupChat;
import static com.hyphenate.chat.EMMessage.Type.IMAGE;
import static com.hyphenate.chat.EMMessage.Type.LOCATION;
import static com.hyphenate.chat.EMMessage.Type.TXT;
import static com.hyphenate.chat.EMMessage.Type.VOICE;
import static cyviro.model.KModelAdvisory.EAdvisoryType.EAST_Chat;
import static cyviro.model.KModelAdvisory.EAdvisoryType.EAST_Chat_Single;
import static cyviro.model.KModelAdvisory.EAdvisoryType.EAST_Hx;
import static cyviro.model.KModelAdvisory.EAdvisoryType.EAST_NONE;
import static cyviro.model.KModelAdvisory.EChatType.ECHT_NONE;

/**
 * 聊天引擎类
 */
public class ChatEngine {

    private static final String TAG = "ZYJChatEngine";
    /**
     * 上一条消息id
     */
    private String lastMessageId = "";


    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and every
     * caller of getInstance shares it and its lastMessageId.
     */
    static class ChatEngineHolder {
        public static ChatEngine INSTANCE = new ChatEngine();

        private ChatEngineHolder() {
        }
    }

    public static ChatEngine getInstance() {
        return ChatEngineHolder.INSTANCE;
    }

    /**
     * Builds and sends one KChat for the message, and returns silently for null. Fields that do
     * not apply to the message's kind go out as empty strings; for example, a text message carries
     * an empty url and secret.
     */
    public void sendChatMessage(EMMessage chatMessage) {
        if (chatMessage == null) {
            return;
        }
        // Only the single previous id is remembered: sending A, B, A sends all three, while A, A
        // sends A once.
        if (chatMessage.getMsgId().equals(lastMessageId)) {
            return;
        }

        // The id is stored before the request goes out, so after a rejected send, calling again
        // with the same message is skipped as a duplicate.
        lastMessageId = chatMessage.getMsgId();
        String imgUrl = "";
        String imgSecret = "";
        KChat.Builder kChatBuilder =
                KChat.newBuilder().setMessageId(chatMessage.getMsgId());
        // Nothing is ever added, so addAllParams always receives an empty list.
        ArrayList<String> attrs = new ArrayList<>();
        EAdvisoryType eAdvisoryType = EAST_NONE;

        // One-to-one chats map cate 3 to EAST_Chat and cate 4 to EAST_Chat_Single, and group chats
        // map to EAST_Hx. Anything else keeps EAST_NONE.
        if (chatMessage.getChatType() == Chat) {
            int cate = 0;
            try {
                cate = chatMessage.getIntAttribute("cate");
            } catch (HyphenateException e) {
                // If the attribute cannot be read, the trace is printed and cate stays 0, which
                // leaves EAST_NONE.
                e.printStackTrace();
            }
            if (cate == 3) {
                eAdvisoryType = EAST_Chat;
            } else if (cate == 4) {
                eAdvisoryType = EAST_Chat_Single;
            }
        } else if (chatMessage.getChatType() == GroupChat) {
            eAdvisoryType = EAST_Hx;
        }

        EChatType chatType = ECHT_NONE;
        // Text messages are classified by the string attribute "type". Each check compares it
        // against a different literal, so at most one matches, and a missing or unknown value
        // falls through to ECHT_Txt. For example, "visit" gives ECHT_Visit.
        if (chatMessage.getType() == TXT) {
            if (isRecipelMessage(chatMessage)) {
                chatType = EChatType.ECHT_RecipelRecord;
            } else if (isInquiryMessage(chatMessage)) {
                chatType = EChatType.ECHT_Inquiry;
            } else if (isVisitMessage(chatMessage)) {
                chatType = EChatType.ECHT_Visit;
            } else if (isEduMessage(chatMessage)) {
                chatType = EChatType.ECHT_Edu;
            } else if (isSysMessage(chatMessage)) {
                chatType = EChatType.ECHT_Sys;
            } else if (isPresentationMessage(chatMessage)) {
                chatType = EChatType.ECHT_Presentation;
            } else if (isRefundMessage(chatMessage)) {
                chatType = EChatType.ECHT_Refund;
            } else {
                chatType = EChatType.ECHT_Txt;
            }
            // Only text messages set msg; the body cast relies on the TXT check above.
            kChatBuilder.setMsg(((EMTextMessageBody) chatMessage.getBody()).getMessage());


        } else if (chatMessage.getType() == IMAGE) {
            // Image messages send the body's remote URL and secret instead of text.
            chatType = EChatType.ECHT_Img;
            EMImageMessageBody imageMessageBody = ((EMImageMessageBody) chatMessage.getBody());
            imgUrl = imageMessageBody.getRemoteUrl();
            imgSecret = imageMessageBody.getSecret();
        } else if (chatMessage.getType() == LOCATION) {
            // Location and voice messages send only their chat type, and none of their body
            // content is copied. Other message types keep ECHT_NONE.
            chatType = EChatType.ECHT_Loc;
        } else if (chatMessage.getType() == VOICE) {
            chatType = EChatType.ECHT_Audio;
        }

        KChat kChat = kChatBuilder
                .setType(eAdvisoryType)
                .setChatType(chatType)
                .addAllParams(attrs)
                .setFrom(chatMessage.getFrom())
                .setTo(chatMessage.getTo())
                .setSecret(imgSecret)
                .setUrl(imgUrl)
                .setExtContent(buildExtContent(chatMessage))
                .build();

        CSSendChat csSendChat = CSSendChat.newBuilder().setChat(kChat).build();
        Logger.error(TAG, chatType, kChat);

        // The reply is only logged. Transport failure, non-zero codes, a missing body or succ
        // false each end in a log line, and the caller is not told either way.
        NetworkEngine.getInstance().
                sendItem2(ECmd.Cmd_CSSendChat, csSendChat, false, new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, ECmd ecmd, int retCode, int dataRetCode, String dataRetString, GeneratedMessage dataBody) {

                        Logger.d(TAG, "onFinish()", "seqNo", seqNo, "cmdId", ecmd, "retCode", retCode,
                                "dataRetCode", dataRetCode, "dataRetString", dataRetString);


                        if (retCode != 0 || dataRetCode != 0 || dataBody == null) {
                            Logger.error(TAG, "onFinish() failed");
                            return;
                        }
                        Logger.d(TAG, "onFinish() Succ");

                        SCSendChat scSendChat = (SCSendChat) dataBody;
                        boolean succ = scSendChat.getSucc();

                        if (!succ) {
                            Logger.error(TAG, "onFinish() failed");
                            return;
                        }

                        Logger.d(TAG, "onFinish() done");
                    }
                });
    }

    /**
     * True only when the "type" attribute equals "recipel"; a missing attribute yields the null
     * default and so false. The other is*Message methods follow the same pattern with their own
     * literal.
     */
    public static boolean isRecipelMessage(EMMessage message) {

        return message.getStringAttribute("type", null) != null &&
                message.getStringAttribute("type", null)
                        .equals("recipel");
    }

    /**
     * Returns null when the attribute is absent; getInquiryId and getVisitId behave the same for
     * their keys.
     */
    public static String getRecipelRecordId(EMMessage message) {
        return message.getStringAttribute("recipelRecordID", null);
    }

    public static boolean isInquiryMessage(EMMessage message) {

        return message.getStringAttribute("type", null) != null &&
                message.getStringAttribute("type", null)
                        .equals("inquiry");
    }

    public static String getInquiryId(EMMessage message) {
        return message.getStringAttribute("inquiryID", null);
    }

    public static boolean isVisitMessage(EMMessage message) {

        return message.getStringAttribute("type", null) != null &&
                message.getStringAttribute("type", null)
                        .equals("visit");
    }

    public static String getVisitId(EMMessage message) {
        return message.getStringAttribute("visitId", null);
    }

    public static boolean isEduMessage(EMMessage message) {
        return message.getStringAttribute("type", null) != null &&
                message.getStringAttribute("type", null)
                        .equals("edu");
    }

    public static boolean isPresentationMessage(EMMessage message){
        return  message.getStringAttribute("type", null) != null &&
                message.getStringAttribute("type", null).equals("presentation");
    }

    public static boolean isRefundMessage(EMMessage message){
        return  message.getStringAttribute("type", null) != null &&
                message.getStringAttribute("type", null).equals("refund");
    }

    public static boolean isSysMessage(EMMessage message) {
        return message.getStringAttribute("type", null) != null &&
                message.getStringAttribute("type", null)
                        .equals("sys");
    }

    /**
     * Collects the listed attributes into one JSON object. "dis" is read as a JSON object and
     * nested as is; every other key is read as a string and added only when StringUtils.isEmpty is
     * false. For example, a message whose only attributes are type "inquiry" and inquiryID "42"
     * yields an object with just those two keys. Attributes outside this list are not included.
     */
    private String buildExtContent(EMMessage message) {
        String[] keys = new String[]{
                "senderName",//发送者名字
                "patientID", //患者ID
                "type",//消息类型
                "recipelRecordID", //用药记录ID
                "inquiryID",//问诊ID
                "inquiryURL",//问诊链接地址
                "visitId",//随访
                "dis",//疾病信息
                "title",//文章标题
                "cover", //文章封面
                "summary",//摘要
                "url",//url
                "refundId", //退款ID
                "presentationId", //报告ID
                "cate"
        };

        JSONObject json = new JSONObject();
        for (String key : keys) {
            if (key.equals("dis")) {
                JSONObject jsonValue = getJsonAttribute(message, key);
                if (jsonValue != null) {
                    try {
                        // A failed put is printed and that key is skipped, and the loop carries on
                        // with the remaining keys.
                        json.put(key, jsonValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String value = getStringAttribute(message, key);
                if (!StringUtils.isEmpty(value)) {
                    try {
                        json.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Every "/" in the serialized text is removed before returning, including any inside
        // values such as inquiryURL or url.
        String jsonString = json.toString();

        //去掉/
        return jsonString.replaceAll("/", "");

    }

    /**
     * Returns null when the attribute is missing, because null is passed as the default.
     */
    public static String getStringAttribute(EMMessage message, String key) {
        String value = null;
        value = message.getStringAttribute(key, null);
        return value;
    }

    /**
     * Returns null when the attribute is missing or cannot be read as a JSON object; the exception
     * is only printed.
     */
    public static JSONObject getJsonAttribute(EMMessage message, String key) {
        JSONObject value = null;
        try {
            value = message.getJSONObjectAttribute(key);
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        return value;
    }

}
