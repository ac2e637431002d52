package app.inject;

import conversation.ConversationFragmentInjector;

import dagger.Subcomponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.internal.GeneratedComponent;

import newer.BasicInfoFragmentInjector;

import real.VerifyFragmentInjector;

/** Fragment-scoped subcomponent; injects the app's fragments. */
@Subcomponent(modules = AppViewWithFragmentModule.class)
@FragmentScoped
public abstract class AppFragmentComponent implements ConversationFragmentInjector, BasicInfoFragmentInjector,
    VerifyFragmentInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint,
    GeneratedComponent {}
