// Stand-in for the maker's library (com.selrenix.tools.xml.binding): written from this project's callers.
package com.selrenix.tools.xml.binding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that {@link XmlBinder} stores in XML: the child element of that name holds the
 * field's value. The name is given as name, value or key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XmlField {
	String name() default "";

	String value() default "";

	String key() default "";
}
