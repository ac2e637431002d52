/*
 * Emoji subclass that keeps two extra ints, x and y, alongside the code point or code points. Each
 * constructor forwards to the matching Emoji constructor with -1 as the drawable resource, so the
 * base class still sets each variant's base to the new instance. Like Emoji, it releases nothing
 * on destroy, and getDrawable throws IllegalStateException.
 */
package com.lorrelix.social.arab.manager.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Model class for IosEmoji
 */
public class IosEmoji extends Emoji {
  private final int x;
  private final int y;
  
  public IosEmoji(int emoji, int x, int y, boolean isDuplicate) {
    super(emoji, -1, isDuplicate);
    this.x = x;
    this.y = y;
  }
  
  public IosEmoji(int emoji, int x, int y, boolean isDuplicate, Emoji... variants) {
    super(emoji, -1, isDuplicate, variants);
    this.x = x;
    this.y = y;
  }
  
  public IosEmoji(@NonNull int[] emoji, int x, int y, boolean isDuplicate) {
    super(emoji, -1, isDuplicate);
    this.x = x;
    this.y = y;
  }
  
  public IosEmoji(@NonNull int[] emoji, int x, int y, boolean isDuplicate, Emoji... variants) {
    super(emoji, -1, isDuplicate, variants);
    this.x = x;
    this.y = y;
  }
  
  @Override
  public void destroy() {
    // Like Emoji.destroy, nothing to release: these instances hold no resources of their own.
  }

  @NonNull
  @Override
  public Drawable getDrawable(Context context) {
    throw new IllegalStateException("can't support");
  }

}
