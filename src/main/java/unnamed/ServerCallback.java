/*
 * Receives one server reply: an error code, the ServerKing and its items. DirectNetwork passes a
 * null list when failing pending requests.
 */
package unnamed;

import java.util.List;

import cyviro.core.KCore;

public interface ServerCallback {

    void onResult(int errCode, KCore.ServerKing serverKing, List<KCore.ServerItem> list);

}
