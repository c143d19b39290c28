/*
 * Script method putVar: the first argument must be a string literal naming the variable, the
 * second a non-literal expression that is evaluated and stored as a double.
 */
package com.torvomex.android.holo;

public final class PutVar implements ScriptMethod {

	@Override
	public final String getName() {
		return "putVar";
	}
	
	@Override
	public final void invoke(Processor parser,Argument[] arguments,Object parameter) {
		if(arguments.length != 2) throw new IllegalArgumentException("putVar(String name,double value)方法参数数量不正确");
		if((!arguments[0].isString) || arguments[1].isString) throw new IllegalArgumentException("putVar(String name,double value)方法参数类型不正确");
		parser.putVariable(arguments[0].value, parser.getExpressionParser().eval(arguments[1].value));
	}

}
