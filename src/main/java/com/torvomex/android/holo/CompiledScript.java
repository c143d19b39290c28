/*
 * Holds a parsed HOLO script as an ordered list of statement objects and runs it. execute walks
 * the list in order, passes function calls to the processor's script methods, and recurses into
 * nested if, while and block scripts. A status code (0 normal, 1 break, 2 continue, 3 return)
 * travels back up the recursion so that enclosing loops and blocks can stop or go on. The in_loop
 * flag is passed down so that break and continue are accepted only inside a while body.
 */
package com.torvomex.android.holo;

import java.util.ArrayList;

/**
 * 经过解析的HOLO脚本
 */
public final class CompiledScript
{
  /**
   * Statement objects in source order: FunctionCall, IfStatement, WhileStatement, nested
   * CompiledScript, or the break, continue and return singletons.
   */
  private ArrayList statements;

  CompiledScript()
  {
    this.statements = new ArrayList();
  }

  /**
   * 执行经过解析的HOLO脚本
   * @param processor 由哪个脚本处理器执行脚本
   * @param script 经过解析的HOLO脚本
   * @param instance 被脚本处理的实例
   * @param in_loop 脚本是否处于循环内
   * @return 0表示正常结束()，1表示执行了break语句，2表示执行了continue语句，3表示执行了return语句
   */
  static int execute(Processor processor, CompiledScript script, Object instance, boolean in_loop)
  {
    ExpressionParser expressionParser = processor.getExpressionParser();
    int result, conditionCount, scriptCount;

    int script_size = script.statements.size();
    for (int i = 0; i < script_size; i++) {
      Object obj = script.statements.get(i);
      
      if (obj instanceof FunctionCall) {
        FunctionCall func_call = (FunctionCall)obj;

        ScriptMethod scriptMethod = processor.getScriptMethod(func_call.name);
        scriptMethod.invoke(processor, func_call.args, instance);
        
      } else if (obj instanceof IfStatement) {
        IfStatement table = (IfStatement)obj;
        conditionCount = table.conditions.size();
        scriptCount = table.scripts.size();

        for (int j = 0; j < scriptCount; j++) {
          boolean choice;
          // One more script than conditions means the last script is the else branch
          // (j == conditionCount), taken without evaluating a condition.
          if (conditionCount != scriptCount) {
            if (j != conditionCount)
              choice = expressionParser.eval((String)table.conditions.get(j)) != 0;
            else
              choice = true;
          } else {
            if (expressionParser.eval((String)table.conditions.get(j)) != 0)
              choice = true;
            else
              continue;
          }
          if (!choice) continue;

          result = execute(processor, (CompiledScript)table.scripts.get(j), instance, in_loop);
          // A taken branch that finishes normally ends the if chain; a break, continue or return
          // code is handed to the caller unchanged.
          if (result == 0) break;
          return result;
        }

      } else if (obj instanceof WhileStatement) {
        WhileStatement loop = (WhileStatement)obj;

        while (true) {
          if (expressionParser.eval(loop.condition) == 0) break;
          
          result = execute(processor, loop.script, instance, true);
          // Break (1) leaves only this loop; continue (2) and a normal end (0) go back to the
          // condition; return (3) propagates outward.
          if (result == 1) break;
          if ((result != 0) && (result != 2)) return result;
        }

      } else if (obj instanceof CompiledScript) {
        result = execute(processor, (CompiledScript)obj, instance, in_loop);
        if (result != 0) return result;

      } else if (obj instanceof BreakStatement) {
        if (!in_loop) {
          throw new IllegalArgumentException("break 关键字不允许出现在循环外");
        } else {
          return 1;
        }

      } else if (obj instanceof ContinueStatement) {
        if (!in_loop) {
          throw new IllegalArgumentException("continue 关键字不允许出现在循环外");
        } else {
          return 2;
        }

      } else if (obj instanceof ReturnStatement) {
        // Return ends the script whatever in_loop is, and each enclosing loop and block also
        // returns when it sees code 3.
        return 3;
      }
    }

    return 0;
  }

  /**
   * Null is ignored rather than stored as a statement.
   */
  final void add(Object obj)
  {
    if (obj != null)
      this.statements.add(obj);
  }

  final boolean isEmpty()
  {
    return this.statements.size() == 0;
  }
}
