/*
 * A Swing file chooser that sets its approve label and extension filters from numeric dialog and
 * filter codes, then checks the chosen file before accepting it. Callers construct it, call
 * setFilterType, run showChooser and read getChosenPath; approveSelection fills the path between
 * those calls. On approval it builds a path from the parent directory and file name and may append
 * the current filter label. It then applies the existence rules for the dialog type and filter
 * type, shows an error or a question when a rule fails, and keeps the dialog open. Labels and
 * messages come from the STRINGS table, and most pass through the shared static Settings instance
 * for translation.
 */
package com.cynedor.ui2;

import com.cynedor.ui.DatabaseSession;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils;

import java.awt.Component;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Its state is set in order: the constructor fixes the dialog type, setFilterType fixes the
 * filters, and approveSelection stores the results that the getters return afterwards.
 */
public class ReaderFileChooser extends JFileChooser {
    /**
     * Holds the code given to setDialogType: 1 opens, 2 saves with checks, 3 saves and accepts any
     * path; approveSelection switches on it.
     */
    private int dialogType;
    /**
     * When false, approveSelection skips every existence and overwrite check and accepts the built
     * path as it is.
     */
    protected boolean checkSelection;
    private Window owner;
    /**
     * Stays null until an approval succeeds; showChooser clears it, so a cancelled or rejected
     * dialog leaves it null.
     */
    private String chosenPath;
    /**
     * Chooses the filters in setFilterType, the suffix label from getFilterLabel and which
     * existence check approveSelection runs.
     */
    private int filterType;
    /**
     * Static and shared by all instances; each constructor reassigns it, and the static
     * getFilterName reads it for filter type 5.
     */
    protected static Settings messages;
    /**
     * Set only in approveSelection, so getSelectedFileName depends on an approval attempt having
     * happened.
     */
    private File selectedFile;
    /**
     * Indexed by fixed positions throughout the class; each index names one label, extension or
     * message.
     */
    private static final String[] STRINGS;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[94];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Each chunk's length is read from the character just after the previous chunk; the first
        // chunk's length is given here.
        int chunkLength = '\n';
        int index = -1;
        int key = 74;
        boolean secondPart = false;
        while (true) {
            index++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // The mask cycles through seven values by position within the chunk, so the same
                // input character decodes differently at different offsets.
                switch (i % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                // The mask is combined with the part's key before the XOR, so the two parts decode
                // with different effective masks.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            // When more input remains, the character at the new index holds the next chunk's
            // length, and the loop skips past it through the index increment at the top.
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            // After the first part runs out, the state is reset once for the second part with its
            // own key and first chunk length; the flag stops the loop after that part.
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\b';
            index = -1;
            key = 116;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    /**
     * A null path keeps the chooser's default directory; a non-null path is used as the starting
     * directory through setDirectoryPath.
     */
    public ReaderFileChooser(Window owner, String title, String path) {
        this.owner = owner;
        // Must come before setDialogType, because that method calls messages.translate for the
        // approve button text.
        messages = Settings.getInstance();
        setDialogType(1);
        setDialogTitle(title);
        // Clears any earlier filters and restores the accept-all filter, so the filters added
        // later by setFilterType are appended to that one.
        resetChoosableFileFilters();
        if (path != null) {
            setDirectoryPath(path);
        }
        checkSelection = true;
    }

    public void setDirectoryPath(String path) {
        setCurrentDirectory(new File(path));
    }

    @Override
    public void setDialogType(int type) {
        String language = BaseDialog.getLanguage();
        dialogType = type;
        switch (type) {
            case 1:
                super.setDialogType(OPEN_DIALOG);
                setApproveButtonText(messages.translate(STRINGS[58]));
                // When a language is set, the case does not return here and continues into the
                // next case, whose type and label replace these.
                if (language == null) {
                    return;
                }
            case 2:
                super.setDialogType(SAVE_DIALOG);
                setApproveButtonText(messages.translate(STRINGS[60]));
                if (language == null) {
                    return;
                }
            case 3:
                super.setDialogType(SAVE_DIALOG);
                setApproveButtonText(messages.translate(STRINGS[6]));
                return;
            default:
                break;
        }
    }

    /**
     * Filters are only added, never removed, so calling this twice leaves the filters from both
     * calls in the list; the filter set last is the one selected.
     */
    public void setFilterType(int filterType) {
        FileFilter filter = null;
        String language = BaseDialog.getLanguage();
        this.filterType = filterType;
        switch (filterType) {
            case 1: {
                ExtensionFilter first = new ExtensionFilter(STRINGS[66], STRINGS[54]);
                addChoosableFileFilter(first);
                addChoosableFileFilter(new ExtensionFilter(STRINGS[13], STRINGS[35]));
                setFileFilter(first);
                // Types 1, 21, 24 and 27 install a pair of filters and select the first; when a
                // language is set, control continues into the following case and adds that case's
                // filter as well.
                if (language == null) {
                    break;
                }
            }
            case 21: {
                ExtensionFilter first = new ExtensionFilter(STRINGS[29], STRINGS[70]);
                addChoosableFileFilter(first);
                addChoosableFileFilter(new ExtensionFilter(STRINGS[92], STRINGS[14]));
                setFileFilter(first);
                if (language == null) {
                    break;
                }
            }
            case 22:
                filter = new ExtensionFilter(STRINGS[57], STRINGS[40]);
                break;
            case 2:
                filter = new ExtensionFilter(getFilterName(filterType), STRINGS[67]);
                break;
            case 3:
                filter = new ExtensionFilter(getFilterName(filterType), STRINGS[48]);
                break;
            case 4:
                filter = new ExtensionFilter(getFilterName(filterType), STRINGS[91]);
                break;
            case 5:
                // Type 5 gets a filter only in dialog mode 1; in any other mode no filter is added
                // and the current one stays selected.
                if (messages.getDialogMode() == 1) {
                    filter = new ExtensionFilter(getFilterName(filterType), STRINGS[50]);
                }
                break;
            case 6:
                filter = new ExtensionFilter(new String[]{STRINGS[23], STRINGS[17]}, STRINGS[1]);
                break;
            case 7:
                filter = new ExtensionFilter(new String[]{STRINGS[62], STRINGS[25], STRINGS[53], STRINGS[8]}, STRINGS[19]);
                break;
            case 8:
                filter = new ExtensionFilter(new String[]{STRINGS[71], STRINGS[26]}, STRINGS[27]);
                break;
            case 10:
                filter = new ExtensionFilter(new String[]{STRINGS[3]}, STRINGS[4]);
                break;
            case 11:
                filter = new ExtensionFilter(getFilterName(filterType), STRINGS[0]);
                break;
            case 12:
                filter = new ExtensionFilter(getFilterName(filterType), STRINGS[80]);
                break;
            case 13:
                filter = new ExtensionFilter(getFilterName(filterType), STRINGS[28]);
                break;
            case 14:
                filter = new ExtensionFilter(getFilterName(filterType), STRINGS[9]);
                break;
            case 15:
                filter = new ExtensionFilter(getFilterName(filterType), STRINGS[38]);
                break;
            case 16:
                // Type 16 offers two filters, and getFilterLabel later reads the selected filter's
                // description to choose the suffix.
                addChoosableFileFilter(new ExtensionFilter(STRINGS[31], STRINGS[5]));
                filter = new ExtensionFilter(STRINGS[15], STRINGS[87]);
                break;
            case 17:
                filter = new ExtensionFilter(STRINGS[89], STRINGS[76]);
                break;
            case 18:
                filter = new ExtensionFilter(STRINGS[16], STRINGS[43]);
                break;
            case 19:
                filter = new ExtensionFilter(getFilterName(filterType), STRINGS[42]);
                break;
            case 20:
                filter = new ExtensionFilter(getFilterName(filterType), STRINGS[32]);
                break;
            case 23:
                filter = new ExtensionFilter(STRINGS[52], STRINGS[90]);
                break;
            case 24: {
                ExtensionFilter first = new ExtensionFilter(STRINGS[68], STRINGS[20]);
                addChoosableFileFilter(first);
                addChoosableFileFilter(new ExtensionFilter(STRINGS[41], STRINGS[63]));
                setFileFilter(first);
                if (language == null) {
                    break;
                }
            }
            case 25:
                filter = new ExtensionFilter(STRINGS[85], STRINGS[11]);
                break;
            case 26:
                filter = new ExtensionFilter(STRINGS[51], STRINGS[36]);
                break;
            case 27: {
                ExtensionFilter first = new ExtensionFilter(STRINGS[79], STRINGS[47]);
                addChoosableFileFilter(first);
                addChoosableFileFilter(new ExtensionFilter(STRINGS[22], STRINGS[82]));
                setFileFilter(first);
                if (language == null) {
                    break;
                }
            }
            case 28:
                filter = new ExtensionFilter(STRINGS[34], STRINGS[2]);
                break;
            case 29:
                filter = new ExtensionFilter(STRINGS[44], STRINGS[93]);
                break;
            case 30:
                filter = new ExtensionFilter(STRINGS[64], STRINGS[10]);
                break;
            case 31:
                filter = new ExtensionFilter(STRINGS[56], STRINGS[78]);
                break;
            default:
                break;
        }
        // Adds the single filter from the simple cases and selects it; the cases that already
        // installed their own pair leave it null unless they continued into a later case.
        if (filter != null) {
            addChoosableFileFilter(filter);
            setFileFilter(filter);
        }
    }

    public void setCheckSelection(boolean value) {
        checkSelection = value;
    }

    /**
     * Returns null for types 7 and 16, for any code not listed, and for type 5 outside dialog mode
     * 1. Several types share an entry: 1 and 18, 21 and 23, 24 and 26, 27 and 29, 30 and 31. Type
     * 5 reads the static messages field, so a constructor must have run first.
     */
    public static String getFilterName(int filterType) {
        String str = null;
        switch (filterType) {
            case 1:
                str = STRINGS[66];
                break;
            case 2:
                str = STRINGS[65];
                break;
            case 3:
                str = STRINGS[69];
                break;
            case 4:
                str = STRINGS[31];
                break;
            case 5:
                if (messages.getDialogMode() == 1) {
                    str = STRINGS[45];
                }
                break;
            case 6:
                str = STRINGS[77];
                break;
            case 8:
                str = STRINGS[71];
                break;
            case 9:
                str = STRINGS[26];
                break;
            case 10:
                str = STRINGS[3];
                break;
            case 11:
                str = STRINGS[37];
                break;
            case 12:
                str = STRINGS[15];
                break;
            case 13:
                str = STRINGS[55];
                break;
            case 14:
                str = STRINGS[73];
                break;
            case 15:
                str = STRINGS[72];
                break;
            case 17:
                str = STRINGS[13];
                break;
            case 18:
                str = STRINGS[66];
                break;
            case 19:
                str = STRINGS[49];
                break;
            case 20:
                str = STRINGS[46];
                break;
            case 21:
                str = STRINGS[52];
                break;
            case 22:
                str = STRINGS[57];
                break;
            case 23:
                str = STRINGS[52];
                break;
            case 24:
                str = STRINGS[51];
                break;
            case 25:
                str = STRINGS[85];
                break;
            case 26:
                str = STRINGS[51];
                break;
            case 27:
                str = STRINGS[44];
                break;
            case 28:
                str = STRINGS[34];
                break;
            case 29:
                str = STRINGS[44];
                break;
            case 30:
                str = STRINGS[56];
                break;
            case 31:
                str = STRINGS[56];
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * For type 16 the label depends on which of the two installed filters is selected: its
     * description is searched for two markers, and a match on the second marker overrides a match
     * on the first. If neither matches, the result is null.
     */
    public String getFilterLabel() {
        String source;
        String s = null;
        if (filterType == 16) {
            source = getFileFilter().getDescription();
            if (source.indexOf(STRINGS[83]) != -1) {
                s = STRINGS[31];
            }
            if (source.indexOf(STRINGS[61]) != -1) {
                s = STRINGS[15];
            }
            return s;
        }
        return getFilterName(filterType);
    }

    /**
     * Passing a null approve text to showDialog keeps the label and dialog type that setDialogType
     * already set. The int result is ignored, so callers read getChosenPath afterwards.
     */
    public void showChooser() {
        chosenPath = null;
        super.showDialog(null, null);
    }

    @Override
    public void approveSelection() {
        String path;
        String language = BaseDialog.getLanguage();
        selectedFile = getSelectedFile();
        // With no selected file there is nothing to build or check, so the approval goes straight
        // to Swing and chosenPath stays as it was.
        if (selectedFile == null) {
            super.approveSelection();
            return;
        }
        path = selectedFile.getParent();
        // A file with no parent directory starts the path empty; otherwise a separator is added
        // unless the parent already ends with one.
        if (TextUtils.isBlank(path)) {
            path = "";
        } else if (!path.endsWith(messages.translate(STRINGS[81]))) {
            path = new StringBuffer().append(path).append(messages.translate(STRINGS[75])).toString();
            if (language != null) {
                path = "";
            }
        }
        // The selected file's name is always appended, giving the full path that the checks below
        // inspect.
        path = new StringBuffer().append(path).append(selectedFile.getName()).toString();
        // A non-null filter label may be added as a suffix to the path; the suffix is added only
        // when pos ends as -1.
        if (getFilterLabel() != null) {
            int pos = path.lastIndexOf("");
            if (!(pos == -1 || path.substring(pos).indexOf(messages.translate(STRINGS[75])) == -1)) {
                pos = -1;
            }
            if (pos == -1) {
                path = new StringBuffer().append(path).append("").append(getFilterLabel()).toString();
            }
        }
        switch (dialogType) {
            case 1:
                if (checkSelection) {
                    // Filter types that share a check kind are grouped: 1, 17 and 18 use kind 1;
                    // 21 to 23 use 21; 24 to 26 use 24; 27 and 30 use their own. A failed check
                    // shows an error and returns without calling super, so the dialog stays open.
                    if (filterType == 1 || filterType == 17 || filterType == 18) {
                        if (!DatabaseSession.fileExistsOrNumbered(path, 1)) {
                            Dialogs.showError(this, null, messages.translate(STRINGS[33]), messages.translate(STRINGS[21]));
                            return;
                        }
                    } else if (filterType == 21 || filterType == 22 || filterType == 23) {
                        if (!DatabaseSession.fileExistsOrNumbered(path, 21)) {
                            Dialogs.showError(this, null, messages.translate(STRINGS[7]), messages.translate(STRINGS[24]));
                            return;
                        }
                    } else if (filterType == 24 || filterType == 25 || filterType == 26) {
                        if (!DatabaseSession.fileExistsOrNumbered(path, 24)) {
                            Dialogs.showError(this, null, messages.translate(STRINGS[7]), messages.translate(STRINGS[24]));
                            return;
                        }
                    } else if (filterType == 27) {
                        if (!DatabaseSession.fileExistsOrNumbered(path, 27)) {
                            Dialogs.showError(this, null, messages.translate(STRINGS[7]), messages.translate(STRINGS[24]));
                            return;
                        }
                    } else if (filterType == 30) {
                        if (!DatabaseSession.fileExistsOrNumbered(path, 30)) {
                            Dialogs.showError(this, null, messages.translate(STRINGS[7]), messages.translate(STRINGS[24]));
                            return;
                        }
                    } else {
                        // Any other filter type works on plain files: a missing file must be
                        // confirmed and created before the path is accepted.
                        File dialogFile = new File(path);
                        if (!dialogFile.exists()) {
                            // Any answer other than YES returns without approving, and the dialog
                            // stays open for another choice.
                            int nClick = Dialogs.askYesNoCancel(this, messages.translate(STRINGS[86]), messages.translate(STRINGS[88]));
                            if (nClick != JOptionPane.YES_OPTION) {
                                return;
                            }
                            try {
                                // A failure to create the file is reported and the approval is
                                // abandoned; the exception is not passed on.
                                dialogFile.createNewFile();
                            } catch (Exception e) {
                                Dialogs.showError(this, null, messages.translate(STRINGS[74]), messages.translate(STRINGS[84]));
                                return;
                            }
                        }
                    }
                }
                // When a language is set, control continues into the save case, so the save checks
                // also run on this path.
                chosenPath = path;
                if (language == null) {
                    break;
                }
            case 2:
                if (checkSelection) {
                    // These checks are the reverse of the open case: if the target is found, an
                    // error is shown and the approval is refused, so an existing database is not
                    // overwritten.
                    if (filterType == 1 || filterType == 17 || filterType == 18) {
                        if (DatabaseSession.fileExistsOrNumbered(path, 1)) {
                            Dialogs.showError(this, null, messages.translate(STRINGS[39]), messages.translate(STRINGS[24]));
                            return;
                        }
                    } else if (filterType == 24 || filterType == 25 || filterType == 26) {
                        if (DatabaseSession.fileExistsOrNumbered(path, 24)) {
                            Dialogs.showError(this, null, messages.translate(STRINGS[12]), messages.translate(STRINGS[24]));
                            return;
                        }
                    } else if (filterType == 21 || filterType == 22 || filterType == 23) {
                        if (DatabaseSession.fileExistsOrNumbered(path, 21)) {
                            Dialogs.showError(this, null, messages.translate(STRINGS[12]), messages.translate(STRINGS[24]));
                            return;
                        }
                    } else if (filterType == 27) {
                        if (DatabaseSession.fileExistsOrNumbered(path, 27)) {
                            Dialogs.showError(this, null, messages.translate(STRINGS[12]), messages.translate(STRINGS[24]));
                            return;
                        }
                    } else if (filterType == 30) {
                        if (DatabaseSession.fileExistsOrNumbered(path, 30)) {
                            Dialogs.showError(this, null, messages.translate(STRINGS[12]), messages.translate(STRINGS[24]));
                            return;
                        }
                    } else if (new File(path).exists()) {
                        int nClick = Dialogs.askYesNoCancel(this, messages.translate(STRINGS[30]), messages.translate(STRINGS[18]));
                        if (nClick != JOptionPane.YES_OPTION) {
                            if (nClick != JOptionPane.NO_OPTION) {
                                cancelSelection();
                            }
                            return;
                        }
                    }
                }
                chosenPath = path;
                break;
            // Type 3 has no checks, so the built path is accepted as it is.
            case 3:
                chosenPath = path;
                break;
            default:
                break;
        }
        // Reached only when no check returned early; this closes the dialog with the approve
        // result.
        super.approveSelection();
    }

    /**
     * Null unless the last showChooser ended with an accepted selection.
     */
    public String getChosenPath() {
        return chosenPath;
    }

    /**
     * Throws a NullPointerException if approveSelection has not yet run with a selected file,
     * because selectedFile is still null.
     */
    public String getSelectedFileName() {
        return selectedFile.getName();
    }

    /**
     * Builds the standard dialog and adds the icon from the shared settings.
     */
    @Override
    protected JDialog createDialog(Component parent) {
        JDialog dialog = super.createDialog(parent);
        // If setIconImage is missing from the running library, the NoSuchMethodError is swallowed
        // and the dialog is returned without the icon.
        try {
            dialog.setIconImage(messages.getIcon(STRINGS[59]).getImage());
        } catch (NoSuchMethodError e) {
        }
        return dialog;
    }
}
