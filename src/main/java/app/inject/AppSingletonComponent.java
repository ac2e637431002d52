package app.inject;

import dagger.Component;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import app.di.AppModule;

import javax.inject.Singleton;

/** Application-wide root component. */
@Singleton
@Component(
    modules =
        {
          AppModule.class,
          ApplicationContextModule.class,
          AppActivityRetainedModule.class,
          AppServiceModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class
        })
public abstract class AppSingletonComponent implements BaseAppEntryPoint, FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        SingletonComponent, GeneratedComponent {}
