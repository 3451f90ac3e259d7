/*
 * Shows a four-tab editor for one property: a ViewPager fed by EditPagerAdapter and a TabLayout
 * that takes its tabs from that pager. The adapter builds each tab's fragment and title by
 * position, so getItem, getPageTitle and getCount must agree on positions 0 to 3.
 */
package dradavel.quittanceautomatique;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Property editor, started with the property id in "idBien". Its four tabs read that extra from
 * this activity's intent and save each change as it is made.
 */
public class BienEditActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bien_edit);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new EditPagerAdapter(getSupportFragmentManager(), this));
        // With four pages, a limit of 3 keeps every tab's fragment alive whichever tab is shown,
        // so none is torn down while switching; a fifth tab would need this raised.
        pager.setOffscreenPageLimit(3);
        TabLayout tabLayout = findViewById(R.id.tablayout);
        // One tab is made per page, labelled by getPageTitle.
        tabLayout.setupWithViewPager(pager);
    }

    /**
     * General information, photo, rooms, equipment.
     */
    static class EditPagerAdapter extends FragmentPagerAdapter {

        /**
         * Used only to resolve the tab titles.
         */
        private final Context context;

        EditPagerAdapter(FragmentManager fragManager, Context c) {
            super(fragManager);
            context = c;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: return BienEditInfoGenFragment.newInstance("r", "r");
                case 1: return BienEditPhotosFragment.newInstance("r", "r");
                case 2: return PieceFragment.newInstance("r", "r");
                case 3: return EquipmentEditFragment.newInstance("r", "r");
                // The pager asks only for positions below getCount, so this case is reached only
                // if the two fall out of step.
                default: return null;
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of cases in getItem and getPageTitle.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: return context.getString(R.string.Informations);
                case 1: return context.getString(R.string.Photos);
                case 2: return context.getString(R.string.Pieces);
                case 3: return context.getString(R.string.Equipements);
                default: return null;
            }
        }
    }
}
