/*
 * Value object for a board post with getters only, so nothing in this type changes a post once it
 * is filled; it carries the counts of ups, replies and downs, the author's area, industry and sex,
 * and an image.
 */
package fimi.yodo.feimi.model;

import java.io.Serializable;

/**
 * One post of the board. Serializable, since it travels in a Bundle to the details screen.
 * content is URL-encoded; endedAt is in seconds.
 */
public class PostModel implements Serializable {

    private int postId;
    private String content;
    private String area;
    private String smallIndustry;
    private String sex;
    private long endedAt;
    private String statusText;
    private int ups;
    private int replies;
    private int downs;
    /**
     * Image and ExtraModel must both be Serializable too: writing a PostModel writes these fields,
     * and a value that is not serializable would throw NotSerializableException.
     */
    private Image image;
    private ExtraModel extra;

    public int getPostId() {
        return postId;
    }

    public String getContent() {
        return content;
    }

    public String getArea() {
        return area;
    }

    public String getSmallIndustry() {
        return smallIndustry;
    }

    public String getSex() {
        return sex;
    }

    public long getEndedAt() {
        return endedAt;
    }

    public String getStatusText() {
        return statusText;
    }

    public int getUps() {
        return ups;
    }

    public int getReplies() {
        return replies;
    }

    public int getDowns() {
        return downs;
    }

    public Image getImage() {
        return image;
    }

    public ExtraModel getExtra() {
        return extra;
    }

    /**
     * A post's picture: its address plus an ExtraModel holding its pixel width and height.
     */
    public static class Image implements Serializable {
        private String url;
        private ExtraModel extra;

        public String getUrl() {
            return url;
        }

        public ExtraModel getExtra() {
            return extra;
        }
    }
}
