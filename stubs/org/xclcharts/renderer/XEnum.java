// Stand-in for org.xclcharts.renderer.XEnum (XCL-Charts): the chart options the app sets.
package org.xclcharts.renderer;

public class XEnum {

    /** Labels drawn outside the pie at the end of a bent line. */
    public enum SliceLabelStyle { BROKENLINE }

    /** A dot at the end of the label line. */
    public enum LabelLinePoint { END }

    public enum HorizontalAlign { CENTER }

    public enum VerticalAlign { BOTTOM }
}
