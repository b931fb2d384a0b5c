package unnamed;

import java.util.List;

/** One album (folder) of the phone's pictures, as PhotoManager reads it. */
public class AlbumInfo {
    public String name;
    public List<ImageItem> images;
}
