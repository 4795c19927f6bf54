/*
 * Pair of arbitrary key and value objects whose identity is the key's string form: equals,
 * hashCode and compareTo all use toString(), which returns the key's toString() or "" for a null
 * key.
 */
package com.cynedor.util;

public class KeyValuePair implements Comparable {
	
	private Object key = null;
	private Object value = null;
	
	public KeyValuePair(final Object key, final Object value){
		this.key = key;
		this.value = value;
	}
	public String toString(){ return (this.key != null) ? this.key.toString() : ""; }
	public Object getKey(){ return key; }
	
	public Object getValue(){ return value; }
	
	public boolean equals(final Object o){
		if(o instanceof KeyValuePair){
			// Pairs with a null key and with an empty-string key count as equal, as do any keys
			// with the same string form, whatever their values.
			return toString().equals(((KeyValuePair)o).toString());
		}
		return(false);
	}
	
	public int hashCode(){ return toString().hashCode(); }
	
	public int compareTo(final Object o){
		if(o instanceof KeyValuePair){
			return toString().compareTo(((KeyValuePair) o).toString());
		}
		// Anything that is not a pair compares as equal (0).
		return(0);
	}
        
}
