package com.lorrelix.social.arab.ui.real;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.lorrelix.social.arab.ui.nav.FragmentPagerActivity;

import di.ActivityInjector;

import wa.b_2;

/**
 * Injects RealVerifyActivity through ActivityInjector once a context is available.
 */
public abstract class Hilt_RealVerifyActivity extends FragmentPagerActivity implements b_2 {
  public volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_RealVerifyActivity() {
    registerContextListener();
  }

  public dagger.hilt.android.internal.managers.a_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.a_2(this);
  }

  @Override
  public final Object b() {
    return getComponentManager().b();
  }

  /**
   * Double-checked locking. The volatile field makes the instance built under the lock visible to
   * other threads.
   */
  public final dagger.hilt.android.internal.managers.a_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Registered from the constructor so injection runs as soon as the activity's context is
   * available.
   */
  public final void registerContextListener() {
    addOnContextAvailableListener(new a.b_2() {
      @Override
      public void a(Context context) {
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
    // The flag keeps injection to one run even if the listener fires again.
    if (!injected) {
      injected = true;
      ActivityInjector activityInjector = ((ActivityInjector) b());
      RealVerifyActivity realVerifyActivity = ((RealVerifyActivity) wa.d_2.a(this));

      activityInjector.injectRealVerifyActivity(realVerifyActivity);
    }
  }
}
