package com.telmelia.edition;

import com.selrenix.rest.language.Fuz3Language;

/**
 * Scope of a title setting. {@link #toString()} returns the localized label.
 *
 */
public enum TitleScope {
  /**
   * scope of the Telmelia user account
   */
  ON_USER_ACCOUNT("ImTelmeliaAccountTitel"),
  /**
   * scope of the user on this computer
   */
  ON_COMPUTER_USER("AufComputerFuerUserTitel"),
  /**
   * no scope, shown as an empty label
   */
  NONE("");

  /**
   * Key passed to Fuz3Language.getUserString, not the displayed text.
   */
  final String label;
  
  private TitleScope(String label) {
    this.label = label;
  }
  
  @Override
  public String toString() {
    // NONE skips the language lookup and always shows an empty label.
    if (this == NONE) return "";
    return Fuz3Language.getUserString(label);
  }
}
