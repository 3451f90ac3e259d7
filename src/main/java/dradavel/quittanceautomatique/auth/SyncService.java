/*
 * Keeps the app's local owners, properties, tenants, leases and incomes in step with a REST
 * server, and separately pulls IRL values into the local database. Each sync method reads a local
 * list from a view model, sends a GET with the auth token, and in the response handler looks up
 * every server item by id in that list: unchanged items are dropped, changed ones are sent back
 * with PUT, and local items left unmatched are sent with POST. Create and update callbacks write
 * the id returned by the server into the local object and save it, which is what lets the next
 * round match it. All requests share one asynchronous client, and synchronizeAll runs a full round
 * only when a stored timestamp is old enough.
 */
package dradavel.quittanceautomatique.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.IrlDao;
import dradavel.quittanceautomatique.helpers.FileHelper;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.model.Charge;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Invoice;
import dradavel.quittanceautomatique.model.Owner2;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.OwnerViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server ids are kept in existing model fields: an owner's in getSourceId, a tenant's in
 * getDeadline, a lease's in getDurationDays on the same Contract, a property's in getRent and an
 * income's in getTotal. The find methods at the bottom match on these fields, and the create and
 * update callbacks for owners, tenants, leases and properties write returned ids back into the
 * same fields, so changing the field on one side means changing it on the other.
 */
public class SyncService {

    /**
     * Used for every token lookup, for the default preferences and for the database in syncIrl;
     * the anonymous handlers capture this instance, so it stays referenced until their requests
     * finish.
     */
    Context context;
    /**
     * One client serves every request in this class; its calls return at once and the response is
     * handled later in the anonymous handler passed to each call.
     */
    AsyncHttpClient client;
    /**
     * Only the key "lastSync" is read and written here, holding a time in whole seconds.
     */
    SharedPreferences preferences;

    /**
     * Builds the client and the preferences handle once, so every later sync call on this instance
     * reuses them.
     */
    public SyncService(Context context)
    {
        this.context = context;
        client = new AsyncHttpClient();
        new SyncHttpClient();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

    }

    // Finds the owner with the given server id, or null
    public Owner2 findOwnerById(long idOwner, List<Owner2> owners) {
        // Linear scan that returns the first owner whose sourceId equals the server id; with
        // duplicates the earlier one wins, and an empty list gives null.
        for (Owner2 owner: owners
             ) {
             if (owner.getSourceId() == idOwner) return owner;
        }

        return null;
    }

    // Finds the tenant with the given server id, or null
    public Contract findTenantById(long idTenant, List<Contract> tenants) {
        for (Contract contract: tenants
                ) {
            // A tenant's server id is the value returned by getDeadline; createTenant and
            // putTenant store the id the server returns with setDeadline.
            if (contract.getDeadline() == idTenant) return contract;
        }

        return null;
    }

    /**
     * Records the current time so isSyncDue can measure the gap to the next call.
     */
    public void saveLastSyncTime() {
        // Milliseconds are divided by 1000 with integer truncation, so 123,456 ms is stored as 123
        // s; isSyncDue uses the same unit.
        Long currentTime = System.currentTimeMillis() / 1000L;

        // Save time of this last sync
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("lastSync", currentTime);
        // commit writes synchronously and returns a success flag that is ignored here; once it
        // returns, isSyncDue in this process reads the new value.
        editor.commit();

    }

    /**
     * Returns true when more than 20 seconds have passed since the value saved by
     * saveLastSyncTime.
     */
    public boolean isSyncDue() {

        // Check if the time elapsed between this sync and the previous one is big enough
        Long lastSyncTime = preferences.getLong("lastSync", 0);
        Long currentTime = System.currentTimeMillis() / 1000L;

        // The comparison is strict: with a stored 1000, a current time of 1020 gives false and
        // 1021 gives true. If nothing was ever stored the default 0 is used, so the first call is
        // always due.
        return (lastSyncTime + 20 < currentTime);
    }

    // Launch a full sync if the last one is old enough
    public void synchronizeAll(OwnerViewModel ownerViewModel,
                               TenantViewModel tenantViewModel,
                               RentalViewModel rentalViewModel,
                               LeaseViewModel leaseViewModel) {


            // Check elapsed time
            if (isSyncDue()) {

                // Save time of this sync
                saveLastSyncTime();

                // Launch other syncs
                syncOwners(context, ownerViewModel);
                // Each sync only sends its GET and returns, so the five fetches overlap and their
                // handlers run as responses arrive; nothing makes one sync wait for another, so a
                // property or lease may be pushed before the owner or tenant ids it reads have
                // been stored by another sync's callback. Because the time is saved before any
                // request is sent, another synchronizeAll within 20 seconds does nothing even if
                // this round's requests fail.
                syncProperties(ownerViewModel, rentalViewModel);
                syncTenants(tenantViewModel, rentalViewModel);
                syncLeases(tenantViewModel, rentalViewModel);
                syncIncomes(tenantViewModel, rentalViewModel, leaseViewModel);
            }
    }

    // Sync tenant data
    public void syncTenants(TenantViewModel tenantViewModel,
                            RentalViewModel rentalViewModel) {

        // Recuperer la liste des locataires depuis la base locale
        List<Contract> tenants = tenantViewModel.getAllTenants();

        // The tenant list is read on the calling thread before the request; the handler below
        // captures it and removes entries from it as it matches server items.
        Log.d("SyncService", "Starting update of " + tenants.size() + " tenants");

        // The GET carries only the auth token as a request parameter.
        RequestParams params = new RequestParams();
        params.put("token", AuthenticationService.getToken(context));

        // Only the JSONArray overload of onSuccess is overridden and no failure branch is defined,
        // so if the fetch fails or returns a non-array body, nothing is updated or created in this
        // round.
        client.get("https://api.service.example/tenants", params, new JsonHttpResponseHandler() {

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // The try covers the whole loop and the create phase: a missing key on one item
                // throws JSONException, which skips every later item and all tenant creations for
                // this round.
                try {

                    Log.d("SyncService", "Array size : " + response.length() + " / Response :" + response.toString());

                    // Verifier si le locataire existe deja
                    for (int i = 0; i < response.length(); i++) {


                        JSONObject itemObject = response.getJSONObject(i);

                        // Matches the server item's id against the server id kept in each local
                        // contract.
                        Contract contract = findTenantById(itemObject.getLong("id"), tenants);

                        if (contract != null) {

                            // The server value is the receiver of equals, so a null local field
                            // counts as a difference and causes a push rather than an exception.
                            if (itemObject.getString("email").equals(contract.getEmail())
                                    && itemObject.getString("phoneNumber").equals(contract.getPhone())
                                    && itemObject.getString("name").equals(contract.getName())
                                    )
                            {
                                // An unchanged tenant is dropped from the list, so it is neither
                                // pushed nor posted.
                                tenants.remove(contract);
                            }

                            else
                            {
                                // Local data differs from the server: push it
                                putTenant(tenantViewModel, rentalViewModel,
                                        contract, null, null);
                            }

                            // Remove element from the tenants list so as not to re-process it later
                            tenants.remove(contract);
                        }
                    }

                    // Post new tenants
                    Log.d("SyncService", "Des locataires n'ont pas ete enregistré: " + tenants.size());
                    // What is left are local tenants whose server id did not appear in the
                    // response, including ones never posted; each is sent as a new tenant, and its
                    // createTenant callback stores the new id.
                    for (int i = 0; i < tenants.size(); i++) {
                        createTenant(tenantViewModel, rentalViewModel, tenants.get(i));
                    }


                } catch (JSONException e) {
                    // JSON errors are only printed, and the stored sync time is kept, so the next
                    // attempt waits for the 20-second gap.
                    e.printStackTrace();
                }
            }
        });

    }

    // Sync owner data
    public void syncOwners(Context context, OwnerViewModel ownerViewModel) {

        // Recuperer la liste des proprietaires depuis la base locale
        List<Owner2> owners = ownerViewModel.getOwnersWithPreferences(this.context);

        // The owner list comes from getOwnersWithPreferences using this.context, while the context
        // parameter is passed on only to the signature upload.
        Log.d("SyncService", "Starting update of " + owners.size() + " owners");

        RequestParams params = new RequestParams();
        params.put("token", AuthenticationService.getToken(this.context));

        // As in syncTenants, only an array response triggers any work; a failed fetch pushes and
        // creates nothing.
        client.get("https://api.service.example/owners", params, new JsonHttpResponseHandler() {

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                try {

                    Log.d("SyncService", "Array size : " + response.length() + " / Response :" + response.toString());

                    // Verifier si le proprietaire existe deja
                    for (int i = 0; i < response.length(); i++) {


                        JSONObject itemObject = response.getJSONObject(i);

                        // Owners are matched by the server id kept in sourceId.
                        Owner2 owner = findOwnerById(itemObject.getLong("id"), owners);

                        // For every matched owner, changed or not, the signature is uploaded after
                        // the field check, so each round sends one signature request per owner the
                        // server listed.
                        if (owner != null) {


                            // Four fields are compared with the server value as receiver; a null
                            // local field makes the owner count as changed.
                            if (itemObject.getString("name").equals(owner.getName())
                                    && itemObject.getString("addressStreet").equals(owner.getAddress())
                                    && itemObject.getString("email").equals(owner.getEmail())
                                    && itemObject.getString("phoneNumber").equals(owner.getPhone())
                                    )
                            {
                                // An unchanged owner is dropped here but still gets the signature
                                // upload below.
                                owners.remove(owner);
                            }

                            else
                            {
                                // Local data differs from the server: push it
                                updateOwner(ownerViewModel, owner);
                            }

                            // Upload signature
                            uploadOwnerSignature(context, ownerViewModel, owner);

                            // Remove element from the list so as not to re-process it later
                            owners.remove(owner);
                        }
                    }

                    // Post new owners
                    Log.d("SyncService", "Des proprietaires n'ont pas ete enregistré: " + owners.size());
                    // Each owner left over had no match in the response and is posted; createOwner
                    // stores the returned id in sourceId.
                    for (int i = 0; i < owners.size(); i++) {
                        createOwner(ownerViewModel, owners.get(i));
                    }


                } catch (JSONException e) {
                    // A malformed item stops the loop, so later owners are neither compared nor
                    // created in this round.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fetches IRL values without a token and stores them through the IRL DAO; synchronizeAll does
     * not call it.
     */
    public void syncIrl() {

        Log.d("SyncService", "Launching IRL synchronization ...");

        // Only an array response is processed; there is no failure branch, so a failed fetch
        // leaves the local values as they are.
        client.get("https://api.service.example/irl", new JsonHttpResponseHandler() {

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                try {

                    // The DAO comes from the database singleton using the captured context each
                    // time a response is handled.
                    IrlDao newsFeedDao = DatabaseApp.getInstance(context).getIrlDao();

                    Log.d("SyncService", "Array size : " + response.length());

                    // Check whether each IRL value already exists
                    for (int i = 0; i < response.length(); i++) {


                        JSONObject itemObject = response.getJSONObject(i);

                        // The description is used as the key: a row with the same description is
                        // treated as the same IRL value.
                        if (newsFeedDao.getByDescription(itemObject.getString("description")) != null ) {

                            // IRL value already on db
                            Charge irl = new Charge(itemObject.getString("description"),
                                    Float.valueOf(itemObject.getString("value")),
                                    itemObject.getLong("startDate"),
                                    itemObject.getLong("endDate")
                            );

                            // The existing row's id is copied onto the new Charge so the insert
                            // below carries that key; getByDescription is queried a second time
                            // here to get it.
                            irl.setId(newsFeedDao.getByDescription(itemObject.getString("description")).getId());

                            // The same insert call serves both branches; only whether the Charge
                            // carries an id differs.
                            newsFeedDao.insert(irl);

                        } else {

                            // Register new irl value
                            Log.d("SyncService", "Creating Irl value : " + response.getJSONObject(i).get("description"));
                            // A new description produces a Charge with no id set, built from the
                            // same four fields.
                            newsFeedDao.insert(
                                    new Charge(itemObject.getString("description"),
                                            Float.valueOf(itemObject.getString("value")),
                                            itemObject.getLong("startDate"),
                                            itemObject.getLong("endDate")
                                            ));

                        }
                    }


                } catch (JSONException e) {
                    // A malformed item ends the loop, so later IRL values in the same response are
                    // not stored.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Public entry to putTenant; it is the only path in this class that passes a grant token and a
     * TextView, since syncTenants passes null for both.
     */
    public void updateTenant(TenantViewModel viewModel, RentalViewModel rentalViewModel,
                             Contract contract, String token, TextView textView) {

        putTenant(viewModel, rentalViewModel, contract, token, textView);
    }

    /**
     * Posts a tenant the server does not know and, on success, stores the returned server id in
     * the contract.
     */
    private void createTenant(TenantViewModel viewModel, RentalViewModel rentalViewModel, Contract contract) {
        RequestParams params = new RequestParams();

        // The rental is found through the contract's getStatus value and looked up again for the
        // address below; getRent here is the property's server id.
        Log.d("AuthenticationService", "Proper ID: " + rentalViewModel.findRental(contract.getStatus()).getRent()
        );

        params.put("email", contract.getEmail());
        // The tenant's street is taken from the title of the rental linked by getStatus, and city
        // and country are sent as empty strings.
        params.put("addressStreet", rentalViewModel.findRental(contract.getStatus()).getTitle());
        params.put("addressCity", "");
        params.put("addressCountry", "");
        params.put("name", contract.getName());
        params.put("phoneNumber", contract.getPhone());
        params.put("token", AuthenticationService.getToken(context));

        // POST to the tenant collection; unlike putTenant, no grant_token is sent.
        client.post("https://api.service.example/tenants", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {

                    // The body bytes are turned into text with the platform's default charset
                    // before parsing as a JSON object.
                    JSONObject obj = new JSONObject(new String(response));

                    Log.d("SyncService", "Objet créé : " + obj.toString());
                    // The new server id goes into the deadline field and saveTenant persists it,
                    // so findTenantById can match this tenant in the next round.
                    contract.setDeadline(obj.getLong("id"));

                    viewModel.saveTenant(contract);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed creation is only logged; the contract keeps its previous server id, so the
            // next syncTenants posts it again if the server still does not list it.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable cause) {
                if(response != null) {
                    Log.d("AuthenticationService", "Authentication failure. Error : " + new String(response) + " (" + statusCode + ")");
                }else {
                    Log.d("AuthenticationService", "Authentication failure. Error code: " + statusCode);
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * Sends the tenant's current fields to the server record named by getDeadline; a null token or
     * TextView skips the grant handling and the text update.
     */
    private void putTenant(TenantViewModel viewModel, RentalViewModel rentalViewModel, Contract contract, String token, TextView textView) {
        RequestParams params = new RequestParams();
        params.put("email", contract.getEmail());
        params.put("addressStreet", rentalViewModel.findRental(contract.getStatus()).getTitle());
        params.put("addressCity", "");
        params.put("addressCountry", "");
        params.put("name", contract.getName());
        params.put("phoneNumber", contract.getPhone());
        // grant_token is sent only when a token is given, so a sync push does not change it on the
        // server.
        if (token != null) params.put("grant_token", token);
        params.put("token", AuthenticationService.getToken(context));

        // The URL uses the stored server id; a contract never posted would send whatever
        // getDeadline currently holds.
        client.put("https://api.service.example/tenants/" + contract.getDeadline(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {

                    JSONObject obj = new JSONObject(new String(response));

                    Log.d("SyncService", "Objet créé : " + obj.toString());
                    // The id in the response overwrites the stored one before saving.
                    contract.setDeadline(obj.getLong("id"));
                    // The token is kept with setNote only when one was sent, so later links reuse
                    // the last stored grant token.
                    if (token != null) {
                        contract.setNote(token);
                    }
                    viewModel.saveTenant(contract);
                    if (textView != null) {
                        textView.setText("https://tenants.service.example/receipts/" + contract.getDeadline() + "?grant_token=" + contract.getNote());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable cause) {
                if(response != null) {
                    Log.d("SyncService", "Update failed. Error : " + new String(response) + " (" + statusCode + ")");
                }else {
                    Log.d("SyncService", "update failed. Error code: " + statusCode);
                }

                // Only a 400 falls back to creating the tenant with POST; any other status is just
                // logged and the contract is left unchanged.
                if (statusCode == 400) {
                    // On tente de creer le contrat
                    createTenant(viewModel, rentalViewModel, contract);

                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * PUTs the owner's fields to the record named by its sourceId and stores the returned id on
     * success.
     */
    private void updateOwner(OwnerViewModel viewModel, Owner2 owner) {
        RequestParams params = new RequestParams();
        params.put("email", owner.getEmail());
        params.put("addressStreet", owner.getAddress());
        params.put("name", owner.getName());
        params.put("phoneNumber", owner.getPhone());
        params.put("token", AuthenticationService.getToken(context));

        Log.d("SyncService", "Updating owner " + owner.getSourceId());

        client.put("https://api.service.example/owners/" + owner.getSourceId(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {

                    JSONObject obj = new JSONObject(new String(response));

                    Log.d("AuthenticationService", "Objet mis à jour : " + obj.toString());
                    // The returned id replaces sourceId before saveOwner, so the next round
                    // matches on whatever the server answered.
                    owner.setSourceId(obj.getLong("id"));

                    viewModel.saveOwner(owner);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable cause) {
                if(response != null) {
                    Log.d("AuthenticationService", "Failed to update owner. Error : " + new String(response) + " (" + statusCode + ")");
                }
                // A 400 falls back to createOwner, which posts the owner and replaces its sourceId
                // with the new id; a failure without a body is not logged here.
                if (statusCode == 400) {
                    // On tente de creer le propriétaire
                    createOwner(viewModel, owner);
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * Posts an owner the server does not list; the same four fields as updateOwner are sent.
     */
    private void createOwner(OwnerViewModel viewModel, Owner2 owner) {
        RequestParams params = new RequestParams();
        params.put("email", owner.getEmail());
        params.put("addressStreet", owner.getAddress());
        params.put("name", owner.getName());
        params.put("phoneNumber", owner.getPhone());
        params.put("token", AuthenticationService.getToken(context));

        client.post("https://api.service.example/owners", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {

                    JSONObject obj = new JSONObject(new String(response));

                    Log.d("AuthenticationService", "Objet créé : " + obj.toString());
                    // Storing the new id in sourceId and saving it lets findOwnerById match this
                    // owner next time instead of posting it again.
                    owner.setSourceId(obj.getLong("id"));

                    Log.d("SyncService", "Updating proprietaire" + owner.getId());
                    viewModel.saveOwner(owner);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Creation failures are only logged, with no fallback, so the owner stays unmatched
            // and is posted again on the next round.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable cause) {
                if(response != null) {
                    Log.d("AuthenticationService", "Owner creation failed. Error : " + new String(response) + " (" + statusCode + ")");
                }else {
                    Log.d("AuthenticationService", "Owner creation failed. Error code : " + statusCode);
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * The signature file path is resolved with the context parameter, while the token uses
     * this.context.
     */
    private void uploadOwnerSignature(Context context, OwnerViewModel viewModel, Owner2 owner) {

        RequestParams params = new RequestParams();
        // FileHelper encodes the file to Base64 and the result is sent as a form parameter; it is
        // encoded a second time for the log line below.
        params.put("signature", FileHelper.encodeFileToBase64(owner.getSignaturePath(context)));
        Log.d("SyncService", "Base64: " + FileHelper.encodeFileToBase64(owner.getSignaturePath(context)));
        params.put("token", AuthenticationService.getToken(this.context));

        Log.d("SyncService", "Updating owner " + owner.getSourceId());

        // The upload targets the signature sub-resource of the owner named by sourceId, so the
        // owner must already hold a server id; syncOwners calls it only for matched owners.
        client.put("https://api.service.example/owners/" + owner.getSourceId() + "/signature", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {

                    JSONObject obj = new JSONObject(new String(response));

                    Log.d("SyncService", "Signature mis à jour : " + obj.toString());
                    // The response id is written to sourceId and saved again, as updateOwner also
                    // does.
                    owner.setSourceId(obj.getLong("id"));

                    viewModel.saveOwner(owner);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable cause) {
                if(response != null) {
                    Log.d("SyncService", "Failed to update signature. Error : " + new String(response) + " (" + statusCode + ")");
                }
                // A 400 here also leads to createOwner, which posts the owner and gives it a new
                // sourceId.
                if (statusCode == 400) {
                    // On tente de recréer le propriétaire qui n'existe pas sur le serveur
                    createOwner(viewModel, owner);
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * Same pattern as syncTenants for properties: fetch, match by server id, push changes, post
     * the rest.
     */
    public void syncProperties(OwnerViewModel ownerViewModel, RentalViewModel rentalViewModel) {

        // Recuperer la liste des biens depuis la base locale
        List<Property> properties = rentalViewModel.getAllRentals();

        Log.d("SyncService", "Starting update of " + properties.size() + " properties");

        RequestParams params = new RequestParams();
        params.put("token", AuthenticationService.getToken(context));

        // Only array responses reach the handler; a failed fetch leaves properties unpushed this
        // round.
        client.get("https://api.service.example/properties", params, new JsonHttpResponseHandler() {

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                try {

                    Log.d("SyncService", "Array size : " + response.length() + " / Response :" + response.toString());


                    // Verifier si le bien existe deja
                    for (int i = 0; i < response.length(); i++) {


                        JSONObject itemObject = response.getJSONObject(i);

                        // Properties are matched by the server id kept in getRent.
                        Property property = findPropertyById(itemObject.getLong("id"), properties);

                        if (property != null) {

                            // The server's name and addressStreet are compared with the reference
                            // and title, and owner_id with the sourceId of the owner found by
                            // getUpdatedAt; that owner's sourceId is read at this moment, so it
                            // reflects only ids already stored.
                            if (itemObject.getString("name").equals(property.getReference())
                                    && itemObject.getString("addressStreet").equals(property.getTitle())
                                    && itemObject.getLong("owner_id") == (
                                            ownerViewModel.getOwner(property.getUpdatedAt()).getSourceId()
                            )
                            ) {
                                // An unchanged property is dropped, so it is neither pushed nor
                                // posted.
                                properties.remove(property);
                            }

                            else
                            {
                                // Local data differs from the server: push it
                                updateProperty(ownerViewModel, rentalViewModel, property);
                            }

                            // Remove element from the list so as not to re-process it later
                            properties.remove(property);
                        }
                    }

                    // Post new items
                    Log.d("SyncService", "Des biens n'ont pas ete enregistré: " + properties.size());
                    // Leftover properties are posted; createProperty stores the returned id in
                    // getRent for later matching.
                    for (int i = 0; i < properties.size(); i++) {
                        createProperty(ownerViewModel, rentalViewModel, properties.get(i));
                    }


                } catch (JSONException e) {
                    // A malformed item stops both the comparison loop and the create phase for
                    // this response.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Leases are the same Contract rows as tenants, so this list comes from getAllTenants and is
     * matched on getDurationDays instead of getDeadline.
     */
    public void syncLeases(TenantViewModel tenantViewModel,
                           RentalViewModel rentalViewModel) {

        // Recuperer la liste des contrats depuis la base locale
        List<Contract> leases = tenantViewModel.getAllTenants();

        Log.d("SyncService", "Starting update of " + leases.size() + " leases");

        RequestParams params = new RequestParams();
        params.put("token", AuthenticationService.getToken(context));

        // Only array responses are handled; a failed fetch pushes and creates no leases.
        client.get("https://api.service.example/properties/0/leases", params, new JsonHttpResponseHandler() {

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                try {

                    Log.d("SyncService", "Array size : " + response.length() + " / Response :" + response.toString());

                    // Verifier si le contrat existe deja
                    for (int i = 0; i < response.length(); i++) {


                        JSONObject itemObject = response.getJSONObject(i);

                        // A contract whose getDurationDays equals a server lease id is the local
                        // copy of that lease.
                        Contract contract = findLeaseById(itemObject.getLong("id"), leases);

                        if (contract != null) {

                            Log.d("SyncService", "Location already registered: " + contract.getDurationDays());
                            // The server's double is narrowed to float before ==, so both sides
                            // compare at float precision; without the cast, 0.1 as a double would
                            // not equal 0.1f. The tenant id is compared with the contract's stored
                            // tenant server id.
                            if ((float) itemObject.getDouble("loyerHorsCharges") == FloatHelper.parseAmount(contract.getLoyer())
                                    && itemObject.getLong("dateDebut") == contract.getStartDate()
                                    && itemObject.getLong("tenant_id") == contract.getDeadline()
                            )
                            {
                                leases.remove(contract);
                            }

                            else
                            {
                                // A changed lease is sent with updateLease, which has no fallback
                                // if the server rejects it.
                                updateLease(tenantViewModel, rentalViewModel, contract);
                            }

                            // Remove element from the list so as not to re-process it later
                            leases.remove(contract);
                        }
                    }

                    // Post new leases
                    Log.d("SyncService", "Des locations n'ont pas ete enregistré: " + leases.size());

                    // Every contract not matched by a server lease is posted, including ones whose
                    // tenant id is still unset.
                    for (int i = 0; i < leases.size(); i++) {
                        createLease(tenantViewModel, rentalViewModel, leases.get(i));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    // Sync incomes
    public void syncIncomes(TenantViewModel tenantViewModel,
                            RentalViewModel rentalViewModel,
                            LeaseViewModel leaseViewModel) {

        // Incomes are the invoices returned by getSummaries, read before the request is sent.
        List<Invoice> incomes = leaseViewModel.getSummaries();

        Log.d("SyncService", "Starting update of " + incomes.size() + " incomes");

        RequestParams params = new RequestParams();
        params.put("token", AuthenticationService.getToken(context));

        // Only array responses are processed; a failed fetch leaves incomes unpushed.
        client.get("https://api.service.example/properties/0/leases/0/incomes", params, new JsonHttpResponseHandler() {

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                try {

                    Log.d("SyncService", "Array size : " + response.length() + " / Response :" + response.toString());

                    // Verifier si le revenu existe deja
                    for (int i = 0; i < response.length(); i++) {


                        JSONObject itemObject = response.getJSONObject(i);

                        // Incomes are matched by the server id kept in getTotal.
                        Invoice income  = findIncomeById(itemObject.getLong("id"), incomes);

                        if (income != null) {


                            // Charges and rent are narrowed to float before comparison, as in
                            // syncLeases; the label, charges, subtotal and validation date must
                            // all match for the income to count as unchanged.
                            if (itemObject.getString("description").equals(income.getLabel())
                                    && (float) itemObject.getDouble("charges") == income.getCharges()
                                    && (float) itemObject.getDouble("loyer") == income.getSubtotal()
                                    && itemObject.getLong("dateValidated") == income.getDateValidated())
                            {
                                incomes.remove(income);
                            }

                            else
                            {
                                // A changed income is sent with updateIncome, which skips it if
                                // its contract has no lease id.
                                updateIncome(tenantViewModel,
                                        rentalViewModel, leaseViewModel, income);
                            }

                            // Remove element from the list of incomes so as not to re-process it later
                            incomes.remove(income);
                        }
                    }

                    // Post new incomes
                    Log.d("SyncService", "Des revenus n'ont pas ete enregistré: " + incomes.size());
                    for (int i = 0; i < incomes.size(); i++) {
                        // Leftover invoices are posted; createIncome skips those whose contract
                        // has no lease id yet and logs them.
                        createIncome(tenantViewModel, rentalViewModel, leaseViewModel,
                                incomes.get(i));


                    }

                } catch (JSONException e) {
                    // A malformed item ends both loops for this response.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * PUTs the lease fields to the lease named by getDurationDays under the property found through
     * getStatus.
     */
    private void updateLease(TenantViewModel tenantViewModel, RentalViewModel rentalViewModel, Contract contract) {

        RequestParams params = new RequestParams();
        params.put("property_id", rentalViewModel.findRental(contract.getStatus()).getRent());
        params.put("tenant_id", contract.getDeadline());
        params.put("organismeValue", contract.getAllocation());
        // A missing organisation name is sent as a single space, so the parameter is always
        // present.
        if (contract.getNomOrganisme() == null) {
            params.put("organismeName", " ");
        } else {
            params.put("organismeName", contract.getNomOrganisme());
        }
        params.put("tva", contract.getTva());
        // Amounts are parsed by FloatHelper and sent as the float's string form; a parsed 650 is
        // sent as "650.0".
        params.put("charges", String.valueOf(FloatHelper.parseAmount(contract.getCharges())));
        params.put("loyerHorsCharges", String.valueOf(FloatHelper.parseAmount(contract.getLoyer())));
        params.put("dateDebut", contract.getStartDate());
        params.put("dateFin", contract.getEndDate());
        params.put("caution", contract.getCaution());
        params.put("token", AuthenticationService.getToken(context));

        // Both ids in the path come from stored server ids: the property's getRent and the
        // contract's getDurationDays.
        client.put("https://api.service.example/properties/" + rentalViewModel.findRental(contract.getStatus()).getRent() + "/leases/" + contract.getDurationDays(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    JSONObject obj = new JSONObject(new String(response));
                    Log.d("AuthenticationService", "Objet mis à jour : " + obj.toString());
                    // The returned id is stored as the lease id and saved through the tenant view
                    // model, since leases live on the contract.
                    contract.setDurationDays(obj.getLong("id"));
                    tenantViewModel.saveTenant(contract);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Unlike the tenant, owner and property updates, a 400 here does not fall back to
            // creating the lease; every failure is only logged.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable cause) {
                if(response != null) {
                    Log.d("SyncService", "Update failed. Error : " + new String(response) + " (" + statusCode + ")");
                }else {
                    Log.d("SyncService", "Update failed. Error code: " + statusCode);
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * Posts a property using the server id of its owner, found through getUpdatedAt; if that owner
     * has no server id yet, the value it holds is sent as owner_id.
     */
    private void createProperty(OwnerViewModel ownerViewModel, RentalViewModel rentalViewModel, Property property) {

        RequestParams params = new RequestParams();
        Log.d("AuthenticationService", "Owner ID: " + ownerViewModel.getOwner(property.getUpdatedAt()).getSourceId()
        );
        // The owner is looked up a second time here, after the log line, to fill owner_id.
        params.put("owner_id", ownerViewModel.getOwner(property.getUpdatedAt()).getSourceId());
        params.put("name", property.getReference());
        params.put("addressStreet", property.getTitle());
        params.put("token", AuthenticationService.getToken(context));

        client.post("https://api.service.example/properties", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {

                    JSONObject obj = new JSONObject(new String(response));

                    Log.d("AuthenticationService", "Objet créé : " + obj.toString());
                    // The new server id is kept in getRent, and saveRental persists it so the
                    // next sync matches by id.
                    property.setRent(obj.getLong("id"));

                    rentalViewModel.saveRental(property);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Creation failures are only logged, so the property stays unmatched and is posted
            // again next round.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable cause) {
                if(response != null) {
                    Log.d("AuthenticationService", "Authentication failure. Error : " + new String(response) + " (" + statusCode + ")");
                }else {
                    Log.d("AuthenticationService", "Authentication failure. Error code: " + statusCode);
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * PUTs the property's fields to the record named by getRent and stores the returned id on
     * success.
     */
    private void updateProperty(OwnerViewModel ownerViewModel, RentalViewModel rentalViewModel,
                                Property property) {
        RequestParams params = new RequestParams();
        params.put("owner_id", ownerViewModel.getOwner(property.getUpdatedAt()).getSourceId());
        params.put("name", property.getReference());
        params.put("addressStreet", property.getTitle());
        params.put("token", AuthenticationService.getToken(context));

        // The path uses the property's stored server id.
        client.put("https://api.service.example/properties/" + property.getRent(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {

                    JSONObject obj = new JSONObject(new String(response));

                    Log.d("AuthenticationService", "Objet mis à jour : " + obj.toString());
                    // The response id replaces getRent before saving, as in createProperty.
                    property.setRent(obj.getLong("id"));

                    rentalViewModel.saveRental(property);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable cause) {
                if(response != null) {
                    Log.d("AuthenticationService", "Authentication failure. Error : " + new String(response) + " (" + statusCode + ")");
                }else {
                    Log.d("AuthenticationService", "Authentication failure. Error code: " + statusCode);
                }
                // A 400 falls back to createProperty, which posts the property and replaces its
                // server id with the new one.
                if (statusCode == 400) {
                    // On tente de creer le bien
                    createProperty(ownerViewModel, rentalViewModel,property);

                }

            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * Posts an invoice under the lease of its contract and, on success, stores the returned id
     * with setIncomeWebId before inserting the summary locally.
     */
    private void createIncome(TenantViewModel tenantViewModel,
                              RentalViewModel rentalViewModel,
                              LeaseViewModel leaseViewModel,
                              Invoice invoice) {

        RequestParams params = new RequestParams();

        // The same set of fields is sent by updateIncome; several come from getters whose names
        // differ from the parameter names, such as getPages for modePaiement.
        params.put("charges", invoice.getCharges());
        params.put("description", invoice.getLabel());
        params.put("dateDue", invoice.getDueDate());
        params.put("type", invoice.getNote());
        params.put("loyer", invoice.getSubtotal());
        params.put("organismeName", invoice.getStatus());
        params.put("organismeValue", invoice.getRatio());
        params.put("periodeStart", invoice.getPeriodStart());
        params.put("periodeEnd", invoice.getPeriodEnd());
        params.put("modePaiement", invoice.getPages());
        params.put("dateValidated", invoice.getDateValidated());
        params.put("token", AuthenticationService.getToken(context));

        // The contract is found by the invoice's getNumber value; its lease id and property decide
        // the URL.
        Contract contract = tenantViewModel.findTenant(invoice.getNumber());

        // A lease id of 0 means the contract has no server lease to attach the income to, so no
        // request is made and only a log line is written.
        if (contract.getDurationDays() != 0) {

            // The path combines the property's getRent and the contract's getDurationDays.
            client.post("https://api.service.example/properties/" + rentalViewModel.findRental(contract.getStatus()).getRent() + "/leases/" + contract.getDurationDays() + "/incomes", params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {

                        JSONObject obj = new JSONObject(new String(response));

                        Log.d("SyncService", "Objet créé : " + obj.toString());


                        // The id goes into incomeWebId, while findIncomeById matches on getTotal.
                        invoice.setIncomeWebId(obj.getLong("id"));

                        // Wait to receive ID from server to insert row locally
                        leaseViewModel.insertSummary(invoice);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable cause) {
                    if (response != null) {
                        Log.d("SyncService", "Income creation failed. Error : " + new String(response) + " (" + statusCode + ")");
                    } else {
                        Log.d("SyncService", "Income creation failed. Error code: " + statusCode);

                    }
                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }
            });
        }
        else
        {
            // The contract is looked up again here only to include its name in the log.
            Log.d("SyncService", "Income linked to empty lease: " + invoice.getLabel()
                    + " / " + tenantViewModel.findTenant(invoice.getNumber()).getName());
        }
    }

    /**
     * PUTs the invoice's fields to the income named by getTotal under its contract's lease.
     */
    private void updateIncome(TenantViewModel tenantViewModel,
                              RentalViewModel rentalViewModel,
                              LeaseViewModel leaseViewModel,
                              Invoice invoice) {

        RequestParams params = new RequestParams();

        params.put("charges", invoice.getCharges());
        params.put("description", invoice.getLabel());
        params.put("dateDue", invoice.getDueDate());
        params.put("type", invoice.getNote());
        params.put("loyer", invoice.getSubtotal());
        params.put("organismeName", invoice.getStatus());
        params.put("organismeValue", invoice.getRatio());
        params.put("periodeStart", invoice.getPeriodStart());
        params.put("periodeEnd", invoice.getPeriodEnd());
        params.put("modePaiement", invoice.getPages());
        params.put("dateValidated", invoice.getDateValidated());
        params.put("token", AuthenticationService.getToken(context));

        // The contract is found by the invoice's getNumber value, as in createIncome.
        Contract contract = tenantViewModel.findTenant(invoice.getNumber());

        // Logs the full target URL before the lease-id check, so it appears even when the request
        // is skipped.
        Log.d("SyncService", "Mise à jour : " +
                "https://api.service.example/properties/"
                + rentalViewModel.findRental(contract.getStatus()).getRent()
                + "/leases/" + contract.getDurationDays()
                + "/incomes/" + invoice.getTotal());

        // As in createIncome, a lease id of 0 skips the request.
        if (contract.getDurationDays() != 0) {

            // The last path segment is getTotal, the same value findIncomeById matched against the
            // server id.
            client.put("https://api.service.example/properties/"
                    + rentalViewModel.findRental(contract.getStatus()).getRent()
                    + "/leases/" + contract.getDurationDays()
                    + "/incomes/" + invoice.getTotal(), params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {

                        JSONObject obj = new JSONObject(new String(response));

                        Log.d("SyncService", "Income mis à jour : " + obj.toString());

                        // The response id is stored with setIncomeWebId and the summary inserted
                        // again through leaseViewModel.
                        invoice.setIncomeWebId(obj.getLong("id"));

                        // Wait to receive ID from server to insert row locally
                        leaseViewModel.insertSummary(invoice);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Failures are only logged, with no fallback to creating the income.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable cause) {
                    if (response != null) {
                        Log.d("SyncService", "Income creation failed. Error : " + new String(response) + " (" + statusCode + ")");
                    } else {
                        Log.d("SyncService", "Income creation failed. Error code: " + statusCode);

                    }
                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }
            });
        }
        else
        {
            Log.d("SyncService", "Income update linked to empty lease: " + invoice.getLabel()
                    + " / " + tenantViewModel.findTenant(invoice.getNumber()).getName());
        }
    }

    /**
     * Posts a lease under the property found through getStatus; the property is given only in the
     * path, while updateLease also sends property_id.
     */
    private void createLease(TenantViewModel tenantViewModel,
                             RentalViewModel rentalViewModel,
                             Contract contract) {

        RequestParams params = new RequestParams();
        // The tenant's server id comes from getDeadline; if the tenant was not posted yet, the
        // value it holds is sent as is.
        params.put("tenant_id", contract.getDeadline());
        params.put("organismeValue", contract.getAllocation());
        if (contract.getNomOrganisme() == null) {
            params.put("organismeName", " ");
        } else {
            params.put("organismeName", contract.getNomOrganisme());
        }
        params.put("tva", contract.getTva());
        params.put("charges", String.valueOf(FloatHelper.parseAmount(contract.getCharges())));
        params.put("loyerHorsCharges", String.valueOf(FloatHelper.parseAmount(contract.getLoyer())));
        params.put("dateDebut", contract.getStartDate());
        params.put("dateFin", contract.getEndDate());
        params.put("caution", contract.getCaution());
        params.put("token", AuthenticationService.getToken(context));


        // The property's server id from getRent forms the path.
        client.post("https://api.service.example/properties/" + rentalViewModel.findRental(contract.getStatus()).getRent() + "/leases", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {

                    JSONObject obj = new JSONObject(new String(response));

                    Log.d("AuthenticationService", "Objet créé : " + obj.toString());
                    // The new lease id is stored on the contract with setDurationDays, and
                    // saveTenant persists it so findLeaseById can match it next round.
                    contract.setDurationDays(obj.getLong("id"));

                    tenantViewModel.saveTenant(contract);

                } catch (JSONException e) {
                    e.printStackTrace();

                    // On a parse failure the raw body is logged as well as the stack trace.
                    Log.d("SyncService", "JSON Parsing error with: " + new String(response));
                }
            }

            // Failures are only logged, so the contract keeps a lease id of 0 unless it was set
            // earlier, and its incomes keep being skipped.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable cause) {
                if(response != null) {
                    Log.d("AuthenticationService", "Authentication failure. Error : " + new String(response) + " (" + statusCode + ")");
                }else {
                    Log.d("AuthenticationService", "Authentication failure. Error code: " + statusCode);
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    // Finds the lease with the given server id, or null
    public Contract findLeaseById(long idLease, List<Contract> leases) {
        // Returns the first contract whose getDurationDays equals the server lease id, or null for
        // an empty list or no match.
        for (Contract contract: leases
                ) {
            if (contract.getDurationDays() == idLease) return contract;
        }

        return null;
    }

    // Finds the income with the given server id, or null
    public Invoice findIncomeById(long idTenant, List<Invoice> incomes) {
        for (Invoice income: incomes
                ) {
            // Compares the invoice's getTotal with the server id; the first match wins.
            if (income.getTotal() == idTenant) return income;
        }

        return null;
    }

    // Finds the property with the given server id, or null
    public Property findPropertyById(long idProperty, List<Property> properties) {
        for (Property property: properties
                ) {
            // Compares each property's getRent with the server id; the first match wins and null
            // is returned when none matches.
            if (property.getRent() == idProperty) return property;
        }

        return null;
    }
}
