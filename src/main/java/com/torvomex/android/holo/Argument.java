/*
 * Wraps one raw call argument. A string literal is stored without its surrounding quotes and with
 * escaped quotes unescaped; any other text is kept verbatim.
 */
package com.torvomex.android.holo;

/**
 * 表达式方法参数
 */
public final class Argument
{
  /**
   * true表示此参数是字符串Literal
   */
  public final boolean isString;
  /**
   * 参数的值
   */
  public final String value;

  Argument(String arg)
  {
    this.isString = ExpressionParser.isStringLiteral(arg);
    if (this.isString)
      this.value = arg.substring(1, arg.length() - 1).replace("\\\"", "\"");
    else
      this.value = arg;
  }
}
