// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the address of a position; the stand-in has no fix, so no address.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
        public String streetNumber;
    }

    /** Null: there is no fix. */
    public AddressComponent getAddressDetail() {
        return null;
    }

    public String getAddress() {
        return null;
    }
}
