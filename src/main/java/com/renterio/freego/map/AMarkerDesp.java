package com.renterio.freego.map;

/**
 * What a marker on the map stands for, kept as the marker's object.
 */
public class AMarkerDesp {
    public enum MarkType {
        /** the centre mark of the map */
        CMARK,
        BIKE,
        PARK
    }

    private final MarkType type;

    public AMarkerDesp(MarkType type) {
        this.type = type;
    }

    public MarkType getType() {
        return type;
    }
}
