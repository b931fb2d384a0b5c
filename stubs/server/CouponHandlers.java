package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCoupon;

/**
 * Part of the backend stand-in: coupons. Tables: coupon (the coupons on offer, couponId ->
 * KCoupon, and couponCode, an exchange code -> couponId: small tables it starts with) and
 * userCoupon ("userId/code" -> KUserCoupon, each coupon a user holds under its own code). A
 * coupon on offer is taken once per user, for its points when it has a point price; a held coupon
 * is usable (EUCS_GET) until it is used in a payment (EUCS_USE) or its end passes (EUCS_EXPIRE).
 */
final class CouponHandlers {

    private static final long DAY = 24L * 3600 * 1000;
    private static final int PAGE_SIZE = 15;

    private final Store store;

    private CouponHandlers(BackendServer server) {
        this.store = server.store();
        if (store.count("coupon", null) == 0) {
            long now = System.currentTimeMillis();
            coupon("1", KModelCoupon.ECouponType.ECPT_MONEY, 500, 0, "抵用券", "全场通用", now);
            coupon("2", KModelCoupon.ECouponType.ECPT_COLUMN, 1000, 20, "订阅券", "订阅课程可用", now);
            coupon("3", KModelCoupon.ECouponType.ECPT_ACTION, 2000, 0, "活动券", "报名活动可用", now);
            store.putString("couponCode", "ZYJ2026", "3");
        }
    }

    static void register(BackendServer server) {
        CouponHandlers h = new CouponHandlers(server);
        server.register(KCore.ECmd.Cmd_CSGetCoupons, h::getCoupons);
        server.register(KCore.ECmd.Cmd_CSGetIssueCoupons, h::getIssueCoupons);
        server.register(KCore.ECmd.Cmd_CSReceiptCoupon, h::receiptCoupon);
        server.register(KCore.ECmd.Cmd_CSExchange, h::exchange);
        server.register(KCore.ECmd.Cmd_CSDelCoupon, h::delCoupon);
        server.register(KCore.ECmd.Cmd_CSClearCoupon, h::clearCoupon);
        server.register(KCore.ECmd.Cmd_CSGetAvailableCoupons, h::getAvailableCoupons);
    }

    private void coupon(String id, KModelCoupon.ECouponType type, int amount, int point, String title, String summary,
                        long now) {
        store.put("coupon", id, KModelCoupon.KCoupon.newBuilder().setId(id).setType(type).setAmount(amount).setPoint(point)
                .setTitle(title).setSummary(summary).setRule(summary + "，每人限领一张，不可兑现")
                .addConditions(summary)
                .setStartTime(now).setExpireTime(now + 365 * DAY).setStatus(KModelCoupon.ECouponStatus.ECPS_NEW).build());
    }

    /**
     * The coupons on offer as a user sees them: taken (ECPS_GET), ended, or still to take.
     */
    static KModelCoupon.KListCoupon onOffer(Store store, String userId) {
        KModelCoupon.KListCoupon.Builder out = KModelCoupon.KListCoupon.newBuilder();
        for (KModelCoupon.KCoupon k : store.list("coupon", null, KModelCoupon.KCoupon.parser())) {
            KModelCoupon.ECouponStatus status = k.getExpireTime() < System.currentTimeMillis() ? KModelCoupon.ECouponStatus.ECPS_EXPIRE
                    : held(store, userId, k.getId()) != null ? KModelCoupon.ECouponStatus.ECPS_GET : KModelCoupon.ECouponStatus.ECPS_NEW;
            out.addCoupons(k.toBuilder().setStatus(status));
        }
        return out.build();
    }

    /**
     * The user's coupons: the usable ones, or (disabled) the used and expired ones; newest first.
     */
    private Reply getCoupons(Call c) throws InvalidProtocolBufferException {
        KModelCoupon.CSGetCoupons req = c.parse(KModelCoupon.CSGetCoupons.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelCoupon.KUserCoupon> out = new ArrayList<KModelCoupon.KUserCoupon>();
        for (KModelCoupon.KUserCoupon u : held(store, c.userId)) {
            if ((u.getStatus() == KModelCoupon.EUserCouponStatus.EUCS_GET) != req.getDisabled()) {
                out.add(0, u);
            }
        }
        return Reply.ok(KModelCoupon.SCGetCoupons.newBuilder().setCouponPage(page(
                KModelCoupon.KListUserCoupon.newBuilder().addAllUserCoupons(page(out, req.getPageRequest())).build(), out.size())).build());
    }

    private Reply getIssueCoupons(Call c) throws InvalidProtocolBufferException {
        KModelCoupon.CSGetIssueCoupons req = c.parse(KModelCoupon.CSGetIssueCoupons.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelCoupon.KCoupon> all = onOffer(store, c.userId).getCouponsList();
        return Reply.ok(KModelCoupon.SCGetIssueCoupons.newBuilder().setPage(page(
                KModelCoupon.KListCoupon.newBuilder().addAllCoupons(page(all, req.getPageRequest())).build(), all.size())).build());
    }

    /**
     * Takes a coupon on offer (its point price taken from the user's points), or makes a coupon
     * the user holds but has not taken (a code given) usable.
     */
    private Reply receiptCoupon(Call c) throws InvalidProtocolBufferException {
        KModelCoupon.CSReceiptCoupon req = c.parse(KModelCoupon.CSReceiptCoupon.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (!req.getCode().isEmpty()) {
            KModelCoupon.KUserCoupon u = store.get("userCoupon", c.userId + "/" + req.getCode(), KModelCoupon.KUserCoupon.parser());
            if (u == null || u.getStatus() != KModelCoupon.EUserCouponStatus.EUCS_NEW) {
                return Reply.error(Reply.NOT_FOUND, "优惠券不可领取");
            }
            store.put("userCoupon", c.userId + "/" + u.getCode(), u.toBuilder().setStatus(KModelCoupon.EUserCouponStatus.EUCS_GET).build());
            return Reply.ok(KModelCoupon.SCReceiptCoupon.getDefaultInstance());
        }
        KModelCoupon.KCoupon k = store.get("coupon", req.getCouponId(), KModelCoupon.KCoupon.parser());
        if (k == null || k.getExpireTime() < System.currentTimeMillis()) {
            return Reply.error(Reply.NOT_FOUND, "优惠券已失效");
        }
        if (held(store, c.userId, k.getId()) != null) {
            return Reply.error(Reply.BAD_REQUEST, "您已领取过该券");
        }
        if (k.getPoint() > 0) {
            if (AccountHandlers.userSum(store, c.userId).getPointCount() < k.getPoint()) {
                return Reply.error(Reply.BAD_REQUEST, "积分不足");
            }
            PointHandlers.add(store, c.userId, -k.getPoint(), "兑换" + k.getTitle());
        }
        give(c.userId, k);
        return Reply.ok(KModelCoupon.SCReceiptCoupon.getDefaultInstance());
    }

    /**
     * A code of the couponCode table gives its coupon, once per user.
     */
    private Reply exchange(Call c) throws InvalidProtocolBufferException {
        KModelCoupon.CSExchange req = c.parse(KModelCoupon.CSExchange.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String couponId = store.getString("couponCode", req.getCode().trim().toUpperCase());
        KModelCoupon.KCoupon k = couponId == null ? null : store.get("coupon", couponId, KModelCoupon.KCoupon.parser());
        if (k == null) {
            return Reply.error(Reply.NOT_FOUND, "兑换码无效");
        }
        if (held(store, c.userId, k.getId()) != null) {
            return Reply.error(Reply.BAD_REQUEST, "该兑换码已兑换");
        }
        give(c.userId, k);
        return Reply.ok(KModelCoupon.SCExchange.newBuilder()
                .setSummary("兑换成功，获得" + k.getAmount() / 100 + "元" + k.getTitle()).build());
    }

    private Reply delCoupon(Call c) throws InvalidProtocolBufferException {
        KModelCoupon.CSDelCoupon req = c.parse(KModelCoupon.CSDelCoupon.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (!store.delete("userCoupon", c.userId + "/" + req.getCode())) {
            return Reply.error(Reply.NOT_FOUND, "优惠券不存在");
        }
        return Reply.ok(KModelCoupon.SCDelCoupon.getDefaultInstance());
    }

    /**
     * Deletes the user's used and expired coupons.
     */
    private Reply clearCoupon(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelCoupon.CSClearCoupon.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        for (KModelCoupon.KUserCoupon u : held(store, c.userId)) {
            if (u.getStatus() != KModelCoupon.EUserCouponStatus.EUCS_GET && u.getStatus() != KModelCoupon.EUserCouponStatus.EUCS_NEW) {
                store.delete("userCoupon", c.userId + "/" + u.getCode());
            }
        }
        return Reply.ok(KModelCoupon.SCClearCoupon.getDefaultInstance());
    }

    /**
     * The user's usable coupons that fit a payment of this kind, the largest first.
     */
    private Reply getAvailableCoupons(Call c) throws InvalidProtocolBufferException {
        KModelCoupon.CSGetAvailableCoupons req = c.parse(KModelCoupon.CSGetAvailableCoupons.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        return Reply.ok(KModelCoupon.SCGetAvailableCoupons.newBuilder()
                .addAllUserCoupons(fitting(store, c.userId, req.getUseTypeValue())).build());
    }

    /**
     * The usable coupons of a user for a use (ECouponUseType's number; a money coupon fits every
     * use, a column or action coupon its own), largest first.
     */
    static List<KModelCoupon.KUserCoupon> fitting(Store store, String userId, int useType) {
        List<KModelCoupon.KUserCoupon> out = new ArrayList<KModelCoupon.KUserCoupon>();
        for (KModelCoupon.KUserCoupon u : held(store, userId)) {
            boolean fits = u.getType() == KModelCoupon.ECouponType.ECPT_MONEY
                    || (u.getType() == KModelCoupon.ECouponType.ECPT_COLUMN && useType == KModelCoupon.ECouponUseType.ECUT_COLUMN_VALUE)
                    || (u.getType() == KModelCoupon.ECouponType.ECPT_ACTION && useType == KModelCoupon.ECouponUseType.ECUT_ACTION_VALUE);
            if (fits && u.getStatus() == KModelCoupon.EUserCouponStatus.EUCS_GET) {
                out.add(u);
            }
        }
        Collections.sort(out, (a, b) -> b.getAmount() - a.getAmount());
        return out;
    }

    /**
     * A held coupon is used by a payment.
     */
    static void use(Store store, String userId, String code) {
        KModelCoupon.KUserCoupon u = store.get("userCoupon", userId + "/" + code, KModelCoupon.KUserCoupon.parser());
        if (u != null) {
            store.put("userCoupon", userId + "/" + code, u.toBuilder().setStatus(KModelCoupon.EUserCouponStatus.EUCS_USE).build());
        }
    }

    /**
     * The user's coupons, in the order taken; one whose end has passed is expired.
     */
    static List<KModelCoupon.KUserCoupon> held(Store store, String userId) {
        List<KModelCoupon.KUserCoupon> out = new ArrayList<KModelCoupon.KUserCoupon>();
        for (KModelCoupon.KUserCoupon u : store.list("userCoupon", userId, KModelCoupon.KUserCoupon.parser())) {
            if (u.getStatus() == KModelCoupon.EUserCouponStatus.EUCS_GET && u.getExpireTime() < System.currentTimeMillis()) {
                u = u.toBuilder().setStatus(KModelCoupon.EUserCouponStatus.EUCS_EXPIRE).build();
            }
            out.add(u);
        }
        return out;
    }

    private static KModelCoupon.KUserCoupon held(Store store, String userId, String couponId) {
        for (KModelCoupon.KUserCoupon u : store.list("userCoupon", userId, KModelCoupon.KUserCoupon.parser())) {
            if (u.getCouponId().equals(couponId)) {
                return u;
            }
        }
        return null;
    }

    private void give(String userId, KModelCoupon.KCoupon k) {
        String code = "C" + store.next("couponSerial", 100000);
        store.put("userCoupon", userId + "/" + code, KModelCoupon.KUserCoupon.newBuilder().setCode(code).setCouponId(k.getId())
                .setStatus(KModelCoupon.EUserCouponStatus.EUCS_GET).setAmount((int) k.getAmount()).setTitle(k.getTitle())
                .setSummary(k.getSummary()).setRule(k.getRule()).setType(k.getType()).setPoint(k.getPoint())
                .setStartTime(k.getStartTime()).setExpireTime(k.getExpireTime()).addAllConditions(k.getConditionsList())
                .build());
    }

    private static KModelBase.KPage page(com.google.protobuf.MessageLite list, int total) {
        return KModelBase.KPage.newBuilder().setList(list.toByteString()).setTotalCount(total).build();
    }

    private static <T> List<T> page(List<T> all, KModelBase.KPageRequest request) {
        int size = request.getPageSize() > 0 ? request.getPageSize() : PAGE_SIZE;
        int from = Math.min(all.size(), Math.max(0, request.getPageIndex()) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
