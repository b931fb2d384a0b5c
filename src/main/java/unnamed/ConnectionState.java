/*
 * Contract for an int status that can be read and set, a retry count, and a reset.
 */
package unnamed;

public interface ConnectionState {

    int getStatus();

    void setStatus(int status);

    int getRetryCount();

    void reset();

}
