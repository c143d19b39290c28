/*
 * Measures elapsed milliseconds with paused time left out. Two pause sources stack, pause/start
 * and notifyPaused/notifyStarted: the clock stops when either is set and resumes only when both
 * are cleared, and startMillis is then pushed forward by the paused span. A new or reset timer is
 * paused at zero.
 */
package com.torvomex.android.util;

import com.torvomex.android.engine.Timer;

//计时器

public class BasicTimer implements Timer {
	//开始记时时间 暂停记时时间
	private long startMillis, pausedAtMillis;	
	//是否暂停 是否委托暂停
	private boolean paused, pauseNotified;	
	
	//构造器
	public BasicTimer(){

		reset();		
	}
	
	//获取毫秒数
	@Override
	public long getMillis(){
		
		long now = System.currentTimeMillis();
		// While the timer is stopped, the time since pausedAtMillis is subtracted, which freezes
		// the reading.
		long millis = now-startMillis - (paused||pauseNotified ? now-pausedAtMillis : 0);			
		return millis<=0 ? 0 : millis;			
	}

	//通知暂停
	@Override
	public void notifyPaused(){
		
		if(!pauseNotified){
		
			pauseNotified = true;
			
			if(!paused){
				
				pausedAtMillis = System.currentTimeMillis();
			}
		}		
	}

	//通知开始
	@Override
	public void notifyStarted(){
		
		if(pauseNotified){			
			
			pauseNotified = false;	
			
			if(!paused){		
				
				startMillis += System.currentTimeMillis()-pausedAtMillis;
			}
		}		
	}

	//暂停
	@Override
	public void pause() {
		
		if(!paused){
		
			paused = true;
			
			if(!pauseNotified){
				
				pausedAtMillis = System.currentTimeMillis();	
			}
		}		
	}
	
	//是否暂停
	@Override
	public boolean paused(){
		
		return paused;		
	}

	//重置
	@Override
	public void reset() {
		
		paused = true;
		pausedAtMillis = System.currentTimeMillis();
		startMillis = pausedAtMillis;			
	}

	//设置毫秒数
	@Override
	public void setMillis(long millis) {
		
		pausedAtMillis = System.currentTimeMillis();
		// When the timer is stopped, getMillis then returns exactly millis; when it is running, it
		// counts on from millis.
		startMillis = pausedAtMillis - millis;		
	}

	//开始
	@Override
	public void start() {
		
		if(paused){
		
			paused = false;
			
			if(!pauseNotified){
				
				startMillis += System.currentTimeMillis()-pausedAtMillis;	
			}
		}		
	}

}
