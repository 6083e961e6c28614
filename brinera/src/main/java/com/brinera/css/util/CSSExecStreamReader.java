/*
 * A thread that reads a stream line by line until end of stream. Each line is added to a list and,
 * if needOutput is set, echoed to standard output. Callers start it, join it, and only then read
 * the list through getOutput.
 */
package com.brinera.css.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CSSExecStreamReader extends Thread
{
  private InputStream inputStream = null;
  private boolean needOutput = false;
  /**
   * The list is not synchronized, so its contents are only reliable after join.
   */
  private ArrayList output = new ArrayList();

  public CSSExecStreamReader(InputStream is, boolean needOutput)
  {
    this.inputStream = is;
    this.needOutput = needOutput;
  }

  public void run() {
    try {
      InputStreamReader inputstreamreader = new InputStreamReader(this.inputStream);
      BufferedReader bufferedreader = 
        new BufferedReader(inputstreamreader);

      String line = null;
      while ((line = bufferedreader.readLine()) != null) {
        if (this.needOutput) {
          System.out.println(line);
        }
        this.output.add(line);
      }
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
  }

  /**
   * This returns the live list, not a copy.
   */
  public ArrayList getOutput() {
    return this.output;
  }
}
