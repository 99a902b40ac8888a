/*
 * Declares a single accessor for objects that expose a FilmObject.
 */
package com.telmelia.gui.filmobjects.info;

import com.telmelia.fuzdata.filmobjects.FilmObject;

public interface FilmObjectHolder {

  public FilmObject getFilmObject();
}
