/*
 * Shows a scrolling list of the items that TenantViewModel2.getAll emits, titled with the artisans
 * string, and hands the same view model to ArtisanAdapter. The LiveData observer is registered
 * before the adapter is built. This works because LiveData delivers nothing until its owner, here
 * the view lifecycle, is started, and that only happens after onCreateView has assigned adapter.
 */
package dradavel.quittanceautomatique;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import dradavel.quittanceautomatique.adapter.ArtisanAdapter;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel2;

public class ArtisansFragment extends Fragment {
        private ArtisanAdapter adapter;
        private TenantViewModel2 viewModel2;
        /**
         * Keeps both strings in the argument bundle under "param1" and "param2", the keys onCreate
         * reads back; arguments are restored with the fragment when it is recreated.
         */
        public static ArtisansFragment newInstance(String param1, String param2) {
            ArtisansFragment fragment = new ArtisansFragment();
            Bundle args = new Bundle();
            args.putString("param1", param1);
            args.putString("param2", param2);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                String mParam1 = getArguments().getString("param1");
                String mParam2 = getArguments().getString("param2");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            final View view = inflater.inflate(R.layout.fragment_artisans, container, false);
            // getActivity is dereferenced directly, so this view must only be created while the
            // fragment is attached to an activity.
            getActivity().setTitle(R.string.Mes_artisans);
            // Obtain the FirebaseAnalytics
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

            // get a new or existing ViewModel from the ViewModelProvider.
            viewModel2 = ViewModelProviders.of(this).get(TenantViewModel2.class);
            // Observing with the view lifecycle removes this observer when the view is destroyed,
            // so recreating the view does not stack observers.
            viewModel2.getAll().observe(getViewLifecycleOwner(), artisan -> adapter.setItems(artisan));
            adapter = new ArtisanAdapter(getActivity(),viewModel2);
            RecyclerView rv = (RecyclerView)view.findViewById(R.id.rvArtisansLis);
            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setAdapter(adapter);

            return view;
        }
}
