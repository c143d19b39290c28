/*
 * Checks that ANT action-frame scripts compiled by the holo Compiler run through a Processor each
 * time an element updates. It also checks that a frame script that fails to compile makes loadAnt
 * throw. The file is written by hand with frames that have an interval of 0, so each update
 * advances one frame.
 */
package com.torvomex.android.holo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torvomex.android.game.AnimationElementModel;
import com.torvomex.android.game.AnimationModel;
import com.torvomex.android.game.SequenceModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationScriptTest {

    /** An animation with one empty frame and a sequence "walk" whose action frames carry these scripts. */
    private static ByteArrayInputStream ant(String... frameScripts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the GZIP stream, which writes its trailer before the bytes are
        // copied out.
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(bytes))) {
            // These are the same header bytes that TestFiles.magic("ANT", 2) builds.
            out.write(new byte[] {(byte) 0x84, 'A', 'N', 'T', 2});
            out.writeBoolean(false);
            out.writeShort(0);                          // bitmap regions
            out.writeShort(1);                          // frames
            out.writeShort(0);                          // parts of frame 0
            out.writeShort(1);                          // sequences
            out.writeUTF("walk");
            out.writeBoolean(true);
            out.writeUTF("putVar(\"seq\", 1);");
            out.writeShort(frameScripts.length);
            for (String script : frameScripts) {
                out.writeShort(0);
                out.writeInt(0);
                out.writeInt(0);
                out.writeLong(0);                       // interval 0: each update advances
                out.writeBoolean(true);
                out.writeUTF(script);
                out.writeShort(0);                      // collision boxes
                out.writeShort(0);                      // event boxes
            }
        }
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    @Test
    public void actionFrameScriptsRunAsElementUpdates() throws IOException {
        AnimationModel animation = AnimationModel.loadAnt(
                ant("step(\"a\");", "putVar(\"n\", 7); step(\"b\");"), Compiler.INSTANCE);
        SequenceModel walk = animation.getSequence("walk");
        // The sequence's script went through the compiler and is stored as a CompiledScript.
        assertTrue(walk.script instanceof CompiledScript);

        AnimationElementModel element = new AnimationElementModel(walk, 0, 0);
        List<String> steps = new ArrayList<>();
        Processor processor = new Processor();
        // The registered "step" method records its first argument only when the owner is this
        // element.
        processor.putScriptMethod(new ScriptMethod() {
            public String getName() {
                return "step";
            }

            public void invoke(Processor parser, Argument[] arguments, Object owner) {
                steps.add(owner == element ? arguments[0].value : "other owner");
            }
        });
        element.setScriptParser(processor);
        // Three updates over two frames wrap around, giving a, b, a.
        for (int i = 0; i < 3; i++) element.update();

        assertEquals(List.of("a", "b", "a"), steps);
        // putVar in the second frame's script sets n in the processor, where it reads back as 7.0.
        assertEquals(7.0, processor.getVariableDoubleValue("n"), 0);
    }

    @Test
    public void badFrameScriptFailsTheLoad() throws IOException {
        try {
            // The script lacks its closing semicolon; the compile failure surfaces from loadAnt as
            // IllegalArgumentException.
            AnimationModel.loadAnt(ant("step(\"a\")"), Compiler.INSTANCE);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
