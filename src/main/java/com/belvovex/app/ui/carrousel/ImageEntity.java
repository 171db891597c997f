/*
 * Data for one carousel item; type holds one of the TYPE constants, or -1 when unset, and decides
 * how the adapter shows and opens the item.
 */
package com.belvovex.app.ui.carrousel;

public class ImageEntity {
    public static final int TYPE_PROMOTIONS=0;
    public static final int TYPE_VIDEO=1;
    public static final int TYPE_RECIPE=2;
    public static final int TYPE_NEWS=3;
    public String image=null;
    public String id=null;
    public String title=null;
    public String url=null;
    public String downloadableUrl=null;
    public int type=-1;
}
