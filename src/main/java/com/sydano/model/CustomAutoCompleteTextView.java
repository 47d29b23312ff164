/*
 * Autocomplete text field whose suggestion rows are maps. When a row is picked, the text put into
 * the field is that row's value under the "tvp2a" key, not the map's own string form.
 */
package com.sydano.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.HashMap;

public class CustomAutoCompleteTextView extends AutoCompleteTextView {
     public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
          super(context, attrs);
     }
     @Override
     protected CharSequence convertSelectionToString(Object selectedItem) {
         /** Each item in the autocompetetv suggestion list is a hashmap object */
       HashMap<String, CharSequence> row = (HashMap<String, CharSequence>) selectedItem;
       return row.get("tvp2a");
     }
    }
