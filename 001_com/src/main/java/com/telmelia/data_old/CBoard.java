package com.telmelia.data_old;

import com.telmelia.util.ErrorDialog;
import com.selrenix.rest.f.Localizer;
import com.selrenix.tools.TimeZoneUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.jdom.Element;

/**
 * Ordered scene list in which marker scenes (Drehbeginn, Tagteiler, Drehende) delimit the shooting
 * period and its days. Equality compares the list and the name.
 */
public class CBoard extends ArrayList<CScene> implements Serializable {

  private String Name;
  private Date ShootingStart;

  public CBoard() {
    // We add a daterminator on the begin/end of the shooting days
    Name = Localizer.localize("Standardanordnung");
    // A new board holds begin marker, one day divider and end marker, all on day 0.
    CScene beginScene = CScene.createDrehbeginn();
    beginScene.setTag(0);
    add(beginScene);
    CScene dt = CScene.createTagteiler();
    dt.setTag(0);
    dt.isInDrehzeitraum = true;
    add(dt);
    CScene endScene = CScene.createDrehende();
    endScene.setTag(0);
    add(endScene);
    Calendar now = new GregorianCalendar();
    now.setTimeZone(TimeZone.getTimeZone("GMT"));
    ShootingStart = null;
  }

  @Override
  public CBoard clone() {
    CBoard mec = CBoard.createEmptyBoard();
    mec.Name = Name;
    // Date is mutable, so it is copied instead of shared.
    mec.ShootingStart = ShootingStart == null ? null : new Date(ShootingStart.getTime());
    // This does not clone its scenes, but puts the same objects in its list.
    for (CScene ms : this) {
      mec.add(ms);
    }
    return mec;
  }

  /**
   * This function returns a board that is empty. The standard board has day
   * terminators on its start and end that needs to get removed
   *
   * @return The freshly created MeasuringBoards, ready to be filled with their
   *         scenes.
   */
  public static CBoard createEmptyBoard() {
    // Removes the three default markers from the constructor.
    CBoard mb = new CBoard();
    mb.clear();
    return mb;
  }

  @Override
  public void removeRange(int v, int b) {
    super.removeRange(v, b);
  }
  
  @Override
  public String toString() {
    return Name;
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof CBoard)) {
      return false;
    }
    CBoard otherBoard = (CBoard) other;
    return super.equals(otherBoard) && Name.equals(otherBoard.Name);
  }

  /**
   * Diese Methode setzt den Index und die Tage der Szenen entsprechend der
   * Tagteilerpositionen.
   */
  public void korrigiereTage() {
    // Dividers before Drehbeginn get negative days, so the first divider at or after it gets day
    // 0. For T,T,B,T,s,T,s,E the days are -2,-1,-1,0,0,1,1,1. A Drehbeginn must be present.
    int defaultDay = 0;
    for (int scInd = 0; !get(scInd).isDrehbeginn(); scInd++) {
      if (get(scInd).isTagteiler()) {
        defaultDay--;
      }
    }
    int dayIndex = defaultDay - 1;
    for (int sc = 0; sc < size(); sc++) {
      if (get(sc).isTagteiler()) {
        dayIndex++;
      }
      get(sc).setTag(dayIndex);
    }
  }

  /**
   * Diese Methode analysiert die Szenen, wo Drehbeginn und Drehende stehen und
   * setzt die Information entsprechend auf diverse Attribute.
   */
  public void korrigiereDrehzeitraum() {
    // Drehbeginn itself is marked in range and Drehende is not.
    boolean drehen = false;
    for (CScene sc : this) {
      if (sc.isDrehbeginn()) {
        drehen = true;
      } else if (sc.isDrehende()) {
        drehen = false;
      }
      sc.isInDrehzeitraum = drehen;
    }

    boolean dayIsFree = true;
    // Scanned backwards: a divider is drehfrei when no Bild lies between it and the next divider
    // or the list end.
    for (int sc = size() - 1; sc >= 0; sc--) {
      if (get(sc).isBild()) {
        dayIsFree = false;
      } else if (get(sc).isTagteiler()) {
        ((CScene) get(sc)).isDrehfrei = dayIsFree;
        dayIsFree = true;
      } else { // Zum korrekt setzen notwendig, da Szenen ja nachträglich reingesteckt werden könnten
        ((CScene) get(sc)).isDrehfrei = false;
      }
    }

    // Tatsächliche "Drehtage" durchzählen
    int tag = 0;
    // Only non-free dividers inside the period advance the count. For B,T,s,T,T,s,E the second
    // divider is free, giving indices 0,1,1,1,2,2.
    for (CScene ms : this) {
      if (ms.isInDrehzeitraum) {
        if (ms.isTagteiler() && !ms.isDrehfrei) {
          tag++;
        }
        ms.itsDrehtagIndex = tag;
      } else {
        ms.itsDrehtagIndex = 0;
      }
    }
  }

  /**
   * Diese Methode korrigiert die Vorstoppe.
   */
  public void korrigiereVorstoppe() {
    int Summe = 0;
    boolean Drehzeitraum = false; // Man kommt von unten, deswegen Drehzeitraum negieren
    // Scanned backwards: each divider receives the Vorstopp total of the scenes after it, up to
    // the next divider. Outside the period it gets 0. Its own previous value is overwritten, not
    // added.
    for (int sc = size() - 1; sc >= 0; sc--) {
      if (get(sc).isDrehende()) {
        Drehzeitraum = true;
      } else if (get(sc).isDrehbeginn()) {
        Drehzeitraum = false;
      } else {
        if (get(sc).isTagteiler()) {
          if (Drehzeitraum) {
            ((CScene) get(sc)).setVorstopp(Summe);
          } else {
            get(sc).setVorstopp(0);
          }
          Summe = 0;
        } else {
          Summe += get(sc).getVorstopp();
        }
      }
    }
  }

  /**
   * Nearest divider strictly before pos, or null if there is none.
   */
  public CScene getPrecedingDayBreak(int pos) {
    while (pos > 0) {
      pos--;
      if (get(pos).isTagteiler()) {
        return get(pos);
      }
    }
    return null;
  }

  public int getPrecedingDayBreakIndex(int pos) {
    while (pos > 0) {
      pos--;
      if (get(pos).isTagteiler()) {
        return pos;
      }
    }
    return -1;
  }

  public int getShootingEndPos() {
    int drehende = size() - 1;
    while (drehende > -1 && !get(drehende).isDrehende()) {
      drehende--;
    }
    return (drehende);
  }

  public int getShootingStartPos() {
    int beginpos = 0;
    while (beginpos < size() && !get(beginpos).isDrehbeginn()) {
      beginpos++;
    }
    return (beginpos);
  }

  /**
   * True when splitpos is a divider directly followed by another marker, meaning the day holds no
   * scenes. The last index and out-of-range values give false.
   */
  public boolean isReallyEmpty(int splitpos) {
    // It must be directly before another day terminator or maybe even the drehende
    if (splitpos < 0 || splitpos >= size() - 1) {
      return false;
    }
    if (!(get(splitpos).isTagteiler())) {
      return false;
    } else {
      CScene after = get(splitpos + 1);
      if (!(after.isTagteiler() || after.isDrehbeginn() || after.isDrehende())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Restores a MBoard from given xml information.
   *
   * @param board the base element
   * @param MScenes the full list of all existing CScenes, from the project, as
   *        a reference.
   * @param CSets the full set list.
   * @param FXArrays the full fx list.
   * @return Das produzierte MBoard
   */
  public static CBoard restoreFromXML(Element board, List<CScene> MScenes, List<CSet> CSets, List<CFX>[] FXArrays) {
    CBoard mb = new CBoard();
    mb.clear();
    mb.Name = board.getChildText("Id");
    try {
      String shs = board.getChildText("ShootingStartDate");
      if (shs != null) {
        Date sd = Fuz3Constants.speicherformat.parse(shs);
        mb.ShootingStart = new Date(TimeZoneUtil.adjustToTimeZone(sd.getTime(), TimeZone.getTimeZone("GMT")));
      }
    } catch (ParseException e) {
      // On a parse failure ShootingStart stays null and loading continues.
      new ErrorDialog("Error: Could not parse the ShootingStartDate. Error 95272");
    }
    // "Scene" elements refer to existing CScene objects by Nr and add those same objects. Unknown
    // numbers are skipped. Other elements are rebuilt from XML.
    for (Element scene : (List<Element>) board.getChildren()) {
      if (scene.getName().equals("Scene")) {
        String sceneID = scene.getText();
        for (CScene s : MScenes) {
          if (s.getNr().equals(sceneID)) {
            mb.add(s);
            break;
          }
        }
      } else if (!scene.getName().equals("Id") && !scene.getName().equals("ShootingStartDate")) {
        mb.add(CScene.erstelleAusXml(scene, CSets, FXArrays));
      }
    }
    return mb;
  }

  /**
   * Get the value of ShootingStart
   *
   * @return the value of ShootingStart
   */
  public Date getShootingStart() {
    return ShootingStart;
  }

  /**
   * Set the value of ShootingStart
   *
   * @param ShootingStart new value of ShootingStart
   */
  public void setShootingStart(Date ShootingStart) {
    // The value is copied into the board's own Date, so the caller's object is never kept.
    if (this.ShootingStart == null) {
      this.ShootingStart = new java.util.Date();
    }
    this.ShootingStart.setTime(ShootingStart.getTime());
  }

  /**
   * Get the value of Name
   *
   * @return the value of Name
   */
  public String getName() {
    return Name;
  }

  /**
   * Set the value of Name
   *
   * @param Name new value of Name
   */
  public void setName(String Name) {
    this.Name = Name;
  }

}
