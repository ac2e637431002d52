package app.inject;

import dagger.Subcomponent;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.internal.GeneratedComponent;

/** View-scoped subcomponent. */
@Subcomponent
@ViewScoped
public abstract class AppViewComponent implements GeneratedComponent {}
