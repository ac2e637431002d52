/*
 * Injects NewerActivity's fields through Hilt and gives its view models Hilt's activity factory.
 * The constructor registers a listener, so inject() runs when androidx reports that the activity's
 * context is available. inject() casts the component from generatedComponent() to
 * NewerActivityInjector and passes the activity to it, and the injected flag limits this to one
 * run. A single lazily created ActivityComponentManager per activity supplies the component.
 */
package com.lorrelix.social.arab.ui.login.newer;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.lorrelix.social.arab.ui.nav.FragmentPagerActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import newer.NewerActivityInjector;

/** Hilt base of NewerActivity: injects it on its first context and serves the Hilt view model factory. */
public abstract class Hilt_NewerActivity extends FragmentPagerActivity implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_NewerActivity() {
    super();
    // The listener is registered here because the activity has no context yet; androidx calls it
    // once a context is available, and only then can the component be built.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((NewerActivityInjector) generatedComponent()).injectNewerActivity(UnsafeCasts.<NewerActivity>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
