/*
 * Holds the boards and film objects that a board copy adds to the destination, on top of the
 * film-object report.
 */
package com.telmelia.controller.transfer.boards;

import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;

import java.util.ArrayList;
import java.util.List;

public class TransferReport extends com.telmelia.controller.transfer.filmobjects.TransferReport {

    public List<ExportableBoard> boards = new ArrayList<>();
    public List<FilmObject> filmObjects = new ArrayList<>();
}
