/*
 * Registers with Hilt's application-wide component one ApiService, built once from the application
 * context by ApiProvider.createService and shared by every injection.
 */
package app.di

import android.content.Context
import app.api.ApiProvider
import app.api.ApiService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class AppModule {

    @Provides
    @Singleton
    fun provideCache(@ApplicationContext context: Context): ApiService {
        return ApiProvider.createService(context)
    }
}
