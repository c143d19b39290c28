/*
 * Exercises ExpressionParser.eval and isValid. The cases cover bracketed variables, a method
 * registered by the caller, the built-in methods, every operator and its precedence, and the
 * inputs that must raise IllegalArgumentException. isValid checks syntax only: it neither resolves
 * names nor calls methods.
 */
package com.torvomex.android.holo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ExpressionParserTest {
    private final ExpressionParser parser = new ExpressionParser();

    private void assertEval(double expected, String expression) {
        // A delta of 0 demands the exact value.
        assertEquals(expression, expected, parser.eval(expression), 0);
    }

    private void assertRejected(String expression) {
        // Only IllegalArgumentException counts as a refusal; any other exception fails the test.
        try {
            parser.eval(expression);
            fail(expression + " should be refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void evaluatesExpressionWithVariablesAndCallerMethod() {
        parser.putVariable("a", 4);
        parser.putMethod(new ExpressionMethod() {
            public String getName() {
                return "sum";
            }

            // Arguments arrive as evaluated strings: sum([a], 2*[a], 1) is 4 + 8 + 1 = 13, and
            // max([a], 1) adds 4, giving 17.
            public double invoke(ExpressionParser caller, Argument[] args) {
                double total = 0;
                for (Argument arg : args) total += Double.parseDouble(arg.value);
                return total;
            }
        });
        assertEval(17, "sum([a], 2*[a], 1) + max([a], 1)");
        assertTrue(parser.isValid("sum([a], 1) > 3"));
    }

    @Test
    public void everyOperatorAndItsForms() {
        parser.putVariable("x", -3);
        // "-1>>>60" gives 15, so shifts act on 64-bit integers; "7/2" gives 3.5, so division is
        // not truncated; "!2" gives 0, so any nonzero value counts as true.
        String[] expressions = {"1+2", "+3", "7-2-1", "-5", "-[x]", "2*-3", "7/2", "7%4", "1<<3",
                "-16>>2", "-1>>>60", "5&3", "5|3", "5^3", "~5", "!0", "!2", "2==2", "1!=2",
                "1<2", "2<=2", "3>2", "2>=3", "1&&0", "0||2", "-(1+2)", "+3+1", "!0+1", "-[x]*2"};
        double[] expected = {3, 3, 4, -5, 3, -6, 3.5, 3, 8, -4, 15, 1, 7, 6, -6, 1, 0, 1, 1,
                1, 1, 1, 0, 0, 1, -3, 4, 2, 6};
        for (int i = 0; i < expressions.length; i++) assertEval(expected[i], expressions[i]);
    }

    @Test
    public void precedenceAndParentheses() {
        assertEval(14, "2+3*4");
        assertEval(20, "(2+3)*4");
        assertEval(1, "1+1==2");
        assertEval(1, "1<<2>3");       // shift before comparison
        assertEval(0, "6&3==3");       // comparison before &
        assertEval(3, "1|2^3&1");      // & before ^ before |
        assertEval(1, "0&&1||1");      // && before ||
        assertEval(-4, "-(2*(1+1))");
    }

    @Test
    public void builtInMethods() {
        parser.putVariable("x", -3);
        assertEval(4, "abs(-4)");
        assertEval(-4, "-abs(-4)");
        assertEval(-3, "1-abs(-4)");
        assertEval(2, "max(1,2)");
        assertEval(1, "min(1,2)");
        assertEval(4, "sqrt(16)");
        assertEval(5, "max(min(9,5),abs(-2))");
        assertEval(1, "defined(\"x\")");
        assertEval(0, "defined(\"y\")");
        // random() returns a whole number that is not negative.
        double r = parser.eval("random()");
        assertTrue(r >= 0 && r == Math.floor(r));
    }

    @Test
    public void callArgumentsSeeVariablesAloneOrInsideLargerExpression() {
        parser.putVariable("x", -3);
        // A bracketed variable works as the operand of unary minus inside an argument, both when
        // the call stands alone and when it is part of a larger expression.
        assertEval(3, "max(-[x],1)");
        assertEval(3, "max(-[x],1)+0");
    }

    @Test
    public void syntaxErrorsAreRefused() {
        // Besides unbalanced brackets and missing operands, the parser refuses stray text after a
        // call, two values with no operator between them, a doubled unary minus and "if(1)".
        String[] bad = {"1!2", "1~2", "(1+2", "1+2)", "1+", "", "max(1,2)abc+1", "max(1,2) 7",
                "max(1,2", "abc", "[x", "--1", "1 2", "if(1)"};
        for (String expression : bad) assertRejected(expression);
        for (String expression : new String[] {"1!2", "1~2", "(1+2", "max(1,2)abc+1"})
            assertFalse(expression, parser.isValid(expression));
    }

    @Test
    public void errorsFromNamesMethodsAndOperands() {
        assertRejected("[y]+1");          // undefined variable
        assertRejected("nope(1)");        // undefined method
        assertRejected("abs(1,2)");
        assertRejected("abs(\"a\")");
        assertRejected("defined(1)");
        assertRejected("random(1)");
        // Bitwise and shift operators refuse operands that are not whole numbers.
        assertRejected("~1.5");
        assertRejected("1<<0.5");
        // A variable name is refused if it is empty, starts with a digit, contains a symbol or
        // space, or is "if".
        for (String name : new String[] {"", "1a", "#a", "if", "a b", "a+b", "a,b", "[a]"}) {
            try {
                parser.putVariable(name, 1);
                fail(name);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void syntaxCheckNeitherLooksUpNamesNorCallsMethods() {
        // Undefined methods and variables and a wrong argument type pass the syntax check, but a
        // trailing operator does not.
        assertTrue(parser.isValid("nope([y]) + abs(\"a\")"));
        assertFalse(parser.isValid("nope([y]) +"));
    }
}
