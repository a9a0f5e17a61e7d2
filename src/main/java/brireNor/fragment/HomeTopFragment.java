/*
 * Shows one drawable in an ImageView; SetImage must run before onCreateView for it to appear, and
 * the inflated view is cached and reused on later calls.
 */
package brireNor.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldavia.control.R;

public class HomeTopFragment extends Fragment {
    View view = null;
    Drawable headImage = null;
    public void SetImage(Drawable img){
        headImage = img;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call; later calls reuse the same view and only set the image
        // again.
        if(view==null){
            //将fragment_image转化为View对象
            view = inflater.inflate(R.layout.fragment_image, container, false);
        }
        ImageView headImageView = (ImageView) view.findViewById(R.id.imageView);
        // A null drawable leaves the ImageView empty.
        headImageView.setImageDrawable(headImage);
        return view;
    }
}
