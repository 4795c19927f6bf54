/*
 * Runnable that, when run later, focuses the drop-down's list and only then turns on closing the
 * list when focus leaves it.
 */
package com.cynedor.ui2;

class DeferredFocusTask
    implements Runnable
{

    DeferredFocusTask(DropDownList dropdownlist)
    {
        list = dropdownlist;
    }

    @Override
    public void run()
    {
        DropDownList.getList(list).requestFocus();
        DropDownList.setCloseOnFocusLoss(list, true);
    }

    final DropDownList list;
}
