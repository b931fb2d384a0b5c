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

/**
 * Part of the backend stand-in: the doctor's case notes (医案) and the note statistics the app asks
 * for at its start. Table: case (KCase under "userId/caseId"); the statistics are counted from
 * the resources of the user's cases.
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

    private static <T> List<T> page(List<T> all, KModelBase.KPageRequest request) {
        int size = request.getPageSize() > 0 ? request.getPageSize() : PAGE_SIZE;
        int from = Math.min(all.size(), Math.max(0, request.getPageIndex()) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
