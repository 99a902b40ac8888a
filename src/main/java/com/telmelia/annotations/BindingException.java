/*
 * Unchecked exception thrown when a DataField annotation names a field the print preferences lack.
 */
package com.telmelia.annotations;

public class BindingException extends RuntimeException {

  public BindingException(String message, Throwable cause) {
    super(message, cause);
  }

  public BindingException(String message) {
    super(message);
  }
}
