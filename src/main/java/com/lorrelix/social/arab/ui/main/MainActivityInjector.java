package com.lorrelix.social.arab.ui.main;

/** Hilt injector for MainActivity; app.inject.AppActivityComponent implements it. */
public interface MainActivityInjector {
  void injectMainActivity(MainActivity mainActivity);
}
