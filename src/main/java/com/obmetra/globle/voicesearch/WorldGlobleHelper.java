package com.obmetra.globle.voicesearch;

public class WorldGlobleHelper {

    // Asset of the main screen's header font.
    public static String header_font_path = "Header.ttf";
}
