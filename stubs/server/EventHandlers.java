package server;

import com.google.protobuf.InvalidProtocolBufferException;

import cyviro.core.KCore;
import cyviro.model.KModelTopic;

/**
 * Part of the backend stand-in: sign-ups to events (报名). An event is a KActionTopic of the
 * shared table actionTopic; a user's sign-up is a GetMyJoinAction in actionJoin under
 * "userId/key of the event's row", as 我的报名 (CSGetMyJoinActionList) reads it.
 */
final class EventHandlers {

    private final Store store;

    private EventHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        EventHandlers h = new EventHandlers(server);
        server.register(KCore.ECmd.Cmd_CSJoinAction, h::joinAction);
        server.register(KCore.ECmd.Cmd_CSCancelJoinAction, h::cancelJoinAction);
    }

    /**
     * Signs the user up at the price chosen, with the name and phone given; a user signs up
     * once to an event. A price above 0 is then paid through the app's pay page.
     */
    private Reply joinAction(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSJoinAction req = c.parse(KModelTopic.CSJoinAction.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        for (String key : store.keys("actionTopic", null)) {
            KModelTopic.KActionTopic event = store.get("actionTopic", key, KModelTopic.KActionTopic.parser());
            if (!event.getAction().getId().equals(req.getActionId())) {
                continue;
            }
            if (req.getJoin().getName().trim().isEmpty() || req.getJoin().getPhone().trim().isEmpty()) {
                return Reply.error(Reply.BAD_REQUEST, "请填写姓名和手机号");
            }
            if (store.contains("actionJoin", c.userId + "/" + key)) {
                return Reply.error(Reply.BAD_REQUEST, "您已报名该活动");
            }
            String id = Long.toString(store.next("joinActionId", 0));
            store.put("actionJoin", c.userId + "/" + key, KModelTopic.GetMyJoinAction.newBuilder().setAction(event.getAction())
                    .setImg(event.getKtopic().getCover()).setFee(req.getFee()).setJoinActionId(id).build());
            return Reply.ok(KModelTopic.SCJoinAction.newBuilder().setSucc(true).setJoinActionId(id).build());
        }
        return Reply.error(Reply.NOT_FOUND, "活动不存在");
    }

    private Reply cancelJoinAction(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSCancelJoinAction req = c.parse(KModelTopic.CSCancelJoinAction.parser());
        if (c.signedIn()) {
            for (String key : store.keys("actionJoin", c.userId)) {
                if (store.get("actionJoin", key, KModelTopic.GetMyJoinAction.parser()).getJoinActionId().equals(req.getJoinActionId())) {
                    store.delete("actionJoin", key);
                    return Reply.ok(KModelTopic.SCCancelJoinAction.newBuilder().setSucc(true).build());
                }
            }
        }
        return Reply.ok(KModelTopic.SCCancelJoinAction.newBuilder().setSucc(false).build());
    }
}
