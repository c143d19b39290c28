/*
 * Holds the frames and labelled sequences read from a gzip-compressed animation stream, plus the
 * table of bitmap rows the frames were built from. loadAnt builds one from data: it reads the
 * header, the bitmap table and the frames, then each sequence with its action frames and boxes,
 * handing every script to an optional ScriptCompiler. cloneAnimationModel gives a copy with
 * separately cloned sequences but the same frames and bitmap table, while getSequence and
 * bitmapUsed query the loaded content.
 */
package com.torvomex.android.game;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * 表示一个动画文件的内容体。
 */
public final class AnimationModel {
    public final FrameModel[] frames;
    public final SequenceModel[] sequences;

    /**
     * One row per bitmap entry, five ints each; in this class only column 0 is read, by
     * bitmapUsed.
     */
    private final int[][] bitmapInfos;

    private AnimationModel(FrameModel[] frames, SequenceModel[] sequences, int[][] bitmapInfos) {
        this.frames = frames;
        this.sequences = sequences;
        this.bitmapInfos = bitmapInfos;
    }

    /**
     * Sequences are cloned through SequenceModel.cloneSequenceModel, while frames and bitmapInfos
     * stay the same arrays as in the source.
     */
    public static AnimationModel cloneAnimationModel(AnimationModel am) {
        SequenceModel[] cloneSequences = new SequenceModel[am.sequences.length];
        for (int i = 0; i < cloneSequences.length; i++) {
            cloneSequences[i] = SequenceModel.cloneSequenceModel(am.sequences[i]);
        }
        return new AnimationModel(am.frames, cloneSequences, am.bitmapInfos);
    }

    /**
     * 解析指定的动画文件。
     *
     * @return {@link AnimationModel}
     * @throws IOException              如果输入流发生了损坏且无法再使用。
     * @throws IllegalArgumentException 如果指定的动画数据格式不正确。
     */
    public static final AnimationModel loadAnt(InputStream in) throws IOException {
        return loadAnt(in, null);
    }

    /**
     * 解析指定的动画文件。
     *
     * @param scriptCompiler 用于编译动画中的脚本。可为<b>null</b>，保留脚本的源码。
     * @return {@link AnimationModel}
     * @throws IOException              如果输入流发生了损坏且无法再使用。
     * @throws IllegalArgumentException 如果指定的动画数据格式不正确。
     */
    public static final AnimationModel loadAnt(InputStream in, ScriptCompiler scriptCompiler) throws IOException {
        // The whole input is gunzipped, and the finally block closes this wrapper, which also
        // closes the caller's stream.
        DataInputStream dis = new DataInputStream(new GZIPInputStream(in));
        try {
            // The stream must open with a fixed five-byte signature; any other bytes throw
            // IllegalArgumentException before anything else is read.
            if ((dis.readByte() & 0xFF) != 0x84 || dis.readByte() != 'A'
                    || dis.readByte() != 'N' || dis.readByte() != 'T'
                    || (dis.readByte() & 0xFF) != 0x02) {
                throw new IllegalArgumentException("动画数据不正确");
            }
            if (dis.readBoolean()) {    // 读取并跳过此字段，不做任何操作。
                dis.readShort();
                dis.readShort();
            }
            // Counts are read as signed shorts, so a negative count makes the array creation throw
            // NegativeArraySizeException.
            int[][] bitmapInfos = new int[dis.readShort()][5];
            // Each bitmap row is one short followed by four ints, stored in read order.
            for (int i = 0, info; i < bitmapInfos.length; i++) {
                info = 0;
                bitmapInfos[i][info++] = dis.readShort();
                bitmapInfos[i][info++] = dis.readInt();
                bitmapInfos[i][info++] = dis.readInt();
                bitmapInfos[i][info++] = dis.readInt();
                bitmapInfos[i][info++] = dis.readInt();
            }
            int[][] partInfos;
            FrameModel[] frames = new FrameModel[dis.readShort()];
            for (int i = 0, j, info; i < frames.length; i++) {
                // Each frame part is a short, two ints and a byte; FrameModel receives the whole
                // bitmap table together with its own parts.
                partInfos = new int[dis.readShort()][4];
                for (j = 0; j < partInfos.length; j++) {
                    info = 0;
                    partInfos[j][info++] = dis.readShort();
                    partInfos[j][info++] = dis.readInt();
                    partInfos[j][info++] = dis.readInt();
                    partInfos[j][info++] = dis.readByte();
                }
                frames[i] = new FrameModel(bitmapInfos, partInfos);
            }
            SequenceModel[] sequences = new SequenceModel[dis.readShort()];
            String label;   // 序列标签
            Object script;  // 序列脚本
            Object frameScript;  // 帧脚本
            ActionFrameModel[] actionFrames;
            short frameIndex, boxCount;
            int frameX, frameY;
            long frameInterval;
            BoxModel boxModel;
            for (int i = 0, j, k; i < sequences.length; i++) {
                label = dis.readUTF();
                // 动画序列脚本字段是否存在？
                script = null;
                if (dis.readBoolean()) {
                    // Without a compiler the script stays as its source String; with one, the
                    // compiled object is stored instead.
                    script = scriptCompiler == null ? dis.readUTF() : scriptCompiler.compile(dis.readUTF());
                }
                actionFrames = new ActionFrameModel[dis.readShort()];
                for (j = 0; j < actionFrames.length; j++) {
                    // Action frame layout: frame index short, x and y ints, interval long, then an
                    // optional script flagged by a boolean.
                    frameIndex = dis.readShort();
                    frameX = dis.readInt();
                    frameY = dis.readInt();
                    frameInterval = dis.readLong();
                    // 帧脚本字段是否存在？
                    frameScript = null;
                    if (dis.readBoolean()) {
                        frameScript = scriptCompiler == null ? dis.readUTF() : scriptCompiler.compile(dis.readUTF());
                    }
                    actionFrames[j] = new ActionFrameModel(frameIndex, frameX, frameY, frameInterval, frameScript, frames);
                    boxCount = dis.readShort();
                    for (k = 0; k < boxCount; k++) {
                        // Box x and y are stored relative to the frame and shifted here by the
                        // action frame's offset, so a box read at 4 on a frame with frameX 10 ends
                        // up at 14.
                        boxModel = new BoxModel(
                                dis.readInt() + actionFrames[j].frameX, dis.readInt() + actionFrames[j].frameY,
                                dis.readInt(), dis.readInt(),
                                dis.readBoolean() ? (scriptCompiler == null ? dis.readUTF() : scriptCompiler.compile(dis.readUTF())) : null);
                        actionFrames[j].addCollisionBox(boxModel);
                    }
                    boxCount = dis.readShort();
                    for (k = 0; k < boxCount; k++) {
                        // Event boxes always carry a script string with no presence flag, unlike
                        // collision boxes.
                        boxModel = new BoxModel(
                                dis.readInt() + actionFrames[j].frameX, dis.readInt() + actionFrames[j].frameY,
                                dis.readInt(), dis.readInt(),
                                scriptCompiler == null ? dis.readUTF() : scriptCompiler.compile(dis.readUTF()));
                        actionFrames[j].addEventBox(boxModel);
                    }
                }
                // Each sequence receives the same frames array; its other constructor arguments
                // are fixed here.
                sequences[i] = new SequenceModel(actionFrames, label, script, -1, (short) 0, frames, null);
            }
            return new AnimationModel(frames, sequences, bitmapInfos);
        } finally {
            try {
                dis.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * 检测此动画是否包含指定的位图文件索引号。
     */
    public final boolean bitmapUsed(int index) {
        // Linear scan of column 0 of the bitmap table, returning true on the first match.
        boolean used = false;
        for (int i = 0; i < bitmapInfos.length; i++) {
            if (bitmapInfos[i][0] == index) {
                used = true;
                break;
            }
        }
        return used;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof AnimationModel) {
            AnimationModel am = (AnimationModel) obj;
            if (frames.length != am.frames.length
                    || sequences.length != am.sequences.length) {
                return false;
            }
            for (int i = 0; i < frames.length; i++) {
                if (!frames[i].equals(am.frames[i])) return false;
            }
            for (int i = 0; i < sequences.length; i++) {
                // Sequences are compared through SequenceModel.sameActionFrames, position by
                // position, so their order matters.
                if (!SequenceModel.sameActionFrames(sequences[i], am.sequences[i])) return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 查找并获得指定标签的动作序列。
     */
    public final SequenceModel getSequence(String label) {
        // Returns the first sequence whose label equals the argument, or null when none does,
        // which includes a null label.
        SequenceModel sequence = null;
        for (int i = 0; i < sequences.length; i++) {
            if (sequences[i].label.equals(label)) {
                sequence = sequences[i];
                break;
            }
        }
        return sequence;
    }
}
