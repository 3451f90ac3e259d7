package dradavel.quittanceautomatique.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import dradavel.quittanceautomatique.BienLocationFragment;
import dradavel.quittanceautomatique.BienRecurrentExpenseFragment;
import dradavel.quittanceautomatique.DocumentsFragment;
import dradavel.quittanceautomatique.ExpensesGraphFragment;
import dradavel.quittanceautomatique.LocationsArchivedFragment;
import dradavel.quittanceautomatique.R;

/**
 * The tabs of BienActivity: leases, recurrent expenses, ended leases, documents, expense charts.
 * Each tab reads the property id from the host's "idBien" extra. Position 3 is the documents tab,
 * which "fragment_value" = "3" opens after a lease document is generated.
 */
public class BienPagerAdapter extends FragmentPagerAdapter {

    public Context context;

    public BienPagerAdapter(FragmentManager fragManager, Context c) {
        super(fragManager);
        context = c;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return BienLocationFragment.newInstance("r", "r");
            case 1: return BienRecurrentExpenseFragment.newInstance("r", "r");
            case 2: return LocationsArchivedFragment.newInstance("r", "r");
            case 3: return DocumentsFragment.newInstance("r", "r");
            case 4: return ExpensesGraphFragment.newInstance("r", "r");
            default: return null;
        }
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0: return context.getString(R.string.Locations);
            case 1: return context.getString(R.string.Depenses);
            case 2: return context.getString(R.string.Archives);
            case 3: return context.getString(R.string.Documents);
            case 4: return context.getString(R.string.Graphiques);
            default: return null;
        }
    }
}
