package fimi.yodo.feimi.model;

/**
 * A followed post kept in the database: id is the post id, time is "postId|seconds" of the follow.
 */
public class TimeModel {

    private int id;
    private String time;

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
