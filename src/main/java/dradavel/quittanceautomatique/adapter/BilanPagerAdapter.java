/*
 * Maps each pager position to a fragment built with its no-argument constructor, and to a title
 * resolved from string resources through the stored Context.
 */
package dradavel.quittanceautomatique.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import dradavel.quittanceautomatique.BilanDetailFragment;
import dradavel.quittanceautomatique.BilanExpensesFragment;
import dradavel.quittanceautomatique.BilanFragment2;
import dradavel.quittanceautomatique.BilanGraphFragment;
import dradavel.quittanceautomatique.R;

/**
 * The four pages of the Bilan screen: overview, yearly balance, monthly charts, expenses.
 * getCount, getItem and getPageTitle must list positions in this same order.
 */
public class BilanPagerAdapter extends FragmentPagerAdapter {

    public Context context;

    public BilanPagerAdapter(FragmentManager fragManager, Context c) {
        super(fragManager);
        context = c;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the fragment manager has no fragment yet for
        // the position, so each case creates a new instance.
        switch(position) {
            case  0:  return new BilanFragment2();
            case  1:  return new BilanDetailFragment();
            case  2:  return new BilanGraphFragment();
            case  3:  return new BilanExpensesFragment();
            // Reached only if getCount grows beyond the cases listed here.
            default:  return null;
        }
    }

    @Override
    public int getCount() {
        // Four pages, positions 0 to 3.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch(position) {
            case  0:  return context.getString(R.string.Vue_d_ensemble);
            case  1:  return context.getString(R.string.Bilan);
            case  2:  return context.getString(R.string.Graphiques);
            case  3:  return context.getString(R.string.Dépenses);
            default:  return null;
        }
    }

}
