/*
 * Stand-in for com.amazon.paapi5.v1.SingleStringValuedAttribute, a model class of the
 * Product Advertising API 5.0 Java SDK, which neither Maven Central nor Debian serves.
 * It is a stand-in: a plain data class with only the getters that 002 ui3/MetadataLookup calls.
 * Nothing fills it yet.
 */
package com.amazon.paapi5.v1;

public class SingleStringValuedAttribute {
    private String displayValue;

    public String getDisplayValue() {
        return displayValue;
    }
}
