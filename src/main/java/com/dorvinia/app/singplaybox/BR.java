package com.dorvinia.app.singplaybox;

/** The data-binding ids; the numbers are those the binding classes and DataBinderMapperImpl use. */
public class BR {
  public static final int _all = 0;

  public static final int projectListViewModel = 1;

  public static final int viewModel = 2;

  public static final int viewModelMsg = 3;
}
