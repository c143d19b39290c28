/*
 * Hosts the portrait game. onCreate measures the screen, derives scale factors against a 480 by
 * 848 reference and reads the display density. It then initialises Tools, the sound and music
 * players and the GameView, and starts the FrameView loop at a 30 ms interval. Message codes sent
 * to the static handler show toasts, purchase dialogs or GameView prompts on the main thread.
 * Static sound_ and music_ helpers wrap one shared SoundPlayer and MusicPlayer and respect their
 * on/off switches. Most state is static, so each onCreate overwrites it.
 */
package eltatro.xianqi;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.torvomex.android.engine.FrameActivity;
import com.torvomex.android.engine.FrameView;

import java.lang.reflect.Field;

import tools.Tools;

public class GameActivity extends FrameActivity{

	public static final float ZOOM = 1f;//缩放值
	public static GameActivity instance;//类的实例
	public static GameView gameView;
	public static FrameView frameView;
	public static float scalex;//手机横向缩放值  480 标准尺寸
	public static float scaley;//手机竖向缩放值  848 标准尺寸
	public static float dip;//手机DPI

	public static Handler handler;
	public static GameActivity context;
	
	public static Vibrator vibrator;//震动控制

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.i("手机分辨率", dm.widthPixels+"/"+dm.heightPixels);
		
		Tools.setScreen(dm.widthPixels, dm.heightPixels);
		
		System.out.println(Tools.SCREEN_WIDTH);
		System.out.println(Tools.SCREEN_HEIGHT);
		
		// If SCREEN_WIDTH ends up as 720, scalex is 720 / 480 = 1.5. Height is scaled separately,
		// so the two factors can differ.
		scalex = Tools.SCREEN_WIDTH / 480.f;
		scaley = Tools.SCREEN_HEIGHT / 848.f;
		
		instance = this;
		
		// DisplayMetrics has no densityDpi field at API level 3, so the field is read by
		// reflection and level 3 gets a fixed 160. If reflection throws, dip keeps its previous
		// static value.
		if(!Build.VERSION.SDK.equals("3")){
			try {
				Field field = DisplayMetrics.class.getField("densityDpi");
				dip = ((Number) field.get(dm)).intValue();
				
				Log.i("手机DPI", dip+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else dip = 160;
		
		instance = GameActivity.this;
		
		// The handler is created on the main thread, so every dialog and toast below runs on the
		// UI thread. Code 5 shows the item toast, 101 to 103 show purchase dialogs, 1 confirms a
		// save, and 2 to 4 call GameView.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				AlertDialog soldierDialog;
				switch (msg.what) {
					
				// Uses the static context field, which is assigned later in onCreate. Messages are
				// handled on a later pass of the main looper.
				case 5:
					showToast(context, "道具不足，请到商店中购买", 5);
					break;
				
				case 101:
				//小兵:报告将军，军粮告急，请支援！将军:6元激活，从此不用担心我的军粮?
					 AlertDialog.Builder soldierBuilder = new Builder(instance)
						.setTitle("提示")
						.setMessage("小兵:报告将军，军粮告急，请支援！                                                        "
								+ "将军:6元激活，从此不用担心我的军粮?              ");
					 // Accepting starts the payment activity and then ends the process with
					 // System.exit(0), discarding all static state held here.
					 soldierBuilder.setPositiveButton("买军粮", new DialogInterface.OnClickListener() {
					
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
								Intent intent = new Intent(instance,
										SdkTestActivity.class);
								startActivity(intent);
								System.exit(0);
						}
					});
					 // Declining relaunches GameActivity and exits the process the same way.
					 soldierBuilder.setNegativeButton("撤军", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
								Intent intent = new Intent();
								intent.setClass(instance, GameActivity.class);
								startActivity(intent);
								System.exit(0);
						}
					});
					 soldierDialog = soldierBuilder.create();
					 // The dialog is not cancelable, so back presses and outside taps cannot
					 // dismiss it. The key listener also consumes key code 84, the search key,
					 // leaving the two buttons as the only ways out.
					 soldierDialog.setCancelable(false);
					 soldierDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								if (keyCode == 84) {
									return true;
								}
								return false;
							}
						});
					soldierDialog.show();
					break;
					
				case 102:
					// Follows the same dialog pattern as code 101, for the two-moves item, and
					// leads to Sdk_daojuActivity.
					AlertDialog.Builder twoStepBuilder = new Builder(instance).setTitle(
							"连走二步").setMessage(
							"让你连续走棋两次，道具费用2元/6次，");
					twoStepBuilder.setPositiveButton("购买",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									arg0.dismiss();
									Intent intent = new Intent(instance,
											Sdk_daojuActivity.class);
									startActivity(intent);
									System.exit(0);
								}
							});

					twoStepBuilder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									arg0.dismiss();
									Intent intent = new Intent();
									intent.setClass(instance, GameActivity.class);
									startActivity(intent);
									System.exit(0);
								}
							});
					AlertDialog twoStepDialog;
					twoStepDialog = twoStepBuilder.create();
					// 设置点击对话框外部时，无法隐藏对话框！
					twoStepDialog.setCancelable(false);
					twoStepDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == 84) {
								return true;
							}
							return false;
						}
					});
					twoStepDialog.show();
					break;
					
				case 103:
					// Follows the same dialog pattern, for the undo item, and leads to
					// Sdk_huiqiActivity.
					AlertDialog.Builder undoBuilder = new Builder(instance)
					.setTitle("悔棋").setMessage(
							"让你回到上一步棋，道具费用2元/6次，");
					undoBuilder.setPositiveButton("购买",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									arg0.dismiss();
									Intent intent = new Intent(instance,
											Sdk_huiqiActivity.class);
									startActivity(intent);
									System.exit(0);
								}
							});
					undoBuilder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									arg0.dismiss();
									Intent intent = new Intent();
									intent.setClass(instance, GameActivity.class);
									startActivity(intent);
									System.exit(0);
								}
							});
					AlertDialog undoDialog;
					undoDialog = undoBuilder.create();
					undoDialog.setCancelable(false);
					undoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == 84) {
								return true;
							}
							return false;
						}
					});
					undoDialog.show();
					break;
				case 1:
					Toast.makeText(GameActivity.this, "保存成功!", Toast.LENGTH_SHORT)
							.show();
					break;
				case 2:
					GameView.lzlbTiShi();
					break;
				case 3:
					GameView.lzlbZsNum();
					break;
				case 4:
					GameView.hqZsNum();
					break;
				default:
					break;
				}
			}
		};

		// Must come after dip and the scale factors are computed. The sound pool must exist before
		// loadSound runs, since sound_load dereferences it.
		Tools.toolsInit(this, dip, scalex, scaley);
		music_init(this);
		sound_init(this);
		context = this;
		gameView = new GameView();
		// The current frame is set before show and start, so the loop begins with the GameView in
		// place.
		frameView = FrameView.getInstance();
		frameView.setInterval(30L);
		frameView.setCurrentFrame(gameView);// 设置当前帧
		frameView.show();
		frameView.start();
		
		loadSound();
	}
	/**
	 * Preloads six effects into the sound pool. It needs sound_init to have run first.
	 */
	private static void loadSound(){
		sound_load(R.raw.jiangjun);//将军
		sound_load(R.raw.eatchess);//吃子
		sound_load(R.raw.chessmove);//走棋
		sound_load(R.raw.check);
		sound_load(R.raw.start);
		sound_load(R.raw.chioce);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// gameView is static and is only assigned at the end of onCreate, hence the null check
		// here and in onResume.
		if(gameView != null){
			gameView.callPause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(gameView != null){
			gameView.callResume();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	
	}
	
	
	
	// 声 音 开 关
	protected static String viewUri;
	public static boolean sound_open = true;
	public static boolean music_open = true;
	
	public static final void sound_init(Context context) {
		
		// The pool is created only once; later onCreate calls reuse it.
		if (soundPools == null)
			soundPools = new SoundPlayer(context);
	}
	
	public static final void sound_load(int resId) {
		soundPools.LoadRes(resId);
	}
	
	public static final void sound_unload(int resId) {
		
		soundPools.unload(resId);
		
	}
	
	// 卸载所有声音资源
	public static final void sound_unloadAll() {
		
		soundPools.removeAllSound();
		System.gc();
	}
	
	public static final void sound_play(int resId) {
		
		// When effects are switched off this call does nothing, and nothing is queued for later.
		if (sound_open)
			soundPools.Play(resId);
	}
	
	/**
	 * Only flips the flag; effects already playing are not stopped.
	 */
	public static final void sound_open(boolean isopen) {
		if (sound_open != isopen) {
			sound_open = isopen;

		}
	}
	
	private static SoundPlayer soundPools;// 音效
	// 以下内容为背景音乐
	public static final void music_init(Context context) {
		
		if (music == null)
			music = new MusicPlayer(context);
	}
	
	/**
	 * The id and loop flag are recorded even while music is off, so music_open(true) can restart
	 * the last requested track.
	 */
	public static final void music_play(int resId, boolean loop) {
		// 记录改变前音乐的ID和循环值
		playid = resId;
		playloop = loop;

		if (music_open)// 开音乐
		{
			music.Play(resId, loop);
		}
	}
	
	/**
	 * Stays -1 until music_play is first called.
	 */
	private static int playid = -1;//记录最后一次请求播放的id
	private static boolean playloop = false;//重新打开音乐时使用
	
	public static final void music_setOnCompletionListener(
			MediaPlayer.OnCompletionListener listener) {
		music.setAlllistener(listener);
	}
	
	public static final void music_pause() {
		
		music.Pause();
		
	}
	
	public static final void music_resume() {
		
		if (music_open)
			music.Resume();
	}
	
	public static final void music_open(boolean isopen) {
		System.out.println("music_open=" + music_open);
		
		// Calls that pass the current value do nothing. Turning music on replays playid with
		// playloop, and turning it off pauses.
		if (music_open != isopen) {
			music_open = isopen;

			if (music_open) {// 播放背景音乐
				music.Play(playid, playloop);
				
			}else{
				music.Pause();
			}
		}
	}
	
	private static MusicPlayer music;
	
	private static Toast mToast = null;
	
	/**
	 * Builds a new Toast on every call. The local variable shadows the static mToast, which is
	 * left untouched.
	 */
	private void showToast(CharSequence s) {
		Toast mToast = Toast.makeText(getApplicationContext(), s,
				Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
	
	/**
	 * Reuses one static Toast, so rapid calls update its text instead of queueing several. The
	 * Toast keeps the context from the first call.
	 */
	public static void showToast(Context context, String text, int duration) {
		if (mToast == null) {
			mToast = Toast.makeText(context, text, duration);
		} else {
			mToast.setText(text);
			mToast.setDuration(duration);
		}
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
	
}
