package com.torvomex.android.game;

import com.torvomex.android.util.Assistant;

public class SpriteElementModel extends AnimationElementModel {

    /**
     * The DIR_ values are single bits, but every switch compares for equality, so a combined value
     * such as DIR_UP | DIR_LEFT is rejected.
     */
    public static final byte DIR_UP = 0x01;

    public static final byte DIR_DOWN = 0x02;

    public static final byte DIR_LEFT = 0x04;

    public static final byte DIR_RIGHT = 0x08;

    // create and initialize the collision boxes related data
    private BoxModel[] touchedBoxes = new BoxModel[20];

    private BoxModel[] blockingBoxes = new BoxModel[20];

    // create the class and initialize its position
    public SpriteElementModel(int x, int y) {
        super(x, y);
    }

    // create the class, initialize its sequence and position
    public SpriteElementModel(SequenceModel sequence, int x, int y) {
        super(sequence, x, y);
    }

    /**
     * Scans sideways from (x, y) in direction, up to maximumSteps. It returns the first offset at
     * which the sprite's boxes are clear both at that offset and one unit further in
     * previousDirection. It returns 0 when the sideways path itself is blocked, when an
     * unbypassable blocker is in front, when no offset within range works, or when either
     * direction is not a single DIR_ value. Callers always pass an orthogonal pair; on the same
     * axis the second switch overwrites the first.
     */
    private static int countFreeSteps(SpriteElementModel element, LayerModel layer,
                                      ActionFrameModel actionFrame, int previousDirection, int direction,
                                      int maximumSteps, boolean ignoreBoxes, boolean ignoreElements, int x, int y) {
        // variables
        int i, j, k;
        int boxX = 0, boxY = 0, boxWidth = 0, boxHeight = 0, blockingBoxesCount = 0;

        // determine the strip in front of the sprite for the previous direction
        switch (previousDirection) {
            case DIR_UP:
                boxY = y - 1;

                boxWidth = 0;
                boxHeight = 1;
                break;
            case DIR_DOWN:
                boxY = y;

                boxWidth = 0;
                boxHeight = 1;

                break;
            case DIR_LEFT:
                boxX = x - 1;

                boxWidth = 1;
                boxHeight = 0;

                break;
            case DIR_RIGHT:
                boxX = x;

                boxWidth = 1;
                boxHeight = 0;

                break;
            // illegal direction use
            default:
                return 0;
        }

        // grow the region along the direction of the trace
        switch (direction) {
            case DIR_UP:
                boxHeight = maximumSteps;
                boxY = y - maximumSteps;

                break;
            case DIR_DOWN:
                boxHeight = maximumSteps;
                boxY = y;

                break;
            case DIR_LEFT:
                boxWidth = maximumSteps;
                boxX = x - maximumSteps;

                break;
            case DIR_RIGHT:
                boxWidth = maximumSteps;
                boxX = x;

                break;
            // illegal direction use
            default:
                return 0;
        }

        // handle this sprite's collision boxes
        int boxCount = actionFrame.getCollisionBoxCount();
        for (i = 0; i < boxCount; i++) {
            // get the blocking box's values
            BoxModel block = actionFrame.getCollisionBox(i);

            // use the block to figure out what region to test
            int rx = boxX + block.x;
            int ry = boxY + block.y;
            int w = boxWidth + block.width;
            int h = boxHeight + block.height;

            // handle blocking boxes
            if (!ignoreBoxes) {
                // loop through the layer's collision boxes
                int blockBoxCount = layer.getCollisionBoxCount();
                for (j = 0; j < blockBoxCount; j++) {
                    // get the other blocking box
                    BoxModel other = layer.getCollisionBox(j);

                    // if there is an intersection, record the other box
                    if (Assistant.overlap(rx, w, other.x, other.width) && Assistant.overlap(ry, h, other.y,
                            other.height)) {
                        // add the other block to the list
                        element.blockingBoxes[blockingBoxesCount] = other;
                        blockingBoxesCount++;

                        // if the blocking boxes could not fit, expand it
                        if (blockingBoxesCount == element.blockingBoxes.length) {
                            // create the new array and copy the data over
                            BoxModel[] bb = new BoxModel[element.blockingBoxes.length + 30];
                            for (int n = 0; n < element.blockingBoxes.length; n++)
                                bb[n] = element.blockingBoxes[n];
                            element.blockingBoxes = bb;
                        }
                    }
                }
            }

            // other sprite and item elements
            if (!ignoreElements) {
                // handle other sprite and item elements
                int elementCount = layer.getElementCount();
                for (j = 0; j < elementCount; j++) {
                    // get the current element
                    ElementModel checkme = layer.getElement(j);

                    // skip uninterested sprites
                    if (checkme == element || !(checkme instanceof AnimationElementModel)) continue;

                    // get the other element's action frame if there is one
                    SequenceModel otherSQ = ((AnimationElementModel) checkme).getSequence();
                    if (otherSQ == null) continue;
                    ActionFrameModel otherAF = otherSQ.getActionFrame();
                    if (otherAF == null) continue;

                    // skip the sprite based on the configuration
                    if (((AnimationElementModel) checkme).ignoreCollision(element)) continue;

                    // perform box testing for interesting sprites
                    int otherBlocksCount = otherAF.getCollisionBoxCount();
                    for (k = 0; k < otherBlocksCount; k++) {
                        BoxModel otherBlock = otherAF.getCollisionBox(k);

                        // if there is an intersection, record a copy of the box at the element's position
                        if (Assistant.overlap(rx, w, checkme.getX() + otherBlock.x, otherBlock.width) && Assistant
                                .overlap(ry, h, checkme.getY() + otherBlock.y, otherBlock.height)) {
                            // Element boxes are copied into world coordinates so the step loop can
                            // test both kinds of blocker the same way. tag keeps the owning
                            // element for the bypass check.
                            BoxModel other = new BoxModel(checkme.getX() + otherBlock.x, checkme.getY() +
                                    otherBlock.y, otherBlock.width, otherBlock.height, null);

                            other.tag = checkme;

                            element.blockingBoxes[blockingBoxesCount] = other;
                            blockingBoxesCount++;

                            // if the blocking boxes could not fit, expand it
                            if (blockingBoxesCount == element.blockingBoxes.length) {
                                // create the new array and copy the data over
                                BoxModel[] bb = new BoxModel[element.blockingBoxes.length + 30];
                                for (int n = 0; n < element.blockingBoxes.length; n++)
                                    bb[n] = element.blockingBoxes[n];
                                element.blockingBoxes = bb;
                            }
                        }
                    }
                }
            }
        }

        // set the box position for the first scanning position
        int tx = x, ty = y;
        // Reposition to the one-unit probe just ahead of the sprite. DOWN and RIGHT need this
        // because the strip above started at y or x, not at y + 1 or x + 1. The coordinate on the
        // trace axis is set per step below.
        switch (previousDirection) {
            case DIR_UP:
                boxY = y - 1;
                break;
            case DIR_DOWN:
                boxY = y + 1;
                break;
            case DIR_LEFT:
                boxX = x - 1;
                break;
            case DIR_RIGHT:
                boxX = x + 1;
                break;

        }

        // loop using integer step values
        for (int step = 1; step <= maximumSteps; step++) {
            // move the side position and the position in front of it by this step
            switch (direction) {
                case DIR_UP:
                    boxY = ty = y - step;
                    break;
                case DIR_DOWN:
                    boxY = ty = y + step;
                    break;
                case DIR_LEFT:
                    boxX = tx = x - step;
                    break;
                case DIR_RIGHT:
                    boxX = tx = x + step;
                    break;
            }

            // handle this sprite's collision boxes
            int boxCount2 = actionFrame.getCollisionBoxCount();
            boolean touchingCounts = false;
            for (i = 0; i < boxCount2; i++) {
                // get the blocking box's values
                BoxModel block = actionFrame.getCollisionBox(i);

                // the side position and the position in front of it
                int rx2 = tx + block.x;
                int ry2 = ty + block.y;
                int rx3 = boxX + block.x;
                int ry3 = boxY + block.y;

                for (j = 0; j < blockingBoxesCount; j++) {
                    // if the side position itself is blocked, stop testing
                    if (Assistant.overlap(rx2, block.width, element.blockingBoxes[j].x,
                            element.blockingBoxes[j].width) && Assistant.overlap(ry2, block.height,
                            element.blockingBoxes[j].y, element.blockingBoxes[j].height)) {
                        return 0;
                    }
                    // if the position in front is blocked, allow only if the blocker can be bypassed
                    else if (Assistant.overlap(rx3, block.width, element.blockingBoxes[j].x,
                            element.blockingBoxes[j].width) && Assistant.overlap(ry3, block.height,
                            element.blockingBoxes[j].y, element.blockingBoxes[j].height)) {
                        // A box with no animation element tag (layer boxes are stored as-is) can
                        // always be touched. An element's box allows this step only if that
                        // element agrees to be bypassed; otherwise the whole slide is refused.
                        if (!(element.blockingBoxes[j].tag instanceof AnimationElementModel) || ((AnimationElementModel) element.blockingBoxes[j].tag).canBeBypassed(element)) {
                            touchingCounts = true;
                        } else {
                            return 0;
                        }
                    }
                }
            }

            // return step if not touching
            if (!touchingCounts) return step;
        }

        // no free step was found
        return 0;
    }

    private static boolean moveAndResolve(SpriteElementModel element, LayerModel layer, int direction,
                                          int movingDistance, int obstructionMoveCount, int obstructionMoveDistance,
                                          boolean ignoreBoxes, boolean ignoreElements, boolean ignoreTouching,
                                          boolean ignoreEvents) {
        // declare and initialize variables, also check for invalid input
        int i, j, k;
        // A zero or negative distance changes nothing and runs no scripts.
        if (movingDistance <= 0) return false;

        // get the script parser and the current action frame
        ScriptParser sp = element.getScriptParser();
        // Without a script parser no script can run, so touch and event handling are forced off.
        // Every sp.parse below is reached only when these flags are false.
        if (sp == null) ignoreTouching = ignoreEvents = true;
        if (obstructionMoveCount < 0) obstructionMoveCount = 0;
        if (obstructionMoveDistance < 0) obstructionMoveDistance = 0;
        SequenceModel sequence = element.getSequence();
        // A sequence is required. A null action frame is still allowed and takes the plain move
        // path below.
        if (sequence == null) return false;
        ActionFrameModel actionFrame = sequence.getActionFrame();

        // get the position for the element before and after the movement
        int originalX = element.getX();
        int originalY = element.getY();
        int newX, newY;
        switch (direction) {
            case DIR_UP:
                newX = originalX;
                newY = originalY - movingDistance;
                break;
            case DIR_DOWN:
                newX = originalX;
                newY = originalY + movingDistance;
                break;
            case DIR_LEFT:
                newX = originalX - movingDistance;
                newY = originalY;
                break;
            case DIR_RIGHT:
                newX = originalX + movingDistance;
                newY = originalY;
                break;
            // the user has sent an illegal direction
            default:
                return false;
        }

        // if there are no collision boxes or no layers, then move the element as instructed
        if (layer == null || actionFrame == null || actionFrame.getCollisionBoxCount() == 0 || (ignoreBoxes &&
                ignoreElements && ignoreTouching && ignoreEvents)) {
            // set the new position since the user allows this movement
            element.setX(newX);
            element.setY(newY);

            // return true to indicate that the sprite moved
            return true;
        }

        // handle collision detection and resolution if needed
        int touchedBoxesCount = 0;
        // Blocking is resolved only when boxes or elements are checked. Otherwise newX and newY
        // stay at the full distance and no box is recorded.
        if (!ignoreBoxes || !ignoreElements) {
            // get the current position, size for the moving rectangle
            int x = Math.min(newX, originalX);
            int y = Math.min(newY, originalY);
            int w = Math.abs(newX - originalX);
            int h = Math.abs(newY - originalY);

            // handle this sprite's collision boxes
            int boxCount = actionFrame.getCollisionBoxCount();
            for (i = 0; i < boxCount; i++) {
                // get the blocking box's values
                BoxModel block = actionFrame.getCollisionBox(i);

                // use the block to figure out what region to test
                int rx = x + block.x;
                int ry = y + block.y;
                int rw = w + block.width;
                int rh = h + block.height;

                // handle collision detection for blocking boxes if needed
                if (!ignoreBoxes) {
                    // loop through the layer's blocking boxes for collision boxes
                    int blockBoxCount = layer.getCollisionBoxCount();
                    for (j = 0; j < blockBoxCount; j++) {
                        // get the other blocking box
                        BoxModel other = layer.getCollisionBox(j);

                        // check for an intersection
                        if (Assistant.overlap(rx, rw, other.x, other.width) && Assistant.overlap(ry, rh, other
                                .y, other.height)) {
                            // determine how much of the rectangle is touching
                            int joinedRectangleMax, sourceRectangleMax, intersectionMax;
                            boolean resolve = false;
                            switch (direction) {
                                // handle up and down whose calculation ways are equivalent
                                case DIR_UP:
                                    // The +1 puts the sprite's top edge one unit below the
                                    // obstacle's bottom, matching boxes that span y through y +
                                    // height. For example, other.y = 0, other.height = 15 and
                                    // block.y = 4 give 16 - 4 = 12, which puts the block's top at
                                    // 16.
                                    intersectionMax = other.y + other.height + 1;
                                    joinedRectangleMax = intersectionMax - block.y;
                                    sourceRectangleMax = originalY;

                                    // handle corner case for moving a very big object in an opposite direction
                                    if (joinedRectangleMax > sourceRectangleMax) {
                                        joinedRectangleMax = sourceRectangleMax;
                                        obstructionMoveCount = 0;
                                    }

                                    // handle resolution logic if needed, a closer obstacle discards the touched boxes
                                    if (joinedRectangleMax > newY) {
                                        touchedBoxesCount = 0;
                                        newY = joinedRectangleMax;
                                        resolve = true;
                                    } else if (joinedRectangleMax == newY) resolve = true;
                                    break;
                                case DIR_DOWN:
                                    intersectionMax = other.y - 1;
                                    // Places the block's bottom one unit above the obstacle's top.
                                    // For example, other.y = 50, block.y = 4 and block.height = 12
                                    // give 49 - 12 - 4 = 33, so the block spans 37 to 49.
                                    joinedRectangleMax = intersectionMax - block.height - block.y;
                                    sourceRectangleMax = originalY;

                                    // handle corner case for moving an object in an opposite direction
                                    if (joinedRectangleMax < sourceRectangleMax) {
                                        joinedRectangleMax = sourceRectangleMax;
                                        obstructionMoveCount = 0;
                                    }

                                    // handle resolution logic if needed
                                    if (joinedRectangleMax < newY) {
                                        touchedBoxesCount = 0;
                                        newY = joinedRectangleMax;
                                        resolve = true;
                                    } else if (joinedRectangleMax == newY) resolve = true;
                                    break;
                                case DIR_LEFT:
                                    intersectionMax = other.x + other.width + 1;
                                    joinedRectangleMax = intersectionMax - block.x;
                                    sourceRectangleMax = originalX;

                                    // handle corner case for moving an object in an opposite direction
                                    if (joinedRectangleMax > sourceRectangleMax) {
                                        joinedRectangleMax = sourceRectangleMax;
                                        obstructionMoveCount = 0;
                                    }

                                    // handle resolution logic if needed
                                    if (joinedRectangleMax > newX) {
                                        touchedBoxesCount = 0;
                                        newX = joinedRectangleMax;
                                        resolve = true;
                                    } else if (joinedRectangleMax == newX) resolve = true;
                                    break;
                                case DIR_RIGHT:
                                    intersectionMax = other.x - 1;
                                    joinedRectangleMax = intersectionMax - block.width - block.x;
                                    sourceRectangleMax = originalX;

                                    // handle corner case for moving an object in an opposite direction
                                    if (joinedRectangleMax < sourceRectangleMax) {
                                        joinedRectangleMax = sourceRectangleMax;
                                        obstructionMoveCount = 0;
                                    }

                                    // handle resolution logic if needed
                                    if (joinedRectangleMax < newX) {
                                        touchedBoxesCount = 0;
                                        newX = joinedRectangleMax;
                                        resolve = true;
                                    } else if (joinedRectangleMax == newX) resolve = true;
                                    break;
                                // Not reached, since direction was checked above.
                                default:
                                    resolve = true;
                                    break;
                            }

                            // allowed touching, so add the box if resolving took place
                            if (!ignoreTouching && resolve) {
                                // add the other block to the list
                                other.tag = layer;
                                element.touchedBoxes[touchedBoxesCount] = other;
                                touchedBoxesCount++;

                                // if the touched boxes could not fit, expand it
                                if (touchedBoxesCount == element.touchedBoxes.length) {
                                    // create the new array and copy the data over
                                    BoxModel[] tb = new BoxModel[element.touchedBoxes.length + 50];
                                    for (int n = 0; n < element.touchedBoxes.length; n++)
                                        tb[n] = element.touchedBoxes[n];
                                    element.touchedBoxes = tb;
                                }
                            }
                        }
                    }
                }

                // handle collision for other sprite and item elements if needed
                if (!ignoreElements) {
                    // loop through the layer's elements
                    int elementCount = layer.getElementCount();
                    for (j = 0; j < elementCount; j++) {
                        // get the current element
                        ElementModel other = layer.getElement(j);

                        // skip uninterested elements
                        if (other == element || !(other instanceof AnimationElementModel)) continue;

                        // get the other element object association
                        SequenceModel otherSQ = ((AnimationElementModel) other).getSequence();
                        if (otherSQ == null) continue;
                        ActionFrameModel otherAF = otherSQ.getActionFrame();
                        if (otherAF == null) continue;

                        // skip the element based on the other element's configuration
                        if (((AnimationElementModel) other).ignoreCollision(element)) continue;

                        // perform collision detection tests for interesting sprites
                        int otherBlocksCount = otherAF.getCollisionBoxCount();
                        for (k = 0; k < otherBlocksCount; k++) {
                            // get the other element's blocking box
                            BoxModel block2 = otherAF.getCollisionBox(k);

                            // check for an intersection
                            if (Assistant.overlap(rx, rw, other.getX() + block2.x, block2.width) && Assistant
                                    .overlap(ry, rh, other.getY() + block2.y, block2.height)) {
                                // determine how much of the rectangle is touching
                                int joinedRectangleMax, sourceRectangleMax, intersectionMax;
                                boolean resolve = false;
                                switch (direction) {
                                    case DIR_UP:
                                        intersectionMax = other.getY() + block2.y + block2.height + 1;
                                        joinedRectangleMax = intersectionMax - block.y;
                                        sourceRectangleMax = originalY;

                                        // handle corner case for moving an object in an opposite direction
                                        if (joinedRectangleMax > sourceRectangleMax) {
                                            joinedRectangleMax = sourceRectangleMax;
                                            obstructionMoveCount = 0;
                                        }

                                        // handle resolution logic if needed, a closer obstacle discards the touched boxes
                                        if (joinedRectangleMax > newY) {
                                            touchedBoxesCount = 0;
                                            newY = joinedRectangleMax;
                                            resolve = true;
                                        } else if (joinedRectangleMax == newY) resolve = true;
                                        break;
                                    case DIR_DOWN:
                                        intersectionMax = other.getY() + block2.y - 1;
                                        joinedRectangleMax = intersectionMax - block.height - block.y;
                                        sourceRectangleMax = originalY;

                                        // handle corner case for moving an object in an opposite direction
                                        if (joinedRectangleMax < sourceRectangleMax) {
                                            joinedRectangleMax = sourceRectangleMax;
                                            obstructionMoveCount = 0;
                                        }

                                        // handle resolution logic if needed
                                        if (joinedRectangleMax < newY) {
                                            touchedBoxesCount = 0;
                                            newY = joinedRectangleMax;
                                            resolve = true;
                                        } else if (joinedRectangleMax == newY) resolve = true;
                                        break;
                                    case DIR_LEFT:
                                        intersectionMax = other.getX() + block2.x + block2.width + 1;
                                        joinedRectangleMax = intersectionMax - block.x;
                                        sourceRectangleMax = originalX;

                                        // handle corner case for moving an object in an opposite direction
                                        if (joinedRectangleMax > sourceRectangleMax) {
                                            joinedRectangleMax = sourceRectangleMax;
                                            obstructionMoveCount = 0;
                                        }

                                        // handle resolution logic if needed
                                        if (joinedRectangleMax > newX) {
                                            touchedBoxesCount = 0;
                                            newX = joinedRectangleMax;
                                            resolve = true;
                                        } else if (joinedRectangleMax == newX) resolve = true;
                                        break;
                                    case DIR_RIGHT:
                                        intersectionMax = other.getX() + block2.x - 1;
                                        joinedRectangleMax = intersectionMax - block.width - block.x;
                                        sourceRectangleMax = originalX;

                                        // handle corner case for moving an object in an opposite direction
                                        if (joinedRectangleMax < sourceRectangleMax) {
                                            joinedRectangleMax = sourceRectangleMax;
                                            obstructionMoveCount = 0;
                                        }

                                        // handle resolution logic if needed
                                        if (joinedRectangleMax < newX) {
                                            touchedBoxesCount = 0;
                                            newX = joinedRectangleMax;
                                            resolve = true;
                                        } else if (joinedRectangleMax == newX) resolve = true;
                                        break;
                                    default:
                                        resolve = true;
                                        break;
                                }

                                // allowed touching, so add the box if resolving took place
                                if (!ignoreTouching && resolve && !((AnimationElementModel) other).ignoreCollisionEvent(element)) {
                                    // add the other block to the list
                                    block2.tag = other;
                                    element.touchedBoxes[touchedBoxesCount] = block2;
                                    touchedBoxesCount++;

                                    // if the touched boxes could not fit, expand it
                                    if (touchedBoxesCount == element.touchedBoxes.length) {
                                        // create the new array and copy the data over
                                        BoxModel[] tb = new BoxModel[element.touchedBoxes.length + 50];
                                        for (int n = 0; n < element.touchedBoxes.length; n++)
                                            tb[n] = element.touchedBoxes[n];
                                        element.touchedBoxes = tb;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // if the element could not move, see if it can move around the blocking area
        boolean moved = (originalX != newX || originalY != newY);
        if (!moved && obstructionMoveCount > 0 && (!ignoreBoxes || !ignoreElements)) {
            // test obstruction moving if the offest method is to move in an orthogonal direction
            switch (direction) {
                case DIR_UP:
                case DIR_DOWN:
                    // try to do a horizontal trace in both direction then move based on the lesser value
                    int f1 = countFreeSteps(element, layer, actionFrame, direction, DIR_LEFT, obstructionMoveCount, ignoreBoxes, ignoreElements, originalX, originalY);
                    int f2 = countFreeSteps(element, layer, actionFrame, direction, DIR_RIGHT, obstructionMoveCount, ignoreBoxes, ignoreElements, originalX, originalY);

                    // set new position if an alternate path is found
                    if (f1 > 0) {
                        // Java binds each else to the nearest if, so this reads: when both sides
                        // are free, take the side with fewer free steps, and on a tie take the
                        // right side; when only the left side is free, take the left. The shift is
                        // capped at obstructionMoveDistance. For example, f1 = 3, f2 = 7 and
                        // distance 2 moves left by 2. This is a sideways shift only, with no
                        // forward progress this call.
                        if (f2 > 0) if (f1 < f2) newX -= Math.min(obstructionMoveDistance, f1);
                        else newX += Math.min(obstructionMoveDistance, f2);
                        else newX -= Math.min(obstructionMoveDistance, f1);
                    }
                    // try other side if there are no free steps on the other side
                    else if (f2 > 0) newX += Math.min(obstructionMoveDistance, f2);
                    break;
                case DIR_LEFT:
                case DIR_RIGHT:
                    // try to do a vertical trace in both direction then move based on the lesser value
                    f1 = countFreeSteps(element, layer, actionFrame, direction, DIR_UP, obstructionMoveCount, ignoreBoxes, ignoreElements, originalX, originalY);
                    f2 = countFreeSteps(element, layer, actionFrame, direction, DIR_DOWN, obstructionMoveCount, ignoreBoxes, ignoreElements, originalX, originalY);

                    // set new position if an alternate path is found
                    if (f1 > 0) {
                        // Same nesting as the horizontal case: fewer free steps wins, a tie goes
                        // down, and up is used when only the up side is free. The shift is capped
                        // at obstructionMoveDistance.
                        if (f2 > 0) if (f1 < f2) newY -= Math.min(obstructionMoveDistance, f1);
                        else newY += Math.min(obstructionMoveDistance, f2);
                        else newY -= Math.min(obstructionMoveDistance, f1);
                    }
                    // try other side if there are no free steps on the other side
                    else if (f2 > 0) newY += Math.min(obstructionMoveDistance, f2);
                    break;
            }
        }

        // set the new position
        element.setX(newX);
        element.setY(newY);

        // handle triggering touch and event boxes
        if (!ignoreTouching && (!ignoreBoxes || !ignoreElements)) {
            // if the sprite was blocked but moved around the obstruction
            if (!moved && (originalX != newX || originalY != newY)) {
                // determine a rectangle which is located before the sprite
                switch (direction) {
                    case DIR_UP:
                        newY--;
                        break;
                    case DIR_DOWN:
                        newY++;
                        break;
                    case DIR_LEFT:
                        newX--;
                        break;
                    case DIR_RIGHT:
                        newX++;
                        break;
                    default:
                        return false;
                }

                // get the region dimension for the trace
                int x = Math.min(newX, originalX);
                int y = Math.min(newY, originalY);
                int w = Math.abs(newX - originalX);
                int h = Math.abs(newY - originalY);

                // handle this sprite's collision boxes
                int boxCount = actionFrame.getCollisionBoxCount();
                for (i = 0; i < boxCount; i++) {
                    // get the blocking box's values
                    BoxModel block = actionFrame.getCollisionBox(i);

                    // use the block to figure out what region to test
                    int rx = x + block.x;
                    int ry = y + block.y;
                    int rw = w + block.width;
                    int rh = h + block.height;

                    // handle collision detection for blocking boxes if needed
                    if (!ignoreBoxes) {
                        // loop through the layer's blocking boxes
                        int blockBoxCount = layer.getCollisionBoxCount();
                        for (j = 0; j < blockBoxCount; j++) {
                            // get the other blocking box
                            BoxModel other = layer.getCollisionBox(j);

                            // check for an intersection and a valid script execution
                            if (Assistant.overlap(rx, rw, other.x, other.width) && Assistant.overlap(ry, rh, other.y,
                                    other.height)) {
                                // Layer box scripts get the layer as context, and element box
                                // scripts get the element. This retrace checks ignoreCollision
                                // only, not ignoreCollisionEvent.
                                if ((other.script != null)) sp.parse(other.script, layer);
                            }
                        }
                    }

                    // handle collision for other sprite and item elements if needed
                    if (!ignoreElements) {
                        // loop through the layer's elements
                        int elementCount = layer.getElementCount();
                        for (j = 0; j < elementCount; j++) {
                            // get the current element
                            ElementModel other = layer.getElement(j);

                            // skip uninterested elements
                            if (other == element || !(other instanceof AnimationElementModel)) continue;

                            // get the other element's object association
                            SequenceModel otherSQ = ((AnimationElementModel) other).getSequence();
                            if (otherSQ == null) continue;
                            ActionFrameModel otherAF = otherSQ.getActionFrame();
                            if (otherAF == null) continue;

                            // skip the element based on the other element's configuration
                            if (((AnimationElementModel) other).ignoreCollision(element)) continue;

                            // loop through the other element
                            int otherBlocksCount = otherAF.getCollisionBoxCount();
                            for (k = 0; k < otherBlocksCount; k++) {
                                // get the other element's blocking box
                                BoxModel block2 = otherAF.getCollisionBox(k);

                                // check for an intersection and a valid script execution
                                if (Assistant.overlap(rx, rw, other.getX() + block2.x, block2.width) && Assistant
                                        .overlap(ry, rh, other.getY() + block2.y, block2.height)) {
                                    // run the script attached to the blocking box
                                    if ((block2.script != null)) sp.parse(block2.script, other);
                                }
                            }
                        }
                    }
                }
            }
            // handle original touch blocking areas
            else {
                for (int rb = 0; rb < touchedBoxesCount; rb++) {
                    // handle script execution
                    if (element.touchedBoxes[rb].script != null) {
                        // find the tag that is associated with the box
                        Object tag = element.touchedBoxes[rb].tag;

                        // run the script
                        sp.parse(element.touchedBoxes[rb].script, tag);
                    }
                }
            }
        }

        // perform regular event check if needed
        if (!ignoreEvents) {
            // get the current position, size for the moving rectangle
            int x = Math.min(newX, originalX);
            int y = Math.min(newY, originalY);
            int w = Math.abs(newX - originalX);
            int h = Math.abs(newY - originalY);

            // handle this sprite's collision boxes
            int boxCount = actionFrame.getCollisionBoxCount();
            for (i = 0; i < boxCount; i++) {
                // get the blocking box's values
                BoxModel block = actionFrame.getCollisionBox(i);

                // use the block to figure out what region to test
                int rx = x + block.x;
                int ry = y + block.y;
                int rw = w + block.width;
                int rh = h + block.height;

                // loop through the layer's event boxes
                int eventBoxCount = layer.getEventBoxCount();
                for (j = 0; j < eventBoxCount; j++) {
                    // get the event box
                    BoxModel other = layer.getEventBox(j);

                    // check for an intersection and a valid script execution
                    if (Assistant.overlap(rx, rw, other.x, other.width) && Assistant.overlap(ry, rh, other.y,
                            other.height)) {
                        if ((other.script != null)) sp.parse(other.script, layer);
                    }
                }

                // handle events for other sprite and item elements
                int elementCount = layer.getElementCount();
                for (j = 0; j < elementCount; j++) {
                    // get the current element
                    ElementModel other = layer.getElement(j);

                    // skip uninterested elements
                    if (other == element || !(other instanceof AnimationElementModel)) continue;

                    // get the other element's object association
                    SequenceModel otherSQ = ((AnimationElementModel) other).getSequence();
                    if (otherSQ == null) continue;
                    ActionFrameModel otherAF = otherSQ.getActionFrame();
                    if (otherAF == null) continue;

                    // skip the element based on the other element's configuration
                    if (((AnimationElementModel) other).ignoreEvent(element)) continue;

                    // loop through the other element
                    int otherBlocksCount = otherAF.getEventBoxCount();
                    for (k = 0; k < otherBlocksCount; k++) {
                        // get the other element's event box
                        BoxModel block2 = otherAF.getEventBox(k);

                        // check for an intersection and a valid script execution
                        if (Assistant.overlap(rx, rw, other.getX() + block2.x, block2.width) && Assistant
                                .overlap(ry, rh, other.getY() + block2.y, block2.height)) {
                            // run the script attached to the event box
                            if ((block2.script != null)) sp.parse(block2.script, other);
                        }
                    }
                }
            }
        }

        // clear the created temporary collision data
        for (i = 0; i < element.touchedBoxes.length; i++)
            if (element.touchedBoxes[i] != null) {
                element.touchedBoxes[i].tag = null;
                element.touchedBoxes[i] = null;
            }
        for (i = 0; i < element.blockingBoxes.length; i++)
            if (element.blockingBoxes[i] != null) {
                element.blockingBoxes[i].tag = null;
                element.blockingBoxes[i] = null;
            }

        // report if the user successfully moved
        return (originalX != element.getX() || originalY != element.getY());
    }

    /**
     * Runs with blocking, touch scripts and event scripts all enabled. It is synchronized on this
     * sprite, so two moves of it do not interleave on its scratch lists.
     */
    synchronized public boolean move(LayerModel layer, int direction, int movingDistance, int
            obstructionMoveCount, int obstructionMoveDistance) {
        // just pass to the generic method on the defaults
        return moveAndResolve(this, layer, direction, movingDistance, obstructionMoveCount,
                obstructionMoveDistance, false, false, false, false);
    }

    /**
     * Each flag switches off one stage. Touch and event scripts are also off whenever the sprite
     * has no script parser.
     */
    synchronized public boolean move(LayerModel layer, int direction, int movingDistance, int
            obstructionMoveCount, int obstructionMoveDistance, boolean ignoreBoxes, boolean
                                             ignoreElements, boolean ignoreTouchedBoxes, boolean ignoreEventBoxes) {
        // just pass to the generic method except the boolean values
        return moveAndResolve(this, layer, direction, movingDistance, obstructionMoveCount,
                obstructionMoveDistance, ignoreBoxes, ignoreElements, ignoreTouchedBoxes, ignoreEventBoxes);
    }
}
