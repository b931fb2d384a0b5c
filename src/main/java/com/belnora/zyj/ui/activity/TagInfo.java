package com.belnora.zyj.ui.activity;

import java.io.Serializable;

/**
 * A tag shown on an image by TagView: its title and the kind of point it marks. Custom and official
 * points show the brand icon, any other point the place icon.
 */
public class TagInfo implements Serializable {

    public enum PointType {
        GeoPoint, CustomPoint, OfficalPoint
    }

    public String title;
    public PointType pointType = PointType.GeoPoint;
}
