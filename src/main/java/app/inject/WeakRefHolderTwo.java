/*
 * Keeps the WeakReference given at construction in a public field and implements WeakFunction3.
 */
package app.inject;

import com.lorrelix.social.arab.base.WeakFunction3;

import java.lang.ref.WeakReference;

/** Holds a weak reference. */
public final class WeakRefHolderTwo implements WeakFunction3 {
  public final WeakReference weakReference;

  public WeakRefHolderTwo(WeakReference weakReference) {
    this.weakReference = weakReference;
  }
}
