/*
 * Plays short sounds from resources through one SoundPool, keyed by resource id. LoadRes must come
 * before Play, because Play silently skips ids it has not loaded. removeAllSound unloads every
 * sound, releases the pool and rebuilds it with Init, so the player stays usable afterwards.
 */
package eltatro.xianqi;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
	private Context context;
	private AudioManager mgr;
	private SoundPool pool;
	/**
	 * Maps each resource id to the sound id SoundPool returned for it. Play only plays ids that
	 * have an entry here.
	 */
	private HashMap<Integer, Integer> soundPoolMap;
	private int streamVolume;
	private int curSoundId;

	public SoundPlayer(Context _Context) {
		context = _Context;
		Init();
	}

	private void Init() {
		// Up to 8 sounds can play at once, all on the music stream.
		pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 80);
		soundPoolMap = new HashMap<Integer, Integer>();
		mgr = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
	}

	public void LoadRes(int _BgmId) {
		synchronized (this) {
			curSoundId = _BgmId;

			// Loading the same resource again only updates curSoundId; it does not reload the
			// sound.
			if (!soundPoolMap.containsKey(_BgmId)) {
				soundPoolMap.put(curSoundId, pool.load(context, _BgmId, 1));
			}
		}
	}

	public void unload(int _BgmId) {
		// The id must have been loaded, since get returns null for a missing key and that null is
		// then unboxed to int.
		int _SoundId = soundPoolMap.get(_BgmId);
		soundPoolMap.remove(_BgmId);
		pool.unload(_SoundId);
	}

	public void removeAllSound() {

		Object[] ary = null;
		ary = new Integer[soundPoolMap.size()];
		soundPoolMap.values().toArray((Integer[]) ary);
		for (int id : (Integer[]) ary)
			pool.unload(id);

		soundPoolMap.clear();
		ReleasePool();
		// Init must follow ReleasePool, which sets pool to null, so that later LoadRes and Play
		// calls have a pool.
		Init();
	}

	private void ReleasePool() {
		pool.release();
		pool = null;
	}

	public void Play(int _BgmId, int _Loop) {
		if (!soundPoolMap.containsKey(_BgmId))
			return;
		int _SoundId = soundPoolMap.get(_BgmId);
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The current music-stream volume is read on each call and used for both channels. A _Loop
		// of 0 plays the sound once.
		pool.play(_SoundId, streamVolume, streamVolume, 1, _Loop, 1f);
	}

	public void Play(int _BgmId) {
		Play(_BgmId, 0);
	}
}
