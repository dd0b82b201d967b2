/*
 * Shows one image, loaded from a path or URL, in a zoomable PhotoView. newInstance stores the path
 * and a click flag in the fragment arguments, and onCreateView finds the PhotoView.
 * onActivityCreated runs after that, so the view already exists when the path is handed to xUtils
 * BitmapUtils, which loads the image with the launcher icon as the placeholder.
 */
package fimi.yodo.feimi.fragments.weather;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.BitmapUtils;

import fimi.yodo.feimi.R;
import fimi.yodo.feimi.com.photoview.PhotoView;

public class DynamicImagesFragment extends Fragment {

    private static final String IMAGESPATH = "imagesPath";
    private static final String CLICK = "isClick";
    private PhotoView images;
    private BitmapUtils bitmapUtils;
    public DynamicImagesFragment() {
        // Required empty public constructor
    }

 /**
  * Values go into the arguments Bundle rather than constructor parameters because arguments are
  * restored when the system re-creates the fragment; that re-creation is also why the empty public
  * constructor has to stay.
  */
 public static DynamicImagesFragment newInstance(String imagesPath,boolean isClick) {
        DynamicImagesFragment fragment = new DynamicImagesFragment();
        Bundle args = new Bundle();
        args.putString(IMAGESPATH, imagesPath);
        args.putBoolean(CLICK, isClick);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic_images, container, false);
        images = (PhotoView) view.findViewById(R.id.images);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher);
        // Needs the fragment to have been built through newInstance, since the path is read from
        // the arguments set there.
        bitmapUtils.display(images, getArguments().getString(IMAGESPATH));
    }
}
