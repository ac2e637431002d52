package real;

import com.lorrelix.social.arab.ui.real.RealVerifyActivity;

/** Hilt injector for RealVerifyActivity; app.inject.AppActivityComponent implements it. */
public interface RealVerifyActivityInjector {
  void injectRealVerifyActivity(RealVerifyActivity realVerifyActivity);
}
