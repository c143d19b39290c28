/*
 * Script method that writes its single argument to the Android info log under tag "Holo": a string
 * literal is logged as given, anything else is evaluated first.
 */
package com.torvomex.android.holo;

/**
 * 
 * <p>
 * 输出调试日志的Holo脚本方法。
 * Processor默认注册该方法。
 * </p>
 * 
 */
public final class Log implements ScriptMethod {

	@Override
	public final String getName() {
		return "log";
	}

	@Override
	public final void invoke(Processor parser, Argument[] arguments,Object parameter) {
		if (arguments.length != 1)
			throw new IllegalArgumentException("log(String str)方法参数数量不正确");
		if (arguments[0].isString)
			android.util.Log.i("Holo", arguments[0].value);
		else
			android.util.Log.i("Holo",Double.toString(parser.getExpressionParser().eval(arguments[0].value)));
	}

}
