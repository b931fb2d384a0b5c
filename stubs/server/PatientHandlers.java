package server;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;
import cyviro.model.KModelRecipel;

/**
 * Part of the backend stand-in: the work tab's patients (患者), their records, health reports
 * (健康报告) and follow-up visits (随访复诊). Tables: patient (KPatient, keys
 * "doctorUserId/patientId"; patient ids are unique over all doctors), visit (a visit a patient
 * answered, KVisit, "doctorUserId/visitId"), visitSent (a visit form the doctor made, not yet
 * answered, KVisit, same keys), presentation (KPresentation, "doctorUserId/presentationId").
 * A patient's records are also the inquiry and recipelRecord rows that name the patient.
 * The patients' side: /join (a patient scans the doctor's QR code) and /visit (a patient answers
 * a follow-up visit form). A doctor's QR code (the user info's userQrcode) is a picture served
 * at QRCODE_PATH, its end of validity kept in qrcodeExpiry (userId -> ms).
 */
final class PatientHandlers {

    private static final int PAGE_SIZE = 15;

    static final String QRCODE_PATH = "/qrcode/";

    private final Store store;

    private PatientHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        PatientHandlers h = new PatientHandlers(server);
        server.register(KCore.ECmd.Cmd_CSGetPatientList, h::getPatientList);
        server.register(KCore.ECmd.Cmd_CSGetVisitList, h::getVisitList);
        server.register(KCore.ECmd.Cmd_CSGetPatient, h::getPatient);
        server.register(KCore.ECmd.Cmd_CSSearchPatient, h::searchPatient);
        server.register(KCore.ECmd.Cmd_CSUpdatePatient, h::updatePatient);
        server.register(KCore.ECmd.Cmd_CSGetTreatListByPatId, h::getTreatListByPatId);
        server.register(KCore.ECmd.Cmd_CSGetEmr, h::getEmr);
        server.register(KCore.ECmd.Cmd_CSCreatePresentation, h::createPresentation);
        server.register(KCore.ECmd.Cmd_CSGetPresentation, h::getPresentation);
        server.register(KCore.ECmd.Cmd_CSCreateVisit, h::createVisit);
        server.register(KCore.ECmd.Cmd_CSGetVisit, h::getVisit);
        server.patients().register("/join", form -> h.join(server, form));
        server.patients().register("/visit", form -> h.answerVisit(server, form));
    }

    // ---- the patients' side

    /**
     * A patient scans the doctor's QR code (doctor: the doctor's user name, which the code holds)
     * and fills in name, sex (男/女), age and phone. The doctor gets the patient and a
     * notification; a patient whose phone the doctor already has is not added twice.
     */
    private Map<String, String> join(BackendServer server, PatientSide.Form form) throws PatientSide.Refused {
        String doctorId = doctor(store, form.get("doctor"));
        String name = form.get("name");
        String phone = form.get("phone");
        KModelCell.KPatient patient = null;
        for (KModelCell.KPatient p : store.list("patient", doctorId, KModelCell.KPatient.parser())) {
            if (p.getPhone().equals(phone)) {
                patient = p;
            }
        }
        if (patient == null) {
            String id = String.valueOf(store.next("patientId", 0));
            String sex = form.opt("sex", "");
            patient = KModelCell.KPatient.newBuilder().setId(id).setName(name).setPhone(phone).setAge(form.opt("age", ""))
                    .setBirth(birthOf(form.opt("age", "")))
                    .setSexType("男".equals(sex) ? KRegist.ESexType.EST_Male : "女".equals(sex) ? KRegist.ESexType.EST_Female : KRegist.ESexType.EST_NONE)
                    .setUserId(KRegist.KUserId.newBuilder().setUserId("p" + id).setUserName("patient" + id).setNickName(name)).build();
            store.put("patient", doctorId + "/" + id, patient);
            notifyDoctor(server, doctorId, KModelCell.ECommonType.ECT_Patient, "新患者", name + "扫码添加您为私家中医",
                    KModelCell.KCommonPatient.newBuilder().setId(id).build());
        }
        Map<String, String> out = new LinkedHashMap<String, String>();
        out.put("patient", patient.getId());
        out.put("user", patient.getUserId().getUserName());
        return out;
    }

    /**
     * A patient answers a follow-up visit form the doctor sent (visit: its id, patient: the
     * patient's id; remark: how the symptoms changed, newRemark: anything new).
     */
    private Map<String, String> answerVisit(BackendServer server, PatientSide.Form form) throws PatientSide.Refused {
        String patientId = form.get("patient");
        String doctorId = doctorOf(store, patientId);
        String key = doctorId + "/" + form.get("visit");
        KModelAdvisory.KVisit sent = store.get("visitSent", key, KModelAdvisory.KVisit.parser());
        if (sent == null) {
            throw new PatientSide.Refused(404, "no visit form " + form.get("visit") + " from this patient's doctor");
        }
        KModelCell.KPatient patient = store.get("patient", doctorId + "/" + patientId, KModelCell.KPatient.parser());
        KModelAdvisory.KVisit visit = sent.toBuilder().setPatient(patient).setTimestamp(System.currentTimeMillis())
                .setRemark(form.get("remark")).setNewRemark(form.opt("newRemark", "")).build();
        store.delete("visitSent", key);
        store.put("visit", key, visit);
        notifyDoctor(server, doctorId, KModelCell.ECommonType.ECT_Patient, "随访复诊", patient.getName() + "填写了随访复诊单",
                KModelCell.KCommonPatient.newBuilder().setId(patientId).build());
        Map<String, String> out = new LinkedHashMap<String, String>();
        out.put("visit", visit.getVisitId());
        return out;
    }

    /** The birth date (ms) of someone age years old today; 0 where no age is given. */
    static long birthOf(String age) throws PatientSide.Refused {
        if (age.isEmpty()) {
            return 0;
        }
        if (!age.matches("\\d{1,3}")) {
            throw new PatientSide.Refused(400, "age is a whole number of years");
        }
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -Integer.parseInt(age));
        return born.getTimeInMillis();
    }

    /**
     * A doctor's QR code: its picture (QRCODE_PATH + user name + ".png"), forever once the doctor is
     * certified (doctorCert), else valid for 30 days from when it was made, then made anew.
     */
    static KModelBase.KQrcode qrcode(Store store, KModelBase.KUserInfo info) {
        KModelBase.KQrcode.Builder code = KModelBase.KQrcode.newBuilder().setQrcode(QRCODE_PATH + info.getUserName() + ".png")
                .setForever(info.getDoctorCert());
        if (!info.getDoctorCert()) {
            String expiry = store.getString("qrcodeExpiry", info.getUserId());
            if (expiry == null || Long.parseLong(expiry) < System.currentTimeMillis()) {
                expiry = Long.toString(System.currentTimeMillis() + 30 * 24L * 3600 * 1000);
                store.putString("qrcodeExpiry", info.getUserId(), expiry);
            }
            code.setExpireTime(Long.parseLong(expiry));
        }
        return code.build();
    }

    /**
     * GET QRCODE_PATH + user name + ".png", in any size the app asks for: the doctor's join link on
     * the patients' side (http://127.0.0.1:PORT+1/join?doctor=NAME) drawn as a QR code.
     */
    static HttpHandler qrcodeHandler(final BackendServer server) {
        return exchange -> {
            String name = exchange.getRequestURI().getPath().substring(QRCODE_PATH.length()).replaceFirst("(_\\d+x\\d+)?\\.png$", "");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                if (server.store().getString("userName", name) != null) {
                    BitMatrix m = new QRCodeWriter().encode("http://127.0.0.1:" + server.patients().getPort() + "/join?doctor=" + name,
                            BarcodeFormat.QR_CODE, 300, 300);
                    BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
                    for (int y = 0; y < m.getHeight(); y++) {
                        for (int x = 0; x < m.getWidth(); x++) {
                            image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
                        }
                    }
                    javax.imageio.ImageIO.write(image, "png", png);
                }
            } catch (WriterException e) {
                BackendServer.log("qrcode of " + name + " failed: " + e);
            }
            exchange.sendResponseHeaders(png.size() > 0 ? 200 : 404, png.size() > 0 ? png.size() : -1);
            OutputStream out = exchange.getResponseBody();
            png.writeTo(out);
            exchange.close();
        };
    }

    /** The user id of the doctor whose user name a patient's request gives. */
    static String doctor(Store store, String userName) throws PatientSide.Refused {
        String doctorId = store.getString("userName", userName);
        if (doctorId == null) {
            throw new PatientSide.Refused(404, "no doctor " + userName);
        }
        return doctorId;
    }

    /** The user id of the doctor a patient (by id) joined. */
    static String doctorOf(Store store, String patientId) throws PatientSide.Refused {
        for (String key : store.keys("patient", null)) {
            if (key.endsWith("/" + patientId)) {
                return key.substring(0, key.indexOf('/'));
            }
        }
        throw new PatientSide.Refused(404, "no patient " + patientId);
    }

    /**
     * Stores a notification of a patient's doing for the doctor and pushes it: a KNtCommon of the
     * type, with its title and summary (KUiInfo) and what it opens (comData).
     */
    static void notifyDoctor(BackendServer server, String doctorId, KModelCell.ECommonType type, String title, String summary, MessageLite comData) {
        KModelCell.ENtType ntType = type == KModelCell.ECommonType.ECT_Inquiry ? KModelCell.ENtType.ENT_Inquiry
                : type == KModelCell.ECommonType.ECT_Action ? KModelCell.ENtType.ENT_Action : KModelCell.ENtType.ENT_Patient;
        StartHandlers.notify(server, doctorId, ntType, summary, KModelCell.KNtCommon.newBuilder().setCommonType(type)
                .setUiData(KModelCell.KUiInfo.newBuilder().setTitle(title).setSummary(summary).build().toByteString())
                .setComData(comData.toByteString()).build());
    }

    // ---- patients

    /**
     * One of the doctor's patients, by id or by the patient's user name.
     */
    private Reply getPatient(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSGetPatient req = c.parse(KModelRecipel.CSGetPatient.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        for (KModelCell.KPatient p : store.list("patient", c.userId, KModelCell.KPatient.parser())) {
            if (req.getUserName().isEmpty() ? p.getId().equals(req.getId()) : p.getUserId().getUserName().equals(req.getUserName())) {
                return Reply.ok(KModelRecipel.SCGetPatient.newBuilder().setPatient(p).build());
            }
        }
        return Reply.error(Reply.NOT_FOUND, "患者不存在");
    }

    /**
     * The doctor's patients whose name, phone or remark holds the search key, one page.
     */
    private Reply searchPatient(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSSearchPatient req = c.parse(KModelRecipel.CSSearchPatient.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String key = req.getSearchKey().trim();
        List<KModelCell.KPatient> found = store.list("patient", c.userId, KModelCell.KPatient.parser());
        found.removeIf(p -> key.isEmpty() || !p.getName().contains(key) && !p.getPhone().contains(key) && !p.getRemark().contains(key));
        KModelRecipel.KListPatient list = KModelRecipel.KListPatient.newBuilder().addAllList(page(found, req.getPageRequest())).build();
        return Reply.ok(KModelRecipel.SCSearchPatient.newBuilder().setPatientPage(KModelBase.KPage.newBuilder()
                .setList(list.toByteString()).setTotalCount(found.size())).build());
    }

    /**
     * The doctor's data of a patient (name, remark, sex, age, height, weight, history...); the
     * patient's id and account stay.
     */
    private Reply updatePatient(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSUpdatePatient req = c.parse(KModelRecipel.CSUpdatePatient.parser());
        String key = c.userId + "/" + req.getPatient().getId();
        KModelCell.KPatient old = c.signedIn() ? store.get("patient", key, KModelCell.KPatient.parser()) : null;
        if (old != null) {
            store.put("patient", key, req.getPatient().toBuilder().setUserId(old.getUserId()).build());
        }
        return Reply.ok(KModelRecipel.SCUpdatePatient.newBuilder().setSucc(old != null).build());
    }

    /**
     * The people treated under a patient's account (the doctor's patients of the same user).
     */
    private Reply getTreatListByPatId(Call c) throws InvalidProtocolBufferException {
        KModelAdvisory.CSGetTreatListByPatId req = c.parse(KModelAdvisory.CSGetTreatListByPatId.parser());
        KModelCell.KPatient patient = c.signedIn() ? store.get("patient", c.userId + "/" + req.getPatientId(), KModelCell.KPatient.parser()) : null;
        if (patient == null) {
            return Reply.error(Reply.NOT_FOUND, "患者不存在");
        }
        return Reply.ok(KModelAdvisory.SCGetTreatListByPatId.newBuilder().addAllPatients(family(c.userId, patient)).build());
    }

    private List<KModelCell.KPatient> family(String doctorId, KModelCell.KPatient patient) {
        List<KModelCell.KPatient> out = store.list("patient", doctorId, KModelCell.KPatient.parser());
        out.removeIf(p -> !p.getUserId().getUserName().equals(patient.getUserId().getUserName()));
        return out;
    }

    /**
     * A patient's records, newest first: filled inquiry forms, prescriptions, answered visits and
     * health reports, of one kind (emrType) or all, of this patient (EPAT_X) or of everyone
     * treated under the patient's account.
     */
    private Reply getEmr(Call c) throws InvalidProtocolBufferException {
        KModelAdvisory.CSGetEmr req = c.parse(KModelAdvisory.CSGetEmr.parser());
        KModelCell.KPatient patient = c.signedIn() ? store.get("patient", c.userId + "/" + req.getPatientId(), KModelCell.KPatient.parser()) : null;
        if (patient == null) {
            return Reply.error(Reply.NOT_FOUND, "患者不存在");
        }
        List<String> ids = new ArrayList<String>();
        for (KModelCell.KPatient p : req.getPatType() == KModelAdvisory.EPatType.EPAT_X ? java.util.Collections.singletonList(patient) : family(c.userId, patient)) {
            ids.add(p.getId());
        }
        List<Object[]> records = new ArrayList<Object[]>();
        KModelAdvisory.EEmrType type = req.getEmrType();
        if (type == KModelAdvisory.EEmrType.EERT_NONE || type == KModelAdvisory.EEmrType.EERT_INQUIRY) {
            for (KModelInquiry.KInquiry i : store.list("inquiry", c.userId, KModelInquiry.KInquiry.parser())) {
                if (ids.contains(i.getPatientNew().getId())) {
                    records.add(new Object[]{i.getTimestamp(), KModelAdvisory.EEmrType.EERT_INQUIRY, i.toByteString()});
                }
            }
        }
        if (type == KModelAdvisory.EEmrType.EERT_NONE || type == KModelAdvisory.EEmrType.EERT_RECIPEL) {
            for (KModelRecipel.KRecipelRecord r : store.list("recipelRecord", c.userId, KModelRecipel.KRecipelRecord.parser())) {
                if (ids.contains(r.getPatient().getId())) {
                    records.add(new Object[]{r.getTimestamp(), KModelAdvisory.EEmrType.EERT_RECIPEL, r.toByteString()});
                }
            }
        }
        if (type == KModelAdvisory.EEmrType.EERT_NONE || type == KModelAdvisory.EEmrType.EERT_VISIT) {
            for (KModelAdvisory.KVisit v : store.list("visit", c.userId, KModelAdvisory.KVisit.parser())) {
                if (ids.contains(v.getPatient().getId())) {
                    records.add(new Object[]{v.getTimestamp(), KModelAdvisory.EEmrType.EERT_VISIT, v.toByteString()});
                }
            }
        }
        if (type == KModelAdvisory.EEmrType.EERT_NONE || type == KModelAdvisory.EEmrType.EERT_PRESENTATION) {
            for (KModelAdvisory.KPresentation p : store.list("presentation", c.userId, KModelAdvisory.KPresentation.parser())) {
                if (ids.contains(p.getPatient().getId())) {
                    records.add(new Object[]{p.getTimestamp(), KModelAdvisory.EEmrType.EERT_PRESENTATION, p.toByteString()});
                }
            }
        }
        records.sort(Comparator.comparing((Object[] r) -> (Long) r[0]).reversed());
        KModelAdvisory.KListEmr.Builder list = KModelAdvisory.KListEmr.newBuilder();
        for (Object[] r : page(records, req.getPageRequest())) {
            list.addEmr(KModelAdvisory.KEmrItem.newBuilder().setType((KModelAdvisory.EEmrType) r[1]).setData((ByteString) r[2]));
        }
        return Reply.ok(KModelAdvisory.SCGetEmr.newBuilder().setPage(KModelBase.KPage.newBuilder()
                .setList(list.build().toByteString()).setTotalCount(records.size())).build());
    }

    // ---- health reports

    private Reply createPresentation(Call c) throws InvalidProtocolBufferException {
        KModelAdvisory.CSCreatePresentation req = c.parse(KModelAdvisory.CSCreatePresentation.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String id = String.valueOf(store.next("presentationId", 0));
        store.put("presentation", c.userId + "/" + id, req.getPresentation().toBuilder().setId(id)
                .setTimestamp(System.currentTimeMillis()).build());
        return Reply.ok(KModelAdvisory.SCCreatePresentation.newBuilder().setPresentationId(id).build());
    }

    private Reply getPresentation(Call c) throws InvalidProtocolBufferException {
        KModelAdvisory.CSGetPresentation req = c.parse(KModelAdvisory.CSGetPresentation.parser());
        KModelAdvisory.KPresentation p = c.signedIn()
                ? store.get("presentation", c.userId + "/" + req.getPresentationId(), KModelAdvisory.KPresentation.parser()) : null;
        if (p == null) {
            return Reply.error(Reply.NOT_FOUND, "健康报告不存在");
        }
        return Reply.ok(KModelAdvisory.SCGetPresentation.newBuilder().setPresentation(p).build());
    }

    // ---- follow-up visits

    /**
     * A new follow-up visit form for the doctor to send; it lists once a patient answers it.
     */
    private Reply createVisit(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelAdvisory.CSCreateVisit.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String id = String.valueOf(store.next("visitId", 0));
        KModelAdvisory.KVisit visit = KModelAdvisory.KVisit.newBuilder().setVisitId(id).setTimestamp(System.currentTimeMillis()).build();
        store.put("visitSent", c.userId + "/" + id, visit);
        BackendServer.log("visit form " + id + " made for user " + c.userId);
        return Reply.ok(KModelAdvisory.SCCreateVisit.newBuilder().setVisit(visit).build());
    }

    private Reply getVisit(Call c) throws InvalidProtocolBufferException {
        KModelAdvisory.CSGetVisit req = c.parse(KModelAdvisory.CSGetVisit.parser());
        KModelAdvisory.KVisit v = null;
        if (c.signedIn()) {
            v = store.get("visit", c.userId + "/" + req.getVisitId(), KModelAdvisory.KVisit.parser());
            if (v == null) {
                v = store.get("visitSent", c.userId + "/" + req.getVisitId(), KModelAdvisory.KVisit.parser());
            }
        }
        if (v == null) {
            return Reply.error(Reply.NOT_FOUND, "随访不存在");
        }
        return Reply.ok(KModelAdvisory.SCGetVisit.newBuilder().setVisit(v).build());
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
