/*
 * Owns the app's root dependency component and injects the running BaseApp from it at startup. The
 * component manager calls the supplier on the first generatedComponent call and returns that same
 * component on later calls, so onCreate both triggers creation and performs the injection.
 */
package app.inject;

import android.app.Application;

import androidx.annotation.CallSuper;

import com.lorrelix.social.arab.base.BaseApp;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base application that lazily builds the singleton component and injects {@link BaseApp}
 * before the regular startup runs.
 */
public abstract class HiltBaseApplication extends Application implements GeneratedComponentManager<Object> {
  /**
   * The supplier ties the component to this Application through ApplicationContextModule;
   * Builder.build throws if that module is missing.
   */
  public final ApplicationComponentManager componentManager =
      new
          ApplicationComponentManager(
          new
              ComponentSupplier() {
                @Override
                public Object get() {
                  return
                      SingletonComponentImpl.builder()
                          .dataModule(new ApplicationContextModule(HiltBaseApplication.this))
                          .build();
                }
              });

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    ((BaseAppEntryPoint)
            generatedComponent())
        .inject(((BaseApp) UnsafeCasts.unsafeCast(this)));
    // Injection comes before super.onCreate, so subclass code after its own super.onCreate call
    // runs on an injected instance; the explicit cast throws ClassCastException if this is not a
    // BaseApp.
    super.onCreate();
  }
}
