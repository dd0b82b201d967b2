package fimi.yodo.feimi.model;

/**
 * An industry with its sub-industries, as industry/list answers it.
 */
public class JobModel {

    private String name;
    private String[] children;

    public String getName() {
        return name;
    }

    /** A copy: the screens pad its first group's items in place. */
    public String[] getChildren() {
        return children.clone();
    }
}
