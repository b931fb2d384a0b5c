/*
 * Plain mutable record of an id, a URL, start and end values and a finished value; ThreadDao
 * stores and queries these by URL and id.
 */
package unnamed;

public class ThreadInfo {

    private int id;
    private String url;
    private int start;
    private int end;
    private int finished;

    /**
     * Leaves the ints at 0 and url null, to be filled through the setters.
     */
    public ThreadInfo() {
    }

    /**
     * Values are stored as given; nothing checks that start ≤ end or that finished lies between
     * them.
     */
    public ThreadInfo(int id, String url, int start, int end, int finished) {
        this.id = id;
        this.url = url;
        this.start = start;
        this.end = end;
        this.finished = finished;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    @Override
    public String toString() {
        // Example: id 1, url u, 0, 99, 10 gives "ThreadInfo [id=1, url=u, start=0, end=99,
        // finished=10]".
        return "ThreadInfo [id=" + id + ", url=" + url + ", start=" + start + ", end=" + end + ", finished=" + finished + "]";
    }

}
