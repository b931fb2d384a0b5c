package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;
import cyviro.model.KModelWallet;

/**
 * Part of the backend stand-in: red packets and rewards on topics, money one doctor gives others.
 * Tables: redPackage ("userId/packetId" -> KRedPackageInfo of the sender's packet; status 1 while
 * unpaid), redPackageAsk (packetId -> the CSCreateRedPackage it was made from: blessings, send
 * type), redPackageGrab ("packetId/userId" -> KGrabbed), reward ("topicId/n" -> KRewarder) and
 * rewardFee (the reward amounts offered, KRewardFee; a small table it starts with). A packet is
 * handed out once paid (PayHandlers): a community packet becomes a red-packet topic; each grab
 * takes a share of what is left (a random share, or equal ones) into the grabber's wallet, until
 * none are left or a day has passed. A reward, once paid, goes to the topic author's wallet.
 */
final class RedPacketHandlers {

    private static final long DAY = 24L * 3600 * 1000;
    private static final int UNPAID = 1;
    private static final int PAGE_SIZE = 15;
    private static final Random RANDOM = new Random();

    private final Store store;

    private RedPacketHandlers(BackendServer server) {
        this.store = server.store();
        if (store.count("rewardFee", null) == 0) {
            for (int fee : new int[]{200, 500, 1000}) {
                store.put("rewardFee", Integer.toString(fee), KModelTopic.KRewardFee.newBuilder().setFee(fee).setSelected(fee == 200).build());
            }
        }
    }

    static void register(BackendServer server) {
        RedPacketHandlers h = new RedPacketHandlers(server);
        server.register(KCore.ECmd.Cmd_CSCreateRedPackage, h::createRedPackage);
        server.register(KCore.ECmd.Cmd_CSPayRedPackage, h::payRedPackage);
        server.register(KCore.ECmd.Cmd_CSGetMyRedPackage, h::getMyRedPackage);
        server.register(KCore.ECmd.Cmd_CSGetMyRedPackageList, h::getMyRedPackageList);
        server.register(KCore.ECmd.Cmd_CSGetRedPackageInfo, h::getRedPackageInfo);
        server.register(KCore.ECmd.Cmd_CSGetRedPackageGrabList, h::getRedPackageGrabList);
        server.register(KCore.ECmd.Cmd_CSGrabRedPackage, h::grabRedPackage);
        server.register(KCore.ECmd.Cmd_CSReward, h::reward);
        server.register(KCore.ECmd.Cmd_CSGetRewardUsers, h::getRewardUsers);
        server.register(KCore.ECmd.Cmd_CSGetSum, h::getSum);
    }

    /**
     * A packet of money (cents) in num shares, unpaid until CSPayRedPackage.
     */
    private Reply createRedPackage(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSCreateRedPackage req = c.parse(KModelTopic.CSCreateRedPackage.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (req.getNum() < 1 || req.getNum() > 100 || req.getMoney() < req.getNum() || req.getMoney() / req.getNum() > 20000) {
            return Reply.error(Reply.BAD_REQUEST, "红包金额或个数不正确");
        }
        String id = Long.toString(store.next("redPackageId", 0));
        store.put("redPackage", c.userId + "/" + id, KModelTopic.KRedPackageInfo.newBuilder().setId(id)
                .setRedPackageType(req.getRedPackageType()).setMoney(req.getMoney()).setNum(req.getNum())
                .setSendTime(System.currentTimeMillis()).setRedPackageStatusValue(UNPAID).build());
        store.put("redPackageAsk", id, req);
        return Reply.ok(KModelTopic.SCCreateRedPackage.newBuilder().setId(id).build());
    }

    private Reply payRedPackage(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSPayRedPackage req = c.parse(KModelTopic.CSPayRedPackage.parser());
        KModelTopic.KRedPackageInfo packet = c.signedIn() ? store.get("redPackage", c.userId + "/" + req.getRedPackageId(),
                KModelTopic.KRedPackageInfo.parser()) : null;
        if (packet == null) {
            return Reply.error(Reply.NOT_FOUND, "红包不存在");
        }
        if (packet.getRedPackageStatusValue() != UNPAID) {
            return Reply.error(Reply.BAD_REQUEST, "红包已支付");
        }
        try {
            KModelWallet.KWalletItem flow = PayHandlers.start(c, "redPackage", packet.getId(), (int) packet.getMoney(),
                    req.getPayType(), req.getAcctFee(), req.getThirdFee(), req.getPayPwd(), req.getCouponCode());
            return Reply.ok(KModelTopic.SCPayRedPackage.newBuilder().setFlowNo(flow.getId()).setAliTitle(flow.getTitle())
                    .setBody(flow.getTitle()).setThirdFee(PayHandlers.thirdFee(flow)).setNotifyUrl(PayHandlers.notifyUrlOf(c.server))
                    .setRedPackage(KModelTopic.KRedPackage.newBuilder().setRedPackageType(packet.getRedPackageType())
                            .setExipireTime(System.currentTimeMillis() + DAY)).build());
        } catch (PayHandlers.Refusal r) {
            return r.reply;
        }
    }

    /**
     * A packet paid: it is handed out from now on; a community packet is posted as a topic.
     */
    static void paid(Store store, String userId, String id) {
        KModelTopic.KRedPackageInfo packet = store.get("redPackage", userId + "/" + id, KModelTopic.KRedPackageInfo.parser());
        long now = System.currentTimeMillis();
        store.put("redPackage", userId + "/" + id, packet.toBuilder().setSendTime(now)
                .setRedPackageStatus(KModelTopic.ERedPackageStatus.ERPKS_PROCESS).build());
        KModelTopic.CSCreateRedPackage ask = store.get("redPackageAsk", id, KModelTopic.CSCreateRedPackage.parser());
        if (packet.getRedPackageType() == KModelTopic.ERedPackageType.ERPTE_APP) {
            String topicId = Long.toString(store.next("topicId", 0));
            store.put("topic", topicId, KModelCell.KTopic.newBuilder().setId(topicId)
                    .setPublisherId(AccountHandlers.userId(store, userId, userId)).setTimeStamp(now).setClientTimeStamp(now)
                    .setTopicType(KModelCell.ETopicType.ETT_Red_Package).setTitle(ask.getBlessings()).setSummary(ask.getBlessings())
                    .setRedPackageId(id).build());
        }
    }

    private Reply getMyRedPackage(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGetMyRedPackage req = c.parse(KModelTopic.CSGetMyRedPackage.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        int num = 0;
        long money = 0;
        if (req.getGetRedPackageType() == KModelTopic.EGetRedPackageType.ERPKT_GRAB) {
            for (KModelTopic.KGrabbed g : grabbedBy(c.userId)) {
                num++;
                money += g.getMoney();
            }
        } else {
            for (KModelTopic.KRedPackageInfo p : store.list("redPackage", c.userId, KModelTopic.KRedPackageInfo.parser())) {
                if (p.getRedPackageStatusValue() != UNPAID) {
                    num++;
                    money += p.getMoney();
                }
            }
        }
        return Reply.ok(KModelTopic.SCGetMyRedPackage.newBuilder().setNum(num).setMoney(money).build());
    }

    /**
     * The packets the user grabbed, or sent, newest first.
     */
    private Reply getMyRedPackageList(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGetMyRedPackageList req = c.parse(KModelTopic.CSGetMyRedPackageList.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        com.google.protobuf.MessageLite list;
        int total;
        if (req.getGetRedPackageType() == KModelTopic.EGetRedPackageType.ERPKT_GRAB) {
            List<KModelTopic.KGrabbed> grabs = grabbedBy(c.userId);
            Collections.reverse(grabs);
            total = grabs.size();
            list = KModelTopic.KListGrabbed.newBuilder().addAllList(page(grabs, req.getPageRequest())).build();
        } else {
            List<KModelTopic.KRedPackageInfo> sent = new ArrayList<KModelTopic.KRedPackageInfo>();
            for (KModelTopic.KRedPackageInfo p : store.list("redPackage", c.userId, KModelTopic.KRedPackageInfo.parser())) {
                sent.add(0, now(p));
            }
            total = sent.size();
            list = KModelTopic.KListRedPackageInfo.newBuilder().addAllList(page(sent, req.getPageRequest())).build();
        }
        return Reply.ok(KModelTopic.SCGetMyRedPackageList.newBuilder().setPage(KModelBase.KPage.newBuilder()
                .setList(list.toByteString()).setTotalCount(total)).build());
    }

    private Reply getRedPackageInfo(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGetRedPackageInfo req = c.parse(KModelTopic.CSGetRedPackageInfo.parser());
        String key = find(req.getRedPackageId());
        if (key == null) {
            return Reply.error(Reply.NOT_FOUND, "红包不存在");
        }
        KModelTopic.KRedPackageInfo p = now(store.get("redPackage", key, KModelTopic.KRedPackageInfo.parser()));
        List<KModelTopic.KGrabbed> grabs = store.list("redPackageGrab", p.getId(), KModelTopic.KGrabbed.parser());
        long grabbed = 0, last = p.getSendTime();
        for (KModelTopic.KGrabbed g : grabs) {
            grabbed += g.getMoney();
            last = Math.max(last, g.getGrabTime());
        }
        KModelTopic.KGrabbed own = c.signedIn() ? store.get("redPackageGrab", p.getId() + "/" + c.userId, KModelTopic.KGrabbed.parser()) : null;
        return Reply.ok(KModelTopic.SCGetRedPackageInfo.newBuilder().setRedPackageStatus(p.getRedPackageStatus())
                .setUserInfo(AccountHandlers.userInfo(store, key.substring(0, key.indexOf('/')), c.userId))
                .setGrabNum(grabs.size()).setNum(p.getNum()).setGrabMoney(grabbed).setMoney(p.getMoney())
                .setSeconds((int) ((last - p.getSendTime()) / 1000)).setOwnMoney(own == null ? 0 : (int) own.getMoney()).build());
    }

    /**
     * Who grabbed a packet and how much, in the order they grabbed; once all are grabbed the
     * largest share is the lucky one.
     */
    private Reply getRedPackageGrabList(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGetRedPackageGrabList req = c.parse(KModelTopic.CSGetRedPackageGrabList.parser());
        List<KModelTopic.KGrabber> out = new ArrayList<KModelTopic.KGrabber>();
        for (KModelTopic.KGrabbed g : store.list("redPackageGrab", req.getId(), KModelTopic.KGrabbed.parser())) {
            out.add(KModelTopic.KGrabber.newBuilder().setUserInfo(g.getUserInfo()).setMoney(g.getMoney())
                    .setGrabTime(g.getGrabTime()).setLuckily(g.getLuckily()).build());
        }
        return Reply.ok(KModelTopic.SCGetRedPackageGrabList.newBuilder().addAllGrabbers(page(out, req.getPageRequest())).build());
    }

    /**
     * Takes the user's share of a packet being handed out (once; a second grab shows the first),
     * into the user's wallet.
     */
    private Reply grabRedPackage(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGrabRedPackage req = c.parse(KModelTopic.CSGrabRedPackage.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String key = find(req.getRedPackageId());
        if (key == null) {
            return Reply.error(Reply.NOT_FOUND, "红包不存在");
        }
        String sender = key.substring(0, key.indexOf('/'));
        KModelTopic.KRedPackageInfo p = now(store.get("redPackage", key, KModelTopic.KRedPackageInfo.parser()));
        KModelTopic.KGrabbed own = store.get("redPackageGrab", p.getId() + "/" + c.userId, KModelTopic.KGrabbed.parser());
        if (own == null && p.getRedPackageStatus() == KModelTopic.ERedPackageStatus.ERPKS_PROCESS) {
            List<KModelTopic.KGrabbed> grabs = store.list("redPackageGrab", p.getId(), KModelTopic.KGrabbed.parser());
            long left = p.getMoney();
            for (KModelTopic.KGrabbed g : grabs) {
                left -= g.getMoney();
            }
            int shares = p.getNum() - grabs.size();
            KModelTopic.CSCreateRedPackage ask = store.get("redPackageAsk", p.getId(), KModelTopic.CSCreateRedPackage.parser());
            long money = shares == 1 ? left : ask.getSendTypeValue() == KModelTopic.ESendType.ESTRT_RANDOM_VALUE
                    ? 1 + (long) (RANDOM.nextDouble() * (left * 2 / shares - 1)) : p.getMoney() / p.getNum();
            long now = System.currentTimeMillis();
            own = KModelTopic.KGrabbed.newBuilder().setUserInfo(AccountHandlers.userInfo(store, sender, c.userId))
                    .setMoney(money).setGrabTime(now).setSendTypeValue(ask.getSendTypeValue()).setRedPackageId(p.getId()).build();
            store.put("redPackageGrab", p.getId() + "/" + c.userId, own.toBuilder().setUserInfo(AccountHandlers.userInfo(store, c.userId, c.userId)).build());
            if (shares == 1) {
                markLucky(p.getId(), ask);
                p = p.toBuilder().setRedPackageStatus(KModelTopic.ERedPackageStatus.ERPKS_LEAD_END).build();
                store.put("redPackage", key, p);
            }
            store.put("walletItem", c.userId + "/R" + p.getId(), KModelWallet.KWalletItem.newBuilder().setId("R" + p.getId())
                    .setIncome(true).setBalance((int) money).setTimeStamp(now).setStatus(KModelWallet.EOrderStatus.EOS_SUCESS)
                    .setBillType(KModelWallet.EBillType.EBTP_RED_PACKAGE).setTitle("红包").setNote("红包")
                    .setPayer(own.getUserInfo().getNickName()).build());
        }
        return Reply.ok(KModelTopic.SCGrabRedPackage.newBuilder().setRedPackageStatus(p.getRedPackageStatus())
                .setOwnMoney(own == null ? 0 : (int) own.getMoney()).setUserInfo(AccountHandlers.userInfo(store, sender, c.userId))
                .setShowFollow(!c.userId.equals(sender) && !store.contains("follow", c.userId + "/" + sender)).build());
    }

    private void markLucky(String id, KModelTopic.CSCreateRedPackage ask) {
        if (ask.getSendTypeValue() != KModelTopic.ESendType.ESTRT_RANDOM_VALUE) {
            return;
        }
        String best = null;
        long most = -1;
        for (String k : store.keys("redPackageGrab", id)) {
            long m = store.get("redPackageGrab", k, KModelTopic.KGrabbed.parser()).getMoney();
            if (m > most) {
                most = m;
                best = k;
            }
        }
        store.put("redPackageGrab", best, store.get("redPackageGrab", best, KModelTopic.KGrabbed.parser()).toBuilder().setLuckily(true).build());
    }

    /**
     * Rewards the author of a topic (not one's own), through the pay flow.
     */
    private Reply reward(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSReward req = c.parse(KModelTopic.CSReward.parser());
        KModelCell.KTopic topic = store.get("topic", req.getTopicId(), KModelCell.KTopic.parser());
        if (topic == null || topic.getDeleted()) {
            return Reply.error(Reply.NOT_FOUND, "帖子不存在");
        }
        if (topic.getPublisherId().getUserId().equals(c.userId)) {
            return Reply.error(Reply.BAD_REQUEST, "不能赞赏自己的帖子");
        }
        if (req.getAcctFee() + req.getThirdFee() <= 0) {
            return Reply.error(Reply.BAD_REQUEST, "请选择赞赏金额");
        }
        try {
            KModelWallet.KWalletItem flow = PayHandlers.start(c, "reward", topic.getId(), -1, req.getPayType(), req.getAcctFee(),
                    req.getThirdFee(), req.getPayPwd(), "");
            return Reply.ok(KModelTopic.SCReward.newBuilder().setFlowNo(flow.getId()).setAliTitle(flow.getTitle())
                    .setBody(flow.getTitle()).setThirdFee(PayHandlers.thirdFee(flow)).setNotifyUrl(PayHandlers.notifyUrlOf(c.server)).build());
        } catch (PayHandlers.Refusal r) {
            return r.reply;
        }
    }

    /**
     * A reward paid: the rewarder is listed on the topic and the money is the author's.
     */
    static void rewarded(Store store, String userId, String topicId, int money) {
        KModelCell.KTopic topic = store.get("topic", topicId, KModelCell.KTopic.parser());
        KModelBase.KUserInfo from = AccountHandlers.userInfo(store, userId, userId);
        String n = Long.toString(store.next("rewardId", 0));
        store.put("reward", topicId + "/" + n, KModelTopic.KRewarder.newBuilder()
                .setRewarder(AccountHandlers.userId(store, userId, userId)).setMoney(money).build());
        store.put("walletItem", topic.getPublisherId().getUserId() + "/W" + n, KModelWallet.KWalletItem.newBuilder().setId("W" + n)
                .setIncome(true).setBalance(money).setTimeStamp(System.currentTimeMillis()).setStatus(KModelWallet.EOrderStatus.EOS_SUCESS)
                .setBillType(KModelWallet.EBillType.EBTP_TOPIC_REWARD).setTitle("帖子赞赏").setNote("帖子赞赏").setPayer(from.getNickName())
                .setRemark(topic.getTitle()).build());
    }

    /**
     * Who rewarded a topic, newest first.
     */
    private Reply getRewardUsers(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGetRewardUsers req = c.parse(KModelTopic.CSGetRewardUsers.parser());
        List<KModelTopic.KRewarder> rewarders = store.list("reward", req.getTopicId(), KModelTopic.KRewarder.parser());
        Collections.reverse(rewarders);
        return Reply.ok(KModelTopic.SCGetRewardUsers.newBuilder().setPage(KModelBase.KPage.newBuilder()
                .setList(KModelTopic.KListRewarder.newBuilder().addAllRewarders(page(rewarders, req.getPageRequest())).build().toByteString())
                .setTotalCount(rewarders.size())).build());
    }

    /**
     * The counts of topics (an event's among them), as their viewer sees them.
     */
    private Reply getSum(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSGetSum req = c.parse(KModelCell.CSGetSum.parser());
        KModelCell.SCGetSum.Builder out = KModelCell.SCGetSum.newBuilder();
        for (String id : req.getTopicIdsList()) {
            KModelCell.KTopic topic = store.get("topic", id, KModelCell.KTopic.parser());
            topic = topic == null ? EventHandlers.ktopic(store, id) : topic;
            if (topic == null) {
                return Reply.error(Reply.NOT_FOUND, "帖子不存在");
            }
            out.addSums(TopicHandlers.view(store, topic, c.userId).getSum());
        }
        return Reply.ok(out.build());
    }

    /** A packet as it stands now: one handed out for a day is over. */
    private static KModelTopic.KRedPackageInfo now(KModelTopic.KRedPackageInfo p) {
        if (p.getRedPackageStatus() == KModelTopic.ERedPackageStatus.ERPKS_PROCESS && p.getSendTime() + DAY < System.currentTimeMillis()) {
            return p.toBuilder().setRedPackageStatus(KModelTopic.ERedPackageStatus.ERPKS_EXPRESS).build();
        }
        return p;
    }

    private String find(String id) {
        for (String k : store.keys("redPackage", null)) {
            if (k.endsWith("/" + id)) {
                return k;
            }
        }
        return null;
    }

    private List<KModelTopic.KGrabbed> grabbedBy(String userId) {
        List<KModelTopic.KGrabbed> out = new ArrayList<KModelTopic.KGrabbed>();
        for (String k : store.keys("redPackageGrab", null)) {
            if (k.endsWith("/" + userId)) {
                KModelTopic.KGrabbed g = store.get("redPackageGrab", k, KModelTopic.KGrabbed.parser());
                String key = find(g.getRedPackageId());
                // the list shows the sender's name and face
                out.add(g.toBuilder().setUserInfo(AccountHandlers.userInfo(store, key.substring(0, key.indexOf('/')), userId)).build());
            }
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, KModelBase.KPageRequest request) {
        int size = request.getPageSize() > 0 ? request.getPageSize() : PAGE_SIZE;
        int from = Math.min(all.size(), Math.max(0, request.getPageIndex()) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
