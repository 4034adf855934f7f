// Stand-in for the phone maker's ad SDK (ad services are not rebuilt): an ad's image.
package com.xiaomi.ad.mediation;

public class MMAdImage {
    /** A small solid grey PNG, so that the stand-in's images load without a network. */
    public static final String PLACEHOLDER = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAABAAAAAJCAIAAAC0SDtlAAAAEklEQVR42mOYRyJgGNUwKDQAALX0CrCHqjiRAAAAAElFTkSuQmCC";

    private final String url;
    public int mWidth;
    public int mHeight;

    public MMAdImage(String url, int width, int height) {
        this.url = url;
        mWidth = width;
        mHeight = height;
    }

    public String getUrl() {
        return url;
    }
}
