package com.cynedor.ui2;

/** Element type of a guard array that is always null. */
public class Marker {
}
