package com.cynedor.core;

/** Element type of a guard array that is always null. */
public class LoopGuard {
}
