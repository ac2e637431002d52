package app.inject;

import com.lorrelix.social.arab.ui.main.MainActivityInjector;

import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.internal.GeneratedComponent;

import feedback.FeedbackActivityInjector;

import newer.NewerActivityInjector;

import real.RealVerifyActivityInjector;

import tips.ReportActivityInjector;

/** Activity-scoped subcomponent; injects the app's activities. */
@Subcomponent(
    modules =
        {
          AppFragmentModule.class,
          AppViewModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
        })
@ActivityScoped
public abstract class AppActivityComponent implements FeedbackActivityInjector, NewerActivityInjector,
    MainActivityInjector, RealVerifyActivityInjector, ReportActivityInjector,
    ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent {}
