/*
 * Holds a duration as separate hour and minute fields, built from a minute count, an hours:minutes
 * string or another instance. The single-step methods wrap each field on its own without carrying.
 * addMinutes and setTotalMinutes split a total into both fields.
 */
package com.cynedor.core;

import com.cynedor.util.LoggingConfig;
import com.cynedor.util.TextUtils;

public class HourMinute
{
   protected  int hours;
   protected int minutes;

   public HourMinute()
   {
      hours = 0;
      minutes = 0;
      init();
   }

   public HourMinute(int totalMinutes)
   {
      setTotalMinutes(totalMinutes);
      init();
   }

   public HourMinute(String s)
   {
      setTotalMinutes(0);
      // The do-while(false) block lets each case break out to the shared init call. A string
      // without a colon is read as total minutes, so 125 becomes 2:05.
      do
      {
         if(TextUtils.isBlank(s)) break;
        int colon = s.indexOf(":");
        if(colon == -1)
        {
            try
            {
             setTotalMinutes(Integer.parseInt(s));
            }
            catch(Exception e)
            {
               LoggingConfig.rootLogger.debug(e,e);
            }
            break;
        }
        String sHours = s.substring(0,colon).trim();
        String sMinutes = s.substring(colon+1).trim();
        // Fields are set as they parse, so in 3:xx the hours stay 3 and the minutes stay 0 when
        // the minute part fails.
        try
        {
            if(!TextUtils.isBlank(sHours))
               setHours(Integer.parseInt(sHours));
            if(!TextUtils.isBlank(sMinutes))
               setMinutes(Integer.parseInt(sMinutes))    ;
        }
        catch(Exception e)
        {
           LoggingConfig.rootLogger.debug(e,e);
        }
       }
      while(false);
      init();
   }

   public HourMinute(HourMinute hm)
   {
      hours = hm.getHours();
      minutes = hm.getMinutes();
      init();
   }

   private void init()
   {

   }

   public void addMinute()
   {
      minutes++;
      // Wraps from 59 to 0 without adding an hour.
      if(minutes == 60)
          minutes = 0;
   }

   public void addHour()
   {
      hours++;
      // Hours wrap to 0 on reaching 99, so the largest value kept is 98.
      if(hours == 99)
          hours = 0;
   }

   public void subtractMinute()
   {
       minutes--;
       if (minutes == -1)
           minutes = 59;
   }

   public void subtractHour()
   {
       // if moving to -1, just stay at zero.
       if (hours > 0)
          hours--;
   }

   public int toMinutes()
   {
       return hours * 60 + minutes;
   }

   public void setTotalMinutes(int totalMinutes)
   {
      hours = 0;
      minutes = 0;
      if(totalMinutes != 0)
      {
         // Integer division truncates toward zero, so -90 gives hours -1 and minutes -30.
         hours = totalMinutes / 60;
         minutes = totalMinutes % 60;
      }
   }

    /**
     * add minutes and roll over into hours
     */
   public void addMinutes(int count)
   {
       if(count <= 0) return;
       // Carries into hours: 1:50 plus 25 is 135 minutes, giving 2:15.
       int totalMinutes = hours * 60 + minutes + count;
       hours = totalMinutes / 60;
       minutes = totalMinutes % 60;
   }

   public int getHours()
   {
       return hours;
   }

   public void setHours(int hours)
   {
       this.hours = hours;
   }

   public int getMinutes()
   {
       return minutes;
   }

   public void setMinutes(int minutes)
   {
       this.minutes = minutes;
   }

   @Override
   public String toString()
   {
       String sHours = "" + hours;
       // Only minutes are padded, so 7 hours 5 minutes prints as 7:05.
       String sMinutes = minutes < 10 ? "0" + minutes : "" + minutes;
       return sHours + ":" + sMinutes;
   }
}
