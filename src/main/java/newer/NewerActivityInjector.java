package newer;

import com.lorrelix.social.arab.ui.login.newer.NewerActivity;

/** Hilt injector for NewerActivity; app.inject.AppActivityComponent implements it. */
public interface NewerActivityInjector {
  void injectNewerActivity(NewerActivity newerActivity);
}
