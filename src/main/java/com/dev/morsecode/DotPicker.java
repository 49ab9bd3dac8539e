/*
 * Preference dialog for choosing a duration from 50 to 1000 milliseconds in steps of 50, where
 * picker index i stands for (i + 1) * 50. Scrolling updates Transmitter.Speed at once; pressing
 * Done also stores the value and rewrites the summary of the preference keyed "Dot". The stored
 * value defaults to 100 when none exists.
 */
package com.dev.morsecode;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

public class DotPicker extends DialogPreference{
    /**
     * -1 means no value has been loaded, in which case onCreateDialogView positions the picker
     * from Transmitter.Speed instead.
     */
    int mCurrentValue=-1;
    boolean firstTime=true;
    NumberPicker npSpeed;

    public DotPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.dotpicker_dialog);
        setNegativeButtonText("");
        setPositiveButtonText("Done");
        setDialogIcon(null);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return 100;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Converts the index back to milliseconds: index 1 gives 100.
            mCurrentValue=(npSpeed.getValue()+1)*50;
            Transmitter.Speed=(npSpeed.getValue()+1)*50;
            persistInt((npSpeed.getValue()+1)*50);
            // Requires a preference keyed "Dot" in the same hierarchy; its summary repeats the
            // chosen milliseconds.
            Preference dp = findPreferenceInHierarchy("Dot");
            dp.setSummary("Currently set to "+ (npSpeed.getValue()+1)*50 + " milliseconds.");
        }
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            // 100 is the fallback when nothing has been stored.
            mCurrentValue = this.getPersistedInt(100);
        } else {
            mCurrentValue = (Integer) defaultValue;
            persistInt(mCurrentValue);
        }
    }

    @Override
    protected View onCreateDialogView() {
        View dialogView = super.onCreateDialogView();
        firstTime=false;

        npSpeed = (NumberPicker)dialogView.findViewById(R.id.numberPicker1);

        // Twenty labels, from "50" at index 0 to "1000" at index 19.
        int iStepsArray=20;
        String[] arrayValues=new String[iStepsArray];
        for(int i=0;i<iStepsArray;i++)
            arrayValues[i]=String.valueOf(((i)*50)+50);

        npSpeed.setDisplayedValues(arrayValues);

        // Because Speed changes while scrolling, closing without Done keeps the last scrolled
        // value in Transmitter.Speed without storing it.
        npSpeed.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Transmitter.Speed=(picker.getValue()+1)*50;
            }
        });

        npSpeed.setMinValue(0);
        npSpeed.setMaxValue(arrayValues.length-1);

        if(mCurrentValue==-1) {
            // Integer division snaps to the grid: a Speed of 125 gives index 125 / 50 - 1 = 1, and
            // Speed is then rewritten as 100.
            npSpeed.setValue(((int) Transmitter.Speed / 50) - 1);
            Transmitter.Speed = (npSpeed.getValue()+1)*50;
        }
        else {
            // A stored 300 gives index 300 / 50 - 1 = 5, whose label is "300".
            npSpeed.setValue((mCurrentValue / 50) - 1);
            Transmitter.Speed = (npSpeed.getValue()+1)*50;
        }

        npSpeed.clearFocus();
        return dialogView;
    }
}
