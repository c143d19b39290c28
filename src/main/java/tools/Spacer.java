package tools;

/**
 * A counter that moves by step on each isTurn call and turns back at min and max, for pulsing
 * alphas and bobbing offsets. Each getSpacer call gives a counter of its own, starting at 0.
 */
public class Spacer {

	public int frame;

	// 是否在往回走
	private boolean back;

	public static Spacer getSpacer() {
		return new Spacer();
	}

	/**
	 * frame stops at max (or min) on the call that reaches it, so it never leaves the range: with
	 * step 5, min 0 and max 255 it runs 0, 5, ... 255, 250, ... 0, 5.
	 */
	public void isTurn(int step, int min, int max) {
		if (back) {
			frame -= step;
			if (frame <= min) {
				frame = min;
				back = false;
			}
		} else {
			frame += step;
			if (frame >= max) {
				frame = max;
				back = true;
			}
		}
	}
}
