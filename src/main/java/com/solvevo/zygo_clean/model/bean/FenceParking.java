/*
 * Parking areas from JSON. Each wall is a polygon given as a list of path points. Each stake is a
 * circle made of a center point and a radius held as a string. The nested types are static, so
 * they can be created without a FenceParking instance.
 */
package com.solvevo.zygo_clean.model.bean;

import java.util.List;

/**
 * 围栏停车区
 */
public class FenceParking {
    private List<wall> wall;
    private List<stake> stake;

    public List<wall> getWall() {
        return wall;
    }

    public List<stake> getStake() {
        return stake;
    }

    public static class wall {
        private List<path> path;

        public List<path> getPath() {
            return path;
        }
    }

    public static class path {
        /**
         * path and center have the same fields but stay separate types.
         */
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }

    public static class stake {
        private center center;
        private String radius;

        public center getCenter() {
            return center;
        }

        public String getRadius() {
            return radius;
        }
    }

    public static class center {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
