// Stand-in for XCL-Charts' label line of a pie slice: how the bent line to a label ends.
package org.xclcharts.renderer.plot;

import org.xclcharts.renderer.XEnum;

public class LabelBrokenLine {

    private XEnum.LabelLinePoint linePointStyle;

    public void setLinePointStyle(XEnum.LabelLinePoint style) {
        linePointStyle = style;
    }

    public XEnum.LabelLinePoint getLinePointStyle() {
        return linePointStyle;
    }
}
