package com.solvevo.zygo_clean;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * The permission string must match the one declared in the manifest, or push messages are not
   * delivered to this app.
   */
  public static final class permission {
    /** Permission to JPush SDK, prevent other Apps from receiving your Push message. */
    public static final String JPUSH_MESSAGE="com.renterio.freego.permission.JPUSH_MESSAGE";
  }
}
