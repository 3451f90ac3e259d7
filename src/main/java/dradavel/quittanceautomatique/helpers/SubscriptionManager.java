/*
 * Connects to Play Billing for one subscription product, "premium", and mirrors its state into a
 * local table through EquipementDao, where a Tenant row keyed by the product id means premium is
 * active. shouldShowAds reads that table. The constructor builds the client with a purchase
 * listener that acknowledges new purchases and stores the row. connectBilling or
 * syncSubscriptionStatus opens the connection, which showPremiumPrice, launchSubscriptionFlow and
 * updateSubscriptionStatus rely on. Results arrive through asynchronous callbacks, so UI and
 * database changes happen after these methods return.
 */
package dradavel.quittanceautomatique.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchasesResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import dradavel.quittanceautomatique.MainActivity;
import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.EquipementDao;
import dradavel.quittanceautomatique.model.Tenant;

public class SubscriptionManager {

    /**
     * Used by the callbacks for toasts, string resources and starting MainActivity.
     */
    private Context context;

    /**
     * Built once in the constructor. A connection must be established before it is queried.
     */
    BillingClient billingClient;
    /**
     * The row keyed by premiumProductId is what shouldShowAds counts to decide whether premium is
     * active.
     */
    EquipementDao subscriptionDao;
    /**
     * Static, so shouldShowAds and the purchase callbacks all compare against the same product id.
     */
    public static String premiumProductId = "premium";

    /**
     * fromLoadingScreen and activity are only used inside the purchase callbacks. When
     * fromLoadingScreen is true, activity must be non-null: it is finished after a successful
     * purchase, and its tvLoading view is hidden on cancel or error.
     */
    public SubscriptionManager(final Context context, final boolean fromLoadingScreen, final Activity activity) {
        this.context = context;
        subscriptionDao = DatabaseApp.getInstance(context).getEquipementDao();
        Executors.newSingleThreadExecutor();
        BillingClient.Builder billingBuilder =
                BillingClient.newBuilder(context);
        // The Billing library requires pending purchases to be enabled before build().
        billingBuilder.enablePendingPurchases();
        PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                // Only an OK result with a non-null list is processed as a purchase; USER_CANCELED
                // and every other code go to the branches below.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (final Purchase eachPurchase : list) {
                        // Only the first SKU of each purchase is logged.
                        Log.d("Abonnement", "Confirmed purchase: " + eachPurchase.getSkus().get(0));
                        // Purchases that are already acknowledged are skipped here, so no row is
                        // written for them. updateSubscriptionStatus and syncSubscriptionStatus
                        // store those instead.
                        if (!eachPurchase.isAcknowledged()) {
                            AcknowledgePurchaseParams.Builder acknowledge = AcknowledgePurchaseParams.newBuilder();
                            acknowledge.setPurchaseToken(eachPurchase.getPurchaseToken());
                            AcknowledgePurchaseParams build = acknowledge.build();
                            AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    Log.d("Abonnement", "Purchase acknoledge");
                                    // The stored row is what turns ads off through shouldShowAds.
                                    // The purchase token itself is not stored.
                                    subscriptionDao.insert(new Tenant(premiumProductId));
                                    Toast toast = Toast.makeText(context, context.getString(R.string.Achat_confirmé), Toast.LENGTH_LONG);
                                    toast.show();
                                    // From the loading screen, a confirmed purchase opens
                                    // MainActivity and closes the calling activity.
                                    if (fromLoadingScreen) {
                                        Intent intent = new Intent(context, MainActivity.class);
                                        context.startActivity(intent);
                                        activity.finish();
                                    }
                                }
                            };
                            billingClient.acknowledgePurchase(build, acknowledgeListener);
                        }
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // A cancel leaves the database unchanged and only reports the cancel to the
                    // user.
                    Log.d("Abonnement", "Purchase cancelled by user");
                    Toast toast = Toast.makeText(context, context.getString(R.string.Commande_annulée__l_abonnement_n_est_pas_souscrit), Toast.LENGTH_LONG);
                    toast.show();
                    if (fromLoadingScreen) {
                        final TextView loadingTV = (TextView) activity.findViewById(R.id.tvLoading);
                        loadingTV.setVisibility(View.GONE);
                    }
                } else {
                    // Any other response code is reported as an error, with no database change.
                    Log.d("Abonnement", "Error dureing purchase process");
                    Toast toast = Toast.makeText(context, context.getString(R.string.Erreur_lors_de_la_commande__vous_ne_serez_pas_prelevé__et_l_abonnement_n_est_pas_activé), Toast.LENGTH_LONG);
                    toast.show();
                    if (fromLoadingScreen) {
                        final TextView loadingTV = (TextView) activity.findViewById(R.id.tvLoading);
                        loadingTV.setVisibility(View.GONE);
                    }
                }
            }
        };
        billingBuilder.setListener(purchaseListener);

        billingClient = billingBuilder.build();
    }

    /**
     * Asynchronously fetches the premium subscription details and writes the localized price into
     * the tvSubTitleButton text as label, price and monthly suffix. It needs a connected client;
     * connectBilling calls it after setup succeeds.
     */
    public void showPremiumPrice(final ConstraintLayout subscriptionLayout) {
        Log.d("Abonnement", "Retrieving information from available subscription...");
        List<String> skuList = new ArrayList<>();
        skuList.add(this.premiumProductId);
        SkuDetailsParams.Builder params =
                SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType(BillingClient.SkuType.SUBS);
        SkuDetailsResponseListener skuDetailsResponseListener =
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null) {
                            Log.d("Abonnement", "Printing price results (" + skuDetailsList.size() + ")");
                            for (SkuDetails skuDetails : skuDetailsList) {
                                Log.d("Abonnement", "Printing price result:");
                                String sku = skuDetails.getSku();
                                String price = skuDetails.getPrice();

                                // Only the entry matching premiumProductId updates the button.
                                if (premiumProductId.equals(sku)) {
                                    Log.d("Abonnement", "Price of silver subscription: " + price);
                                    TextView mTextViewButtonStandard = (TextView) subscriptionLayout.getViewById(R.id.tvSubTitleButton);
                                    mTextViewButtonStandard.setText(context.getString(R.string.souscrire_un_abonnement_premium) + " " + price + context.getString(R.string.___month));
                                }
                            }
                        }
                    }
                };

        billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
    }

    /**
     * On successful setup, shows the price first and then refreshes the status. A failed setup is
     * only logged. The disconnect handler is empty, so there is no automatic reconnection.
     */
    public void connectBilling(final TextView subscriptionTV, final ConstraintLayout subscriptionLayout) {
        billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        Log.d("Abonnement", "Start connection with billing service");
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.d("Abonnement", "Connection with billing service OK");
                            showPremiumPrice(subscriptionLayout);
                            updateSubscriptionStatus(subscriptionTV, subscriptionLayout);
                        } else {
                            Log.w("Abonnement", "Error while connecting to billing service. Error code: " + String.valueOf(billingResult.getResponseCode()));
                        }

                    }
                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                });
    }

    //Ouverture du flow de souscription
    public boolean launchSubscriptionFlow(final Activity activity, final String subscriptionId) {
        // Returns true at once, before the details arrive. The billing screen opens later, only if
        // the first returned entry matches subscriptionId, and the outcome is delivered to the
        // purchase listener set up in the constructor.
        Log.d("Abonnement", "Retrieving information from subscription " + subscriptionId);
        List<String> skuList = new ArrayList<>();
        skuList.add(subscriptionId);
        SkuDetailsParams.Builder params =
                SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType(BillingClient.SkuType.SUBS);
        SkuDetailsResponseListener skuDetailsResponseListener =
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                  List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null) {
                            Log.d("Abonnement", "Printing price results (" + skuDetailsList.size() + ")");
                            // Only the first entry of the list is used to launch the flow.
                            SkuDetails skuDetails = skuDetailsList.get(0);
                            String sku = skuDetails.getSku();

                            if (subscriptionId.equals(sku)) {
                                Log.d("Abonnement", "Opening subscription page for: " + sku);

                                BillingFlowParams.Builder flowParams =
                                        BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
                                billingClient.launchBillingFlow(activity, flowParams.build());
                            }
                        }
                    }

                };

        // Details are requested as a subscription type, matching what was set on params.
        Log.d("Abonnement", "Retrieving details from subscription " + subscriptionId);
        //Récupération des infos sur les abonnements disponibles
        billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);

        return true;
    }

    //Mise à jour du status de l'abonnement, notamment pour l'affichage dans l'écran d'info
    public String updateSubscriptionStatus(final TextView subscriptionTV, final ConstraintLayout subscriptionLayout) {
        // Reads purchases from the connected client and, for each purchase whose first SKU is
        // premium, syncs the text, layout and table. PURCHASED inserts a row and hides
        // subscriptionLayout; any other state deletes the row and shows the layout. Unlike
        // syncSubscriptionStatus, it inserts without counting first. It always returns "none".
        Log.d("Abonnement", "Getting subscription status");
        PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (purchasesResult.getPurchasesList() != null) {
            Log.d("Abonnement", "Get purchase list");
            if (purchasesResult.getPurchasesList().size() > 0) {
                for (final Purchase eachPurchase : purchasesResult.getPurchasesList()) {

                    Log.d("Abonnement", "Found " + eachPurchase.getSkus().get(0) + " subscription");
                    if (eachPurchase.getSkus().get(0).equals(premiumProductId)) {
                        Log.d("Abonnement", eachPurchase.getSkus().get(0) + " subscription status : " + eachPurchase.getPurchaseState());
                        if (eachPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            Log.d("Abonnement", "Valid Silver subscription found");
                            if(subscriptionTV != null) {
                                subscriptionTV.setText(context.getString(R.string.Vous_avez_souscrit_un_abonnement) + " " + eachPurchase.getSkus().get(0));
                            }

                            //Mofification du menu pour cacher le pourrquoi d'un abonnement
                            if (subscriptionLayout != null) {
                                subscriptionLayout.setVisibility(View.INVISIBLE);
                            }

                            // The row is inserted under the purchase's first SKU, which here
                            // equals premiumProductId.
                            subscriptionDao.insert(new Tenant(eachPurchase.getSkus().get(0)));
                        } else {
                            Log.d("Abonnement", "No valid purchase found");
                            if(subscriptionTV != null) {
                                subscriptionTV.setText(context.getString(R.string.Vous_n_avez_souscrit_aucun_abonnement_));
                            }

                            //Mofification du menu pour montrer le pourrquoi d'un abonnement
                            if (subscriptionLayout != null) {
                                subscriptionLayout.setVisibility(View.VISIBLE);
                            }
                            // Deletes the row for a purchase that is present but not in the
                            // PURCHASED state, such as a pending one.
                            subscriptionDao.deleteByBienId(eachPurchase.getSkus().get(0));
                        }
                    }
                }

            } else {
                Log.d("Abonnement", "No valid purchase found");
                // An empty list changes only the text and the layout; any stored row is left
                // untouched.
                subscriptionTV.setText(context.getString(R.string.Souscrivez_un_abonnement_dès_maintenant_et_profitez_de_3_jours_offert__));
                //Mofification du menu pour montrer le pourrquoi d'un abonnement
                subscriptionLayout.setVisibility(View.VISIBLE);
            }


        } else {
            // A null list is treated as no subscription, and the premium row is deleted.
            Log.d("Abonnement", "No valid purchase found, deleting subscription");
            subscriptionDao.deleteByBienId(premiumProductId);
        }

        return "none";
    }

    //Mise à jour du status de l'abonnement
    public String syncSubscriptionStatus() {
        // A version with no UI. It opens its own connection and reconciles the table in the setup
        // callback, and returns "none" before that callback runs. Unlike updateSubscriptionStatus,
        // an empty purchase list here also deletes the premium row.
        Log.d("Abonnement", "Getting subscription for status update");
        billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        Log.d("Abonnement", "Start connection with billing service");
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                            if (purchasesResult.getPurchasesList() != null) {
                                if (purchasesResult.getPurchasesList().size() > 0)  {
                                    for (final Purchase eachPurchase : purchasesResult.getPurchasesList()) {

                                        Log.d("Abonnement", "Found " + eachPurchase.getSkus().get(0) + " subscription");
                                        if (eachPurchase.getSkus().get(0).equals(premiumProductId)) {
                                            Log.d("Abonnement", eachPurchase.getSkus().get(0) + " subscription status : " + eachPurchase.getPurchaseState());
                                            if (eachPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                Log.d("Abonnement", "Valid Silver subscription found");
                                                // Counting first means repeated syncs keep a single
                                                // premium row.
                                                if (subscriptionDao.countByBienId(premiumProductId) == 0) {
                                                    subscriptionDao.insert(new Tenant(eachPurchase.getSkus().get(0)));
                                                }
                                            } else {
                                                Log.d("Abonnement", "No valid purchase found deleting subscription");
                                                // A premium purchase that is not in the PURCHASED
                                                // state removes the row.
                                                subscriptionDao.deleteByBienId(eachPurchase.getSkus().get(0));
                                            }
                                        }
                                    }
                                } else {
                                    Log.d("Abonnement", "No valid purchase found, deleting subscription");
                                    // No purchases at all removes the premium row.
                                    subscriptionDao.deleteByBienId(premiumProductId);
                                }
                            } else {
                                Log.d("Abonnement", "No valid purchase found, deleting subscription");
                                subscriptionDao.deleteByBienId(premiumProductId);
                            }

                        } else {
                            Log.w("Abonnement", "Error while connecting to billing service. Error code: " + String.valueOf(billingResult.getResponseCode()));
                        }

                    }
                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                });

        return "none";
    }

    public static boolean shouldShowAds(Context activity) {
        // A stored premium row always hides ads. Otherwise the "code_promo" preference decides;
        // for example, "mytest1" hides ads, while an unset value (read as "") or "abc" shows them.
        if (DatabaseApp.getInstance(activity).getEquipementDao().countByBienId(premiumProductId) == 0) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
            String code_promo = sharedPref.getString("code_promo", "");

            // A promo code containing "test" disables ads
            if (code_promo == "" || !code_promo.contains("test")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }
}
