/*
 * Front end for running compiled scripts: it owns an ExpressionParser, to which it delegates
 * expression methods and variables, and keeps a separate table of script methods that return
 * nothing. parse hands a CompiledScript to CompiledScript.execute together with this processor, so
 * script code reaches both tables through it. Both constructors register the same four script
 * methods, and two processors built on one parser share its variables and expression methods.
 */
package com.torvomex.android.holo;

import com.torvomex.android.game.ScriptParser;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * <p>
 * 该类的主要内容为复合型表达式分析器。
 * 是执行编译脚本、运行方法等的入口。
 * </p>
 * <p>
 * 脚本方法是全局型的。
 * 注册方法时需要自己注意冲突问题。
 * </p>
 * 
 *
 */
public final class Processor implements ScriptParser {
	// Filed
	private ExpressionParser expressionParser;
	/**
	 * Script methods live apart from expression methods, so one name may be registered in both
	 * tables.
	 */
	private Hashtable scriptMethods;

	// Constructor
	public Processor() {
		this(new ExpressionParser());
	}
	public Processor(ExpressionParser parser) {
		//与ExpressionParser的内部名字链接
		setExpressionParser(parser);
		// Created before the registrations below, which write into it; setExpressionParser has
		// already run, so a null parser throws before any method is registered.
		scriptMethods = new Hashtable();
		putScriptMethod(new PutVar());
		putScriptMethod(new DelVar());
		putScriptMethod(new ClearVars());
		putScriptMethod(new Log());
	}


	// Getter Method
	public final ExpressionMethod getExpressionMethod(String name) {
		return expressionParser.getMethod(name);
	}
	public final int getExpressionMethodCount() {
		return expressionParser.getMethodCount();
	}
	public final String[] getExpressionMethodNames() {
		return expressionParser.getMethodNames();
	}
	public final ExpressionParser getExpressionParser(){
		return expressionParser;
	}
	public final ScriptMethod getScriptMethod(String name) {
		ScriptMethod result = (ScriptMethod) scriptMethods.get(name);
		if (result == null)
			throw new IllegalArgumentException(name + "方法未定义");
		return result;
	}
	public final int getScriptMethodCount() {
		return scriptMethods.size();
	}
	public final String[] getScriptMethodNames() {
		Enumeration methodNames = scriptMethods.keys();
		String[] result = new String[scriptMethods.size()];
		for (int x = 0; x < result.length; ++x)
			result[x] = (String) methodNames.nextElement();
		return result;
	}
	public final int getVariableCount() {
		return expressionParser.getVariableCount();
	}
	public final double getVariableDoubleValue(String variableName) {
		return expressionParser.getVariableDoubleValue(variableName);
	}
	public final String[] getVariableNames() {
		return expressionParser.getVariableNames();
	}
	public final String getVariableValue(String name) {
		return expressionParser.getVariableValue(name);
	}
	
	
	// Configration Method
	public final void setExpressionParser(ExpressionParser expressionParser){
		// Replacing the parser swaps which variables and expression methods are visible; the
		// script methods stay.
		if(expressionParser == null) throw new IllegalArgumentException("必须传入一个脚本解析器实例");
		this.expressionParser = expressionParser;
	}

	
	// Controller Method
	public final boolean definedExpressionMethod(String name) {
		return expressionParser.definedMethod(name);
	}
	public final boolean definedScriptMethod(String name) {
		return scriptMethods.containsKey(name);
	}
	public final boolean definedVariable(String name) {
		return expressionParser.definedVariable(name);
	}
	public final void clearVariables() {
		expressionParser.clearVariables();
	}
	public final void putExpressionMethod(ExpressionMethod method) {
		expressionParser.putMethod(method);
	}
	public final void putScriptMethod(ScriptMethod method) {
		// Script method names follow the same naming rules as variables and expression methods; a
		// repeated name replaces the earlier method.
		ExpressionParser.checkName(method.getName());
		scriptMethods.put(method.getName(), method);
	}
	public final void putVariable(String name, double value) {
		expressionParser.putVariable(name, value);
	}
	public final void putVariable(String name, String value) {
		expressionParser.putVariable(name, value);
	}
	public final void removeExpressionMethod(String name) {
		expressionParser.removeMethod(name);
	}
	public final void removeScriptMethod(String name) {
		scriptMethods.remove(name);
	}
	public final void removeVaraible(String name) {
		expressionParser.removeVaraible(name);
	}
	
	
	// Parser Method
	@Override
	public final synchronized void parse(Object script, Object parameter) {
		// A null script is ignored and any other non-CompiledScript object is rejected; being
		// synchronized, one processor runs one script at a time.
		if(script != null){
			if(!(script instanceof CompiledScript))throw new IllegalArgumentException("参数script必须是CompiledScript实例");
			CompiledScript.execute(this,(CompiledScript)script,parameter,false);
		}
	}
}
