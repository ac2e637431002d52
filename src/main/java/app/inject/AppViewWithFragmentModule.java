/*
 * Makes AppViewWithFragmentComponent a child of AppFragmentComponent, which lists this module.
 */
package app.inject;

import dagger.Module;
import dagger.hilt.migration.DisableInstallInCheck;

@Module(subcomponents = AppViewWithFragmentComponent.class)
@DisableInstallInCheck
public interface AppViewWithFragmentModule {}
