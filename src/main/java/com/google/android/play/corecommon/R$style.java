/*
 * Holds a single style resource id as a compile-time integer constant.
 */
package com.google.android.play.corecommon;

public final class R$style {
   public static final int Theme_PlayCore_Transparent = 2131952245;
}
