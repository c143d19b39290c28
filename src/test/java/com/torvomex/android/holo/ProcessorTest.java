/*
 * Tests a script Processor together with the Compiler whose output it runs. The instance
 * initializer registers a "record" script method that appends each argument's value to the records
 * list. Because JUnit builds a new instance for every test, each test starts with its own
 * Processor, records list and owner. run compiles a script and then parses the compiled form with
 * owner as the parameter. assertCompileError and assertRunError pass only when compiling or
 * running the script throws IllegalArgumentException.
 */
package com.torvomex.android.holo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ProcessorTest {
    private final Processor processor = new Processor();
    private final List<String> records = new ArrayList<>();
    private final Object owner = new Object();

    {
        // Every Processor in these tests knows "record" before any script runs. Scripts call it to
        // hand values back to the test.
        processor.putScriptMethod(new ScriptMethod() {
            public String getName() {
                return "record";
            }

            public void invoke(Processor parser, Argument[] arguments, Object parameter) {
                // parse passes its second argument through to each script method. This check fails
                // the test if any object other than owner arrives.
                assertSame(owner, parameter);
                // A string argument is stored as it stands. Any other argument is evaluated by the
                // processor's expression parser when the call runs, so record([sum]) with sum 12
                // stores "12.0".
                for (Argument a : arguments)
                    records.add(a.isString ? a.value : Double.toString(parser.getExpressionParser().eval(a.value)));
            }
        });
    }

    private void run(String script) {
        // Both steps run on every call, so a script that compiles but fails at run time still
        // reaches the processor.
        processor.parse(Compiler.INSTANCE.compile(script), owner);
    }

    private static void assertCompileError(String script) {
        try {
            Compiler.INSTANCE.compile(script);
            // fail is reached only when compile returned normally. The AssertionError it throws is
            // not caught by the IllegalArgumentException handler below.
            fail(script);
        } catch (IllegalArgumentException expected) {
        }
    }

    private void assertRunError(String script) {
        try {
            run(script);
            fail(script);
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void runsScript() {
        // Trace: i counts 1 to 6. At 3, continue skips the sum, and at 6 the loop breaks before
        // adding, so sum is 1+2+4+5 = 12 and log gets 24. The Java text s\\\"q is s\"q in the
        // script, which reads it as s"q. while (1) { return; } ends the whole script, so
        // record(99) never runs.
        run("// sums 1..5 but 3\n"
                + "putVar(\"i\", 0); putVar(\"sum\", 0); // two statements\n"
                + "while ([i] < 10) {\n"
                + "  putVar(\"i\", [i] + 1);\n"
                + "  if ([i] == 3) {\n"
                + "    continue;\n"
                + "  } else if ([i] > 5) {\n"
                + "    break;\n"
                + "  } else {\n"
                + "    putVar(\"sum\", [sum] + [i]);\n"
                + "  }\n"
                + "}\n"
                + "/* a block\n   comment */\n"
                + "record([sum], \"s\\\"q\");\n"
                + "log(\"text\"); log([sum] * 2);\n"
                + "putVar(\"tmp\", 1); delVar(\"tmp\");\n"
                + "if (defined(\"tmp\")) { record(-1); }\n"
                + "while (1) { return; }\n"
                + "record(99);\n");
        assertEquals(List.of("12.0", "s\"q"), records);
        // i stays at 6 because the increment comes before the break test.
        assertEquals(6.0, processor.getVariableDoubleValue("i"), 0);
        assertFalse(processor.definedVariable("tmp"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Holo");
        assertEquals("text", logs.get(0).msg);
        assertEquals("24.0", logs.get(1).msg);
        // A script run on its own also empties the variables set by earlier scripts on the same
        // Processor.
        run("clearVars();");
        assertEquals(0, processor.getVariableCount());
    }

    @Test
    public void ifChainsTakeOneBranch() {
        processor.putVariable("v", 2);
        // With v = 2, the first chain records only "b", although [v] > 1 also holds for "c". The
        // last loop's continue sits inside two ifs and still restarts the loop, so "i" is never
        // recorded while v counts down to 0.
        run("if ([v] == 1) { record(\"a\"); } else if ([v] == 2) { record(\"b\"); } else if ([v] > 1) { record(\"c\"); }\n"
                + "if ([v] == 1) { record(\"d\"); } else { record(\"e\"); }\n"
                + "if ([v] == 1) { record(\"f\"); }\n"
                + "if (0) { } else if (0) { record(\"g\"); } else { record(\"h\"); }\n"
                + "while ([v] > 0) { putVar(\"v\", [v] - 1); if (1) { if (1) { continue; } } record(\"i\"); }");
        assertEquals(List.of("b", "e", "h"), records);
    }

    @Test
    public void badScriptsDoNotCompile() {
        // All of these are rejected when compiled: break or continue outside a loop, unclosed or
        // stray braces, missing semicolons, a bare else, an if without braces, dangling operators,
        // unbalanced parentheses, a bare string statement, a string condition, an expression
        // broken across a newline, an unterminated string, assignment syntax, and a semicolon
        // placed after a line comment.
        String[] bad = {"break;", "continue;", "if (1) { break; }", "if (1) { putVar(\"a\", 1);",
                "putVar(\"a\", 1)", "putVar(\"a\", 1) putVar(\"b\", 2);", "}", "else { }",
                "if (1) putVar(\"a\", 1);", "putVar(\"a\", 1+);", "putVar(\"a\", 1));",
                "putVar(\"a\", (1);", "\"a\";", "foo bar;", "if (\"a\") { }", "if (1+) { }",
                "putVar(\"a\", 1\n+2);", "log(\"a);", "x = 1;", "putVar(\"a\", 1) // c\n;"};
        for (String script : bad) assertCompileError(script);
        // An empty script compiles to null, while a null script throws.
        assertNull(Compiler.INSTANCE.compile(""));
        assertCompileError(null);
        Object compiled = Compiler.INSTANCE.compile("while (0) { break; }");
        // Handing compile an already compiled object returns that same object.
        assertSame(compiled, Compiler.INSTANCE.compile(compiled));
    }

    @Test
    public void runtimeErrors() {
        // Each of these compiles, but fails when run: an unknown method, wrong argument types or
        // counts for the built-in methods, and reading the undefined variable [b].
        assertRunError("nope();");
        assertRunError("putVar(1, 2);");
        assertRunError("putVar(\"a\");");
        assertRunError("delVar(1);");
        assertRunError("clearVars(1);");
        assertRunError("log(1, 2);");
        assertRunError("putVar(\"a\", [b]);");
        assertRunError("if ([b]) { }");
        try {
            // parse does not accept raw script text, only the compiled form.
            processor.parse("putVar(\"a\", 1);", owner);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // A null script, which is what an empty source compiles to, runs without error.
        processor.parse(null, owner);
    }
}
