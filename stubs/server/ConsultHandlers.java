package server;

import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;

/**
 * Part of the backend stand-in: the work tab's consulting settings (咨询设置) and the doctor's card
 * (名片). Tables: userSet (KUserSet by userId), advisoryFee (the preset fees offered, KAdvisoryFee,
 * shared), card (KUserCard by userId, holding what the user table has no field for: myDescribe)
 * and cardNotice (the card's notice text by userId). The rest of a card is the user's KUserInfo
 * from the user table.
 */
final class ConsultHandlers {

    private final BackendServer server;
    private final Store store;

    private ConsultHandlers(BackendServer server) {
        this.server = server;
        this.store = server.store();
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
     * certificates, with the card's own description and notice and the user's outpatient times.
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
                .setEntCert(info.getEntCert()).setSchoolCert(info.getSchoolCert());
        String notice = store.getString("cardNotice", userId);
        return Reply.ok(KModelBase.SCGetCard.newBuilder().setUser(card).setNotice(notice == null ? "" : notice)
                .addAllOutpatients(store.list("outpatient", userId, KModelBase.KOutpatient.parser())).build());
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
