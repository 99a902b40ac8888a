/*
 * A mutable row and column pair with public fields. translate adds signed offsets to both, so
 * (2,3) translated by (-1,4) becomes (1,7).
 */
package table;

import java.io.Serializable;

public class CCoordinate
implements Serializable {
  public int row;
  public int column;

  /**
   * Makes an independent copy, so translating it leaves the source unchanged.
   */
  public CCoordinate(final CCoordinate ccc) {
    this.row    = ccc.row;
    this.column = ccc.column;
  }

  public CCoordinate(final int row, final int column) {
    this.row = row;
    this.column = column;
  }

  public void translate(final int numRows, final int numColumns) {
    this.row    += numRows;
    this.column += numColumns;
  }

  @Override
  public String toString() {
    return "row: " + this.row + " - column: " + this.column;
  }
}
