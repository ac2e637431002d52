/*
 * Fills ConversationFragment's injected fields through Hilt and gives its view models Hilt's
 * fragment factory. When the fragment attaches, inject() fetches the fragment's component from
 * generatedComponent(), casts it to ConversationFragmentInjector and passes the fragment in. The
 * injected flag makes later attaches skip this step. The component comes from a single
 * FragmentComponentManager, which is created on the first request and kept in the field
 * afterwards.
 */
package com.lorrelix.social.arab.ui.conversation;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.lorrelix.social.arab.base.BaseFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import conversation.ConversationFragmentInjector;

/** Hilt base of ConversationFragment: injects it on attach and serves the Hilt view model factory. */
public abstract class Hilt_ConversationFragment extends BaseFragment implements GeneratedComponentManager<Object> {
  public volatile FragmentComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    inject();
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((ConversationFragmentInjector) generatedComponent()).injectConversationFragment(UnsafeCasts.<ConversationFragment>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          // The second null check under the lock lets only the first of two racing callers build
          // the manager, and volatile makes that write visible to the unlocked first check.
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
