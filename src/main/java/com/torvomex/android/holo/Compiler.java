/*
 * Turns HOLO script text into a CompiledScript in a single left-to-right character scan.
 * parseBlock tracks string, comment and parenthesis state and collects a call's name and its
 * top-level arguments. On ';' it emits a call, #include, return, break or continue; on '{' after
 * if, else if, else or while it recurses to parse the body and resumes after the matching '}'.
 * Consecutive if, else if and else blocks build one IfStatement, which is flushed when another
 * statement starts or the block ends. Errors are raised as IllegalArgumentException.
 */
package com.torvomex.android.holo;

import com.torvomex.android.game.ScriptCompiler;

import java.util.ArrayList;

/**
 * HOLO脚本解析器
 */
public final class Compiler implements ScriptCompiler
{
  /**
   * #include处理器
   */
  public static IncludeProcessor includeProcessor = null;

  /**
   * Used here only for isValid syntax checks, never to evaluate.
   */
  private static ExpressionParser expressionParser = new ExpressionParser();

  private Compiler()
  {
  }

  /**
   * Parses from pos until the block's closing '}' (when isBlock) or the end of text, and returns
   * the statements with the index of that '}' or the text length; in_loop lets break and continue
   * compile.
   */
  private static ScriptOffset parseBlock(String script, int pos, boolean isBlock, boolean in_loop, IncludeProcessor nested)
  {
    CompiledScript compile = new CompiledScript();
    // Collects the top-level argument strings of the current call or keyword; for example, f(a,
    // "x") gives [a, "x"].
    ArrayList sStack = new ArrayList();
    String name = null;
    IfStatement table = null;
    // Parenthesis depth: only depth 1 splits arguments at commas, and only the return to 0 ends a
    // call.
    int pStack = 0;
    boolean isString = false;
    boolean hasName = false;
    // Set once a condition has been read; the next visible character must then be '{'.
    boolean ifTrigger = false;
    boolean whileTrigger = false;
    boolean lineComment = false;
    boolean blockComment = false;
    char chOld = 0;

    int stmtStart = 0;
    int paramStart = pos;
    // Start of the current statement's text; it moves past each ';', each nested block's '}' and
    // each comment, so that leftover text can be checked.
    int begin = pos;

    int length = script.length();
    while (pos < length) {
      char chNow = script.charAt(pos);
      if (lineComment) {
        if ((chNow == '\n') || (chNow == '\r')) {
          lineComment = false;
          begin = pos + 1;
        }
      } else if (blockComment) {
        if ((chNow == '/') && (chOld == '*')) {
          begin = pos + 1;
          blockComment = false;
        }
      } else if ((chNow > ' ')) {
        if ((ifTrigger) || (whileTrigger)) {
          if (chNow != '{') throw new IllegalArgumentException("缺少 {");
        } else if (hasName) {
          if (chNow != ';') {
            if ("if".equals(name)) {
              if (sStack.size() != 1) throw new IllegalArgumentException("错误的 if 语句");
              // A new if closes any pending chain first, so two ifs in a row stay separate
              // statements.
              if (table != null) {
                compile.add(table);
                table = null;
              }
              ifTrigger = true;
            } else if ("else if".equals(name)) {
              if ((table == null) || (sStack.size() != 1)) throw new IllegalArgumentException("错误的 else if 语句");
              ifTrigger = true;
            } else if ("while".equals(name)) {
              if (sStack.size() != 1) throw new IllegalArgumentException("错误的 while 语句");
              if (table != null) {
                compile.add(table);
                table = null;
              }
              whileTrigger = true;
            } else {
              throw new IllegalArgumentException("缺少 ;");
            }
          }
        }
        if (chNow == '"') {
          if (pStack == 0) throw new IllegalArgumentException("不能在方法参数外使用字符串");
          // A quote preceded by a backslash does not toggle string mode, so an escaped quote can
          // sit inside a literal.
          if (chOld != '\\') isString = !isString;
        }else if(!isString){
          if (chNow == '(') {
            pStack++;
            // Only the outermost '(' records where the arguments begin and where the name ends.
            if (pStack == 1) {
              paramStart = pos + 1;
              stmtStart = pos;
            }
          } else if (chNow == ')') {
            pStack--;
            if (pStack < 0) throw new IllegalArgumentException("多余的 )");
            if (pStack == 0) {
              String tempStr = script.substring(paramStart, pos).trim();
              // Empty parentheses add no argument, so f() has zero arguments, but an empty last
              // argument, as in f(a,), fails checkStatement.
              if ((paramStart != stmtStart + 1) || (tempStr.length() > 0)) {
                checkStatement(tempStr);
                sStack.add(tempStr);
              }
              name = script.substring(begin, stmtStart).trim();
              hasName = true;
            }
          } else {
            String tempStr;
            if (chNow == '{') {
              if (ifTrigger) {
                tempStr = (String)sStack.get(0);
                checkCondition(tempStr);
                pos++;
                // The body is parsed recursively; the returned index points at its '}', which the
                // pos++ at the bottom of the loop then steps past.
                ScriptOffset ds = parseBlock(script, pos, true, in_loop, nested);
                pos = ds.index;
                begin = pos + 1;
                if (table == null) {
                  table = new IfStatement(tempStr, ds.script);
                } else {
                  table.conditions.add(tempStr);
                  table.scripts.add(ds.script);
                }
                hasName = false;
                name = null;
                sStack.clear();
                ifTrigger = false;
              } else if (whileTrigger) {
                tempStr = (String)sStack.get(0);
                checkCondition(tempStr);
                pos++;
                ScriptOffset ds = parseBlock(script, pos, true, true, nested);
                pos = ds.index;
                begin = pos + 1;
                compile.add(new WhileStatement(tempStr, ds.script));
                hasName = false;
                name = null;
                sStack.clear();
                whileTrigger = false;
              } else {
                // A '{' that does not follow a condition is legal only for a bare else after an if
                // chain.
                tempStr = script.substring(begin, pos).trim();
                if ("else".equals(tempStr)) {
                  if (table == null) throw new IllegalArgumentException("错误的 else 语句");
                  ScriptOffset ds = parseBlock(script, pos + 1, true, in_loop, nested);
                  pos = ds.index;
                  // An empty else body adds no script, so conditions and scripts stay equal in size
                  // and the executor sees no else branch.
                  if (!ds.script.isEmpty()) table.scripts.add(ds.script);
                  begin = pos + 1;
                  compile.add(table);
                  table = null;
                  hasName = false;
                } else {
                  throw new IllegalArgumentException("错误的 {");
                }
              }
            } else if (chNow == '}') {
              // A '}' is valid only inside a nested block; open parentheses or text left after the
              // last ';' are errors.
              if (!isBlock) throw new IllegalArgumentException("多余的 }");
              if (pStack > 0) throwIncomplete();
              if (script.substring(begin, pos).trim().length() > 0) throwSyntaxError();
              if (table != null) compile.add(table);
              return new ScriptOffset(compile, pos);
            }
            else if (chNow == ';') {
              // Any ';', even an empty statement, ends a pending if chain.
              if (table != null) {
                compile.add(table);
                table = null;
              }
              if (hasName) {
                // #include takes one string literal; its quotes are stripped and its escaped
                // quotes unescaped before the include processor is called with the current
                // in_loop.
                if ("#include".equals(name)) {
                  if ((sStack.size() != 1)) throw new IllegalArgumentException("#include 指令参数不正确");
                  tempStr = (String)sStack.get(0);
                  if (!ExpressionParser.isStringLiteral(tempStr)) throw new IllegalArgumentException("#include 指令参数必须是字符串");
                  // Without an include processor the directive is only logged and compiles to
                  // nothing.
                  if (nested == null)
                    android.util.Log.i("Holo", "#include 指令处理器未定义");
                  else
                    compile.add(nested.include(tempStr.substring(1, tempStr.length() - 1).replace("\\\"", "\""), in_loop));
                } else {
                  // Other calls need a single-line, valid name. Each non-string argument must be a
                  // syntactically valid expression, and string arguments are stored without their
                  // quotes.
                  checkStatement(name);
                  ExpressionParser.checkName(name);
                  Argument[] statement = new Argument[sStack.size()];
                  for (int i = 0; i < statement.length; i++) {
                    statement[i] = new Argument((String)sStack.get(i));
                    if ((!statement[i].isString) && (!expressionParser.isValid(statement[i].value)))
                    {
                      ExpressionParser.throwSyntaxError();
                    }
                  }

                  compile.add(new FunctionCall(name, statement));
                }
                sStack.clear();
                hasName = false;
                name = null;
              }else{
                // Without parentheses, a statement may only be return, break or continue; an empty
                // statement such as ';;' is allowed.
                tempStr = script.substring(begin, pos).trim();
                if("return".equals(tempStr)){
                  compile.add(ReturnStatement.INSTANCE);
                }else if ("break".equals(tempStr)) {
                  if (!in_loop) throw new IllegalArgumentException("break 关键字不允许出现在循环外");
  
                  compile.add(BreakStatement.INSTANCE);
                } else if ("continue".equals(tempStr)) {
                  if (!in_loop) throw new IllegalArgumentException("continue 关键字不允许出现在循环外");
  
                  compile.add(ContinueStatement.INSTANCE);
                } else if (tempStr.length() > 0) {
                  throwSyntaxError();
                }
              }
              begin = pos + 1;
            } else if (chNow == ',') {
              // Commas split arguments only at depth 1, so f(g(a,b),c) yields the two arguments
              // g(a,b) and c.
              if (pStack == 1) {
                tempStr = script.substring(paramStart, pos).trim();
                checkStatement(tempStr);
                sStack.add(tempStr);
                paramStart = pos + 1;
              }
            } else if (chNow == '/') {
              if (chOld == '/') {
                // A comment may start only where no unfinished statement text is pending, for
                // example after a ';'.
                if (script.substring(begin, pos - 1).trim().length() > 0) throwSyntaxError();
                lineComment = true;
              }
            } else if ((chNow == '*') && 
              (chOld == '/')) {
              if (script.substring(begin, pos - 1).trim().length() > 0) throwSyntaxError();
              blockComment = true;
            }
          }
        }
      }
      chOld = chNow;
      pos++;
    }

    // At the end of the text, open parentheses, an open string, or a nested block without its '}'
    // means the code is incomplete.
    if ((pStack > 0) || (isBlock) || (isString)) throwIncomplete();

    // Trailing text without a ';' is an error, unless the scan ended inside a line comment, whose
    // text still lies after begin.
    if ((!lineComment) && (script.substring(begin).trim().length() > 0)) throwSyntaxError();

    if (table != null) compile.add(table);

    return new ScriptOffset(compile, script.length());
  }

  private static void throwSyntaxError()
  {
    throw new IllegalArgumentException("存在错误代码");
  }

  private static void checkStatement(String s)
  {
    if ((s.length() == 0) || (s.indexOf('\n') != -1) || (s.indexOf('\r') != -1)) throwSyntaxError();
  }

  private static void throwIncomplete()
  {
    throw new IllegalArgumentException("代码不完整");
  }

  private static void checkCondition(String c)
  {
    if (ExpressionParser.isStringLiteral(c)) throw new IllegalArgumentException("判断条件不能是字符串");

    if (!expressionParser.isValid(c)) ExpressionParser.throwSyntaxError();
  }

  public final Object compile(Object script)
  {
    return compile(script, false);
  }

  public final Object compile(Object script, boolean in_loop)
  {
    // An already compiled script is returned unchanged, and an empty string compiles to null.
    if ((script instanceof CompiledScript)) return script;
    
    if ((script instanceof String)) {
      String s = (String)script;
      if (s.length() == 0) return null;
      // Top-level text is parsed as a non-block, so a stray '}' is rejected; the current static
      // include processor is used.
      return parseBlock(s, 0, false, in_loop, includeProcessor).script;
    }
    
    throw new IllegalArgumentException("参数script必须是字符串");
  }

  /**
   * HOLO脚本解析器单例
   */
  public static final Compiler INSTANCE = new Compiler();
}
