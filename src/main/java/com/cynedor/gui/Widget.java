package com.cynedor.gui;

/** Element type of a guard array that is always null. */
public class Widget {
}
