package com.torvomex.android.holo;

/**
 * <p>
 * 脚本方法。(不使用ExpressionParser的返回值)
 * 方法不需要返回值。
 * 脚本处理器自带的方法是全局型的。
 * </p>
 * 
 */

public interface ScriptMethod {
	/**
	 * 
	 * @return 得到该方法在脚本中的被调用名称。
	 */
	public String getName();
	/**
	 * <p>
	 * parameter实参为回调时自定义的参数。
	 * </p>
	 * @param parser
	 *            该方法运行的所在环境。
	 * @param arguments
	 *            本方法的参数列表串解析的基式。
	 * @param parameter
	 *            本方法中使用的用户自定义参数类。
	 */
	public void invoke(Processor parser,Argument[] arguments,Object parameter);

}
