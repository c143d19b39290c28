/*
 * Turns an infix expression string into a tree and evaluates it to a double. parseExpression scans
 * left to right, pushing operands, method calls and grouped results on the values stack and
 * operators on the operators stack, reducing by precedence as it goes. evaluate then reduces what
 * is left and computes the single root. Bracketed variable names are replaced textually by their
 * stored values, and method arguments are each evaluated by a child parser that shares the method
 * and variable tables but has its own stacks. eval and isValid are the synchronized entry points,
 * and both clear the stacks afterwards so each call starts empty.
 */
package com.torvomex.android.holo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

/**
 * <p>
 * 基本格式为一个二叉树逐级计算。
 * 嵌套括号时有优先处理。
 * 支持一元运算和自定义方法随意嵌套使用。
 * 支持自定义变量，变量值可以进行运算。
 * 回调ExpressionMethod前对参数进行整体分析。
 * </p>
 * 
 */

public final class ExpressionParser {
	// Filed
	private static Argument[] NO_ARGUMENTS;
	/**
	 * Order matters: findOperator returns the first entry whose symbol matches at a position, so a
	 * longer symbol must come before any shorter one that is its prefix.
	 */
	private static final Operator[] OPERATORS;
	/**
	 * Keyed by each method's getName(); a later put with the same name replaces the earlier one.
	 */
	private Hashtable methods;
	/**
	 * Values are kept as text and spliced into expressions wherever their bracketed name appears.
	 */
	private Hashtable variables;
	private Stack operators;
	private Stack values;

	// Constructor
	static {
		// One shared empty array, returned by parseArguments for an empty argument list.
		NO_ARGUMENTS = new Argument[0];
		OPERATORS = new Operator[] { new OpenParenOperator(),
				new CloseParen(), new UnsignedShiftRight(), new ShiftLeft(),
				new ShiftRight(), new AddOperator(), new Subtract(),
				new Multiply(), new Divide(), new Equal(), new NotEqualOperator(),
				new LessOrEqual(), new LessThan(), new GreaterOrEqual(),
				new GreaterThan(), new LogicalAnd(), new LogicalOr(),
				new LogicalNot(), new Modulo(), new BitwiseAnd(),
				new BitwiseXor(), new BitwiseOr(), new BitwiseNot() };
	}
	/**
	 * Registers the built-in expression methods; callers may replace or remove them by name.
	 */
	public ExpressionParser() {
		methods = new Hashtable();
		variables = new Hashtable();
		operators = new Stack();// OperatorPair
		values = new Stack();// OperandToken 与 ExpressionNode 与 MethodCall
		putMethod(new Abs());
		putMethod(new Max());
		putMethod(new Min());
		putMethod(new Random());
		putMethod(new Sqrt());
		putMethod(new Defined());
	}
	/**
	 * Child parser for method arguments: it uses the same method and variable tables, so puts
	 * through either are seen by both, but owns fresh stacks, so nested evaluation and its
	 * clean-up leave the host's stacks alone.
	 */
	private ExpressionParser(ExpressionParser host) {
		methods = host.methods;
		variables = host.variables;
		operators = new Stack();
		values = new Stack();
	}

	// 遍历表达式计算结果
	private static double evaluate(ExpressionParser eparser,
			boolean syntaxOnly) {
		// 二叉树结点递归运算
		while (eparser.operators.size() > 0) {
			// Reduce every remaining operator; a well-formed expression then leaves exactly one
			// value, the root.
			reduceTop(eparser);
		}

		// 判断语法错误
		if (eparser.values.size() != 1)
			throwSyntaxError();

		// 取出根结点以正式计算
		double result = 0;
		Object obj = eparser.values.pop();
		if (obj instanceof ExpressionNode) {
			ExpressionNode exp = (ExpressionNode) obj;
			result = exp.evaluate(syntaxOnly);
		} else if (obj instanceof OperandToken) {
			// 变量
			OperandToken tok = (OperandToken) obj;
			// A bare operand is parsed as a number after substitution, e.g. "[a]" with a = "2.5"
			// becomes "2.5" and yields 2.5; non-numeric text throws NumberFormatException, which
			// eval reports as a syntax error.
			String expr = substituteVariables(eparser, tok.name, syntaxOnly);
			double val = Double.parseDouble(expr);
			if (tok.operator != null) {
				result = syntaxOnly ? 0 : tok.operator.applyUnary(val);
			} else
				result = val;
		} else if (obj instanceof MethodCall) {
			// 方法
			MethodCall mc = (MethodCall) obj;
			double val;
			// In syntax-only mode the method was never looked up, so neither the arguments nor the
			// call are evaluated and the result is 0.
			if (syntaxOnly)
				val = 0;
			else {
				Argument[] arguments = parseArguments(eparser, mc.argument);
				val = mc.method.invoke(eparser, arguments);
			}
			if (mc.unaryOperator != null)
				result = syntaxOnly ? 0 : mc.unaryOperator.applyUnary(val);
			else
				result = val;
		} else
			throwSyntaxError();
		return result;
	}
	// 生成一个二叉树结点
	private static int pushToken(String expression, int position, int endPos,
			Stack values, Operator unaryOperator) {
		String name;
		// An end of -1 means the operand runs to the end of the string; the returned end lets the
		// caller resume scanning there.
		if (endPos == -1) {
			name = expression.substring(position).trim();
			endPos = expression.length();
		} else
			name = expression.substring(position, endPos).trim();
		if (name.length() == 0)
			throwSyntaxError();
		// The pending prefix operator is bound to this operand, e.g. the plus in "+5".
		values.push(new OperandToken(name, unaryOperator));
		return endPos;
	}
	// 从起始位置开始查找下一个操作符
	private static OperatorMatch findOperator(String expression, int position) {
		int length = expression.length();
		for (; position < length; ++position) {
			// Each position is tried against every operator before moving on, so the earliest
			// position wins and, at one position, the earliest array entry wins.
			for (int x = 0, cnt = OPERATORS.length; x < cnt; ++x) {
				Operator operator = OPERATORS[x];
				// 该操作符的长度大于1
				if (operator.symbol.length() > 1) {
					// 表达式分析起始位置有多字符操作符
					if (expression.indexOf(operator.symbol, position) == position)
						return new OperatorMatch(operator, position);
				}
				// 单字符操作符
				else if (expression.charAt(position) == operator.symbol.charAt(0))
					return new OperatorMatch(operator, position);
			}
		}
		return null;
	}
	static String substituteVariables(ExpressionParser parser,
			String expression, boolean syntaxOnly) {
		// 检测是否有变量
		int cut = expression.indexOf("[");
		if (cut != -1) {
			// 替换掉表达式中的变量(表达式为字符串格式)
			String expr = expression;
			// Each pass handles the first remaining "[" from the start of the string, so a
			// substituted value that itself contains a bracketed name is expanded in a later pass.
			for (; cut >= 0; cut = expr.indexOf("[")) {
				if (cut >= 0) {
					// 查找右中括号
					int cur = expr.indexOf("]", cut+1);
					// A missing "]" (indexOf gives -1) ends the loop, and the leftover "[" is then
					// rejected below.
					if(cur <= cut) break;
					// 得到变量名
					String name = expr.substring(cut+1,cur);
					checkName(name);
					// 得到替换用的有效串
					String expressionLeft = expr.substring(cut,cur+1);
					// String.replace swaps every occurrence of "[name]" at once, so a name used
					// twice costs one lookup; syntax-only checks substitute "0" and never require
					// the variable to exist.
					String expressionRight = syntaxOnly ?"0": parser.getVariableValue(name);
					// 替换并更新
					expr = expr.replace(expressionLeft,expressionRight);
				}
			}
			// 对错误的中括号提示
			if (expr.indexOf("[") != -1)
				throwSyntaxError();
			// 返回替换过变量的串
			expression = expr;
		}
		return expression;
	}
	/**
	 * Every parse failure surfaces as IllegalArgumentException, the type eval passes through
	 * unchanged.
	 */
	static void throwSyntaxError() {
		throw new IllegalArgumentException("表达式错误");
	}
	// 运用一个二叉树树结点
	private static void reduceTop(ExpressionParser parser) {
		// 得到二元运算符左右二侧的数值
		Object rightVal = parser.values.size() > 0 ? parser.values.pop() : null;
		// Right is popped first because it was pushed last; with too few values either side
		// becomes null rather than failing here.
		Object leftVal = parser.values.size() > 0 ? parser.values.pop() : null;
		// 新建一个二叉链表结点并更新父节点
		parser.values.push(new ExpressionNode(parser, leftVal, rightVal,
				((OperatorPair) parser.operators.pop()).operator, null));
	}
	static boolean isStringLiteral(String arg) {
		int length = arg.length(), stringLiteralCount = 0;
		char pc = 0, cc = 0;
		// Counts double quotes not directly preceded by a backslash, so an escaped quote inside a
		// literal is not counted.
		for (int position = 0; position < length; pc = cc, position++)
			if ((cc = arg.charAt(position)) == '"' && pc != '\\')
				stringLiteralCount++;
		// A literal needs exactly two such quotes, one first and one last; an empty string fails
		// the count check before charAt is reached.
		return stringLiteralCount == 2 && arg.charAt(0) == '"'
				&& arg.charAt(arg.length() - 1) == '"' ? true : false;
	}
	// 解析方法参数串为参数数组基式(在方法执行前分析)
	static Argument[] parseArguments(ExpressionParser parser, String arg) {
		Argument[] arguments;
		// Non-empty text is split by ArgumentScanner; each piece is kept as a string literal or
		// evaluated at once and stored as Double.toString text, e.g. a plain "3" becomes "3.0".
		if (arg.length() > 0) {
			ArgumentScanner scanner = new ArgumentScanner(arg);
			ArrayList list = new ArrayList();
			while (scanner.hasMore()) {
				String expr = scanner.nextArgument().trim();
				// Each argument goes through a child parser, so that eval call, whose finally
				// clears its stacks, never touches this parser's stacks.
				Argument argument = isStringLiteral(expr) ? new Argument(expr)
						: new Argument(Double.toString(new ExpressionParser(
								parser).eval(expr)));
				list.add(argument);
			}
			arguments = new Argument[list.size()];
			for (int x = 0; x < arguments.length; ++x)
				arguments[x] = (Argument) list.get(x);
		} else
			arguments = NO_ARGUMENTS;
		return arguments;
	}
	// 生成表达式二叉树
	private static void parseExpression(ExpressionParser parser,
			String expression, boolean syntaxOnly) {
		// 循环分析表达式直到表达式全部转换为二叉树结点
		Operator unaryOperator = null;
		// prevOperator starts set, so a prefix operator may open the expression even after
		// spaces, and is set after any operator except ")". afterOperand is set right after an
		// operand, where a following "(" starts a method call.
		boolean prevOperator = true;
		boolean afterOperand = false;
		int position = 0;
		// Each pass consumes whitespace, one operand, a prefix operator, a method call or an
		// operator, and advances position past it.
		for (int totalPosition = expression.length(); position < totalPosition;) {
			// 忽略空格
			if (expression.charAt(position) <= ' ') {
				++position;
				continue;
			}

			// 取出下一个变量或方法或表达式或运算符
			OperatorMatch match = findOperator(expression, position);

			// 到达表达式末尾无操作符
			if (match == null) {
				// No operator remains, so the rest of the text is the final operand and scanning
				// stops.
				position = pushToken(expression, position, -1,parser.values, unaryOperator);
				break;
			}

			// 存在变量or方法or表达式
			if (match.position > position) {
				// Text between here and the next operator is an operand; it takes any pending
				// prefix operator, which is then cleared.
				position = pushToken(expression, position, match.position,parser.values, unaryOperator);
				prevOperator = false;
				afterOperand = true;
				unaryOperator = null;
				continue;
			}

			// 一元运算符(如+与-)
			if (match.operator.unary && (prevOperator || position == 0)) {
				// A unary-capable operator after another operator, or at the start, becomes the
				// pending prefix; a second prefix in a row, e.g. "++5", is a syntax error.
				position = match.position + match.operator.symbol.length();
				if (unaryOperator == null)
					unaryOperator = match.operator;
				else
					throwSyntaxError();
			} 
			// 普通的运算符
			else {
				position = match.position;
				// 方法调用
				if (afterOperand && match.operator instanceof OpenParenOperator) {
					// An opening parenthesis directly after an operand starts a call: scan forward
					// counting nested parentheses to the matching one, e.g. "max(min(1,2),3)"
					// counts 1, 2, 1, 0 and stops at the last ")"; running out of operators first
					// is a syntax error.
					int openParenthesisCount = 1;
					int cursor = match.position;
					OperatorMatch mOperator = null;
					while (openParenthesisCount > 0) {
						mOperator = findOperator(expression, cursor + 1);
						if (mOperator == null)
							throwSyntaxError();
						if (mOperator.operator instanceof OpenParenOperator)
							++openParenthesisCount;
						else if (mOperator.operator instanceof CloseParen)
							--openParenthesisCount;
						cursor = mOperator.position;
					}
					// 方法名
					OperandToken methodName = (OperandToken) parser.values.pop();
					checkName(methodName.name);
					// 使用ExpressionMethod方法
					parser.values.push(new MethodCall(syntaxOnly ? null: parser.getMethod(methodName.name), expression.substring(position + 1, cursor).trim(),methodName.operator));
					position = mOperator.position + mOperator.operator.symbol.length();
					match = findOperator(expression, position);
					// Only whitespace may stand between the call and the next operator.
					if (match != null && expression.substring(position, match.position).trim().length() > 0)
						throwSyntaxError();
				}
				// 无操作符：expression未尾空白的处理(返回结果值)
				if (match == null) {
					// Reached when a call ends the expression: anything but trailing whitespace is
					// an error, e.g. "max(1,2) 3".
					while (position < totalPosition) {
						if (expression.charAt(position) > ' ')
							throwSyntaxError();
						++position;
					}
					break;
				}
				position = match.position;
				final Operator operator = match.operator;

				// 左括号运算符的处理：压栈，待右括号时运算
				if (operator instanceof OpenParenOperator) {
					// The prefix before a group is kept with its opening parenthesis and applied
					// once the group closes, e.g. "+(2)".
					parser.operators.push(new OperatorPair(operator,unaryOperator));
				} 
				// 右括号运算符的处理：运算括号内的二叉树结点
				else if (operator instanceof CloseParen) {
					// Reduce everything back to the nearest opening parenthesis, which acts as a
					// barrier; an empty stack means there was no matching opening parenthesis.
					OperatorPair operatorPair = null;
					while (parser.operators.size() > 0) {
						operatorPair = (OperatorPair) parser.operators.peek();
						// 左括号仅仅只是占用了一个结点，这里遇到右括号运算为二叉树根结点
						if (operatorPair.operator instanceof OpenParenOperator)
							break;
						reduceTop(parser);
					}

					// 没有左括号则语法错误
					if (parser.operators.isEmpty())
						throwSyntaxError();

					// 赋予左括右括内唯一二叉树根结点的前缀运算值
					operatorPair = (OperatorPair) parser.operators.pop();
					if (!(operatorPair.operator instanceof OpenParenOperator))
						throwSyntaxError();

					// 将括号之间整个二叉树压入数据结构以归并为表达式根结点
					if (operatorPair.unaryOperator != null) {
						// The group's single result is wrapped so its saved prefix applies to the
						// whole group.
						Object prevExpression = parser.values.pop();
						parser.values.push(new ExpressionNode(parser,prevExpression, null, null,operatorPair.unaryOperator));
					}
				} 
				// 基本二元运算符的处理
				else {
					// 检测优先级是否准备提升至括号级别或者转换为二叉树结点
					if (parser.operators.size() > 0) {
						OperatorPair operatorPair = (OperatorPair) parser.operators.peek();
						// Lower numbers bind tighter and equal ones reduce first, giving
						// left-to-right order; "(" has Integer.MAX_VALUE and is never reduced
						// here. E.g. in "1+2!=3", "!=" (7) meets "+" (4) and reduces 1+2 first,
						// giving (1+2)!=3.
						while (operatorPair != null && operatorPair.operator.precedence <= operator.precedence) {
							reduceTop(parser);
							operatorPair = parser.operators.size() > 0 ? (OperatorPair) parser.operators.peek() : null;
						}
					}
					parser.operators.push(new OperatorPair(operator,unaryOperator));
				}

				// Skip past the whole symbol, which can be more than one character.
				position += operator.symbol.length();
				unaryOperator = null;
			}
			// 右括号以外的运算符之后可以跟一元运算符
			if (!(match.operator instanceof CloseParen)) {
				prevOperator = true;
				afterOperand = false;
			}
		}
	}
	// 检查变量或者方法名是否合法
	static void checkName(String name) {
		// 不为空否？
		if (name.length() == 0)
			throw new IllegalArgumentException("变量名与方法名不能为空");
		// 不能是关键字
		if (name.equals("if") || name.equals("else") || name.equals("while")
				|| name.equals("continue") || name.equals("break")
				|| name.equals("return"))
			throw new IllegalArgumentException("不能使用 if else while continue break return 作为变量名或方法名");

		// 不能包含空白字符
		int length = name.length();
		// Any character at or below the space code counts as whitespace, the same test the scanner
		// uses to skip blanks.
		for (int x = 0; x < length; ++x)
			if (name.charAt(x) <= ' ')
				throw new IllegalArgumentException("变量名与方法名不能包含空白符");
		if (name.indexOf(",") != -1 || name.indexOf(';') != -1||name.indexOf('\'') != -1 || name.indexOf('\"') != -1||name.indexOf('{') != -1 || name.indexOf('}') != -1
				||name.indexOf('[') != -1 || name.indexOf(']') != -1)
			throw new IllegalArgumentException("变量名与方法名不能包含 , ; \' \" { } [ ]");

		// 不能以数字开头与#开头
		char firstChar = name.charAt(0);
		if ((firstChar >= '0' && firstChar <= '9') || firstChar == '#')
			throw new IllegalArgumentException("变量名与方法名不能以数字开头与 # 开头");
		// 不能包含已定义的操作符
		for (int x = 0, xl = OPERATORS.length; x < xl; ++x)
			if (name.indexOf(OPERATORS[x].symbol) != -1)
				throw new IllegalArgumentException("变量名与方法名不能包含已定义的操作符");
	}

	
	// Getter Method
	public final ExpressionMethod getMethod(String name) {
		// Unknown names throw instead of returning null, so callers never receive a null method.
		ExpressionMethod method = (ExpressionMethod) methods.get(name);
		if (method == null)
			throw new IllegalArgumentException(name + "方法未定义");
		return method;
	}
	public final int getMethodCount() {
		return methods.size();
	}
	public final String[] getMethodNames() {
		// Names come in Hashtable enumeration order, which is not insertion order.
		Enumeration methodNames = methods.keys();
		String[] result = new String[methods.size()];
		for (int x = 0; x < result.length; ++x)
			result[x] = (String) methodNames.nextElement();
		return result;
	}
	public final int getVariableCount() {
		return variables.size();
	}
	public final double getVariableDoubleValue(String variableName) {
		// The stored text must parse as a double; a non-numeric value set with the String overload
		// throws NumberFormatException.
		return Double.parseDouble(getVariableValue(variableName));
	}
	public final String[] getVariableNames() {
		Enumeration variableNames = variables.keys();
		String[] result = new String[variables.size()];
		for (int x = 0; x < result.length; ++x)
			result[x] = (String) variableNames.nextElement();
		return result;
	}
	public final String getVariableValue(String name) {
		String result = (String) variables.get(name);
		if (result == null)
			throw new IllegalArgumentException("变量" + name + "未定义");
		return result;
	}
	
	
	// Controller Method
	public final synchronized double eval(String expression) {
		// Synchronized because the stacks are per-instance state shared by the parse and evaluate
		// steps.
		double result = 0;
		try {
			parseExpression(this, expression, false);
			result = evaluate(this, false);
		} catch (NumberFormatException e) {
			// NumberFormatException extends IllegalArgumentException, so it must be caught before
			// the clause below; here it becomes the generic syntax error.
			throwSyntaxError();
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (ArithmeticException e){
			throw e;
		} catch (RuntimeException e){
			// 其他运行时异常统一作为表达式错误
			e.printStackTrace();
			throwSyntaxError();
		} finally {
			// Clearing in finally means a failed expression never leaves entries behind for the
			// next call.
			values.removeAllElements();
			operators.removeAllElements();
		}
		return result;
	}
	public final void clearVariables() {
		variables.clear();
	}
	public final boolean definedMethod(String name) {
		return methods.containsKey(name);
	}
	public final boolean definedVariable(String name) {
		return variables.containsKey(name);
	}
	public final synchronized boolean isValid(String expression) {
		try {
			// Syntax-only mode substitutes 0 for variables and skips method lookup, so undefined
			// names still validate; any exception means invalid.
			parseExpression(this, expression, true);
			evaluate(this, true);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			values.removeAllElements();
			operators.removeAllElements();
		}
	}
	public final void putMethod(ExpressionMethod method) {
		checkName(method.getName());
		// The name is checked first, so an invalid name throws and the table is left untouched.
		methods.put(method.getName(), method);
	}
	public final void putVariable(String name, double value) {
		checkName(name);
		// Stored as Double.toString text, e.g. 3 becomes "3.0".
		variables.put(name, Double.toString(value));
	}
	public final void putVariable(String name, String value) {
		checkName(name);
		// The text is stored as given and later substituted verbatim, so it need not be a number
		// until it is used.
		variables.put(name, value);
	}
	public final void removeMethod(String name) {
		// Hashtable.remove on an absent name does nothing.
		methods.remove(name);
	}
	public final void removeVaraible(String name) {
		variables.remove(name);
	}

}
