/*
 * Holds a string array produced by a background StringLoaderTask: reset clears the array and
 * starts a new task, getValues starts a task if none exists and waits for a running one to finish,
 * and setValues stores the array.
 */
package com.cynedor.util;

public class StringLoader {
	
	/**
	 * Null until setValues stores an array; reset clears it again.
	 */
	private static String[] values = null;
	private static Task loader = null;
	
	public static void reset(){
		values = null;
		loader = new StringLoaderTask();
		loader.start();
	}
	
	public static String[] getValues(){
		if(loader == null) reset(); // nothing else starts the loader
		if(loader.isRunning()){
			// If the wait is interrupted, the trace is printed and the current values, which may
			// still be null, are returned.
			try{ loader.join();} catch (InterruptedException e){ e.printStackTrace();}
		}
		return values;
	}
	
	static String[] setValues(final String[] newValues){
		values = newValues;
		return values;
	}
}
