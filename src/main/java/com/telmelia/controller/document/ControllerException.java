/*
 * Checked exception for controller failures that carries a message and a cause, just a message, or
 * neither.
 */
package com.telmelia.controller.document;

public class ControllerException extends Exception {
    public ControllerException(String message, Throwable cause) {
        super(message, cause);
    }

    public ControllerException(String message) {
        super(message);
    }

    public ControllerException() { }
}
