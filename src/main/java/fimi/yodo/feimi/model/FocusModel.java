package fimi.yodo.feimi.model;

/**
 * A followed post, as my/concern lists it.
 */
public class FocusModel {

    private int postId;
    private PostModel post;

    public int getPostId() {
        return postId;
    }

    public PostModel getPost() {
        return post;
    }
}
