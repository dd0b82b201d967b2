package fimi.yodo.feimi.model;

import java.io.Serializable;

/**
 * Extra data of a post (the link of a notice) or of an image (its size in pixels).
 */
public class ExtraModel implements Serializable {

    private String link;
    private int width;
    private int height;

    public String getLink() {
        return link;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
