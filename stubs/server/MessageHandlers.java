package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.LinkedHashMap;
import java.util.Map;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelMy;
import unnamed.CryptoUtil;

/**
 * Part of the backend stand-in: chat and the people a doctor meets. Tables: chat (the chat
 * messages the app reports, KChat, "userId/chatId"); the messages themselves travel through the
 * chat service's server (ChatServer). A consultation's refund is asked of the consulting settings
 * (userSet): with no payment service no consultation fee is ever paid, so none can be refunded.
 * Friends from the phone's contacts are the registered users (table phone) among the numbers the
 * app sends, DES-enciphered as CryptoUtil does.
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
     * refunded: only a paid fee can, and none is paid here.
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
