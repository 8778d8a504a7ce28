/*
 * Formats chart values and axis labels as percentages by appending " %" to the number. The value
 * is taken as already in percent and is not multiplied.
 */
package com.brilevo.etude;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class PercentFormatter implements IValueFormatter, IAxisValueFormatter
{

    protected DecimalFormat mFormat;

    public PercentFormatter() {
        // With this pattern, 12.345 becomes "12.3 %" and 1234.5 becomes "1,234.5 %", with the
        // separator set by the default locale. There is always exactly one fractional digit.
        this.mFormat = new DecimalFormat("###,###,##0.0");
    }

    public PercentFormatter(DecimalFormat format) {
        this.mFormat = format;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // "value" represents the position of the label on the axis (x or y)
        return mFormat.format(value) + " %";
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
        return mFormat.format(value) + " %";
    }


    /**
     * Fixed at the one fractional digit of the default pattern, whatever format was given to the
     * other constructor.
     */
    public int getDecimalDigits() {
        return 1;
    }
}
