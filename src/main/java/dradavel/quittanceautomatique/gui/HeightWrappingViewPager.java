/*
 * ViewPager that sizes its height to its first child plus the current page's fragment view plus
 * 50dp, instead of filling its parent. Selecting a page requests a new layout so the height
 * follows the page shown.
 */
package dradavel.quittanceautomatique.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

public class HeightWrappingViewPager extends ViewPager {
    public HeightWrappingViewPager(Context context) {
        super(context);
        initListener();
    }

    public HeightWrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    private void initListener() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Without this, the pager would keep the height measured for the previous page.
                HeightWrappingViewPager.this.requestLayout();
            }
        });
    }

    /**
     * A null view gives 0. Otherwise a spec of 0, which is UNSPECIFIED with size 0, lets the view
     * report its natural height.
     */
    public int measureViewHeight(View view) {
        if (view == null) {
            return 0;
        }

        view.measure(0, 0);
        return view.getMeasuredHeight();

    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The first pass measures the children so child 0 has a measured height. The pager needs
        // at least one child and an adapter whose instantiateItem returns a Fragment.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        boolean wrapHeight = (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST);
        View tab = getChildAt(0);

        int width = this.getMeasuredWidth();
        int height = tab.getMeasuredHeight();

        final Fragment item = (Fragment) getAdapter().instantiateItem(this, getCurrentItem());
        height += measureViewHeight(item.getView());
        height += (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 50.0, getResources().getDisplayMetrics());
        // Under an AT_MOST parent, the width becomes exact from the first pass. Height is capped
        // at child 0 plus the page plus 50dp, which is 100 px at density 2.
        super.onMeasure(wrapHeight ? MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY) : widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }
}
