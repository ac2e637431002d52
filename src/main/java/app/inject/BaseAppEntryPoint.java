/*
 * Entry point installed in the singleton component; HiltBaseApplication casts the component to it
 * to inject the running BaseApp.
 */
package app.inject;

import com.lorrelix.social.arab.base.BaseApp;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
@OriginatingElement(
    topLevelClass = BaseApp.class
)
public interface BaseAppEntryPoint {
  void inject(BaseApp baseApp);
}
