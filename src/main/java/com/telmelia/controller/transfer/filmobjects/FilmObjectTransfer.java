/*
 * Copies selected film objects and folders from category columns of one document into mapped
 * columns of another, recording every change in an ObjectCopier instead of editing the destination
 * directly. It first checks that columns, items and note columns belong together and checks read
 * and write rights. It then creates missing folders and walks each column pair, deciding per film
 * object whether to add, replace, skip or relink, asking the user on conflicts. Each choice is
 * applied through a FilmObjectsDataSetter, after which new objects get unclashing prefixes. The
 * caller's ID map, report and dialog's affected-ID list are filled along the way.
 */
package com.telmelia.controller.transfer.filmobjects;

import com.telmelia.controller.CategoryActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.NotesColumnActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.transfer.TransferException;
import com.telmelia.controller.transfer.TransferPolicy;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.gui.transfer.ImportConflictPanel;
import com.telmelia.gui.transfer.TransferDialogBase;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.collections.NoDuplicatesList;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Assert;

public class FilmObjectTransfer
{
	/**
	 * Returns null when nothing is selected, when the user cancels at an unwritable note column,
	 * or when copying one object's data throws; otherwise it returns the copier, or null if it
	 * recorded nothing. A confirmed abort in the conflict dialog escapes as TransferException. The
	 * method also changes textColsToCopy, mappedFilmObjectIDs, reportToFill and wish.affectedIds.
	 */
	public static ObjectCopier transferFilmObjects(Window parentWindow,
			ManagedDoc<FuzDocument> fromDoc,
			ManagedDoc<FuzDocument> toDoc,
			Map<CategoryColumn, CategoryColumn> mappedColumnsToCopy,
			List<CategoryItem> itemsToCopy,
			Map<String, String> mappedFilmObjectIDs,
			boolean copyName,
			boolean copyGroups,
			boolean copyC1,
			boolean copyC2,
			boolean copyHighlight,
			Collection<CategoryTextColumn> textColsToCopy,
			TransferReport reportToFill,
			TransferDialogBase wish,
			boolean transferIsUsedForSceneTransfer) throws TransferException {
		// An empty selection returns before any validation or dialog.
		if (itemsToCopy.isEmpty()) {
			return null;
		}

		// some integrity checks
		if (!fromDoc.getDocument().content.prefs.columnPrefs.columns.containsAll(mappedColumnsToCopy.keySet())) {
			throw new IllegalArgumentException("FromDoc does not contain from Columns!");
		}
		// Every selected item must appear among the items listed for the source categories,
		// gathered here into one set.
		Set<CategoryItem> allCatItemsInAllColumns = mappedColumnsToCopy.keySet()
				.stream()
				.map(catcol -> FilmObjectActions.listCategoryItems(catcol.cat))
				.flatMap(Collection::stream)
				.collect(Collectors.toSet());
		if (!allCatItemsInAllColumns.containsAll(itemsToCopy)) {
			throw new IllegalArgumentException("columns do not contain all category items!");
		}
		if (!toDoc.getDocument().content.prefs.columnPrefs.columns.containsAll(mappedColumnsToCopy.values())) {
			throw new IllegalArgumentException("toDoc does not contain To-Column!");
		}
		Set<CategoryTextColumn> allNoteColumns = mappedColumnsToCopy.keySet()
				.stream()
				.map(catcol -> catcol.notesColumns)
				.flatMap(Collection::stream)
				.collect(Collectors.toSet());
		if (!allNoteColumns.containsAll(textColsToCopy)) {
			throw new IllegalArgumentException("columns do not contain all note Columsn to copy!");
		}
		
		// check editability:
		if (
			mappedColumnsToCopy
				.keySet()
				.stream()
				.anyMatch(fromcol -> !fromcol.canReadDoc(fromDoc)) ||
			mappedColumnsToCopy
				.values()
				.stream()
				.anyMatch(tocol -> !tocol.canWriteDoc((SerializableData) toDoc))
			) {
			// The transfer carries on after this call whatever it does.
			RightsCtrl.focusEditModeOrWarn(parentWindow);
		}
		
		for (CategoryTextColumn ctc: textColsToCopy) {
			if (!ctc.canReadDoc(fromDoc)) {
				RightsCtrl.focusEditModeOrWarn(parentWindow);
			}	
		}
		
		// A note column is listed only when a same-named counterpart exists in the mapped
		// destination column and cannot be written; a missing counterpart is not listed.
		List<CategoryTextColumn> uneditableTextCols = new ArrayList<>();
		for (CategoryTextColumn textcol : textColsToCopy) {
			CategoryColumn categoryOfTextColumn = NotesColumnActions.findCategoryOfNotesColumn(fromDoc, textcol);
			CategoryColumn categoryOfTextColumnInDestDoc = mappedColumnsToCopy.get(categoryOfTextColumn);
			CategoryTextColumn colFound = NotesColumnActions.findNotesColumnByName(categoryOfTextColumnInDestDoc, textcol.getName2());
			if (colFound != null && !colFound.canWriteDoc((SerializableData) toDoc)) {
				uneditableTextCols.add(textcol);
			}
		}	
		// One confirmation per unwritable column; any answer other than index 1 ("Fortfahren"),
		// including closing the dialog, returns null before anything is copied.
		for (CategoryTextColumn textcol : uneditableTextCols) {
			String[] answers = new String[] { Translator.translate("Abbrechen"), Translator.translate("Fortfahren")};
			int answer = Dialogs.showOption(parentWindow,
					Translator.format("_NotizfeldXKannNichtEditierwerdenFortfahrenFrage", textcol.getName2()), "", 0, 3, null,
					answers, answers[1]);
			if (answer != 1) {
				return null;
			}
		}
		// The columns are removed from the caller's collection, so they are neither copied nor
		// shown in conflict previews; the collection must allow removal.
		textColsToCopy.removeAll(uneditableTextCols);
		
		ObjectCopier dm = new ObjectCopier();
		// The same contact map is handed to every data setter call across all column pairs.
		Map<FuzContact, FuzContact> mappedContacts = new HashMap<>();
		Set<Folder> newCreatedFolders = new HashSet<>();
		
		// For each selected folder a same-named folder is created in the mapped destination column
		// when none exists there. It is added to a duplicate of that category and remembered, so
		// objects later placed in it can find it.
		itemsToCopy.stream().filter(item -> item instanceof Folder).map(item -> (Folder)item).forEach(folder -> {
			CategoryColumn columnTo = mappedColumnsToCopy.get(folder.cachedCategoryColumn);
			// check if folder exists
			boolean folderWithSameNameExists = columnTo.cat.getFolders().stream()
					.anyMatch(f -> f.getName().equals(folder.getName()));
			if (!folderWithSameNameExists) {
				Folder newFolder = new Folder();
				newFolder.name = folder.getName();
				Category cat_dup = dm.copy(columnTo.cat);  // use cat_dup instead of columnTo.cat when changing it
				cat_dup.items.add(newFolder);
				dm.registerNew(newFolder); // now the new Folder is also ready to modification
				newCreatedFolders.add(newFolder);
			}
		});
		
		// These for-all decisions persist across every column pair of this call, one kept for
		// prefix conflicts and one for name conflicts.
		boolean forAllWithSamePrefix = false;
		boolean forAllWithSameName = false;
		TransferPolicy forAllPolicyWithSamePrefix = TransferPolicy.ASK;
		TransferPolicy forAllPolicyWithSameName = TransferPolicy.ASK;
		
		for (Map.Entry<CategoryColumn, CategoryColumn> entry : mappedColumnsToCopy.entrySet()) {
			CategoryColumn columnFrom = entry.getKey();
			CategoryColumn columnTo = entry.getValue();

			// new film objects are collected so that their prefixes can be checked in one go after copying
			NoDuplicatesList<FilmObject> addedFilmObjects = new NoDuplicatesList<>();

			// Only note columns that belong to this source column are passed on for this pair.
			List<CategoryTextColumn> textColsToCopyInThisCat = new ArrayList<>(textColsToCopy);
			textColsToCopyInThisCat.removeIf(tc -> !columnFrom.notesColumns.contains(tc));

			// Groups are copied only when requested and both columns use film object groups.
			FilmObjectsDataSetter dataSetter = new FilmObjectsDataSetter(parentWindow, dm,
					fromDoc,
					toDoc,
					columnFrom,
					columnTo,
					copyName,
					copyC1,
					copyC2,
					copyGroups && columnFrom.useFilmObjectGroups && columnTo.useFilmObjectGroups,
					copyHighlight,
					textColsToCopyInThisCat);

			// Objects are visited in source category order, not selection order; unselected ones
			// are skipped.
			for (FilmObject foToCopy: columnFrom.cat.getAllFilmObjects()) {
				if (!itemsToCopy.contains(foToCopy)) {
					continue;
				}

				TransferPolicy policy = TransferPolicy.ASK;

				// A name match is looked up first, falling back to a prefix match.
				FilmObject foToReplace = FilmObjectActions.findFilmObjectByName(columnTo.cat, foToCopy.name);
				if (foToReplace == null) {
					foToReplace = FilmObjectActions.findFilmObjectByPrefix(columnTo.cat, foToCopy.prefix);
				}
				
				// Both flags may be true at once; both compare ignoring case.
				boolean foundWithSamePrefix = foToReplace != null && foToReplace.prefix.equalsIgnoreCase(foToCopy.prefix);
				boolean foundWithSameName = foToReplace != null && foToReplace.getName().equalsIgnoreCase(foToCopy.name);

				// find out what to do with that element
				if (foToReplace == null) {
					// No counterpart means the object is always added as new without asking.
					policy = TransferPolicy.ADD_AS_NEW;
				} else if (foToCopy.name.equals(foToReplace.name) && foToCopy.prefix.equalsIgnoreCase(foToReplace.prefix)) {
					// Same name (case-sensitive) and same prefix (ignoring case) count as the same
					// object, so no question is asked.
					if (transferIsUsedForSceneTransfer) {
						policy = TransferPolicy.RELINK;
					} else {
						policy = TransferPolicy.REPLACE;
					}
				} else if (forAllWithSamePrefix && foundWithSamePrefix) {
					// The stored prefix decision is tested first, so it wins when both prefix and
					// name match.
					policy = forAllPolicyWithSamePrefix;
				} else if (forAllWithSameName && foundWithSameName) {
					policy = forAllPolicyWithSameName;
				} else {
					// Two HTML fragments are built for the conflict panel, source on the left and
					// destination on the right, showing the contacts, groups and notes that would
					// be copied.
					StringBuilder leftString =  new StringBuilder(FilmObjectActions.getDisplayName(foToCopy)); // will be copied from this
					StringBuilder rightString = new StringBuilder(FilmObjectActions.getDisplayName(foToReplace)); // will be overwritten
					leftString.append("<br/><br/>");
					rightString.append("<br/><br/>");

					if (copyC1) {
						leftString.append(Translator.translate(columnFrom.i18nStringContact1)).append(":<br/>");
						leftString.append(FilmObjectActions.contactName(fromDoc, foToCopy, 1));
						if (foToCopy.contact1 != null) {
							leftString.append("<br/><br/>");
							leftString.append(FilmObjectActions.blockingTimesDescription(FilmObjectActions.getBlockingTimes(foToCopy), fromDoc.getDocument().content.prefs.timeZone, true, true, true, true));
						}
						leftString.append("<br/><br/>");

						rightString.append(Translator.translate(columnTo.i18nStringContact1)).append(":<br/>");
						rightString.append(FilmObjectActions.contactName(toDoc, foToReplace, 1));
						if (foToReplace.contact1 != null) {
							rightString.append("<br/><br/>");
							rightString.append(FilmObjectActions.blockingTimesDescription(FilmObjectActions.getBlockingTimes(foToReplace), toDoc.getDocument().content.prefs.timeZone, true, true, true, true));
						}
						rightString.append("<br/><br/>");
					}
					if (copyC2) {
						leftString.append(Translator.translate(columnFrom.i18nStringContact2)).append(":<br/>");
						leftString.append(FilmObjectActions.contactName(fromDoc, foToCopy, 2));
						if (foToCopy.contact2 != null) {
							leftString.append(FilmObjectActions.blockingTimesDescription(foToCopy.contact2.blockingTimes, fromDoc.getDocument().content.prefs.timeZone, true, true, true, true));
						}
						leftString.append("<br/><br/>");

						rightString.append(Translator.translate(columnTo.i18nStringContact2)).append(":<br/>");
						rightString.append(FilmObjectActions.contactName(toDoc, foToReplace, 2));
						if (foToReplace.contact2 != null) {
							rightString.append(FilmObjectActions.blockingTimesDescription(foToReplace.contact2.blockingTimes, toDoc.getDocument().content.prefs.timeZone, true, true, true, true));
						}
						rightString.append("<br/><br/>");
					}
					if (copyGroups && columnFrom.useFilmObjectGroups && columnTo.useFilmObjectGroups) {
						leftString.append(Translator.translate("Gruppe")).append(": ");
						if (foToCopy.group == null) {
							leftString.append("-");
						} else {
							leftString.append(foToCopy.group);
						}
						leftString.append("<br/><br/>");

						rightString.append(Translator.translate("Gruppe")).append(": ");
						if (foToReplace.group == null) {
							rightString.append("-");
						} else {
							rightString.append(foToReplace.group);
						}
						rightString.append("<br/><br/>");
					}
					for (CategoryTextColumn notescol : textColsToCopyInThisCat) {
						leftString.append(notescol.getName2()).append(": ").append(foToCopy.notes.getOrDefault(notescol, "-"));
						leftString.append("<br/>");
					}
					// The right side lists every writable note column of the destination, not only
					// the mapped ones.
					for (CategoryTextColumn notescol : RightsCtrl.filterWritableItemsOf(columnTo.notesColumns, toDoc)) {
						rightString.append(notescol.getName2()).append(": ").append(foToReplace.notes.getOrDefault(notescol, "-"));
						rightString.append("<br/>");
					}
					
					String displString1;
					String displString2;		
					String forAllText;
					
					// The headline names the prefix when prefixes match ignoring case, else the
					// name; the throw covers a counterpart matching neither.
					if ( foToCopy.prefix.equalsIgnoreCase(foToReplace.prefix)) {
						displString1 = Translator.format("EinElementMitKuerzel");
						displString2 = foToCopy.prefix;
						forAllText = Translator.translate("FuerAlleMitGlKuerzel");
					} else if (foToCopy.name.equalsIgnoreCase(foToReplace.name)) {
						displString1 = Translator.format("EinElementMitName");
						displString2 = foToCopy.name;
						forAllText = Translator.translate("FuerAlleMitGlNamen");
					} else {					
						throw new IllegalStateException("should not reach this point!");
					}				
					
					// The panel is built once per conflict, so its for-all checkbox is still
					// readable after the question loop ends.
					ImportConflictPanel compPnl = new ImportConflictPanel(fromDoc, toDoc,
							Translator.format("_ElementXXExistiertBereitsWasTunFrage", displString1, displString2),
							leftString.toString(),
							rightString.toString(),
							itemsToCopy.size() > 4,
							forAllText);
					
					// Buttons differ by mode: scene transfer offers 0 relink, 1 keep both, 2
					// cancel; otherwise 0 replace, 1 skip, 2 keep both, 3 cancel. For example,
					// answer 2 outside scene transfer yields ADD_AS_NEW. Cancel or any other
					// value, such as a closed dialog, leads to the abort question.
					do {
						String[] answers;
						if (transferIsUsedForSceneTransfer) {
							answers = new String[] { Translator.translate("NeuVerlinken"), Translator.translate("BeideBehalten"), Translator.translate("Abbrechen") };
						} else {
							answers = new String[] { Translator.translate("Ueberschreiben"), Translator.translate("Ueberspringen"), Translator.translate("BeideBehalten"), Translator.translate("Abbrechen") };
						}
						int answer = Dialogs.showOption(parentWindow, 						
								compPnl, "", 1, 3, null, answers, answers[0]);
						
						boolean showAbortDialog = false;
						if (answer == 0) {
							if (transferIsUsedForSceneTransfer) {
								policy = TransferPolicy.RELINK;
							} else {
								policy = TransferPolicy.REPLACE;
							}							
						} else {
							if (transferIsUsedForSceneTransfer) {
								if (answer == 1) {
									policy = TransferPolicy.ADD_AS_NEW;						
								} else  {
									showAbortDialog = true; // abort:
								}							
							} else {
								if (answer == 1) {
									policy = TransferPolicy.SKIP;	
								} else if (answer == 2) {
									policy = TransferPolicy.ADD_AS_NEW;
								} else {
									showAbortDialog = true; // abort
								}
							}
						}
						
						// Confirming the abort (index 0) throws out of the method; "Weiter" or
						// closing leaves policy at ASK, so the conflict question is shown again.
						if (showAbortDialog) {
							String[] answers2 = new String[] { Translator.translate("ImportAbbrechen"), Translator.translate("Weiter")};
							int answer2 = Dialogs.showOption(parentWindow,
									Translator.format("ImportAbbrechenFrage"), "", 0, 1, null,
									answers2, answers2[1]);
							if (answer2 == 0) {
								throw new TransferException();
							}
						}
					} while (policy == TransferPolicy.ASK);

					// remember decision for a few cases 
					if (compPnl.forAllCheckBox.isSelected()) {
										
						// When both prefix and name matched, the decision is stored only for the
						// prefix group.
						if (foundWithSamePrefix) {
							forAllPolicyWithSamePrefix = policy;
							forAllWithSamePrefix = true;
						} else if (foundWithSameName) {
							forAllPolicyWithSameName = policy;
							forAllWithSameName = true;
						}
						
					} 
				}



				// org.junit.Assert throws AssertionError whenever a check fails, whether or not
				// JVM assertions are enabled. Scene transfers can only produce RELINK or
				// ADD_AS_NEW here, others only REPLACE, SKIP or ADD_AS_NEW.
				Assert.assertFalse(policy == TransferPolicy.ASK);
				if (transferIsUsedForSceneTransfer) {
					Assert.assertFalse(policy == TransferPolicy.SKIP); // -> there is no skip option in this case!
					Assert.assertFalse(policy == TransferPolicy.REPLACE); // -> there is no replace option in this case!
				} else {
					Assert.assertFalse(policy == TransferPolicy.RELINK); // -> there is no relink option in this case																		 
				}
				switch (policy) {
				case RELINK:
					// Relinking copies no data; the source ID is simply mapped to the existing
					// destination object.
					mappedFilmObjectIDs.put(foToCopy.getId(), foToReplace.getId());
					reportToFill.relinkedCount ++;
					break;
					
				case SKIP:
					reportToFill.skippedCount ++;
					break;

				case ADD_AS_NEW:
					// The new object starts with the source prefix; clashes are resolved after all
					// objects of this pair are handled.
					FilmObject newFilmObject = new FilmObject();
					newFilmObject.prefix = foToCopy.prefix;
					addedFilmObjects.add(newFilmObject);
					try {
						dataSetter.copyFilmObjectData(foToCopy, newFilmObject, mappedContacts);
					} catch (TransferException x) {
						// A failure abandons the whole transfer and discards dm, while counts, ID
						// mappings and affected IDs added so far stay in the caller's objects.
						return null;
					}
					wish.affectedIds.add(newFilmObject.getId());
					reportToFill.addedCount ++;
					// Registration follows the data copy, and the ID map then points at the new
					// object.
					dm.registerNew(newFilmObject); // will also add the newly created fo to the cache to be changed below!
					mappedFilmObjectIDs.put(foToCopy.getId(), newFilmObject.getId());

					Folder folder, folderInDest;
					// Placement: into the same-named existing destination folder through its
					// duplicate, else into a folder created above, else at the category's top
					// level.
					folder = FilmObjectActions.findFolderContaining(columnFrom.cat, foToCopy);
					folderInDest = null;
					if (folder != null) {
						folderInDest = columnTo.cat.getFolders().stream().filter(f -> f.name.equals(folder.name)).findFirst().orElse(null);
						if (folderInDest == null) {
							// then maybe it is a folder which was created above
							// (in this case it is not yet added to the original category!)
							folderInDest = newCreatedFolders.stream().filter(f -> f.name.equals(folder.name)).findFirst().orElse(null);
							if (folderInDest != null) {
								// A folder created above is already registered as new, so it is
								// changed directly instead of duplicated.
								folderInDest.fos.add(newFilmObject);
							} else {
								// still not present -> add to cat.
								Category cat_dup = dm.copy(columnTo.cat);
								cat_dup.items.add(newFilmObject);
							}
						} else {
							// add to folder
							Folder folderInDest_dup = dm.copy(folderInDest);
							folderInDest_dup.fos.add(newFilmObject);
						}
					} else {
						// add to category
						Category cat_dup = dm.copy(columnTo.cat);
						cat_dup.items.add(newFilmObject);
					}
					break;

				case REPLACE:
					// Replacing writes into a duplicate of the existing object, whose ID stays
					// mapped as the target.
					FilmObject fo_dup = dm.copy(foToReplace);
					try {
						dataSetter.copyFilmObjectData(foToCopy, fo_dup, mappedContacts);
					} catch (TransferException x) {
						return null;
					}
					reportToFill.replacedCount ++;
					mappedFilmObjectIDs.put(foToCopy.getId(), foToReplace.getId());
					wish.affectedIds.add(fo_dup.getId());
					break;

				default:
					break;
				}
			}

			// fix prefixes for all new filmobjects
			List<FilmObject> filmObjectsWithoutPrefixConflict = addedFilmObjects
					.stream()
					.filter(fo -> !FilmObjectActions.isPrefixUsed(columnTo.cat, fo.prefix, Lists.newArrayList()))
					.collect(Collectors.toList());
			// New objects whose prefix is still free keep it and reserve it in avoidPrefixes; only
			// the rest may be renamed.
			List<FilmObject> filmObjectsWithConflict = new ArrayList<>(addedFilmObjects);
			filmObjectsWithConflict.removeAll(filmObjectsWithoutPrefixConflict);

			Set<String> avoidPrefixes = filmObjectsWithoutPrefixConflict.stream().map(fo -> fo.prefix).collect(Collectors.toSet());

			// ok all objects which do not have a conflict are treated... now lets fix the remaing ones:
			for (FilmObject fo: filmObjectsWithConflict) {
				// Each assigned proposal is reserved at once, so two new objects that both arrive
				// with a taken prefix such as "AB" end up with different prefixes.
				if (FilmObjectActions.isPrefixUsed(columnTo.cat, fo.prefix, Lists.newArrayList(), avoidPrefixes)) {
					fo.prefix = FilmObjectActions.nextFreeProposition(columnTo.cat, fo.prefix, null, avoidPrefixes);
					avoidPrefixes.add(fo.prefix);
				}
			}
			
			reportToFill.addedCount += newCreatedFolders.size();
			newCreatedFolders.forEach(f -> wish.affectedIds.add(f.getId()));

			// finally sort if sorting is locked for this category
			if (CategoryActions.isSortLocked(columnTo.cat)) {
				CategoryActions.applySort(dm, columnTo.cat, true, false, Lists.newArrayList(), CategoryActions.createComparator(columnTo.cat, toDoc.getDocument(), dm), toDoc.getDocument());
			}
		}
		
		// For example, when every object was skipped or relinked and no folder was created, dm
		// stays empty and null is returned.
		return dm.isEmpty() ? null : dm;
	}

	/**
	 * Resolves a source ID through the map, preferring the version held in dm (new or duplicated)
	 * so pending changes are seen, then searching destDoc; the result is null when the found
	 * element is not a FilmObject.
	 */
	public static FilmObject findMappedFilmObject(String idInSourceDoc, Map<String, String> filmObjectIDMap, ObjectCopier dm, SerializableData<FuzDocument> destDoc) {
		String idInDestDoc = filmObjectIDMap.get(idInSourceDoc);
		FilmObject filmObjectInDestDoc = null;
		if (dm.contains(idInDestDoc)) {
			filmObjectInDestDoc = (FilmObject)dm.get(idInDestDoc);
		} else {
			Data foundElement = destDoc.getData().findById(idInDestDoc);
			if (foundElement instanceof FilmObject) {
				filmObjectInDestDoc = (FilmObject)foundElement;
			}
		}
		
		return filmObjectInDestDoc;
	}
}
