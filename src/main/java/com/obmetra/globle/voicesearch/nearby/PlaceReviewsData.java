/*
 * Holds one review's fields as strings; each starts empty, so readers can trim them without a null
 * check.
 */
package com.obmetra.globle.voicesearch.nearby;

public class PlaceReviewsData {

    public String author_name = "";
    public String author_profile_photo_url = "";
    public String author_rating = "";
    public String rating_relative_time_desc = "";
    public String author_review_text = "";
    public String author_review_time = "";


}
