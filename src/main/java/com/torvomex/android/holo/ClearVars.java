/*
 * Script method clearVars: it accepts no arguments and asks the processor to clear every user
 * variable, and any argument raises IllegalArgumentException.
 */
package com.torvomex.android.holo;

/**
 * 清除所有用户自定义变量
 */
public final class ClearVars implements ScriptMethod
{
  public final String getName()
  {
    return "clearVars";
  }

  public final void invoke(Processor processor, Argument[] args, Object instance)
  {
    if (args.length != 0)
      throw new IllegalArgumentException("clearVars()方法参数数量不正确");

    processor.clearVariables();
  }
}
