package com.weldetec.gameframework;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;

/**
 * Short sound effects played through a SoundPool. The order of addSound gives each sound its
 * index for playSound.
 */
public class SoundManager {
	private SoundPool soundPool;
	private Context context;
	private ArrayList<Integer> soundIds = new ArrayList<Integer>();
	private ArrayList<float[]> volumes = new ArrayList<float[]>();

	/**
	 * Prepares the SoundPool
	 * @param c
	 */
	public void initSounds(Context c) {
		context = c;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	}

	/**
	 * Loads a sound and keeps its volumes
	 * @param resId		raw resource of the sound
	 * @param leftVolume
	 * @param rightVolume
	 */
	public void addSound(int resId, float leftVolume, float rightVolume) {
		soundIds.add(soundPool.load(context, resId, 1));
		volumes.add(new float[] { leftVolume, rightVolume });
	}

	/**
	 * Plays the sound added as index-th
	 * @param index
	 */
	public void playSound(int index) {
		soundPool.play(soundIds.get(index), volumes.get(index)[0], volumes.get(index)[1], 1, 0, 1f);
	}

	public int getSoundCount() {
		return soundIds.size();
	}
}
