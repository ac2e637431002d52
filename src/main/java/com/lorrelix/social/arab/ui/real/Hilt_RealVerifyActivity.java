/*
 * Lazily creates one activity component manager with double-checked locking and exposes its
 * generated component, both for the one-time injection and for the default view model factory.
 */
package com.lorrelix.social.arab.ui.real;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.lorrelix.social.arab.ui.nav.FragmentPagerActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import real.RealVerifyActivityInjector;

/**
 * Injects RealVerifyActivity through RealVerifyActivityInjector once a context is available.
 */
public abstract class Hilt_RealVerifyActivity extends FragmentPagerActivity implements GeneratedComponentManager<Object> {
  /**
   * volatile so the unlocked first read in getComponentManager sees a manager that is fully built.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  /**
   * Set before the injector call, so a repeated context callback skips injection.
   */
  public boolean injected = false;

  public Hilt_RealVerifyActivity() {
    registerContextListener();
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final ActivityComponentManager getComponentManager() {
    // The first check skips locking once the manager exists; the second check, under the lock,
    // stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public final void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  // Wraps the default factory in Hilt's activity view model factory.
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      injected = true;
      // The component is cast to the injector interface; if it does not implement it, the cast
      // throws ClassCastException.
      RealVerifyActivityInjector activityInjector = ((RealVerifyActivityInjector) generatedComponent());
      RealVerifyActivity realVerifyActivity = UnsafeCasts.<RealVerifyActivity>unsafeCast(this);

      activityInjector.injectRealVerifyActivity(realVerifyActivity);
    }
  }
}
