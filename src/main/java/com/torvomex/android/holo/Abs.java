/*
 * Expression method abs: it takes exactly one argument, which must not be a string literal, parses
 * its text as a double and returns the absolute value.
 */
package com.torvomex.android.holo;

/**
 * 求绝对值
 */
public final class Abs implements ExpressionMethod
{
  public final String getName()
  {
    return "abs";
  }

  public final double invoke(ExpressionParser parser, Argument[] args)
  {
    if (args.length != 1)
      throw new IllegalArgumentException("abs(double n)方法参数数量不正确");
    if (args[0].isString)
      throw new IllegalArgumentException("abs(double n)方法参数类型不正确");

    return Math.abs(Double.parseDouble(args[0].value));
  }
}
