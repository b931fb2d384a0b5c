package server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelTopic;

/**
 * Part of the backend stand-in: the knowledge base (知识库) and the classic prescriptions of the
 * books (方剂). Tables it starts with when they are empty: kbDrug (KKbDrug under its id, its func
 * holding "性X，味Y。" and its effects; each opens as a page the stand-in serves), kbMacc (KKbMacc under its id: a meridian and its
 * acupoints, each point's fiveShu and special kinds; each meridian and point opens as a page the
 * stand-in serves), kbMatchPoint (KKbMatchPoint under its name: a field and its diseases),
 * kbMpdEntity (SCGetKbMpdEntity under a disease id: the disease's main and added points), book
 * (KBook under its id) and recipelBook (KRecipelBook under its id, its drugs from RecipelHandlers'
 * drug table). Kept: recipelBookFollow ("recipelId/userId").
 */
final class KnowledgeHandlers {

    private static final int PAGE_SIZE = 20;

    private final Store store;

    private KnowledgeHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        KnowledgeHandlers h = new KnowledgeHandlers(server);
        h.startingTables();
        server.register(KCore.ECmd.Cmd_CSGetDrugs, h::getDrugs);
        server.register(KCore.ECmd.Cmd_CSGetKbMacc, h::getKbMacc);
        server.register(KCore.ECmd.Cmd_CSGetKbMatchPoint, h::getKbMatchPoint);
        server.register(KCore.ECmd.Cmd_CSGetKbMpdEntity, h::getKbMpdEntity);
        server.register(KCore.ECmd.Cmd_CSSearchKnowledgeBase, h::searchKnowledgeBase);
        server.register(KCore.ECmd.Cmd_CSGetRecipelBook, h::getRecipelBook);
        server.register(KCore.ECmd.Cmd_CSSearchRecipelBook, h::searchRecipelBook);
        server.register(KCore.ECmd.Cmd_CSGetRecipelListByBook, h::getRecipelListByBook);
        server.register(KCore.ECmd.Cmd_CSGetPopRecipels, h::getPopRecipels);
        server.register(KCore.ECmd.Cmd_CSFollowRecipelBook, h::followRecipelBook);
        server.register(KCore.ECmd.Cmd_CSGetRecipelBookFollowedList, h::getRecipelBookFollowedList);
    }

    /** The knowledge base's drugs that pass every filter pair, a page of them. */
    private Reply getDrugs(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSGetDrugs req = c.parse(KModelRecipel.CSGetDrugs.parser());
        return Reply.ok(KModelRecipel.SCGetDrugs.newBuilder()
                .addAllDrugs(page(drugs(c, req.getPairsList()), req.getPageRequest())).build());
    }

    /**
     * Drugs whose name or pinyin holds the key of pair "1" and whose func holds the nature (pair
     * "2": 性X), the taste (pair "3", within 味...。) and the effect (pair "4") asked for; each
     * with the asker's favourite and the url of its page, /kb/drug/ID.html in the file table, written here.
     */
    private List<KModelRecipel.KKbDrug> drugs(Call c, List<KModelBase.KPair> pairs) {
        List<KModelRecipel.KKbDrug> out = new ArrayList<KModelRecipel.KKbDrug>();
        for (KModelRecipel.KKbDrug d : store.list("kbDrug", null, KModelRecipel.KKbDrug.parser())) {
            String func = d.getFunc();
            String taste = func.contains("味") ? func.substring(func.indexOf('味'), func.indexOf('。', func.indexOf('味'))) : "";
            boolean ok = true;
            for (KModelBase.KPair p : pairs) {
                switch (p.getKey()) {
                    case "1": ok &= d.getName().contains(p.getValue()) || d.getPinYin().contains(p.getValue()); break;
                    case "2": ok &= func.contains("性" + p.getValue()); break;
                    case "3": ok &= taste.contains(p.getValue()); break;
                    default: ok &= func.contains(p.getValue());
                }
            }
            if (ok) {
                out.add(d.toBuilder().setFavorite(favorite(c, KModelBase.EFavType.EFVT_DRUG, d.getId())).setUrl(itemPage(c, "/kb/drug/" + d.getId() + ".html", d.getName(), d.getPinYin(), func)).build());
            }
        }
        return out;
    }

    /**
     * A meridian and its points, each with the asker's favourite and the url of its page, /kb/macc/ID.html and
     * /kb/point/ID.html in the file table, written here.
     */
    private KModelRecipel.KKbMacc withPages(Call c, KModelRecipel.KKbMacc m) {
        KModelRecipel.KKbMacc.Builder b = m.toBuilder().clearPoints();
        List<String> names = new ArrayList<String>();
        for (KModelRecipel.KKbPoint p : m.getPointsList()) {
            names.add(p.getName());
            b.addPoints(p.toBuilder().setFavorite(favorite(c, KModelBase.EFavType.EFVT_POINT, p.getId())).setUrl(itemPage(c, "/kb/point/" + p.getId() + ".html", p.getName(), p.getFiveShu(),
                    String.join(" ", p.getSpecialList()), p.getFunc())));
        }
        return b.setFavorite(favorite(c, KModelBase.EFavType.EFVT_MACC, m.getId())).setUrl(itemPage(c, "/kb/macc/" + m.getId() + ".html", m.getName(), m.getTime(), m.getVisc(),
                String.join("、", names), m.getDisease())).build();
    }

    /** Whether the asking user keeps the item as a favourite (WalletHandlers' table favorite, "userId/type/refId"). */
    private boolean favorite(Call c, KModelBase.EFavType type, String id) {
        return c.signedIn() && store.contains("favorite", c.userId + "/" + type.getNumber() + "/" + id);
    }

    /** A plain page of a knowledge item, its name and then each line, kept in the file table at path; its url. */
    private String itemPage(Call c, String path, String name, String... lines) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                + "</title></head><body><h1>" + name + "</h1>");
        for (String line : lines) {
            html.append("<p>").append(line).append("</p>");
        }
        store.putBytes("file", path, html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return "http://" + c.server.getAddress() + path;
    }

    private Reply getKbMacc(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelRecipel.CSGetKbMacc.parser());
        KModelRecipel.SCGetKbMacc.Builder out = KModelRecipel.SCGetKbMacc.newBuilder();
        for (KModelRecipel.KKbMacc m : store.list("kbMacc", null, KModelRecipel.KKbMacc.parser())) {
            out.addMaccs(withPages(c, m));
        }
        return Reply.ok(out.build());
    }

    private Reply getKbMatchPoint(Call c) throws InvalidProtocolBufferException {
        c.parse(KModelRecipel.CSGetKbMatchPoint.parser());
        return Reply.ok(KModelRecipel.SCGetKbMatchPoint.newBuilder()
                .addAllKbMatchPoints(store.list("kbMatchPoint", null, KModelRecipel.KKbMatchPoint.parser())).build());
    }

    private Reply getKbMpdEntity(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSGetKbMpdEntity req = c.parse(KModelRecipel.CSGetKbMpdEntity.parser());
        KModelRecipel.SCGetKbMpdEntity entity = store.get("kbMpdEntity", req.getMpDiseaseId(), KModelRecipel.SCGetKbMpdEntity.parser());
        return entity == null ? Reply.error(Reply.NOT_FOUND, "病症不存在") : Reply.ok(entity);
    }

    /**
     * One category of the knowledge base searched with the filter pairs: 2 drugs, 3 the books'
     * prescriptions, 4 meridians, 5 acupoints (pair "1" the name, "5" and "6" the five-shu kind
     * and element, "7" a special kind).
     */
    private Reply searchKnowledgeBase(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSSearchKnowledgeBase req = c.parse(KModelRecipel.CSSearchKnowledgeBase.parser());
        String key = "";
        for (KModelBase.KPair p : req.getPairsList()) {
            key = "1".equals(p.getKey()) ? p.getValue() : key;
        }
        KModelRecipel.SCSearchKnowledgeBase.Builder out = KModelRecipel.SCSearchKnowledgeBase.newBuilder();
        List<?> found;
        switch (req.getCategory()) {
            case 2:
                List<KModelRecipel.KKbDrug> drugs = drugs(c, req.getPairsList());
                out.addAllDrugs(page(drugs, req.getPageRequest()));
                found = drugs;
                break;
            case 3:
                List<KModelRecipel.KRecipelBook> books = recipelBooks(key, "", c.userId);
                out.addAllBooks(page(books, req.getPageRequest()));
                found = books;
                break;
            case 4:
                List<KModelRecipel.KKbMacc> maccs = new ArrayList<KModelRecipel.KKbMacc>();
                for (KModelRecipel.KKbMacc m : store.list("kbMacc", null, KModelRecipel.KKbMacc.parser())) {
                    if (m.getName().contains(key) || m.getHeader().contains(key)) {
                        maccs.add(withPages(c, m));
                    }
                }
                out.addAllMaccs(page(maccs, req.getPageRequest()));
                found = maccs;
                break;
            case 5:
                List<KModelRecipel.KKbPoint> points = new ArrayList<KModelRecipel.KKbPoint>();
                for (KModelRecipel.KKbMacc m : store.list("kbMacc", null, KModelRecipel.KKbMacc.parser())) {
                    for (KModelRecipel.KKbPoint p : withPages(c, m).getPointsList()) {
                        if (pointMatches(p, req.getPairsList())) {
                            points.add(p);
                        }
                    }
                }
                out.addAllPoints(page(points, req.getPageRequest()));
                found = points;
                break;
            default:
                found = new ArrayList<Object>();
        }
        return Reply.ok(out.setTotalCount(found.size()).build());
    }

    private static boolean pointMatches(KModelRecipel.KKbPoint p, List<KModelBase.KPair> pairs) {
        boolean ok = true;
        for (KModelBase.KPair pair : pairs) {
            if ("1".equals(pair.getKey())) {
                ok &= p.getName().contains(pair.getValue());
            } else if ("7".equals(pair.getKey())) {
                ok &= p.getSpecialList().contains(pair.getValue());
            } else {
                ok &= p.getFiveShu().contains(pair.getValue());
            }
        }
        return ok;
    }

    /**
     * The books' prescriptions of a book ("" for all) whose name or drugs hold the key, with the
     * asker's follow and the follower count.
     */
    private List<KModelRecipel.KRecipelBook> recipelBooks(String key, String bookId, String userId) {
        List<KModelRecipel.KRecipelBook> out = new ArrayList<KModelRecipel.KRecipelBook>();
        for (KModelRecipel.KRecipelBook b : store.list("recipelBook", null, KModelRecipel.KRecipelBook.parser())) {
            boolean hit = b.getName().contains(key);
            for (KModelRecipel.KDrugItem item : b.getDrugItemsList()) {
                hit |= !key.isEmpty() && item.getDrug().getName().contains(key);
            }
            if (hit && (bookId.isEmpty() || bookId.equals(b.getBookId()))) {
                out.add(withFollow(b, userId));
            }
        }
        return out;
    }

    private KModelRecipel.KRecipelBook withFollow(KModelRecipel.KRecipelBook b, String userId) {
        return b.toBuilder().setFollowed(userId != null && store.contains("recipelBookFollow", b.getId() + "/" + userId))
                .setSum(KModelRecipel.KRecipelSum.newBuilder().setFollowNum(store.count("recipelBookFollow", b.getId()))).build();
    }

    private Reply getRecipelBook(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSGetRecipelBook req = c.parse(KModelRecipel.CSGetRecipelBook.parser());
        KModelRecipel.KRecipelBook b = store.get("recipelBook", req.getId(), KModelRecipel.KRecipelBook.parser());
        if (b == null) {
            return Reply.error(Reply.NOT_FOUND, "处方不存在");
        }
        return Reply.ok(KModelRecipel.SCGetRecipelBook.newBuilder().setRecipel(withFollow(b, c.userId)).build());
    }

    private Reply searchRecipelBook(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSSearchRecipelBook req = c.parse(KModelRecipel.CSSearchRecipelBook.parser());
        return Reply.ok(KModelRecipel.SCSearchRecipelBook.newBuilder()
                .setPage(bookPage(recipelBooks(req.getKey(), req.getBookId(), c.userId), req.getPageRequest())).build());
    }

    private Reply getRecipelListByBook(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSGetRecipelListByBook req = c.parse(KModelRecipel.CSGetRecipelListByBook.parser());
        return Reply.ok(KModelRecipel.SCGetRecipelListByBook.newBuilder()
                .setPage(bookPage(recipelBooks("", req.getBookId(), c.userId), req.getFetchInfo())).build());
    }

    /** The books' prescriptions, most followed first. */
    private Reply getPopRecipels(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSGetPopRecipels req = c.parse(KModelTopic.CSGetPopRecipels.parser());
        List<KModelRecipel.KRecipelBook> books = recipelBooks("", "", c.userId);
        books.sort((a, b) -> b.getSum().getFollowNum() - a.getSum().getFollowNum());
        return Reply.ok(KModelTopic.SCGetPopRecipels.newBuilder().setPage(KModelBase.KPage.newBuilder()
                .setList(KModelTopic.KListPopRecipel.newBuilder().addAllRecipels(page(books, req.getPageRequest())).build().toByteString())
                .setTotalCount(books.size())).build());
    }

    private static KModelBase.KPage bookPage(List<KModelRecipel.KRecipelBook> books, KModelBase.KPageRequest request) {
        return KModelBase.KPage.newBuilder().setTotalCount(books.size())
                .setList(KModelRecipel.KListRecipelBook.newBuilder().addAllList(page(books, request)).build().toByteString()).build();
    }

    private Reply followRecipelBook(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSFollowRecipelBook req = c.parse(KModelRecipel.CSFollowRecipelBook.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        if (!store.contains("recipelBook", req.getRecipelId())) {
            return Reply.error(Reply.NOT_FOUND, "处方不存在");
        }
        String key = req.getRecipelId() + "/" + c.userId;
        if (req.getUnFollow()) {
            store.delete("recipelBookFollow", key);
        } else {
            store.putString("recipelBookFollow", key, Long.toString(System.currentTimeMillis()));
        }
        return Reply.ok(KModelRecipel.SCFollowRecipelBook.newBuilder().setFollowed(!req.getUnFollow()).build());
    }

    private Reply getRecipelBookFollowedList(Call c) throws InvalidProtocolBufferException {
        KModelRecipel.CSGetRecipelBookFollowedList req = c.parse(KModelRecipel.CSGetRecipelBookFollowedList.parser());
        List<KRegist.KUserId> users = new ArrayList<KRegist.KUserId>();
        for (String key : store.keys("recipelBookFollow", req.getRecipelId())) {
            KRegist.KUserId u = AccountHandlers.userId(store, key.substring(key.indexOf('/') + 1), c.userId);
            if (u != null) {
                users.add(0, u);
            }
        }
        return Reply.ok(KModelRecipel.SCGetRecipelBookFollowedList.newBuilder()
                .addAllUsers(page(users, req.getPageRequest())).build());
    }

    private static <T> List<T> page(List<T> all, KModelBase.KPageRequest request) {
        int size = request.getPageSize() > 0 ? request.getPageSize() : PAGE_SIZE;
        int from = Math.min(all.size(), Math.max(0, request.getPageIndex()) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    // ---- the tables a fresh stand-in starts with

    private void startingTables() {
        if (store.count("kbDrug", null) == 0) {
            kbDrug("k1", "当归", "danggui", "性温，味甘、辛。补虚补血，活血调经，止痛，润肠通便。");
            kbDrug("k2", "黄芪", "huangqi", "性温，味甘。补虚益气，固表止汗，利水消肿。");
            kbDrug("k3", "人参", "renshen", "性温，味甘、微苦。补虚，大补元气，安神益智。");
            kbDrug("k4", "麻黄", "mahuang", "性温，味辛、微苦。解表发汗，宣肺平喘，利水消肿。");
            kbDrug("k5", "黄连", "huanglian", "性寒，味苦。清热燥湿，泻火解毒。");
            kbDrug("k6", "甘草", "gancao", "性平，味甘。补虚益气，清热解毒，化痰止咳，调和诸药。");
        }
        Map<String, KModelRecipel.KKbPoint> p = new LinkedHashMap<String, KModelRecipel.KKbPoint>();
        point(p, "p1", "中府", "", "主治咳嗽、气喘、胸痛", "募穴");
        point(p, "p2", "尺泽", "合穴（水）", "主治咳嗽、咽喉肿痛、肘臂挛痛");
        point(p, "p3", "列缺", "", "主治头痛、项强、咳嗽", "络穴", "八脉交会穴");
        point(p, "p4", "太渊", "输穴（土）", "主治咳嗽、气喘、无脉症", "原穴", "八会穴");
        point(p, "p5", "少商", "井穴（木）", "主治咽喉肿痛、高热、昏迷");
        point(p, "p6", "商阳", "井穴（金）", "主治齿痛、咽喉肿痛、热病");
        point(p, "p7", "合谷", "", "主治头痛、齿痛、感冒、面瘫", "原穴");
        point(p, "p8", "曲池", "合穴（土）", "主治热病、咽喉肿痛、上肢不遂");
        point(p, "p9", "天枢", "", "主治腹痛、腹胀、便秘、泄泻", "募穴");
        point(p, "p10", "足三里", "合穴（土）", "主治胃痛、呕吐、腹胀、虚劳");
        point(p, "p11", "丰隆", "", "主治痰多、咳嗽、头痛、眩晕", "络穴");
        if (store.count("kbMacc", null) == 0) {
            macc("m1", "手太阴肺经", "寅时", "肺", p, "中府", "尺泽", "列缺", "太渊", "少商");
            macc("m2", "手阳明大肠经", "卯时", "大肠", p, "商阳", "合谷", "曲池");
            macc("m3", "足阳明胃经", "辰时", "胃", p, "天枢", "足三里", "丰隆");
        }
        if (store.count("kbMatchPoint", null) == 0) {
            store.put("kbMatchPoint", "内科", KModelRecipel.KKbMatchPoint.newBuilder().setName("内科")
                    .addKbMpDisease(disease("d1", "感冒", p, "列缺、合谷", "曲池"))
                    .addKbMpDisease(disease("d2", "咳嗽", p, "中府、太渊、尺泽", "丰隆"))
                    .addKbMpDisease(disease("d3", "胃痛", p, "足三里", "天枢")).build());
            store.put("kbMatchPoint", "五官科", KModelRecipel.KKbMatchPoint.newBuilder().setName("五官科")
                    .addKbMpDisease(disease("d4", "牙痛", p, "合谷", "商阳")).build());
        }
        if (store.count("book", null) == 0) {
            book("b1", "伤寒论");
            book("b2", "太平惠民和剂局方");
            book("b3", "内外伤辨惑论");
        }
        if (store.count("recipelBook", null) == 0) {
            recipelBook("r1", "桂枝汤", "b1", "解肌发表，调和营卫。主治外感风寒表虚证，头痛发热，汗出恶风。",
                    "桂枝汤治太阳风，芍药甘草姜枣同", "桂枝 9", "白芍 9", "生姜 9", "大枣 3", "甘草 6");
            recipelBook("r2", "麻黄汤", "b1", "发汗解表，宣肺平喘。主治外感风寒表实证，恶寒发热，无汗而喘。",
                    "麻黄汤中用桂枝，杏仁甘草四般施", "麻黄 9", "桂枝 6", "杏仁 6", "甘草 3");
            recipelBook("r3", "四君子汤", "b2", "益气健脾。主治脾胃气虚证，面色萎白，食少便溏。",
                    "四君子汤中和义，参术茯苓甘草比", "人参 9", "白术 9", "茯苓 9", "甘草 6");
            recipelBook("r4", "当归补血汤", "b3", "补气生血。主治血虚阳浮发热证。",
                    "当归补血君黄芪，芪归用量五比一", "黄芪 30", "当归 6");
        }
    }

    private void kbDrug(String id, String name, String pinYin, String func) {
        store.put("kbDrug", id, KModelRecipel.KKbDrug.newBuilder().setId(id).setName(name).setPinYin(pinYin).setFunc(func).build());
    }

    private static void point(Map<String, KModelRecipel.KKbPoint> points, String id, String name, String fiveShu, String func, String... special) {
        KModelRecipel.KKbPoint.Builder b = KModelRecipel.KKbPoint.newBuilder().setId(id).setName(name).setFiveShu(fiveShu).setFunc(func);
        for (String s : special) {
            b.addSpecial(s);
        }
        points.put(name, b.build());
    }

    private void macc(String id, String name, String time, String visc, Map<String, KModelRecipel.KKbPoint> points, String... names) {
        KModelRecipel.KKbMacc.Builder b = KModelRecipel.KKbMacc.newBuilder().setId(id).setName(name).setHeader(name)
                .setTime(time).setVisc(visc);
        for (String n : names) {
            b.addPoints(points.get(n));
        }
        store.put("kbMacc", id, b.build());
    }

    /** A disease of the match points, its main and added points kept as its KKbMpdEntity rows. */
    private KModelRecipel.KKbMpDisease disease(String id, String name, Map<String, KModelRecipel.KKbPoint> points, String main, String added) {
        KModelRecipel.SCGetKbMpdEntity.Builder entity = KModelRecipel.SCGetKbMpdEntity.newBuilder();
        String[][] groups = {{"主穴", main}, {"配穴", added}};
        for (String[] g : groups) {
            KModelRecipel.KKbMpdEntity.Builder e = KModelRecipel.KKbMpdEntity.newBuilder().setName(g[0]);
            for (String n : g[1].split("、")) {
                e.addPoints(points.get(n));
            }
            entity.addKbMpEntity(e);
        }
        store.put("kbMpdEntity", id, entity.build());
        return KModelRecipel.KKbMpDisease.newBuilder().setId(id).setName(name).build();
    }

    private void book(String id, String name) {
        store.put("book", id, KModelRecipel.KBook.newBuilder().setId(id).setName(name).build());
    }

    /** A book's prescription; each drug "name grams" is the drug table's drug of that name. */
    private void recipelBook(String id, String name, String bookId, String content, String song, String... drugs) {
        KModelRecipel.KBook book = store.get("book", bookId, KModelRecipel.KBook.parser());
        KModelRecipel.KRecipelBook.Builder b = KModelRecipel.KRecipelBook.newBuilder().setId(id).setName(name)
                .setBookId(bookId).setBookName(book.getName()).setStructured(true).setContent(content).setSong(song)
                .setUseMethod(KModelRecipel.KMethod.newBuilder().setCount(3).setContent("水煎服，日一剂"));
        for (String d : drugs) {
            String[] w = d.split(" ");
            KModelRecipel.KDrug drug = RecipelHandlers.drugNamed(store, w[0]);
            b.addDrugItems(KModelRecipel.KDrugItem.newBuilder().setDrug(drug).setNum(Integer.parseInt(w[1])));
        }
        store.put("recipelBook", id, b.build());
    }
}
