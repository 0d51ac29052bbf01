/*
 * Supplies fixed image address tables to ImageWorker through two adapters, one over the full size
 * addresses and one over the thumbnail addresses. Each adapter reads its array by index and
 * reports that array's length as its size, so callers index from 0 to getSize() minus one.
 */
package com.gallafen.pantongzhuang.bitmapfun.provider;

import com.gallafen.pantongzhuang.bitmapfun.util.ImageWorker;

/**
 * This class just contains an array of URLs (and some thumbnail versions) and some methods to access
 * them in a uniform manner.
 */
public class Images {

    /**
     * Ten full size addresses; an adapter position maps straight to the array index.
     */
    public final static String[] imageUrls = new String[] {
        "http://192.168.43.66:8080/web/images/1.gif",
        "http://192.168.43.66:8080/web/images/2.gif",
        "http://192.168.43.66:8080/web/images/3.gif",
        "http://192.168.43.66:8080/web/images/4.gif",
        "http://192.168.43.66:8080/web/images/5.gif",
        "http://192.168.43.66:8080/web/images/6.gif",
        "http://192.168.43.66:8080/web/images/7.gif",
        "http://192.168.43.66:8080/web/images/8.gif",
        "http://192.168.43.66:8080/web/images/9.gif",
        "http://192.168.43.66:8080/web/images/21.gif" };

    /**
     * Thumbnail addresses in the same order and count as imageUrls, so one position picks the
     * matching full size and thumbnail pair.
     */
    public final static String[] imageThumbUrls = new String[] {
        "http://192.168.43.66:8080/web/images/1.gif",
        "http://192.168.43.66:8080/web/images/2.gif",
        "http://192.168.43.66:8080/web/images/3.gif",
        "http://192.168.43.66:8080/web/images/4.gif",
        "http://192.168.43.66:8080/web/images/5.gif",
        "http://192.168.43.66:8080/web/images/6.gif",
        "http://192.168.43.66:8080/web/images/7.gif",
        "http://192.168.43.66:8080/web/images/8.gif",
        "http://192.168.43.66:8080/web/images/9.gif",
        "http://192.168.43.66:8080/web/images/21.gif" };

    public final static ImageWorker.ImageWorkerAdapter imageWorkerUrlsAdapter = new ImageWorker.ImageWorkerAdapter() {

        @Override
        public Object getItem(int num) {
            // No bounds check here: a num outside 0 to 9 throws ArrayIndexOutOfBoundsException.
            return imageUrls[num];
        }

        @Override
        public int getSize() {
            return imageUrls.length;
        }
    };

    public final static ImageWorker.ImageWorkerAdapter imageThumbWorkerUrlsAdapter = new ImageWorker.ImageWorkerAdapter() {

        @Override
        public Object getItem(int num) {
            return imageThumbUrls[num];
        }

        @Override
        public int getSize() {
            // Size follows imageThumbUrls, not imageUrls, though both hold ten entries.
            return imageThumbUrls.length;
        }
    };

}
