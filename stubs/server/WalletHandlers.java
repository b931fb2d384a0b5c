package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelMy;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelRecruit;
import cyviro.model.KModelTeam;
import cyviro.model.KModelWallet;

/**
 * Part of the backend stand-in: the wallet and the favorites of the "me" tab. Tables: walletItem
 * (KWalletItem, keys "userId/itemId"; the balances are summed from them; payments, grabbed red
 * packets, rewards and refunds put them), shareSell (KShareSell, "userId/shareSellId", what others
 * bought through the user's promotions), shareInvited (KShareInvited, "shareSellId/n", who came
 * through one) and favorite (KFavorite, keys "userId/type/refId", put and removed by CSFavorite; a
 * favorite is made from the table of its kind). Withdrawals are refused: they need a payment
 * service.
 */
final class WalletHandlers {

    private static final int PAGE_SIZE = 20;

    private final Store store;

    private WalletHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        WalletHandlers h = new WalletHandlers(server);
        server.register(KCore.ECmd.Cmd_CSGetWalletDetail, h::getWalletDetail);
        server.register(KCore.ECmd.Cmd_CSGetWalletItemList, h::getWalletItemList);
        server.register(KCore.ECmd.Cmd_CSGetBill, h::getBill);
        server.register(KCore.ECmd.Cmd_CSFavorite, h::favorite);
        server.register(KCore.ECmd.Cmd_CSGetFavoriteList, h::getFavoriteList);
        server.register(KCore.ECmd.Cmd_CSGetBindInfo, h::getBindInfo);
        server.register(KCore.ECmd.Cmd_CSWithdraw, h::withdraw);
        server.register(KCore.ECmd.Cmd_CSShareSellSum, h::shareSellSum);
        server.register(KCore.ECmd.Cmd_CSGetShareSellList, h::getShareSellList);
        server.register(KCore.ECmd.Cmd_CSGetShareSell, h::getShareSell);
        server.register(KCore.ECmd.Cmd_CSGetShareInvitedList, h::getShareInvitedList);
        server.register(KCore.ECmd.Cmd_CSSetQaDoctor, h::setQaDoctor);
        server.register(KCore.ECmd.Cmd_CSAdvisoryRefund, h::advisoryRefund);
    }

    private Reply getBindInfo(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelBase.CSGetBindInfo.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelBase.KUserInfo user = store.get("user", c.userId, KModelBase.KUserInfo.parser());
        return Reply.ok(KModelBase.SCGetBindInfo.newBuilder().setBindInfo(user.getBindInfo()).build());
    }

    /**
     * A withdrawal checks the pay password and the balance, then is refused: paying out needs the
     * payment service.
     */
    private Reply withdraw(Call c) throws InvalidProtocolBufferException {
        KModelWallet.CSWithdraw req = c.parse(KModelWallet.CSWithdraw.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (!req.getPayPwd().equals(store.getString("payPwd", c.userId))) {
            return Reply.error(Reply.WRONG_PAY_PASSWORD, "支付密码错误");
        }
        if (req.getBalance() <= 0 || req.getBalance() > balance(store, c.userId)) {
            return Reply.error(Reply.BAD_REQUEST, "提现金额超出可提现余额");
        }
        return Reply.error(Reply.UNSUPPORTED, "提现服务暂不可用");
    }

    /**
     * The earnings of the user's promotions: what was paid out to the wallet and what waits.
     */
    private Reply shareSellSum(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelWallet.CSShareSellSum.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        int got = 0, stay = 0;
        for (KModelWallet.KShareSell sell : store.list("shareSell", c.userId, KModelWallet.KShareSell.parser())) {
            if (sell.getBillStatus() == KModelWallet.EBillStatus.EBST_NORMAL) {
                got += sell.getGotBalance();
            } else {
                stay += sell.getGotBalance();
            }
        }
        return Reply.ok(KModelWallet.SCShareSellSum.newBuilder().setGotBalance(got).setStayBalance(stay).build());
    }

    private Reply getShareSellList(Call c) throws InvalidProtocolBufferException {
        KModelWallet.CSGetShareSellList req = c.parse(KModelWallet.CSGetShareSellList.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelWallet.KShareSell> sells = store.list("shareSell", c.userId, KModelWallet.KShareSell.parser());
        Collections.reverse(sells);
        return Reply.ok(KModelWallet.SCGetShareSellList.newBuilder().addAllShareSells(page(sells, req.getPageRequest())).build());
    }

    private Reply getShareSell(Call c) throws InvalidProtocolBufferException {
        KModelWallet.CSGetShareSell req = c.parse(KModelWallet.CSGetShareSell.parser());
        KModelWallet.KShareSell sell = c.signedIn() ? store.get("shareSell", c.userId + "/" + req.getShareSellId(),
                KModelWallet.KShareSell.parser()) : null;
        if (sell == null) {
            return Reply.error(Reply.NOT_FOUND, "收益不存在");
        }
        return Reply.ok(KModelWallet.SCGetShareSell.newBuilder().setShareSell(sell).build());
    }

    /**
     * Who joined through one of the user's promotions, in the order they came.
     */
    private Reply getShareInvitedList(Call c) throws InvalidProtocolBufferException {
        KModelWallet.CSGetShareInvitedList req = c.parse(KModelWallet.CSGetShareInvitedList.parser());
        if (!c.signedIn() || !store.contains("shareSell", c.userId + "/" + req.getShareSellId())) {
            return Reply.error(Reply.NOT_FOUND, "收益不存在");
        }
        return Reply.ok(KModelWallet.SCGetShareInvitedList.newBuilder().addAllShareInvitedList(page(
                store.list("shareInvited", req.getShareSellId(), KModelWallet.KShareInvited.parser()), req.getPageRequest())).build());
    }

    /**
     * The price (cents) others pay to ask the user a question, kept as the user's askMoney.
     */
    private Reply setQaDoctor(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSSetQaDoctor req = c.parse(KModelCell.CSSetQaDoctor.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (req.getMoney() < 100 || req.getMoney() > 1000000) {
            return Reply.error(Reply.BAD_REQUEST, "提问支付金额为1～10000");
        }
        KModelBase.KUserInfo user = store.get("user", c.userId, KModelBase.KUserInfo.parser());
        store.put("user", c.userId, user.toBuilder().setAskMoney(req.getMoney()).build());
        QaHandlers.setDoctor(store, c.userId, req.getMoney());
        return Reply.ok(KModelCell.SCSetQaDoctor.newBuilder().setSucc(true).build());
    }

    /**
     * A consultation's fee paid back to one of the doctor's patients (named by user name) out of
     * the doctor's wallet, as a refund bill under the fee's orderNo ("advisory/userName").
     */
    private Reply advisoryRefund(Call c) throws InvalidProtocolBufferException {
        KModelAdvisory.CSAdvisoryRefund req = c.parse(KModelAdvisory.CSAdvisoryRefund.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelCell.KPatient patient = null;
        for (KModelCell.KPatient p : store.list("patient", c.userId, KModelCell.KPatient.parser())) {
            patient = p.getUserId().getUserName().equals(req.getUserName()) ? p : patient;
        }
        if (patient == null) {
            return Reply.error(Reply.USER_NOT_FOUND, "用户不存在");
        }
        if (req.getMoney() <= 0 || req.getMoney() > balance(store, c.userId)) {
            return Reply.error(Reply.BAD_REQUEST, "退款金额超出钱包余额");
        }
        long now = System.currentTimeMillis();
        String id = "F" + store.next("refundId", 0);
        store.put("walletItem", c.userId + "/" + id, KModelWallet.KWalletItem.newBuilder().setId(id).setIncome(false)
                .setBalance(req.getMoney()).setTimeStamp(now).setStatus(KModelWallet.EOrderStatus.EOS_SUCESS)
                .setBillType(KModelWallet.EBillType.EBTP_REFUND).setTitle("问诊退款").setNote("问诊退款").setOrderNo("advisory/" + req.getUserName())
                .setReceiver(patient.getName())
                .setRefundType(KModelWallet.ERefundType.ERFP_REFUND_ALL).setRefundBalance(req.getMoney()).setRefundTime(now).build());
        return Reply.ok(KModelAdvisory.SCAdvisoryRefund.newBuilder().setBillId(id).build());
    }

    /**
     * The balances, from the user's wallet items: a settled income adds to the balance, an income
     * still being processed waits (stayBalance), money paid out leaves it once it is asked for.
     */
    private Reply getWalletDetail(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelWallet.CSGetWalletDetail.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        int withdraw = 0, stay = 0, award = 0, share = 0;
        long[] stats = new long[KModelWallet.EWalletDetailType.values().length - 1];
        for (KModelWallet.KWalletItem item : store.list("walletItem", c.userId, KModelWallet.KWalletItem.parser())) {
            boolean processing = item.getStatus() == KModelWallet.EOrderStatus.EOS_PROCESSING;
            if (item.getStatus() == KModelWallet.EOrderStatus.EOS_FAIL) {
                continue;
            }
            if (!item.getIncome()) {
                if (item.getBillType() == KModelWallet.EBillType.EBTP_WITHDRAY && !processing) {
                    withdraw += item.getBalance();
                }
            } else if (processing) {
                stay += item.getBalance();
            } else {
                if (item.getBillType() == KModelWallet.EBillType.EBTP_REBATE) {
                    award += item.getBalance();
                }
                stats[detailType(item.getBillType()).getNumber()] += item.getBalance();
            }
        }
        for (KModelWallet.KShareSell sell : store.list("shareSell", c.userId, KModelWallet.KShareSell.parser())) {
            share += sell.getGotBalance();
        }
        KModelWallet.SCGetWalletDetail.Builder out = KModelWallet.SCGetWalletDetail.newBuilder().setBalance(balance(store, c.userId))
                .setWithdraw(withdraw).setStayBalance(stay).setAwardBalance(award).setShareBalance(share);
        for (int i = 0; i < stats.length; i++) {
            if (stats[i] != 0) {
                out.addWalletStat(KModelWallet.KWalletStat.newBuilder()
                        .setDetailType(KModelWallet.EWalletDetailType.forNumber(i)).setMoney(stats[i]));
            }
        }
        return Reply.ok(out.build());
    }

    /**
     * What a user's wallet holds: the settled incomes less what was paid out of it.
     */
    static int balance(Store store, String userId) {
        int balance = 0;
        for (KModelWallet.KWalletItem item : store.list("walletItem", userId, KModelWallet.KWalletItem.parser())) {
            if (item.getStatus() != KModelWallet.EOrderStatus.EOS_FAIL
                    && (!item.getIncome() || item.getStatus() != KModelWallet.EOrderStatus.EOS_PROCESSING)) {
                balance += item.getIncome() ? item.getBalance() : -item.getBalance();
            }
        }
        return balance;
    }

    /**
     * The user's wallet items, newest first, of the list type asked for.
     */
    private Reply getWalletItemList(Call c) throws InvalidProtocolBufferException {
        KModelWallet.CSGetWalletItemList req = c.parse(KModelWallet.CSGetWalletItemList.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelWallet.KWalletItem> items = new ArrayList<KModelWallet.KWalletItem>();
        for (KModelWallet.KWalletItem item : store.list("walletItem", c.userId, KModelWallet.KWalletItem.parser())) {
            boolean keep;
            switch (req.getType()) {
                case EWLT_REBATE:
                    keep = item.getBillType() == KModelWallet.EBillType.EBTP_REBATE;
                    break;
                case EWLT_STAY:
                    keep = item.getIncome() && item.getStatus() == KModelWallet.EOrderStatus.EOS_PROCESSING;
                    break;
                case EWLT_WITHDRAW:
                    keep = item.getBillType() == KModelWallet.EBillType.EBTP_WITHDRAY;
                    break;
                default:
                    keep = true;
            }
            if (keep) {
                items.add(item);
            }
        }
        Collections.sort(items, new Comparator<KModelWallet.KWalletItem>() {
            @Override
            public int compare(KModelWallet.KWalletItem a, KModelWallet.KWalletItem b) {
                return Long.compare(b.getTimeStamp(), a.getTimeStamp());
            }
        });
        return Reply.ok(KModelWallet.SCGetWalletItemList.newBuilder().addAllWalletItems(page(items, req.getPageRequest())).build());
    }

    private Reply getBill(Call c) throws InvalidProtocolBufferException {
        KModelWallet.CSGetBill req = c.parse(KModelWallet.CSGetBill.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        for (KModelWallet.KWalletItem item : store.list("walletItem", c.userId, KModelWallet.KWalletItem.parser())) {
            if (item.getId().equals(req.getBillId())) {
                return Reply.ok(KModelWallet.SCGetBill.newBuilder().setBill(item).build());
            }
        }
        return Reply.error(Reply.NOT_FOUND, "账单不存在");
    }

    /**
     * Adds or removes a favorite of the signed-in user, with what its row shows, from the table
     * that holds the kind: a topic (topic), a job offer (offerJob, with its team of team), a
     * doctor's card (user, by user name), a drug (kbDrug), a meridian (kbMacc) or an acupoint (the
     * points of kbMacc), with the keys the favorites page opens it by.
     */
    private Reply favorite(Call c) throws InvalidProtocolBufferException {
        KModelBase.CSFavorite req = c.parse(KModelBase.CSFavorite.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String key = c.userId + "/" + req.getFavType().getNumber() + "/" + req.getRefId();
        if (req.getUnfavorite()) {
            store.delete("favorite", key);
            return Reply.ok(KModelBase.SCFavorite.newBuilder().setFavorited(false).build());
        }
        KModelMy.KFavorite.Builder fav = KModelMy.KFavorite.newBuilder().setType(req.getFavType())
                .setTime(System.currentTimeMillis())
                .addParams(KModelBase.KPair.newBuilder().setKey("refId").setValue(req.getRefId()));
        if (req.getFavType() == KModelBase.EFavType.EFVT_TOPIC) {
            KModelCell.KTopic topic = TopicHandlers.found(store, req.getRefId());
            if (topic == null) {
                return Reply.error(Reply.NOT_FOUND, "帖子不存在");
            }
            fav.setTitle(topic.getTitle()).setSummary(topic.getSummary()).setName(topic.getPublisherId().getNickName());
        } else if (req.getFavType() == KModelBase.EFavType.EFVT_OFFER_JOB) {
            KModelRecruit.KOfferJob job = null;
            for (String k : store.keys("offerJob", null)) {
                job = k.endsWith("/" + req.getRefId()) ? store.get("offerJob", k, KModelRecruit.KOfferJob.parser()) : job;
            }
            if (job == null) {
                return Reply.error(Reply.NOT_FOUND, "职位不存在");
            }
            fav.setTitle(job.getJob()).setSummary(job.getProvince() + job.getCounty() + job.getAddress());
            for (String k : store.keys("team", null)) {
                if (!job.getTeamId().isEmpty() && k.endsWith("/" + job.getTeamId())) {
                    KModelTeam.KTeam team = store.get("team", k, KModelTeam.KTeam.parser());
                    fav.setName(team.getName()).setThum(team.getLogo());
                }
            }
        } else if (req.getFavType() == KModelBase.EFavType.EFVT_CARD) {
            String userId = store.getString("userName", req.getRefId());
            KModelBase.KUserInfo user = userId == null ? null : store.get("user", userId, KModelBase.KUserInfo.parser());
            if (user == null) {
                return Reply.error(Reply.USER_NOT_FOUND, "用户不存在");
            }
            fav.setTitle(user.getNickName()).setSummary(user.getGoodAt()).setName(user.getNewTechTitle()).setThum(user.getAvatar())
                    .addParams(KModelBase.KPair.newBuilder().setKey("ext.userName").setValue(req.getRefId()));
        } else if (req.getFavType() == KModelBase.EFavType.EFVT_DRUG) {
            KModelRecipel.KKbDrug drug = store.get("kbDrug", req.getRefId(), KModelRecipel.KKbDrug.parser());
            if (drug == null) {
                return Reply.error(Reply.NOT_FOUND, "药材不存在");
            }
            fav.setTitle(drug.getName()).setSummary(drug.getFunc()).setName(drug.getName()).setThum(drug.getImg())
                    .addParams(KModelBase.KPair.newBuilder().setKey("ext.url").setValue(kbPage(c, "drug", drug.getId())));
        } else if (req.getFavType() == KModelBase.EFavType.EFVT_MACC) {
            KModelRecipel.KKbMacc macc = store.get("kbMacc", req.getRefId(), KModelRecipel.KKbMacc.parser());
            if (macc == null) {
                return Reply.error(Reply.NOT_FOUND, "经络不存在");
            }
            fav.setTitle(macc.getName()).setSummary(macc.getDisease()).setName(macc.getName())
                    .addParams(KModelBase.KPair.newBuilder().setKey("ext.url").setValue(kbPage(c, "macc", macc.getId())));
        } else if (req.getFavType() == KModelBase.EFavType.EFVT_POINT) {
            KModelRecipel.KKbPoint point = null;
            for (KModelRecipel.KKbMacc m : store.list("kbMacc", null, KModelRecipel.KKbMacc.parser())) {
                for (KModelRecipel.KKbPoint p : m.getPointsList()) {
                    point = p.getId().equals(req.getRefId()) ? p : point;
                }
            }
            if (point == null) {
                return Reply.error(Reply.NOT_FOUND, "穴位不存在");
            }
            fav.setTitle(point.getName()).setSummary(point.getFunc()).setName(point.getName())
                    .addParams(KModelBase.KPair.newBuilder().setKey("ext.url").setValue(kbPage(c, "point", point.getId())));
        }
        store.put("favorite", key, fav.build());
        return Reply.ok(KModelBase.SCFavorite.newBuilder().setFavorited(true).build());
    }

    /** The url of a knowledge item's page, which KnowledgeHandlers writes when it lists the item. */
    private static String kbPage(Call c, String kind, String id) {
        return "http://" + c.server.getAddress() + "/kb/" + kind + "/" + id + ".html";
    }

    /**
     * The user's favorites, newest first; a search keeps those whose title, summary or name holds it.
     */
    private Reply getFavoriteList(Call c) throws InvalidProtocolBufferException {
        KModelMy.CSGetFavoriteList req = c.parse(KModelMy.CSGetFavoriteList.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelMy.KFavorite> favorites = new ArrayList<KModelMy.KFavorite>();
        for (KModelMy.KFavorite f : store.list("favorite", c.userId, KModelMy.KFavorite.parser())) {
            String s = req.getSearch();
            if (s.isEmpty() || f.getTitle().contains(s) || f.getSummary().contains(s) || f.getName().contains(s)) {
                favorites.add(0, f);
            }
        }
        return Reply.ok(KModelMy.SCGetFavoriteList.newBuilder().addAllFavorites(page(favorites, req.getPageRequest())).build());
    }

    private static KModelWallet.EWalletDetailType detailType(KModelWallet.EBillType type) {
        switch (type) {
            case EBTP_RECIPEL_RECORD_REWARD:
                return KModelWallet.EWalletDetailType.EWDT_RECIPEL;
            case EBTP_ADVISORY:
            case EBTP_ASK:
            case EBTP_RESERVATION:
                return KModelWallet.EWalletDetailType.EWDT_ADVISORY;
            case EBTP_REBATE:
            case EBTP_MEDICINE:
                return KModelWallet.EWalletDetailType.EWDT_REBATE;
            case EBTP_TOPIC_REWARD:
            case EBTP_DOCTOR_REWARD_GAIN:
                return KModelWallet.EWalletDetailType.EWDT_REWARD;
            default:
                return KModelWallet.EWalletDetailType.EWDT_OTHER;
        }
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
