/*
 * Listener with a single callback, onResult, which receives a ResultEvent carrying its source.
 */
package com.cynedor.ui;

import java.util.EventListener;

public interface ResultListener extends EventListener
{
   public void onResult(ResultEvent re);

}
