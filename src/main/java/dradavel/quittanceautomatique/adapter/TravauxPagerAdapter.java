/*
 * Supplies a two-tab pager, one tab listing work items and one listing artisans, each with a
 * localized title taken from the stored context.
 */
package dradavel.quittanceautomatique.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import dradavel.quittanceautomatique.ArtisansFragment;
import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.TravauxFragment;

public class TravauxPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public Context context;

    public TravauxPagerAdapter(androidx.fragment.app.FragmentManager fragManager, Context c) {
        super(fragManager);
        context = c;
    }

    @Override

    public Fragment getItem(int position) {
        // Positions beyond 1 return null, which getCount of 2 keeps the pager from requesting.
        switch(position) {
            case  0:  return TravauxFragment.newInstance("r","r");
            case  1:  return ArtisansFragment.newInstance("r","r");
            default:  return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override

    public CharSequence getPageTitle(int position) {
        switch(position) {
            case  0:  return  context.getString(R.string.Travaux);
            case  1:  return context.getString(R.string.Mes_artisans);
            default:  return null;
        }
    }

}
