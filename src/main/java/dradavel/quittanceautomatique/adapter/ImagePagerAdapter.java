/*
 * Feeds a ViewPager one page per drawable resource id in the given list, in list order.
 * instantiateItem inflates a page layout, shows the image centred and scaled to fit, adds the page
 * to the container and returns the page view itself as the pager's key. destroyItem removes that
 * same view, and isViewFromObject matches a view to its key by equality. No pager state is saved
 * or restored.
 */
package dradavel.quittanceautomatique.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import dradavel.quittanceautomatique.R;

public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<Integer> imageIds;
    private LayoutInflater inflater;

    public ImagePagerAdapter(Context context, ArrayList<Integer> imageIds) {
        this.imageIds = imageIds;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // attachToRoot is false so the container's layout params are used, while the page is added
        // only by the explicit addView below.
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);
        ImageView imageView = imageLayout.findViewById(R.id.image);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        imageView.setImageResource(imageIds.get(position));

        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
