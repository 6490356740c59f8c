/*
 * One callback that receives the index of the item concerned.
 */
package com.obmetra.globle.voicesearch.Interface;

public interface RemoveListener {
    void onRemove(int which);
}
