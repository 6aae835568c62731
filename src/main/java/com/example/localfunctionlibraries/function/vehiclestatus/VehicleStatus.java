package com.example.localfunctionlibraries.function.vehiclestatus;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * VehicleStatus.
 */
@EqualsAndHashCode
@ToString
public class VehicleStatus {

    /** Header flag. */
    @Setter
    protected boolean isHeader = false;

    /** Warning ID. */
    @Setter
    @Getter
    protected String warningId;

    /** Occurrence time. */
    @Setter
    @Getter
    protected String occurrenceTime;

    /** Drawable ID. */
    @Setter
    @Getter
    protected int drawableId;

    /** Title. */
    @Setter
    @Getter
    protected String title;

    /** Description. */
    @Setter
    @Getter
    protected String description;

    /**
     * Constructor.
     */
    public VehicleStatus() {
    }

    /**
     * Constructor.
     *
     * @param warningId warning ID
     */
    public VehicleStatus(final String warningId) {
        // Only the warning ID is set here, so the title, description and time stay null and
        // drawableId stays 0 until their setters are called.
        this.warningId = warningId;
    }

    /**
     * Constructor.
     *
     * @param occurrenceTime occurrence time
     * @param drawableId drawable ID
     * @param title title
     * @param description description
     */
    public VehicleStatus(final String occurrenceTime,
                  final int drawableId,
                  final String title,
                  final String description) {
        // VehicleStatusHeader uses this constructor, which leaves warningId null.
        this.occurrenceTime = occurrenceTime;
        this.drawableId = drawableId;
        this.title = title;
        this.description = description;
    }

    /**
     * isHeader.
     *
     * @return isHeader
     */
    public boolean isHeader() {
        // This is true only for VehicleStatusHeader instances. The list adapter uses it to show
        // the title alone.
        return isHeader;
    }
}
