/*
 * Holds one logical frame of an animation sequence: which entry of a shared FrameModel array to
 * draw, the offset to draw it at, how long it lasts, an optional script, and two ordered lists of
 * BoxModel rectangles for collisions and events. Boxes go in through addCollisionBox and
 * addEventBox, which drop nulls and duplicates. collidesWith tests the collision list against a
 * rectangle after moving each box by an element position. AnimationModel.loadAnt builds these with
 * box coordinates already shifted by frameX and frameY, and AnimationElementModel reads them on
 * each update and collision check.
 */
package com.torvomex.android.game;

import com.torvomex.android.util.Assistant;

import java.util.ArrayList;

/**
 * 表示一个动画中逻辑上的一帧。
 * @see ElementModel
 */
public final class ActionFrameModel {

    /**
     * @see FrameModel
     */
    public final short index;
    /**
     * Offset added to the element position when the frame is tested for visibility; the loader
     * also adds it to every box coordinate.
     */
    public final int frameX;
    public final int frameY;
    public long interval;
    public Object script;
    /**
     * Loaded action frames of one AnimationModel all hold this same array; index selects the entry
     * drawn, and clones keep the same array.
     */
    private FrameModel[] frames;

    /**
     * Raw lists holding only BoxModel; order matters because sameContent and equals compare them
     * position by position.
     */
    private ArrayList collisionBoxes;
    private ArrayList eventBoxes;

    ActionFrameModel(short index, int frameX, int frameY, long interval, Object script, FrameModel[] frames) {
        this.index = index;
        this.frameX = frameX;
        this.frameY = frameY;
        this.interval = interval;
        this.script = script;
        this.frames = frames;
        collisionBoxes = new ArrayList();
        eventBoxes = new ArrayList();
    }

    /**
     * Compares position, timing and both box lists in order, but unlike equals ignores the frames
     * array; neither method compares scripts.
     */
    static boolean sameContent(ActionFrameModel af1, ActionFrameModel af2) {
        if (af1.index != af2.index || af1.frameX != af2.frameX || af1.frameY != af2.frameY
                || af1.interval != af2.interval
                || af1.collisionBoxes.size() != af2.collisionBoxes.size()
                || af1.eventBoxes.size() != af2.eventBoxes.size()) {
            return false;
        }
        for (int i = 0, len = af1.collisionBoxes.size(); i < len; i++) {
            if (!((BoxModel) af1.collisionBoxes.get(i)).equals(af2.collisionBoxes.get(i))) return false;
        }
        for (int i = 0, len = af1.eventBoxes.size(); i < len; i++) {
            if (!((BoxModel) af1.eventBoxes.get(i)).equals(af2.eventBoxes.get(i))) return false;
        }
        return true;
    }

    /**
     * The copy shares the frames array and script object but owns fresh BoxModel copies, so
     * editing the copy's boxes leaves the source untouched.
     */
    public static ActionFrameModel cloneActionFrameModel(ActionFrameModel af) {
        ActionFrameModel a = new ActionFrameModel(af.index, af.frameX, af.frameY, af.interval, af.script, af.frames);
        for (int i = 0, len = af.collisionBoxes.size(); i < len; i++) {
            a.addCollisionBox(((BoxModel) af.collisionBoxes.get(i)).clone());
        }
        for (int i = 0, len = af.eventBoxes.size(); i < len; i++) {
            a.addEventBox(((BoxModel) af.eventBoxes.get(i)).clone());
        }
        return a;
    }

    public final void addCollisionBox(BoxModel collisionBox) {
        // Duplicates are judged by BoxModel.equals, which looks only at position and size, so a
        // second box with the same rectangle but a different script is dropped.
        if (collisionBox != null && !collisionBoxes.contains(collisionBox))
            collisionBoxes.add(collisionBox);
    }

    public final void addEventBox(BoxModel eventBox) {
        if (eventBox != null && !eventBoxes.contains(eventBox))
            eventBoxes.add(eventBox);
    }

    /**
     * Box coordinates are relative to the element, so x and y shift them: a box at x 5, width 10,
     * on an element at x 100 is tested from 105 with width 10. The loop stops at the first box
     * that overlaps on both axes; with no boxes the result is false.
     */
    public final boolean collidesWith(final int x, final int y, final int boxX, final int boxY, final int boxWidth, final int boxHeight) {
        BoxModel collisionBox;
        boolean collides = false;
        for (int i = 0, len = getCollisionBoxCount(); i < len; i++) {
            collisionBox = getCollisionBox(i);
            if (Assistant.overlap(collisionBox.x + x, collisionBox.width, boxX, boxWidth)
                    && Assistant.overlap(collisionBox.y + y, collisionBox.height, boxY, boxHeight)) {
                collides = true;
                break;
            }
        }
        return collides;
    }

    public final boolean containsCollisionBox(BoxModel collisionBox) {
        return collisionBoxes.contains(collisionBox);
    }

    public final boolean containsEventBox(BoxModel eventBox) {
        return eventBoxes.contains(eventBox);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ActionFrameModel) {
            ActionFrameModel af = (ActionFrameModel) obj;
            if (index != af.index || frameX != af.frameX || frameY != af.frameY
                    || interval != af.interval
                    || collisionBoxes.size() != af.collisionBoxes.size()
                    || eventBoxes.size() != af.eventBoxes.size()
                    || frames.length != af.frames.length) {
                return false;
            }
            for (int i = 0, len = collisionBoxes.size(); i < len; i++) {
                if (!((BoxModel) collisionBoxes.get(i)).equals(af.collisionBoxes.get(i))) return false;
            }
            for (int i = 0, len = eventBoxes.size(); i < len; i++) {
                if (!((BoxModel) eventBoxes.get(i)).equals(af.eventBoxes.get(i))) return false;
            }
            for (int i = 0; i < frames.length; i++) {
                if (!frames[i].equals(af.frames[i])) return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public final BoxModel getCollisionBox(int index) {
        return (BoxModel) collisionBoxes.get(index);
    }

    public final int getCollisionBoxCount() {
        return collisionBoxes.size();
    }

    public final BoxModel getEventBox(int index) {
        return (BoxModel) eventBoxes.get(index);
    }

    public final int getEventBoxCount() {
        return eventBoxes.size();
    }

    /**
     * index is used as a position in the shared frames array, so it must be below frames.length.
     */
    public final FrameModel getFrame() {
        return frames[index];
    }

    public final void removeAllCollisionBoxs() {
        collisionBoxes.clear();
    }

    public final void removeAllEventBoxs() {
        eventBoxes.clear();
    }

    public final boolean removeCollisionBox(BoxModel collisionBox) {
        return collisionBoxes.remove(collisionBox);
    }

    public final void removeCollisionBoxAt(int index) {
        collisionBoxes.remove(index);
    }

    public final boolean removeEventBox(BoxModel eventBox) {
        return eventBoxes.remove(eventBox);
    }

    public final void removeEventBoxAt(int index) {
        eventBoxes.remove(index);
    }
}
