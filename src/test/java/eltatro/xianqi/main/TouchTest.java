package eltatro.xianqi.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TouchTest {

	/** St_Game.getKey: the first cell holding the waiting point takes it, and pointReset ends the wait. */
	@Test
	public void waitingPointLiesInOneOfTwoAdjacentCellsUntilReset() {
		Rect left = new Rect(10, 20, 52, 52);
		Rect right = new Rect(62, 20, 52, 52);
		Touch t = new Touch();
		assertFalse(t.bTouch());
		assertFalse(t.pointToRect(left));
		t.setTouchPressed(true);
		t.setPoint(62, 71); // on the shared edge, bottom row of pixels
		assertTrue(t.bTouch());
		assertFalse(t.pointToRect(left));
		assertTrue(t.pointToRect(right));
		t.pointReset();
		assertFalse(t.bTouch());
		assertFalse(t.pointToRect(right));
		t.setTouchPressed(false);
		t.setPoint(61, 72); // the release, just below both cells
		assertTrue(t.bTouch());
		assertFalse(t.pointToRect(left));
		assertFalse(t.isTouchPressed());
	}
}
