/*
 * Builds AlertDialogs that the caller still has to show: a plain message with OK, a number picker
 * and a multiple-choice list. Each picker hands on its choice only through the DialogCallBack when
 * OK is pressed; closing the dialog any other way calls nothing.
 */
package com.cc.rangerapp.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;

import com.cc.rangerapp.R;

import java.util.ArrayList;

/**
 * The app's dialogs; each hands its result to a DialogCallBack.
 */
public class DialogFactory {

    public interface DialogCallBack<T> {
        void callBackCall(T result);
    }

    public static Dialog createSimpleOkErrorDialog(Context context, String title, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * A number from 1 to 100, handed on when OK is pressed.
     */
    public static Dialog createNumberPickerDialog(Context context, @StringRes int title, final DialogCallBack<Integer> callBack) {
        final NumberPicker numberPicker = new NumberPicker(context);
        // Setting the minimum first lifts the picker's start value to 1, so pressing OK without
        // scrolling hands on 1.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(100);
        WidgetUtils.setDividerColor(numberPicker, ContextCompat.getColor(context, R.color.colorPrimary));
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(numberPicker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.callBackCall(numberPicker.getValue());
                    }
                })
                .create();
    }

    /**
     * The positions of the items checked, handed on when OK is pressed.
     */
    public static Dialog createMultipleChoiceDialog(Context context, @StringRes int title, CharSequence[] items,
                                                    final DialogCallBack<ArrayList<Integer>> callBack) {
        // One list per dialog, in the order items were checked: checking 2 then 0 gives [2, 0].
        final ArrayList<Integer> selected = new ArrayList<>();
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) selected.add(which);
                        else selected.remove(Integer.valueOf(which));
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands on the live list, which is empty if nothing is checked.
                        callBack.callBackCall(selected);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
