package com.cynedor.ui3;

/**
 * One row of a CriteriaPanel: the field of the row and its two flags.
 */
class RowState {

    final CriteriaPanel owner;
    BaseField field;
    boolean firstFlag;
    boolean secondFlag;

    RowState(CriteriaPanel owner) {
        this.owner = owner;
    }
}
