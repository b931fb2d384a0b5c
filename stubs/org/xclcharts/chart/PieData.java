// Stand-in for org.xclcharts.chart.PieData (XCL-Charts): one pie slice: key, label, percentage, colour, selected.
package org.xclcharts.chart;

public class PieData {

    private final String key;
    private final String label;
    private final double percentage;
    private final int color;
    private boolean selected;

    public PieData(String key, String label, double percentage, int color) {
        this.key = key;
        this.label = label;
        this.percentage = percentage;
        this.color = color;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public double getPercentage() {
        return percentage;
    }

    public int getSliceColor() {
        return color;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
