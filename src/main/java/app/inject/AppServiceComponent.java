package app.inject;

import dagger.Subcomponent;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.internal.GeneratedComponent;

/** Service-scoped subcomponent. */
@Subcomponent
@ServiceScoped
public abstract class AppServiceComponent implements GeneratedComponent {}
