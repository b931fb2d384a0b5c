/*
 * Each of the eight commands bound in register parses its request from the Call and answers a
 * Reply. The three paying handlers pass their amounts to start, which refuses, in this order: a
 * caller not signed in, a coupon that does not fit, negative or short amounts, a wallet share
 * under a non-wallet pay type, a wrong pay password when the wallet pays alone and something is
 * taken, and a wallet share above the balance. Only then does start store a processing flow under
 * "P" plus the store's next flowNo number. With thirdFee 0, start settles the flow at once;
 * otherwise only the handler from notifyHandler settles it, and only for a processing flow whose
 * thirdFee equals the query's fee. Because settle rereads the flow from the store, the flow must
 * be stored before settle runs; settle then marks it paid and acts on the kind before the first
 * slash of orderNo.
 */
package server;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCoupon;
import cyviro.model.KModelMy;
import cyviro.model.KModelOrder;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelTopic;
import cyviro.model.KModelWallet;

/**
 * Part of the backend stand-in: paying, and the pay password. Tables: payPwd (userId -> the pay
 * password) and payFlow (flowNo -> KWalletItem: the order being paid, orderNo "kind/refId",
 * balance the whole fee, status processing, paid or failed, params user, acctFee, thirdFee and
 * coupon). A payment takes its acctFee from the wallet (with the pay password when the wallet
 * pays alone) and may use a coupon; the rest (thirdFee) needs the outside pay service (Alipay,
 * WeChat), so such a flow stays unpaid until the service reports it paid at NOTIFY_PATH (the
 * Alipay stand-in does so only when a test sets it to pay), and CSCancelPay ends it. A flow with
 * nothing left for the service is paid at once: the wallet's share becomes a bill (walletItem),
 * the coupon is used, and what was bought is done (a red packet handed out, a reward given, a
 * question asked, an event signed up to, a prescription's medicine bought).
 */
final class PayHandlers {

    static final String NOTIFY_PATH = "/pay/notify";

    private final BackendServer server;
    private final Store store;

    private PayHandlers(BackendServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(BackendServer server) {
        PayHandlers h = new PayHandlers(server);
        server.register(KCore.ECmd.Cmd_CSGetPayInfo, h::getPayInfo);
        server.register(KCore.ECmd.Cmd_CSPay, h::pay);
        server.register(KCore.ECmd.Cmd_CSPayAction, h::payAction);
        server.register(KCore.ECmd.Cmd_CSPayRecipelRecord, h::payRecipelRecord);
        server.register(KCore.ECmd.Cmd_CSGetPayStatus, h::getPayStatus);
        server.register(KCore.ECmd.Cmd_CSCancelPay, h::cancelPay);
        server.register(KCore.ECmd.Cmd_CSSetPayPwd, h::setPayPwd);
        server.register(KCore.ECmd.Cmd_CSCheckPwd, h::checkPwd);
    }

    /** A payment the stand-in refuses, with the tip the app shows. */
    static final class Refusal extends Exception {
        final Reply reply;

        Refusal(int code, String tip) {
            super(tip);
            this.reply = Reply.error(code, tip);
        }
    }

    /**
     * The wallet's balance and the largest coupon that fits the payment.
     */
    private Reply getPayInfo(Call c) throws InvalidProtocolBufferException {
        KModelCoupon.CSGetPayInfo req = c.parse(KModelCoupon.CSGetPayInfo.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelCoupon.SCGetPayInfo.Builder out = KModelCoupon.SCGetPayInfo.newBuilder().setBalance(WalletHandlers.balance(store, c.userId));
        List<KModelCoupon.KUserCoupon> coupons = CouponHandlers.fitting(store, c.userId, useType(req.getUseSceneType()));
        if (!coupons.isEmpty()) {
            out.setCoupon(coupons.get(0));
        }
        return Reply.ok(out.build());
    }

    /**
     * Asking, seeing an answer, or a points exchange: paid at the price the app shows.
     */
    private Reply pay(Call c) throws InvalidProtocolBufferException {
        KModelOrder.CSPay req = c.parse(KModelOrder.CSPay.parser());
        try {
            KModelWallet.KWalletItem flow = start(c, "qa" + req.getPayCategoryValue(), req.getRefId(), -1, req.getPayWay(),
                    req.getAcctFee(), req.getThirdFee(), req.getPayPwd(), req.getCouponCode());
            if (req.getPayCategory() == KModelOrder.EPayCategory.EPT_QA_ASK) {
                QaHandlers.priced(store, c.userId, req.getRefId(), req.getAcctFee() + req.getThirdFee() + req.getCouponFee());
            }
            return Reply.ok(KModelOrder.SCPay.newBuilder().setFlowNo(flow.getId()).setAliTitle(flow.getTitle())
                    .setBody(flow.getTitle()).setThirdFee(thirdFee(flow)).setNotifyUrl(notifyUrl()).build());
        } catch (Refusal r) {
            return r.reply;
        }
    }

    /**
     * Joining an action, from the action table (KAction under its id).
     */
    private Reply payAction(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSPayAction req = c.parse(KModelTopic.CSPayAction.parser());
        KModelTopic.KAction action = EventHandlers.action(store, req.getActionId());
        if (action == null) {
            return Reply.error(Reply.NOT_FOUND, "活动不存在");
        }
        try {
            KModelWallet.KWalletItem flow = start(c, "action", action.getId(), -1, req.getPayType(), req.getAcctFee(),
                    req.getThirdFee(), req.getPayPwd(), req.getCouponCode());
            return Reply.ok(KModelTopic.SCPayAction.newBuilder().setFlowNo(flow.getId()).setAction(action)
                    .setAliTitle(flow.getTitle()).setBody(flow.getTitle()).setThirdFee(thirdFee(flow)).setNotifyUrl(notifyUrl()).build());
        } catch (Refusal r) {
            return r.reply;
        }
    }

    /**
     * The medicine of one of the doctor's prescription records, sent to the shipping address chosen,
     * with the remark typed.
     */
    private Reply payRecipelRecord(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSPayRecipelRecord req = c.parse(KModelRecipel.CSPayRecipelRecord.parser());
        if (c.signedIn() && !store.contains("recipelRecord", c.userId + "/" + req.getRecipelRecordId())) {
            return Reply.error(Reply.NOT_FOUND, "处方不存在");
        }
        try {
            KModelWallet.KWalletItem flow = start(c, "recipel", req.getRecipelRecordId(), -1, req.getPayType(),
                    req.getAcctFee(), req.getThirdFee(), req.getPayPwd(), req.getCouponCode());
            KModelMy.KShippingAddr addr = store.get("shippingAddr", c.userId + "/" + req.getShippingAddrId(), KModelMy.KShippingAddr.parser());
            if (addr != null) {
                store.put("recipelAddr", c.userId + "/" + req.getRecipelRecordId(), addr);
            }
            store.putString("recipelRemark", c.userId + "/" + req.getRecipelRecordId(), req.getRemark());
            return Reply.ok(KModelRecipel.SCPayRecipelRecord.newBuilder().setFlowNo(flow.getId()).setAliTitle(flow.getTitle())
                    .setBody(flow.getTitle()).setThirdFee(thirdFee(flow)).setNotifyUrl(notifyUrl()).build());
        } catch (Refusal r) {
            return r.reply;
        }
    }

    private Reply getPayStatus(Call c) throws InvalidProtocolBufferException {
        KModelOrder.CSGetPayStatus req = c.parse(KModelOrder.CSGetPayStatus.parser());
        KModelWallet.KWalletItem flow = store.get("payFlow", req.getFlowNo(), KModelWallet.KWalletItem.parser());
        if (flow == null || !param(flow, "user").equals(c.userId)) {
            return Reply.error(Reply.NOT_FOUND, "订单不存在");
        }
        KModelOrder.EPayStatus status = flow.getStatus() == KModelWallet.EOrderStatus.EOS_SUCESS ? KModelOrder.EPayStatus.EPS_SUCCESS
                : flow.getStatus() == KModelWallet.EOrderStatus.EOS_PROCESSING ? KModelOrder.EPayStatus.EPS_PROCESSING
                : KModelOrder.EPayStatus.EPS_FAIL;
        return Reply.ok(KModelOrder.SCGetPayStatus.newBuilder().setPayStatus(status).build());
    }

    /**
     * Ends a flow still waiting for the pay service; nothing was taken.
     */
    private Reply cancelPay(Call c) throws InvalidProtocolBufferException {
        KModelOrder.CSCancelPay req = c.parse(KModelOrder.CSCancelPay.parser());
        KModelWallet.KWalletItem flow = store.get("payFlow", req.getFlowNo(), KModelWallet.KWalletItem.parser());
        if (flow == null || !param(flow, "user").equals(c.userId)) {
            return Reply.error(Reply.NOT_FOUND, "订单不存在");
        }
        if (flow.getStatus() != KModelWallet.EOrderStatus.EOS_PROCESSING) {
            return Reply.error(Reply.BAD_REQUEST, "订单已结束");
        }
        store.put("payFlow", flow.getId(), flow.toBuilder().setStatus(KModelWallet.EOrderStatus.EOS_FAIL).build());
        return Reply.ok(KModelOrder.SCCancelPay.getDefaultInstance());
    }

    /**
     * Sets the pay password: six digits, typed twice alike.
     */
    private Reply setPayPwd(Call c) throws InvalidProtocolBufferException {
        KRegist.CSSetPayPwd req = c.parse(KRegist.CSSetPayPwd.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (!req.getPwd().matches("\\d{6}")) {
            return Reply.error(Reply.BAD_REQUEST, "支付密码为6位数字");
        }
        if (!req.getPwd().equals(req.getPwdConfirm())) {
            return Reply.error(Reply.BAD_REQUEST, "两次密码输入不一致");
        }
        store.putString("payPwd", c.userId, req.getPwd());
        KModelBase.KUserInfo user = store.get("user", c.userId, KModelBase.KUserInfo.parser());
        store.put("user", c.userId, user.toBuilder().setWithPayPwd(true).build());
        return Reply.ok(KRegist.SCSetPayPwd.getDefaultInstance());
    }

    /**
     * Checks the pay password, or (the password forgotten) the SMS code sent to the user's phone
     * for it.
     */
    private Reply checkPwd(Call c) throws Exception {
        KRegist.CSCheckPwd req = c.parse(KRegist.CSCheckPwd.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (req.getCheckType() == KRegist.ECheckPwdType.ECPT_PHONE) {
            KModelBase.KUserInfo user = store.get("user", c.userId, KModelBase.KUserInfo.parser());
            if (!user.getBindInfo().getPhone().equals(req.getPhone().trim())) {
                return Reply.error(Reply.BAD_REQUEST, "请输入您绑定的手机号");
            }
            KCore.ClientItem item = KCore.ClientItem.newBuilder().setCmd(KCore.ECmd.Cmd_CSCheckCode)
                    .setData(KRegist.CSCheckCode.newBuilder().setPhone(req.getPhone()).setCode(req.getCheckCode())
                            .setCheckType(KRegist.ECheckType.ECTT_FORGOT_PWD_PAY).build().toByteString()).build();
            Reply checked = server.call(new Call(server, item, c.header, c.userId));
            return checked.code != 0 ? checked : Reply.ok(KRegist.SCCheckPwd.getDefaultInstance());
        }
        String pwd = store.getString("payPwd", c.userId);
        if (pwd == null) {
            return Reply.error(Reply.BAD_REQUEST, "请先设置支付密码");
        }
        if (!pwd.equals(req.getPwd())) {
            return Reply.error(Reply.WRONG_PAY_PASSWORD, "支付密码错误");
        }
        return Reply.ok(KRegist.SCCheckPwd.getDefaultInstance());
    }

    /**
     * Starts paying fee (-1: the sum of the parts the app gives) for kind/refId. payType: 1 the
     * wallet alone, 2 WeChat, 3 the wallet and WeChat, 4 Alipay, 5 the wallet and Alipay. Gives
     * the flow, paid at once when nothing is left for the pay service.
     */
    static KModelWallet.KWalletItem start(Call c, String kind, String refId, int fee, int payType, int acctFee, int thirdFee,
                                         String payPwd, String couponCode) throws Refusal {
        Store store = c.store;
        if (!c.signedIn()) {
            throw new Refusal(Reply.NOT_LOGGED_IN, "请先登录");
        }
        int couponFee = 0;
        if (!couponCode.isEmpty()) {
            KModelCoupon.KUserCoupon coupon = store.get("userCoupon", c.userId + "/" + couponCode, KModelCoupon.KUserCoupon.parser());
            if (coupon == null || !CouponHandlers.fitting(store, c.userId, useType(kind)).contains(coupon)) {
                throw new Refusal(Reply.BAD_REQUEST, "优惠券不可用");
            }
            couponFee = coupon.getAmount();
        }
        if (acctFee < 0 || thirdFee < 0 || (fee >= 0 && acctFee + thirdFee + couponFee < fee)) {
            throw new Refusal(Reply.BAD_REQUEST, "支付金额不正确");
        }
        if (acctFee > 0 && payType != 1 && payType != 3 && payType != 5) {
            throw new Refusal(Reply.BAD_REQUEST, "支付方式不正确");
        }
        if (payType == 1 && acctFee + couponFee > 0) {
            String pwd = store.getString("payPwd", c.userId);
            if (pwd == null) {
                throw new Refusal(Reply.BAD_REQUEST, "请先设置支付密码");
            }
            if (!pwd.equals(payPwd)) {
                throw new Refusal(Reply.WRONG_PAY_PASSWORD, "支付密码错误");
            }
        }
        if (acctFee > WalletHandlers.balance(store, c.userId)) {
            throw new Refusal(Reply.BAD_REQUEST, "钱包余额不足");
        }
        String flowNo = "P" + store.next("flowNo", 100000);
        KModelWallet.KWalletItem flow = KModelWallet.KWalletItem.newBuilder().setId(flowNo).setOrderNo(kind + "/" + refId)
                .setTitle(title(kind)).setNote(title(kind)).setBillType(billType(kind)).setBalance(acctFee + thirdFee).setPayType(payType)
                .setTimeStamp(System.currentTimeMillis()).setStatus(KModelWallet.EOrderStatus.EOS_PROCESSING)
                .addParams(pair("user", c.userId)).addParams(pair("acctFee", Integer.toString(acctFee)))
                .addParams(pair("thirdFee", Integer.toString(thirdFee))).addParams(pair("coupon", couponCode)).build();
        store.put("payFlow", flowNo, flow);
        if (thirdFee == 0) {
            flow = settle(c.server, flowNo);
        }
        return flow;
    }

    /**
     * The pay service's word that a flow's thirdFee was paid (flowNo and fee in the query).
     */
    static HttpHandler notifyHandler(final BackendServer server) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = 404;
                String query = exchange.getRequestURI().getQuery();
                String flowNo = value(query, "flowNo");
                KModelWallet.KWalletItem flow = flowNo == null ? null : server.store().get("payFlow", flowNo, KModelWallet.KWalletItem.parser());
                if (flow != null && flow.getStatus() == KModelWallet.EOrderStatus.EOS_PROCESSING
                        && Integer.toString(thirdFee(flow)).equals(value(query, "fee"))) {
                    settle(server, flowNo);
                    status = 200;
                }
                BackendServer.log("pay service: flow " + flowNo + (status == 200 ? " paid" : " not found"));
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            }
        };
    }

    /**
     * A flow paid: the wallet's share is a bill of the payer, the coupon is used, and the order
     * is done.
     */
    private static KModelWallet.KWalletItem settle(BackendServer server, String flowNo) {
        Store store = server.store();
        KModelWallet.KWalletItem flow = store.get("payFlow", flowNo, KModelWallet.KWalletItem.parser());
        String user = param(flow, "user");
        int acctFee = Integer.parseInt(param(flow, "acctFee"));
        flow = flow.toBuilder().setStatus(KModelWallet.EOrderStatus.EOS_SUCESS).build();
        store.put("payFlow", flowNo, flow);
        if (acctFee > 0) {
            store.put("walletItem", user + "/" + flowNo, flow.toBuilder().setIncome(false).setBalance(acctFee).clearParams().build());
        }
        if (!param(flow, "coupon").isEmpty()) {
            CouponHandlers.use(store, user, param(flow, "coupon"));
        }
        String kind = flow.getOrderNo().substring(0, flow.getOrderNo().indexOf('/'));
        String refId = flow.getOrderNo().substring(kind.length() + 1);
        if (kind.equals("redPackage")) {
            RedPacketHandlers.paid(store, user, refId);
        } else if (kind.equals("reward")) {
            RedPacketHandlers.rewarded(store, user, refId, flow.getBalance());
        } else if (kind.equals("subscribe")) {
            CourseHandlers.paid(store, user, refId);
        } else if (kind.equals("qa3")) {
            QaHandlers.paid(store, user, refId);
        } else if (kind.equals("qa2")) {
            QaHandlers.seen(store, user, refId, flowNo);
        } else if (kind.equals("action")) {
            EventHandlers.paid(store, user, refId);
        } else if (kind.equals("recipel")) {
            RecipelHandlers.paid(store, user, refId);
        }
        return flow;
    }

    static int thirdFee(KModelWallet.KWalletItem flow) {
        return Integer.parseInt(param(flow, "thirdFee"));
    }

    static String notifyUrlOf(BackendServer server) {
        return "http://" + server.getAddress() + NOTIFY_PATH;
    }

    private String notifyUrl() {
        return notifyUrlOf(server);
    }

    private static String param(KModelWallet.KWalletItem flow, String key) {
        for (KModelBase.KPair p : flow.getParamsList()) {
            if (p.getKey().equals(key)) {
                return p.getValue();
            }
        }
        return "";
    }

    private static KModelBase.KPair pair(String key, String value) {
        return KModelBase.KPair.newBuilder().setKey(key).setValue(value).build();
    }

    private static String value(String query, String key) {
        for (String kv : query == null ? new String[0] : query.split("&")) {
            if (kv.startsWith(key + "=")) {
                return kv.substring(key.length() + 1);
            }
        }
        return null;
    }

    private static int useType(KModelCoupon.EUseSceneType scene) {
        switch (scene) {
            case EUS_ACTION:
                return KModelCoupon.ECouponUseType.ECUT_ACTION_VALUE;
            case EUS_COLUMN:
                return KModelCoupon.ECouponUseType.ECUT_COLUMN_VALUE;
            default:
                return KModelCoupon.ECouponUseType.ECUT_NONE_VALUE;
        }
    }

    private static int useType(String kind) {
        return kind.equals("action") ? KModelCoupon.ECouponUseType.ECUT_ACTION_VALUE
                : kind.equals("subscribe") ? KModelCoupon.ECouponUseType.ECUT_COLUMN_VALUE : KModelCoupon.ECouponUseType.ECUT_NONE_VALUE;
    }

    private static String title(String kind) {
        switch (kind) {
            case "redPackage":
                return "发红包";
            case "reward":
                return "帖子赞赏";
            case "recipel":
                return "购买药品";
            case "action":
                return "活动报名";
            case "subscribe":
                return "订阅";
            case "qa1":
                return "积分兑换";
            default:
                return "问答支付";
        }
    }

    private static KModelWallet.EBillType billType(String kind) {
        switch (kind) {
            case "redPackage":
                return KModelWallet.EBillType.EBTP_RED_PACKAGE;
            case "reward":
                return KModelWallet.EBillType.EBTP_TOPIC_REWARD;
            case "recipel":
                return KModelWallet.EBillType.EBTP_MEDICINE;
            case "action":
                return KModelWallet.EBillType.EBTP_JOIN_MACTION;
            case "subscribe":
                return KModelWallet.EBillType.EBTP_SUBSCRIBE;
            case "qa1":
                return KModelWallet.EBillType.EBTP_POINT_EXCHANGE;
            default:
                return KModelWallet.EBillType.EBTP_ASK;
        }
    }
}
