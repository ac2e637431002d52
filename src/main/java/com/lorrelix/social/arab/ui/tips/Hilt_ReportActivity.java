/*
 * Injects ReportActivity's dependencies once, as soon as the activity first has a context. The
 * constructor registers a context listener that calls inject(), and inject() gets the component
 * from a component manager created on first use. The injected flag keeps injection to a single
 * run, and the view-model factory is wrapped so view models can be built from the same component.
 */
package com.lorrelix.social.arab.ui.tips;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.lorrelix.social.arab.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import tips.ReportActivityInjector;

public abstract class Hilt_ReportActivity extends BaseActivity implements GeneratedComponentManager<Object> {
  /**
   * Volatile so the double-checked lock in getComponentManager publishes a fully built manager to
   * other threads.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Set before the injector runs, so a second context callback does nothing.
   */
  public boolean injected = false;

  public Hilt_ReportActivity() {
    super();
    // Registered in the constructor so the listener exists before the activity gets its context.
    addInjectionListener();
  }

  public void inject() {
    if (!injected) {
      injected = true;
      // The cast relies on the generated component implementing ReportActivityInjector, and the
      // cast on the next line relies on this object being a ReportActivity.
      ReportActivityInjector injector = ((ReportActivityInjector) generatedComponent());
      injector.injectReportActivity(UnsafeCasts.<ReportActivity>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the platform default factory instead of replacing it, which keeps it as the fallback.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final void addInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
      inject();
      }
    });
  }

  public final ActivityComponentManager getComponentManager() {
    // The unlocked check skips the lock once the manager exists, and the second check inside stops
    // two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if(componentManager == null) {
         componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Non-final, so a subclass can supply a different manager; it is called at most once per
   * activity, under the lock.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }
}
