package com.torvomex.android.holo;

/**
 * 表达式方法接口
 */
public interface ExpressionMethod 
{
  /**
   * @return 方法名
   */
  public String getName();
  
  /**
   * 执行方法
   * @param caller 由谁调用此方法
   * @param args 参数
   * @return 方法执行结果
   */
  public double invoke(ExpressionParser caller, Argument[] args);
}
