package dradavel.quittanceautomatique;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import dradavel.quittanceautomatique.adapter.ImagePagerAdapter;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 */
public class FaqFragment extends Fragment {

    /**
     * The page index and page count are static, so they are shared by every instance of this
     * fragment and outlive it; the pager belongs to this instance.
     */
    private ViewPager pager;
    private ArrayList<Integer> imageIds = new ArrayList<>();
    /**
     * These are the FAQ screenshots shown one per page, in this order.
     */
    private static final Integer[] impleResIds = {R.mipmap.settings, R.mipmap.biens, R.mipmap.bien, R.mipmap.quittance_a_valider, R.mipmap.create_quittance};
    private static int currentPage = 0;
    private static int pageCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_faq, container, false);

        getActivity().setTitle(R.string.aide);

        setupPager(view);

        TextView warningMessage = (TextView) view.findViewById(R.id.warningMessage);
        warningMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws ActivityNotFoundException if no app handles ACTION_VIEW for
                // this URI.
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UCexampleChannel0000000000/videos"));
                startActivity(browse);
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void setupPager(View view) {
        // imageIds is cleared first, so each call holds the five images once.
        imageIds.clear();
        for (int i = 0; i < impleResIds.length; i++) {
            imageIds.add(impleResIds[i]);
        }

        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(getContext(), imageIds));

        final float density = getResources().getDisplayMetrics().density;

        pageCount = impleResIds.length;
        final Handler handler = new Handler();

        final Runnable update = new Runnable() {
            public void run() {
                // The pages turn every three seconds while the fragment is shown.
                if (!isAdded()) return;
                handler.postDelayed(this, 3000);
                // Wraps to the first page after the last. The post-increment shows currentPage,
                // then advances it.
                if (currentPage == pageCount) {
                    currentPage = 0;
                }
                pager.setCurrentItem(currentPage++, true);
            }
        };
        handler.postDelayed(update, 3000);
    }

}
