/*
 * GridLayoutManager whose span count is recomputed from the RecyclerView's width before each
 * layout pass, using a ColumnCountProvider set through setSpanSizeLookup. ScreenColumns converts
 * the width to dp and picks between 2 and 5 columns.
 */
package dradavel.quittanceautomatique.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VarColumnGridLayoutManager extends GridLayoutManager {
  private ColumnCountProvider columnProvider;

  public VarColumnGridLayoutManager(
      Context context, int orientation, boolean reverseLayout) {
    // Starts with one span until the first layout asks the provider.
    super(context, 1, orientation, reverseLayout);
  }

  public VarColumnGridLayoutManager(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  private void updateSpanCount(int width) {
    if (columnProvider != null) {
      int newSpanCount = columnProvider.columnsFor(width);
      // A provider answer of 0 or less is clamped to one column.
      if (newSpanCount <= 0) newSpanCount = 1;
      setSpanCount(newSpanCount);
    }
  }

  /**
   * Stores the provider consulted by onLayoutChildren; it does not install a GridLayoutManager
   * span size lookup.
   */
  public void setSpanSizeLookup(ColumnCountProvider columnProvider) {
    this.columnProvider = columnProvider;
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    int width = getWidth();
    updateSpanCount(width);
    // An IndexOutOfBoundsException from the base layout is logged and not rethrown.
    try {
      super.onLayoutChildren(recycler, state);
    } catch (IndexOutOfBoundsException e) {
      Log.e("TAG", "meet a IOOBE in RecyclerView");
    }
  }

  public static class ScreenColumns implements ColumnCountProvider {
    private final Context context;

    public ScreenColumns(Context context) {
      this.context = context;
    }

    @Override
    public int columnsFor(int width) {
      return columnsForWidth(width, this.context);
    }

    public static int columnsForWidth(int width, Context context) {
      int columns;

      int dps = pxToDp(width, context);

      // Example: 1920 px at density 2 is 960 dp, which gives 5 columns. Any width under 600 dp,
      // including a width of 0 before attachment, gives 2.
      if (dps >= 900) {
        columns = 5;
      } else if (dps >= 720) {
        columns = 4;
      } else if (dps >= 600) {
        columns = 3;
      } else if (dps >= 480) {
        columns = 2;
      } else {
        columns = 2;
      }

      return columns;
    }

    public static int pxToDp(float px, Context context) {
      DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
      // Adding 0.5 before truncating rounds to the nearest dp for positive widths: 301 px at
      // density 2 is 150.5 plus 0.5, so 151 dp.
      int dp = (int) (px / displayMetrics.density + 0.5f);
      return dp;
    }
  }

  public interface ColumnCountProvider {
    int columnsFor(int width);
  }
}
