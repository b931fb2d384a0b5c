// Stand-in for com.lqr.imagepicker.ImagePicker (LQRImagePicker): the settings ImageGridActivity picks with.
package com.lqr.imagepicker;

import com.lqr.imagepicker.loader.ImageLoader;

public class ImagePicker {

    /** Result code of ImageGridActivity when pictures were picked. */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** Extra holding the picked pictures, an ArrayList of ImageItem. */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;
    private boolean singleMode;
    private boolean showCamera;
    private int selectLimit = 9;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    /**
     * singleMode: a tap returns that picture at once; else pictures are checked up to the limit and confirmed.
     * crop is not offered: pictures come back as picked. showCamera: the grid starts with a camera cell.
     */
    public void init(ImageLoader imageLoader, boolean singleMode, boolean crop, boolean showCamera) {
        this.imageLoader = imageLoader;
        this.singleMode = singleMode;
        this.showCamera = showCamera;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public boolean isSingleMode() {
        return singleMode;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public int getSelectLimit() {
        return selectLimit;
    }
}
