/*
 * Keeps the WeakReference given at construction in a public field and implements WeakFunction4.
 */
package app.inject;

import com.lorrelix.social.arab.base.WeakFunction4;

import java.lang.ref.WeakReference;

/** Holds a weak reference. */
public final class WeakRefHolderThree implements WeakFunction4 {
  public final WeakReference weakReference;

  public WeakRefHolderThree(WeakReference weakReference) {
    this.weakReference = weakReference;
  }
}
