package fimi.yodo.feimi.com.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The PhotoView library's zoomable ImageView under the project's package, for the layouts.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

}
