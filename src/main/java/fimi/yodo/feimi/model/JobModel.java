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

    public String[] getChildren() {
        return children;
    }
}
