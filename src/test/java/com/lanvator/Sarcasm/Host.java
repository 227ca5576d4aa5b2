package com.lanvator.Sarcasm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the device does. Robolectric does not create the manifest's content providers,
 * so PicassoProvider, which hands Picasso its context, is created here first.
 */
public final class Host {
    public static ActivityController<MainActivity> launch() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.lanvator.Sarcasm.com.squareup.picasso");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
