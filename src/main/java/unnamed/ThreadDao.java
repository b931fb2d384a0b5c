/*
 * Contract for storing, listing and updating ThreadInfo records grouped by URL, each identified
 * within its URL by an int id.
 */
package unnamed;

import java.util.List;

public interface ThreadDao {
    void insertThread(ThreadInfo info);
    void deleteThreads(String url);
    void updateFinished(String url, int id, int finished);
    List<ThreadInfo> getThreads(String url);
    boolean isThreadExists(String url, int id);
}
