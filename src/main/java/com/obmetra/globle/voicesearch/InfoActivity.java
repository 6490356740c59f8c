/*
 * Shows the main screen's usage help: it inflates a layout holding a single text view and fills it
 * from a string resource when created.
 */
package com.obmetra.globle.voicesearch;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

//How to use the main screen.
public class InfoActivity extends Activity {

    TextView txt_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        txt_info = (TextView) findViewById(R.id.txt_info);
        txt_info.setText(R.string.info_text);
    }
}
