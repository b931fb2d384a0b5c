package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;

/**
 * Part of the backend stand-in: the work tab's patients (患者) and follow-up visits (随访复诊).
 * Tables: patient (KPatient, keys "doctorUserId/patientId"), visit (KVisit,
 * "doctorUserId/visitId").
 */
final class PatientHandlers {

    private static final int PAGE_SIZE = 15;

    private final Store store;

    private PatientHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        PatientHandlers h = new PatientHandlers(server);
        server.register(KCore.ECmd.Cmd_CSGetPatientList, h::getPatientList);
        server.register(KCore.ECmd.Cmd_CSGetVisitList, h::getVisitList);
    }

    /**
     * The doctor's patients, one page.
     */
    private Reply getPatientList(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSGetPatientList req = c.parse(KModelRecipel.CSGetPatientList.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelCell.KPatient> all = store.list("patient", c.userId, KModelCell.KPatient.parser());
        KModelRecipel.KListPatient list = KModelRecipel.KListPatient.newBuilder()
                .addAllList(page(all, req.getPageRequest())).build();
        return Reply.ok(KModelRecipel.SCGetPatientList.newBuilder().setPage(KModelBase.KPage.newBuilder()
                .setList(list.toByteString()).setTotalCount(all.size())).build());
    }

    /**
     * The doctor's follow-up visits, one page; a search keeps those whose patient's name or
     * remark holds it.
     */
    private Reply getVisitList(Call c) throws InvalidProtocolBufferException {
        KModelAdvisory.CSGetVisitList req = c.parse(KModelAdvisory.CSGetVisitList.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelAdvisory.KVisit> all = store.list("visit", c.userId, KModelAdvisory.KVisit.parser());
        if (!req.getSearch().isEmpty()) {
            all.removeIf(v -> !v.getPatient().getName().contains(req.getSearch()) && !v.getRemark().contains(req.getSearch()));
        }
        KModelAdvisory.KListVisit list = KModelAdvisory.KListVisit.newBuilder()
                .addAllList(page(all, req.getPageRequest())).build();
        return Reply.ok(KModelAdvisory.SCGetVisitList.newBuilder().setPage(KModelBase.KPage.newBuilder()
                .setList(list.toByteString()).setTotalCount(all.size())).build());
    }

    /**
     * One page of a list (pageIndex from 0).
     */
    private static <T> List<T> page(List<T> all, KModelBase.KPageRequest request) {
        int size = request.getPageSize() > 0 ? request.getPageSize() : PAGE_SIZE;
        int from = Math.min(all.size(), Math.max(0, request.getPageIndex()) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
