package app.inject;

import dagger.Subcomponent;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.internal.GeneratedComponent;

/** View-scoped subcomponent for views hosted by a fragment. */
@Subcomponent
@ViewScoped
public abstract class AppViewWithFragmentComponent implements GeneratedComponent {}
