package unnamed;

import java.io.Serializable;

/** A picture of the phone's albums, by its file path; two items of one path are equal. */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;

    public ImageItem() {
    }

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageItem)) {
            return false;
        }
        String other = ((ImageItem) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
