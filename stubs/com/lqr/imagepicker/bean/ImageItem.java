// Stand-in for com.lqr.imagepicker.bean.ImageItem (LQRImagePicker): one picked picture, by its file path.
package com.lqr.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String path;
}
