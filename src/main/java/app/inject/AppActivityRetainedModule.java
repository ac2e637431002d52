/*
 * Makes AppActivityRetainedComponent a child of AppSingletonComponent, which lists this module.
 */
package app.inject;

import dagger.Module;
import dagger.hilt.migration.DisableInstallInCheck;

@Module(subcomponents = AppActivityRetainedComponent.class)
@DisableInstallInCheck
public interface AppActivityRetainedModule {}
