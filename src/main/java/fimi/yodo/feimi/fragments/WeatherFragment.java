/*
 * Hosts four weather pages in a ViewPager, with four image tabs iv1 to iv4 kept in step with the
 * current page, plus a share button. onCreateView injects the views, builds the pager starting on
 * the third page (index 2), and wires up the share button. Tapping a tab moves the pager, and
 * swiping fires MyOnPageChangeListener, which marks exactly one tab as selected. Sharing sets up
 * share content for several platforms and email, each carrying a screenshot of the current window
 * taken by myShot.
 */
package fimi.yodo.feimi.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import fimi.yodo.feimi.R;
import fimi.yodo.feimi.adapter.MyFragmentPagerAdapter;
import fimi.yodo.feimi.fragments.weather.FragmentForth;
import fimi.yodo.feimi.fragments.weather.FragmentOne;
import fimi.yodo.feimi.fragments.weather.FragmentSecond;
import fimi.yodo.feimi.fragments.weather.FragmentThird;

import java.util.ArrayList;

public class WeatherFragment extends Fragment {

    @ViewInject(R.id.iv1)
    private ImageView iv1;

    @ViewInject(R.id.iv2)
    private ImageView iv2;

    @ViewInject(R.id.iv3)
    private ImageView iv3;

    @ViewInject(R.id.iv4)
    private ImageView iv4;

    /**
     * List order is tab order: index 0 to 3 maps to iv1 to iv4, and both the click handler and the
     * page listener rely on this.
     */
    private ArrayList<Fragment> _listFragemt;
    private FragmentOne fragmentOne;
    private FragmentSecond fragmentSecond;
    private FragmentThird fragmentThird;
    private FragmentForth fragmentForth;

    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    @ViewInject(R.id.ivShare)
    private ImageView ivShare;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _view = inflater.inflate(R.layout.fragment_weather, null);
        ViewUtils.inject(this, _view);

        //选中第三个
        iv3.setSelected(true);
        // initData needs the injected viewpager, so it runs after inject; the iv3 preselection
        // above matches its setCurrentItem(2).
        initData();
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                umengShare();
            }
        });

        return _view;
    }
    /**
     * UMENG SHARE
     * 自定义分享easy
     */
    private void umengShare() {
        // The share setup below runs again on every tap of the share button, so each tap takes new
        // screenshots.
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

        // These three platforms are removed from the share panel before the handlers below are
        // added.
        mController.getConfig().removePlatform(SHARE_MEDIA.QQ);
        mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);

        // 微信
        UMWXHandler wxHandler = new UMWXHandler(getActivity(), "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();
        // Each content starts with the launcher icon, and setShareImage then replaces it with a
        // screenshot. myShot runs once per platform, so one tap takes four screenshots.
        WeiXinShareContent weixinContent = new WeiXinShareContent(new UMImage(getActivity(), R.drawable.ic_launcher));
        weixinContent.setShareImage(new UMImage(getActivity(), myShot(getActivity())));
        mController.setShareMedia(weixinContent);
        // 微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(getActivity(), "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // setToCircle makes this second handler post to WeChat Moments rather than to a chat,
        // which is why two handlers are created.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        CircleShareContent circleMedia = new CircleShareContent(new UMImage(getActivity(), R.drawable.ic_launcher));
        circleMedia.setShareImage(new UMImage(getActivity(), myShot(getActivity())));
        mController.setShareMedia(circleMedia);


        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getActivity(), "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();
        QZoneShareContent qzone = new QZoneShareContent(new UMImage(getActivity(), R.drawable.ic_launcher));

        qzone.setShareImage(new UMImage(getActivity(), (myShot(getActivity()))));
        mController.setShareMedia(qzone);


        SinaShareContent sinaContent = new SinaShareContent(new UMImage(getActivity(), R.drawable.ic_launcher));

        sinaContent.setShareImage(new UMImage(getActivity(), (myShot(getActivity()))));

        mController.setShareMedia(sinaContent);

        EmailHandler emailHandler = new EmailHandler();
        emailHandler.addToSocialSDK();

        // Opens the share panel over the activity; it must come last so that all the contents
        // above are already set.
        mController.openShare(getActivity(), false);
    }

    /**
     * 截屏
     *
     * @param activity Activity
     * @return Bitmap
     */
    public Bitmap myShot(Activity activity) {
        // 获取windows中最顶层的view
        View view = activity.getWindow().getDecorView();
        // Builds the decor view's drawing cache, so getDrawingCache below returns the whole
        // window, including the status bar.
        view.buildDrawingCache();

        // 获取状态栏高度
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        // The visible frame's top edge gives the status bar height, e.g. 75 px when the frame
        // starts at y = 75.
        int statusBarHeights = rect.top;
        Display display = activity.getWindowManager().getDefaultDisplay();

        // 获取屏幕宽和高
        int widths = display.getWidth();
        // The crop keeps heights - statusBarHeights rows from row statusBarHeights down, e.g. 1920
        // - 75 = 1845 rows starting at row 75, which cuts off the status bar. createBitmap throws
        // if that area exceeds the cached bitmap.
        int heights = display.getHeight();

        // 去掉状态栏
        view.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0,
                statusBarHeights, widths, heights - statusBarHeights);
        // The crop is a new bitmap, so the cache can be freed before returning it.
        view.destroyDrawingCache();
        return bmp;

    }

    private void initData() {
        _listFragemt = new ArrayList<Fragment>();
        fragmentOne = new FragmentOne();
        fragmentSecond = new FragmentSecond();
        fragmentThird = new FragmentThird();
        fragmentForth = new FragmentForth();
        _listFragemt.add(fragmentOne);
        _listFragemt.add(fragmentSecond);
        _listFragemt.add(fragmentThird);
        _listFragemt.add(fragmentForth);
        // A limit of 4 with four pages keeps every page alive, so switching tabs never rebuilds a
        // page.
        viewpager.setOffscreenPageLimit(_listFragemt.size());
        viewpager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),
                _listFragemt));
        // Starts on the third page, matching iv3 being preselected in onCreateView.
        viewpager.setCurrentItem(2);
        // The listener is attached after setCurrentItem, so that first jump does not reach it.
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @OnClick({R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4})
    private void clickEvent(View v) {

        //重置
        iv1.setSelected(false);
        iv2.setSelected(false);
        iv3.setSelected(false);
        iv4.setSelected(false);
        ImageView view = (ImageView) v;
        view.setSelected(true);

        switch (v.getId()) {
            case R.id.iv1:
                viewpager.setCurrentItem(0);
                iv1.setSelected(true);
                break;
            case R.id.iv2:
                viewpager.setCurrentItem(1);
                iv2.setSelected(true);
                break;
            case R.id.iv3:
                viewpager.setCurrentItem(2);
                iv3.setSelected(true);
                break;
            case R.id.iv4:
                viewpager.setCurrentItem(3);
                iv4.setSelected(true);
                break;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Positions outside 0 to 3 leave the tabs untouched; with four pages, none occur.
            switch (position) {
                case 0:
                    iv1.setSelected(true);
                    iv2.setSelected(false);
                    iv3.setSelected(false);
                    iv4.setSelected(false);
                    break;
                case 1:
                    iv2.setSelected(true);
                    iv1.setSelected(false);
                    iv3.setSelected(false);
                    iv4.setSelected(false);
                    break;
                case 2:
                    iv3.setSelected(true);
                    iv1.setSelected(false);
                    iv2.setSelected(false);
                    iv4.setSelected(false);
                    break;
                case 3:
                    iv4.setSelected(true);
                    iv1.setSelected(false);
                    iv2.setSelected(false);
                    iv3.setSelected(false);
                    break;
            }

        }

        /**
         * Scroll progress and scroll state are ignored; only a completed page selection updates
         * the tabs.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
