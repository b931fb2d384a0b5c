/*
 * Holds one device info provider through a chainable setter and passes it to a new NetworkEngine
 * on build, passing null if setHandler was never called.
 */
package unnamed;

public class ProviderBuilder {
    private KingNetworkClient.DeviceInfoProvider handler;

    public ProviderBuilder setHandler(KingNetworkClient.DeviceInfoProvider handler) {
        this.handler = handler;
        return this;
    }

    public NetworkEngine build() {
        return new NetworkEngine(handler);
    }
}
