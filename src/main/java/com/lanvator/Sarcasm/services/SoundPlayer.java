/*
 * Plays one of four sound resources, chosen at random, at a fixed low volume. Each call makes its
 * own MediaPlayer, which is released when playback ends.
 */
package com.lanvator.Sarcasm.services;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.Random;

public abstract class SoundPlayer {
    private static final Random random = new Random();
    private static final int[] sounds = {
        2131820544,
        2131820545,
        2131820546,
        2131820547
    };
    
    // Logarithmic volume for a level of 80 out of 100
    private static final float VOLUME = (float)(1 - (Math.log(100 - 20) / Math.log(100)));
    
    public static void playRandomSound(Context context) {
        
        int index = random.nextInt(sounds.length);
        
        MediaPlayer mediaPlayer = MediaPlayer.create(context, sounds[index]);
        mediaPlayer.setVolume(VOLUME, VOLUME);
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
    }
}
