package unnamed;

import java.io.Serializable;
import java.util.List;

/** One album (folder) of the phone's pictures: its name and its pictures, as PhotoManager reads them. */
public class AlbumInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public List<ImageItem> images;
}
