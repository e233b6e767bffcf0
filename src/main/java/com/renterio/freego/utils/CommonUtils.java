/*
 * Small shared helpers: a cached custom font for text views, string and resource lookups through
 * the application or a given context, and reads from React Native ReadableMap values that fall
 * back to a default.
 */
package com.renterio.freego.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.StringRes;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.renterio.freego.ApplicationProxy;

public class CommonUtils {

    /**
     * Loaded from assets on first use and shared by every later setCustomTypeface call.
     */
    private static Typeface otfType;

    public static void setCustomTypeface(TextView textview) {
        if (otfType == null) {
            otfType = Typeface.createFromAsset(ApplicationProxy.getApplication().getAssets(), "fonts/DINCond-Bold.otf");
        }
        textview.setTypeface(otfType);
    }

    public static String getTextFromResId(int resId){
        return ApplicationProxy.getApplication().getString(resId);
    }
    /**
     * Looks a drawable up by name among the mipmap resources of the context's own package; Android
     * returns 0 when no such resource exists.
     */
    public static int getResourceId(Context ctx, String imageName){
        return ctx.getResources().getIdentifier(imageName, "mipmap", ctx.getPackageName());
    }

    public static int getResourceStringId(Context ctx, String stringName){
        return ctx.getResources().getIdentifier(stringName, "string", ctx.getPackageName());
    }

    /**
     * The resource string is the format pattern, filled with args by String.format in the default
     * locale.
     */
    public static String formatTxFromResId(@StringRes int resId, Object... args) {
        String str = ApplicationProxy.getApplication().getString(resId);

        return String.format(str, args);
    }

    /**
     * A missing key gives a fallback instead of an error: an empty string here, 0 for ints and a
     * new empty array for arrays.
     */
    public static String isHasStringKey(ReadableMap readableMap , String key){
        return readableMap.hasKey(key) ? readableMap.getString(key) : "";
    }

    public static int isHasIntKey(ReadableMap readableMap , String key){
        return readableMap.hasKey(key) ? readableMap.getInt(key) : 0;
    }

    public static ReadableArray isHasMapKey(ReadableMap readableMap , String key){
        return readableMap.hasKey(key)  ? readableMap.getArray(key) : Arguments.createArray() ;
    }
}
