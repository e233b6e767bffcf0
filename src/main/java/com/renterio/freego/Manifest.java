/*
 * Builds a permission name by appending the application ID to a fixed prefix.
 */
package com.renterio.freego;

public final class Manifest {
  public static final class permission {
    public static final String freego="getui.permission.GetuiService."+BuildConfig.APPLICATION_ID;
  }
}
