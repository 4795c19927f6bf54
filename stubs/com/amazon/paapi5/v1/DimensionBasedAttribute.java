/*
 * Stand-in for com.amazon.paapi5.v1.DimensionBasedAttribute, a model class of the
 * Product Advertising API 5.0 Java SDK, which neither Maven Central nor Debian serves.
 * It is a stand-in: a plain data class with only the getters that 002 ui3/MetadataLookup calls.
 * Nothing fills it yet.
 */
package com.amazon.paapi5.v1;

public class DimensionBasedAttribute {
    private UnitBasedAttribute height;
    private UnitBasedAttribute length;
    private UnitBasedAttribute weight;
    private UnitBasedAttribute width;

    public UnitBasedAttribute getHeight() {
        return height;
    }

    public UnitBasedAttribute getLength() {
        return length;
    }

    public UnitBasedAttribute getWeight() {
        return weight;
    }

    public UnitBasedAttribute getWidth() {
        return width;
    }
}
