/*
 * Keeps the WeakReference given at construction in a public field and implements WeakFunction2.
 */
package app.inject;

import com.lorrelix.social.arab.base.WeakFunction2;

import java.lang.ref.WeakReference;

/** Holds a weak reference. */
public final class WeakRefHolderOne implements WeakFunction2 {
  public final WeakReference weakReference;

  public WeakRefHolderOne(WeakReference weakReference) {
    this.weakReference = weakReference;
  }
}
