/*
 * Computes the value of one expression-tree node by recursing into subnodes and resolving leaves
 * through ExpressionParser. Operand names become numbers through variable substitution, and method
 * calls run with their parsed arguments. An operator carried by a leaf acts on that leaf first.
 * The binary operator then combines both sides, and the node's own unary operator acts last.
 */
package com.torvomex.android.holo;

/**
 * Each side is a subnode, an OperandToken, a MethodCall or null; unaryOperator may wrap the
 * result.
 */
final class ExpressionNode {
    /**
     * Passed to substituteVariables, parseArguments and method invocation whenever a leaf is
     * resolved.
     */
    private final ExpressionParser parser;
    private final Object left;
    private final Object right;
    private final Operator operator;
    private final Operator unaryOperator;

    ExpressionNode(ExpressionParser parser,Object left,Object right,Operator operator,Operator unaryOperator) {
        this.parser=parser;
        this.left=left;
        this.right=right;
        this.operator=operator;
        this.unaryOperator=unaryOperator;
    }

    /**
     * Evaluates left fully, then right. With syntaxOnly, method calls and unary operators yield
     * 0, but names are still parsed and binary operators still run.
     */
    final double evaluate(boolean syntaxOnly) {
        double resultLeft=0;
        boolean hasLeft=false;
        double resultRight=0;
        boolean hasRight=false;
        double result=0;

        ExpressionParser parser=this.parser;
        Object left=this.left;
        Object right=this.right;
        Operator operator=this.operator;
        Operator unaryOperator=this.unaryOperator;

        if(left instanceof ExpressionNode) {
            resultLeft=((ExpressionNode)left).evaluate(syntaxOnly);

            hasLeft=true;
        } else if(left instanceof OperandToken) {
            OperandToken token=(OperandToken)left;

            // Whatever substituteVariables returns must be numeric text such as "2.5"; any other
            // text makes parseDouble throw NumberFormatException.
            resultLeft=Double.parseDouble(ExpressionParser.substituteVariables(parser,token.name,syntaxOnly));

            // This operator acts on the leaf value alone, before the node's binary operator
            // combines the two sides.
            Operator operatorLeft=token.operator;
            if(operatorLeft!=null) {
                resultLeft=syntaxOnly?0:operatorLeft.apply(resultLeft);
            }

            hasLeft=true;
        } else if(left instanceof MethodCall) {
            MethodCall call=(MethodCall)left;

            // Under syntaxOnly the arguments are not even parsed.
            resultLeft=syntaxOnly?0:call.method.invoke(parser,ExpressionParser.parseArguments(parser,call.argument));

            Operator methodOperator=call.unaryOperator;
            if(methodOperator!=null) {
                resultLeft=syntaxOnly?0:methodOperator.apply(resultLeft);
            }

            hasLeft=true;
        } else if(left!=null) {
            ExpressionParser.throwSyntaxError();
        }

        if(right instanceof ExpressionNode) {
            resultRight=((ExpressionNode)right).evaluate(syntaxOnly);

            hasRight=true;
        } else if(right instanceof OperandToken) {
            OperandToken token=(OperandToken)right;

            // Right leaves are handled exactly like left ones, so a leaf evaluates the same way on
            // either side.
            resultRight=Double.parseDouble(ExpressionParser.substituteVariables(parser,token.name,syntaxOnly));

            Operator operatorRight=token.operator;
            if(operatorRight!=null) {
                resultRight=syntaxOnly?0:operatorRight.apply(resultRight);
            }

            hasRight=true;
        } else if(right instanceof MethodCall) {
            MethodCall call=(MethodCall)right;

            resultRight=syntaxOnly?0:call.method.invoke(parser,ExpressionParser.parseArguments(parser,call.argument));

            Operator methodOperator=call.unaryOperator;
            if(methodOperator!=null) {
                resultRight=syntaxOnly?0:methodOperator.apply(resultRight);
            }

            hasRight=true;
        } else if(right!=null) {
            ExpressionParser.throwSyntaxError();
        }

        // Both sides are present, so the binary operator runs, and then the unary operator acts on
        // the combined value; with Subtract in both roles, sides 5 and 3 give 2 and then -2.
        if(hasLeft&&hasRight) {
            result=operator.apply(resultLeft,resultRight);

            if(unaryOperator!=null) {
                result=syntaxOnly?0:unaryOperator.apply(result);
            }
        } else if(hasLeft&&!hasRight&&unaryOperator!=null) {
            result=syntaxOnly?0:unaryOperator.apply(resultLeft);
        } else {
            ExpressionParser.throwSyntaxError();
        }

        return result;
    }
}
