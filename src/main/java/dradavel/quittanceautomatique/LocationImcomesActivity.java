/*
 * Lists the leases linked to the property whose id arrives as the idBien extra, in a RecyclerView
 * fed by a live query, with an error message shown while there are none. RentAdapter2 receives the
 * lease, expense and tenant view models so its rows can work with them. Leaving by the back button
 * or the up arrow returns RESULT_OK with the same idBien to the caller.
 */
package dradavel.quittanceautomatique;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dradavel.quittanceautomatique.adapter.RentAdapter2;
import dradavel.quittanceautomatique.helpers.AdManager;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;

public class LocationImcomesActivity extends AppCompatActivity {

    private LeaseViewModel incomesViewModel;
    private ExpenseViewModel incomeViewModel;
    private TenantViewModel locationViewModel;
    private RentAdapter2 incomesAdapter;

    @Override
    public void onBackPressed() {
        // Prepare data intent
        Intent intent = new Intent();
        // idBien is passed back unchanged, so the caller can reopen the same property.
        String idBien=getIntent().getStringExtra("idBien");
        intent.putExtra("idBien",idBien);
        Log.d("backButton","back to bien: "+idBien);
        // The result is set before super.onBackPressed() finishes the screen, or it is lost.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_imcomes);

        AdManager.setupBannerAd(findViewById(android.R.id.content).getRootView(),this);

        locationViewModel=ViewModelProviders.of(this).get(TenantViewModel.class);
        // All three view models are scoped to this activity and are shared with the adapter
        // created below.
        incomesViewModel= ViewModelProviders.of(this).get(LeaseViewModel.class);
        incomeViewModel=ViewModelProviders.of(this).get(ExpenseViewModel.class);
        String idBien=getIntent().getStringExtra("idBien");

        // The count is read once here; the observer below updates the empty-state message
        // when leases are added while the screen is open.
        Integer incomesCount=incomesViewModel.countLeasesByName(idBien);
        final TextView tvError=(TextView) findViewById(R.id.tvError);
        // This one-time count shows the message at once, before the first live result arrives.
        if(incomesCount==0){
            tvError.setVisibility(View.VISIBLE);
        }
        // The adapter is created below; the observer reads it only when data arrives
        incomesViewModel.watchLeasesByTenant( idBien).observe(this, list -> {
            incomesAdapter.setData(list);
            // Each update sets the message from the new list: an empty list shows it and any lease
            // hides it.
            tvError.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        });
        // Setup adapter
        incomesAdapter=new RentAdapter2(this,incomesViewModel,incomeViewModel, locationViewModel);
        RecyclerView rvIncomesList=(RecyclerView)findViewById(R.id.rvIncomesLis);
        rvIncomesList.setLayoutManager(new LinearLayoutManager(this));
        // setHasFixedSize tells the list that its own size does not change when items change, so
        // updates skip a full relayout.
        rvIncomesList.setHasFixedSize(true);
        rvIncomesList.setItemAnimator(new DefaultItemAnimator());
        rvIncomesList.setAdapter(incomesAdapter);




    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow goes through onBackPressed so the caller gets the same idBien result as
            // with the back button.
            this.onBackPressed();

            return true;
        }


        return super.onOptionsItemSelected(item);
    }
}
