// Stand-in for the maker's library (com.selrenix.rest.doccontroller.annotations): written from this project's callers.
package com.selrenix.rest.doccontroller.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a data class holding items of the document (Reorderable).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Reorderable {
}
