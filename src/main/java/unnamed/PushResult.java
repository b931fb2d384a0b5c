package unnamed;

/**
 * Three values kept together: for a push listener the user, command and data of the
 * acknowledgement to send back; NetworkEngine also keeps a push request, its listener and its
 * deadline in one.
 */
public class PushResult<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public PushResult(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
