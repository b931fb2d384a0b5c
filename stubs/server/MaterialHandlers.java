package server;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;

/**
 * Part of the backend stand-in: the doctor's materials (素材库): note cells holding resources
 * (texts, pictures, recordings), each resource with an id and the time it was kept. A user's
 * material library is the note cell whose id is their user name, made with its first resource.
 * Tables: cell ("userId/cellId" -> KCell, its data a KNote), and noteAlbum ("userId/category" ->
 * KNoteAlbum, the folders of the 种类 tab: 0 all, 1 pictures, 2 texts, 3 recordings), kept up to
 * date with each change.
 */
final class MaterialHandlers {

    private static final int PAGE_SIZE = 20;
    private static final String[] ALBUMS = {"全部素材", "图片", "文字", "语音"};

    private final Store store;

    private MaterialHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        MaterialHandlers h = new MaterialHandlers(server);
        server.register(KCore.ECmd.Cmd_CSCreateCell, h::createCell);
        server.register(KCore.ECmd.Cmd_CSGetCell, h::getCell);
        server.register(KCore.ECmd.Cmd_CSFetchCell, h::fetchCell);
        server.register(KCore.ECmd.Cmd_CSAddResToCell, h::addResToCell);
        server.register(KCore.ECmd.Cmd_CSUpdateResToCell, h::updateResToCell);
        server.register(KCore.ECmd.Cmd_CSDelResFromCell, h::delResFromCell);
        server.register(KCore.ECmd.Cmd_CSUpdateNoteNameToCell, h::updateNoteName);
        server.register(KCore.ECmd.Cmd_CSUpdateRelationIdToCell, h::updateRelationId);
        server.register(KCore.ECmd.Cmd_CSGetResourceList, h::getResourceList);
    }

    /** A new cell of the user; a note's base data is its KNoteBase, and its resources are kept. */
    private Reply createCell(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSCreateCell req = c.parse(KModelCell.CSCreateCell.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        String id = Long.toString(store.next("cellId", 0));
        ByteString data = req.getBaseData();
        if (req.getType() == KModelCell.ECellType.EET_Note) {
            data = KModelCell.KNote.newBuilder().setBase(KModelCell.KNoteBase.parseFrom(req.getBaseData()))
                    .addAllResourceList(kept(req.getResourceListList())).build().toByteString();
        }
        long now = System.currentTimeMillis();
        KModelCell.KCell cell = KModelCell.KCell.newBuilder().setCellType(req.getType()).setId(id).setData(data)
                .setClientTimeStamp(req.getClientTimeStamp()).setTimeStamp(now).setTimeShow(show(now)).build();
        save(c.userId, cell);
        return Reply.ok(KModelCell.SCCreateCell.newBuilder().setNewCell(cell).build());
    }

    private Reply getCell(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSGetCell req = c.parse(KModelCell.CSGetCell.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelCell.KCell cell = cell(c.userId, req.getCellId());
        if (cell == null) {
            return Reply.error(Reply.NOT_FOUND, "手记不存在");
        }
        return Reply.ok(KModelCell.SCGetCell.newBuilder().setCell(cell).build());
    }

    /**
     * The user's cells, newest first: toward the head those newer than startId (all from the
     * newest when none), else those older than endId, at most fetchCount.
     */
    private Reply fetchCell(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSFetchCell req = c.parse(KModelCell.CSFetchCell.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelCell.KCell> cells = store.list("cell", c.userId, KModelCell.KCell.parser());
        Collections.reverse(cells);
        KModelBase.FetchInfo info = req.getFetchInfo();
        int from = 0;
        int to = cells.size();
        for (int i = 0; i < cells.size(); i++) {
            if (info.getToHead() && cells.get(i).getId().equals(info.getStartId())) {
                to = i;
            } else if (!info.getToHead() && cells.get(i).getId().equals(info.getEndId())) {
                from = i + 1;
            }
        }
        int count = info.getFetchCount() > 0 ? info.getFetchCount() : PAGE_SIZE;
        List<KModelCell.KCell> page = cells.subList(from, Math.min(to, from + count));
        return Reply.ok(KModelCell.SCFetchCell.newBuilder().setFetchPage(KModelBase.FetchPage.newBuilder()
                .setList(KModelCell.KListCell.newBuilder().addAllList(page).build().toByteString())
                .setWetherMore(from + page.size() < to).setTotalCount(cells.size())).build());
    }

    /** Keeps resources in a cell of the user, each with a new id and the time it was kept. */
    private Reply addResToCell(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSAddResToCell req = c.parse(KModelCell.CSAddResToCell.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelCell.KCell cell = cell(c.userId, req.getCellId());
        if (cell == null) {
            return Reply.error(Reply.NOT_FOUND, "手记不存在");
        }
        List<KModelCell.KResource> added = kept(req.getResourceList());
        save(c.userId, cell.toBuilder().setData(note(cell).toBuilder().addAllResourceList(added).build().toByteString()).build());
        return Reply.ok(KModelCell.SCAddResToCell.newBuilder().addAllResource(added).build());
    }

    /** A resource of the user's, found in any of their cells, takes the new one's content. */
    private Reply updateResToCell(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSUpdateResToCell req = c.parse(KModelCell.CSUpdateResToCell.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        for (KModelCell.KCell cell : store.list("cell", c.userId, KModelCell.KCell.parser())) {
            KModelCell.KNote.Builder note = note(cell).toBuilder();
            for (int i = 0; i < note.getResourceListCount(); i++) {
                KModelCell.KResource old = note.getResourceList(i);
                if (old.getId().equals(req.getResourceId())) {
                    KModelCell.KResource updated = req.getResourceRaw().toBuilder().setId(old.getId())
                            .setClientTimeStamp(old.getClientTimeStamp()).setTimeStamp(old.getTimeStamp()).build();
                    note.setResourceList(i, updated);
                    save(c.userId, cell.toBuilder().setData(note.build().toByteString()).build());
                    return Reply.ok(KModelCell.SCUpdateResToCell.newBuilder().setResource(updated).build());
                }
            }
        }
        return Reply.error(Reply.NOT_FOUND, "素材不存在");
    }

    /** Removes the user's resources of these ids, from whichever of their cells hold them. */
    private Reply delResFromCell(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSDelResFromCell req = c.parse(KModelCell.CSDelResFromCell.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<String> deleted = new ArrayList<String>();
        for (KModelCell.KCell cell : store.list("cell", c.userId, KModelCell.KCell.parser())) {
            KModelCell.KNote.Builder note = note(cell).toBuilder().clearResourceList();
            for (KModelCell.KResource r : note(cell).getResourceListList()) {
                if (req.getResourceIdList().contains(r.getId())) {
                    deleted.add(r.getId());
                } else {
                    note.addResourceList(r);
                }
            }
            save(c.userId, cell.toBuilder().setData(note.build().toByteString()).build());
        }
        if (deleted.isEmpty()) {
            return Reply.error(Reply.NOT_FOUND, "素材不存在");
        }
        return Reply.ok(KModelCell.SCDelResFromCell.newBuilder().addAllResourceId(deleted).build());
    }

    private Reply updateNoteName(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSUpdateNoteNameToCell req = c.parse(KModelCell.CSUpdateNoteNameToCell.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelCell.KCell cell = cell(c.userId, req.getCellId());
        if (cell == null) {
            return Reply.error(Reply.NOT_FOUND, "手记不存在");
        }
        KModelCell.KNote note = note(cell);
        save(c.userId, cell.toBuilder().setData(note.toBuilder().setBase(note.getBase().toBuilder()
                .setNoteName(req.getNoteName())).build().toByteString()).build());
        return Reply.ok(KModelCell.SCUpdateNoteNameToCell.getDefaultInstance());
    }

    /** Ties a note to a patient or case, as its relation id names it. */
    private Reply updateRelationId(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSUpdateRelationIdToCell req = c.parse(KModelCell.CSUpdateRelationIdToCell.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        KModelCell.KCell cell = cell(c.userId, req.getCellId());
        if (cell == null) {
            return Reply.error(Reply.NOT_FOUND, "手记不存在");
        }
        KModelCell.KNote note = note(cell);
        save(c.userId, cell.toBuilder().setData(note.toBuilder().setBase(note.getBase().toBuilder()
                .setRelationId(req.getRelationId())).build().toByteString()).build());
        return Reply.ok(KModelCell.SCUpdateRelationIdToCell.newBuilder().setSucc(true).build());
    }

    /**
     * The user's resources of all their notes, newest first, those of one folder when the album
     * category names one (1 pictures, 2 texts, 3 recordings), one page packed as a KListResource.
     */
    private Reply getResourceList(Call c) throws InvalidProtocolBufferException {
        KModelCell.CSGetResourceList req = c.parse(KModelCell.CSGetResourceList.parser());
        if (!c.signedIn()) {
            return Reply.error(Reply.NOT_LOGGED_IN, "请先登录");
        }
        List<KModelCell.KResource> found = new ArrayList<KModelCell.KResource>();
        for (KModelCell.KResource r : resources(c.userId)) {
            if (req.getAlbumCategory().isEmpty() || "0".equals(req.getAlbumCategory())
                    || req.getAlbumCategory().equals(Integer.toString(album(r)))) {
                found.add(r);
            }
        }
        KModelCell.KListResource list = KModelCell.KListResource.newBuilder().addAllList(page(found, req.getPageRequest())).build();
        return Reply.ok(KModelCell.SCGetResourceList.newBuilder().setPage(KModelBase.KPage.newBuilder()
                .setList(list.toByteString()).setTotalCount(found.size())).build());
    }

    // ---- helpers

    /**
     * A cell of the user by id; their material library (the id is their user name) is made
     * empty when they have none yet.
     */
    private KModelCell.KCell cell(String userId, String cellId) throws InvalidProtocolBufferException {
        KModelCell.KCell cell = store.get("cell", userId + "/" + cellId, KModelCell.KCell.parser());
        KModelBase.KUserInfo user = store.get("user", userId, KModelBase.KUserInfo.parser());
        if (cell == null && user != null && user.getUserName().equals(cellId)) {
            long now = System.currentTimeMillis();
            cell = KModelCell.KCell.newBuilder().setCellType(KModelCell.ECellType.EET_Note).setId(cellId)
                    .setData(KModelCell.KNote.getDefaultInstance().toByteString()).setClientTimeStamp(now)
                    .setTimeStamp(now).setTimeShow(show(now)).build();
            save(userId, cell);
        }
        return cell;
    }

    private static KModelCell.KNote note(KModelCell.KCell cell) throws InvalidProtocolBufferException {
        return cell.getCellType() == KModelCell.ECellType.EET_Note ? KModelCell.KNote.parseFrom(cell.getData())
                : KModelCell.KNote.getDefaultInstance();
    }

    /** Resources as kept: each with a new id and the time, a text's size its length. */
    private List<KModelCell.KResource> kept(List<KModelCell.KResource> given) {
        List<KModelCell.KResource> out = new ArrayList<KModelCell.KResource>();
        for (KModelCell.KResource r : given) {
            KModelCell.KResource.Builder b = r.toBuilder().setId(Long.toString(store.next("resourceId", 0)))
                    .setTimeStamp(System.currentTimeMillis());
            if (b.getFileSize() <= 0) {
                b.setFileSize(r.getText().length());
            }
            out.add(b.build());
        }
        return out;
    }

    private void save(String userId, KModelCell.KCell cell) throws InvalidProtocolBufferException {
        store.put("cell", userId + "/" + cell.getId(), cell);
        List<KModelCell.KResource> all = resources(userId);
        for (int category = 0; category < ALBUMS.length; category++) {
            // put again in their order, which the album list keeps
            store.delete("noteAlbum", userId + "/" + category);
        }
        for (int category = 0; category < ALBUMS.length; category++) {
            List<KModelCell.KResource> in = new ArrayList<KModelCell.KResource>();
            for (KModelCell.KResource r : all) {
                if (category == 0 || album(r) == category) {
                    in.add(r);
                }
            }
            if (!in.isEmpty()) {
                store.put("noteAlbum", userId + "/" + category, KModelCell.KNoteAlbum.newBuilder().setAlbumCategory(Integer.toString(category))
                        .setName(ALBUMS[category]).setKResource(in.get(0)).setNum(Integer.toString(in.size())).build());
            }
        }
    }

    /** The user's resources in all their notes, newest first. */
    private List<KModelCell.KResource> resources(String userId) throws InvalidProtocolBufferException {
        List<KModelCell.KResource> all = new ArrayList<KModelCell.KResource>();
        for (KModelCell.KCell cell : store.list("cell", userId, KModelCell.KCell.parser())) {
            all.addAll(note(cell).getResourceListList());
        }
        Collections.sort(all, new Comparator<KModelCell.KResource>() {
            @Override
            public int compare(KModelCell.KResource a, KModelCell.KResource b) {
                return a.getTimeStamp() != b.getTimeStamp() ? Long.compare(b.getTimeStamp(), a.getTimeStamp())
                        : Long.compare(Long.parseLong(b.getId()), Long.parseLong(a.getId()));
            }
        });
        return all;
    }

    /** The folder of a resource: 1 pictures, 2 texts, 3 recordings, 0 none of these. */
    private static int album(KModelCell.KResource r) {
        switch (r.getType()) {
            case EAT_Image:
                return 1;
            case EAT_Text:
                return 2;
            case EAT_Audio:
                return 3;
            default:
                return 0;
        }
    }

    private static String show(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    private static <T> List<T> page(List<T> all, KModelBase.KPageRequest request) {
        int size = request.getPageSize() > 0 ? request.getPageSize() : PAGE_SIZE;
        int from = Math.min(all.size(), Math.max(0, request.getPageIndex()) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
