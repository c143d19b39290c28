package com.torvomex.android.engine;

/**
 * 
 * 倒数计时器，当时间到时会将剩余时间归零
 * <p>
 * <pre>
 * </pre>
 * 
 */
public class CountdownTimer implements Timer {

	private long millis;
	private long lastTimestamp;
	private boolean isPaused;
	private boolean isLifecyclePaused;
	private long startTime;

	/**
	 * 
	 * 创建一个倒数计时器并指定时长
	 * <p>
	 * <pre>
	 * </pre>
	 * 
	 * @param millis
	 */
	public CountdownTimer(long millis) {
		setMillis(millis);
		reset();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.torvomex.android.engine.Timer#getMillis()
	 */
	@Override
	public long getMillis() {
		return millis;
	}

	/**
	 * 
	 * 获得剩余时间，当剩余时间小于等于0时，表示时间到
	 * <p>
	 * <pre>
	 * </pre>
	 * 
	 * @return
	 */
	public long getSurplusMillis() {
		long now = System.currentTimeMillis();
		// While either pause is active, the time since lastTimestamp is added back, so the
		// remaining time stays frozen. Example: millis 5000, startTime 1000, paused at 3000, read
		// at 4000: 1000 + 5000 - 4000 + 1000 = 3000.
		long surplusMillis = startTime + millis - now + (isPaused || isLifecyclePaused ? now - lastTimestamp : 0);
		return surplusMillis > 0 ? surplusMillis : 0;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.torvomex.android.engine.Timer#notifyPaused()
	 */
	@Override
	public void notifyPaused() {
		// The user pause and the lifecycle pause are tracked separately. lastTimestamp is stamped
		// only when the first of them begins, so overlapping pauses count once.
		if (!isLifecyclePaused) {
			isLifecyclePaused = true;
			if (!isPaused) {
				lastTimestamp = System.currentTimeMillis();
			}
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.torvomex.android.engine.Timer#notifyStarted()
	 */
	@Override
	public void notifyStarted() {
		if (isLifecyclePaused) {
			isLifecyclePaused = false;
			if (!isPaused) {
				// The end time moves only when the last pause ends.
				startTime += System.currentTimeMillis() - lastTimestamp;
			}
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.torvomex.android.engine.Timer#pause()
	 */
	@Override
	public void pause() {
		if (!isPaused) {
			isPaused = true;
			if (!isLifecyclePaused) {
				lastTimestamp = System.currentTimeMillis();
			}
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.torvomex.android.engine.Timer#paused()
	 */
	@Override
	public boolean paused() {
		return isPaused;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.torvomex.android.engine.Timer#reset()
	 */
	@Override
	public void reset() {
		// After a reset the timer stays paused until start() is called.
		isPaused = true;
		lastTimestamp = System.currentTimeMillis();
		startTime = lastTimestamp;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.torvomex.android.engine.Timer#setMillis(long)
	 */
	@Override
	public void setMillis(long millis) {
		this.millis = millis;
	}

	/**
	 * 
	 * 设置剩余时间，当剩余时间小于等于0时，表示时间到
	 * <p>
	 * <pre>
	 * </pre>
	 * 
	 * @param millis
	 */
	public void setSurplusMillis(long millis) {
		lastTimestamp = System.currentTimeMillis();
		// Example: millis 5000, now 10000, argument 2000: startTime = 7000, giving 7000 + 5000 -
		// 10000 = 2000. lastTimestamp is restamped, so a paused timer holds this value.
		startTime = lastTimestamp + millis - this.millis;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.torvomex.android.engine.Timer#start()
	 */
	@Override
	public void start() {
		if (isPaused) {
			isPaused = false;
			if (!isLifecyclePaused) {
				startTime += System.currentTimeMillis() - lastTimestamp;
			}
		}
	}

	/**
	 * 
	 * 使时间立即到期，剩余时间归零
	 * <p>
	 * <pre>
	 * </pre>
	 */
	public void timeout() {
		// A zero start time puts the end far in the past, so getSurplusMillis() returns 0 whether
		// or not the timer is paused.
		startTime = 0;
	}
}
