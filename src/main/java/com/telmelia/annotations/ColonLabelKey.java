package com.telmelia.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a component field whose text is set to the translation of a key,
 * followed by a colon, during the initial GUI setup.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ColonLabelKey {

  /**
   * The Label's translation key.
   *
   * @return The Label's translation key
   */
  public String key();
}
