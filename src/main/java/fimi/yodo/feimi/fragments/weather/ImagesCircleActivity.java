/*
 * Shows a swipeable pager of images whose paths arrive in the launching intent as one
 * '#'-separated string. onCreate wires the back button, reads the extra into imagesPath, finds the
 * counter view and only then calls initPage, which reads both. initPage builds one
 * DynamicImagesFragment per path, sets the counter and attaches the adapter and page listener.
 * From then on, each page selection updates the shared counter text and selectPosition.
 */
package fimi.yodo.feimi.fragments.weather;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import fimi.yodo.feimi.R;
import fimi.yodo.feimi.adapter.MyFragmentPagerAdapter;
import fimi.yodo.feimi.widght.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagesCircleActivity extends FragmentActivity{
    private ArrayList<Fragment> listFragment;
    private HackyViewPager viewPager;
    private TextView circle_images_count;
    private ImageButton ibBack;
    private ImageView iv_download;
    private String images = "";
    private int selectPosition = 0;

    private List<String> imagesPath = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_circle);
        // The title bar's left button closes the viewer.
        findViewById(R.id.common_title_bar_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        // Without the extra, images stays "", so imagesPath stays empty and the pager gets no
        // pages.
        if (getIntent().hasExtra("images")){

            images = getIntent().getStringExtra("images");

        }
        // image paths are passed as one '#'-separated string
        if (!images.trim().equals("")  && images.trim().length()>0){

            // String.split drops trailing empty pieces, so "a.jpg#b.jpg#" yields two paths, while
            // "a.jpg##b.jpg" keeps an empty middle entry.
            for (int i = 0; i < images.split("#").length; i++) {

                imagesPath.add(images.split("#")[i]);

            }

        }
        // Must be assigned before initPage, which writes the starting counter into it.
        circle_images_count = (TextView) findViewById(R.id.circle_images_count);
        initPage();
    }

    private void initPage() {

        listFragment = new ArrayList<>();
        if (imagesPath.size() > 0){

            for (int i = 0; i < imagesPath.size(); i++) {

                listFragment.add(DynamicImagesFragment.newInstance(imagesPath.get(i),false));

            }

        }

        // The counter opens on the first page; with three paths it reads "1/3".
        circle_images_count.setText(1 + "/" + imagesPath.size());

        // The limit equals the page count, so every image fragment is kept alive rather than
        // recreated while swiping.
        viewPager.setOffscreenPageLimit(listFragment.size());
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),listFragment));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    /**
     * Only onPageSelected does work; the scroll callbacks are left empty.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


        }

        @Override
        public void onPageSelected(int i) {

            // The pager reports a zero-based index.
            selectPosition = i;

                // i + 1 is added as numbers before the string joins, so index 2 of 5 pages shows
                // "3/5".
                circle_images_count.setText(i + 1 + "/" + imagesPath.size());

        }

        @Override
        public void onPageScrollStateChanged(int i) {



        }
    }


}
