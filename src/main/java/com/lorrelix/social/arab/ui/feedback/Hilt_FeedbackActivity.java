/*
 * Injects the feedback activity once, when its context becomes available. The constructor
 * registers a listener whose callback calls inject(), and inject() hands the activity to the
 * injector returned by generatedComponent(). That component comes from an ActivityComponentManager
 * that is created lazily. The ViewModel factory wraps the default one with
 * DefaultViewModelFactories' activity factory.
 */
package com.lorrelix.social.arab.ui.feedback;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.lorrelix.social.arab.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import feedback.FeedbackActivityInjector;

public abstract class Hilt_FeedbackActivity extends BaseActivity implements GeneratedComponentManager<Object> {
	public volatile ActivityComponentManager componentManager;

	public final Object lock = new Object();
	public boolean injected = false;
	public void inject() {
		// The flag is set before the injector runs, so a second call made during injection returns
		// without injecting twice.
		if(!injected) {
			injected = true;
			((FeedbackActivityInjector)generatedComponent()).injectFeedbackActivity(UnsafeCasts.<FeedbackActivity>unsafeCast(this));
		}
	}

	/**
	 * Returns the activity component.
	 */
	@Override
	public final Object generatedComponent() {
		return getComponentManager().generatedComponent();
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
	}

	public Hilt_FeedbackActivity() {
		addContextListener();
	}

	public final void addContextListener() {
		this.addOnContextAvailableListener(new OnContextAvailableListener() {
			@Override
			public void onContextAvailable(Context context) {
				inject();
			}
		});
	}

	/**
	 * Lazily creates the component manager.
	 */
	public final ActivityComponentManager getComponentManager() {
		// Double-checked locking: the volatile field lets most calls skip the lock, and the second
		// check under lock makes sure only one manager is ever created.
		if (componentManager == null) {
			synchronized(lock) {
				if(componentManager == null) {
					componentManager = createComponentManager();
				}
			}
		}
		return componentManager;
	}

	/**
	* Creates the component manager.
	* <p>
	* <strong>Note:</strong> This method will only be called once.
	*
	* @return The component manager.
	*/
	public ActivityComponentManager createComponentManager() {
		return new ActivityComponentManager(this);
	}
}
