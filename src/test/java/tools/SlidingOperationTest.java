package tools;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;

public class SlidingOperationTest {

	/** The save slots' pages: an auto move to the page already shown ends, so a drag moves them again. */
	@Test
	public void autoMoveToTheShownPageEnds() {
		SlidingOperation pages = SlidingOperation.getSo();
		pages.setMoveDistance(480);
		pages.setMoveIndexLen(3);
		pages.toAutoMove(pages.getIndex());
		pages.run();
		pages.onTouch(MotionEvent.ACTION_DOWN, 300, 0, 0, 0);
		pages.onTouch(MotionEvent.ACTION_MOVE, 200, 0, 0, 0);
		assertEquals(-100, pages.sx, 0);
	}
}
