/*
 * Holds fixed string keys for geofence records: an id, longitude and latitude, radius and its
 * type, coordinate type, validity and next active and exit-active times, is_lac, is_wifi and
 * is_cell flags, and a duration in milliseconds.
 */
package com.baidu.location.a;

public class a {
    
    public static final String do__2 = "_id";
    public static final String char_ = "longitude";
    public static final String int_ = "latitude";
    public static final String else_ = "radius";
    public static final String for_ = "geofence_id";
    public static final String new_ = "coord_type";
    public static final String byte_ = "radius_type";
    public static final String goto_ = "geofence";
    public static final String if__2 = "valid_date";
    public static final String try_ = "next_active_time";
    public static final String a = "next_exit_active_time";
    public static final String case__2 = "is_lac";
    public static final String long_ = "is_wifi";
    public static final String void_ = "is_cell";
    public static final String b = "duration_millis";

}
