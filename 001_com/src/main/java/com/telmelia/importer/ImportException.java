/*
 * Checked exception for import failures, adding no fields or constructors of its own.
 */
package com.telmelia.importer;

public class ImportException extends Exception {

}
