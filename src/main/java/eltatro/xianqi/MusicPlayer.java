package eltatro.xianqi;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class MusicPlayer implements MediaPlayer.OnCompletionListener,
		Runnable, MediaPlayer.OnPreparedListener {
	private int id;
	private boolean isLoop;
	private boolean isPrepared;
	private MediaPlayer player;
	private Context context;
	AssetFileDescriptor descriptor;
	private MediaPlayer.OnCompletionListener alllistener;

	public void setAlllistener(MediaPlayer.OnCompletionListener alllistener) {
		this.alllistener = alllistener;
	}

	public MusicPlayer(Context context) {
		this.context = context;
		init();
	}

	public void init() {
		isPrepared = false;
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(this);
		player.setOnPreparedListener(this);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback begins here, once prepare has finished.
		isPrepared = true;
		player.start();
	}

	/**
	 * Runs on the thread started by Play. Any failure is swallowed and leaves isPrepared false, so
	 * Resume will not start playback. It holds the same lock as Play, so Play cannot release or
	 * replace the player while it loads.
	 */
	public synchronized void run() {

		Thread.yield();
		try {
			descriptor = context.getResources().openRawResourceFd(id);

			player.setDataSource(descriptor.getFileDescriptor(), descriptor
					.getStartOffset(), descriptor.getLength());
			player.prepare();
			descriptor.close();
		} catch (Exception e) {
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		isPrepared = false;
		if (alllistener != null)
			alllistener.onCompletion(mp);
	}

	public void Play(int id) {
		Play(id, false);
	}

	/**
	 * The same id resumes the current player without reloading once it is prepared, and isLoop is
	 * then ignored. A new id, or a player still loading, failed, finished or stopped, releases the
	 * old player, builds a fresh one and prepares it on a new thread.
	 */
	public void Play(int id, boolean isLoop) {
		synchronized (this) {
			if (this.id == id && isPrepared) {
				Resume();
			} else {
				FreePlayer();
				init();
				this.id = id;
				this.isLoop = isLoop;
				player.reset();
				player.setLooping(isLoop);
				isPrepared = false;
				new Thread(this).start();
			}
		}
	}

	public void Pause() {
		if (player.isPlaying())
			player.pause();
	}

	/**
	 * Starts only after preparation has completed.
	 */
	public void Resume() {
		if (isPrepared && !player.isPlaying()) {
			player.start();
		}
	}

	/**
	 * Acts only while playing; a paused player is left as is.
	 */
	public void stop() {
		if (player.isPlaying()) {
			player.stop();
			player.reset();
			isPrepared = false;
			try {
				descriptor.close();
			} catch (IOException e) {
			}
		}
	}

	public void rePlay() {
		Play(id, isLoop);
	}

	/**
	 * player is null afterwards, so any call other than init throws until init runs again.
	 */
	public void FreePlayer() {

		if (player.isPlaying()) {
			player.stop();
			player.reset();
		}
		player.release();
		player = null;
		
	}
}
