/*
 * Runnable that rebuilds the owner editor's choice box from ChoiceEditor.getChoices, reapplies the
 * stored selection, then writes the selected item into the table's value column and selects that
 * row.
 */
package com.cynedor.ui3;

import javax.swing.DefaultComboBoxModel;

/**
 * Reloads the choice box, restores its selection and copies the selected item
 * into the current table row.
 */
class ChoiceSyncTask
    implements Runnable
{

    ChoiceSyncTask(ChoiceEditor choiceeditor)
    {
        owner = choiceeditor;
    }

    @Override
    public void run()
    {
        owner.form.choiceBox.setModel(new DefaultComboBoxModel(ChoiceEditor.getChoices(owner)));
        // A stored -1 is replaced by 0 in the owner as well, so the first choice is selected and
        // copied into the table.
        if(ChoiceEditor.getSelectedIndex(owner) == -1)
            ChoiceEditor.setSelectedIndex(owner, 0);
        owner.form.choiceBox.setSelectedIndex(ChoiceEditor.getSelectedIndex(owner));
        owner.form.table.getModel().setValueAt(owner.form.choiceBox.getSelectedItem(), owner.rowMap[ChoiceEditor.getCurrentRow(owner)], owner.form.valueColumn);
        owner.form.table.setRowSelectionInterval(owner.rowMap[ChoiceEditor.getCurrentRow(owner)], owner.rowMap[ChoiceEditor.getCurrentRow(owner)]);
    }

    final ChoiceEditor owner;
}
