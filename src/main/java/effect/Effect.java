package effect;

import java.util.Vector;

/**
 * The running effects, run and painted in the order they were added.
 */
public class Effect {

	private static Vector<EffectAll> effects = new Vector<EffectAll>();

	public static void addEffect(byte aniType, float x, float y, boolean isSpecialAdd) {
		effects.add(new EffectAll(aniType, x, y, isSpecialAdd));
	}

	public static void addEffect(byte aniType, float x, float y, int drawlevel) {
		effects.add(new EffectAll(aniType, x, y, drawlevel));
	}

	public static void runEffect() {
		for (int i = 0; i < effects.size(); i++) {
			effects.get(i).run();
		}
	}

	public static void paintEffect() {
		for (int i = 0; i < effects.size(); i++) {
			effects.get(i).paint();
		}
	}

	/** 移除已结束的特效 */
	public static void removeEffect() {
		for (int i = effects.size() - 1; i >= 0; i--) {
			if (effects.get(i).isCanRemove()) {
				effects.remove(i);
			}
		}
	}

	public static void cleanEffect() {
		effects.clear();
	}

	/**
	 * Whether an effect of this type is still playing. A finished one still in the list does not
	 * count, because St_Game calls removeEffect only once this turns false.
	 */
	public static boolean haveEffect(byte type) {
		for (int i = 0; i < effects.size(); i++) {
			EffectAll e = effects.get(i);
			if (e.aniType == type && !e.isCanRemove()) {
				return true;
			}
		}
		return false;
	}
}
