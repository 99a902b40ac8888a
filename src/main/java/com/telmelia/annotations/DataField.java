package com.telmelia.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field annotated by this class will be bound to the dataobject field with
 * name <code>dataField()</code>.
 */
@Target({java.lang.annotation.ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DataField {
  /**
   * Returns the name of the dataobject field which this annotation
   * references.
   *
   * @return
   */
  String dataField();
}
