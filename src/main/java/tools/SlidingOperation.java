package tools;

import android.view.MotionEvent;

/**
 * Horizontal page scroller in which sx is the scroll offset and page i rests at sx = -i *
 * moveDistance. onTouch drags sx with the finger, and on release either snaps toward a page or
 * bounces back into range. run, called once per logic frame, animates these moves and derives the
 * page index while stopped. setMoveDistance and setMoveIndexLen must be called before use, and
 * toAutoMove scrolls to a given page.
 */
public class SlidingOperation {

	public static final byte MST_STOP = 0; // 停止
	public static final byte MST_SLOWMOVE = 1; // 慢速滑动
	public static final byte MST_MOVE = 2; // 滑动
	public static final byte MST_FASTMOVE = 3; // 快速滑动
	public static final byte MST_BACK = 4; // 动效回退动画
	public static final byte MST_TOUCH = 5; // 用户手动滑动
	public static final byte MST_ATUOMOVE = 6; // 移动到指定索引位置
	
	public float sx , sy;
	byte moveState; // 滑动状态
	public int moveDistance; // 滑动距离
	/**
	 * Index of the last page; valid indexes run from 0 to this value.
	 */
	public int moveIndexLen; // 副图索引（最大值）
	int moveIndex; // 当前索引值
	int toIndex;//移动到的索引位置
	/**
	 * Offset between the finger and sx at the press. A value of 0 doubles as the marker for no
	 * drag in progress.
	 */
	float touchDownX;//触屏按下位置
	/**
	 * sx at the last rest, the anchor that snapping measures from.
	 */
	float lastx;//上一个停下的位置
	float speed;
	long tempDownTime;//按下时间
	
	public void setMoveIndexLen(int moveIndexLen) {
		this.moveIndexLen = moveIndexLen;
	}
	
	public void setMoveState(byte moveState) {
		this.moveState = moveState;
	}
	
	public static SlidingOperation getSo(){
		return new SlidingOperation();
	}
	
	/**
	 * 用于更新与逻辑循环对应的数据
	 */
	public void run(){
		switch (moveState) {
		case MST_STOP:
			// For example, with moveDistance 480 and sx -1000, 1000 / 480 = 2.08 truncates to page
			// 2. The result is clamped to 0..moveIndexLen.
			moveIndex = (int)(-sx / moveDistance);
			if(moveIndex > moveIndexLen){
				moveIndex = moveIndexLen;
			}else if(moveIndex < 0){
				moveIndex = 0;
			}
			break;
		case MST_MOVE:
			// The distance from the anchor is split into whole pages and a remainder. A remainder
			// under a quarter page snaps back to the whole pages covered; otherwise the scroll
			// moves on to the next page. With a page of 400, a 450 drag leaves 50 and targets 400
			// from lastx, while a 500 drag leaves 100 and targets 800.
			float tempx1 = Math.abs(sx - lastx);
			float tempx;
			if(tempx1 > moveDistance){
				tempx = tempx1 % moveDistance;
			}else tempx = tempx1;
			if(tempx < moveDistance / 4){
				//回退
				int tempx2 = (int)(tempx1 / moveDistance) * moveDistance;
				
				// The sign of sx - lastx gives the drag direction. The clamp lands exactly on the
				// target and stops.
				if(sx - lastx > 0){
					sx -= speed;
					if(sx < lastx + tempx2){
						sx = lastx + tempx2;
						setMoveState(MST_STOP);
					}
				}else if(sx - lastx < 0){
					sx += speed;
					if(sx > lastx - tempx2){
						sx = lastx - tempx2;
						setMoveState(MST_STOP);
					}
				}
				
			}else if(tempx >= moveDistance / 4){
				//前进
				int tempx2 = ((int)(tempx1 / moveDistance) + 1) * moveDistance;
				
				if(sx - lastx > 0){
					sx += speed;
					if(sx > lastx + tempx2){
						sx = lastx + tempx2;
						setMoveState(MST_STOP);
					}
				}else if(sx - lastx < 0){
					sx -= speed;
					if(sx < lastx - tempx2){
						sx = lastx - tempx2;
						setMoveState(MST_STOP);
					}
				}
			}
			runSpeed();
			break;
		case MST_BACK:
			// An overshoot past the first page (sx >= 0) or past the last (sx <= -moveIndexLen *
			// moveDistance) eases back to that edge.
			if(sx >= 0){
				sx -= speed;
				if(sx < 0){
					sx = 0;
					setMoveState(MST_STOP);
				}
			}
			if(sx <= -moveIndexLen * moveDistance){
				sx += speed;
				if(sx > -moveIndexLen * moveDistance){
					sx = -moveIndexLen * moveDistance;
					setMoveState(MST_STOP);
				}
			}
			runSpeed();
			break;
		case MST_ATUOMOVE:
			// The direction is chosen against moveIndex as last computed in the stopped state.
			if(toIndex > moveIndex){
				sx -= speed;
				if(sx < -toIndex * moveDistance){
					sx = -toIndex * moveDistance;
					moveIndex = toIndex;
					setMoveState(MST_STOP);
				}
			}else if(toIndex < moveIndex){
				sx += speed;
				if(sx > -toIndex * moveDistance){
					sx = -toIndex * moveDistance;
					moveIndex = toIndex;
					setMoveState(MST_STOP);
				}
			}else{
				// Already at the target index: settle on its page.
				sx = -toIndex * moveDistance;
				setMoveState(MST_STOP);
			}
			break;
		}
	}
	
	/**
	 * 自动移动到指定索引位置
	 */
	public void toAutoMove(int toIndex){
		this.toIndex = toIndex;
		setMoveState(MST_ATUOMOVE);
		// The step becomes a quarter of half a page; for moveDistance 480 that is 60 per frame.
		setSpeed(moveDistance / 2);
	}
	
	/**
	 * 设置滑动距离
	 * @param moveDistance
	 */
	public void setMoveDistance(int moveDistance) {
		this.moveDistance = moveDistance;
	}
	
	public void setSpeed(float speed){
		// Callers pass a distance, and the per-frame step is stored as a quarter of it.
		this.speed = speed / 4;
	}
	
	public void runSpeed(){
		// Decelerates by 1 per frame until speed is 10 or less, then keeps that rate.
		if(speed > 10){
			speed -= 1;
		}
	}
	/**
	 * 触屏事件
	 * @param type
	 * @param x
	 * @param y
	 */
	public void onTouch(int type, float x, float y, long dt, long et){
		
		// Touches are ignored while an automatic move is running.
		if(moveState == MST_ATUOMOVE)return;
		
		switch (type) {
		case MotionEvent.ACTION_DOWN:
			tempDownTime = dt;
			// A fresh press while stopped anchors lastx at sx. A press during an animation halts
			// it and keeps the old anchor.
			if(touchDownX == 0){
				if(moveState == MST_STOP){
					lastx = sx;
				}else {
					
					moveState = MST_STOP;
				}
			}
			// Grab offset, so that sx keeps its distance from the finger during MOVE events.
			touchDownX = x - sx;
			
			break;
		case MotionEvent.ACTION_MOVE:
			
			if(touchDownX != 0){
				moveState = MST_TOUCH;
				sx = x - touchDownX;
			
			}
			
			break;
		case MotionEvent.ACTION_UP:
			
			float tempx1 = Math.abs(sx - lastx);
			float tempx;
			if(tempx1 > moveDistance){
				tempx = tempx1 % moveDistance;
			}else tempx = tempx1;
			
			// A release with movement inside the range starts snapping. A release outside the
			// range bounces back with a step of a quarter of the drag distance. With no remainder
			// the state is left as it is.
			if (tempx != 0 && touchDownX != 0) {
				if(sx < 0 && sx > - moveDistance * moveIndexLen){
					setMoveState(MST_MOVE);
					setSpeed(moveDistance / 2);
				}else {
					setMoveState(MST_BACK);
					setSpeed(tempx1);
				} 
			} 
			// Clears the drag marker, so later MOVE events are ignored until the next press.
			touchDownX = 0;
			break;
		}
	}
	
	/**
	 * moveIndex follows on the next run in the stopped state.
	 */
	public void resData(){
		sx = 0;
	}
	
	public int getIndex(){
		return moveIndex;
	}
	
	public boolean isStop(){
		// Also counts as stopped while sx is within scaleSzieX(5) of the anchor.
		return moveState == MST_STOP ? true : Math.abs(sx - lastx) < Tools.scaleSzieX(5);
	}
}
