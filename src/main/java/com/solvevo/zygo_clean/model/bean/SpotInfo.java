/*
 * Wraps a list of parking spots, each with an int type, a latitude and longitude pair and an image
 * string. getSpots returns the list itself, so any change made through it is seen by every holder
 * of this object.
 */
package com.solvevo.zygo_clean.model.bean;

import java.util.ArrayList;

/**
 * 停车点
 */
public class SpotInfo {
    private ArrayList<Spots> spots;

    public ArrayList<Spots> getSpots() {
        return spots;
    }

    /**
     * One spot: coordinates are doubles, while type is an int whose values this class does not
     * check.
     */
    public static class Spots {
        private int type;
        private double latitude;
        private double longitude;
        private String image;

        public int getType() {
            return type;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getImage() {
            return image;
        }
    }
}
