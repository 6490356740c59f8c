/*
 * One callback that reports a move from one item position to another.
 */
package com.obmetra.globle.voicesearch.Interface;

public interface DropListener {
    void onDrop(int from, int to);
}
