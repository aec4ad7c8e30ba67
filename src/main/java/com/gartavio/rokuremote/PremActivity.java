/*
 * Shows a subscription offer screen and runs its purchase flow. A Purchases client is built first:
 * its connection callback calls readPrices, which stores the store's details for the subscription
 * SKU in detail and rewrites the pricing text. The pay button starts a purchase only once detail
 * is set. A purchase containing the SKU saves "isPremium" and finishes the screen. Leaving through
 * back or close schedules closeOffer, which shows ads unless premium. Pause and resume are
 * forwarded to the video layout and the ad SDK.
 */
package com.gartavio.rokuremote;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.SkuDetails;
import com.ironsource.mediationsdk.IronSource;
import com.gartavio.rokuremote.Utils.AdsManager;
import com.gartavio.rokuremote.Utils.AppPreferences;
import com.gartavio.rokuremote.Utils.BillingManager;
import com.milavia.sdkproject.billing.Purchases;
import com.milavia.sdkproject.events.EventHelper;

import egolabsapps.basicodemine.videolayout.VideoLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class PremActivity extends AppCompatActivity {

    private static final String TAG = "PremActivity";

    private final EventHelper eventHelper = new EventHelper();

    /**
     * Stays null until readPrices gets a non-empty result, and the pay button checks this before
     * purchasing.
     */
    private SkuDetails detail;

    private TextView policy, terms, pricing;
    private ImageButton btn_close;
    private CardView card_pay;
    private Button btn_pay;
    private Purchases purchases;
    private VideoLayout videoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prem);

        // The lambdas follow Kotlin function types, so each must return Unit.INSTANCE. The second
        // handles purchase updates and the third handles the store connection result.
        purchases = new Purchases(this,
                purchases -> null, (purchase, isSuccesful) -> {
            // Any purchase listing the subscription SKU sets the "isPremium" preference that
            // BillingManager.isPremiumEnabled reads.
            for (String sku : purchase.getSkus()) {
                if (sku.equals(BillingManager.PURCHASE_SUBSCRIPTION_SKU)) {
                    AppPreferences.getInstance(MainApplication.getAppContext()).saveData("isPremium", true);
                    finish();
                }
            }
            return Unit.INSTANCE;
        }, (isSuccess, responseCode) -> {
            // Prices are requested only after a successful connection, so on failure detail stays
            // null and the pay button shows its not-ready toast.
            if (isSuccess)
                readPrices();
            else
                Toast.makeText(PremActivity.this, "The app couldnt connect with the store. Please, try again later", Toast.LENGTH_SHORT).show();
            return Unit.INSTANCE;
        });

        eventHelper.sendPaymentCardEvent();

        policy = findViewById(R.id.policy);
        terms = findViewById(R.id.terms);
        pricing = findViewById(R.id.pricing);
        videoLayout = findViewById(R.id.videoLayout);

        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openURL("https://www.policy-host.example/privacy-policy-apps.html");
            }
        });
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openURL("https://www.policy-host.example/Service_Terms.html");
            }
        });

        btn_close = findViewById(R.id.btn_close);
        btn_close.getBackground().setColorFilter(Color.parseColor("#999999"), PorterDuff.Mode.SRC_ATOP);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventHelper.sendCTACancelEvent();
                // Routes through onBackPressed so the close button also triggers the delayed
                // closeOffer ad check.
                onBackPressed();
            }
        });

        btn_pay = findViewById(R.id.btn_pay);
        card_pay = findViewById(R.id.card_pay);
        // Placeholder text shown before the store replies: "[price]" becomes "$2.99" and
        // "[period]" becomes "month". readPrices later substitutes the store's formatted price.
        pricing.setText(Html.fromHtml(getString(R.string.enjoytrial).replace("[price]", "$2.99").replace("[period]", "month")));

        AdsManager.getInstance().updateContext(this);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail != null) {
                    eventHelper.sendCTASubscribeEvent();
                    purchases.startPurchaseFlow(detail);
                } else {
                    Toast.makeText(PremActivity.this, "The payment isn't ready yet. Please, try again later", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void openURL(String url) {
        try {
            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(openUrlIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(PremActivity.this, "You don't have an app installed to open this URL.",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void readPrices() {
        List<String> skuList = new ArrayList<>();
        skuList.add(BillingManager.PURCHASE_SUBSCRIPTION_SKU);

        // Only the first returned entry is used. An empty list leaves detail null and keeps the
        // placeholder price.
        purchases.querySkusSubsDetails(skuList, skuDetails -> {
            if (skuDetails.size()>0 && skuDetails.get(0) != null) {
                this.detail = skuDetails.get(0);
                pricing.setText(Html.fromHtml(getString(R.string.enjoytrial).replace("[price]", this.detail.getPrice()).replace("[period]", "month")));
            }
            return Unit.INSTANCE;
        }, (responseCode, message) -> {
            // Query errors are only logged, so pay stays unavailable until a later query succeeds.
            Log.e(TAG, responseCode + " " + message);
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoLayout.onDestroyVideoLayout();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Waits 1000 ms after the default back handling before checking premium status and
        // possibly showing ads.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeOffer();
            }
        }, 1000);
    }

    public void closeOffer() {
        // Ads are skipped once the purchase callback has saved "isPremium" as true.
        if (!BillingManager.getInstance().isPremiumEnabled())
            AdsManager.getInstance().showAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoLayout.onPauseVideoLayout();
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoLayout.onResumeVideoLayout();
        IronSource.onResume(this);
    }
}
