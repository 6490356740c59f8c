/*
 * Plain holder for one CustomTag row. The constructor fills the id, title, body and date; lock
 * stays unset.
 */
package com.obmetra.globle.voicesearch.note;

class CustomTag {
    public int _id;
    public String tag;
    public String tag_name;
    /**
     * Held as a String, although the table declares the date column as long.
     */
    public String date;

    public CustomTag(int _id, String tag, String tag_name, String dt) {
        this._id = _id;
        this.tag = tag;
        this.tag_name = tag_name;
        this.date = dt;
    }

    public String lock;
}
