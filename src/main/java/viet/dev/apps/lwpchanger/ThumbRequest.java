/*
 * An immutable pair handed to the job. image is typed as Object, so any source Glide accepts
 * passes through unchanged, and position ties the result to its page.
 */
package viet.dev.apps.lwpchanger;

/**
 * The image of a detail page (a File, Uri or URL as Glide takes it) and the page's position,
 * handed to the background thumbnail job.
 */
public class ThumbRequest {
    private final Object image;
    private final int position;

    public ThumbRequest(Object image, int position) {
        this.image = image;
        this.position = position;
    }

    public Object getImage() {
        return image;
    }

    public int getPosition() {
        return position;
    }
}
