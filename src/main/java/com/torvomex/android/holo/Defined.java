/*
 * Expression method defined: it takes one string-literal argument naming a variable and returns 1
 * if the parser reports that variable defined, otherwise 0.
 */
package com.torvomex.android.holo;

/**
 * 检查变量是否存在
 */
public final class Defined implements ExpressionMethod
{
  public final String getName()
  {
    return "defined";
  }

  public final double invoke(ExpressionParser parser, Argument[] args)
  {
    if (args.length != 1)
      throw new IllegalArgumentException("defined(String name)方法参数数量不正确");
    if (!args[0].isString)
      throw new IllegalArgumentException("defined(String name)方法参数类型不正确");

    return parser.definedVariable(args[0].value) ? 1 : 0;
  }
}
