package app.listeners;

import android.animation.AnimatorListenerAdapter;

/** The platform's AnimatorListenerAdapter under the name the card views use. */
public abstract class AnimatorListenerAdapter2 extends AnimatorListenerAdapter {
}
