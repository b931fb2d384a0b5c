// Stand-in for the Easemob chat SDK's EMConnectionListener: told when the (local) chat session starts and ends.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
