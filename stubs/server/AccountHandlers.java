package server;

import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import cyviro.core.KCore;
import cyviro.core.KLogin;
import cyviro.core.KLogout;
import cyviro.core.KPush;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelMy;
import cyviro.model.KModelUpdate;

/**
 * Part of the backend stand-in: the commands of the start and the account. Device registration
 * gives each device (by its deviceID) one guid; SMS codes are printed to the log instead of being
 * sent; users are kept by id with their phone, user name, password and KUserInfo. Tables: device,
 * deviceId, user, phone, userName, password, payPwd, session, alive, release, certInfo, cert.
 */
final class AccountHandlers {

    private static final long CODE_LIFETIME = 10 * 60 * 1000L;
    private static final long FIRST_USER_ID = 10000;

    // KUserInfo fields a user may change with CSUpdateUserInfoV2 ("KUserInfo.<field>[.<sub>]")
    private static final Set<String> EDITABLE = new HashSet<String>(Arrays.asList("nickName", "shortIntro", "sexType",
            "province", "city", "degree", "newTechTitle", "myTeacher", "mySchool", "goodAt", "signName", "avatar"));

    private final Store store;
    private final Map<String, String[]> checkCodes = new ConcurrentHashMap<String, String[]>();
    private final SecureRandom random = new SecureRandom();

    private AccountHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        AccountHandlers a = new AccountHandlers(server);
        server.register(KCore.ECmd.Cmd_CSRegistDevice, a::registDevice);
        server.register(KCore.ECmd.Cmd_CSUpdateRegistDevice, a::updateRegistDevice);
        server.register(KCore.ECmd.Cmd_CSPreLogin, a::preLogin);
        server.register(KCore.ECmd.Cmd_CSGetCheckCode, a::getCheckCode);
        server.register(KCore.ECmd.Cmd_CSCheckCode, a::checkCode);
        server.register(KCore.ECmd.Cmd_CSRegist, a::regist);
        server.register(KCore.ECmd.Cmd_CSLogin, a::login);
        server.register(KCore.ECmd.Cmd_CSAlive, a::alive);
        server.register(KCore.ECmd.Cmd_CSLogout, a::logout);
        server.register(KCore.ECmd.Cmd_CSForgotPwd, a::forgotPwd);
        server.register(KCore.ECmd.Cmd_CSSetPwd, a::setPwd);
        server.register(KCore.ECmd.Cmd_CSGetUserInfo, a::getUserInfo);
        server.register(KCore.ECmd.Cmd_CSUpdateUserInfo, a::updateUserInfo);
        server.register(KCore.ECmd.Cmd_CSUpdateUserInfoV2, a::updateUserInfoV2);
        server.register(KCore.ECmd.Cmd_CSGetChatUserByUserName, a::getChatUsers);
        server.register(KCore.ECmd.Cmd_CSCheckUpdateApp, a::checkUpdateApp);
        server.register(KCore.ECmd.Cmd_CSPoke, a::poke);
        server.register(KCore.ECmd.Cmd_CSPush, a::pushBack);
        server.register(KCore.ECmd.Cmd_CSUpdatePwd, a::updatePwd);
        server.register(KCore.ECmd.Cmd_CSChangePhone, a::changePhone);
        server.register(KCore.ECmd.Cmd_CSBind, a::bind);
        server.register(KCore.ECmd.Cmd_CSUnbindWx, a::unbindWx);
        server.register(KCore.ECmd.Cmd_CSCertificate, a::certificate);
        server.register(KCore.ECmd.Cmd_CSGetCertInfo, a::getCertInfo);
        server.register(KCore.ECmd.Cmd_CSGetCertResult2, a::getCertResult2);
        server.register(KCore.ECmd.Cmd_CSCertOCR, a::recognition);
        server.register(KCore.ECmd.Cmd_CSCertFace, a::recognition);
    }

    // ---- devices and pushes

    private Reply registDevice(Call c) throws InvalidProtocolBufferException {
        KRegist.CSRegistDevice req = c.parse(KRegist.CSRegistDevice.parser());
        String guid = req.getDeviceID().isEmpty() ? null : store.getString("deviceId", req.getDeviceID());
        if (guid == null) {
            guid = newGuid();
            if (!req.getDeviceID().isEmpty()) {
                store.putString("deviceId", req.getDeviceID(), guid);
            }
        }
        store.put("device", guid, req);
        return Reply.ok(KRegist.SCRegistDevice.newBuilder().setGuid(guid).build());
    }

    private Reply updateRegistDevice(Call c) throws InvalidProtocolBufferException {
        KRegist.CSUpdateRegistDevice req = c.parse(KRegist.CSUpdateRegistDevice.parser());
        String guid = req.getOldGuid();
        if (guid.isEmpty() || !store.contains("device", guid)) {
            return Reply.error(Reply.NOT_FOUND, "设备未注册");
        }
        store.put("device", guid, req.getReqRegist());
        return Reply.ok(KRegist.SCUpdateRegistDevice.newBuilder().setGuid(guid).build());
    }

    private Reply poke(Call c) throws InvalidProtocolBufferException {
        c.parse(KPush.CSPoke.parser());
        return Reply.ok(KPush.SCPoke.getDefaultInstance());
    }

    /**
     * A push acknowledgement: its refSeqNo names the push, which is dropped; notifications it
     * names count as saved on the device. No answer goes back.
     */
    private Reply pushBack(Call c) throws InvalidProtocolBufferException {
        KPush.CSPush req = c.parse(KPush.CSPush.parser());
        String suffix = "/" + c.item.getRefSeqNo();
        for (String key : store.keys("push", null)) {
            if (key.endsWith(suffix)) {
                store.delete("push", key);
                store.delete("pushSent", key);
            }
        }
        if (c.signedIn() && req.getCmd() == KPush.EPushCmd.EPC_CSNotification) {
            for (String id : KModelCell.CSNotification.parseFrom(req.getData()).getNotificationIdsList()) {
                StartHandlers.markNotification(store, c.userId, id, "saved");
            }
        }
        return Reply.none();
    }

    // ---- codes, registration, sign-in

    private Reply preLogin(Call c) throws InvalidProtocolBufferException {
        c.parse(KLogin.CSPreLogin.parser());
        return Reply.ok(KLogin.SCPreLogin.newBuilder().setTimeStamp(System.currentTimeMillis()).build());
    }

    private Reply getCheckCode(Call c) throws InvalidProtocolBufferException {
        KRegist.CSGetCheckCode req = c.parse(KRegist.CSGetCheckCode.parser());
        String phone = req.getPhone().trim();
        if (!isPhone(phone)) {
            return Reply.error(Reply.BAD_REQUEST, "请输入正确的手机号");
        }
        String owner = store.getString("phone", phone);
        switch (req.getType()) {
            case ECTT_REGIST:
            case ECTT_CHANGE_PHONE_CODE_NEW:
                if (owner != null) {
                    return Reply.error(Reply.PHONE_USED, "该手机号已注册");
                }
                break;
            case ECTT_FORGOT_PWD_LOGIN:
            case ECTT_FORGOT_PWD_PAY:
            case ECTT_SET_PWD_LOGIN:
            case ECTT_CHANGE_PHONE_CODE_OLD:
                if (owner == null) {
                    return Reply.error(Reply.USER_NOT_FOUND, "用户不存在");
                }
                break;
            default:
                // a number to bind, or to change to by password, may belong to another account:
                // CSBind and CSChangePhone ask before taking it over
                break;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        checkCodes.put(phone + "/" + req.getType(), new String[]{code, Long.toString(System.currentTimeMillis() + CODE_LIFETIME)});
        BackendServer.log("SMS code for " + phone + " (" + req.getType() + "): " + code);
        return Reply.ok(KRegist.SCGetCheckCode.newBuilder().setSucc(true).build());
    }

    private Reply checkCode(Call c) throws InvalidProtocolBufferException {
        KRegist.CSCheckCode req = c.parse(KRegist.CSCheckCode.parser());
        // the old phone's code is checked here and then sent again with CSChangePhone: it stays
        boolean keep = req.getCheckType() == KRegist.ECheckType.ECTT_CHANGE_PHONE_CODE_OLD;
        if (!(keep ? codeValid(req.getPhone(), req.getCheckType(), req.getCode()) : useCode(req.getPhone(), req.getCheckType(), req.getCode()))) {
            return Reply.error(Reply.WRONG_CHECK_CODE, "验证码错误或已过期");
        }
        return Reply.ok(KRegist.SCCheckCode.getDefaultInstance());
    }

    private Reply regist(Call c) throws InvalidProtocolBufferException {
        KRegist.CSRegist req = c.parse(KRegist.CSRegist.parser());
        if (req.getType() != KRegist.ERegistType.ERT_Phone) {
            return Reply.error(Reply.UNSUPPORTED, "微信授权失败，请用手机号注册");
        }
        String phone = req.getPhone().trim();
        if (!isPhone(phone)) {
            return Reply.error(Reply.BAD_REQUEST, "请输入正确的手机号");
        }
        if (store.contains("phone", phone)) {
            return Reply.error(Reply.PHONE_USED, "该手机号已注册");
        }
        if (req.getPassword().isEmpty()) {
            return Reply.error(Reply.BAD_REQUEST, "请输入密码");
        }
        if (!useCode(phone, KRegist.ECheckType.ECTT_REGIST, req.getCheckCode())) {
            return Reply.error(Reply.WRONG_CHECK_CODE, "验证码错误或已过期");
        }
        String userId = createUser(phone, req.getPassword());
        store.putString("session", c.guid(), userId);
        return Reply.ok(KRegist.SCRegist.newBuilder().setUserId(userId(store, userId, null)).setOldUser(false).build());
    }

    private Reply login(Call c) throws InvalidProtocolBufferException {
        KLogin.CSLogin req = c.parse(KLogin.CSLogin.parser());
        String userId;
        switch (req.getLoginType()) {
            case ELT_UserName:
            case ELT_PhoneUser: {
                boolean byName = req.getLoginType() == KLogin.ELoginType.ELT_UserName;
                String name = (byName ? req.getUnUserName() : req.getPuPhone()).trim();
                userId = store.getString("phone", name);
                if (userId == null && byName) {
                    userId = store.getString("userName", name);
                }
                if (userId == null) {
                    return Reply.error(Reply.USER_NOT_FOUND, "用户不存在");
                }
                String password = store.getString("password", userId);
                if (password == null || !password.equals(byName ? req.getUnPassword() : req.getPuPassword())) {
                    return Reply.error(Reply.WRONG_PASSWORD, "密码错误");
                }
                break;
            }
            case ELT_PhoneSms: {
                String phone = (req.getPsPhone().isEmpty() ? req.getPuPhone() : req.getPsPhone()).trim();
                if (!useCode(phone, KRegist.ECheckType.ECTT_LOGIN_NOPW, req.getPsCheckCode())) {
                    return Reply.error(Reply.WRONG_CHECK_CODE, "验证码错误或已过期");
                }
                userId = store.getString("phone", phone);
                if (userId == null) {
                    // a new phone signs up by its code
                    userId = createUser(phone, null);
                }
                break;
            }
            case ELT_Weixin:
                return Reply.error(Reply.UNSUPPORTED, "微信授权失败，请用手机号登录");
            default:
                return Reply.error(Reply.UNSUPPORTED, "不支持的登录方式");
        }
        store.putString("session", c.guid(), userId);
        return Reply.ok(KLogin.SCLogin.newBuilder().setTimeStamp(System.currentTimeMillis())
                .setUserId(userId(store, userId, null)).setOldUser(false).build());
    }

    private Reply alive(Call c) throws InvalidProtocolBufferException {
        KLogin.CSAlive req = c.parse(KLogin.CSAlive.parser());
        store.putString("alive", c.guid(), System.currentTimeMillis() + "/" + req.getBuildno());
        return Reply.ok(KLogin.SCAlive.newBuilder().setSucc(true).build());
    }

    private Reply logout(Call c) throws InvalidProtocolBufferException {
        c.parse(KLogout.CSLogout.parser());
        // ending a session that is already gone succeeds too
        store.delete("session", c.guid());
        return Reply.ok(KLogout.SCLogout.newBuilder().setSucc(true).build());
    }

    private Reply forgotPwd(Call c) throws InvalidProtocolBufferException {
        KLogin.CSForgotPwd req = c.parse(KLogin.CSForgotPwd.parser());
        String phone = req.getUserName().trim();
        String userId = store.getString("phone", phone);
        if (userId == null) {
            return Reply.error(Reply.USER_NOT_FOUND, "用户不存在");
        }
        if (req.getNewPassword().isEmpty()) {
            return Reply.error(Reply.BAD_REQUEST, "请输入新密码");
        }
        if (!useCode(phone, KRegist.ECheckType.ECTT_FORGOT_PWD_LOGIN, req.getCheckCode())) {
            return Reply.error(Reply.WRONG_CHECK_CODE, "验证码错误或已过期");
        }
        setPassword(userId, req.getNewPassword());
        return Reply.ok(KLogin.SCForgotPwd.newBuilder().setSucc(true).build());
    }

    private Reply setPwd(Call c) throws InvalidProtocolBufferException {
        KRegist.CSSetPwd req = c.parse(KRegist.CSSetPwd.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (req.getPwd().isEmpty() || !req.getPwd().equals(req.getPwdConfirm())) {
            return Reply.error(Reply.BAD_REQUEST, "两次输入的密码不一致");
        }
        String phone = req.getPhone().isEmpty() ? phoneOf(c.userId) : req.getPhone().trim();
        boolean pay = req.getPwdType() == KRegist.EPasswordType.EPWT_PWD_PAY;
        if (!c.userId.equals(store.getString("phone", phone))
                || !useCode(phone, pay ? KRegist.ECheckType.ECTT_FORGOT_PWD_PAY : KRegist.ECheckType.ECTT_SET_PWD_LOGIN, req.getCode())) {
            return Reply.error(Reply.WRONG_CHECK_CODE, "验证码错误或已过期");
        }
        if (pay) {
            store.putString("payPwd", c.userId, req.getPwd());
            KModelBase.KUserInfo info = store.get("user", c.userId, KModelBase.KUserInfo.parser());
            store.put("user", c.userId, info.toBuilder().setWithPayPwd(true).build());
        } else {
            setPassword(c.userId, req.getPwd());
        }
        return Reply.ok(KRegist.SCSetPwd.getDefaultInstance());
    }

    /**
     * A new login or pay password, given the old one.
     */
    private Reply updatePwd(Call c) throws InvalidProtocolBufferException {
        KRegist.CSUpdatePwd req = c.parse(KRegist.CSUpdatePwd.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String table = req.getPwdType() == KRegist.EPasswordType.EPWT_PWD_PAY ? "payPwd" : "password";
        String old = store.getString(table, c.userId);
        if (old == null || !old.equals(req.getOldPwd())) {
            return Reply.error(Reply.WRONG_PASSWORD, "原密码错误");
        }
        if (req.getNewPwd().isEmpty()) {
            return Reply.error(Reply.BAD_REQUEST, "请输入新密码");
        }
        store.putString(table, c.userId, req.getNewPwd());
        return Reply.ok(KRegist.SCUpdatePwd.getDefaultInstance());
    }

    /**
     * The signed-in user's phone becomes newPhone, checked by the login password and the new
     * number's code (ECGT_PWD) or by the codes of both numbers (ECGT_PHONE). A number another
     * account holds is answered registed until the request confirms; that account then loses it.
     */
    private Reply changePhone(Call c) throws InvalidProtocolBufferException {
        KRegist.CSChangePhone req = c.parse(KRegist.CSChangePhone.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String newPhone = req.getNewPhone().trim();
        if (!isPhone(newPhone)) {
            return Reply.error(Reply.BAD_REQUEST, "请输入正确的手机号");
        }
        if (newPhone.equals(phoneOf(c.userId))) {
            return Reply.error(Reply.BAD_REQUEST, "新手机号与当前手机号相同");
        }
        String owner = store.getString("phone", newPhone);
        KRegist.ECheckType newType;
        if (req.getType() == KRegist.EChangePhoneType.ECGT_PWD) {
            if (!req.getLoginPwd().equals(store.getString("password", c.userId))) {
                return Reply.error(Reply.WRONG_PASSWORD, "密码错误");
            }
            newType = KRegist.ECheckType.ECTT_CHANGE_PHONE_PWD;
        } else {
            String oldPhone = phoneOf(c.userId);
            if (!req.getOldPhone().trim().equals(oldPhone)
                    || !codeValid(oldPhone, KRegist.ECheckType.ECTT_CHANGE_PHONE_CODE_OLD, req.getOldCode())) {
                return Reply.error(Reply.WRONG_CHECK_CODE, "原手机验证码错误或已过期");
            }
            if (owner != null) {
                return Reply.error(Reply.PHONE_USED, "该手机号已注册");
            }
            newType = KRegist.ECheckType.ECTT_CHANGE_PHONE_CODE_NEW;
        }
        if (!codeValid(newPhone, newType, req.getNewCode())) {
            return Reply.error(Reply.WRONG_CHECK_CODE, "验证码错误或已过期");
        }
        if (owner != null && !req.getConfirm()) {
            return Reply.ok(KRegist.SCChangePhone.newBuilder().setRegisted(true).build());
        }
        useCode(newPhone, newType, req.getNewCode());
        if (req.getType() == KRegist.EChangePhoneType.ECGT_PHONE) {
            useCode(phoneOf(c.userId), KRegist.ECheckType.ECTT_CHANGE_PHONE_CODE_OLD, req.getOldCode());
        }
        return Reply.ok(KRegist.SCChangePhone.newBuilder().setBindInfo(takePhone(c.userId, newPhone)).build());
    }

    /**
     * Binds a phone (by its code, with a login password for a user who has none) to the signed-in
     * user; a number another account holds is answered registed until the request confirms.
     * WeChat binding needs WeChat's authorization, which no stand-in gives.
     */
    private Reply bind(Call c) throws InvalidProtocolBufferException {
        KRegist.CSBind req = c.parse(KRegist.CSBind.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (req.getBindType() == KRegist.EBindType.ECT_WX) {
            return Reply.error(Reply.UNSUPPORTED, "微信授权失败");
        }
        String phone = req.getPhone().trim();
        if (!isPhone(phone)) {
            return Reply.error(Reply.BAD_REQUEST, "请输入正确的手机号");
        }
        if (!codeValid(phone, KRegist.ECheckType.ECTT_BIND, req.getCheckCode())) {
            return Reply.error(Reply.WRONG_CHECK_CODE, "验证码错误或已过期");
        }
        String owner = store.getString("phone", phone);
        if (owner != null && !owner.equals(c.userId) && !req.getConfirm()) {
            return Reply.ok(KRegist.SCBind.newBuilder().setRegisted(true).build());
        }
        useCode(phone, KRegist.ECheckType.ECTT_BIND, req.getCheckCode());
        if (!req.getPassword().isEmpty() && !store.contains("password", c.userId)) {
            setPassword(c.userId, req.getPassword());
        }
        return Reply.ok(KRegist.SCBind.newBuilder().setBindInfo(takePhone(c.userId, phone)).build());
    }

    private Reply unbindWx(Call c) throws InvalidProtocolBufferException {
        c.parse(KRegist.CSUnbindWx.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelBase.KUserInfo info = store.get("user", c.userId, KModelBase.KUserInfo.parser());
        KRegist.KBindInfo bindInfo = info.getBindInfo().toBuilder().clearWxUnionId().clearWxNickName().build();
        store.put("user", c.userId, info.toBuilder().setBindInfo(bindInfo).build());
        return Reply.ok(KRegist.SCUnbindWx.newBuilder().setBindInfo(bindInfo).build());
    }

    /**
     * Moves phone to userId: its old number and any other holder of phone lose it.
     */
    private KRegist.KBindInfo takePhone(String userId, String phone) {
        String owner = store.getString("phone", phone);
        if (owner != null && !owner.equals(userId)) {
            KModelBase.KUserInfo other = store.get("user", owner, KModelBase.KUserInfo.parser());
            store.put("user", owner, other.toBuilder().setBindInfo(other.getBindInfo().toBuilder().clearPhone()).build());
        }
        String old = phoneOf(userId);
        if (!old.isEmpty()) {
            store.delete("phone", old);
        }
        store.putString("phone", phone, userId);
        KModelBase.KUserInfo info = store.get("user", userId, KModelBase.KUserInfo.parser());
        KRegist.KBindInfo bindInfo = info.getBindInfo().toBuilder().setPhone(phone).build();
        store.put("user", userId, info.toBuilder().setBindInfo(bindInfo).build());
        BackendServer.log("user " + userId + " now has phone " + phone);
        return bindInfo;
    }

    // ---- certificates (tables certInfo: "userId/certType" -> the CSCertificate last sent;
    // cert: "userId/certCategory" -> KCertResult)

    private static KModelMy.ECertCategory category(KModelMy.ECertType type) {
        return type == KModelMy.ECertType.ECRT_SCHOOL ? KModelMy.ECertCategory.ECC_SCHOOL
                : type == KModelMy.ECertType.ECRT_IDENTIFY ? KModelMy.ECertCategory.ECC_IDENTIFY
                : KModelMy.ECertCategory.ECC_DOCTOR;
    }

    /**
     * A step of a certification: the form's details are kept; the last step (unLastCommit) also
     * needs the photos, and the certification then waits for review (ECS_PROCESSING), as the
     * user's certStatus does for a doctor's or student's one.
     */
    private Reply certificate(Call c) throws InvalidProtocolBufferException {
        KModelMy.CSCertificate req = c.parse(KModelMy.CSCertificate.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (req.getCertName().trim().isEmpty()) {
            return Reply.error(Reply.BAD_REQUEST, "请输入真实姓名");
        }
        KModelMy.ECertCategory category = category(req.getCertType());
        String key = c.userId + "/" + req.getCertType().getNumber();
        String id = req.getId().isEmpty() ? key : req.getId();
        store.put("certInfo", key, req.toBuilder().setId(id).clearCertImgs().clearFiles().build());
        if (!req.getUnLastCommit()) {
            return Reply.ok(KModelMy.SCCertificate.newBuilder().setSucc(true).build());
        }
        KModelMy.KCertResult.Builder result = KModelMy.KCertResult.newBuilder().setCertCategory(category)
                .setCertType(req.getCertType()).setStatus(KModelBase.ECertStatus.ECS_PROCESSING)
                .setCertTitle(req.getDegree()).setCertSchool(req.getCertSchool().isEmpty() ? req.getInstitution() : req.getCertSchool());
        for (KModelMy.KCertImg img : req.getCertImgsList()) {
            for (String f : img.getFilesList()) {
                result.addFiles(KCore.KFileUrl.newBuilder().setRelativeUrl(f));
            }
        }
        for (String f : req.getFilesList()) {
            result.addFiles(KCore.KFileUrl.newBuilder().setRelativeUrl(f));
        }
        if (result.getFilesCount() == 0) {
            return Reply.error(Reply.BAD_REQUEST, "请上传证件照片");
        }
        store.put("cert", c.userId + "/" + category.getNumber(), result.build());
        if (category != KModelMy.ECertCategory.ECC_IDENTIFY) {
            KModelBase.KUserInfo info = store.get("user", c.userId, KModelBase.KUserInfo.parser());
            store.put("user", c.userId, info.toBuilder().setCertStatus(KModelBase.ECertStatus.ECS_PROCESSING).build());
        }
        BackendServer.log("certification " + req.getCertType() + " of user " + c.userId + " sent for review");
        return Reply.ok(KModelMy.SCCertificate.newBuilder().setSucc(true).build());
    }

    /**
     * What the form of a certification starts with: the details last sent for that type, the
     * name from any earlier step, the user's phone.
     */
    private Reply getCertInfo(Call c) throws InvalidProtocolBufferException {
        KModelMy.CSGetCertInfo req = c.parse(KModelMy.CSGetCertInfo.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String key = c.userId + "/" + req.getCertType().getNumber();
        KModelMy.CSCertificate sent = store.get("certInfo", key, KModelMy.CSCertificate.parser());
        KModelBase.KUserInfo info = store.get("user", c.userId, KModelBase.KUserInfo.parser());
        KModelMy.SCGetCertInfo.Builder out = KModelMy.SCGetCertInfo.newBuilder().setId(key)
                .setIdentifyCert(info.getIdentifyCert()).setPhone(info.getBindInfo().getPhone());
        if (sent == null) {
            for (KModelMy.CSCertificate other : store.list("certInfo", c.userId, KModelMy.CSCertificate.parser())) {
                out.setCertName(other.getCertName()).setSexType(other.getSexType());
            }
        } else {
            out.setId(sent.getId()).setCertName(sent.getCertName()).setSexType(sent.getSexType())
                    .setInstitution(sent.getInstitution()).setCertSchool(sent.getCertSchool())
                    .setMajor(sent.getMajor()).setRegulation(sent.getRegulation());
        }
        return Reply.ok(out.build());
    }

    /**
     * The user's certifications of the category asked (all three without one); one not yet sent
     * is ECS_WAIT.
     */
    private Reply getCertResult2(Call c) throws InvalidProtocolBufferException {
        KModelMy.CSGetCertResult2 req = c.parse(KModelMy.CSGetCertResult2.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelMy.SCGetCertResult2.Builder out = KModelMy.SCGetCertResult2.newBuilder();
        KModelMy.ECertType[] types = {KModelMy.ECertType.ECRT_DOCTOR, KModelMy.ECertType.ECRT_SCHOOL, KModelMy.ECertType.ECRT_IDENTIFY};
        for (KModelMy.ECertType type : types) {
            KModelMy.ECertCategory category = category(type);
            if (req.getCertCategory() != KModelMy.ECertCategory.ECC_NONE && req.getCertCategory() != category) {
                continue;
            }
            KModelMy.KCertResult r = store.get("cert", c.userId + "/" + category.getNumber(), KModelMy.KCertResult.parser());
            out.addCertResults(r != null ? r : KModelMy.KCertResult.newBuilder().setCertCategory(category)
                    .setCertType(type).setStatus(KModelBase.ECertStatus.ECS_WAIT).build());
        }
        return Reply.ok(out.build());
    }

    /**
     * ID-card and face recognition are an outside service that can't be had: refused.
     */
    private Reply recognition(Call c) {
        return Reply.error(Reply.UNSUPPORTED, "识别服务暂不可用");
    }

    // ---- user info

    private Reply getUserInfo(Call c) throws InvalidProtocolBufferException {
        KModelBase.CSGetUserInfo req = c.parse(KModelBase.CSGetUserInfo.parser());
        String userId = req.getUserId();
        if (userId.isEmpty() && !req.getUserName().isEmpty()) {
            userId = store.getString("userName", req.getUserName());
        }
        KModelBase.KUserInfo info = userId == null || userId.isEmpty() ? null : userInfo(store, userId, c.userId);
        if (info == null) {
            return Reply.error(Reply.USER_NOT_FOUND, "用户不存在");
        }
        return Reply.ok(KModelBase.SCGetUserInfo.newBuilder().setUserInfo(info).build());
    }

    private Reply updateUserInfo(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelBase.CSUpdateUserInfo.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        return Reply.ok(KModelBase.SCUpdateUserInfo.getDefaultInstance());
    }

    /**
     * Each pair sets one field of the user's KUserInfo: key "KUserInfo.nickName",
     * "KUserInfo.avatar.relativeUrl", ...; an enum takes its name or number.
     */
    private Reply updateUserInfoV2(Call c) throws InvalidProtocolBufferException {
        KModelBase.CSUpdateUserInfoV2 req = c.parse(KModelBase.CSUpdateUserInfoV2.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelBase.KUserInfo.Builder info = store.get("user", c.userId, KModelBase.KUserInfo.parser()).toBuilder();
        for (KModelBase.KPair pair : req.getParamsList()) {
            String[] path = pair.getKey().startsWith("KUserInfo.") ? pair.getKey().substring(10).split("\\.") : new String[0];
            if (path.length == 0 || !EDITABLE.contains(path[0]) || !setField(info, path, 0, pair.getValue())) {
                return Reply.error(Reply.BAD_REQUEST, "无法修改" + pair.getKey());
            }
        }
        store.put("user", c.userId, info.build());
        return Reply.ok(KModelBase.SCUpdateUserInfoV2.newBuilder().setSucc(true).build());
    }

    private Reply getChatUsers(Call c) throws InvalidProtocolBufferException {
        KModelBase.CSGetChatUserByUserName req = c.parse(KModelBase.CSGetChatUserByUserName.parser());
        KModelBase.SCGetChatUserByUserName.Builder out = KModelBase.SCGetChatUserByUserName.newBuilder();
        for (String name : req.getUserNamesList()) {
            String userId = store.getString("userName", name.toLowerCase());
            KModelBase.KUserInfo info = userId == null ? null : store.get("user", userId, KModelBase.KUserInfo.parser());
            if (info != null) {
                out.addUsers(KModelBase.KChatUser.newBuilder().setUserName(info.getUserName())
                        .setNickName(info.getNickName()).setAvatar(info.getAvatar()));
            } else if (MessageHandlers.patientChatUser(store, name) != null) {
                out.addUsers(MessageHandlers.patientChatUser(store, name));
            }
        }
        return Reply.ok(out.build());
    }

    /**
     * The latest release is what the table "release" holds under "latest" (an SCCheckUpdateApp,
     * put there by whoever publishes one); without one there is nothing newer.
     */
    private Reply checkUpdateApp(Call c) throws InvalidProtocolBufferException {
        KModelUpdate.CSCheckUpdateApp req = c.parse(KModelUpdate.CSCheckUpdateApp.parser());
        KModelUpdate.SCCheckUpdateApp latest = store.get("release", "latest", KModelUpdate.SCCheckUpdateApp.parser());
        if (latest == null || latest.getNewBuildno() <= req.getBuildno()) {
            return Reply.ok(KModelUpdate.SCCheckUpdateApp.newBuilder().setHasNew(false).build());
        }
        return Reply.ok(latest.toBuilder().setHasNew(true).build());
    }

    // ---- helpers shared with the other handlers

    /**
     * A user's KUserInfo as viewer sees it (their relation, the counts of their rows), or null.
     */
    static KModelBase.KUserInfo userInfo(Store store, String userId, String viewer) {
        KModelBase.KUserInfo info = store.get("user", userId, KModelBase.KUserInfo.parser());
        if (info == null) {
            return null;
        }
        return info.toBuilder().setUserSum(userSum(store, userId)).setRelationType(relation(store, viewer, userId))
                .setWithLoginPwd(store.contains("password", userId)).setUserQrcode(PatientHandlers.qrcode(store, info)).build();
    }

    static KRegist.KUserId userId(Store store, String userId, String viewer) {
        KModelBase.KUserInfo i = userInfo(store, userId, viewer);
        if (i == null) {
            return null;
        }
        return KRegist.KUserId.newBuilder().setUserId(i.getUserId()).setUserName(i.getUserName())
                .setShortIntro(i.getShortIntro()).setNickName(i.getNickName()).setAvatar(i.getAvatar())
                .setDegree(i.getDegree()).setRelationType(i.getRelationType()).setGoodAt(i.getGoodAt())
                .setSexType(i.getSexType()).setGrade(i.getGrade()).setNewTechTitle(i.getNewTechTitle())
                .setUserSum(i.getUserSum()).setUserType(i.getUserType()).setWxNickName(i.getBindInfo().getWxNickName())
                .setEntCert(i.getEntCert()).setDoctorCert(i.getDoctorCert()).setSchoolCert(i.getSchoolCert())
                .setIdentifyCert(i.getIdentifyCert()).build();
    }

    /**
     * Counts from the tables the area commands keep: point (userId -> points), follow
     * (userId/followedId), follower (userId/followerId), topic rows by user (userTopic),
     * column topics (columnTopic), the résumé's completeness (resume).
     */
    static KRegist.KUserSum userSum(Store store, String userId) {
        String points = store.getString("point", userId);
        return KRegist.KUserSum.newBuilder()
                .setPointCount(points == null ? 0 : Integer.parseInt(points))
                .setFriendNum(store.count("follow", userId))
                .setFollowerNum(store.count("follower", userId))
                .setTopicCount(store.count("userTopic", userId))
                .setColumnTopicNum(store.count("columnTopic", userId))
                .setResumeRatio(RecruitHandlers.resumeRatio(store, userId))
                .build();
    }

    static KRegist.EFollowRelationType relation(Store store, String viewer, String userId) {
        if (viewer == null || viewer.equals(userId)) {
            return KRegist.EFollowRelationType.EFRT_NO_REL;
        }
        boolean follows = store.contains("follow", viewer + "/" + userId);
        boolean followed = store.contains("follow", userId + "/" + viewer);
        return follows && followed ? KRegist.EFollowRelationType.EFRT_BOTH
                : follows ? KRegist.EFollowRelationType.EFRT_FRIEND : KRegist.EFollowRelationType.EFRT_NO_REL;
    }

    private String createUser(String phone, String password) {
        String userId = Long.toString(store.next("userId", FIRST_USER_ID));
        String userName = "zyj" + userId;
        KModelBase.KUserInfo info = KModelBase.KUserInfo.newBuilder().setUserId(userId).setUserName(userName)
                .setBindInfo(KRegist.KBindInfo.newBuilder().setPhone(phone))
                .setCertStatus(KModelBase.ECertStatus.ECS_NONE).setSexType(KRegist.ESexType.EST_NONE).build();
        store.put("user", userId, info);
        store.putString("phone", phone, userId);
        store.putString("userName", userName, userId);
        if (password != null) {
            store.putString("password", userId, password);
        }
        BackendServer.log("new user " + userId + " (" + userName + ") for " + phone);
        return userId;
    }

    private void setPassword(String userId, String password) {
        store.putString("password", userId, password);
    }

    private String phoneOf(String userId) {
        KModelBase.KUserInfo info = store.get("user", userId, KModelBase.KUserInfo.parser());
        return info == null ? "" : info.getBindInfo().getPhone();
    }

    /**
     * True when code is the one last issued for phone and type and still fresh; it is used up.
     */
    private boolean useCode(String phone, KRegist.ECheckType type, String code) {
        if (!codeValid(phone, type, code)) {
            return false;
        }
        checkCodes.remove(phone.trim() + "/" + type);
        return true;
    }

    /**
     * True when code is the one last issued for phone and type and still fresh; it stays.
     */
    private boolean codeValid(String phone, KRegist.ECheckType type, String code) {
        String[] issued = checkCodes.get(phone.trim() + "/" + type);
        return issued != null && code != null && issued[0].equals(code.trim())
                && System.currentTimeMillis() <= Long.parseLong(issued[1]);
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private String newGuid() {
        return String.format("%016x", random.nextLong());
    }

    private static boolean setField(Message.Builder b, String[] path, int i, String value) {
        Descriptors.FieldDescriptor f = b.getDescriptorForType().findFieldByName(path[i]);
        if (f == null || f.isRepeated()) {
            return false;
        }
        if (i < path.length - 1) {
            return f.getJavaType() == Descriptors.FieldDescriptor.JavaType.MESSAGE
                    && setField(b.getFieldBuilder(f), path, i + 1, value);
        }
        try {
            switch (f.getJavaType()) {
                case STRING:
                    b.setField(f, value);
                    return true;
                case INT:
                    b.setField(f, Integer.parseInt(value.trim()));
                    return true;
                case LONG:
                    b.setField(f, Long.parseLong(value.trim()));
                    return true;
                case BOOLEAN:
                    b.setField(f, Boolean.parseBoolean(value.trim()));
                    return true;
                case ENUM: {
                    Descriptors.EnumValueDescriptor v = f.getEnumType().findValueByName(value.trim());
                    if (v == null) {
                        v = f.getEnumType().findValueByNumber(Integer.parseInt(value.trim()));
                    }
                    if (v == null) {
                        return false;
                    }
                    b.setField(f, v);
                    return true;
                }
                default:
                    return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
