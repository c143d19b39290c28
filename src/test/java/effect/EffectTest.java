package effect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectTest {

	private static final byte CHECK = EffectType.EFFECT_JIANGJUN;

	@After
	public void clean() {
		Effect.cleanEffect();
	}

	private static void tick(int n) {
		for (int i = 0; i < n; i++) {
			Effect.runEffect();
		}
	}

	/** St_Game holds the computer's move while haveEffect(EFFECT_JIANGJUN): until the last check animation (36 ticks) ends. */
	@Test
	public void checkHoldsTheMoveUntilTheLastCheckAnimationEnds() {
		Effect.addEffect(CHECK, 240, 424, -1);
		tick(10);
		Effect.addEffect(CHECK, 240, 424, -1);
		tick(25);
		assertTrue(Effect.haveEffect(CHECK));
		tick(1); // the first has ended, the second has 10 ticks to go
		Effect.removeEffect();
		assertTrue(Effect.haveEffect(CHECK));
		tick(9);
		assertTrue(Effect.haveEffect(CHECK));
		tick(1);
		assertFalse(Effect.haveEffect(CHECK));
		assertFalse(Effect.haveEffect(EffectType.EFFECT_胜利));
	}

	@Test
	public void cleanEffectDropsRunningOnes() {
		Effect.addEffect(CHECK, 0, 0, -1);
		Effect.cleanEffect();
		assertFalse(Effect.haveEffect(CHECK));
	}
}
