/*
 * Injects BasicInfoFragment's fields through Hilt once it attaches, and hands its view models
 * Hilt's fragment factory. onAttach calls inject(), which casts the component from
 * generatedComponent() to BasicInfoFragmentInjector and passes the fragment to it. Once the
 * injected flag is set, repeated attaches do nothing. generatedComponent() builds a
 * FragmentComponentManager for this fragment on its first call and reuses it after that.
 */
package com.lorrelix.social.arab.ui.login.newer;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import step.BaseStepFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import newer.BasicInfoFragmentInjector;

/** Hilt base of BasicInfoFragment: injects it on attach and serves the Hilt view model factory. */
public abstract class Hilt_BasicInfoFragment extends BaseStepFragment implements GeneratedComponentManager<Object> {
  public volatile FragmentComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // This runs after super.onAttach, so the fragment is already attached to its host when its
    // component is first built.
    inject();
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((BasicInfoFragmentInjector) generatedComponent()).injectBasicInfoFragment(UnsafeCasts.<BasicInfoFragment>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
