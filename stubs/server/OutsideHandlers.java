package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cyviro.core.KRegist;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelMy;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelSubscribe;
import cyviro.model.KModelTeam;
import cyviro.model.KModelTopic;
import cyviro.model.KModelWallet;

/**
 * Part of the backend stand-in: steps that others take outside this app, which jobs of the app
 * wait for, as requests of the patients' side (PatientSide): the backend's staff on its web
 * approve a doctor's practice filing (/filing: the user's doctorCert), review a doctor's
 * certification sent from 认证 (/certify: its cert row and the user's certStatus, as
 * AccountHandlers reads them), accept a team's sign-up
 * (入驻) with a doctor as its leader (/team: rows of team and teamMember, as TeamHandlers reads
 * them) and open a doctor's own column (/column: the user's column and a row of profileColumn,
 * as CourseHandlers reads them); a patient pays the doctor's consulting fee in the patients' app
 * (/fee: a walletItem of EBTP_ADVISORY, orderNo "advisory/userName", as MessageHandlers and
 * WalletHandlers read it); someone buys an item through the doctor's promotion (/promotion: the
 * doctor's shareSell row of that item and a shareInvited row, as WalletHandlers reads them); the
 * doctor saves a shipping address on the backend's address page (/address: a row of
 * shippingAddr, "userId/addrId" -> KShippingAddr, as RecipelHandlers' pay information reads it);
 * the pharmacist writes out a photographed prescription (/prescription: its recipelRecord).
 * A doctor is named by user name, as for /join.
 */
final class OutsideHandlers {

    private static final long DAY = 24L * 3600 * 1000;

    private final Store store;

    private OutsideHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        OutsideHandlers h = new OutsideHandlers(server);
        server.patients().register("/filing", h::filing);
        server.patients().register("/certify", h::certify);
        server.patients().register("/team", h::team);
        server.patients().register("/column", h::column);
        server.patients().register("/fee", h::fee);
        server.patients().register("/promotion", h::promotion);
        server.patients().register("/address", h::address);
        server.patients().register("/prescription", h::prescription);
    }

    /** The staff approve the doctor's practice filing (执业备案). */
    private Map<String, String> filing(PatientSide.Form form) throws PatientSide.Refused {
        String doctorId = PatientHandlers.doctor(store, form.get("doctor"));
        KModelBase.KUserInfo me = store.get("user", doctorId, KModelBase.KUserInfo.parser());
        store.put("user", doctorId, me.toBuilder().setDoctorCert(true).build());
        return answer("user", doctorId);
    }

    /**
     * The staff review the doctor's certification waiting for review (ECS_PROCESSING; category:
     * 1 医师资格证, 2 学历证书, 3 实名, needed only where more than one waits): it passes
     * (result=pass) or fails with a reason (result=fail, reason=), in cert and, but for an
     * identity one, in the user's certStatus, as a certification sent sets them.
     */
    private Map<String, String> certify(PatientSide.Form form) throws PatientSide.Refused {
        String doctorId = PatientHandlers.doctor(store, form.get("doctor"));
        String result = form.get("result");
        if (!result.equals("pass") && !result.equals("fail")) {
            throw new PatientSide.Refused(400, "result is pass or fail");
        }
        String reason = result.equals("fail") ? form.get("reason") : "";
        List<String> waiting = new ArrayList<String>();
        for (String key : store.keys("cert", doctorId)) {
            KModelMy.KCertResult r = store.get("cert", key, KModelMy.KCertResult.parser());
            if (r.getStatus() == KModelBase.ECertStatus.ECS_PROCESSING
                    && form.opt("category", "" + r.getCertCategoryValue()).equals("" + r.getCertCategoryValue())) {
                waiting.add(key);
            }
        }
        if (waiting.size() != 1) {
            throw new PatientSide.Refused(waiting.isEmpty() ? 404 : 400, waiting.isEmpty()
                    ? "no certification of " + form.get("doctor") + " waiting" : "more than one waits: give its category");
        }
        KModelMy.KCertResult r = store.get("cert", waiting.get(0), KModelMy.KCertResult.parser());
        KModelBase.ECertStatus status = result.equals("pass") ? KModelBase.ECertStatus.ECS_PASS : KModelBase.ECertStatus.ECS_FAIL;
        store.put("cert", waiting.get(0), r.toBuilder().setStatus(status).setReason(reason).build());
        if (r.getCertCategory() != KModelMy.ECertCategory.ECC_IDENTIFY) {
            KModelBase.KUserInfo me = store.get("user", doctorId, KModelBase.KUserInfo.parser());
            store.put("user", doctorId, me.toBuilder().setCertStatus(status).build());
        }
        BackendServer.log("certification " + r.getCertType() + " of user " + doctorId + " reviewed: " + result);
        return answer("cert", waiting.get(0));
    }

    /**
     * The staff accept a team's sign-up (入驻): a team of a type (type: its id, 1 名医工作室, 2 中医馆,
     * 3 学术团体) with a name and an intro, whose leader is the doctor.
     */
    private Map<String, String> team(PatientSide.Form form) throws PatientSide.Refused {
        String doctorId = PatientHandlers.doctor(store, form.get("doctor"));
        String type = form.get("type");
        if (!store.contains("teamType", type)) {
            throw new PatientSide.Refused(404, "no team type " + type);
        }
        String name = form.get("name");
        for (KModelTeam.KTeam t : store.list("team", null, KModelTeam.KTeam.parser())) {
            if (t.getName().equals(name)) {
                throw new PatientSide.Refused(400, "a team is named " + name);
            }
        }
        String intro = form.get("intro");
        String id = Long.toString(store.next("teamId", store.count("team", null)));
        store.put("team", type + "/" + id, KModelTeam.KTeam.newBuilder().setTeamId(id).setName(name).setIntro(intro)
                .setContent("<p>" + intro + "</p>").build());
        store.putString("teamMember", id + "/" + doctorId, "leader");
        return answer("team", id);
    }

    /** The staff open the doctor's own column (专栏), with its title and summary. */
    private Map<String, String> column(PatientSide.Form form) throws PatientSide.Refused {
        String doctorId = PatientHandlers.doctor(store, form.get("doctor"));
        KModelBase.KUserInfo me = store.get("user", doctorId, KModelBase.KUserInfo.parser());
        if (me.getColumn()) {
            throw new PatientSide.Refused(400, "the doctor has a column");
        }
        String id = "c" + store.next("columnId", store.count("profileColumn", null));
        store.put("profileColumn", id, KRegist.KProfileColumn.newBuilder().setColId(id).setUserName(me.getUserName())
                .setNickName(me.getNickName()).setAvatar(me.getAvatar()).setTitle(form.get("title"))
                .setSummary(form.opt("summary", "")).build());
        store.put("user", doctorId, me.toBuilder().setColumn(true).build());
        return answer("column", id);
    }

    /**
     * A patient (patient: the id /join gave) pays the consulting fee the doctor asks (问诊设置) for a
     * consultation in the chat, once until it is refunded.
     */
    private Map<String, String> fee(PatientSide.Form form) throws PatientSide.Refused {
        String patientId = form.get("patient");
        String doctorId = PatientHandlers.doctorOf(store, patientId);
        KModelCell.KPatient patient = store.get("patient", doctorId + "/" + patientId, KModelCell.KPatient.parser());
        KModelAdvisory.KUserSet set = store.get("userSet", doctorId, KModelAdvisory.KUserSet.parser());
        if (set == null || set.getFee() == 0) {
            throw new PatientSide.Refused(400, "the doctor asks no consulting fee");
        }
        String orderNo = "advisory/" + patient.getUserId().getUserName();
        for (KModelWallet.KWalletItem item : store.list("walletItem", doctorId, KModelWallet.KWalletItem.parser())) {
            if (item.getOrderNo().equals(orderNo) && item.getBillType() == KModelWallet.EBillType.EBTP_ADVISORY) {
                throw new PatientSide.Refused(400, "the patient has paid the fee");
            }
        }
        String id = "A" + store.next("advisoryPayId", 0);
        store.put("walletItem", doctorId + "/" + id, KModelWallet.KWalletItem.newBuilder().setId(id).setIncome(true)
                .setBalance(set.getFee()).setTimeStamp(System.currentTimeMillis()).setOrderNo(orderNo)
                .setStatus(KModelWallet.EOrderStatus.EOS_SUCESS).setBillType(KModelWallet.EBillType.EBTP_ADVISORY)
                .setTitle("图文问诊").setNote("图文问诊费").setPayer(patient.getName()).build());
        return answer("bill", id);
    }

    /**
     * Someone (buyer: the name they show) buys an item through the doctor's promotion (推广): a
     * course of the classroom (item: its subscription id) or an event (item: its topic id). The
     * doctor earns the item's earnMoney where it sets one, else a tenth of its price, per buyer: a
     * course's at once, an event's once the event has ended (待到账 until then).
     */
    private Map<String, String> promotion(PatientSide.Form form) throws PatientSide.Refused {
        String doctorId = PatientHandlers.doctor(store, form.get("doctor"));
        String item = form.get("item");
        String buyer = form.get("buyer");
        long now = System.currentTimeMillis();
        KModelSubscribe.KSubscribe course = store.get("subscribe", item, KModelSubscribe.KSubscribe.parser());
        KModelTopic.KActionTopic event = store.get("actionTopic", item, KModelTopic.KActionTopic.parser());
        KModelWallet.KShareSell.Builder sell = KModelWallet.KShareSell.newBuilder().setRefId(item);
        int share;
        if (course != null) {
            share = course.getShareSell() ? course.getEarnMoney() : course.getFee() / 10;
            sell.setName(course.getTitle()).setShareSellType(KModelWallet.EShareSellType.SST_SUBSCRIBE)
                    .setActionStartTime(now).setActionEndTime(now + 30 * DAY);
        } else if (event != null) {
            KModelTopic.KAction a = event.getAction();
            share = a.getShareSell() ? a.getEarnMoney() : a.getFloorPrice() / 10;
            sell.setName(a.getTitle()).setShareSellType(KModelWallet.EShareSellType.SST_MACTION).setActionStartTime(a.getStartTime())
                    .setActionEndTime(a.getEndTime()).setBillStatus(now < a.getEndTime()
                            ? KModelWallet.EBillStatus.EBST_NOT_YET_TO : KModelWallet.EBillStatus.EBST_NORMAL);
        } else {
            throw new PatientSide.Refused(404, "no course or event " + item);
        }
        if (share <= 0) {
            throw new PatientSide.Refused(400, item + " is free: it earns nothing");
        }
        for (KModelWallet.KShareSell s : store.list("shareSell", doctorId, KModelWallet.KShareSell.parser())) {
            if (s.getRefId().equals(item)) {
                sell = s.toBuilder();
            }
        }
        if (sell.getShareSellId().isEmpty()) {
            sell.setShareSellId("p" + store.next("shareSellId", 0));
        }
        sell.setSharePrice(share).setInvitedNum(sell.getInvitedNum() + 1).setGotBalance(sell.getGotBalance() + share);
        store.put("shareSell", doctorId + "/" + sell.getShareSellId(), sell.build());
        store.put("shareInvited", sell.getShareSellId() + "/" + sell.getInvitedNum(), KModelWallet.KShareInvited.newBuilder()
                .setJoinStatus(KModelWallet.EJoinStatus.EJS_NORMAL).setInvitedTime(now)
                .setUserId(KRegist.KUserId.newBuilder().setNickName(buyer)).build());
        return answer("shareSell", sell.getShareSellId());
    }

    /**
     * The doctor saves a shipping address (收货地址: name, phone, city, address) on the backend's
     * address page, which hands its id to the app (shippingAddr).
     */
    private Map<String, String> address(PatientSide.Form form) throws PatientSide.Refused {
        String doctorId = PatientHandlers.doctor(store, form.get("doctor"));
        String id = Long.toString(store.next("shippingAddrId", 0));
        store.put("shippingAddr", doctorId + "/" + id, KModelMy.KShippingAddr.newBuilder().setId(id).setName(form.get("name"))
                .setPhone(form.get("phone")).setCity(form.get("city")).setAddr(form.get("address")).build());
        return answer("address", id);
    }

    /**
     * The pharmacist writes out a photographed prescription (开电子处方: record, its id) for a
     * pharmacy (pharmacy: e1, e2), its drugs by name with their grams a dose (drug and num, one
     * pair each): the record is a prescription, bought at the pharmacy's price.
     */
    private Map<String, String> prescription(PatientSide.Form form) throws PatientSide.Refused {
        String key = PatientHandlers.doctor(store, form.get("doctor")) + "/" + form.get("record");
        KModelRecipel.KRecipelRecord r = store.get("recipelRecord", key, KModelRecipel.KRecipelRecord.parser());
        if (r == null || r.getBuyStatus() != KModelRecipel.EBuyStatus.EBS_RECIPEL_CHECKING) {
            throw new PatientSide.Refused(404, "no photographed prescription " + form.get("record") + " waiting");
        }
        KModelRecipel.KEntPrice ent = store.get("pharmacy", form.get("pharmacy"), KModelRecipel.KEntPrice.parser());
        List<String> drugs = form.all("drug");
        List<String> nums = form.all("num");
        if (ent == null || drugs.isEmpty() || drugs.size() != nums.size()) {
            throw new PatientSide.Refused(400, ent == null ? "no pharmacy " + form.get("pharmacy") : "each drug needs its num");
        }
        KModelRecipel.KRecipelRecord.Builder written = r.toBuilder().setEntId(ent.getEntId())
                .setBuyStatus(KModelRecipel.EBuyStatus.EBS_RECIPEL_CREATED);
        for (int i = 0; i < drugs.size(); i++) {
            KModelRecipel.KDrug drug = RecipelHandlers.drugNamed(store, drugs.get(i));
            if (drug.getId().isEmpty() || !nums.get(i).matches("\\d{1,4}")) {
                throw new PatientSide.Refused(400, "no drug " + drugs.get(i) + " of " + nums.get(i) + " g");
            }
            written.addDrugItems(KModelRecipel.KDrugItem.newBuilder().setDrug(drug).setNum(Integer.parseInt(nums.get(i))));
        }
        written.setEnt(RecipelHandlers.priced(ent, written.getDrugItemsList(), written.getDoseNum()))
                .setDrugPrice(written.getEnt().getDrugMoney());
        store.put("recipelRecord", key, written.build());
        return answer("record", r.getId());
    }

    private static Map<String, String> answer(String key, String value) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        out.put(key, value);
        return out;
    }
}
