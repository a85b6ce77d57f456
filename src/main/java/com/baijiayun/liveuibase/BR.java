/*
 * Holds integer ids for data-binding variable names as compile-time constants; _all is 0 and the
 * rest take the values 1 to 10, each used once.
 */
package com.baijiayun.liveuibase;

public class BR {
  public static final int _all = 0;

  public static final int checkUnique = 2;

  public static final int errorFragment = 3;

  public static final int errorModel = 4;

  public static final int loadingFragment = 6;

  public static final int handsupViewModel = 5;

  public static final int message = 7;

  public static final int pptviewmodel = 8;

  public static final int user = 9;

  public static final int viewmodel = 10;

  public static final int chatFragment = 1;
}
