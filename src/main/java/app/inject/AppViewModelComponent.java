package app.inject;

import dagger.Subcomponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.internal.GeneratedComponent;

import viewmodels.BasicInfoBindsModule;
import viewmodels.ConversationBindsModule;
import viewmodels.FeedbackBindsModule;
import viewmodels.ReportBindsModule;
import viewmodels.VerifyBindsModule;

/** ViewModel-scoped subcomponent; supplies the app's view models. */
@Subcomponent(
    modules =
        {
          BasicInfoBindsModule.class,
          ConversationBindsModule.class,
          FeedbackBindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          ReportBindsModule.class,
          VerifyBindsModule.class
        })
@ViewModelScoped
public abstract class AppViewModelComponent implements ViewModelComponent,
    HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {}
