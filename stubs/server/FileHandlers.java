package server;

import com.google.protobuf.InvalidProtocolBufferException;

import cyviro.core.KCore;

/**
 * Part of the backend stand-in: files the app uploads (avatars, pictures, voice, crash logs) are
 * kept in the table "file" under their relative url, "/TYPE/ID/NAME"; "fileOwner" names who sent
 * each. The stand-in's HTTP GET of a url gives the file back, as the app's image host does.
 */
final class FileHandlers {

    private final Store store;

    private FileHandlers(BackendServer server) {
        this.store = server.store();
    }

    static void register(BackendServer server) {
        FileHandlers f = new FileHandlers(server);
        server.register(KCore.ECmd.Cmd_CSUploadFile, f::uploadFile);
    }

    /**
     * An uploaded file by its url, in any of the sizes the app asks for ("NAME_300x300.jpg" is
     * NAME.jpg), or null.
     */
    static byte[] download(Store store, String path) {
        byte[] file = store.getBytes("file", path);
        return file != null ? file : store.getBytes("file", path.replaceFirst("_\\d+x\\d+(\\.\\w+)$", "$1"));
    }

    private Reply uploadFile(Call c) throws InvalidProtocolBufferException {
        KCore.CSUploadFile req = c.parse(KCore.CSUploadFile.parser());
        if (req.getContent().isEmpty()) {
            return Reply.error(Reply.BAD_REQUEST, "文件为空");
        }
        String id = Long.toString(store.next("fileId", 1));
        String type = req.getType().isEmpty() ? "file" : req.getType();
        String name = req.getName().replaceAll("[^\\w.-]", "_");
        String url = "/" + type + "/" + id + "/" + name;
        store.putBytes("file", url, req.getContent().toByteArray());
        store.putString("fileOwner", url, c.signedIn() ? c.userId : "guid:" + c.guid());
        return Reply.ok(KCore.SCUploadFile.newBuilder().setSucc(true)
                .setFileUrl(KCore.KFileUrl.newBuilder().setId(id).setRelativeUrl(url)).build());
    }
}
