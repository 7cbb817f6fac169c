package com.google.android.play.corecommon;

/** The resource IDs generated for this library. */
public final class R {
  private R() {}

  /** The style resource IDs. */
  public static final class style {
    public static int Theme_PlayCore_Transparent = 0x7f16029b;

    private style() {}
  }
}
