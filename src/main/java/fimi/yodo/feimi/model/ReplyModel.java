package fimi.yodo.feimi.model;

/**
 * One reply to a post. content is URL-encoded; repliedAt is in seconds; replyTo is the floor
 * answered, 0 for none.
 */
public class ReplyModel {

    private int postId;
    private int floor;
    private int replyTo;
    private String replyToTxt;
    private String content;
    private String area;
    private String smallIndustry;
    private String sex;
    private long repliedAt;

    public int getPostId() {
        return postId;
    }

    public int getFloor() {
        return floor;
    }

    public int getReplyTo() {
        return replyTo;
    }

    public String getReplyToTxt() {
        return replyToTxt;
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

    public long getRepliedAt() {
        return repliedAt;
    }
}
