/*
 * A plain holder for one opening period: open and close days and times.
 */
package com.obmetra.globle.voicesearch.nearby;

public class PlaceOpeningPeriodsData {
    public int place_open_day = 0;
    public String place_open_time = "";
    public int place_close_day = 0;
    public String place_close_time = "";
}
