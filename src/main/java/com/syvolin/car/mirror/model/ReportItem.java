package com.syvolin.car.mirror.model;

/**
 * A row of the drive report: a category head (type 0) or a figure (type 1) with its title's
 * string id, its value and unit (may be null).
 */
public class ReportItem {
    private final int type;
    private final int titleId;
    private final String value;
    private final String unit;

    public ReportItem(int type, int titleId, String value, String unit) {
        this.type = type;
        this.titleId = titleId;
        this.value = value;
        this.unit = unit;
    }

    public int getType() {
        return type;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
