package server;

import com.google.protobuf.InvalidProtocolBufferException;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;

/**
 * Part of the backend stand-in: questions a doctor asks a Q&A doctor in the community (and those
 * patients ask, ConsultHandlers' /question), their answers and the 好问题 marks. Tables: qaAsk
 * (KQaAskDetail by ask id, at the price the asker pays for it; a question asked again
 * names its first one as parent and hangs under it as qaAskDetailChild), qaGood ("askId/userId":
 * the user marked the question good) and qaDoctor (KQaDoctor under the doctor's user id, shared:
 * the doctors who answer and what a question costs; CSSetQaDoctor fills it through setDoctor).
 * Each question is also a topic of type ETT_Qa_Ask (topic table, its data the question) by the
 * asker, which the question's page shows.
 */
final class QaHandlers {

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
                .setTopicId("qa" + id).build();
        store.put("qaAsk", id, ask);
        if (parent != null) {
            store.put("qaAsk", parent.getId(), parent.toBuilder().setQaAskDetailChild(ask)
                    .setStatus(KModelCell.EQaAskStatus.EQAS_ASKAGAIN).build());
        } else {
            store.put("topic", ask.getTopicId(), KModelCell.KTopic.newBuilder().setId(ask.getTopicId())
                    .setTopicType(KModelCell.ETopicType.ETT_Qa_Ask).setPublisherId(AccountHandlers.userId(store, c.userId, c.userId))
                    .setTimeStamp(System.currentTimeMillis()).setSummary(req.getContent()).setFromShow(req.getFromShow())
                    .setData(ask.toByteString()).build());
        }
        return Reply.ok(KModelCell.SCCreateQaAsk.newBuilder().setId(id).build());
    }

    /** The asked doctor's answer to a paid question (or one asked again). */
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
        store.put("qaAsk", ask.getId(), answered);
        KModelCell.KTopic topic = store.get("topic", ask.getTopicId(), KModelCell.KTopic.parser());
        if (topic != null) {
            store.put("topic", topic.getId(), topic.toBuilder().setData(answered.toByteString()).build());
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
        if (store.contains("qaGood", ask.getId() + "/" + c.userId)) {
            return Reply.ok(KModelCell.SCGoodQaAsk.newBuilder().setSucc(false).build());
        }
        store.putString("qaGood", ask.getId() + "/" + c.userId, Long.toString(System.currentTimeMillis()));
        store.put("qaAsk", ask.getId(), ask.toBuilder().setGoodNum(store.count("qaGood", ask.getId())).build());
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

    /** The user answers questions for money (CSSetQaDoctor): the user's row of qaDoctor, under the user id. */
    static void setDoctor(Store store, String userId, int money) {
        KModelBase.KUserInfo info = AccountHandlers.userInfo(store, userId, userId);
        store.put("qaDoctor", userId, KModelCell.KQaDoctor.newBuilder().setUid(userId).setDoctor(info).setAskMoney(money)
                .setIntro(info.getGoodAt()).build());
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
