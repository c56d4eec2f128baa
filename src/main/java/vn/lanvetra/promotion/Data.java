/*
 * Ad payload, serializable so it can travel as an activity extra.
 */
package vn.lanvetra.promotion;

import java.io.Serializable;

public class Data implements Serializable {

    public boolean isLoaded = false;
    public String content = null;
    public String packageName = null;
    public int id = 0;
}
