package server;

import com.google.protobuf.InvalidProtocolBufferException;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelWallet;

/**
 * Part of the backend stand-in: questions a doctor asks a Q&A doctor in the community (and those
 * patients ask, ConsultHandlers' /question), their answers and the 好问题 marks. Tables: qaAsk
 * (KQaAskDetail by ask id, at the price the asker pays for it; a question asked again
 * names its first one as parent and hangs under it as qaAskDetailChild), qaGood ("topicId/userId":
 * the user marked the question good) and qaDoctor (KQaDoctor under the doctor's user id, shared:
 * the doctors who answer, what a question and a look at its answer cost, the asker's share of a
 * look, the questions answered and the 觉得值 marks they got; CSSetQaDoctor fills it through
 * setDoctor).
 * Each question is also a topic of type ETT_Qa_Ask (topic table, its data the question) by the
 * asker, which the question's page shows. Its money goes through walletItem: the answer pays the
 * doctor the question's price, a refusal refunds the asker, a look (ConsultHandlers' qaSee) pays
 * the asker's share.
 */
final class QaHandlers {

    /** What a look at an answer (围观) costs, and the asker's share of it. */
    static final int SEE_MONEY = 100;
    static final String ASKER_SEPARATE = "0.5";

    private final Store store;

    private QaHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        QaHandlers h = new QaHandlers(server);
        server.register(KCore.ECmd.Cmd_CSCreateQaAsk, h::createQaAsk);
        server.register(KCore.ECmd.Cmd_CSCreateQaAnswer, h::createQaAnswer);
        server.register(KCore.ECmd.Cmd_CSGoodQaAsk, h::goodQaAsk);
    }

    /**
     * A question to the Q&A doctor doctorUid (or, with parentId, asked again under the first
     * one): waiting for payment when the doctor asks a fee, else paid; never to oneself.
     */
    private Reply createQaAsk(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSCreateQaAsk req = c.parse(KModelCell.CSCreateQaAsk.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelCell.KQaAskDetail parent = req.getParentId().isEmpty() ? null : store.get("qaAsk", req.getParentId(), KModelCell.KQaAskDetail.parser());
        if (!req.getParentId().isEmpty() && (parent == null || !parent.getAsker().getUserId().equals(c.userId))) {
            return Reply.error(Reply.NOT_FOUND, "问题不存在");
        }
        KModelCell.KQaDoctor doctor = doctor(parent != null ? parent.getDoctorUid() : req.getDoctorUid());
        if (doctor == null) {
            return Reply.error(Reply.NOT_FOUND, "该医生未开通问答");
        }
        if (doctor.getDoctor().getUserId().equals(c.userId)) {
            return Reply.error(Reply.BAD_REQUEST, "不能向自己提问");
        }
        String id = Long.toString(store.next("qaAskId", 0));
        int money = parent != null ? 0 : doctor.getAskMoney();
        KModelCell.KQaAskDetail ask = KModelCell.KQaAskDetail.newBuilder().setId(id).setDoctorUid(doctor.getUid())
                .setDoctor(doctor.getDoctor()).setAsker(AccountHandlers.userInfo(store, c.userId, c.userId))
                .setContent(req.getContent()).addAllResourceList(req.getResourceListList()).setAskMoney(money)
                .setSeeMoney(doctor.getSeeMoney()).setStatus(money > 0 ? KModelCell.EQaAskStatus.EQAS_WAIT_PAY
                        : parent != null ? KModelCell.EQaAskStatus.EQAS_ASKAGAIN : KModelCell.EQaAskStatus.EQAS_PAID)
                .setExpireTime(System.currentTimeMillis() + 7L * 24 * 3600 * 1000).setTopicId("qa" + id).build();
        store.put("qaAsk", id, ask);
        if (parent != null) {
            save(store, parent.toBuilder().setQaAskDetailChild(ask).setStatus(KModelCell.EQaAskStatus.EQAS_ASKAGAIN).build());
        } else {
            store.put("topic", ask.getTopicId(), KModelCell.KTopic.newBuilder().setId(ask.getTopicId())
                    .setTopicType(KModelCell.ETopicType.ETT_Qa_Ask).setPublisherId(AccountHandlers.userId(store, c.userId, c.userId))
                    .setTimeStamp(System.currentTimeMillis()).setSummary(req.getContent()).setFromShow(req.getFromShow())
                    .setData(ask.toByteString()).build());
        }
        return Reply.ok(KModelCell.SCCreateQaAsk.newBuilder().setId(id).build());
    }

    /**
     * The asked doctor's answer to a paid question, which pays the doctor its price and counts
     * among the doctor's answers, or to one asked again, shown under the first one.
     */
    private Reply createQaAnswer(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSCreateQaAnswer req = c.parse(KModelCell.CSCreateQaAnswer.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelCell.KQaAskDetail ask = store.get("qaAsk", req.getQaAskId(), KModelCell.KQaAskDetail.parser());
        if (ask == null || !ask.getDoctor().getUserId().equals(c.userId)) {
            return Reply.error(Reply.NOT_FOUND, "问题不存在");
        }
        if (ask.getStatus() == KModelCell.EQaAskStatus.EQAS_WAIT_PAY) {
            return Reply.error(Reply.BAD_REQUEST, "提问尚未支付");
        }
        KModelCell.KQaAskDetail answered = ask.toBuilder().setStatus(ask.getStatus() == KModelCell.EQaAskStatus.EQAS_ASKAGAIN
                ? KModelCell.EQaAskStatus.EQAS_ANSWERD_AGAIN : KModelCell.EQaAskStatus.EQAS_ANSWERD)
                .setQaAnswerDetail(KModelCell.KQaAnswerDetail.newBuilder().addAllResourceList(req.getResourceListList())).build();
        save(store, answered);
        for (KModelCell.KQaAskDetail parent : store.list("qaAsk", null, KModelCell.KQaAskDetail.parser())) {
            if (parent.getQaAskDetailChild().getId().equals(ask.getId())) {
                save(store, parent.toBuilder().setQaAskDetailChild(answered).setStatus(answered.getStatus()).build());
            }
        }
        KModelCell.KQaDoctor doctor = store.get("qaDoctor", c.userId, KModelCell.KQaDoctor.parser());
        if (doctor != null && ask.getStatus() != KModelCell.EQaAskStatus.EQAS_ASKAGAIN) {
            store.put("qaDoctor", c.userId, doctor.toBuilder().setAnswerNum(doctor.getAnswerNum() + 1).build());
        }
        if (ask.getAskMoney() > 0) {
            credit(store, c.userId, "QA" + ask.getId(), ask.getAskMoney(), KModelWallet.EBillType.EBTP_ASK, "问答收入", ask.getAsker().getNickName());
        }
        return Reply.ok(KModelCell.SCCreateQaAnswer.newBuilder().setId(ask.getId()).build());
    }

    /** Marks a question good (好问题), once per user. */
    private Reply goodQaAsk(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSGoodQaAsk req = c.parse(KModelCell.CSGoodQaAsk.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelCell.KQaAskDetail ask = store.get("qaAsk", req.getQaAskId(), KModelCell.KQaAskDetail.parser());
        if (ask == null) {
            return Reply.error(Reply.NOT_FOUND, "问题不存在");
        }
        if (store.contains("qaGood", ask.getTopicId() + "/" + c.userId)) {
            return Reply.ok(KModelCell.SCGoodQaAsk.newBuilder().setSucc(false).build());
        }
        store.putString("qaGood", ask.getTopicId() + "/" + c.userId, Long.toString(System.currentTimeMillis()));
        save(store, ask.toBuilder().setGoodNum(store.count("qaGood", ask.getTopicId())).build());
        KModelCell.KQaDoctor doctor = store.get("qaDoctor", ask.getDoctor().getUserId(), KModelCell.KQaDoctor.parser());
        if (doctor != null) {
            store.put("qaDoctor", ask.getDoctor().getUserId(), doctor.toBuilder().setGoodNum(doctor.getGoodNum() + 1).build());
        }
        return Reply.ok(KModelCell.SCGoodQaAsk.newBuilder().setSucc(true).build());
    }

    /** The asker's question at the price the asker pays for it (the asker may pay more than the doctor asks). */
    static void priced(Store store, String userId, String askId, int money) {
        KModelCell.KQaAskDetail ask = store.get("qaAsk", askId, KModelCell.KQaAskDetail.parser());
        if (ask == null || !ask.getAsker().getUserId().equals(userId)) {
            return;
        }
        ask = ask.toBuilder().setAskMoney(money).build();
        store.put("qaAsk", askId, ask);
        KModelCell.KTopic topic = store.get("topic", ask.getTopicId(), KModelCell.KTopic.parser());
        if (topic != null) {
            store.put("topic", topic.getId(), topic.toBuilder().setData(ask.toByteString()).build());
        }
    }

    /** The asker's question paid for: it waits for its answer. */
    static void paid(Store store, String userId, String askId) {
        KModelCell.KQaAskDetail ask = store.get("qaAsk", askId, KModelCell.KQaAskDetail.parser());
        if (ask != null && ask.getAsker().getUserId().equals(userId) && ask.getStatus() == KModelCell.EQaAskStatus.EQAS_WAIT_PAY) {
            store.put("qaAsk", askId, ask.toBuilder().setStatus(KModelCell.EQaAskStatus.EQAS_PAID).build());
            priced(store, userId, askId, ask.getAskMoney());
        }
    }

    /**
     * A look at the question's answer paid for (围观): the viewer's row of qaSee, the look counted,
     * and the asker's share of the look's price in the asker's wallet.
     */
    static void seen(Store store, String userId, String askId, String flowNo) {
        KModelCell.KQaAskDetail ask = store.get("qaAsk", askId, KModelCell.KQaAskDetail.parser());
        if (ask == null || store.contains("qaSee", userId + "/" + ask.getTopicId())) {
            return;
        }
        store.putString("qaSee", userId + "/" + ask.getTopicId(), Long.toString(System.currentTimeMillis()));
        save(store, ask.toBuilder().setSeeNum(ask.getSeeNum() + 1).build());
        int share = Math.round(Float.parseFloat(ASKER_SEPARATE) * ask.getSeeMoney());
        if (share > 0) {
            credit(store, ask.getAsker().getUserId(), "QS" + flowNo, share, KModelWallet.EBillType.EBTP_ASK, "围观分成",
                    AccountHandlers.userInfo(store, userId, userId).getNickName());
        }
    }

    /** A question refused: what the asker paid for it (its paid flows, "qa3/askId") back into the asker's wallet. */
    static void refunded(Store store, KModelCell.KQaAskDetail ask) {
        int paid = 0;
        for (KModelWallet.KWalletItem flow : store.list("payFlow", null, KModelWallet.KWalletItem.parser())) {
            if (flow.getOrderNo().equals("qa3/" + ask.getId()) && flow.getStatus() == KModelWallet.EOrderStatus.EOS_SUCESS) {
                paid += flow.getBalance();
            }
        }
        if (paid > 0) {
            credit(store, ask.getAsker().getUserId(), "QR" + ask.getId(), paid, KModelWallet.EBillType.EBTP_REFUND, "问答退款",
                    ask.getDoctor().getNickName());
        }
    }

    /** The user answers questions for money (CSSetQaDoctor): the user's row of qaDoctor, under the user id. */
    static void setDoctor(Store store, String userId, int money) {
        KModelBase.KUserInfo info = AccountHandlers.userInfo(store, userId, userId);
        KModelCell.KQaDoctor row = store.get("qaDoctor", userId, KModelCell.KQaDoctor.parser());
        store.put("qaDoctor", userId, (row != null ? row.toBuilder() : KModelCell.KQaDoctor.newBuilder()).setUid(userId)
                .setDoctor(info).setAskMoney(money).setIntro(info.getGoodAt()).setSeeMoney(SEE_MONEY).setAskerSeparate(ASKER_SEPARATE).build());
    }

    /** A question kept in qaAsk and, where it is one, as its topic's data. */
    private static void save(Store store, KModelCell.KQaAskDetail ask) {
        store.put("qaAsk", ask.getId(), ask);
        KModelCell.KTopic topic = store.get("topic", ask.getTopicId(), KModelCell.KTopic.parser());
        if (topic != null) {
            store.put("topic", topic.getId(), topic.toBuilder().setData(ask.toByteString()).build());
        }
    }

    /** Money into the user's wallet for a question: a bill (walletItem id) whose title and note are the note. */
    private static void credit(Store store, String userId, String id, int money, KModelWallet.EBillType type, String note, String payer) {
        store.put("walletItem", userId + "/" + id, KModelWallet.KWalletItem.newBuilder().setId(id).setIncome(true).setBalance(money)
                .setTimeStamp(System.currentTimeMillis()).setStatus(KModelWallet.EOrderStatus.EOS_SUCESS).setBillType(type)
                .setTitle(note).setNote(note).setPayer(payer).build());
    }

    /** The Q&A doctor whose uid (or user id) this is. */
    private KModelCell.KQaDoctor doctor(String uid) {
        for (KModelCell.KQaDoctor d : store.list("qaDoctor", null, KModelCell.KQaDoctor.parser())) {
            if (d.getUid().equals(uid) || d.getDoctor().getUserId().equals(uid)) {
                return d;
            }
        }
        return null;
    }
}
