package tools;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SpacerTest {

	/** The pulsing alpha and the bobbing arrow: turns at max and min without leaving the range, even when step does not divide it. */
	@Test
	public void turnsBackAtMaxAndMinWithinTheRange() {
		Spacer s = Spacer.getSpacer();
		int[] seen = new int[8];
		for (int i = 0; i < seen.length; i++) {
			s.isTurn(4, 0, 10);
			seen[i] = s.frame;
		}
		assertArrayEquals(new int[] {4, 8, 10, 6, 2, 0, 4, 8}, seen);
	}
}
