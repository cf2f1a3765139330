/*
 * Static sound-effect store built on one SoundPool of up to 12 streams on the music stream.
 * Constructing an instance loads every resource in soundResIds and keeps each pool id at the same
 * index as the public sound constants. play and playRepeat look sounds up by that index. All state
 * is static, so release frees the pool for every caller, and the next play with sounds on rebuilds
 * it and rereads volume and the setting via ensureLoaded. soundEnabled only becomes true in
 * loadVolume, so until that runs, play does nothing.
 */
package jp.co.evneren.game.alphabets;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager {
	/**
	 * Pool id per sound constant, or -1 for empty or failed slots; same length as soundResIds.
	 */
	private static int[] soundIds;
	/**
	 * Filled in loadSounds as a copy of soundIds.
	 */
	private static int[] streamIds;
	public static int soundButton = 1;
	public static int soundTmCount = 2;
	public static int soundMistake = 3;
	public static int soundMsgClose = 5;
	public static int soundMsgOpen = 6;
	public static int soundDialog = 7;
	public static int soundModeDisp = 8;
	public static int soundGood = 9;

	private static SoundPool soundPool;
	private static Boolean loaded = false;
	private static Boolean soundEnabled = false;
	/**
	 * loadVolume replaces this default with the music stream's current volume index as a float,
	 * e.g. index 7 becomes 7.0f.
	 */
	private static float volume = 0.5f;
	// indexed by the sound constants above; -1 marks an empty slot
	private static int[] soundResIds = { -1, R.raw.se_button, R.raw.se_tm_count, R.raw.se_mistake, -1,
			R.raw.se_msg_close, R.raw.se_msg_open, R.raw.se_dialog, R.raw.se_mode_disp, R.raw.se_good, -1, -1, -1 };

	public SoundManager(final Context context) {
		loadSounds(context);
	}

	public static void release() {
		// Cleared first so callers that check isLoaded stop playing; play itself would rebuild the
		// pool on next use.
		loaded = false;
		if (soundPool != null) {
			for (int i = 0; i < soundResIds.length; i++) {
				if (soundResIds[i] > 0) {
					try {
						soundPool.unload(soundIds[i]);
					} catch (final NullPointerException e) {
					}
				}
			}
			soundPool.release();
			soundPool = null;
		}
	}

	public static void loadVolume(final Context context) {
		// The cast needs an Activity context; any other Context throws ClassCastException.
		final AudioManager manager = (AudioManager) ((Activity) context).getSystemService(Context.AUDIO_SERVICE);
		volume = (float) manager.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundEnabled = AppSettings.isSoundsOn(context);
	}

	static void play(final Context context, final int id) {
		if (soundEnabled) {
			ensureLoaded(context);
			// id must be 0 to 12 (13 slots); empty slots hold -1 and are skipped.
			if (soundIds[id] > -1) {
				try {
					soundPool.play(soundIds[id], volume, volume, 1, 0, 1);
				} catch (final NullPointerException e) {
				}
			}
		}
	}

	/**
	 * Plays a sound and repeats it loops more times; does nothing when sounds are off in settings.
	 */
	static void playRepeat(final Context context, final int id, final int loops) {
		if (soundEnabled) {
			ensureLoaded(context);
			if (soundIds[id] > -1) {
				try {
					// loops is SoundPool's repeat count: 0 plays once, 2 plays three times, -1
					// loops until stopped.
					soundPool.play(soundIds[id], volume, volume, 1, loops, 1);
				} catch (final NullPointerException e) {
				}
			}
		}
	}

	private static void loadSounds(final Context context) {
		// Up to 12 sounds can play at once; each call builds a fresh pool and arrays.
		soundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);
		soundIds = new int[soundResIds.length];
		streamIds = new int[soundResIds.length];
		for (int i = 0; i < soundResIds.length; i++) {
			// Only positive resource ids are loaded; -1 slots are copied through, so play skips
			// them.
			if (soundResIds[i] > 0) {
				try {
					soundIds[i] = soundPool.load(context, soundResIds[i], 1);
				} catch (final NullPointerException e) {
					soundIds[i] = -1;
				}
			} else {
				soundIds[i] = soundResIds[i];
			}
			streamIds[i] = soundIds[i];
		}
		// Means loads were requested; SoundPool decodes samples asynchronously, so this does not
		// mean they are ready.
		loaded = true;
	}

	public static boolean isLoaded() {
		return loaded;
	}

	/**
	 * Reloads sounds and volume when the arrays were never built, as after play before any
	 * instance existed, or when release() has freed the pool.
	 */
	private static void ensureLoaded(final Context context) {
		if (soundIds == null || streamIds == null || soundPool == null) {
			loaded = false;
			loadSounds(context);
			loadVolume(context);
		}
	}
}
