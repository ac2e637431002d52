package newer;

import com.lorrelix.social.arab.ui.login.newer.BasicInfoFragment;

/** Hilt injector for BasicInfoFragment; app.inject.AppFragmentComponent implements it. */
public interface BasicInfoFragmentInjector {
  void injectBasicInfoFragment(BasicInfoFragment basicInfoFragment);
}
