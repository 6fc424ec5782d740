/*
 * Exposes the C2D_MESSAGE permission name as a constant for code references.
 */
package com.zalbezo.radiance;

public final class Manifest {

  public static final class permission {
    public static final java.lang.String C2D_MESSAGE = "com.zalbezo.krsdkdem.permission.C2D_MESSAGE";
  }
}
