/*
 * Event object that carries only its source, as received by ResultListener.onResult.
 */
package com.cynedor.ui;

import java.util.EventObject;

public class ResultEvent extends EventObject
{
   public ResultEvent(Object source)
   {
      super(source);
   }

}
