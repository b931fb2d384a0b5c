package server;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import cyviro.core.KCore;

/**
 * Part of the backend stand-in: one ClientItem being answered, with the header of its ClientKing
 * and the user it comes from (the header's user id, when that user exists), or null.
 */
public class Call {

    public final BackendServer server;
    public final Store store;
    public final KCore.ClientItem item;
    public final KCore.KHeader header;
    public final String userId;

    Call(BackendServer server, KCore.ClientItem item, KCore.KHeader header, String userId) {
        this.server = server;
        this.store = server.store();
        this.item = item;
        this.header = header;
        this.userId = userId;
    }

    public KCore.ECmd cmd() {
        return item.getCmd();
    }

    public ByteString data() {
        return item.getData();
    }

    public String guid() {
        return header.getGuid();
    }

    public <T> T parse(Parser<T> parser) throws InvalidProtocolBufferException {
        return parser.parseFrom(item.getData());
    }

    public boolean signedIn() {
        return userId != null;
    }
}
