/*
 * Sells the subscription through Google Play Billing. A click connects a new billing client, and
 * the connected client queries the subscription's details. A found product launches the purchase
 * flow with its first offer. Billing then calls onPurchasesUpdated, which stores the purchase in
 * Prefs, acknowledges it and opens the result screen. A failure at any step of that chain ends in
 * the same toast from showNotPurchased.
 */
package com.bralelin.RelationshipHarmonizer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.bralelin.RelationshipHarmonizer.R;
import com.bralelin.RelationshipHarmonizer.activities.MainActivity;
import com.bralelin.RelationshipHarmonizer.appconstant.Constant;
import com.bralelin.RelationshipHarmonizer.appconstant.Prefs;

import java.util.Collections;
import java.util.List;

/**
 * Purchase screen. The subscription is bought through Google Play Billing; once a purchase is
 * stored the result screen opens, as RecordingFragment does for a purchased user.
 */
public class PurchaseFragment extends Fragment implements View.OnClickListener, PurchasesUpdatedListener {

    /**
     * Queried from Billing as a subscription; if Billing returns no product for this id, the user
     * sees the failure toast.
     */
    static final String PRODUCT_ID = "relationship_harmonizer_subscription";
    /**
     * Created anew on each click and kept so that queryProduct and the acknowledge step use the
     * connected client; it stays null until the first click.
     */
    private BillingClient billingClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_purchase, container, false);
        TextView tvPurchase = rootView.findViewById(R.id.tvPurchase);
        tvPurchase.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // This fragment is the listener that receives the purchase flow's result in
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(getActivity()).setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        // The setup result arrives asynchronously; only an OK response goes on to the product
        // query.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    queryProduct();
                else
                    showNotPurchased();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection is treated as a failed purchase, and no reconnect is
                // attempted.
                showNotPurchased();
            }
        });
    }

    private void queryProduct() {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PRODUCT_ID).setProductType(BillingClient.ProductType.SUBS).build()))
                .build();
        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                // Bails out when the query failed, no product matched the id, or the product has
                // no subscription offers, since launching the flow needs an offer token.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list.isEmpty()
                        || list.get(0).getSubscriptionOfferDetails() == null) {
                    showNotPurchased();
                    return;
                }
                ProductDetails details = list.get(0);
                // The first offer's token decides which offer is sold; any further offers of the
                // product are not used.
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(details)
                                .setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken())
                                .build()))
                        .build();
                // The outcome does not come back here; it arrives through onPurchasesUpdated.
                billingClient.launchBillingFlow(getActivity(), flowParams);
            }
        });
    }

    /**
     * Billing's answer to the purchase flow. A purchased subscription is stored, acknowledged and
     * opens the result; anything else leaves the user unpaid.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled flow, an error code or a null list all fall through to the failure toast.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // A pending purchase is not stored. If no item in the list is PURCHASED, the user
                // sees the failure toast.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Stored before acknowledging, so the purchase counts on this device whatever
                    // the acknowledgement returns.
                    Prefs.setIsPurchase(getActivity(), true);
                    // Skipped for a purchase that Billing already marks acknowledged; the response
                    // listener does nothing with the result.
                    if (billingClient != null && !purchase.isAcknowledged())
                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
                            }
                        });
                    loadResultFragment();
                    // Returns after the first purchased item, so the result screen opens once and
                    // the failure toast is not shown.
                    return;
                }
            }
        }
        showNotPurchased();
    }

    private void showNotPurchased() {
        // Billing may call back off the main thread, so the toast is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), getResources().getString(R.string.st_purchase_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadResultFragment() {
        ResultFragment resultFragment = new ResultFragment();
        // Added to the back stack, so Back returns to this purchase screen.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, resultFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        MainActivity.tvActionbarText.setText(getResources().getString(R.string.st_header_harmonizer));
        Constant.CURRENT_VIEW = Constant.RESULT;
        // Shows the back button, marks drawer row 1 and reloads the drawer. The commit runs later,
        // so MainActivity's back-stack listener records this title and CURRENT_VIEW for the new
        // depth.
        MainActivity.updateView(View.VISIBLE, 1, 1);
    }
}
