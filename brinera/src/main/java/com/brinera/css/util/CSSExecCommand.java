/*
 * Runs an external command as a child process and returns its exit status. On Windows the command
 * is wrapped in cmd.exe /C; elsewhere it is prefixed with sh only when useShell is set. Two
 * CSSExecStreamReader threads drain stdout and stderr so the child cannot stall on a full pipe.
 * After the process ends and both readers are joined, each captured line is logged at debug level.
 * Any failure is logged and rethrown as CSSException.
 */
package com.brinera.css.util;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSUtils;

import java.util.ArrayList;

public class CSSExecCommand
{
  public static int executeCommand(String cmdName, String[] commands, boolean useShell)
    throws CSSException
  {
    int exitStatus = 0;
    Runtime runtime = Runtime.getRuntime();

    ArrayList cmd_line = new ArrayList();
    CSSExecStreamReader errorStreamReader;
    CSSExecStreamReader outputStreamReader;
    try {
      // On Windows cmd.exe /C is added whatever useShell says. With sh and no -c, cmdName is run
      // by the shell as a script file.
      if (CSSUtils.isWindows()) {
        cmd_line.add("cmd.exe");
        cmd_line.add("/C");
      } else if (useShell) {
        cmd_line.add("sh");
      }

      cmd_line.add(cmdName);

      for (int i = 0; i < commands.length; i++) {
        cmd_line.add(commands[i]);
      }

      // Each element is passed as a separate argument, so values containing spaces are not split.
      // Example: cmdName "ls" and commands {"-l"} give ["ls","-l"] on Linux without useShell, and
      // ["cmd.exe","/C","ls","-l"] on Windows.
      Process process = runtime.exec((String[])cmd_line.toArray(new String[0]));
      errorStreamReader = new CSSExecStreamReader(process.getErrorStream(), false);

      outputStreamReader = new CSSExecStreamReader(process.getInputStream(), false);

      // Both readers must be running before waitFor, or a child that writes a lot could block and
      // never exit.
      errorStreamReader.start();
      outputStreamReader.start();

      exitStatus = process.waitFor();
      outputStreamReader.join();
      errorStreamReader.join();
      ArrayList output = outputStreamReader.getOutput();

      // The readers are joined above, so each has reached end of stream before its list is
      // logged.
      setDelay(1000);

      for (int i = 0; i < output.size(); i++) {
        CSSLogger.debug("51033", new String[] { output.get(i).toString() });
      }

      output = errorStreamReader.getOutput();

      setDelay(5000);

      for (int i = 0; i < output.size(); i++) {
        CSSLogger.debug("51033", new String[] { output.get(i).toString() });
      }
    }
    catch (Exception e)
    {
      CSSLogger.error("31003", new String[] { cmdName }, e);
      CSSLogger.error(e);
      throw new CSSException(26L, 1094L, e);
    }

    // A nonzero exit status is returned, not thrown, so callers must check it themselves.
    return exitStatus;
  }

  /**
   * An interrupt only cuts the pause short, and the thread's interrupt flag stays cleared
   * afterwards.
   */
  private static void setDelay(int msec)
  {
    try {
      Thread.sleep(msec);
    }
    catch (InterruptedException ignored)
    {
    }
  }
}
