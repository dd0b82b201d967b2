/*
 * Declares FeedBackActivity as an empty class with no members.
 */
package fimi.yodo.feimi.activities.mine;

public class FeedBackActivity {

}
