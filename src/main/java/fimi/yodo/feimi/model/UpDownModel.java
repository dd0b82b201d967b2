/*
 * Plain bean for one up/down record: int ids, an int type, a long time and a nested ExtraModel,
 * each with a getter and setter and no logic.
 */
package fimi.yodo.feimi.model;

public class UpDownModel {

    private int udId;
    private int postId;
    private int postUserId;
    private int udUserId;
    /**
     * The meaning of each type value is not defined here; any int is accepted.
     */
    private int type;
    /**
     * Stored as a long with no unit conversion in this class.
     */
    private long upDownAt;
    /**
     * Stays null until setExtra is called, so getExtra can return null.
     */
    private ExtraModel extra;

    public int getUdId() {
        return udId;
    }

    public void setUdId(int udId) {
        this.udId = udId;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getPostUserId() {
        return postUserId;
    }

    public void setPostUserId(int postUserId) {
        this.postUserId = postUserId;
    }

    public int getUdUserId() {
        return udUserId;
    }

    public void setUdUserId(int udUserId) {
        this.udUserId = udUserId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUpDownAt() {
        return upDownAt;
    }

    public void setUpDownAt(long upDownAt) {
        this.upDownAt = upDownAt;
    }

    public ExtraModel getExtra() {
        return extra;
    }

    public void setExtra(ExtraModel extra) {
        this.extra = extra;
    }

}
