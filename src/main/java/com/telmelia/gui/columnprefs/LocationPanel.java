/*
 * A settings tab that shows and edits the project's latitude and longitude, time zone, temperature
 * unit and default daily start time, all held in the document's prefs. refresh copies those values
 * into the controls with the updating flag raised, so the controls' listeners return early while
 * the form is being filled. User edits flow the other way: each listener builds a modified copy of
 * the prefs and executes it as an action on the managed document. docChanged, registered with the
 * managed document, refreshes the panel only while it is showing. The document's write right
 * decides whether the controls can be edited, and the edition decides whether the start time
 * controls are visible.
 */
package com.telmelia.gui.columnprefs;

import com.telmelia.controller.StripFormatter;
import com.telmelia.controller.PrefsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.Prefs;
import com.telmelia.fuzdata.prefs.projectprefs.ProjectPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.TemperatureUnit;
import com.telmelia.gui.status.RightsPanel;
import com.telmelia.licensing.LicenseState;
import com.selrenix.rest.DataView;
import com.selrenix.rest.GeoLocation;
import com.selrenix.rest.LocationRegistry;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.HintLabel;
import com.selrenix.tools.gui.menu.FolderMenu;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class LocationPanel extends JPanel implements Refreshable,DataView,DocChangeListener {
	/**
	 * Shared by the input verifiers, saveChanges and refresh, so parsing and display use one
	 * four-decimal pattern; updateLabels resets its separator symbols.
	 */
	private DecimalFormat coordFormat=new DecimalFormat("0.0000");
	private ManagedDoc<FuzDocument> managedDoc;
	/**
	 * All reads of the prefs go through this reference taken at construction, while every write is
	 * executed through managedDoc.
	 */
	private FuzDocument fuzDoc;
	private GridBagLayout layout=new GridBagLayout();
	private JLabel locationLabel;
	private JLabel hintLabel;
	private JComboBox locationCombo;
	private JLabel longitudeLabel;
	private JLabel latitudeLabel;
	private JTextField longitudeField;
	private JTextField latitudeField;
	private JLabel timeZoneLabel;
	private JComboBox timeZoneCombo;
	private JLabel temperatureLabel;
	private JComboBox temperatureCombo;
	// suppresses the listeners while the controls are filled from the document
	private boolean updating=false;
	private RightsPanel rightsPanel;
	private JLabel startTimeLabel;
	private JButton startTimeButton;

	/**
	 * The controls start empty; their values appear only when refresh is called, for example by
	 * the settings window when this tab is selected.
	 */
	public LocationPanel(ManagedDoc<FuzDocument> ctrl)  {
		this.managedDoc=ctrl;
		this.fuzDoc=ctrl.getDocument();
		buildUi();
		addListeners();
		updateLabels();
	}
	
	private void buildUi() {
		setLayout(layout);
		
		rightsPanel=new RightsPanel(managedDoc);
		// Bound to the same adminProtectableItem whose canWriteDoc result enables or disables the
		// controls in refresh.
		rightsPanel.setRights(managedDoc.getDocument().content.prefs.rightPrefs.adminProtectableItem);
		
		locationLabel=new JLabel();
		hintLabel=new HintLabel();
		locationCombo=new JComboBox();
		// The combo's width is taken from this prototype string instead of being measured from
		// every entry.
		locationCombo.setPrototypeDisplayValue("asldkfj asfwqoeiu sadfjksler asfd");
		
		temperatureLabel=new JLabel();
		temperatureCombo=new JComboBox();
		
		longitudeLabel=new JLabel();
		latitudeLabel=new JLabel();
		longitudeField=new JTextField(6) {
			
			@Override
			public Dimension getMinimumSize() {
				return super.getPreferredSize();
			}
		};
		longitudeField.setHorizontalAlignment(SwingConstants.RIGHT);
		latitudeField=new JTextField(6) {
			@Override
			public Dimension getMinimumSize() {
				return super.getPreferredSize();
			}
		};
		timeZoneLabel=new JLabel();
		timeZoneCombo=new JComboBox();
		timeZoneCombo.setPrototypeDisplayValue("asldkfj asfwqoeiu sadfjksler asfd");
		latitudeField.setHorizontalAlignment(SwingConstants.RIGHT);
		
		// One entry per zone ID the JVM knows, so IDs that share an offset each get their own
		// entry.
		List<TimeZone> allTimeZones=new ArrayList<TimeZone>();
		for (String s:TimeZone.getAvailableIDs()) {
			allTimeZones.add(TimeZone.getTimeZone(s));
		}
		// order by raw offset, then by display name
		Collections.sort(allTimeZones,new Comparator() {

			public int compareZones(TimeZone o1,TimeZone o2) {
				int res = Integer.valueOf(o1.getRawOffset()).compareTo(Integer.valueOf(o2.getRawOffset()));
				if(res == 0) {
					return o1.getDisplayName().compareTo(o2.getDisplayName());
				} else {
					return res;
				}
			}
			
			public int compare(Object o, Object o1) {
				return compareZones((TimeZone)o,(TimeZone)o1);
			}
		});
		for (TimeZone tz:allTimeZones) {
			timeZoneCombo.addItem(tz);
		}

		// Accepts only text the shared format parses to a value strictly between -180 and 180;
		// while verify returns false, Swing keeps focus in the field.
		longitudeField.setInputVerifier(new InputVerifier(){
			public boolean verify(JComponent input) {
				String txt=((JTextField)input).getText();
				try {	
					float fl=coordFormat.parse(txt).floatValue();
					return (fl>-180 && fl<180);
				} catch (ParseException ex) {
					return false;
				}			
			}			
		});
		latitudeField.setInputVerifier(new InputVerifier(){
			public boolean verify(JComponent input) {
				String txt=((JTextField)input).getText();
				try {	
					float fl=coordFormat.parse(txt).floatValue();
					return (fl>-90 && fl<90);
				} catch (ParseException ex) {
					return false;
				}				
			}
		});
		
		// customLocation comes first and is later recognised by identity, both here in the
		// listener and as refresh's fallback when no registry entry matches.
		locationCombo.addItem(customLocation);
		for (GeoLocation ort:LocationRegistry.locations) {
			locationCombo.addItem(ort);
		}
		for (TemperatureUnit tempUnit : TemperatureUnit.values()) {
			temperatureCombo.addItem(tempUnit);
		}
		timeZoneCombo.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value,
					int index, boolean isSelected, boolean cellHasFocus) {
				
				if(value instanceof TimeZone) {
					TimeZone tz = (TimeZone) value;
					// Example: a raw offset of 19800000 ms gives 19800 s, hours 5 and minutes 30,
					// rendered as +5:30 followed by the zone ID; Math.abs keeps the minutes
					// unsigned for negative offsets.
					int seconds = tz.getRawOffset() / 1000;
					int minutes = Math.abs((seconds / 60) % 60);
					int hours = seconds / 3600;
				
					value= String.format("%+02d:%02d", hours, minutes)+" "+tz.getID();
				}
				return super.getListCellRendererComponent(list, value, index,
						isSelected, cellHasFocus);
			}
		});
		
		startTimeLabel=new JLabel();
		startTimeButton=new JButton();
		
		GridBagHelper.addComponent(this,layout,locationLabel,0,1,1,1,0,0,GridBagConstraints.HORIZONTAL,new Insets(25,25,0,25),GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this,layout,hintLabel,0,2,2,1,0,0,GridBagConstraints.HORIZONTAL,new Insets(0,25,0,0),GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this,layout,locationCombo,1,1,2,2,1,0,GridBagConstraints.NONE,new Insets(25,0,0,0),GridBagConstraints.BASELINE_LEADING);

		GridBagHelper.addComponent(this,layout,latitudeLabel,1,4,1,1,0,0,GridBagConstraints.NONE,new Insets(5,10,0,5),GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this,layout,latitudeField,2,4,1,1,1,0,GridBagConstraints.NONE,new Insets(5,5,0,0),GridBagConstraints.BASELINE_LEADING);
		
		GridBagHelper.addComponent(this,layout,longitudeLabel,1,5,1,1,0,0,GridBagConstraints.NONE,new Insets(5,10,0,5),GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this,layout,longitudeField,2,5,1,1,1,0,GridBagConstraints.NONE,new Insets(5,5,0,0),GridBagConstraints.BASELINE_LEADING);
		
		GridBagHelper.addComponent(this,layout,timeZoneLabel,0,7,1,1,0,0,GridBagConstraints.NONE,new Insets(25,25,0,0),GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this,layout,timeZoneCombo,1,7,2,1,1,0,GridBagConstraints.NONE,new Insets(25,5,0,0),GridBagConstraints.BASELINE_LEADING);
		
		GridBagHelper.addComponent(this,layout,temperatureLabel,0,9,1,1,0,0,GridBagConstraints.NONE,new Insets(25,25,0,0),GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this,layout,temperatureCombo,1,9,2,1,1,0,GridBagConstraints.NONE,new Insets(25,5,0,0),GridBagConstraints.BASELINE_LEADING);
		
		GridBagHelper.addComponent(this,layout,startTimeLabel,0,11,1,1,0,0,GridBagConstraints.NONE,new Insets(25,25,0,0),GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this,layout,startTimeButton,1,11,2,1,1,0,GridBagConstraints.NONE,new Insets(25,5,0,25),GridBagConstraints.BASELINE_LEADING);

		// The empty filler label takes all spare weight in both directions, which pushes the
		// controls to the top and the rights panel to the bottom.
		GridBagHelper.addComponent(this,layout,new JLabel(),0,20,3,1,1,1,GridBagConstraints.BOTH,new Insets(0,0,0,0),GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this,layout,rightsPanel,0,30,10,1,1,0,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),GridBagConstraints.BASELINE_LEADING);

	}
	
	private void addListeners() {
		managedDoc.addDocChangeListener(this);
	
		// A single listener handles Enter in both coordinate fields.
		ActionListener saveChangesAction=new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveChanges();
			}
		};
		
		locationCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(updating) return;
				// Choosing the custom entry only moves focus to the latitude field; nothing is
				// saved until a coordinate is committed.
				if (locationCombo.getSelectedItem()==customLocation) {
					latitudeField.selectAll();
					latitudeField.requestFocusInWindow();
				} else {
					GeoLocation ort=(GeoLocation) locationCombo.getSelectedItem();
					// The coordinate texts are filled with the flag raised, and saveChanges runs
					// only after the flag is cleared, because it would return immediately
					// otherwise.
					try {
						updating = true;
						latitudeField.setText(coordFormat.format(ort.getLatitude()));
						longitudeField.setText(coordFormat.format(ort.getLongitude()));
					} finally {
						updating = false;
					}
					saveChanges();
				}
			}
		});
		
		latitudeField.addActionListener(saveChangesAction);
		longitudeField.addActionListener(saveChangesAction);
		
		// Losing focus also commits, so leaving a field without pressing Enter still saves. Enter
		// followed by focus loss causes no second action, because saveChanges skips values that
		// match the stored ones.
		longitudeField.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e) {
				saveChanges();
			}			
		});
		latitudeField.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e) {
				saveChanges();
			}			
		});
		
		timeZoneCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(updating) return;
				if(timeZoneCombo.getSelectedItem() == null) return;
				// Zone IDs are compared case-insensitively; a document with no zone stored counts
				// as changed, so the first selection is always written.
				if (fuzDoc.content.prefs.timeZone == null || !fuzDoc.content.prefs.timeZone.getID().equalsIgnoreCase(((TimeZone)timeZoneCombo.getSelectedItem()).getID())) {
					ObjectCopier copier=new ObjectCopier();
					// The change is made on a copy obtained through the copier, and that copier is
					// what the BlockAction executed on the document receives.
					Prefs p_dup=(Prefs)copier.copy(fuzDoc.content.prefs);
					p_dup.timeZone=(TimeZone)timeZoneCombo.getSelectedItem();
					managedDoc.execute(new BlockAction(new ActionDescr("ProjekteinstellungenVeraendern"),copier));
				}
			}
		});
		
		temperatureCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(updating) return;
				if(temperatureCombo.getSelectedItem() == null) return;
				// Selecting the unit that is already stored does nothing, so no action is
				// recorded.
				if(fuzDoc.content.prefs.projectPrefs.temperatureUnit == temperatureCombo.getSelectedItem()) {
					return;
				}
				// Here the copy comes from Cloner.deepCopy instead and is handed to
				// BlockAction.create with an empty FuzData array.
				ProjectPrefs pp_dup =(ProjectPrefs)Cloner.deepCopy(fuzDoc.content.prefs.projectPrefs);
				pp_dup.temperatureUnit=(TemperatureUnit)temperatureCombo.getSelectedItem();
				managedDoc.execute(BlockAction.create(pp_dup,new ActionDescr("ProjekteinstellungenVeraendern"),new FuzData[0]));
			}
		});
		
		// The popup is rebuilt on every click, so it always reflects the current state of the
		// prefs.
		startTimeButton.addActionListener(e -> {
			if(updating) return;
		
			JPopupMenu pm=new JPopupMenu();
			JMenuItem noneMI=new JMenuItem(new AbstractAction(Translator.translate("StartZeitNichtFestgelegtKurz")){
				@Override
				public void actionPerformed(ActionEvent e) {
					// "Not set" clears the flag but passes the stored hours and minutes back
					// unchanged, so the earlier time is kept in the prefs.
					PrefsCtrl.setDefaultStartTime(managedDoc,false,managedDoc.getDocument().content.prefs.projectPrefs.defaultStartTimeHours,managedDoc.getDocument().content.prefs.projectPrefs.defaultStartTimeMinutes);
				}
			});
			pm.add(noneMI);
			
			// One calendar is reused: its time is cleared, then the hour and minute are set,
			// giving that time of day on today's date in the default zone for StripFormatter.
			Calendar calendar=new GregorianCalendar();
			DateUtils.clearTime(calendar);
			for(int hour=0;hour<24;hour++) {
				final int finalhour=hour;
				calendar.set(Calendar.HOUR_OF_DAY,hour);
				calendar.set(Calendar.MINUTE,0);
				JMenu hourMenu=new FolderMenu(StripFormatter.formatTime(calendar.getTimeInMillis(),calendar.getTimeZone()));
				// Twelve items per hour at 5-minute steps, 288 in all; the final copies of hour
				// and minute are what each item's action captures.
				for(int minute=0;minute<60;minute+=5) {
					final int finalminute=minute;
					calendar.set(Calendar.MINUTE,minute);
					String timeStr=StripFormatter.formatTime(calendar.getTimeInMillis(),calendar.getTimeZone());
					JMenuItem mi = new JMenuItem(new AbstractAction(timeStr){
						@Override
						public void actionPerformed(ActionEvent e) {
							PrefsCtrl.setDefaultStartTime(managedDoc,true,finalhour,finalminute);
						}
					});
					hourMenu.add(mi);
				}
				pm.add(hourMenu);
			}
			pm.show(startTimeButton,0,startTimeButton.getHeight());
	
		});
		
	}

	private void saveChanges() {
		if(updating) return;
		boolean changes=false;
		ProjectPrefs pp=fuzDoc.content.prefs.projectPrefs;
		try {
			float newlat=coordFormat.parse(latitudeField.getText()).floatValue();
			float newlong=coordFormat.parse(longitudeField.getText()).floatValue();
			// Out-of-range coordinates are dropped silently, using the same open intervals the
			// input verifiers enforce.
			if (newlat<=-90 || newlat>=90 || newlong<=-180 || newlong>=180) return;
			
			// The 0.0000001 tolerance keeps float round-off from creating an action; for example,
			// the text 48.1372 parsed against a stored 48.1372 produces no change.
			if (Math.abs(pp.latitude-newlat)>0.0000001) changes=true;
			if (Math.abs(pp.longitude-newlong)>0.0000001) changes=true;
			if (!changes) return;
			ObjectCopier copier=new ObjectCopier();
			ProjectPrefs pp_dup=(ProjectPrefs)copier.copy(fuzDoc.content.prefs.projectPrefs);
			pp_dup.latitude = newlat;
			pp_dup.longitude = newlong;
			managedDoc.execute(new BlockAction(new ActionDescr("DrehortFuerProjektVeraendern"),copier));
			
		} catch (ParseException ex) {
		}
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		// A hidden panel skips the refresh; the settings window refreshes it again when its tab is
		// selected.
		if (isShowing()) refresh();
	}
	
	public void updateLabels() {
		locationLabel.setText(Translator.translate("Drehort")+":");
		hintLabel.setText(Translator.translate("OrtErklaerung"));
		temperatureLabel.setText(Translator.translate("EinheitFuerTemperatur") + ":");
		latitudeLabel.setText(Translator.translate("Breitengrad")+":");
		longitudeLabel.setText(Translator.translate("Laengengrad")+":");
		timeZoneLabel.setText(Translator.translate("Zeitzone")+":");
		// Symbols for the default locale, so with a comma separator coordinates are shown and
		// parsed as 48,1372.
		DecimalFormatSymbols symbols=DecimalFormatSymbols.getInstance();

		coordFormat.setDecimalFormatSymbols(symbols);
		startTimeLabel.setText(Translator.translate("UhrzeitInJedemNeuenTag")+":");
	}
	
	/**
	 * A sentinel entry with no coordinates of its own; its label is translated each time it is
	 * rendered.
	 */
	GeoLocation customLocation=new GeoLocation(){
		@Override
		public String toString() {
			return Translator.translate("Benutzerdefiniert");
		}
	};

	@Override
	public void refresh() {
		ProjectPrefs pp=fuzDoc.content.prefs.projectPrefs;
		try {
			updating = true;
			GeoLocation matchingLocation=customLocation;			
			for (GeoLocation ort:LocationRegistry.locations) {
				// The first registry entry within 0.01 degrees on both axes is selected; for
				// example, a stored 48.137 matches an entry at 48.14. If none matches, the custom
				// entry stays.
				if (Math.abs(ort.getLatitude()-pp.latitude)<0.01 && Math.abs(ort.getLongitude()-pp.longitude)<0.01) {
					matchingLocation=ort;
					break;
				}
			}
			// setSelectedItem fires the combos' action listeners; with updating raised they return
			// at once, so refreshing never writes back to the document.
			locationCombo.setSelectedItem(matchingLocation);
			latitudeField.setText(coordFormat.format(pp.latitude));
			longitudeField.setText(coordFormat.format(pp.longitude));
			if (fuzDoc.content.prefs.timeZone != null) {
				timeZoneCombo.setSelectedItem(fuzDoc.content.prefs.timeZone);
			} else {
				// A document with no zone shows the JVM default zone; nothing is stored until the
				// user picks a zone.
				timeZoneCombo.setSelectedItem(TimeZone.getDefault());
			}
			temperatureCombo.setSelectedItem(fuzDoc.content.prefs.projectPrefs.temperatureUnit);
			
			// The start time label and button are hidden in the standard edition.
			startTimeLabel.setVisible(!LicenseState.getEditionOf((SerializableData)managedDoc).isStandard());
			startTimeButton.setVisible(!LicenseState.getEditionOf((SerializableData)managedDoc).isStandard());
			if(fuzDoc.content.prefs.projectPrefs.setDefaultStartTime) {
				Calendar cal=new GregorianCalendar();
				DateUtils.clearTime(cal);
				cal.set(Calendar.HOUR_OF_DAY,fuzDoc.content.prefs.projectPrefs.defaultStartTimeHours);
				cal.set(Calendar.MINUTE,fuzDoc.content.prefs.projectPrefs.defaultStartTimeMinutes);
				startTimeButton.setText(StripFormatter.formatTime(cal.getTimeInMillis(),cal.getTimeZone()));
			} else {
				startTimeButton.setText(Translator.translate("StartZeitNichtFestgelegtKurz"));
			}
			
			// A single write check on the protected prefs item gates every control on the panel.
			boolean canEditProjectPrefs=managedDoc.getDocument().content.prefs.rightPrefs.adminProtectableItem.canWriteDoc((SerializableData)managedDoc);
			
			locationCombo.setEnabled(canEditProjectPrefs);
			latitudeField.setEditable(canEditProjectPrefs);
			longitudeField.setEditable(canEditProjectPrefs);
			timeZoneCombo.setEnabled(canEditProjectPrefs);
			temperatureCombo.setEnabled(canEditProjectPrefs);
			startTimeButton.setEnabled(canEditProjectPrefs);
			
			
			rightsPanel.refresh();
		} finally {
			// Clearing the flag in finally keeps the listeners working even if filling the
			// controls throws.
			updating = false;
		}
	}

}
