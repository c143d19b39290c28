/*
 * Script method delVar: it takes exactly one string-literal argument and asks the processor to
 * remove the variable with that name.
 */
package com.torvomex.android.holo;

/**
 * 删除一个用户自定义变量
 */
public final class DelVar implements ScriptMethod
{
  public final String getName()
  {
    return "delVar";
  }

  public final void invoke(Processor processor, Argument[] args, Object instance)
  {
    if (args.length != 1)
      throw new IllegalArgumentException("delVar(String name)方法参数数量不正确");
    if (!args[0].isString)
      throw new IllegalArgumentException("delVar(String name)方法参数类型不正确");
    
    processor.removeVaraible(args[0].value);
  }
}
