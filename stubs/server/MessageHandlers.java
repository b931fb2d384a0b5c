package server;

import com.belnora.zyj.Bean.NotifyBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelMy;
import cyviro.model.KModelWallet;
import unnamed.CryptoUtil;

/**
 * Part of the backend stand-in: chat and the people a doctor meets. Tables: chat (the chat
 * messages the app reports, KChat, "userId/chatId"); the messages themselves travel through the
 * chat service's server (ChatServer). A consultation's refund is asked of the fee the patient paid
 * in the patients' app (/fee, OutsideHandlers), else of the consulting settings (userSet).
 * Friends from the phone's contacts are the registered users (table phone) among the numbers the
 * app sends, DES-enciphered as CryptoUtil does.
 * Notifications of what other doctors do to a doctor's topics and the doctor (a comment, a like,
 * an @ in a topic, a follow) are stored and pushed by StartHandlers.notify; each also goes
 * through the push service (PushServer) to the devices signed in as the doctor (table session,
 * guid -> userId; device, guid -> CSRegistDevice with the push device token).
 * The patients' side: /message (a patient writes to the doctor in the chat).
 */
final class MessageHandlers {

    private final Store store;

    private MessageHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        MessageHandlers h = new MessageHandlers(server);
        server.register(KCore.ECmd.Cmd_CSSendChat, h::sendChat);
        server.register(KCore.ECmd.Cmd_CSGetAdvisoryRefund, h::getAdvisoryRefund);
        server.register(KCore.ECmd.Cmd_CSGetAdrFriends, h::getAdrFriends);
        server.patients().register("/message", form -> h.message(server, form));
    }

    // ---- notifications

    /**
     * A notification as the push service carries it to a device: the push SDK's message whose
     * custom payload is the app's NotifyBean (id, type, summary, time), opened by the app itself.
     */
    static void pushToDevices(BackendServer server, String userId, KModelCell.KNotification nt) {
        Store store = server.store();
        JsonObject body = new JsonObject();
        body.addProperty("title", "中医家");
        body.addProperty("text", nt.getSummary());
        body.addProperty("ticker", nt.getSummary());
        body.addProperty("after_open", "go_custom");
        body.addProperty("custom", new Gson().toJson(new NotifyBean(nt.getTimeStamp(), nt.getId(), nt.getSummary(), nt.getNtTypeValue())));
        JsonObject message = new JsonObject();
        message.addProperty("msg_id", "nt" + nt.getId());
        message.addProperty("display_type", "notification");
        message.add("body", body);
        for (String guid : store.keys("session", null)) {
            KRegist.CSRegistDevice device = store.get("device", guid, KRegist.CSRegistDevice.parser());
            if (userId.equals(store.getString("session", guid)) && device != null && !device.getDeviceToken().isEmpty()) {
                server.pushService().send(device.getDeviceToken(), message.toString());
            }
        }
    }

    /** The topic's publisher learns of a comment on it by another user (评论). */
    static void commented(BackendServer server, KModelCell.KTopic topic, KModelCell.KComment comment) {
        String to = topic.getPublisherId().getUserId();
        if (!to.isEmpty() && !to.equals(comment.getCommenter().getUserId())) {
            StartHandlers.notify(server, to, KModelCell.ENtType.ENT_TOPIC, comment.getCommenter().getNickName() + "评论了你的帖子",
                    ntTopic(1, topic, comment));
        }
    }

    /** The topic's publisher learns that another user liked it (点赞). */
    static void liked(BackendServer server, KModelCell.KTopic topic, String userId) {
        String to = topic.getPublisherId().getUserId();
        if (!to.isEmpty() && !to.equals(userId)) {
            KRegist.KUserId liker = AccountHandlers.userId(server.store(), userId, to);
            StartHandlers.notify(server, to, KModelCell.ENtType.ENT_Like, liker.getNickName() + "赞了你的帖子",
                    ntTopic(3, topic, KModelCell.KComment.newBuilder().setCommenter(liker).build()));
        }
    }

    /**
     * The users a new topic names as "@nickname" (others than its publisher) are its atUser, and
     * each learns of it (@我的).
     */
    static KModelCell.KTopic mentioned(BackendServer server, KModelCell.KTopic topic) {
        Store store = server.store();
        String text = topic.getTitle() + "\n" + topic.getSummary();
        KModelCell.KTopic.Builder out = topic.toBuilder();
        for (String userId : store.keys("user", null)) {
            KModelBase.KUserInfo user = store.get("user", userId, KModelBase.KUserInfo.parser());
            if (!user.getNickName().isEmpty() && text.contains("@" + user.getNickName())
                    && !userId.equals(topic.getPublisherId().getUserId())) {
                out.addAtUser(KModelCell.KAtUser.newBuilder().setNickName(user.getNickName()).setUserName(user.getUserName()));
                StartHandlers.notify(server, userId, KModelCell.ENtType.ENT_At, topic.getPublisherId().getNickName() + "在帖子中@了你",
                        ntTopic(4, out.build(), KModelCell.KComment.getDefaultInstance()));
            }
        }
        return out.build();
    }

    /** A user learns of a new follower (新粉丝). */
    static void followed(BackendServer server, String userId, String followerId) {
        KRegist.KUserId follower = AccountHandlers.userId(server.store(), followerId, userId);
        StartHandlers.notify(server, userId, KModelCell.ENtType.ENT_Follower, follower.getNickName() + "关注了你",
                KModelCell.KNtFollower.newBuilder().setFollower(follower).build());
    }

    private static KModelCell.KNtTopic ntTopic(int typeValue, KModelCell.KTopic topic, KModelCell.KComment comment) {
        KModelCell.KCommentSumary.Builder summary = KModelCell.KCommentSumary.newBuilder().setCommenter(comment.getCommenter());
        if (!comment.getId().isEmpty()) {
            summary.setId(comment.getId()).setType(comment.getType()).setContentSumary(comment.getContent());
        }
        return KModelCell.KNtTopic.newBuilder().setTypeValue(typeValue)
                .setNotifySummary(KModelCell.KNtTopicSummary.newBuilder().setTopic(topic).setNewComment(summary)).build();
    }

    // ---- the patients' side

    /**
     * A patient (by id) writes to the doctor they joined (content: the text); it comes to the
     * doctor's chat from the patient's chat account.
     */
    private Map<String, String> message(BackendServer server, PatientSide.Form form) throws PatientSide.Refused {
        String patientId = form.get("patient");
        String doctorId = PatientHandlers.doctorOf(store, patientId);
        KModelCell.KPatient patient = store.get("patient", doctorId + "/" + patientId, KModelCell.KPatient.parser());
        KModelBase.KUserInfo doctor = store.get("user", doctorId, KModelBase.KUserInfo.parser());
        long seq = server.chat().sendText(patient.getUserId().getUserName(), doctor.getUserName(), patient.getName(), form.get("content"));
        Map<String, String> out = new LinkedHashMap<String, String>();
        out.put("message", Long.toString(seq));
        return out;
    }

    // ---- chat

    /** A patient's chat account (their user name, as the patient table keeps it), or null. */
    static KModelBase.KChatUser patientChatUser(Store store, String userName) {
        for (String key : store.keys("patient", null)) {
            KModelCell.KPatient p = store.get("patient", key, KModelCell.KPatient.parser());
            if (p.getUserId().getUserName().equalsIgnoreCase(userName)) {
                return KModelBase.KChatUser.newBuilder().setUserName(p.getUserId().getUserName())
                        .setNickName(p.getName()).setAvatar(p.getUserId().getAvatar()).build();
            }
        }
        return null;
    }

    /**
     * A chat message the app sent (a card: prescription, inquiry form, visit ...) is kept as the
     * sender's; it needs a receiver.
     */
    private Reply sendChat(Call c) throws InvalidProtocolBufferException {
        KModelAdvisory.CSSendChat req = c.parse(KModelAdvisory.CSSendChat.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelAdvisory.KChat chat = req.getChat();
        if (chat.getTo().isEmpty()) {
            return Reply.error(Reply.BAD_REQUEST, "没有收信人");
        }
        if (chat.getTimestamp() == 0) {
            chat = chat.toBuilder().setTimestamp(System.currentTimeMillis()).build();
        }
        store.put("chat", c.userId + "/" + store.next("chatId", 0), chat);
        BackendServer.log("chat " + chat.getChatType() + " from " + chat.getFrom() + " to " + chat.getTo());
        return Reply.ok(KModelAdvisory.SCSendChat.newBuilder().setSucc(true).build());
    }

    /**
     * Whether the consultation with a patient (userName: the patient's chat account) can be
     * refunded: only a fee the patient paid in the patients' app (the doctor's walletItem of
     * EBTP_ADVISORY, orderNo "advisory/userName"), and only until it is refunded.
     */
    private Reply getAdvisoryRefund(Call c) throws InvalidProtocolBufferException {
        KModelAdvisory.CSGetAdvisoryRefund req = c.parse(KModelAdvisory.CSGetAdvisoryRefund.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        boolean found = false;
        for (KModelCell.KPatient p : store.list("patient", c.userId, KModelCell.KPatient.parser())) {
            found |= p.getUserId().getUserName().equals(req.getUserName());
        }
        if (!found) {
            return Reply.error(Reply.NOT_FOUND, "患者不存在");
        }
        int paid = 0;
        for (KModelWallet.KWalletItem item : store.list("walletItem", c.userId, KModelWallet.KWalletItem.parser())) {
            if (item.getOrderNo().equals("advisory/" + req.getUserName())) {
                paid = item.getBillType() == KModelWallet.EBillType.EBTP_REFUND ? -1 : paid == 0 ? item.getBalance() : paid;
            }
        }
        if (paid != 0) {
            return Reply.ok(KModelAdvisory.SCGetAdvisoryRefund.newBuilder().setRefundable(paid > 0)
                    .setMsg(paid > 0 ? "患者已支付本次咨询费" : "本次咨询费已退款").setMoney(Math.max(paid, 0)).build());
        }
        KModelAdvisory.KUserSet set = store.get("userSet", c.userId, KModelAdvisory.KUserSet.parser());
        String msg = set == null || set.getFee() == 0 ? "本次咨询为免费咨询" : "患者未支付本次咨询费";
        return Reply.ok(KModelAdvisory.SCGetAdvisoryRefund.newBuilder().setRefundable(false).setMsg(msg).setMoney(0).build());
    }

    // ---- friends

    /**
     * The registered users among the phone's contacts, with the contact's name and the asker's
     * relation to each; the asker is not among them.
     */
    private Reply getAdrFriends(Call c) throws InvalidProtocolBufferException {
        KModelMy.CSGetAdrFriends req = c.parse(KModelMy.CSGetAdrFriends.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelMy.SCGetAdrFriends.Builder out = KModelMy.SCGetAdrFriends.newBuilder();
        for (KModelMy.KAdressBook book : req.getPhonesList()) {
            String userId = store.getString("phone", CryptoUtil.decryptDesFromHex(book.getPhoneEnc()));
            KModelBase.KUserInfo info = userId == null || userId.equals(c.userId) ? null : AccountHandlers.userInfo(store, userId, c.userId);
            if (info != null) {
                out.addUsers(KModelMy.KAdrUser.newBuilder().setPhoneEnc(book.getPhoneEnc()).setAdrName(book.getAdrName())
                        .setNickName(info.getNickName()).setUserName(info.getUserName())
                        .setRelationType(info.getRelationType()).setAvatar(info.getAvatar()));
            }
        }
        return Reply.ok(out.build());
    }
}
