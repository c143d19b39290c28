package eltatro.xianqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static eltatro.xianqi.Launch.game;
import static eltatro.xianqi.Launch.menu;
import static eltatro.xianqi.Launch.move;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;

import effect.Effect;
import effect.EffectType;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/**
 * Launch, play against the computer, two moves in a row, the pause menu and pausing the activity,
 * with the game started as the launcher starts it (see Launch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h848dp-mdpi")
public class PlayTest {

    @After
    public void stop() {
        Launch.controller.pause().stop().destroy();
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(5)) {
            assertTrue(what, System.currentTimeMillis() < end);
        }
    }

    static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static MediaPlayer music() throws Exception {
        Object music = field(null, GameActivity.class, "music");
        return (MediaPlayer) field(music, MusicPlayer.class, "player");
    }

    static ShadowSoundPool sounds() throws Exception {
        Object sounds = field(null, GameActivity.class, "soundPools");
        return shadowOf((SoundPool) field(sounds, SoundPlayer.class, "pool"));
    }

    /** Starts the app, waits for the menu, enters level-0 play the way the difficulty screen does, red side. */
    static St_Game play() throws Exception {
        Launch.toMenu();
        GameView.setGameSt(GameView.ST_GAME);
        return side(149);
    }

    /** On the side-choice screen taps the left (red, moves first) or right side and waits for play. */
    static St_Game side(int x) throws Exception {
        waitFor("side choice", () -> GameView.gameSt == GameView.ST_GAME && game() != null && game().state == 18);
        Launch.tap(x, 454);
        waitFor("play", () -> game().state == 21);
        return game();
    }

    /** After the end screen's delay a tap starts a new game on the given side. */
    static void again(St_Game game, int side) throws Exception {
        waitFor("end screen", () -> game.overIndex > 50);
        Launch.tap(240, 424);
        side(side);
    }

    /** Opens the pause menu (菜单) and taps its i-th button. */
    static void pauseMenu(int i) throws InterruptedException {
        Launch.tap(55, 795);
        Launch.settle(500);
        assertTrue(GameActivity.gameView.game.isPause);
        Launch.tap(240, 130 + 100 * i);
    }

    @Test
    public void launchShowsLogoLoadingBarAndMenuWithMusic() throws Exception {
        Launch.start();
        waitFor("logo", () -> {
            int logo = Launch.screen.bitmap.getPixel(90, 424);
            return GameView.gameSt == GameView.ST_LOGO && Color.red(logo) > 150 && Color.green(logo) < 100;
        });
        waitFor("loading bar", () -> {
            int bar = Launch.screen.bitmap.getPixel(10, 769);
            return GameView.gameSt == GameView.ST_MENU && Color.green(bar) > Color.red(bar) + 50;
        });
        waitFor("menu", () -> menu() != null && menu().menuSt == St_Menu.MENUST_主菜单_进入);
        Launch.settle(500);
        assertEquals(R.raw.gamebg, field(field(null, GameActivity.class, "music"), MusicPlayer.class, "id"));
        assertTrue(music().isPlaying());
    }

    @Test
    public void playsAgainstTheComputerFromTheMenu() throws Exception {
        Launch.toMenu();
        Launch.tap(240, 424); // start
        waitFor("mode", () -> menu().menuSt == St_Menu.MENUST_模式_进入);
        Launch.settle(800);
        Launch.tap(180, 240); // 人机对战
        waitFor("slots", () -> menu().menuSt == St_Menu.MENUST_存档_进入 && menu().isAwindowStop());
        Launch.tap(240, 424); // slot 1
        waitFor("level", () -> menu().menuSt == St_Menu.MENUST_难度_进入);
        Launch.settle(300);
        Launch.tap(240, 225); // first level
        St_Game game = side(149);
        move(0, 9, 0, 5); // rook blocked by its own pawn
        assertEquals(9, St_Game.chessBoard[9][0]);
        assertEquals(0, St_Game.chessBoard[5][0]);
        assertEquals(0, game.isTurn);
        move(7, 7, 4, 7); // cannon to the centre
        assertEquals(11, St_Game.chessBoard[7][4]);
        assertEquals(1, game.isTurn); // the tap is back before the computer answers on the game's thread
        byte[][] before = new byte[10][];
        for (int y = 0; y < 10; y++) before[y] = St_Game.chessBoard[y].clone();
        waitFor("reply", () -> game.isTurn == 0); // waitFor only sleeps: the main looper plays no part
        int changed = 0;
        for (int y = 0; y < 10; y++)
            for (int x = 0; x < 9; x++)
                if (before[y][x] != St_Game.chessBoard[y][x]) changed++;
        assertEquals(2, changed);
    }

    /** Puts a board of only the given pieces (x, y, code triples) on the open game, red to move. */
    static void setBoard(int... pieces) {
        byte[][] board = new byte[10][9];
        for (int i = 0; i < pieces.length; i += 3) board[pieces[i + 1]][pieces[i]] = (byte) pieces[i + 2];
        St_Game.chessBoard = board;
    }

    @Test
    public void captureGivingCheckTakesThePieceWithBothSounds() throws Exception {
        St_Game game = play();
        setBoard(4, 0, 1, 0, 0, 2, 3, 9, 8, 0, 9, 9);
        sounds().clearPlayed();
        move(0, 9, 0, 0); // rook takes rook, checking along the top row
        assertEquals(9, St_Game.chessBoard[0][0]);
        assertEquals(0, St_Game.chessBoard[9][0]);
        assertTrue(sounds().wasResourcePlayed(R.raw.eatchess));
        assertTrue(sounds().wasResourcePlayed(R.raw.jiangjun));
        waitFor("reply", () -> game.isTurn == 0);
        assertEquals(1, St_Game.chessBoard[1][4]); // the king steps out of check
    }

    @Test
    public void matesEndTheGameAndCountInTheSlot() throws Exception {
        St_Game game = play();
        int wins = GameView.winNum[0][0], losses = GameView.loseNum[0][0];
        setBoard(4, 0, 1, 3, 9, 8, 0, 1, 9, 8, 5, 9);
        move(8, 5, 8, 0); // two rooks mate the bare king
        waitFor("win", () -> Effect.haveEffect(EffectType.EFFECT_胜利));
        assertEquals(22, game.state);
        assertEquals(wins + 1, GameView.winNum[0][0]);
        again(game, 149);
        setBoard(5, 0, 1, 0, 8, 2, 8, 3, 2, 4, 9, 8, 0, 6, 14);
        move(0, 6, 0, 5); // the computer mates along the bottom row
        waitFor("loss", () -> Effect.haveEffect(EffectType.EFFECT_失败));
        assertEquals(22, game.state);
        assertEquals(losses + 1, GameView.loseNum[0][0]);
        assertEquals(wins + 1, GameView.winNum[0][0]);
        again(game, 356); // the right side lets the computer open
        waitFor("opening", () -> game.isTurn == 0);
        assertEquals(1, GameView.steps[0][0]);
    }

    @Test
    public void twoMovesItemLetsThePlayerMoveTwiceBeforeTheComputer() throws Exception {
        St_Game game = play();
        St_Menu.zsLzlbNum = 0;
        St_Game.save_PlayerData(); // Lzlb.dat as the shop leaves it
        Launch.tap(240, 780); // 连走两步 without an item
        Launch.settle(100);
        assertEquals("道具不足，请到商店中购买", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GameView.lzlbIndex);
        St_Menu.zsLzlbNum = 1;
        St_Game.save_PlayerData();
        Launch.tap(240, 780);
        Launch.settle(100);
        move(7, 7, 4, 7);
        assertEquals(0, game.isTurn);
        assertEquals("由于您购买了连走两步道具,还可以再走一步！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        move(1, 9, 2, 7);
        assertEquals(11, St_Game.chessBoard[7][4]);
        assertEquals(10, St_Game.chessBoard[7][2]);
        assertEquals(1, game.isTurn);
        waitFor("reply", () -> game.isTurn == 0);
        St_Menu.zsLzlbNum = -1;
        St_Menu.load_PlayerData0();
        assertEquals(0, St_Menu.zsLzlbNum); // spent and saved
    }

    @Test
    public void pauseMenuResignsAndSavesBackToTheMenu() throws Exception {
        St_Game game = play();
        int losses = GameView.loseNum[0][0];
        pauseMenu(0); // 投降
        waitFor("resigned", () -> Effect.haveEffect(EffectType.EFFECT_失败));
        assertEquals(22, game.state);
        assertEquals(losses + 1, GameView.loseNum[0][0]);
        again(game, 149);
        move(7, 7, 4, 7);
        waitFor("reply", () -> game.isTurn == 0);
        pauseMenu(4); // 保存并返回
        waitFor("menu", () -> GameView.gameSt == GameView.ST_MENU && menu().menuSt == St_Menu.MENUST_主菜单_进入);
        Launch.settle(100);
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(GameActivity.context.getFileStreamPath(GameView.SAVEBOARDNAME[0][0]).exists());
    }

    @Test
    public void pausingTheActivityMutesAndStopsTheClock() throws Exception {
        play();
        Launch.settle(300);
        assertTrue(music().isPlaying());
        Launch.controller.pause();
        assertFalse(GameActivity.music_open);
        assertFalse(GameActivity.sound_open);
        assertFalse(music().isPlaying());
        Launch.settle(100); // the loop ends its current tick
        int clock = GameView.jiHuoTime;
        Launch.settle(500);
        assertEquals(clock, GameView.jiHuoTime);
        Launch.controller.resume();
        assertTrue(GameActivity.music_open);
        assertTrue(GameActivity.sound_open);
        Launch.settle(500);
        assertTrue(music().isPlaying());
        assertTrue(GameView.jiHuoTime > clock);
        // the same track asked for after a stop, and again while it loads, plays once prepared
        MusicPlayer player = (MusicPlayer) field(null, GameActivity.class, "music");
        shadowOf(music()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.stop();
        player.rePlay();
        player.rePlay();
        Launch.settle(300);
        assertTrue(music().isPlaying());
    }
}
