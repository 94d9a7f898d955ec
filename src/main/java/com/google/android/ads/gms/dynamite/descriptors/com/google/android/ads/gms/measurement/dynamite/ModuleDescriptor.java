package com.google.android.ads.gms.dynamite.descriptors.com.google.android.ads.gms.measurement.dynamite;

import com.google.android.gms.common.util.DynamiteApi;

/** Describes the module given by {@link #MODULE_ID} and its version. */
@DynamiteApi
public class ModuleDescriptor {

  public static final String MODULE_ID = "com.google.android.ads.gms.measurement.dynamite";

  public static final int MODULE_VERSION = 11;
}
