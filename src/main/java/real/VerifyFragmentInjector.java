package real;

import com.lorrelix.social.arab.ui.real.VerifyFragment;

/** Hilt injector for VerifyFragment; app.inject.AppFragmentComponent implements it. */
public interface VerifyFragmentInjector {
  void injectVerifyFragment(VerifyFragment verifyFragment);
}
