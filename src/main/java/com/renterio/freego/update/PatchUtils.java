/*
 * Declares a native patch routine that takes three file paths and returns an int.
 */
package com.renterio.freego.update;

public class PatchUtils {
    public static native int patch(String oldPath, String newPath, String patchPath);
}
