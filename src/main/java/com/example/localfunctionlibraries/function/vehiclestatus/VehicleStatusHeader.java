/*
 * A list row flagged as header that carries only a title; its time and description are empty and
 * its drawable ID is 0.
 */
package com.example.localfunctionlibraries.function.vehiclestatus;

/**
 * VehicleStatusHeader.
 */
public class VehicleStatusHeader extends VehicleStatus {

    /**
     * Constructor.
     *
     * @param title title
     */
    public VehicleStatusHeader(final String title) {
        super("", 0, title, "");
        isHeader = true;
    }
}
