package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

/**
 * Part of the backend stand-in: teaching material (带教中心, 患教中心, 带教资料库). An item is a
 * patient-education article a doctor posts (a topic of type ETT_Topic_Edu in the topic table) or a
 * row of the library the stand-in starts with, eduLibrary ("eduTypeKey/itemId" -> KTopicSumary),
 * under the kinds of eduType (KPair, key a number from 2; StartHandlers answers them). A
 * doctor's own material (list type 1) is their own articles and the items they saved, less those
 * they deleted: eduItem ("userId/itemId" -> "1" saved, "0" deleted). Type 0 searches everything,
 * another type one kind of the library. Each item opens as a page the stand-in serves,
 * /edu/ITEM.html in its file table, written when the item is listed.
 */
final class CourseTeachHandlers {

    private static final int PAGE_SIZE = 20;
    private static final int MINE = 1;

    private final Store store;

    private CourseTeachHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        CourseTeachHandlers h = new CourseTeachHandlers(server);
        if (server.store().keys("eduType", null).isEmpty()) {
            h.startingTables();
        }
        server.register(KCore.ECmd.Cmd_CSGetEduDB, h::getEduDB);
        server.register(KCore.ECmd.Cmd_CSAddToEduDB, h::addToEduDB);
        server.register(KCore.ECmd.Cmd_CSDelEdu, h::delEdu);
        server.register(KCore.ECmd.Cmd_CSCheckAttachUrl, h::checkAttachUrl);
    }

    /**
     * One page of the material of a list type, newest first, those whose title or text has the
     * search word.
     */
    private Reply getEduDB(Call c) throws InvalidProtocolBufferException {
        KModelAdvisory.CSGetEduDB req = c.parse(KModelAdvisory.CSGetEduDB.parser());
        if (req.getType() == MINE && !c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelCell.KTopicSumary> items = new ArrayList<KModelCell.KTopicSumary>();
        String word = req.getSearch().trim();
        for (KModelCell.KTopicSumary s : items(req.getType(), c.userId)) {
            if (word.isEmpty() || s.getTitle().contains(word) || s.getBodySumary().contains(word)) {
                KModelCell.KTopicSumary page = s.toBuilder().setRichUrl("http://" + c.server.getAddress() + "/edu/" + s.getId() + ".html").build();
                store.putBytes("file", "/edu/" + s.getId() + ".html", html(page));
                items.add(page);
            }
        }
        KModelBase.KPageRequest r = req.getPageRequest();
        int size = r.getPageSize() > 0 ? r.getPageSize() : PAGE_SIZE;
        int from = Math.min(items.size(), Math.max(0, r.getPageIndex()) * size);
        return Reply.ok(KModelAdvisory.SCGetEduDB.newBuilder().setPage(KModelBase.KPage.newBuilder().setTotalCount(items.size())
                .setList(KModelAdvisory.KListEdu.newBuilder().addAllEdus(items.subList(from, Math.min(items.size(), from + size)))
                        .build().toByteString())).build());
    }

    /**
     * Saves an item of the library or an article of another doctor into the user's own material.
     */
    private Reply addToEduDB(Call c) throws InvalidProtocolBufferException {
        KModelAdvisory.CSAddToEduDB req = c.parse(KModelAdvisory.CSAddToEduDB.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (item(req.getTopicId()) == null) {
            return Reply.error(Reply.NOT_FOUND, "资料不存在");
        }
        if (mine(c.userId).contains(req.getTopicId())) {
            return Reply.error(Reply.BAD_REQUEST, "已在我的资料中");
        }
        store.putString("eduItem", c.userId + "/" + req.getTopicId(), "1");
        return Reply.ok(KModelAdvisory.SCAddToEduDB.getDefaultInstance());
    }

    /**
     * Takes an item out of the user's own material (the article itself stays).
     */
    private Reply delEdu(Call c) throws InvalidProtocolBufferException {
        KModelAdvisory.CSDelEdu req = c.parse(KModelAdvisory.CSDelEdu.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (!mine(c.userId).contains(req.getTopicId())) {
            return Reply.error(Reply.NOT_FOUND, "资料不存在");
        }
        store.putString("eduItem", c.userId + "/" + req.getTopicId(), "0");
        return Reply.ok(KModelAdvisory.SCDelEdu.getDefaultInstance());
    }

    /**
     * An outside video or audio link is taken when it is a web address of a media file of its
     * kind.
     */
    private Reply checkAttachUrl(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSCheckAttachUrl req = c.parse(KModelTopic.CSCheckAttachUrl.parser());
        String url = req.getExtraUrl().trim().toLowerCase(Locale.US);
        String path = url.replaceAll("[?#].*$", "");
        boolean web = url.startsWith("http://") || url.startsWith("https://");
        boolean video = path.matches(".*\\.(mp4|m3u8|mov|flv|webm)$");
        boolean audio = path.matches(".*\\.(mp3|m4a|aac|wav|amr)$");
        if (!web || (req.getType() == KModelCell.EAttachType.EAT_OuterVideo ? !video : !audio)) {
            return Reply.error(Reply.BAD_REQUEST, "链接无效");
        }
        return Reply.ok(KModelTopic.SCCheckAttachUrl.getDefaultInstance());
    }

    // ---- helpers

    /** The items of a list type, newest first. */
    private List<KModelCell.KTopicSumary> items(int type, String userId) {
        List<KModelCell.KTopicSumary> out = new ArrayList<KModelCell.KTopicSumary>();
        if (type == MINE) {
            for (String id : mine(userId)) {
                out.add(0, item(id));
            }
            return out;
        }
        for (String key : store.keys("eduLibrary", null)) {
            if (type == 0 || key.startsWith(type + "/")) {
                out.add(0, store.get("eduLibrary", key, KModelCell.KTopicSumary.parser()));
            }
        }
        if (type == 0) {
            for (String id : store.keys("topic", null)) {
                KModelCell.KTopicSumary s = item(id);
                if (s != null) {
                    out.add(0, s);
                }
            }
        }
        return out;
    }

    /** The ids of the user's own material, in the order they came. */
    private List<String> mine(String userId) {
        List<String> ids = new ArrayList<String>();
        for (String key : store.keys("topic", null)) {
            KModelCell.KTopic t = store.get("topic", key, KModelCell.KTopic.parser());
            if (item(key) != null && t.getPublisherId().getUserId().equals(userId)) {
                ids.add(key);
            }
        }
        for (String key : store.keys("eduItem", userId)) {
            String id = key.substring(key.indexOf('/') + 1);
            if ("1".equals(store.getString("eduItem", key)) && !ids.contains(id) && item(id) != null) {
                ids.add(id);
            }
        }
        List<String> out = new ArrayList<String>();
        for (String id : ids) {
            if (!"0".equals(store.getString("eduItem", userId + "/" + id))) {
                out.add(id);
            }
        }
        return out;
    }

    /** A library row, or an education article not deleted, as a summary; else null. */
    private KModelCell.KTopicSumary item(String id) {
        for (String key : store.keys("eduLibrary", null)) {
            if (key.endsWith("/" + id)) {
                return store.get("eduLibrary", key, KModelCell.KTopicSumary.parser());
            }
        }
        KModelCell.KTopic t = store.get("topic", id, KModelCell.KTopic.parser());
        if (t == null || t.getDeleted() || t.getTopicType() != KModelCell.ETopicType.ETT_Topic_Edu) {
            return null;
        }
        return KModelCell.KTopicSumary.newBuilder().setId(t.getId()).setTitle(t.getTitle()).setCover(t.getCover())
                .setBodySumary(t.getSummary().isEmpty() ? t.getBody() : t.getSummary()).build();
    }

    private static byte[] html(KModelCell.KTopicSumary s) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(s.getTitle()) + "</title></head><body><h1>"
                + escape(s.getTitle()) + "</h1><p>" + escape(s.getBodySumary()).replace("\n", "<br>") + "</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- the starting tables

    private void startingTables() {
        String[][] types = {{"2", "方剂"}, {"3", "针灸"}, {"4", "养生"}};
        for (String[] t : types) {
            store.put("eduType", t[0], KModelBase.KPair.newBuilder().setKey(t[0]).setValue(t[1]).build());
        }
        library("2", "e1", "桂枝汤的组成与用法", "桂枝、芍药、生姜、大枣、甘草，调和营卫，主治太阳中风。");
        library("2", "e2", "小柴胡汤服用须知", "和解少阳，服药期间忌生冷油腻。");
        library("3", "e3", "足三里的定位与保健", "外膝眼下三寸，常按可健脾和胃。");
        library("4", "e4", "失眠的日常调护", "睡前少饮浓茶，作息规律，可按揉神门、三阴交。");
    }

    private void library(String type, String id, String title, String text) {
        store.put("eduLibrary", type + "/" + id, KModelCell.KTopicSumary.newBuilder().setId(id).setTitle(title).setBodySumary(text).build());
    }
}
