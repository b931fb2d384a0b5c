/*
 * Reports whether a status change succeeded, with the codes before and after it.
 */
package unnamed;

public interface StatusCallback {

    void onStatus(boolean success, int beforeCode, int currCode);

}
