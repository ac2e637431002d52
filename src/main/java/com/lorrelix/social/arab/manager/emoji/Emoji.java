package com.lorrelix.social.arab.manager.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Model class for Emoji.
 */
public class Emoji implements Serializable {
  /**
   * Shared immutable empty list for every emoji without variants, so no list is allocated for
   * them.
   */
  public static final List<Emoji> EMPTY_VARIANTS = Collections.emptyList();
  /**
   * the emoji this one is a variant of
   */
  @Nullable
  private Emoji base;

  @NonNull
  private final String unicode;
  @NonNull
  private final List<Emoji> variants;
  
  /**
   * Constructor.
   *
   * @param emoji emoji code point
   * @param resource emoji drawable res
   * @param isDuplicate duplicate flag
   */
  public Emoji(int emoji, @DrawableRes int resource, boolean isDuplicate) {
    this(new int[]{emoji}, resource, isDuplicate);
  }

  /**
   * Constructor.
   *
   * @param emoji emoji code point
   * @param resource emoji drawable res
   * @param isDuplicate duplicate flag
   * @param variants variants of this emoji
   */
  public Emoji(int emoji, @DrawableRes int resource, boolean isDuplicate, Emoji... variants) {
    this(new int[]{emoji}, resource, isDuplicate, variants);
  }

  /**
   * Constructor.
   *
   * @param emoji emoji code points
   * @param resId emoji drawable res
   * @param isDuplicate duplicate flag
   */
  public Emoji(@NonNull int[] emoji, @DrawableRes int resId, boolean isDuplicate) {
    this(emoji, resId, isDuplicate, new Emoji[0]);
  }
  
  /**
   * Constructor.
   *
   * @param emoji emoji code points
   * @param resId emoji drawable res
   * @param isDuplicate duplicate flag
   * @param variants variants of this emoji
   */
  public Emoji(@NonNull int[] emoji, @DrawableRes int resId, boolean isDuplicate, Emoji... variants) {
    // Converts code points to UTF-16. A code point above U+FFFF, such as 0x1F600, becomes two
    // chars.
    this.unicode = new String(emoji, 0, emoji.length);
    this.variants = variants.length == 0 ? EMPTY_VARIANTS : Arrays.asList(variants);

    // Each variant points back to this emoji. A variant passed to two constructors keeps the last
    // one as its base.
    for (Emoji value : variants) {
      value.base = this;
    }
  }
  
  /**
   * Creates an emoji from its unicode string.
   *
   * @param unicode emoji unicode
   */
  public Emoji(@NonNull String unicode) {
    // No variants and no base, so getBase returns this emoji itself.
    this.unicode = unicode;
    this.variants = EMPTY_VARIANTS;
  }
  
  /**
   * release emoji self resource.
   */
  public void destroy() {
    
  }

  /**
   * Unicode Character String.
   *
   * @return String
   */
  @NonNull
  public String getUnicode() {
    return unicode;
  }
  
  /**
   * get emoji self drawable.
   *
   * @return Drawable
   */
  @NonNull
  public Drawable getDrawable(Context context) {
    // Always throws here. Only a subclass override could return a drawable.
    throw new IllegalStateException("can't support");
  }
  
  /**
   * get emoji self res.
   *
   * @return DrawableRes
   */
  @DrawableRes
  @Deprecated
  public int getResource() {
    throw new IllegalStateException("can't support");
  }

  public int getLength() {
    // Counts UTF-16 chars, not code points: the 0x1F600 emoji above gives 2.
    return unicode.length();
  }

  @NonNull
  public List<Emoji> getVariants() {
    // Returns a copy so callers cannot change the stored list.
    return new ArrayList<>(variants);
  }
  
  public boolean hasVariants() {
    return !variants.isEmpty();
  }

  public boolean isDuplicate() {
    // Always throws, since the duplicate flag passed to the constructors is not kept.
    throw new IllegalStateException("can't support");
  }
  
  /**
   * get emoji base.
   *
   * @return Emoji
   */
  @NonNull
  public Emoji getBase() {
    Emoji current = this;
    // Walks up to the root. This always ends because base is set only in a constructor, to an
    // emoji built after its variant, so no cycle can form.
    while (current.base != null) {
      current = current.base;
    }
    return current;
  }
}
