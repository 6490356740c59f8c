/*
 * One callback that receives the clicked view and its item position.
 */
package com.obmetra.globle.voicesearch.Interface;

import android.view.View;

public interface ItemClickListener {

    public  void onClick(View v, int pos);

}
