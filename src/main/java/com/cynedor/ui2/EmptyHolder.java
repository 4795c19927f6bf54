/*
 * Declares an empty package-private class that holds no fields or methods.
 */
package com.cynedor.ui2;

class EmptyHolder {
}
