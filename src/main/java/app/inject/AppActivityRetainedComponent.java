package app.inject;

import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.internal.GeneratedComponent;

import viewmodels.BasicInfoKeyModule;
import viewmodels.ConversationKeyModule;
import viewmodels.FeedbackKeyModule;
import viewmodels.ReportKeyModule;
import viewmodels.VerifyKeyModule;

/** Subcomponent that outlives configuration changes of an activity. */
@Subcomponent(
    modules =
        {
          AppActivityModule.class,
          AppViewModelModule.class,
          BasicInfoKeyModule.class,
          ConversationKeyModule.class,
          FeedbackKeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          ReportKeyModule.class,
          VerifyKeyModule.class
        })
@ActivityRetainedScoped
public abstract class AppActivityRetainedComponent implements ActivityRetainedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {}
