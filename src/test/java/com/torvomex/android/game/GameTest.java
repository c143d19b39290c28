/*
 * Tests the game models on files built with TestFiles.pack. One is an ANT animation with a
 * sequence of two action frames over a red and green sheet. The other is a MAP world whose layer
 * holds tiles, one element and two boxes. Scripts pass through a compiler that prefixes "c:". A
 * parser stub records each script it receives together with its owner, so the tests can see which
 * frames and boxes fired. The tests cover sequence playback and its listener, map loading and
 * drawing, collisions between elements and layers, and sprite movement against a wall.
 */
package com.torvomex.android.game;

import static com.torvomex.android.TestFiles.magic;
import static com.torvomex.android.TestFiles.pack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

    /**
     * The prefix shows which strings went through compilation, since loaders keep whatever the
     * compiler returns as the script.
     */
    private static final ScriptCompiler COMPILER = s -> "c:" + s;

    /** Sheet of two 4x4 regions, red then green; frame 0 shows red, frame 1 green. */
    private final Bitmap sheet = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);

    /** Scripts and owners as the parser receives them, in pairs. */
    private final List<Object> parsed = new ArrayList<>();
    /**
     * Appends the script and then the owner, so the list alternates between the two.
     */
    private final ScriptParser parser = (script, owner) -> parsed.addAll(Arrays.asList(script, owner));

    private AnimationModel animation;

    @Before
    public void loadAnimation() throws Exception {
        // The left 4x4 half stays red and the right half turns green, matching regions 0 and 1.
        sheet.eraseColor(Color.RED);
        for (int x = 4; x < 8; x++) {
            for (int y = 0; y < 4; y++) {
                sheet.setPixel(x, y, Color.GREEN);
            }
        }
        // "walk": two action frames drawn and boxed 2 left and 4 up of the element; the second
        // collision box of frame 0 repeats the first one's geometry
        animation = AnimationModel.loadAnt(pack(true, magic("ANT", 2), false,
                (short) 2, (short) 0, 0, 0, 4, 4, (short) 0, 4, 0, 4, 4,
                (short) 2, (short) 1, (short) 0, 0, 0, (byte) 0, (short) 1, (short) 1, 0, 0, (byte) 0,
                (short) 1, "walk", true, "seq", (short) 2,
                (short) 0, -2, -4, 100000L, true, "f0",
                (short) 2, 0, 0, 4, 4, true, "hit", 0, 0, 4, 4, true, "dup", (short) 1, 0, 0, 4, 4, "ev",
                (short) 1, -2, -4, 100000L, false, (short) 0, (short) 0), COMPILER);
    }

    /**
     * Maps each (x, y) pair to R, G, B or '.', and to '?' for any other colour.
     */
    private static String colours(Bitmap bitmap, int... xy) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < xy.length; i += 2) {
            int p = bitmap.getPixel(xy[i], xy[i + 1]);
            s.append(p == Color.RED ? 'R' : p == Color.GREEN ? 'G' : p == Color.BLUE ? 'B' : p == 0 ? '.' : '?');
        }
        return s.toString();
    }

    @Test
    public void loadAntAndPlaySequenceFrameByFrame() {
        SequenceModel walk = animation.getSequence("walk");
        // An unknown sequence name gives null.
        assertNull(animation.getSequence("run"));
        assertEquals("c:seq", walk.script);
        ActionFrameModel first = walk.actionFrames[0];
        assertEquals("c:f0", first.script);
        // The file lists two collision boxes for frame 0, but only one is kept: the second, "dup",
        // has the first one's geometry.
        assertEquals(1, first.getCollisionBoxCount());
        BoxModel box = first.getCollisionBox(0);
        // The box's file position (0, 0) is shifted by the frame's offset (-2, -4).
        assertEquals(Arrays.asList(-2, -4, "c:hit"), Arrays.asList(box.x, box.y, box.script));
        assertEquals("c:ev", first.getEventBox(0).script);
        assertTrue(animation.bitmapUsed(0));
        assertFalse(animation.bitmapUsed(1));

        List<String> events = new ArrayList<>();
        walk.setSequenceListener(new SequenceListener() {
            public void looped(SequenceModel model) { events.add("looped " + model.getLoopCount()); }
            public void stopped(SequenceModel model) { events.add("stopped"); }
        });
        // With a loop count of 2 the listener reports "looped" with 1 left, then with 0 left, and
        // then "stopped".
        walk.setLoopCount(2);
        walk.start();
        StringBuilder played = new StringBuilder();
        for (int step = 0; step < 5; step++) {
            Bitmap screen = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
            // The element sits at (6, 8) and the frame offset is (-2, -4), so the 4x4 frame covers
            // (4..7, 4..7). The probes (4, 4) and (7, 7) fall inside it and (8, 4) and (4, 3) just
            // outside, giving two colours then "..".
            walk.drawActionFrame(new Canvas(screen), new Bitmap[] {sheet}, 6, 8, 0, 0, 12, 12, null);
            played.append(walk.getActionFrameIndex()).append(colours(screen, 4, 4, 7, 7, 8, 4, 4, 3)).append(' ');
            walk.update();
            // Each frame lasts 100000 ms, so the step from one action frame to the next relies on
            // timeout().
            walk.timeout();
            walk.update();
        }
        // After the second loop the sequence stops on frame 1, so the fifth step repeats "1GG..".
        assertEquals("0RR.. 1GG.. 0RR.. 1GG.. 1GG.. ", played.toString());
        assertEquals(Arrays.asList("looped 1", "looped 0", "stopped"), events);
        assertTrue(walk.paused());
        // The sequence has only two action frames, so index 2 is out of range.
        assertThrows(IllegalArgumentException.class, () -> walk.setActionFrameIndex(2));
    }

    private static final Object[] MAP = {magic("MAP", 5), false, 0x0000FF, (short) 4, (short) 4, "world",
            (byte) 1, (short) 3, (short) 2,
            "ground", true, (short) 0, (short) 1, (short) -1, (short) 1, (short) 0, (short) 0,
            (short) 1, (short) 0, 6, 6, true, "el",
            (short) 1, 0, 0, 4, 4, "door",
            (short) 1, 8, 0, 4, 8, true, "wall"};

    @Test
    public void loadMapThenUpdateAndDrawWorld() throws Exception {
        // The initializer installs the recording parser on each element and returns the element to
        // keep it.
        WorldModel world = WorldModel.loadMap(pack(true, MAP), animation, (element, layer) -> {
            ((AnimationElementModel) element).setScriptParser(parser);
            return element;
        }, COMPILER);
        // The world is 3 columns by 2 rows of 4x4 tiles, that is 12 by 8.
        assertEquals(Arrays.asList(12, 8, "c:world"), Arrays.asList(world.width, world.height, world.script));
        LayerModel ground = world.getLayer("ground");
        // Cell (2, 0) holds -1 and is drawn blue in the picture below.
        assertEquals(Arrays.asList(-1, 1), Arrays.asList((int) ground.getTile(2, 0), (int) ground.getTile(0, 1)));
        assertEquals("c:door", ground.getEventBox(0).script);
        assertEquals("c:wall", ground.getCollisionBox(0).script);
        AnimationElementModel element = (AnimationElementModel) ground.getElement(0);
        assertEquals(Arrays.asList(6, 6, "c:el"), Arrays.asList(element.getX(), element.getY(), element.script));
        // The element gets its own copy of the sequence rather than the animation's.
        assertNotSame(animation.sequences[0], element.getSequence());

        // without animation data elements are plain bitmaps; an initializer may drop them
        assertTrue(WorldModel.loadMap(pack(true, MAP), null, null).layers[0].getElement(0) instanceof BasicElementModel);
        // Without animation data elements load as BasicElementModel, an initializer that returns
        // null drops the element, and a version-4 MAP header is refused.
        assertEquals(0, WorldModel.loadMap(pack(true, MAP), animation, (e, l) -> null).layers[0].getElementCount());
        assertThrows(IllegalArgumentException.class, () -> WorldModel.loadMap(pack(true, magic("MAP", 4)), null, null));

        world.updateWorld();
        // One world update sent frame 0's script to the parser, with the element as owner.
        assertEquals(Arrays.asList("c:f0", element), parsed);

        world.setElementBitmap(new Bitmap[] {sheet});
        Bitmap screen = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        // The probes sit at cell centres: row 0 reads R G B, row 1 reads G R R, and (5, 3) lies
        // inside the element's red frame at (4..7, 2..5).
        world.drawWorld(new Canvas(screen), sheet, 0, 0, 0, 0, 12, 8);
        // tiles red green (empty) / green red red; the element's red frame covers (4..7, 2..5)
        assertEquals("RGB" + "GRR" + "R", colours(screen, 1, 1, 5, 1, 9, 1, 1, 5, 5, 6, 9, 5, 5, 3));
        screen.eraseColor(0);
        // An x of -4 shifts the world left by 4 and a width of 6 clips the drawing: screen x 1
        // shows world x 5, screen x 5 shows world x 9, and screen x 7 stays empty.
        world.drawWorld(new Canvas(screen), sheet, -4, 0, 0, 0, 6, 8);
        assertEquals("GB.RR.", colours(screen, 1, 1, 5, 1, 7, 1, 1, 5, 5, 5, 7, 5));
    }

    @Test
    public void elementsCollideWithBoxesOfElementsAndLayers() {
        // Both elements use clones of the same sequence, so each box is 4x4 at an offset of (-2,
        // -4) from its element.
        AnimationElementModel a = new AnimationElementModel(SequenceModel.cloneSequenceModel(animation.sequences[0]), 10, 10);
        AnimationElementModel b = new AnimationElementModel(SequenceModel.cloneSequenceModel(animation.sequences[0]), 13, 10) {
            public boolean ignoreCollisionEvent(AnimationElementModel mover) {
                return mover == a;
            }
        };
        // a's box spans (8..12, 6..10), b's (11..15, 6..10); edges count
        assertTrue(a.collidesWith(b, false, parser));
        assertTrue(b.collidesWith(a, false, parser));
        assertTrue(a.collidesWith(b, true, parser));
        assertFalse(a.collidesWith(30, 10, b, false, parser));
        // Across the four checks the parser received a's collision script once, owned by a, and
        // b's event script once, owned by b.
        assertEquals(Arrays.asList("c:hit", a, "c:ev", b), parsed);
        // A box at x 12 touches a's right edge and collides; at x 13 it does not.
        assertTrue(a.collidesWith(new BoxModel(12, 10, 1, 1, null)));
        assertFalse(a.collidesWith(new BoxModel(13, 10, 1, 1, null)));

        parsed.clear();
        LayerModel layer = new LayerModel((short) 8, (short) 8, (short) 4, (short) 4, "l", 0, 0, true);
        layer.addElement(a);
        layer.addElement(b);
        layer.addCollisionBox(new BoxModel(20, 0, 4, 40, "wall"));
        assertTrue(a.collidesWith(layer, false, true, false, parser));
        assertFalse(a.collidesWith(layer, false, false, true, parser));
        // Moved to (22, 10), a's box spans 20..24 and overlaps the wall, so flags that found
        // nothing at a's own position now report a collision.
        assertTrue(a.collidesWith(22, 10, layer, false, false, true, parser));
        assertTrue(a.collidesWith(layer, true, true, false, parser));
        assertEquals(Arrays.asList("wall", layer, "c:ev", b), parsed);
    }

    @Test
    public void spriteMoveStopsAtWallAndSlidesPastItsEnd() {
        LayerModel layer = new LayerModel((short) 8, (short) 8, (short) 4, (short) 4, "l", 0, 0, true);
        // The wall spans x 20..24 and y 0..12.
        layer.addCollisionBox(new BoxModel(20, 0, 4, 12, "wall"));
        SpriteElementModel sprite = new SpriteElementModel(SequenceModel.cloneSequenceModel(animation.sequences[0]), 10, 14);
        sprite.setScriptParser(parser);
        // the sprite's box (x - 2 .. x + 2) stops one short of the wall at 20
        assertTrue(sprite.move(layer, SpriteElementModel.DIR_RIGHT, 20, 0, 0));
        // From x 10 a move of 20 is cut short at 17, where the box spans 15..19.
        assertEquals(17, sprite.getX());
        // Any further move right fails; each blocked attempt passed the wall's script, owned by
        // the layer, to the parser.
        assertFalse(sprite.move(layer, SpriteElementModel.DIR_RIGHT, 5, 0, 0));
        assertEquals(Arrays.asList("wall", layer, "wall", layer), parsed);
        // the wall ends at y 12: three steps down clear it, two are allowed
        assertTrue(sprite.move(layer, SpriteElementModel.DIR_RIGHT, 5, 10, 2));
        // The move reports success, with x still 17 and y grown from 14 by the two allowed steps.
        assertEquals(Arrays.asList(17, 16), Arrays.asList(sprite.getX(), sprite.getY()));
        assertFalse(sprite.move(layer, SpriteElementModel.DIR_UP | SpriteElementModel.DIR_LEFT, 5, 0, 0));
        // With a null layer nothing blocks the move, so x drops from 17 to 14.
        assertTrue(sprite.move(null, SpriteElementModel.DIR_LEFT, 3, 0, 0));
        assertEquals(14, sprite.getX());
        // an element that refuses to be bypassed, in front beside the wall, refuses the slide
        SpriteElementModel blocked = new SpriteElementModel(SequenceModel.cloneSequenceModel(animation.sequences[0]), 17, 14);
        layer.addElement(new AnimationElementModel(SequenceModel.cloneSequenceModel(animation.sequences[0]), 22, 11) {
            public boolean canBeBypassed(AnimationElementModel mover) {
                return false;
            }
        });
        assertFalse(blocked.move(layer, SpriteElementModel.DIR_RIGHT, 5, 10, 2));
        assertEquals(14, blocked.getY());
    }
}
