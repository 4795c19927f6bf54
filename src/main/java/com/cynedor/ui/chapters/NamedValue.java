/*
 * Mutable pair of a name string and a value string, linked to the EntryEditorPanel given at
 * construction, which is kept in a final field and never replaced.
 */
package com.cynedor.ui.chapters;

class NamedValue {
    private String _name;
    private String _value;
    final EntryEditorPanel editor;

    public NamedValue(EntryEditorPanel entryEditorPanel, String _name, String _value) {
        this.editor = entryEditorPanel;
        this._name = _name;
        this._value = _value;
    }

    public String getName() {
        return this._name;
    }

    public void setName(String _name) {
        this._name = _name;
    }

    public String getValue() {
        return this._value;
    }

    public void setValue(String _value) {
        this._value = _value;
    }
}
