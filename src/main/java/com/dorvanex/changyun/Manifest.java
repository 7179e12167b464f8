/*
 * Holds the app's custom permission name for push message delivery.
 */
package com.dorvanex.changyun;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.dorvanex.changyun.permission.JPUSH_MESSAGE";
  }
}
