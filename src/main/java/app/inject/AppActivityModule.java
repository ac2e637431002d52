/*
 * Makes AppActivityComponent a child of AppActivityRetainedComponent, which lists this module.
 */
package app.inject;

import dagger.Module;
import dagger.hilt.migration.DisableInstallInCheck;

@Module(subcomponents = AppActivityComponent.class)
@DisableInstallInCheck
public interface AppActivityModule {}
