/*
 * Adds six package-private int constants, spaced by ten from 400 to 450, to StatementVariables.
 */
package com.brinera.db.pool;

public class CallableStmtOutParameter extends StatementVariables
{
  final static int registerOutParameter_1    = 400;
  final static int registerOutParameter_2    = 410;
  final static int registerOutParameter_3    = 420;
  final static int registerOutParameter_4    = 430;
  final static int registerOutParameter_5    = 440;
  final static int registerOutParameter_6    = 450;

}
