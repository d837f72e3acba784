package com.rt.picker;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * Custom permission name for the push service of this package.
     */
    public static final String picker="getui.permission.GetuiService.com.rt.picker";
  }
}
