/*
 * Holds an entry's display name and link as two strings. The adapters pick labels and logos by the
 * name. Gson serializes these fields by their field names, so renaming a field changes the keys in
 * the stored list JSON.
 */
package com.obmetra.globle.voicesearch.Class;

public class Model {
    String browser_name, browser_link;



    public Model(String browser_name, String browser_link) {
        this.browser_name = browser_name;
        this.browser_link = browser_link;

    }

    public String getBrowser_name() {
        return browser_name;
    }

    public void setBrowser_name(String browser_name) {
        this.browser_name = browser_name;
    }

    public String getBrowser_link() {
        return browser_link;
    }

    public void setBrowser_link(String browser_link) {
        this.browser_link = browser_link;
    }


}
