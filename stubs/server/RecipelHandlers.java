package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelRecipel;

/**
 * Part of the backend stand-in: prescriptions (处方). Tables: drug (KDrug under its id, the drugs
 * the search finds), pharmacy (KEntPrice under its entId: a pharmacy, its drugs being those it
 * stocks and preDrugMoney its price per dose), recipelRecord (KRecipelRecord under
 * "userId/recordId").
 */
final class RecipelHandlers {

    private static final int PAGE_SIZE = 20;

    private final Store store;

    private RecipelHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        RecipelHandlers h = new RecipelHandlers(server);
        server.register(KCore.ECmd.Cmd_CSSearchMedicine, h::searchMedicine);
        server.register(KCore.ECmd.Cmd_CSGetDrugPrice, h::getDrugPrice);
        server.register(KCore.ECmd.Cmd_CSCreateRecipelRecord, h::createRecipelRecord);
        server.register(KCore.ECmd.Cmd_CSGetRecipelRecordList, h::getRecipelRecordList);
    }

    /** The drugs whose name holds the search key, a page of them. */
    private Reply searchMedicine(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSSearchMedicine req = c.parse(KModelRecipel.CSSearchMedicine.parser());
        List<KModelRecipel.KMedicine> found = new ArrayList<KModelRecipel.KMedicine>();
        for (KModelRecipel.KDrug drug : store.list("drug", null, KModelRecipel.KDrug.parser())) {
            if (!req.getSearchKey().isEmpty() && drug.getName().contains(req.getSearchKey())) {
                found.add(KModelRecipel.KMedicine.newBuilder().setType(KModelRecipel.EMedicineType.EMCT_DRUG)
                        .setMedicine(drug.toByteString()).build());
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
            out.addEntPrice(KModelRecipel.KEntPrice.newBuilder(ent).setCanBuy(missing.isEmpty())
                    .setCannotBuyReason(missing.isEmpty() ? "" : "缺药：" + String.join("、", missing))
                    .setDrugMoney(ent.getPreDrugMoney() * doses));
        }
        return Reply.ok(out.build());
    }

    /** Keeps the new record, not yet bought, with an id, its time and its pharmacy. */
    private Reply createRecipelRecord(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSCreateRecipelRecord req = c.parse(KModelRecipel.CSCreateRecipelRecord.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (req.getRecipel().getDrugItemsCount() == 0) {
            return Reply.error(Reply.BAD_REQUEST, "请填写处方");
        }
        String id = Long.toString(store.next("recipelRecordId", 0));
        KModelRecipel.KRecipelRecord.Builder record = KModelRecipel.KRecipelRecord.newBuilder(req.getRecipel()).setId(id)
                .setBuyStatus(KModelRecipel.EBuyStatus.EBS_NOT_BUY).setTimestamp(System.currentTimeMillis());
        KModelRecipel.KEntPrice ent = store.get("pharmacy", req.getRecipel().getEntId(), KModelRecipel.KEntPrice.parser());
        if (ent != null) {
            record.setEnt(ent);
        }
        if (req.getAutoRecipel()) {
            record.setName(req.getRecipelName());
        }
        store.put("recipelRecord", c.userId + "/" + id, record.build());
        return Reply.ok(KModelRecipel.SCCreateRecipelRecord.newBuilder().setId(id).build());
    }

    /**
     * The user's records, newest first: those the doctor or the patient buys, those being made up
     * and sent, or all of them (recently); a search keeps those whose patient, diagnosis or drugs
     * hold it.
     */
    private Reply getRecipelRecordList(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSGetRecipelRecordList req = c.parse(KModelRecipel.CSGetRecipelRecordList.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelRecipel.KRecipelRecord> records = new ArrayList<KModelRecipel.KRecipelRecord>();
        for (KModelRecipel.KRecipelRecord r : store.list("recipelRecord", c.userId, KModelRecipel.KRecipelRecord.parser())) {
            if (ofType(r, req.getType()) && (req.getSearch().isEmpty() || matches(r, req.getSearch()))) {
                records.add(0, r);
            }
        }
        return Reply.ok(KModelRecipel.SCGetRecipelRecordList.newBuilder().addAllRecords(page(records, req.getPageRequest())).build());
    }

    private static boolean ofType(KModelRecipel.KRecipelRecord r, KModelRecipel.ERecipelRecordListType type) {
        switch (type) {
            case ERRLT_DOCTOR_BUY:
                return r.getBuyUser() == KModelRecipel.EBuyUser.EBU_DOCTOR;
            case ERRLT_PATIENT_BUY:
                return r.getBuyUser() == KModelRecipel.EBuyUser.EBU_PATIENT;
            case ERRLT_PRODUCING:
                return r.getBuyStatus() == KModelRecipel.EBuyStatus.EBS_DISPENSING
                        || r.getBuyStatus() == KModelRecipel.EBuyStatus.EBS_DELIVERY;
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
