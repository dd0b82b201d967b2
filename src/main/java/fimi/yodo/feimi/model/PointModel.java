package fimi.yodo.feimi.model;

/**
 * New ups, replies and downs of a followed post since it was followed.
 */
public class PointModel {

    private int up;
    private int reply;
    private int down;

    public int getUp() {
        return up;
    }

    public int getReply() {
        return reply;
    }

    public int getDown() {
        return down;
    }
}
