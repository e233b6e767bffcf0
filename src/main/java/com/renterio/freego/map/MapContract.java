/*
 * Declares what a map view offers to React Native, what a presenter must implement for map
 * commands and searches, and a callback interface for marker clicks and camera stops.
 */
package com.renterio.freego.map;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

public interface MapContract {
    interface View{
        void setMarker(ReadableMap data);
        void drawFence(ReadableMap data);
        void reStartLocate();
    }

    /**
     * The methods left package-private can only be implemented and called from this package;
     * jumpToPoiByCoordinate is public.
     */
    abstract public static class Presenter {
        abstract void reStartLocate();
        abstract void setBikeMarker(ReadableMap data);
        abstract void clearAllBikeAnnotation();
        abstract void clearAllParkAnnotation();
        abstract void setBikeFence(ReadableMap data);
        abstract void setElectronicFence(ReadableMap data);
        abstract void searchRoute(ReadableMap data);
        /**
         * Methods taking a Promise hand their result back to JavaScript asynchronously through it.
         */
        abstract void getCurrentPosition(Promise promise);
        abstract void searchPOI(ReadableMap data, Promise promise);
        abstract void searchPoint(ReadableMap data, Promise promise);
        public abstract void jumpToPoiByCoordinate(ReadableMap data);
        abstract void clearElectronicFence();
    }

    interface IMessager {
        void onMarkerClicked(ReadableMap data);
        void onCameraChangeFinish(ReadableMap data);
    }
}
