/*
 * Spinner model whose steps depend on the caret in the spinner's text field. Before the decimal
 * separator a step is one unit, and after it a tenth. Without an editor set, steps are whole
 * units. Whole results come back as Integer and others as Double, and the constructor's minimum
 * and maximum are not consulted.
 */
package com.cynedor.ui2;

import java.text.DecimalFormatSymbols;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import com.cynedor.util.TextUtils;

public class DecimalSpinnerModel extends SpinnerNumberModel {
    private char decimalSeparator;
    private NumberSpinner editor;

    public DecimalSpinnerModel( double value, double minimum, double maximum, double stepSize ) {
        super( value, minimum, maximum, stepSize );
        initSeparator();
    }

    private void initSeparator() {
        DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
        this.decimalSeparator = dfs.getDecimalSeparator();
    }

    public void setEditor( NumberSpinner editor ) {
        this.editor = editor;
    }

    @Override
    public Object getNextValue() {
        String jvmlangstr = BaseDialog.getLanguage();
        double value = ((Number)getValue()).doubleValue();
        boolean isInteger = ( (int)value == value );

        advance: {
            // While getLanguage() is null exactly one step is added before leaving the block: a
            // unit without an editor, a unit for a whole value or a caret before the separator,
            // otherwise a tenth, e.g. 2.3 becomes about 2.4.
            if( editor == null ) {
                value += 1;
                if( jvmlangstr == null )
                    break advance;
            }
            if((isInteger) || (isCaretBeforeDecimal())) {
                // cursor is before decimal -> advance to next integer
                value += 1;
                if( jvmlangstr == null )
                    break advance;
            }
            value += 0.1;
            // stepping the fraction past .9 wraps back within the same integer
            if((long)value == value) value -= 1;
        }

        if( (int)value == value )
            return Integer.valueOf((int)value);
        return Double.valueOf( value );
    }

    @Override
    public Object getPreviousValue() {
        Object prev = getValue();
        String jvmlangstr = BaseDialog.getLanguage();
        double value = ((Number)prev).doubleValue();
        boolean isInteger = ( (int)value == value );

        // Null tells the spinner there is no previous value, so it keeps showing 0.
        if( value == 0 ) {
            // can't go lower than 0
            return null;
        }

        retreat: {
            if( editor == null ) {
                value -= 1;
                if( jvmlangstr == null )
                    break retreat;
            }
            // Below 1 the whole-unit step leaves the value as it is, e.g. 0.5 stays 0.5.
            if((isInteger) || (isCaretBeforeDecimal())) {
                // cursor is before decimal -> go back to nearest integer
                if( !(value >= 1) )
                    break retreat;
                value -= 1;
                if( jvmlangstr == null )
                    break retreat;
            }
            // When the fraction lands near .99 one is added back, so 3.09 gives about 2.99 and
            // then about 3.99.
            value -= 0.1;
            double decimal = value - (long)value;
            // double precision error can leave the fraction just below
            // a whole number, so check for this
            if( decimal >= 0.985 & decimal <= 0.995 )
                value += 1;
        }

        if( (int)value == value )
            return Integer.valueOf((int)value);

        return Double.valueOf( value );
    }

    private boolean isCaretBeforeDecimal() {
        JSpinner.DefaultEditor ed = (JSpinner.DefaultEditor)(editor.getEditor());
        JTextField field = ed.getTextField();
        int caretPos = field.getCaretPosition();
        String value = field.getText();

        if( TextUtils.isBlank( value ))
            return false;

        int decimalPos = value.indexOf( decimalSeparator );

        // A caret at the separator counts as before it: in 12.5 caret 2 is true and caret 3 false;
        // text without a separator gives false.
        if( caretPos <= decimalPos ) {
            return true;
        }

        return false;
    }
}
