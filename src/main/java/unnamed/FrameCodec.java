package unnamed;

/**
 * Frames a packet for the wire and reads it back. A frame is a 7-byte header, then the payload:
 * kind ('F' from frame, 'P' from pack), protocol version, flag, payload length (4 bytes, big
 * endian). Reading returns null for anything that is not a whole frame of the expected kind.
 * Plain Java, so the backend stand-in uses it too.
 */
public final class FrameCodec {

    public static final int HEADER_LENGTH = 7;
    public static final byte KIND_FRAME = 'F';
    public static final byte KIND_PACK = 'P';

    private FrameCodec() {
    }

    /**
     * DirectNetwork's frame: version first, then the flag.
     */
    public static byte[] frame(int version, int flag, int length, byte[] data) {
        return write(KIND_FRAME, version, flag, length, data);
    }

    public static byte[] unframe(byte[] frame) {
        return read(KIND_FRAME, frame);
    }

    /**
     * KingNetworkClient's packet: flag first, then the version that says whether the payload is
     * enciphered.
     */
    public static byte[] pack(int flag, int version, int length, byte[] data) {
        return write(KIND_PACK, version, flag, length, data);
    }

    public static byte[] unpack(byte[] packet) {
        return read(KIND_PACK, packet);
    }

    /**
     * The kind byte of a frame, or 0 when it is too short to have one.
     */
    public static byte kind(byte[] frame) {
        return frame == null || frame.length < HEADER_LENGTH ? 0 : frame[0];
    }

    /**
     * The version in a frame's header, or -1 when it is too short to have one.
     */
    public static int version(byte[] frame) {
        return frame == null || frame.length < HEADER_LENGTH ? -1 : frame[1] & 0xff;
    }

    private static byte[] write(byte kind, int version, int flag, int length, byte[] data) {
        if (data == null || length < 0 || length > data.length) {
            return null;
        }
        byte[] out = new byte[HEADER_LENGTH + length];
        out[0] = kind;
        out[1] = (byte) version;
        out[2] = (byte) flag;
        out[3] = (byte) (length >>> 24);
        out[4] = (byte) (length >>> 16);
        out[5] = (byte) (length >>> 8);
        out[6] = (byte) length;
        System.arraycopy(data, 0, out, HEADER_LENGTH, length);
        return out;
    }

    private static byte[] read(byte kind, byte[] frame) {
        if (frame == null || frame.length < HEADER_LENGTH || frame[0] != kind) {
            return null;
        }
        int length = ((frame[3] & 0xff) << 24) | ((frame[4] & 0xff) << 16) | ((frame[5] & 0xff) << 8) | (frame[6] & 0xff);
        if (length < 0 || length != frame.length - HEADER_LENGTH) {
            return null;
        }
        byte[] out = new byte[length];
        System.arraycopy(frame, HEADER_LENGTH, out, 0, length);
        return out;
    }
}
