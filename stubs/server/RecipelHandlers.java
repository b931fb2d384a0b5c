package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelMy;
import cyviro.model.KModelOrder;
import cyviro.model.KModelRecipel;

/**
 * Part of the backend stand-in: prescriptions (处方). Tables it starts with when they are empty:
 * drug (KDrug under its id, the drugs the search finds, codexDose the pharmacopoeia's most grams),
 * pharmacy (KEntPrice under its entId: a pharmacy, its drugs being those it stocks, preDrugMoney
 * its price per gram in fen, perODMoney its decoction per dose). Kept: recipelRecord
 * (KRecipelRecord under "userId/recordId"), recipel (the doctor's own recipels, KRecipel under
 * "userId/recipelId"), doctorAdvice (KDoctorAdvice under "userId/adviceId"). A pair of drugs
 * that must not be given together (十八反) is named in DANGER_PAIRS. Payment is PayHandlers' (a
 * record paid is bought: paid); a record's pay information carries the shipping address chosen,
 * one of the doctor's shippingAddr (made on the backend's address page: OutsideHandlers), and its
 * order the one it was paid for (recipelAddr: that KShippingAddr under "userId/recordId") and the
 * remark typed with the payment (recipelRemark: the text under "userId/recordId"). A record's
 * pharmacist is reached at PHARMACIST_PHONE.
 */
final class RecipelHandlers {

    private static final int PAGE_SIZE = 20;
    private static final int FREIGHT = 1000;
    private static final String PHARMACIST_PHONE = "0571-87005678";
    private static final String[][] DANGER_PAIRS = {{"甘草", "海藻"}, {"半夏", "乌头"}};

    private final Store store;

    private RecipelHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        RecipelHandlers h = new RecipelHandlers(server);
        h.startingTables();
        server.register(KCore.ECmd.Cmd_CSSearchMedicine, h::searchMedicine);
        server.register(KCore.ECmd.Cmd_CSGetDrugPrice, h::getDrugPrice);
        server.register(KCore.ECmd.Cmd_CSCreateRecipelRecord, h::createRecipelRecord);
        server.register(KCore.ECmd.Cmd_CSGetRecipelRecordList, h::getRecipelRecordList);
        server.register(KCore.ECmd.Cmd_CSGetRecipelRecord, h::getRecipelRecord);
        server.register(KCore.ECmd.Cmd_CSGetRecipelRecordOrder, h::getRecipelRecordOrder);
        server.register(KCore.ECmd.Cmd_CSGetRecipelPayInfo, h::getRecipelPayInfo);
        server.register(KCore.ECmd.Cmd_CSReportRecipelRecordBuyUser, h::reportRecipelRecordBuyUser);
        server.register(KCore.ECmd.Cmd_CSConfirmReceipt, h::confirmReceipt);
        server.register(KCore.ECmd.Cmd_CSDelRecipelRecord, h::delRecipelRecord);
        server.register(KCore.ECmd.Cmd_CSGetRecipelList, h::getRecipelList);
        server.register(KCore.ECmd.Cmd_CSCreateRecipel, h::createRecipel);
        server.register(KCore.ECmd.Cmd_CSUpdateRecipel, h::updateRecipel);
        server.register(KCore.ECmd.Cmd_CSDelRecipel, h::delRecipel);
        server.register(KCore.ECmd.Cmd_CSGetRecipel, h::getRecipel);
        server.register(KCore.ECmd.Cmd_CSSearchRecipelAndDrugs, h::searchRecipelAndDrugs);
        server.register(KCore.ECmd.Cmd_CSUpdateDoctorAdvice, h::updateDoctorAdvice);
        server.register(KCore.ECmd.Cmd_CSGetDoctorAdviceList, h::getDoctorAdviceList);
    }

    /**
     * The drugs whose name holds the search key, then the books' prescriptions and the doctor's
     * own recipels so named, a page of them.
     */
    private Reply searchMedicine(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSSearchMedicine req = c.parse(KModelRecipel.CSSearchMedicine.parser());
        String key = req.getSearchKey();
        List<KModelRecipel.KMedicine> found = new ArrayList<KModelRecipel.KMedicine>();
        for (KModelRecipel.KDrug drug : store.list("drug", null, KModelRecipel.KDrug.parser())) {
            if (!key.isEmpty() && drug.getName().contains(key)) {
                found.add(KModelRecipel.KMedicine.newBuilder().setType(KModelRecipel.EMedicineType.EMCT_DRUG)
                        .setMedicine(drug.toByteString()).build());
            }
        }
        for (KModelRecipel.KRecipelBook book : store.list("recipelBook", null, KModelRecipel.KRecipelBook.parser())) {
            if (!key.isEmpty() && book.getName().contains(key)) {
                found.add(KModelRecipel.KMedicine.newBuilder().setType(KModelRecipel.EMedicineType.EMCT_RECIPELBOOK)
                        .setMedicine(book.toByteString()).build());
            }
        }
        for (KModelRecipel.KRecipel recipel : c.signedIn() ? recipels(c.userId, "") : new ArrayList<KModelRecipel.KRecipel>()) {
            if (!key.isEmpty() && recipel.getName().contains(key)) {
                found.add(KModelRecipel.KMedicine.newBuilder().setType(KModelRecipel.EMedicineType.EMCT_RECIPEL)
                        .setMedicine(recipel.toByteString()).build());
            }
        }
        KModelRecipel.KListMedicine page = KModelRecipel.KListMedicine.newBuilder()
                .addAllMedicines(page(found, req.getPageRequest())).build();
        return Reply.ok(KModelRecipel.SCSearchMedicine.newBuilder().setMedicinePage(KModelBase.KPage.newBuilder()
                .setList(page.toByteString()).setTotalCount(found.size())).build());
    }

    /**
     * Each stored pharmacy with what the drugs cost there: it can sell them when it stocks every
     * one; the drug money is its price per dose times the doses.
     */
    private Reply getDrugPrice(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSGetDrugPrice req = c.parse(KModelRecipel.CSGetDrugPrice.parser());
        int doses = Math.max(1, req.getDoseNum());
        KModelRecipel.SCGetDrugPrice.Builder out = KModelRecipel.SCGetDrugPrice.newBuilder().addAllDrugItems(req.getDrugItemsList());
        for (String[] pair : DANGER_PAIRS) {
            KModelRecipel.KDrug a = null;
            KModelRecipel.KDrug b = null;
            for (KModelRecipel.KDrugItem item : req.getDrugItemsList()) {
                a = item.getDrug().getName().equals(pair[0]) ? item.getDrug() : a;
                b = item.getDrug().getName().equals(pair[1]) ? item.getDrug() : b;
            }
            if (a != null && b != null) {
                out.addDangerDrugPair(KModelRecipel.KDrugPair.newBuilder().setDrugA(a).setDrugB(b));
            }
        }
        for (KModelRecipel.KEntPrice ent : store.list("pharmacy", null, KModelRecipel.KEntPrice.parser())) {
            List<String> missing = new ArrayList<String>();
            for (KModelRecipel.KDrugItem item : req.getDrugItemsList()) {
                boolean stocked = false;
                for (KModelRecipel.KDrug d : ent.getDrugsList()) {
                    stocked |= d.getId().equals(item.getDrug().getId());
                }
                if (!stocked) {
                    missing.add(item.getDrug().getName());
                }
            }
            out.addEntPrice(priced(ent, req.getDrugItemsList(), doses).toBuilder().setCanBuy(missing.isEmpty())
                    .setCannotBuyReason(missing.isEmpty() ? "" : "缺药：" + String.join("、", missing)));
        }
        return Reply.ok(out.build());
    }

    /**
     * Keeps the new record with an id and its time: a photographed one is bought by the doctor
     * (EBU_DOCTOR) and waits for the pharmacist's check, any other is not yet bought and costs its
     * pharmacy's price for its doses. With autoRecipel its drugs are kept too as one of the
     * doctor's own recipels, under the name given; with autoCase a case note of it is written.
     */
    private Reply createRecipelRecord(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSCreateRecipelRecord req = c.parse(KModelRecipel.CSCreateRecipelRecord.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        boolean photo = req.getRecipel().getImgFilesCount() > 0;
        if (req.getRecipel().getDrugItemsCount() == 0 && !photo) {
            return Reply.error(Reply.BAD_REQUEST, "请填写处方");
        }
        String id = Long.toString(store.next("recipelRecordId", 0));
        KModelRecipel.KRecipelRecord.Builder record = KModelRecipel.KRecipelRecord.newBuilder(req.getRecipel()).setId(id)
                .setBuyStatus(photo ? KModelRecipel.EBuyStatus.EBS_RECIPEL_CHECKING : KModelRecipel.EBuyStatus.EBS_NOT_BUY)
                .setBuyUser(photo ? KModelRecipel.EBuyUser.EBU_DOCTOR : req.getRecipel().getBuyUser())
                .setTimestamp(System.currentTimeMillis()).setPharmacistPhone(PHARMACIST_PHONE);
        KModelRecipel.KEntPrice ent = store.get("pharmacy", req.getRecipel().getEntId(), KModelRecipel.KEntPrice.parser());
        if (ent != null) {
            record.setEnt(priced(ent, record.getDrugItemsList(), record.getDoseNum())).setDrugPrice(record.getEnt().getDrugMoney());
        }
        if (req.getAutoRecipel()) {
            record.setName(req.getRecipelName());
            String recipelId = Long.toString(store.next("recipelId", 0));
            store.put("recipel", c.userId + "/" + recipelId, KModelRecipel.KRecipel.newBuilder().setId(recipelId)
                    .setName(req.getRecipelName()).setRecipelType(record.getRecipelType()).setPillType(record.getPillType())
                    .addAllDrugItems(record.getDrugItemsList()).setMethod(record.getMethod()).setAdvice(record.getAdvice())
                    .setDoseNum(record.getDoseNum()).setDrugUseType(record.getDrugUseType())
                    .setTimestamp(record.getTimestamp()).build());
        }
        store.put("recipelRecord", c.userId + "/" + id, record.build());
        BackendServer.log((photo ? "photographed " : "") + "prescription record " + id + " made for user " + c.userId);
        if (req.getAutoCase()) {
            NoteHandlers.caseOfRecord(store, c.userId, record.build());
        }
        return Reply.ok(KModelRecipel.SCCreateRecipelRecord.newBuilder().setId(id).setPharmacistPhone(PHARMACIST_PHONE).build());
    }

    /**
     * A pharmacy's price for drugs: its price per gram (the table's preDrugMoney) times the grams
     * of one dose is the answer's preDrugMoney, times the doses its drugMoney.
     */
    static KModelRecipel.KEntPrice priced(KModelRecipel.KEntPrice ent, List<KModelRecipel.KDrugItem> items, int doses) {
        int grams = 0;
        for (KModelRecipel.KDrugItem item : items) {
            grams += item.getNum();
        }
        int perDose = ent.getPreDrugMoney() * grams;
        return ent.toBuilder().setPreDrugMoney(perDose).setDrugMoney(perDose * Math.max(1, doses)).build();
    }

    /**
     * The user's records, newest first: those the doctor or the patient buys, the photographed ones
     * the pharmacist writes out (开电子处方), or all of them (recently), of a purchase tab; a search
     * keeps those whose patient, diagnosis or drugs hold it.
     */
    private Reply getRecipelRecordList(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSGetRecipelRecordList req = c.parse(KModelRecipel.CSGetRecipelRecordList.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelRecipel.KRecipelRecord> records = new ArrayList<KModelRecipel.KRecipelRecord>();
        for (KModelRecipel.KRecipelRecord r : store.list("recipelRecord", c.userId, KModelRecipel.KRecipelRecord.parser())) {
            if (ofType(r, req.getType()) && inCategory(r.getBuyStatus(), req.getCategory())
                    && (req.getSearch().isEmpty() || matches(r, req.getSearch()))) {
                records.add(0, r);
            }
        }
        return Reply.ok(KModelRecipel.SCGetRecipelRecordList.newBuilder().addAllRecords(page(records, req.getPageRequest())).build());
    }

    /**
     * The purchase lists' tabs: waiting for payment (not bought, paying), for dispatch (checking
     * the drugs, making up), for receipt (on the way); a patient's medicine not bought, on the way
     * or received.
     */
    private static boolean inCategory(KModelRecipel.EBuyStatus s, KModelRecipel.EBuyCategory category) {
        switch (category) {
            case EBCG_WAIT_PAY:
            case EBCG_PATIENT_WAIT_PAY:
                return s == KModelRecipel.EBuyStatus.EBS_NOT_BUY || s == KModelRecipel.EBuyStatus.EBS_PAY_PROCESSING
                        || s == KModelRecipel.EBuyStatus.EBS_PAY_FAIL;
            case EBCG_WAIT_DELIVERY:
                return s == KModelRecipel.EBuyStatus.EBS_DRUG_CHECKING || s == KModelRecipel.EBuyStatus.EBS_DISPENSING;
            case EBCG_PATIENT_DELIVERING:
                return s == KModelRecipel.EBuyStatus.EBS_DRUG_CHECKING || s == KModelRecipel.EBuyStatus.EBS_DISPENSING
                        || s == KModelRecipel.EBuyStatus.EBS_DELIVERY;
            case EBCG_WAIT_RECIEVE:
                return s == KModelRecipel.EBuyStatus.EBS_DELIVERY;
            case EBCG_PATIENT_RECIEVE:
                return s == KModelRecipel.EBuyStatus.EBS_CONFIRMATION;
            default:
                return true;
        }
    }

    private KModelRecipel.KRecipelRecord record(Call c, String id) {
        return c.signedIn() ? store.get("recipelRecord", c.userId + "/" + id, KModelRecipel.KRecipelRecord.parser()) : null;
    }

    private Reply getRecipelRecord(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSGetRecipelRecord req = c.parse(KModelRecipel.CSGetRecipelRecord.parser());
        KModelRecipel.KRecipelRecord r = record(c, req.getId());
        if (r == null) {
            return Reply.error(Reply.NOT_FOUND, "处方不存在");
        }
        return Reply.ok(KModelRecipel.SCGetRecipelRecord.newBuilder().setRecipel(r).build());
    }

    /**
     * A record's order: its pharmacy and price, the doses, the freight and the fee, its number, the address paid for
     * and the remark typed.
     */
    private Reply getRecipelRecordOrder(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSGetRecipelRecordOrder req = c.parse(KModelRecipel.CSGetRecipelRecordOrder.parser());
        KModelRecipel.KRecipelRecord r = record(c, req.getRecipelRecordId());
        if (r == null) {
            return Reply.error(Reply.NOT_FOUND, "订单不存在");
        }
        KModelMy.KShippingAddr addr = store.get("recipelAddr", c.userId + "/" + r.getId(), KModelMy.KShippingAddr.parser());
        String remark = store.getString("recipelRemark", c.userId + "/" + r.getId());
        return Reply.ok(KModelRecipel.SCGetRecipelRecordOrder.newBuilder().setRecipel(r)
                .setShippingAddr(addr == null ? KModelMy.KShippingAddr.getDefaultInstance() : addr)
                .setFlowNo(String.format("RX%010d", Long.parseLong(r.getId()))).setEntPrice(r.getEnt())
                .setDoseNum(r.getDoseNum()).setFreight(FREIGHT).setTreatmentFee(r.getTreatmentFee())
                .setOrderTime(r.getTimestamp()).setOrderReason(r.getReason()).setOrderRemark(remark == null ? "" : remark).build());
    }

    /**
     * What buying a record's medicine costs at its pharmacy, to the shipping address asked for; it
     * is paid once past paying.
     */
    private Reply getRecipelPayInfo(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSGetRecipelPayInfo req = c.parse(KModelRecipel.CSGetRecipelPayInfo.parser());
        KModelRecipel.KRecipelRecord r = record(c, req.getRecipelRecordId());
        if (r == null) {
            return Reply.error(Reply.NOT_FOUND, "处方不存在");
        }
        KModelRecipel.KEntPrice ent = store.get("pharmacy", r.getEntId(), KModelRecipel.KEntPrice.parser());
        KModelRecipel.EBuyStatus s = r.getBuyStatus();
        KModelMy.KShippingAddr addr = store.get("shippingAddr", c.userId + "/" + req.getAddressId(), KModelMy.KShippingAddr.parser());
        return Reply.ok(KModelRecipel.SCGetRecipelPayInfo.newBuilder()
                .setShippingAddr(addr == null ? KModelMy.KShippingAddr.getDefaultInstance() : addr)
                .setEntPrice(ent == null ? r.getEnt() : priced(ent, r.getDrugItemsList(), r.getDoseNum())).setFreight(FREIGHT)
                .setDoseNum(r.getDoseNum()).setTreatmentFee(r.getTreatmentFee())
                .setHadPay(s != KModelRecipel.EBuyStatus.EBS_NOT_BUY && s != KModelRecipel.EBuyStatus.EBS_PAY_FAIL
                        && s != KModelRecipel.EBuyStatus.EBS_RECIPEL_CHECKING && s != KModelRecipel.EBuyStatus.EBS_RECIPEL_CREATED)
                .build());
    }

    /** Who buys a record's medicine, the doctor on the patient's behalf or the patient. */
    private Reply reportRecipelRecordBuyUser(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSReportRecipelRecordBuyUser req = c.parse(KModelRecipel.CSReportRecipelRecordBuyUser.parser());
        KModelRecipel.KRecipelRecord r = record(c, req.getRecipelRecordId());
        if (r == null) {
            return Reply.error(Reply.NOT_FOUND, "处方不存在");
        }
        store.put("recipelRecord", c.userId + "/" + r.getId(), r.toBuilder().setBuyUser(req.getBuyUser())
                .setPaymentType(req.getPaymentType()).setBalance(req.getBalance()).build());
        return Reply.ok(KModelRecipel.SCReportRecipelRecordBuyUser.getDefaultInstance());
    }

    /** The doctor's record paid for: its medicine is bought, and the pharmacy checks it for dispensing. */
    static void paid(Store store, String userId, String recordId) {
        KModelRecipel.KRecipelRecord r = store.get("recipelRecord", userId + "/" + recordId, KModelRecipel.KRecipelRecord.parser());
        if (r != null) {
            store.put("recipelRecord", userId + "/" + recordId, r.toBuilder().setBuyStatus(KModelRecipel.EBuyStatus.EBS_DRUG_CHECKING).build());
        }
    }

    /** The medicine of a record on its way has come. */
    private Reply confirmReceipt(Call c) throws InvalidProtocolBufferException {
        KModelOrder.CSConfirmReceipt req = c.parse(KModelOrder.CSConfirmReceipt.parser());
        KModelRecipel.KRecipelRecord r = record(c, req.getRecipelRecordId());
        if (r == null) {
            return Reply.error(Reply.NOT_FOUND, "订单不存在");
        }
        if (r.getBuyStatus() != KModelRecipel.EBuyStatus.EBS_DELIVERY) {
            return Reply.error(Reply.BAD_REQUEST, "药品尚未发货");
        }
        store.put("recipelRecord", c.userId + "/" + r.getId(), r.toBuilder().setBuyStatus(KModelRecipel.EBuyStatus.EBS_CONFIRMATION).build());
        return Reply.ok(KModelOrder.SCConfirmReceipt.getDefaultInstance());
    }

    private Reply delRecipelRecord(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSDelRecipelRecord req = c.parse(KModelRecipel.CSDelRecipelRecord.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        return Reply.ok(KModelRecipel.SCDelRecipelRecord.newBuilder()
                .setSucc(store.delete("recipelRecord", c.userId + "/" + req.getId())).build());
    }

    // ---- the doctor's own recipels (自备良方) and the books

    /** The doctor's own recipels, newest first, or the books of the classic prescriptions. */
    private Reply getRecipelList(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSGetRecipelList req = c.parse(KModelRecipel.CSGetRecipelList.parser());
        if (req.getListType() == KModelRecipel.ERecipelListType.ERPLT_RecipelBook) {
            List<KModelRecipel.KBook> books = store.list("book", null, KModelRecipel.KBook.parser());
            return Reply.ok(KModelRecipel.SCGetRecipelList.newBuilder().setPage(KModelBase.KPage.newBuilder()
                    .setList(KModelRecipel.KListBook.newBuilder().addAllList(page(books, req.getPageRequest())).build().toByteString())
                    .setTotalCount(books.size())).build());
        }
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        return Reply.ok(KModelRecipel.SCGetRecipelList.newBuilder()
                .setPage(recipelPage(recipels(c.userId, ""), req.getPageRequest())).build());
    }

    private List<KModelRecipel.KRecipel> recipels(String userId, String search) {
        List<KModelRecipel.KRecipel> out = new ArrayList<KModelRecipel.KRecipel>();
        for (KModelRecipel.KRecipel r : store.list("recipel", userId, KModelRecipel.KRecipel.parser())) {
            boolean hit = r.getName().contains(search);
            for (KModelRecipel.KDrugItem item : r.getDrugItemsList()) {
                hit |= !search.isEmpty() && item.getDrug().getName().contains(search);
            }
            if (hit) {
                out.add(0, r);
            }
        }
        return out;
    }

    private static KModelBase.KPage recipelPage(List<KModelRecipel.KRecipel> recipels, KModelBase.KPageRequest request) {
        return KModelBase.KPage.newBuilder().setTotalCount(recipels.size())
                .setList(KModelRecipel.KListRecipel.newBuilder().addAllList(page(recipels, request)).build().toByteString()).build();
    }

    private static Reply checkRecipel(KModelRecipel.KRecipel r) {
        if (r.getName().trim().isEmpty()) {
            return Reply.error(Reply.BAD_REQUEST, "请填写方名");
        }
        return r.getDrugItemsCount() == 0 ? Reply.error(Reply.BAD_REQUEST, "请填写处方") : null;
    }

    private Reply createRecipel(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSCreateRecipel req = c.parse(KModelRecipel.CSCreateRecipel.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        Reply refused = checkRecipel(req.getRecipel());
        if (refused != null) {
            return refused;
        }
        String id = Long.toString(store.next("recipelId", 0));
        store.put("recipel", c.userId + "/" + id, req.getRecipel().toBuilder().setId(id)
                .setTimestamp(System.currentTimeMillis()).build());
        return Reply.ok(KModelRecipel.SCCreateRecipel.newBuilder().setId(id).build());
    }

    private Reply updateRecipel(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSUpdateRecipel req = c.parse(KModelRecipel.CSUpdateRecipel.parser());
        String key = c.userId + "/" + req.getRecipel().getId();
        if (!c.signedIn() || !store.contains("recipel", key)) {
            return Reply.error(Reply.NOT_FOUND, "处方不存在");
        }
        Reply refused = checkRecipel(req.getRecipel());
        if (refused != null) {
            return refused;
        }
        store.put("recipel", key, req.getRecipel().toBuilder().setTimestamp(System.currentTimeMillis()).build());
        return Reply.ok(KModelRecipel.SCUpdateRecipel.newBuilder().setSucc(true).build());
    }

    private Reply delRecipel(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSDelRecipel req = c.parse(KModelRecipel.CSDelRecipel.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        return Reply.ok(KModelRecipel.SCDelRecipel.newBuilder().setSucc(store.delete("recipel", c.userId + "/" + req.getId())).build());
    }

    private Reply getRecipel(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSGetRecipel req = c.parse(KModelRecipel.CSGetRecipel.parser());
        KModelRecipel.KRecipel r = c.signedIn() ? store.get("recipel", c.userId + "/" + req.getId(), KModelRecipel.KRecipel.parser()) : null;
        if (r == null) {
            return Reply.error(Reply.NOT_FOUND, "处方不存在");
        }
        return Reply.ok(KModelRecipel.SCGetRecipel.newBuilder().setRecipel(r).build());
    }

    /**
     * Drugs by name, the books' prescriptions or the doctor's own recipels by name or by a drug
     * they hold, as the search type asks.
     */
    private Reply searchRecipelAndDrugs(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSSearchRecipelAndDrugs req = c.parse(KModelRecipel.CSSearchRecipelAndDrugs.parser());
        String key = req.getSearchKey();
        KModelRecipel.SCSearchRecipelAndDrugs.Builder out = KModelRecipel.SCSearchRecipelAndDrugs.newBuilder();
        switch (req.getSearchType()) {
            case ESRT_DRUG:
                List<KModelRecipel.KDrug> drugs = new ArrayList<KModelRecipel.KDrug>();
                for (KModelRecipel.KDrug d : store.list("drug", null, KModelRecipel.KDrug.parser())) {
                    if (!key.isEmpty() && d.getName().contains(key)) {
                        drugs.add(d);
                    }
                }
                out.setDrugPage(KModelBase.KPage.newBuilder().setTotalCount(drugs.size())
                        .setList(KModelRecipel.KListDrug.newBuilder().addAllDrugs(page(drugs, req.getPageRequest())).build().toByteString()));
                break;
            case ESRT_RECIPELBOOK:
                List<KModelRecipel.KRecipelBook> books = new ArrayList<KModelRecipel.KRecipelBook>();
                for (KModelRecipel.KRecipelBook b : store.list("recipelBook", null, KModelRecipel.KRecipelBook.parser())) {
                    boolean hit = b.getName().contains(key);
                    for (KModelRecipel.KDrugItem item : b.getDrugItemsList()) {
                        hit |= !key.isEmpty() && item.getDrug().getName().contains(key);
                    }
                    if (hit) {
                        books.add(b);
                    }
                }
                out.setRecipelBookPage(KModelBase.KPage.newBuilder().setTotalCount(books.size())
                        .setList(KModelRecipel.KListRecipelBook.newBuilder().addAllList(page(books, req.getPageRequest())).build().toByteString()));
                break;
            default:
                if (!c.signedIn()) {
                    return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
                }
                out.setRecipelPage(recipelPage(recipels(c.userId, key), req.getPageRequest()));
        }
        return Reply.ok(out.build());
    }

    // ---- common doctor's advice (常用医嘱)

    /**
     * Changes one of the doctor's common advices by the pair: its content (a new one when the id
     * is empty), whether it is the default one (then the only one), or its deletion (delOne).
     */
    private Reply updateDoctorAdvice(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSUpdateDoctorAdvice req = c.parse(KModelRecipel.CSUpdateDoctorAdvice.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String value = req.getParam().getValue();
        String key = c.userId + "/" + req.getId();
        KModelRecipel.KDoctorAdvice advice = store.get("doctorAdvice", key, KModelRecipel.KDoctorAdvice.parser());
        if (req.getId().isEmpty() && "KDoctorAdvice.content".equals(req.getParam().getKey())) {
            if (value.trim().isEmpty()) {
                return Reply.error(Reply.BAD_REQUEST, "请填写医嘱");
            }
            String id = Long.toString(store.next("doctorAdviceId", 0));
            store.put("doctorAdvice", c.userId + "/" + id, KModelRecipel.KDoctorAdvice.newBuilder().setId(id).setContent(value).build());
            return Reply.ok(KModelRecipel.SCUpdateDoctorAdvice.newBuilder().setSucc(true).build());
        }
        if (advice == null) {
            return Reply.error(Reply.NOT_FOUND, "医嘱不存在");
        }
        switch (req.getParam().getKey()) {
            case "KDoctorAdvice.content":
                store.put("doctorAdvice", key, advice.toBuilder().setContent(value).build());
                break;
            case "KDoctorAdvice.defaultOne":
                for (KModelRecipel.KDoctorAdvice a : store.list("doctorAdvice", c.userId, KModelRecipel.KDoctorAdvice.parser())) {
                    store.put("doctorAdvice", c.userId + "/" + a.getId(), a.toBuilder()
                            .setDefaultOne(a.getId().equals(advice.getId()) && Boolean.parseBoolean(value)).build());
                }
                break;
            case "KDoctorAdvice.delOne":
                store.delete("doctorAdvice", key);
                break;
            default:
                return Reply.error(Reply.BAD_REQUEST, "参数错误");
        }
        return Reply.ok(KModelRecipel.SCUpdateDoctorAdvice.newBuilder().setSucc(true).build());
    }

    /** The doctor's common advices, the default one first, then the newest. */
    private Reply getDoctorAdviceList(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSGetDoctorAdviceList req = c.parse(KModelRecipel.CSGetDoctorAdviceList.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelRecipel.KDoctorAdvice> advices = new ArrayList<KModelRecipel.KDoctorAdvice>();
        for (KModelRecipel.KDoctorAdvice a : store.list("doctorAdvice", c.userId, KModelRecipel.KDoctorAdvice.parser())) {
            advices.add(0, a);
        }
        advices.sort((x, y) -> Boolean.compare(y.getDefaultOne(), x.getDefaultOne()));
        return Reply.ok(KModelRecipel.SCGetDoctorAdviceList.newBuilder().addAllAdvices(page(advices, req.getPageRequest())).build());
    }

    // ---- the tables a fresh stand-in starts with

    static KModelRecipel.KDrug drugNamed(Store store, String name) {
        for (KModelRecipel.KDrug d : store.list("drug", null, KModelRecipel.KDrug.parser())) {
            if (d.getName().equals(name)) {
                return d;
            }
        }
        return KModelRecipel.KDrug.newBuilder().setName(name).build();
    }

    private void startingTables() {
        if (store.count("drug", null) == 0) {
            String[] drugs = {"当归 12", "黄芪 30", "人参 9", "白术 12", "茯苓 15", "甘草 10", "桂枝 10", "白芍 15", "麻黄 9",
                    "杏仁 10", "生姜 10", "大枣 5", "半夏 9", "海藻 15"};
            for (int i = 0; i < drugs.length; i++) {
                String[] w = drugs[i].split(" ");
                store.put("drug", "d" + (i + 1), KModelRecipel.KDrug.newBuilder().setId("d" + (i + 1)).setName(w[0])
                        .setUnitType("大枣".equals(w[0]) ? KModelRecipel.EUnitType.EUT_Mei : KModelRecipel.EUnitType.EUT_G)
                        .setCodexDose(Integer.parseInt(w[1])).setDrugBuyStatus(KModelRecipel.EDrugBuyStatus.EDBT_CAN).build());
            }
        }
        if (store.count("pharmacy", null) == 0) {
            KModelRecipel.KEntPrice.Builder renxin = KModelRecipel.KEntPrice.newBuilder().setEntId("e1").setName("仁心药房")
                    .setEntDesc("饮片齐全，可代煎").setPreDrugMoney(30).setOfferDecoction(true).setPerODMoney(300)
                    .setLeastODDose(3).setTipsOD("代煎每剂3元，3剂起");
            KModelRecipel.KEntPrice.Builder tongji = KModelRecipel.KEntPrice.newBuilder().setEntId("e2").setName("同济堂")
                    .setEntDesc("常用饮片").setPreDrugMoney(25);
            for (KModelRecipel.KDrug d : store.list("drug", null, KModelRecipel.KDrug.parser())) {
                renxin.addDrugs(d);
                if (!"麻黄".equals(d.getName()) && !"海藻".equals(d.getName())) {
                    tongji.addDrugs(d);
                }
            }
            store.put("pharmacy", "e1", renxin.build());
            store.put("pharmacy", "e2", tongji.build());
        }
    }

    /** The number of a user's records of a list type (the work tab's counts). */
    static int countRecords(Store store, String userId, KModelRecipel.ERecipelRecordListType type) {
        int n = 0;
        for (KModelRecipel.KRecipelRecord r : store.list("recipelRecord", userId, KModelRecipel.KRecipelRecord.parser())) {
            n += ofType(r, type) ? 1 : 0;
        }
        return n;
    }

    private static boolean ofType(KModelRecipel.KRecipelRecord r, KModelRecipel.ERecipelRecordListType type) {
        switch (type) {
            case ERRLT_DOCTOR_BUY:
                // a photographed record stays out while with the pharmacist: PurchaseCategoryTab opens none such
                return r.getBuyUser() == KModelRecipel.EBuyUser.EBU_DOCTOR
                        && !ofType(r, KModelRecipel.ERecipelRecordListType.ERRLT_PRODUCING);
            case ERRLT_PATIENT_BUY:
                return r.getBuyUser() == KModelRecipel.EBuyUser.EBU_PATIENT;
            case ERRLT_PRODUCING:
                return r.getBuyStatus() == KModelRecipel.EBuyStatus.EBS_RECIPEL_CHECKING
                        || r.getBuyStatus() == KModelRecipel.EBuyStatus.EBS_RECIPEL_CHECK_REFUSE
                        || r.getBuyStatus() == KModelRecipel.EBuyStatus.EBS_RECIPEL_CREATED;
            default:
                return true;
        }
    }

    private static boolean matches(KModelRecipel.KRecipelRecord r, String search) {
        if (r.getPatient().getName().contains(search) || r.getJudge().contains(search)) {
            return true;
        }
        for (KModelRecipel.KDrugItem item : r.getDrugItemsList()) {
            if (item.getDrug().getName().contains(search)) {
                return true;
            }
        }
        return false;
    }

    private static <T> List<T> page(List<T> all, KModelBase.KPageRequest request) {
        int size = request.getPageSize() > 0 ? request.getPageSize() : PAGE_SIZE;
        int from = Math.min(all.size(), Math.max(0, request.getPageIndex()) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
