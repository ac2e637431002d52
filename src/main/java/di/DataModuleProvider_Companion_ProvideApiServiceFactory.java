package di;

import android.content.Context;

import app.api.ApiService;
import app.di.AppModule;

import dagger.internal.Preconditions;

/** Hand-written Hilt factory of the singleton ApiService, which AppModule builds. */
public final class DataModuleProvider_Companion_ProvideApiServiceFactory {
  public static ApiService provideApiService(AppModule module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.provideCache(context));
  }
}
