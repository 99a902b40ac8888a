// Stand-in for the maker's library (com.selrenix.rest.doccontroller.annotations): written from this project's callers.
package com.selrenix.rest.doccontroller.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose objects the document controller manages (DocControlled).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DocControlled {
}
