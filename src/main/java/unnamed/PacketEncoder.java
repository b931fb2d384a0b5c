package unnamed;

/**
 * The packet options a NetworkSender is made with: the flag byte its frames carry and whether
 * their payload is enciphered.
 */
public class PacketEncoder {

    private final byte flag;
    private final boolean encrypted;

    public PacketEncoder(byte flag, boolean encrypted) {
        this.flag = flag;
        this.encrypted = encrypted;
    }
}
