/*
 * Makes AppServiceComponent a child of AppSingletonComponent, which lists this module.
 */
package app.inject;

import dagger.Module;
import dagger.hilt.migration.DisableInstallInCheck;

@Module(subcomponents = AppServiceComponent.class)
@DisableInstallInCheck
public interface AppServiceModule {}
