package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCase;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;

/**
 * Part of the backend stand-in: the doctor's case notes (医案), their folders (医案夹) and the note
 * statistics the app asks for at its start. Tables: case (KCase under "userId/caseId"),
 * caseFolder (KCaseFolder under "userId/folderId"); the statistics are counted from the resources
 * of the user's cases.
 */
final class NoteHandlers {

    private static final int PAGE_SIZE = 20;

    private final Store store;

    private NoteHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        NoteHandlers h = new NoteHandlers(server);
        server.register(KCore.ECmd.Cmd_CSGetStatInfo, h::getStatInfo);
        server.register(KCore.ECmd.Cmd_CSCreateCase, h::createCase);
        server.register(KCore.ECmd.Cmd_CSGetCaseList, h::getCaseList);
        server.register(KCore.ECmd.Cmd_CSGetCase, h::getCase);
        server.register(KCore.ECmd.Cmd_CSUpdateCaseBase, h::updateCaseBase);
        server.register(KCore.ECmd.Cmd_CSAddPItemToCase, h::addPItemToCase);
        server.register(KCore.ECmd.Cmd_CSUpdateCasePItem, h::updateCasePItem);
        server.register(KCore.ECmd.Cmd_CSDelPItemFromCase, h::delPItemFromCase);
        server.register(KCore.ECmd.Cmd_CSDelCase, h::delCase);
        server.register(KCore.ECmd.Cmd_CSGetCaseFolders, h::getCaseFolders);
        server.register(KCore.ECmd.Cmd_CSAddCaseFolder, h::addCaseFolder);
        server.register(KCore.ECmd.Cmd_CSRenameCaseFolder, h::renameCaseFolder);
        server.register(KCore.ECmd.Cmd_CSDelCaseFolder, h::delCaseFolder);
        server.register(KCore.ECmd.Cmd_CSMoveCaseToFolder, h::moveCaseToFolder);
    }

    /** Count and size of the user's stored resources, in all and by type. */
    private Reply getStatInfo(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelCell.CSGetStatInfo.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        Map<KModelCell.EStatInfoType, long[]> stats = new EnumMap<KModelCell.EStatInfoType, long[]>(KModelCell.EStatInfoType.class);
        for (KModelCase.KCase kCase : store.list("case", c.userId, KModelCase.KCase.parser())) {
            for (KModelCase.KPatientItem item : kCase.getPatientItemsList()) {
                for (KModelCell.KResource r : item.getAllList()) {
                    add(stats, KModelCell.EStatInfoType.ESIT_Used, r);
                    if (r.getType() == KModelCell.EAttachType.EAT_Text) {
                        add(stats, KModelCell.EStatInfoType.ESIT_Text, r);
                    } else if (r.getType() == KModelCell.EAttachType.EAT_Image) {
                        add(stats, KModelCell.EStatInfoType.ESIT_Image, r);
                    } else if (r.getType() == KModelCell.EAttachType.EAT_Audio) {
                        add(stats, KModelCell.EStatInfoType.ESIT_Audio, r);
                    } else if (r.getType() == KModelCell.EAttachType.EAT_Vidio) {
                        add(stats, KModelCell.EStatInfoType.ESIT_Video, r);
                    }
                }
            }
        }
        KModelCell.SCGetStatInfo.Builder out = KModelCell.SCGetStatInfo.newBuilder().setTimeStamp(System.currentTimeMillis());
        for (Map.Entry<KModelCell.EStatInfoType, long[]> e : stats.entrySet()) {
            out.addStat(KModelCell.KStatInfo.newBuilder().setType(e.getKey())
                    .setCount((int) e.getValue()[0]).setSize(e.getValue()[1]));
        }
        return Reply.ok(out.build());
    }

    private static void add(Map<KModelCell.EStatInfoType, long[]> stats, KModelCell.EStatInfoType type, KModelCell.KResource r) {
        long[] s = stats.get(type);
        if (s == null) {
            s = new long[2];
            stats.put(type, s);
        }
        s[0]++;
        s[1] += r.getFileSize() > 0 ? r.getFileSize() : r.getText().length();
    }

    /**
     * Keeps a new case with ids for it and its records; the summary is its first record's.
     */
    private Reply createCase(Call c) throws InvalidProtocolBufferException {
        KModelCase.CSCreateCase req = c.parse(KModelCase.CSCreateCase.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String id = Long.toString(store.next("caseId", 0));
        KModelCase.KCase.Builder kCase = KModelCase.KCase.newBuilder(req.getCase()).setId(id)
                .setTimeStamp(System.currentTimeMillis()).clearPatientItems();
        for (KModelCase.KPatientItem item : req.getCase().getPatientItemsList()) {
            kCase.addPatientItems(KModelCase.KPatientItem.newBuilder(item)
                    .setId(Long.toString(store.next("patientItemId", 0))));
        }
        if (kCase.getCaseSummary().isEmpty() && kCase.getPatientItemsCount() > 0) {
            kCase.setCaseSummary(kCase.getPatientItems(0).getPItemSummary());
        }
        kCase.setSum(KModelCase.KCaseSum.newBuilder().setPatientItemCount(kCase.getPatientItemsCount()));
        store.put("case", c.userId + "/" + id, kCase.build());
        return Reply.ok(KModelCase.SCCreateCase.newBuilder().setCase(kCase).build());
    }

    /**
     * The user's cases, newest first; a folder id other than "" and "0" keeps that folder's, a
     * search keeps those whose patient, summary or records hold it.
     */
    private Reply getCaseList(Call c) throws InvalidProtocolBufferException {
        KModelCase.CSGetCaseList req = c.parse(KModelCase.CSGetCaseList.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        boolean allFolders = req.getFolderId().isEmpty() || "0".equals(req.getFolderId());
        List<KModelCase.KCase> cases = new ArrayList<KModelCase.KCase>();
        for (KModelCase.KCase kCase : store.list("case", c.userId, KModelCase.KCase.parser())) {
            if ((allFolders || req.getFolderId().equals(kCase.getFolderId()))
                    && (req.getSearch().isEmpty() || matches(kCase, req.getSearch()))) {
                cases.add(0, kCase);
            }
        }
        return Reply.ok(KModelCase.SCGetCaseList.newBuilder().addAllCases(page(cases, req.getPageRequest())).build());
    }

    private static boolean matches(KModelCase.KCase kCase, String search) {
        if (kCase.getBase().getRelationId().getPatient().getName().contains(search)
                || kCase.getCaseSummary().contains(search)) {
            return true;
        }
        for (KModelCase.KPatientItem item : kCase.getPatientItemsList()) {
            if (item.getContent().contains(search)) {
                return true;
            }
        }
        return false;
    }

    private Reply getCase(Call c) throws InvalidProtocolBufferException {
        KModelCase.CSGetCase req = c.parse(KModelCase.CSGetCase.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelCase.KCase kCase = store.get("case", c.userId + "/" + req.getCaseId(), KModelCase.KCase.parser());
        if (kCase == null) {
            return Reply.error(Reply.NOT_FOUND, "医案不存在");
        }
        return Reply.ok(KModelCase.SCGetCase.newBuilder().setCase(kCase).build());
    }

    private KModelCase.KCase kCase(Call c, String id) {
        return c.signedIn() ? store.get("case", c.userId + "/" + id, KModelCase.KCase.parser()) : null;
    }

    /** Keeps a case with its records changed, its count of records and its summary in step. */
    private void putCase(Call c, KModelCase.KCase.Builder kCase) {
        kCase.setSum(KModelCase.KCaseSum.newBuilder().setPatientItemCount(kCase.getPatientItemsCount()));
        if (kCase.getPatientItemsCount() > 0) {
            kCase.setCaseSummary(kCase.getPatientItems(0).getPItemSummary());
        }
        store.put("case", c.userId + "/" + kCase.getId(), kCase.build());
    }

    /** The patient and summary of a case. */
    private Reply updateCaseBase(Call c) throws InvalidProtocolBufferException {
        KModelCase.CSUpdateCaseBase req = c.parse(KModelCase.CSUpdateCaseBase.parser());
        KModelCase.KCase kCase = kCase(c, req.getCaseId());
        if (kCase == null) {
            return Reply.error(Reply.NOT_FOUND, "医案不存在");
        }
        putCase(c, kCase.toBuilder().setBase(req.getBase()));
        return Reply.ok(KModelCase.SCUpdateCaseBase.newBuilder().setSucc(true).build());
    }

    /** A further record (a follow-up visit) added to a case, with an id of its own. */
    private Reply addPItemToCase(Call c) throws InvalidProtocolBufferException {
        KModelCase.CSAddPItemToCase req = c.parse(KModelCase.CSAddPItemToCase.parser());
        KModelCase.KCase kCase = kCase(c, req.getCaseId());
        if (kCase == null) {
            return Reply.error(Reply.NOT_FOUND, "医案不存在");
        }
        String id = Long.toString(store.next("patientItemId", 0));
        putCase(c, kCase.toBuilder().addPatientItems(req.getItem().toBuilder().setId(id)));
        return Reply.ok(KModelCase.SCAddPItemToCase.newBuilder().setItemId(id).build());
    }

    private Reply updateCasePItem(Call c) throws InvalidProtocolBufferException {
        KModelCase.CSUpdateCasePItem req = c.parse(KModelCase.CSUpdateCasePItem.parser());
        KModelCase.KCase kCase = kCase(c, req.getCaseId());
        for (int i = 0; kCase != null && i < kCase.getPatientItemsCount(); i++) {
            if (kCase.getPatientItems(i).getId().equals(req.getPatientItemId())) {
                putCase(c, kCase.toBuilder().setPatientItems(i, req.getPatientItem().toBuilder().setId(req.getPatientItemId())));
                return Reply.ok(KModelCase.SCUpdateCasePItem.newBuilder().setSucc(true).build());
            }
        }
        return Reply.error(Reply.NOT_FOUND, "病历不存在");
    }

    /** A record taken out of whichever of the user's cases holds it. */
    private Reply delPItemFromCase(Call c) throws InvalidProtocolBufferException {
        KModelCase.CSDelPItemFromCase req = c.parse(KModelCase.CSDelPItemFromCase.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        for (KModelCase.KCase kCase : store.list("case", c.userId, KModelCase.KCase.parser())) {
            for (int i = 0; i < kCase.getPatientItemsCount(); i++) {
                if (kCase.getPatientItems(i).getId().equals(req.getItemId())) {
                    putCase(c, kCase.toBuilder().removePatientItems(i));
                    return Reply.ok(KModelCase.SCDelPItemFromCase.newBuilder().setSucc(true).build());
                }
            }
        }
        return Reply.ok(KModelCase.SCDelPItemFromCase.newBuilder().setSucc(false).build());
    }

    private Reply delCase(Call c) throws InvalidProtocolBufferException {
        KModelCase.CSDelCase req = c.parse(KModelCase.CSDelCase.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        return Reply.ok(KModelCase.SCDelCase.newBuilder().setSucc(store.delete("case", c.userId + "/" + req.getId())).build());
    }

    /** The user's folders in the order made, each with the number of cases it holds. */
    private Reply getCaseFolders(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelCase.CSGetCaseFolders.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelCase.KCase> cases = store.list("case", c.userId, KModelCase.KCase.parser());
        KModelCase.SCGetCaseFolders.Builder out = KModelCase.SCGetCaseFolders.newBuilder();
        for (KModelCase.KCaseFolder f : store.list("caseFolder", c.userId, KModelCase.KCaseFolder.parser())) {
            int n = 0;
            for (KModelCase.KCase kCase : cases) {
                n += f.getFolderId().equals(kCase.getFolderId()) ? 1 : 0;
            }
            out.addFolders(f.toBuilder().setCaseNum(n));
        }
        return Reply.ok(out.build());
    }

    /** A folder's name must be given and not be another of the user's folders'. */
    private Reply folderNameRefused(Call c, String name) {
        if (name.trim().isEmpty()) {
            return Reply.error(Reply.BAD_REQUEST, "请输入医案夹名称");
        }
        for (KModelCase.KCaseFolder f : store.list("caseFolder", c.userId, KModelCase.KCaseFolder.parser())) {
            if (f.getName().equals(name.trim())) {
                return Reply.error(Reply.BAD_REQUEST, "医案夹已存在");
            }
        }
        return null;
    }

    private Reply addCaseFolder(Call c) throws InvalidProtocolBufferException {
        KModelCase.CSAddCaseFolder req = c.parse(KModelCase.CSAddCaseFolder.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        Reply refused = folderNameRefused(c, req.getName());
        if (refused != null) {
            return refused;
        }
        String id = Long.toString(store.next("caseFolderId", 0));
        store.put("caseFolder", c.userId + "/" + id, KModelCase.KCaseFolder.newBuilder().setFolderId(id).setName(req.getName().trim()).build());
        return Reply.ok(KModelCase.SCAddCaseFolder.getDefaultInstance());
    }

    private Reply renameCaseFolder(Call c) throws InvalidProtocolBufferException {
        KModelCase.CSRenameCaseFolder req = c.parse(KModelCase.CSRenameCaseFolder.parser());
        KModelCase.KCaseFolder f = c.signedIn() ? store.get("caseFolder", c.userId + "/" + req.getFolderId(), KModelCase.KCaseFolder.parser()) : null;
        if (f == null) {
            return Reply.error(Reply.NOT_FOUND, "医案夹不存在");
        }
        Reply refused = folderNameRefused(c, req.getName());
        if (refused != null) {
            return refused;
        }
        store.put("caseFolder", c.userId + "/" + f.getFolderId(), f.toBuilder().setName(req.getName().trim()).build());
        return Reply.ok(KModelCase.SCRenameCaseFolder.getDefaultInstance());
    }

    /** A folder goes; its cases stay, in no folder. */
    private Reply delCaseFolder(Call c) throws InvalidProtocolBufferException {
        KModelCase.CSDelCaseFolder req = c.parse(KModelCase.CSDelCaseFolder.parser());
        if (!c.signedIn() || !store.delete("caseFolder", c.userId + "/" + req.getFolderId())) {
            return Reply.error(Reply.NOT_FOUND, "医案夹不存在");
        }
        for (KModelCase.KCase kCase : store.list("case", c.userId, KModelCase.KCase.parser())) {
            if (req.getFolderId().equals(kCase.getFolderId())) {
                store.put("case", c.userId + "/" + kCase.getId(), kCase.toBuilder().setFolderId("").build());
            }
        }
        return Reply.ok(KModelCase.SCDelCaseFolder.getDefaultInstance());
    }

    private Reply moveCaseToFolder(Call c) throws InvalidProtocolBufferException {
        KModelCase.CSMoveCaseToFolder req = c.parse(KModelCase.CSMoveCaseToFolder.parser());
        KModelCase.KCase kCase = kCase(c, req.getCaseId());
        if (kCase == null) {
            return Reply.error(Reply.NOT_FOUND, "医案不存在");
        }
        if (!req.getFolderId().isEmpty() && !store.contains("caseFolder", c.userId + "/" + req.getFolderId())) {
            return Reply.error(Reply.NOT_FOUND, "医案夹不存在");
        }
        store.put("case", c.userId + "/" + kCase.getId(), kCase.toBuilder().setFolderId(req.getFolderId()).build());
        return Reply.ok(KModelCase.SCMoveCaseToFolder.getDefaultInstance());
    }

    /** A case note of a prescription written with autoCase: its patient, diagnosis and drugs. */
    static void caseOfRecord(Store store, String userId, KModelRecipel.KRecipelRecord r) {
        StringBuilder drugs = new StringBuilder();
        for (KModelRecipel.KDrugItem item : r.getDrugItemsList()) {
            drugs.append(drugs.length() > 0 ? "、" : "").append(item.getDrug().getName()).append(' ').append(item.getNum());
        }
        String text = r.getJudge() + " 处方：" + drugs;
        long now = System.currentTimeMillis();
        String id = Long.toString(store.next("caseId", 0));
        KModelCase.KPatientItem item = KModelCase.KPatientItem.newBuilder().setId(Long.toString(store.next("patientItemId", 0)))
                .setBase(KModelCase.KPatientItemBase.newBuilder().setPatientTime(now)).setContent(text).setPItemSummary(text)
                .addAll(KModelCell.KResource.newBuilder().setType(KModelCell.EAttachType.EAT_Text).setText(text).setClientTimeStamp(now))
                .build();
        store.put("case", userId + "/" + id, KModelCase.KCase.newBuilder().setId(id).setTimeStamp(now).setCaseSummary(text)
                .setBase(KModelCase.KCaseBase.newBuilder().setRelationId(KModelCell.KRelationId.newBuilder().setPatient(r.getPatient())))
                .addPatientItems(item).setSum(KModelCase.KCaseSum.newBuilder().setPatientItemCount(1)).build());
    }

    private static <T> List<T> page(List<T> all, KModelBase.KPageRequest request) {
        int size = request.getPageSize() > 0 ? request.getPageSize() : PAGE_SIZE;
        int from = Math.min(all.size(), Math.max(0, request.getPageIndex()) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
