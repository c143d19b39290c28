/*
 * Gives an element a current SequenceModel that it draws, advances and uses for hit testing.
 * update runs the current action frame's script through the element's ScriptParser and then
 * advances the sequence, while drawing and visibility read whichever action frame the sequence
 * reports. The collidesWith overloads all lead into two static helpers that test this element's
 * collision boxes against another element's boxes or against a whole layer, running the script of
 * every box hit. Overridable ignore hooks let subclasses filter which pairs interact.
 */
package com.torvomex.android.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * {@link ElementModel}的扩展类，包含了对动画的播放处理。
 */
public class AnimationElementModel extends ElementModel {
    private SequenceModel sequence;

    private ScriptParser scriptParser;

    public AnimationElementModel(int x, int y) {
        super(x, y);
    }

    public AnimationElementModel(SequenceModel sequence, int x, int y) {
        super(x, y);
        setSequence(sequence);
    }

    /**
     * Tests ame, placed at x and y, against the event or collision boxes of ame2's current action
     * frame, each moved by ame2's position. Every overlapping box is visited, not just the first,
     * so each one's script runs with ame2 as the target. Returns false at once when either element
     * lacks a sequence or action frame, or when ame2's ignore hook rejects ame.
     */
    private static boolean collidesWithElement(int x, int y, AnimationElementModel ame, AnimationElementModel ame2, boolean event, ScriptParser parser) {
        if (ame.sequence == null || ame.sequence.getActionFrame() == null) return false;
        SequenceModel sequence = ame2.getSequence();
        if (sequence == null) return false;
        ActionFrameModel actionFrame = sequence.getActionFrame();
        if (actionFrame == null) return false;
        boolean collides = false;
        if (event) {
            // The hook is asked of the element being hit, so the target decides whether ame may
            // trigger its event boxes.
            if (ame2.ignoreEvent(ame)) return false;
            int boxIndex = 0, boxCount = actionFrame.getEventBoxCount();
            while (boxIndex < boxCount) {
                BoxModel eventBox = actionFrame.getEventBox(boxIndex);
                if (ame.collidesWith(x, y, ame2.getX() + eventBox.x, ame2.getY() + eventBox.y, eventBox.width, eventBox.height)) {
                    if (parser != null && eventBox.script != null) {
                        parser.parse(eventBox.script, ame2);
                    }
                    collides = true;
                }
                boxIndex++;
            }
        } else {
            if (ame2.ignoreCollision(ame)) return false;
            int boxIndex = 0, boxCount = actionFrame.getCollisionBoxCount();
            while (boxIndex < boxCount) {
                BoxModel collisionBox = actionFrame.getCollisionBox(boxIndex);
                if (ame.collidesWith(x, y, ame2.getX() + collisionBox.x, ame2.getY() + collisionBox.y, collisionBox.width, collisionBox.height)) {
                    // Collision scripts run only when ame2.ignoreCollisionEvent(ame) returns false.
                    // The collision still counts either way.
                    if (parser != null && !ame2.ignoreCollisionEvent(ame) && collisionBox.script != null) {
                        parser.parse(collisionBox.script, ame2);
                    }
                    collides = true;
                }
                boxIndex++;
            }
        }
        return collides;
    }

    /**
     * Checks ame against the layer's own boxes, used as given with no offset, and then against the
     * boxes of every other AnimationElementModel in the layer; ignoreLayer and ignoreElements skip
     * either half. Layer box scripts run with the layer as target and element box scripts with
     * that element; every overlapping box fires, and the result is true if any one overlapped.
     */
    private static boolean collidesWithLayer(int x, int y, AnimationElementModel ame, LayerModel layer, boolean event, boolean ignoreLayer, boolean ignoreElements, ScriptParser parser) {
        boolean collides = false;
        if (event) {
            if (!ignoreLayer) {
                BoxModel eventBox;
                int boxIndex = 0, boxCount = layer.getEventBoxCount();
                while (boxIndex < boxCount) {
                    eventBox = layer.getEventBox(boxIndex);
                    if (ame.collidesWith(x, y, eventBox.x, eventBox.y, eventBox.width, eventBox.height)) {
                        if (parser != null && eventBox.script != null) {
                            parser.parse(eventBox.script, layer);
                        }
                        collides = true;
                    }
                    boxIndex++;
                }
            }
            if (!ignoreElements) {
                ElementModel element;
                for (int i = 0, eleLen = layer.getElementCount(); i < eleLen; i++) {
                    element = layer.getElement(i);
                    // Skips the tested element so it never hits its own boxes, and skips plain
                    // ElementModel instances, which carry no boxes.
                    if (element == ame || !(element instanceof AnimationElementModel)) continue;
                    SequenceModel sequence = ((AnimationElementModel) element).getSequence();
                    if (sequence == null) continue;
                    ActionFrameModel actionFrame = sequence.getActionFrame();
                    if (actionFrame == null
                            || ((AnimationElementModel) element).ignoreEvent(ame)) continue;
                    for (int boxIndex = 0, boxLen = actionFrame.getEventBoxCount(); boxIndex < boxLen; boxIndex++) {
                        BoxModel eventBox = actionFrame.getEventBox(boxIndex);
                        if (ame.collidesWith(x, y, element.getX() + eventBox.x, element.getY() + eventBox.y, eventBox.width, eventBox.height)) {
                            if (parser != null && eventBox.script != null) {
                                parser.parse(eventBox.script, element);
                            }
                            collides = true;
                        }
                    }
                }
            }
        } else {
            if (!ignoreLayer) {
                BoxModel collisionBox;
                int boxIndex = 0, boxCount = layer.getCollisionBoxCount();
                while (boxIndex < boxCount) {
                    collisionBox = layer.getCollisionBox(boxIndex);
                    if (ame.collidesWith(x, y, collisionBox.x, collisionBox.y, collisionBox.width, collisionBox.height)) {
                        // Layer collision boxes have no owning element, so no ignoreCollisionEvent
                        // check applies here.
                        if (parser != null && collisionBox.script != null) {
                            parser.parse(collisionBox.script, layer);
                        }
                        collides = true;
                    }
                    boxIndex++;
                }
            }
            if (!ignoreElements) {
                ElementModel element;
                for (int i = 0, eleLen = layer.getElementCount(); i < eleLen; i++) {
                    element = layer.getElement(i);
                    if (element == ame || !(element instanceof AnimationElementModel)) continue;
                    SequenceModel sequence = ((AnimationElementModel) element).getSequence();
                    if (sequence == null) continue;
                    ActionFrameModel actionFrame = sequence.getActionFrame();
                    if (actionFrame == null
                            || ((AnimationElementModel) element).ignoreCollision(ame)) continue;
                    for (int boxIndex = 0, boxLen = actionFrame.getCollisionBoxCount(); boxIndex < boxLen; boxIndex++) {
                        BoxModel collisionBox = actionFrame.getCollisionBox(boxIndex);
                        if (ame.collidesWith(x, y, element.getX() + collisionBox.x, element.getY() + collisionBox.y, collisionBox.width, collisionBox.height)) {
                            if (parser != null && !((AnimationElementModel) element).ignoreCollisionEvent(ame) && collisionBox.script != null) {
                                parser.parse(collisionBox.script, element);
                            }
                            collides = true;
                        }
                    }
                }
            }
        }
        return collides;
    }

    /**
     * 返回真，表示控制精灵的程序<b>可以</b>绕过此精灵。
     */
    public boolean canBeBypassed(AnimationElementModel ame) {
        return true;
    }

    public boolean collidesWith(int boxX, int boxY, int boxWidth, int boxHeight) {
        return collidesWith(getX(), getY(), boxX, boxY, boxWidth, boxHeight);
    }

    /**
     * Without a sequence nothing can be hit, so the test is false; otherwise the sequence decides,
     * using the given position instead of this element's own.
     */
    public boolean collidesWith(int elementX, int elementY, int boxX, int boxY, int boxWidth, int boxHeight) {
        return sequence != null ? sequence.collidesWith(elementX, elementY, boxX, boxY, boxWidth, boxHeight) : false;
    }

    /**
     * The given x and y replace this element's position, so a position other than the current one
     * can be tested.
     */
    public boolean collidesWith(int x, int y, AnimationElementModel ame, boolean event, ScriptParser parser) {
        return collidesWithElement(x, y, this, ame, event, parser);
    }

    public boolean collidesWith(int x, int y, LayerModel layer, boolean event, boolean ignoreLayer, boolean ignoreElements, ScriptParser parser) {
        return collidesWithLayer(x, y, this, layer, event, ignoreLayer, ignoreElements, parser);
    }

    public boolean collidesWith(AnimationElementModel ame, boolean event, ScriptParser parser) {
        return collidesWithElement(getX(), getY(), this, ame, event, parser);
    }

    public boolean collidesWith(BoxModel box) {
        return collidesWith(box.x, box.y, box.width, box.height);
    }

    public boolean collidesWith(LayerModel layer, boolean event, boolean ignoreLayer, boolean ignoreElements, ScriptParser parser) {
        return collidesWithLayer(getX(), getY(), this, layer, event, ignoreLayer, ignoreElements, parser);
    }

    @Override
    public void drawElement(Canvas canvas, int screenX, int screenY, int offsetX, int offsetY, int screenWidth, int screenHeight) {
        if (sequence != null) {
            // Passes the element's bitmaps and renderer, which may be null, through to the
            // sequence.
            sequence.drawActionFrame(canvas, getBitmap(), screenX, screenY, offsetX, offsetY, screenWidth, screenHeight, getRenderer());
        }
    }

    /**
     * 返回此实例的脚本引擎。
     */
    public ScriptParser getScriptParser() {
        return scriptParser;
    }

    /**
     * 返回此实例当前的序列。
     */
    public SequenceModel getSequence() {
        return sequence;
    }

    /**
     * 返回真，表示忽略指定精灵与此精灵的碰撞检测。
     */
    public boolean ignoreCollision(AnimationElementModel ame) {
        // These default hooks let every pair interact; subclasses override them to filter by the
        // other element.
        return false;
    }

    /**
     * 返回真，表示忽略碰撞盒的脚本事件。
     */
    public boolean ignoreCollisionEvent(AnimationElementModel ame) {
        return false;
    }

    /**
     * 返回真，表示忽略指定精灵与此精灵的事件盒碰撞检测。
     */
    public boolean ignoreEvent(AnimationElementModel ame) {
        return false;
    }

    public void setBitmap(Bitmap bitmap) {
        // Wraps a single bitmap in a one-element array before storing it.
        setBitmap(new Bitmap[]{bitmap});
    }

    /**
     * 设置此实例的脚本引擎。
     */
    public void setScriptParser(ScriptParser scriptParser) {
        this.scriptParser = scriptParser;
    }

    /**
     * 设置此实例的序列。
     */
    public void setSequence(SequenceModel sequence) {
        this.sequence = sequence;
        // start() is called on every assignment, including when the same sequence is set again.
        if (this.sequence != null) this.sequence.start();
    }

    @Override
    public boolean update() {
        // The frame script runs before sequence.update(), so it acts on the action frame current
        // at the start of this call; the method always reports true.
        if (sequence != null) {
            if (scriptParser != null) {
                ActionFrameModel af = sequence.getActionFrame();
                if (af != null && af.script != null) {
                    scriptParser.parse(af.script, this);
                }
            }
            sequence.update();
        }
        return true;
    }

    @Override
    public boolean visible(int screenX, int screenY, int offsetX, int offsetY, int screenWidth, int screenHeight) {
        if (sequence == null) return false;
        boolean visible = false;
        ActionFrameModel af = sequence.getActionFrame();
        if (af != null) {
            FrameModel frame = af.getFrame();
            // Visibility is judged by the frame image alone, shifted by the action frame's offset;
            // boxes do not count.
            visible = frame.visible(screenX + af.frameX, screenY + af.frameY, offsetX, offsetY, screenWidth, screenHeight);
        }
        return visible;
    }
}
