/*
 * Makes AppFragmentComponent a child of AppActivityComponent, which lists this module.
 */
package app.inject;

import dagger.Module;
import dagger.hilt.migration.DisableInstallInCheck;

@Module(subcomponents = AppFragmentComponent.class)
@DisableInstallInCheck
public interface AppFragmentModule {}
