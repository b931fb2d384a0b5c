package server;

import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;

/**
 * Part of the backend stand-in: the work tab's consulting settings (咨询设置) and the doctor's card
 * (名片). Tables: userSet (KUserSet by userId), advisoryFee (the preset fees offered, KAdvisoryFee,
 * shared; a small table it starts with: FEES), card (KUserCard by userId, holding what the user
 * table has no field for: myDescribe) and cardNotice (the card's notice text by userId). The rest
 * of a card is the user's KUserInfo from the user table.
 * Also Q&A (问答): a question is a topic (table topic, shared, by topic id) of type ETT_Qa_Ask whose
 * data is its KQaAskDetail (asker, doctor asked by doctorUid, status), kept also in QaHandlers' qaAsk; qaInquiry (the case
 * record a doctor attaches to an answer, KQaInquiry, "userId/qaInquiryId"); qaSee (questions a
 * user paid to listen to, "userId/topicId"). The patients' side: /question (a patient asks a
 * doctor). Fast replies and shares are answered here too.
 */
final class ConsultHandlers {

    /** The preset consulting fees (fen) the stand-in starts with: ¥10, ¥20, ¥50 and ¥100 a consultation. */
    private static final int[] FEES = {1000, 2000, 5000, 10000};

    private final BackendServer server;
    private final Store store;

    private ConsultHandlers(BackendServer server) {
        this.server = server;
        this.store = server.store();
        if (store.count("advisoryFee", null) == 0) {
            for (int fee : FEES) {
                store.put("advisoryFee", Integer.toString(fee), KModelAdvisory.KAdvisoryFee.newBuilder().setFee(fee).build());
            }
        }
    }

    static void register(BackendServer server) {
        ConsultHandlers h = new ConsultHandlers(server);
        server.register(KCore.ECmd.Cmd_CSGetUserSet, h::getUserSet);
        server.register(KCore.ECmd.Cmd_CSUpdateUserSet, h::updateUserSet);
        server.register(KCore.ECmd.Cmd_CSGetAdvisoryPriceList, h::getAdvisoryPriceList);
        server.register(KCore.ECmd.Cmd_CSUpdateMyAdvisoryPrice, h::updateMyAdvisoryPrice);
        server.register(KCore.ECmd.Cmd_CSGetCard, h::getCard);
        server.register(KCore.ECmd.Cmd_CSUpdateCard, h::updateCard);
        server.register(KCore.ECmd.Cmd_CSShare, h::share);
        server.register(KCore.ECmd.Cmd_CSUpdateReply, h::updateReply);
        server.register(KCore.ECmd.Cmd_CSDeleteReply, h::deleteReply);
        server.register(KCore.ECmd.Cmd_CSUpdateReplyOrder, h::updateReplyOrder);
        server.register(KCore.ECmd.Cmd_CSGetMyQaList, h::getMyQaList);
        server.register(KCore.ECmd.Cmd_CSRefuseAnswer, h::refuseAnswer);
        server.register(KCore.ECmd.Cmd_CSGetQaDoctor, h::getQaDoctor);
        server.register(KCore.ECmd.Cmd_CSCreateQaInquiry, h::createQaInquiry);
        server.register(KCore.ECmd.Cmd_CSUpdateQaInquiry, h::updateQaInquiry);
        server.register(KCore.ECmd.Cmd_CSGetQaInquiry, h::getQaInquiry);
        server.patients().register("/question", h::ask);
    }

    // ---- Q&A

    /**
     * A patient asks a doctor a question (patient: the patient's id, content: the question). It
     * waits for the doctor's answer for two days; where the doctor asks money for an answer it
     * waits for the payment, which the patients' app makes (no payment service here: it stays
     * unpaid).
     */
    private Map<String, String> ask(PatientSide.Form form) throws PatientSide.Refused {
        String patientId = form.get("patient");
        String doctorId = PatientHandlers.doctorOf(store, patientId);
        String content = form.get("content");
        KModelCell.KPatient patient = store.get("patient", doctorId + "/" + patientId, KModelCell.KPatient.parser());
        KModelBase.KUserInfo doctor = store.get("user", doctorId, KModelBase.KUserInfo.parser());
        KModelBase.KUserInfo asker = KModelBase.KUserInfo.newBuilder().setUserId(patient.getUserId().getUserId())
                .setUserName(patient.getUserId().getUserName()).setNickName(patient.getName()).setSexType(patient.getSexType()).build();
        String id = Long.toString(store.next("qaAskId", 0));
        String topicId = "qa" + id;
        long now = System.currentTimeMillis();
        KModelCell.KQaAskDetail ask = KModelCell.KQaAskDetail.newBuilder().setId(id).setTopicId(topicId)
                .setDoctor(doctor).setDoctorUid(doctorId).setAsker(asker).setContent(content).setAskMoney(doctor.getAskMoney()).setSeeMoney(QaHandlers.SEE_MONEY)
                .setStatus(doctor.getAskMoney() > 0 ? KModelCell.EQaAskStatus.EQAS_WAIT_PAY : KModelCell.EQaAskStatus.EQAS_PAID)
                .setExpireTime(now + 48L * 3600 * 1000).build();
        store.put("qaAsk", id, ask);
        store.put("topic", topicId, KModelCell.KTopic.newBuilder().setId(topicId).setTopicType(KModelCell.ETopicType.ETT_Qa_Ask)
                .setPublisherId(patient.getUserId()).setTimeStamp(now).setClientTimeStamp(now).setBody(content).setSummary(content)
                .setData(ask.toByteString()).build());
        PatientHandlers.notifyDoctor(server, doctorId, KModelCell.ECommonType.ECT_Patient, "新提问", patient.getName() + "向您提问：" + content,
                KModelCell.KCommonPatient.newBuilder().setId(patientId).build());
        Map<String, String> out = new LinkedHashMap<String, String>();
        out.put("question", ask.getId());
        out.put("topic", topicId);
        return out;
    }

    /** The questions (topics of type ETT_Qa_Ask), newest first, with their topic. */
    private List<KModelCell.KTopic> questions() {
        List<KModelCell.KTopic> out = new ArrayList<KModelCell.KTopic>();
        for (KModelCell.KTopic t : store.list("topic", null, KModelCell.KTopic.parser())) {
            if (t.getTopicType() == KModelCell.ETopicType.ETT_Qa_Ask && !t.getDeleted()) {
                out.add(0, t);
            }
        }
        return out;
    }

    /**
     * A user's questions (the signed-in user's, or of the user name given): those put to them
     * (EQL_MY_ANSWER), those they asked (EQL_MY_ASK) or those they paid to listen to (EQL_MY_SEE).
     */
    private Reply getMyQaList(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSGetMyQaList req = c.parse(KModelCell.CSGetMyQaList.parser());
        String userId = req.getUserName().isEmpty() ? c.userId : store.getString("userName", req.getUserName());
        if (userId == null) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelCell.KQaAskDetail> found = new ArrayList<KModelCell.KQaAskDetail>();
        for (KModelCell.KTopic t : questions()) {
            // as the viewer sees it: whether they paid to see it and marked it
            KModelCell.KQaAskDetail d = KModelCell.KQaAskDetail.parseFrom(TopicHandlers.view(store, t, c.userId).getData());
            boolean mine = req.getType() == KModelCell.EMyQaListType.EQL_MY_ANSWER ? d.getDoctorUid().equals(userId)
                    : req.getType() == KModelCell.EMyQaListType.EQL_MY_ASK ? d.getAsker().getUserId().equals(userId)
                    : store.contains("qaSee", userId + "/" + t.getId());
            if (mine) {
                found.add(d);
            }
        }
        int size = req.getPageRequest().getPageSize() > 0 ? req.getPageRequest().getPageSize() : 20;
        int from = Math.min(found.size(), Math.max(0, req.getPageRequest().getPageIndex()) * size);
        return Reply.ok(KModelCell.SCGetMyQaList.newBuilder().addAllAskDetails(found.subList(from, Math.min(found.size(), from + size))).build());
    }

    /**
     * The doctor asked declines a question still waiting for an answer, with a reason; what the
     * asker paid comes back.
     */
    private Reply refuseAnswer(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSRefuseAnswer req = c.parse(KModelCell.CSRefuseAnswer.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        for (KModelCell.KTopic t : questions()) {
            KModelCell.KQaAskDetail d = KModelCell.KQaAskDetail.parseFrom(t.getData());
            if (!d.getId().equals(req.getQaAskId()) || !d.getDoctorUid().equals(c.userId)) {
                continue;
            }
            if (d.getStatus() != KModelCell.EQaAskStatus.EQAS_PAID && d.getStatus() != KModelCell.EQaAskStatus.EQAS_WAIT_PAY) {
                return Reply.ok(KModelCell.SCRefuseAnswer.newBuilder().setSucc(false).build());
            }
            d = d.toBuilder().setStatus(KModelCell.EQaAskStatus.EQAS_REFUSE).setRefuseReason(req.getRefuseReason()).build();
            store.put("topic", t.getId(), t.toBuilder().setData(d.toByteString()).build());
            store.put("qaAsk", d.getId(), d);
            QaHandlers.refunded(store, d);
            return Reply.ok(KModelCell.SCRefuseAnswer.newBuilder().setSucc(true).build());
        }
        return Reply.error(Reply.NOT_FOUND, "问题不存在");
    }

    /**
     * A doctor's Q&A page: what an answer costs, the questions answered, and the doctor.
     */
    private Reply getQaDoctor(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSGetQaDoctor req = c.parse(KModelCell.CSGetQaDoctor.parser());
        String userId = req.getUid().isEmpty() ? c.userId : req.getUid();
        KModelBase.KUserInfo info = userId == null ? null : AccountHandlers.userInfo(store, userId, c.userId);
        if (info == null) {
            return Reply.error(Reply.USER_NOT_FOUND, "用户不存在");
        }
        int answered = 0;
        int good = 0;
        for (KModelCell.KTopic t : questions()) {
            KModelCell.KQaAskDetail d = KModelCell.KQaAskDetail.parseFrom(t.getData());
            if (d.getDoctorUid().equals(userId) && (d.getStatus() == KModelCell.EQaAskStatus.EQAS_ANSWERD
                    || d.getStatus() == KModelCell.EQaAskStatus.EQAS_ANSWERD_AGAIN)) {
                answered++;
                good += d.getGoodNum();
            }
        }
        return Reply.ok(KModelCell.SCGetQaDoctor.newBuilder().setQaDoctor(KModelCell.KQaDoctor.newBuilder().setUid(userId)
                .setDoctor(info).setAskMoney(info.getAskMoney()).setIntro(info.getGoodAt()).setAnswerNum(answered).setGoodNum(good)
                .setSeeMoney(QaHandlers.SEE_MONEY).setAskerSeparate(QaHandlers.ASKER_SEPARATE)).build());
    }

    private Reply createQaInquiry(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSCreateQaInquiry req = c.parse(KModelCell.CSCreateQaInquiry.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String id = Long.toString(store.next("qaInquiryId", 0));
        store.put("qaInquiry", c.userId + "/" + id, req.getQaInquiry().toBuilder().setId(id).build());
        return Reply.ok(KModelCell.SCCreateQaInquiry.newBuilder().setId(id).build());
    }

    private Reply updateQaInquiry(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSUpdateQaInquiry req = c.parse(KModelCell.CSUpdateQaInquiry.parser());
        String key = c.userId + "/" + req.getQaInquiry().getId();
        boolean found = c.signedIn() && store.contains("qaInquiry", key);
        if (found) {
            store.put("qaInquiry", key, req.getQaInquiry());
        }
        return Reply.ok(KModelCell.SCUpdateQaInquiry.newBuilder().setSucc(found).build());
    }

    /** A case record attached to an answer, whoever wrote it. */
    private Reply getQaInquiry(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSGetQaInquiry req = c.parse(KModelCell.CSGetQaInquiry.parser());
        for (String key : store.keys("qaInquiry", null)) {
            if (key.endsWith("/" + req.getQaInquiryId())) {
                return Reply.ok(KModelCell.SCGetQaInquiry.newBuilder()
                        .setQaInquiry(store.get("qaInquiry", key, KModelCell.KQaInquiry.parser())).build());
            }
        }
        return Reply.error(Reply.NOT_FOUND, "医案不存在");
    }

    // ---- fast replies (常用语), table reply (KReply, "userId/replyId", in the doctor's order)

    /** Saves a reply under its id: a new one goes last, a known one keeps its place. */
    private Reply updateReply(Call c) throws InvalidProtocolBufferException {
        KModelAdvisory.CSUpdateReply req = c.parse(KModelAdvisory.CSUpdateReply.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (req.getReply().getId().isEmpty() || req.getReply().getContent().trim().isEmpty()) {
            return Reply.error(Reply.BAD_REQUEST, "常用语不能为空");
        }
        store.put("reply", c.userId + "/" + req.getReply().getId(), req.getReply());
        return Reply.ok(KModelAdvisory.SCUpdateReply.getDefaultInstance());
    }

    private Reply deleteReply(Call c) throws InvalidProtocolBufferException {
        KModelAdvisory.CSDeleteReply req = c.parse(KModelAdvisory.CSDeleteReply.parser());
        if (!c.signedIn() || !store.delete("reply", c.userId + "/" + req.getReplyId())) {
            return Reply.error(Reply.NOT_FOUND, "常用语不存在");
        }
        return Reply.ok(KModelAdvisory.SCDeleteReply.getDefaultInstance());
    }

    private Reply updateReplyOrder(Call c) throws InvalidProtocolBufferException {
        KModelAdvisory.CSUpdateReplyOrder req = c.parse(KModelAdvisory.CSUpdateReplyOrder.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        WorkHandlers.reorder(store, "reply", c.userId, req.getReplyIdsList());
        return Reply.ok(KModelAdvisory.SCUpdateReplyOrder.getDefaultInstance());
    }

    /**
     * The links of a share, one per target asked for (target: a sum of 1 WeChat chat, 2 moments,
     * 8 in the app, 16, 32 QQ, 64 Weibo; each link keyed by its number): a page of the patients'
     * side naming the kind and what is shared (the request's pairs). The share itself is logged.
     */
    private Reply share(Call c) throws InvalidProtocolBufferException {
        KModelBase.CSShare req = c.parse(KModelBase.CSShare.parser());
        StringBuilder url = new StringBuilder("http://127.0.0.1:").append(server.patients().getPort()).append("/share/")
                .append(req.getShareType().name().substring(4).toLowerCase());
        char sep = '?';
        try {
            for (KModelBase.KPair p : req.getParamsList()) {
                url.append(sep).append(java.net.URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(java.net.URLEncoder.encode(p.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        KModelBase.SCShare.Builder out = KModelBase.SCShare.newBuilder();
        for (int bit = 1; bit <= req.getTarget() && bit > 0; bit <<= 1) {
            if ((req.getTarget() & bit) != 0) {
                out.addShareUrlList(KModelBase.KPair.newBuilder().setKey(String.valueOf(bit)).setValue(url.toString()));
            }
        }
        if (out.getShareUrlListCount() == 0) {
            return Reply.error(Reply.BAD_REQUEST, "请选择分享方式");
        }
        BackendServer.log("share " + url + " to " + req.getTarget());
        return Reply.ok(out.build());
    }

    private KModelAdvisory.KUserSet userSet(String userId) {
        KModelAdvisory.KUserSet set = store.get("userSet", userId, KModelAdvisory.KUserSet.parser());
        return set == null ? KModelAdvisory.KUserSet.getDefaultInstance() : set;
    }

    private Reply getUserSet(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelAdvisory.CSGetUserSet.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        return Reply.ok(KModelAdvisory.SCGetUserSet.newBuilder().setUserSet(userSet(c.userId)).build());
    }

    /**
     * Each pair sets one field of the user's KUserSet: key "KUserSet.fee", "KUserSet.masterOn", ...
     * A key naming no field of KUserSet (the page's "KUserSet.txtOn") is left out.
     */
    private Reply updateUserSet(Call c) throws InvalidProtocolBufferException {
        KModelAdvisory.CSUpdateUserSet req = c.parse(KModelAdvisory.CSUpdateUserSet.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelAdvisory.KUserSet.Builder set = userSet(c.userId).toBuilder();
        for (KModelBase.KPair pair : req.getParamsList()) {
            String key = pair.getKey();
            Descriptors.FieldDescriptor f = key.startsWith("KUserSet.")
                    ? set.getDescriptorForType().findFieldByName(key.substring(9)) : null;
            if (f == null) {
                continue;
            }
            String v = pair.getValue().trim();
            try {
                switch (f.getJavaType()) {
                    case INT:
                        set.setField(f, Integer.parseInt(v));
                        break;
                    case BOOLEAN:
                        set.setField(f, Boolean.parseBoolean(v));
                        break;
                    case ENUM:
                        set.setField(f, f.getEnumType().findValueByNumberCreatingIfUnknown(Integer.parseInt(v)));
                        break;
                    default:
                        set.setField(f, v);
                }
            } catch (NumberFormatException e) {
                return Reply.error(Reply.BAD_REQUEST, "无法修改" + key);
            }
        }
        store.put("userSet", c.userId, set.build());
        return Reply.ok(KModelAdvisory.SCUpdateUserSet.getDefaultInstance());
    }

    private Reply getAdvisoryPriceList(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelAdvisory.CSGetAdvisoryPriceList.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        int fee = userSet(c.userId).getFee();
        KModelAdvisory.SCGetAdvisoryPriceList.Builder out = KModelAdvisory.SCGetAdvisoryPriceList.newBuilder().setCurFee(fee);
        for (KModelAdvisory.KAdvisoryFee preset : store.list("advisoryFee", null, KModelAdvisory.KAdvisoryFee.parser())) {
            out.addFeeList(preset.toBuilder().setSelected(preset.getFee() == fee));
        }
        return Reply.ok(out.build());
    }

    private Reply updateMyAdvisoryPrice(Call c) throws InvalidProtocolBufferException {
        KModelAdvisory.CSUpdateMyAdvisoryPrice req = c.parse(KModelAdvisory.CSUpdateMyAdvisoryPrice.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (req.getFee() < 0) {
            return Reply.ok(KModelAdvisory.SCUpdateMyAdvisoryPrice.newBuilder().setSucc(false).build());
        }
        store.put("userSet", c.userId, userSet(c.userId).toBuilder().setFee(req.getFee()).build());
        return Reply.ok(KModelAdvisory.SCUpdateMyAdvisoryPrice.newBuilder().setSucc(true).build());
    }

    /**
     * The card of a user by user name: the user's name, title, degree, avatar, specialty and
     * certificates, with the card's own description and notice, the user's outpatient times (with
     * their open bookings, as WorkHandlers.outpatients counts them) and whether the asker keeps
     * the card as a favourite.
     */
    private Reply getCard(Call c) throws InvalidProtocolBufferException {
        KModelBase.CSGetCard req = c.parse(KModelBase.CSGetCard.parser());
        String userId = store.getString("userName", req.getUserName());
        KModelBase.KUserInfo info = userId == null ? null : store.get("user", userId, KModelBase.KUserInfo.parser());
        if (info == null) {
            return Reply.error(Reply.USER_NOT_FOUND, "用户不存在");
        }
        KModelBase.KUserCard own = store.get("card", userId, KModelBase.KUserCard.parser());
        KModelBase.KUserCard.Builder card = own == null ? KModelBase.KUserCard.newBuilder() : own.toBuilder();
        card.setUserName(info.getUserName()).setNickName(info.getNickName()).setNewTechTitle(info.getNewTechTitle())
                .setDegree(info.getDegree()).setAvatar(info.getAvatar()).setGoodAt(info.getGoodAt())
                .setQrcode(info.getUserQrcode()).setDoctorCert(info.getDoctorCert())
                .setEntCert(info.getEntCert()).setSchoolCert(info.getSchoolCert()).setFavorite(c.signedIn() && store.contains("favorite",
                        c.userId + "/" + KModelBase.EFavType.EFVT_CARD.getNumber() + "/" + info.getUserName()));
        String notice = store.getString("cardNotice", userId);
        return Reply.ok(KModelBase.SCGetCard.newBuilder().setUser(card).setNotice(notice == null ? "" : notice)
                .addAllOutpatients(WorkHandlers.outpatients(store, userId)).build());
    }

    /**
     * Pairs "notice" (with "mass"), "KUserCard.goodAt", "KUserCard.myDescribe" and
     * "KUserCard.avatar.relativeUrl"; specialty and avatar are the user's own, in the user table.
     */
    private Reply updateCard(Call c) throws InvalidProtocolBufferException {
        KModelBase.CSUpdateCard req = c.parse(KModelBase.CSUpdateCard.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelBase.KUserInfo.Builder info = store.get("user", c.userId, KModelBase.KUserInfo.parser()).toBuilder();
        KModelBase.KUserCard own = store.get("card", c.userId, KModelBase.KUserCard.parser());
        KModelBase.KUserCard.Builder card = own == null ? KModelBase.KUserCard.newBuilder() : own.toBuilder();
        String notice = null;
        for (KModelBase.KPair pair : req.getParamsList()) {
            switch (pair.getKey()) {
                case "notice":
                    notice = pair.getValue();
                    break;
                case "mass":
                    break;
                case "KUserCard.goodAt":
                    info.setGoodAt(pair.getValue());
                    break;
                case "KUserCard.myDescribe":
                    card.setMyDescribe(pair.getValue());
                    break;
                case "KUserCard.avatar.relativeUrl":
                    info.setAvatar(KCore.KFileUrl.newBuilder().setRelativeUrl(pair.getValue()));
                    break;
                default:
                    return Reply.error(Reply.BAD_REQUEST, "无法修改" + pair.getKey());
            }
        }
        store.put("user", c.userId, info.build());
        store.put("card", c.userId, card.build());
        if (notice != null) {
            store.putString("cardNotice", c.userId, notice);
        }
        return Reply.ok(KModelBase.SCUpdateCard.getDefaultInstance());
    }
}
