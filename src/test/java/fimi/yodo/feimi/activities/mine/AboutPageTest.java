package fimi.yodo.feimi.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import fimi.yodo.feimi.MainActivity;
import fimi.yodo.feimi.R;
import fimi.yodo.feimi.ServerTestCase;
import fimi.yodo.feimi.model.PostModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutPageTest extends ServerTestCase {

    @Test
    public void aNoticeWithALinkOpensThePageOnThatLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = main.findViewById(R.id.listview);
        waitFor(() -> home.getAdapter().getCount() > 0);
        int row = 0;
        while (((PostModel) home.getAdapter().getItem(row)).getPostId() != 29) {
            row++;
        }
        home.performItemClick(null, row, row);
        AboutFeiMiActivity link = Robolectric.buildActivity(AboutFeiMiActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("http://typhoon.zjwater.gov.cn/", shadowOf((WebView) link.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
