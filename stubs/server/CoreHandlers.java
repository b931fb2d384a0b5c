package server;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCard;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelTeam;
import cyviro.model.KModelTopic;
import cyviro.model.KModelUpdate;

/**
 * Part of the backend stand-in: the commands of the app's frame, search and parameters. Tables:
 * topic, user, team and recipelBook (read), hotWord (word -> number of people who searched it), searchedBy
 * ("word/asker"), param (EParamType name -> the parameter's bytes; it starts with the job tags
 * below), release (read by AccountHandlers; empty until one is added with main below).
 */
final class CoreHandlers {

    private static final List<String> JOB_TAGS = Arrays.asList("五险一金", "包吃住", "带薪年假", "周末双休", "师承带教");

    private final Store store;

    private CoreHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        CoreHandlers h = new CoreHandlers(server);
        if (server.store().getBytes("param", KModelBase.EParamType.EPTY_JOB_TAG.name()) == null) {
            server.store().putBytes("param", KModelBase.EParamType.EPTY_JOB_TAG.name(),
                    KModelBase.KJobTag.newBuilder().addAllName(JOB_TAGS).build().toByteArray());
        }
        server.register(KCore.ECmd.Cmd_CSSearch, h::search);
        server.register(KCore.ECmd.Cmd_CSGetParams, h::getParams);
    }

    /**
     * Publishes a release into a stand-in's data folder (while the stand-in is stopped):
     * java server.CoreHandlers FOLDER BUILDNO VERSION TITLE URL [NOTE ...]
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 5) {
            System.err.println("usage: java server.CoreHandlers DATA_FOLDER BUILDNO VERSION TITLE URL [NOTE ...]");
            System.exit(2);
        }
        new Store(new File(args[0])).put("release", "latest", KModelUpdate.SCCheckUpdateApp.newBuilder()
                .setNewBuildno(Integer.parseInt(args[1])).setNewVersion(Integer.parseInt(args[2])).setTitle(args[3])
                .setUrl(args[4]).addAllMsg(Arrays.asList(args).subList(5, args.length)).build());
    }

    /**
     * Topics (title, body, summary) and users (nickname, introduction, speciality) holding the
     * keyword, newest first, and teams (name, introduction; table team, "typeId/teamId" -> KTeam),
     * and the books' prescriptions (name, content; table recipelBook), a page each; ESC_RECIPELBOOK,
     * the value of a request without a category, answers every kind. The keyword counts once for each person who searches it.
     */
    private Reply search(Call c) throws InvalidProtocolBufferException {
        KModelTopic.CSSearch req = c.parse(KModelTopic.CSSearch.parser());
        String key = req.getSearchKey().trim();
        if (key.isEmpty()) {
            return Reply.error(Reply.BAD_REQUEST, "请输入关键字");
        }
        String asker = c.signedIn() ? c.userId : "guid:" + c.guid();
        if (req.getPageRequest().getPageIndex() == 0 && !key.contains("/") && !store.contains("searchedBy", key + "/" + asker)) {
            store.putString("searchedBy", key + "/" + asker, "1");
            store.putString("hotWord", key, Integer.toString(store.count("searchedBy", key)));
        }
        String k = key.toLowerCase(Locale.ROOT);
        KModelTopic.ESearchCategory category = req.getSearchCategory();
        boolean all = category == KModelTopic.ESearchCategory.ESC_RECIPELBOOK;
        KModelTopic.SCSearch.Builder out = KModelTopic.SCSearch.newBuilder();
        if (all || category == KModelTopic.ESearchCategory.ESC_TOPIC) {
            List<KModelCell.KTopic> topics = new ArrayList<KModelCell.KTopic>();
            for (String id : store.keys("topic", null)) {
                KModelCell.KTopic t = store.get("topic", id, KModelCell.KTopic.parser());
                if (t != null && !t.getDeleted() && holds(k, t.getTitle(), t.getBody(), t.getSummary())) {
                    topics.add(0, t);
                }
            }
            out.setTopicPage(KModelBase.KPage.newBuilder().setTotalCount(topics.size())
                    .setList(KModelCell.KListTopic.newBuilder().addAllList(page(topics, req.getPageRequest())).build().toByteString()));
        }
        if (all || category == KModelTopic.ESearchCategory.ESC_USER) {
            List<KRegist.KUserId> users = new ArrayList<KRegist.KUserId>();
            for (String id : store.keys("user", null)) {
                KRegist.KUserId u = AccountHandlers.userId(store, id, c.userId);
                if (u != null && holds(k, u.getNickName(), u.getShortIntro(), u.getGoodAt())) {
                    users.add(0, u);
                }
            }
            out.setUserPage(KModelBase.KPage.newBuilder().setTotalCount(users.size())
                    .setList(KModelCard.KListCard.newBuilder().addAllCardList(page(users, req.getPageRequest())).build().toByteString()));
        }
        if (all || category == KModelTopic.ESearchCategory.ESC_TEAM) {
            List<KModelTeam.KTeam> teams = new ArrayList<KModelTeam.KTeam>();
            for (KModelTeam.KTeam t : store.list("team", null, KModelTeam.KTeam.parser())) {
                if (holds(k, t.getName(), t.getIntro())) {
                    teams.add(t);
                }
            }
            out.setTeamPage(KModelBase.KPage.newBuilder().setTotalCount(teams.size())
                    .setList(KModelTeam.KListTeam.newBuilder().addAllTeam(page(teams, req.getPageRequest())).build().toByteString()));
        }
        if (all) {
            List<KModelRecipel.KRecipelBook> books = new ArrayList<KModelRecipel.KRecipelBook>();
            for (KModelRecipel.KRecipelBook b : store.list("recipelBook", null, KModelRecipel.KRecipelBook.parser())) {
                if (holds(k, b.getName(), b.getContent())) {
                    books.add(b);
                }
            }
            out.setRecipelBookPage(KModelBase.KPage.newBuilder().setTotalCount(books.size())
                    .setList(KModelRecipel.KListRecipelBook.newBuilder().addAllList(page(books, req.getPageRequest())).build().toByteString()));
        }
        return Reply.ok(out.build());
    }

    private static boolean holds(String key, String... texts) {
        for (String t : texts) {
            if (t.toLowerCase(Locale.ROOT).contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The parameter of a type as the param table holds it.
     */
    private Reply getParams(Call c) throws InvalidProtocolBufferException {
        KModelBase.CSGetParams req = c.parse(KModelBase.CSGetParams.parser());
        byte[] data = store.getBytes("param", req.getParamType().name());
        if (data == null) {
            return Reply.error(Reply.NOT_FOUND, "没有该参数");
        }
        return Reply.ok(KModelBase.SCGetParams.newBuilder().setData(ByteString.copyFrom(data)).build());
    }

    /**
     * One page of a list (pageIndex from 0, 20 rows without a page size).
     */
    private static <T> List<T> page(List<T> all, KModelBase.KPageRequest request) {
        int size = request.getPageSize() > 0 ? request.getPageSize() : 20;
        int from = Math.min(all.size(), Math.max(0, request.getPageIndex()) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
