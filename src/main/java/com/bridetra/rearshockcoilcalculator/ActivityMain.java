/*
 * Turns rider and bike inputs into rear shock spring rate and sag figures, and persists those
 * inputs. Values flow from the EditText fields through clampInputs, which fills blanks and bounds
 * numbers, then into calculateSpring or calculateSag, which convert units, compute forces and
 * write result TextViews. The SharedPreferences file opened in onCreate keeps the last inputs
 * across pauses plus a no-ads flag; save and load dialogs returning to onActivityResult write or
 * read the same inputs as one-value-per-line files. A BillingClient handles a single in-app
 * product: purchases found on connect or returned through f go to handlePurchases, and the stored
 * flag decides in onCreate whether a banner AdView is built.
 */
package com.bridetra.rearshockcoilcalculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import g1.d_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import security.TSecurity;

/**
 * Implements d_2 through the override of f further down, and is passed as `this` to each
 * BillingClient builder, so purchase results come back into this activity.
 */
public class ActivityMain extends AppCompatActivity implements d_2
{
    /**
     * Numeric state shared by calculateSpring, calculateSag and onPause; the parsed inputs are
     * only refreshed when one of the two calculation methods runs, and onPause stores whatever
     * values they last parsed.
     */
    float weight, wheelTravel, shockStroke, weightBias, prefferedSag, preload, wheelSagMm, loadForce, preloadForce, springRate, totalRate, leverageRatio, springUserHas;

    //user input fields
    EditText weightInput, wheelTravelInput, shockStrokeInput, weightBiasInput, prefferedSagInput, preloadInput, springUserHasInput;

    //results fields
    TextView fourBarCcdbRateResult, fourBarFoxRateResult, singleCcdbRateResult, singleFoxRateResult;
    TextView fourBarCcdbSagResult, fourBarFoxSagResult, singleCcdbSagResult, singleFoxSagResult, wheelSagResult, wheelSagWithSpringResult;

    //user choose fields
    RadioGroup weightGroup, shockStrokeGroup, wheelTravelGroup;
    /**
     * The checked button in each pair decides the unit the calculations assume for weight, shock
     * stroke and wheel travel; onPause and file saves store the kg/mm side as booleans.
     */
    RadioButton weightKgButton, weightLbsButton, strokeMmButton, strokeInButton, wheelTravelMmButton, wheelTravelInButton;

    Button calculateButton, calculateSagButton, resetButton, saveButton, loadButton;
    Button removeAdsButton;

    /**
     * Passed to startActivityForResult and compared in onActivityResult to tell a save dialog
     * result from a load dialog result.
     */
    final int requestSaveCode = 1, requestLoadCode = 2;

    /**
     * Opened in onCreate as "Data_on_Exit"; must be set before hasRemovedAds or saveNoAdsFlag is
     * called, since both read it directly.
     */
    SharedPreferences prefs;

    //keys used in preferences
    final String weightPrefKey = "weight", wheelTravelPrefKey = "Wheel travel", shockTravelPrefKey = "Shock travel", weightBiasPrefKey = "Weight bias", prefferedSagPrefKey = "Preffere sag",
            preloadPrefKey = "Preload", springUserHasPrefKey = "spring user has", weightKgPrefKey = "weight in kg", strokeMmPrefKey = "stroke in mm", wheelTravelMmPrefKey = "wheel travel in mm";

    /**
     * The four-bar CCDB rate is the base figure; the other result columns are derived from it by
     * dividing by singleCcdbFactor and/or multiplying by a Fox factor, and defaultWeightBias is
     * the fallback when no bias is stored.
     */
    final float defaultWeightBias = 60, fourBarFoxFactor = 1.106f, singleFoxFactor = 1.116f, singleCcdbFactor = 1.09f;

    // Removing adds
    private BillingClient billingClient;

    /**
     * The only product id queried, purchased and matched against purchase entries in this class.
     */
    private final String productNoAdsSku = "product_no_ads";
    /**
     * Preference key of the boolean that onCreate checks to decide whether the ad banner and
     * remove-ads button are shown.
     */
    private final String noAdsPrefKey = "no ads key";

    /**
     * If billingClient.b() returns true the purchase flow starts immediately; otherwise a fresh
     * client is built and the flow starts only from the callback's a() method when its result code
     * is OK, with any other code shown in a toast.
     */
    private void startRemoveAdsPurchase()
    {
        if (billingClient.b())
        {
            launchPurchaseFlow();
        }
        else
        {
            // The new client replaces the field, so later calls in launchPurchaseFlow and
            // handlePurchases use this instance.
            billingClient = BillingClient.d(this)
                    .b()
                    .c(this)
                    .a();
            billingClient.g(new g1.c_2() {

                @Override
                public void b() {

                }

                @Override
                public void a(@NonNull BillingResult billingResult)
                {
                    if (billingResult.b() == BillingClient.BillingResponseCode.OK)
                    {
                        launchPurchaseFlow();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Error "+billingResult.a(),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private boolean hasRemovedAds()
    {
        return prefs.getBoolean(noAdsPrefKey, false);
    }

    private void saveNoAdsFlag(boolean removed)
    {
        prefs.edit().putBoolean(noAdsPrefKey, removed).apply();
    }

    /**
     * Queries details for the single no-ads SKU as an INAPP product and, on an OK result with at
     * least one entry, builds flow parameters from the first entry and hands them with this
     * activity to billingClient.c; an empty or null list and a non-OK code each end in a toast.
     */
    private void launchPurchaseFlow()
    {
        List<String> skuList = new ArrayList<>();
        skuList.add(productNoAdsSku);

        SkuDetailsParams.Builder params = SkuDetailsParams.c();
        params.b(skuList).c(BillingClient.SkuType.INAPP);
         billingClient.f(params.a(),new g1.e_2()
         {
            @Override
            public void a(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailList)
            {
               if (billingResult.b()== BillingClient.BillingResponseCode.OK)
               {
                    Log.d("555","ololo ");
                    if (skuDetailList != null && skuDetailList.size() > 0)
                    {
                        Log.d("555","ololo2");
                        BillingFlowParams flowParams = BillingFlowParams.b()
                                .b(skuDetailList.get(0))
                               .a();
                        billingClient.c(ActivityMain.this,flowParams);
                    }
                    else
                    {
                        Log.d("555","Purchase Item not Found");
                        Toast.makeText(getApplicationContext(),"Purchase Item not Found",Toast.LENGTH_SHORT).show();
                    }
               }
               else
               {
                   Toast.makeText(getApplicationContext(),
                           " Error " + billingResult.a(),Toast.LENGTH_SHORT).show();
               }
            }
        });
    }

    /**
     * Purchase result entry point: an OK code with a list goes straight to handlePurchases;
     * ITEM_ALREADY_OWNED re-reads the owned INAPP purchases so an existing purchase still sets the
     * flag; a cancel or any other code only shows a toast.
     */
    @Override
    public void f(@NonNull BillingResult billingResult, List<Purchase> purchases)
    {
        if (billingResult.b() == BillingClient.BillingResponseCode.OK && purchases != null)
        {
            handlePurchases(purchases);
        }
        else if (billingResult.b() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
        {
            List<Purchase> ownedPurchases = billingClient.e(BillingClient.SkuType.INAPP).a();
            if (ownedPurchases != null)
            {
                handlePurchases(ownedPurchases);
            }
        }
        else if (billingResult.b() == BillingClient.BillingResponseCode.USER_CANCELED)
        {
            Toast.makeText(getApplicationContext(),"Purchase Canceled",Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(getApplicationContext(),"Error " + billingResult.a(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Check whether the purchase signature is valid.
     *
     * @param signedData the signed purchase data
     * @param signature the signature for the data
     */

    private boolean verifyPurchaseSignature(String signedData, String signature)
    {
        try {
            String base64Key = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            // Any IOException from the check is turned into false, so handlePurchases treats the
            // purchase as invalid rather than granting it.
            return TSecurity.verifyPurchase(base64Key, signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    // Handles results of executed purchases
    void handlePurchases(List<Purchase> purchaseList)
    {
        // Each entry is matched on its first SKU only, and the branches depend on its state:
        // PURCHASED grants, PENDING informs, UNSPECIFIED_STATE clears the flag and shows the
        // button again; other SKUs are ignored.
        for (Purchase purchase : purchaseList)
        {
            //if item is purchased
            if (productNoAdsSku.equals(purchase.e().get(0)) && purchase.b() == Purchase.PurchaseState.PURCHASED)
            {
                // The return leaves the whole loop, so entries after a failed signature check are
                // not processed.
                if (!verifyPurchaseSignature(purchase.a(), purchase.d()))
                {
                    Toast.makeText(getApplicationContext(),"Error : Invalid Purchase",Toast.LENGTH_SHORT).show();
                    return;
                }
                // When purchase.f() is false the flag is not written here; it is set later in
                // acknowledgeListener only if that call reports OK. When it is true the flag is
                // written at most once, guarded by hasRemovedAds, so the toast is not repeated.
                if (!purchase.f())
                {
                    // Acknowledge purchase, the item is granted in the acknowledge listener
                    g1.a_2 acknowledgePurchaseParams = g1.a_2.b()
                            .b(purchase.c())
                            .a();
                    billingClient.a(acknowledgePurchaseParams, acknowledgeListener);
                }
                else if (!hasRemovedAds())
                {
                    saveNoAdsFlag(true);
                    Toast.makeText(getApplicationContext(),"Item Purchased",Toast.LENGTH_SHORT).show();
                }
            }
            else if (productNoAdsSku.equals(purchase.e().get(0)) && purchase.b() == Purchase.PurchaseState.PENDING)
            {
                Toast.makeText(getApplicationContext(), "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
            }
            else if (productNoAdsSku.equals(purchase.e().get(0)) && purchase.b() == Purchase.PurchaseState.UNSPECIFIED_STATE)
            {
                // Clearing the flag takes effect for ads on the next onCreate, while the button is
                // made visible right away.
                saveNoAdsFlag(false);
                removeAdsButton.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On an OK result it stores the flag and calls recreate, so onCreate runs again, sees
     * hasRemovedAds true and skips building the AdView; a non-OK result changes nothing.
     */
    g1.b_2 acknowledgeListener = new g1.b_2()
    {
        @Override
        public void a(@NonNull BillingResult billingResult)
        {
            if (billingResult.b() ==  BillingClient.BillingResponseCode.OK)
            {
                //Handle purchase
                saveNoAdsFlag(true);
                Toast.makeText(getApplicationContext(),"Item Purchased",Toast.LENGTH_SHORT).show();
                recreate();
            }
        }
    };

    // Shows the product price on the remove ads button
    private void showSkuPrice(final String skuId)
    {
        // Asks for details of the given SKU and, on OK with a non-empty list, appends the first
        // entry's a() value in parentheses to the remove_ads string on the button, for example
        // "Remove ads (value)"; any other result leaves the button text as it is.
        List<String> skuList = new ArrayList<String> ();
        skuList.add(skuId);
        SkuDetailsParams.Builder params = SkuDetailsParams.c();
        params.b(skuList).c(BillingClient.SkuType.INAPP);
        billingClient.f(params.a(), new g1.e_2() {
            @Override
            public void a(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailList)
            {
                if (billingResult.b() == BillingClient.BillingResponseCode.OK && skuDetailList != null)
                {
                    if (skuDetailList.size() > 0)
                    {
                        if (skuId.equals(productNoAdsSku))
                        {
                            removeAdsButton.setText(String.format("%s (%s)", getString(R.string.remove_ads),skuDetailList.get(0).a()));
                        }
                    }
                }
            }
        });
    }

    //Ads
    FrameLayout adBannerContainer;
    TextView adsInfoText;
    private AdView adView;

    /**
     * Computes the banner width in density-independent pixels by dividing the screen width in
     * pixels by the density, for example 1080 px / 2.75 gives 392, and asks for an anchored
     * adaptive banner of that width in the current orientation.
     */
    private AdSize buildAdSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
    }

    private void loadAd()
    {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdSize adSize = buildAdSize();

        // The ad size has to be set on the AdView before loadAd is called with the request.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Builds the whole screen: starts ads and billing, decides ad visibility from the stored flag,
     * binds views and listeners, restores the last inputs from preferences and shows an initial
     * spring calculation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Locks the activity to portrait, which also keeps the width used by buildAdSize stable.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
            }
        });

        //Load user data from preference
        prefs = getSharedPreferences("Data_on_Exit", Context.MODE_PRIVATE);

        //load billing client
        billingClient = BillingClient.d(this)
                .b()
                .c(this)
                .a();
        // Runs once the client connection finishes: on OK it re-checks owned INAPP purchases,
        // clears the flag when none are returned, and then fetches the text for the remove-ads
        // button. It completes after the synchronous code below, so changes to the flag only
        // affect ads after the next recreate.
        billingClient.g(new g1.c_2()
        {

            @Override
            public void b() {

            }

            @Override
            public void a(@NonNull BillingResult billingResult)
            {
                if (billingResult.b() == BillingClient.BillingResponseCode.OK)
                {
                    List<Purchase> ownedPurchases = billingClient.e(BillingClient.SkuType.INAPP).a();
                    if (ownedPurchases != null && ownedPurchases.size() > 0)
                    {
                        handlePurchases(ownedPurchases);
                    }
                    else
                    {
                        saveNoAdsFlag(false);
                    }

                    showSkuPrice(productNoAdsSku);
                }
            }
        });

        //load remove ads button
        removeAdsButton = findViewById(R.id.btn_RemoveAds);
        adsInfoText = findViewById(R.id.tv_ads_info);

        // Reads the flag as stored before this launch; the AdView is created and added to
        // adBannerContainer only in the else branch, so adView stays null when ads are removed.
        if (hasRemovedAds())
        {
            removeAdsButton.setVisibility(View.GONE);
            adsInfoText.setVisibility(View.GONE);
        }
        else
        {
            // Load ads view
            adBannerContainer = findViewById(R.id.adBannerContainer);
            adView = new AdView(this);

            // The ad unit id must be set before the view is added and loadAd is called.
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            adBannerContainer.addView(adView);
            loadAd();

            removeAdsButton.setVisibility(View.VISIBLE);
            adsInfoText.setVisibility(View.VISIBLE);
        }

        //load user input fields
        weightInput = findViewById(R.id.tv_Weight);
        prefferedSagInput = findViewById(R.id.edt_PreferredSag);
        shockStrokeInput = findViewById(R.id.edt_ShockStroke);
        wheelTravelInput = findViewById(R.id.edt_WheelTravel);
        weightBiasInput = findViewById(R.id.edt_WeightBias);
        preloadInput = findViewById(R.id.edt_PreloadAdjust);
        springUserHasInput = findViewById(R.id.edt_spring_user_has);

        //load results fields
        fourBarCcdbRateResult = findViewById(R.id.tv_4bar_ccdb_rate);
        fourBarFoxRateResult = findViewById(R.id.tv_4bar_fox_rate);
        singleCcdbRateResult = findViewById(R.id.tv_single_ccdb_rate);
        singleFoxRateResult = findViewById(R.id.tv_single_fox_rate);
        wheelSagResult = findViewById(R.id.tv_wheel_sag);
        fourBarCcdbSagResult = findViewById(R.id.tv_4bar_ccdb_sag);
        fourBarFoxSagResult = findViewById(R.id.tv_4bar_fox_sag);
        singleCcdbSagResult = findViewById(R.id.tv_single_ccdb_sag);
        singleFoxSagResult = findViewById(R.id.tv_single_fox_sag);
        wheelSagWithSpringResult = findViewById(R.id.tv_wheel_sag_with_given_spring);

        //user choose fields
        weightGroup = findViewById(R.id.rgr_weight);
        shockStrokeGroup = findViewById(R.id.rgr_shock_stroke);
        wheelTravelGroup = findViewById(R.id.rgr_wheel_travel);

        weightKgButton = findViewById(R.id.rb_weight_kg);
        weightLbsButton = findViewById(R.id.rb_weight_lbs);
        wheelTravelInButton = findViewById(R.id.rb_wheel_travel_in);
        wheelTravelMmButton =  findViewById(R.id.rb_wheel_travel_mm);
        strokeInButton =  findViewById(R.id.rb_shock_stroke_in);
        strokeMmButton = findViewById(R.id.rb_shock_stroke_mm);

        //Buttons
        calculateButton = findViewById(R.id.btn_Calculate);
        calculateSagButton = findViewById(R.id.btn_Calculate_sag);
        resetButton = findViewById(R.id.btn_Reset);
        saveButton = findViewById(R.id.btn_Save);
        loadButton = findViewById(R.id.btn_Load);

        //Click listeners
        calculateButton.setOnClickListener(buttonClickListener);
        calculateSagButton.setOnClickListener(buttonClickListener);
        resetButton.setOnClickListener(buttonClickListener);
        saveButton.setOnClickListener(buttonClickListener);
        loadButton.setOnClickListener(buttonClickListener);
        removeAdsButton.setOnClickListener(buttonClickListener);

        preloadInput.setOnClickListener(selectAllClickListener);
        shockStrokeInput.setOnClickListener(selectAllClickListener);
        wheelTravelInput.setOnClickListener(selectAllClickListener);
        prefferedSagInput.setOnClickListener(selectAllClickListener);
        weightInput.setOnClickListener(selectAllClickListener);
        weightBiasInput.setOnClickListener(selectAllClickListener);
        springUserHasInput.setOnClickListener(selectAllClickListener);

        //Bring user data
        weightInput.setText(String.format(Locale.FRANCE, "%.1f", prefs.getFloat(weightPrefKey,70)));
        // Stored floats are printed with Locale.FRANCE, which uses a comma decimal separator (70.0
        // becomes "70,0"), which is why every parse in this class replaces "," with "." before
        // Float.parseFloat. When a key is missing the defaults used are 70 weight, 60 bias, 20
        // sag, 70 stroke, 177 travel, 2 preload and 350 spring.
        weightBiasInput.setText(String.format(Locale.FRANCE, "%.1f", prefs.getFloat(weightBiasPrefKey, defaultWeightBias)));
        prefferedSagInput.setText(String.format(Locale.FRANCE, "%.1f", prefs.getFloat(prefferedSagPrefKey, 20)));
        shockStrokeInput.setText(String.format(Locale.FRANCE, "%.2f", prefs.getFloat(shockTravelPrefKey, 70)));
        wheelTravelInput.setText(String.format(Locale.FRANCE, "%.2f", prefs.getFloat(wheelTravelPrefKey, 177)));
        preloadInput.setText(String.format(Locale.FRANCE, "%.1f", prefs.getFloat(preloadPrefKey, 2)));
        springUserHasInput.setText(String.format(Locale.FRANCE, "%.0f", prefs.getFloat(springUserHasPrefKey, 350)));

        RadioButton b;

        // A missing unit key defaults to true, so a first launch selects kg and mm for all three
        // pairs.
        b =  prefs.getBoolean(weightKgPrefKey, true) ? weightKgButton: weightLbsButton;
        b.setChecked(true);

        b =  prefs.getBoolean(wheelTravelMmPrefKey, true) ? wheelTravelMmButton:wheelTravelInButton;
        b.setChecked(true);

        b =  prefs.getBoolean(strokeMmPrefKey, true) ? strokeMmButton:strokeInButton;
        b.setChecked(true);

        // Clamping runs first so calculateSpring never parses an empty field.
        clampInputs();
        calculateSpring();
    }

    /**
     * One listener serves all six buttons and dispatches on the view id.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            Intent intent;
            if (id == R.id.btn_Calculate)
            {
                clampInputs();
                calculateSpring();
            }
            else if (id == R.id.btn_Calculate_sag)
            {
                clampInputs();
                calculateSag();
            }
            else if (id == R.id.btn_Reset)
            {
                // Reset restores the defaults for six inputs, using sag 25 rather than the 20
                // preference default, and zeroes only the rate results and the two wheel sag
                // results; the spring field and the four sag percentage results are not changed.
                weightInput.setText("70");
                wheelTravelInput.setText("177");
                shockStrokeInput.setText("70");
                weightBiasInput.setText("60");
                prefferedSagInput.setText("25");
                preloadInput.setText("2");
                fourBarCcdbRateResult.setText("0");
                fourBarFoxRateResult.setText("0");
                singleCcdbRateResult.setText("0");
                singleFoxRateResult.setText("0");
                wheelSagResult.setText("0");
                wheelSagWithSpringResult.setText("0");
            }
            else if (id ==R.id.btn_Save)
            {
                // The dialog's result arrives in onActivityResult under requestSaveCode; the file
                // is written there, not here.
                intent = new Intent(getApplicationContext(), ActivitySaveFileDialog.class);
                startActivityForResult(intent, requestSaveCode);
            }
            else if (id == R.id.btn_Load)
            {
                intent = new Intent(getApplicationContext(), ActivityLoadFileDialog.class);
                startActivityForResult(intent, requestLoadCode);
            }
            else if (id == R.id. btn_RemoveAds)
            {
                startRemoveAdsPurchase();
            }
        }
    };

    /**
     * Fills empty fields with defaults and then bounds each value, writing the bound back into the
     * field text. For example, a spring of 1200 becomes "1000" and 50 becomes "100". Each field's
     * comparisons use the same comma-to-dot parsing as the calculations, so later parses read the
     * bounded text.
     */
    void clampInputs()
    {
        //Check if user left one of fields empty and insert default values
        if (weightInput.getText().toString().isEmpty())
        {
            weightInput.setText("70");
        }

        if (wheelTravelInput.getText().toString().isEmpty())
        {
            wheelTravelInput.setText("177");
        }

        if (shockStrokeInput.getText().toString().isEmpty())
        {
            shockStrokeInput.setText("70");
        }

        if (weightBiasInput.getText().toString().isEmpty())
        {
            weightBiasInput.setText("60");
        }

        if (prefferedSagInput.getText().toString().isEmpty())
        {
            prefferedSagInput.setText("25");
        }

        if (preloadInput.getText().toString().isEmpty())
        {
            preloadInput.setText("2");
        }

        if (springUserHasInput.getText().toString().isEmpty())
        {
            springUserHasInput.setText("350");
        }

        //Basic values range control
        if (Float.parseFloat(springUserHasInput.getText().toString().replace(",", ".")) > 1000)
        {
            springUserHasInput.setText(String.valueOf(1000));
        }
        else if (Float.parseFloat(springUserHasInput.getText().toString().replace(",", ".")) < 100)
        {
            springUserHasInput.setText(String.valueOf(100));
        }

        if (Float.parseFloat(weightInput.getText().toString().replace(",", ".")) > 500)
        {
            weightInput.setText(String.valueOf(500));
        }
        else if (Float.parseFloat(weightInput.getText().toString().replace(",", ".")) < 1)
        {
            weightInput.setText(String.valueOf(1));
        }


        if (Float.parseFloat(wheelTravelInput.getText().toString().replace(",", ".")) > 400)
        {
            wheelTravelInput.setText(String.valueOf(400));
        }
        else if (Float.parseFloat(wheelTravelInput.getText().toString().replace(",", ".")) < 1)
        {
            wheelTravelInput.setText(String.valueOf(1));
        }

        if (Float.parseFloat(shockStrokeInput.getText().toString().replace(",", ".")) > 300)
        {
            shockStrokeInput.setText(String.valueOf(300));
        }
        else if (Float.parseFloat(shockStrokeInput.getText().toString().replace(",", ".")) < 0.7)
        {
            // String.valueOf(0.7) writes "0.7", which the later parse reads back unchanged.
            shockStrokeInput.setText(String.valueOf(0.7));
        }

        if (Float.parseFloat(weightBiasInput.getText().toString().replace(",",".")) > 100)
        {
            weightBiasInput.setText(String.valueOf(100));
        }
        else if (Float.parseFloat(weightBiasInput.getText().toString().replace(",",".")) < 1)
        {
            weightBiasInput.setText(String.valueOf(1));
        }

        // Preferred sag only has an upper limit of 100; nothing here raises a low or zero value.
        if (Float.parseFloat(prefferedSagInput.getText().toString().replace(",", ".")) > 100)
        {
            prefferedSagInput.setText(String.valueOf(100));
        }

        // Preload is kept between 1 and 8 in the field's unit, which calculateSpring treats as
        // millimetres.
        if (Float.parseFloat(preloadInput.getText().toString().replace(",",".")) > 8)
        {
            preloadInput.setText(String.valueOf(8));
        }
        else if (Float.parseFloat(preloadInput.getText().toString().replace(",",".")) < 1)
        {
            preloadInput.setText(String.valueOf(1));
        }

    }

    // Selects the whole text of an input field when it is clicked
    View.OnClickListener selectAllClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            ((EditText)v).selectAll();
        }
    };

    /**
     * Derives the spring rate that gives the preferred sag: it converts inputs to kg and inches,
     * turns rider weight into a force at the shock through the leverage ratio, and divides that
     * force by the stroke travel needed for the sag plus a preload term. It then fills the four
     * rate results and the wheel sag result.
     */
    void calculateSpring()
    {
        weight = Float.parseFloat(weightInput.getText().toString().replace(",","."));
        wheelTravel = Float.parseFloat(wheelTravelInput.getText().toString().replace(",","."));
        shockStroke = Float.parseFloat(shockStrokeInput.getText().toString().replace(",","."));
        weightBias = Float.parseFloat(weightBiasInput.getText().toString().replace(",","."));
        prefferedSag = Float.parseFloat(prefferedSagInput.getText().toString().replace(",","."));
        preload = Float.parseFloat(preloadInput.getText().toString().replace(",","."));
        springUserHas = Float.parseFloat(springUserHasInput.getText().toString().replace(",","."));
        // Preload is always divided by 25.4, so it is taken as millimetres whatever units the
        // radio groups select.
        float preloadInches = (float) (preload / 25.4);

        // weight in kg, stroke and wheel travel in inches
        float w = weight;
        if (weightLbsButton.isChecked())
        {
            // 0.453 converts pounds to kilograms; when kg is checked the value is used as entered.
            w *= 0.453;
        }
        float h = shockStroke;
        if (strokeMmButton.isChecked())
        {
            // Stroke and travel are converted to inches only when mm is selected; an inch entry is
            // used directly.
            h /= 25.4;
        }
        float s = wheelTravel;
        if (wheelTravelMmButton.isChecked())
        {
            s /= 25.4;
        }

        // load force in lbs
        leverageRatio = s/h; loadForce = (float) (leverageRatio*(weightBias/100)*w*2.2); preloadForce = preloadInches * 0.6f;
        // Despite its name this is a travel in inches: the stroke at the preferred sag plus
        // preloadForce.
        totalRate = ((prefferedSag/100)*h) + preloadForce;
        // Worked example with weight 70 kg, travel 177 mm, stroke 70 mm, bias 60 %, sag 25 % and
        // preload 2: h is about 2.756 in, leverage 177/70 is about 2.529, loadForce
        // 2.529×0.6×70×2.2 is about 233.6, preloadForce is about 0.047, totalRate 0.689+0.047 is
        // about 0.736, so springRate is about 317.
        springRate = loadForce/totalRate;

        // wheel sag with the calculated spring, in millimetres
        wheelSagMm = ((loadForce-preloadForce*springRate)/(springRate/h))*25.4f;

        // With the example above the single CCDB result is (int)(317.35/1.09), which gives 291;
        // each cast to int truncates toward zero rather than rounding.
        singleCcdbRateResult.setText(String.format(Locale.FRANCE, "%d", (int)(springRate / singleCcdbFactor)));
        singleFoxRateResult.setText(String.format(Locale.FRANCE, "%d", (int)(springRate / singleCcdbFactor * singleFoxFactor)));
        fourBarCcdbRateResult.setText(String.format(Locale.FRANCE, "%d", (int)springRate));
        fourBarFoxRateResult.setText(String.format(Locale.FRANCE, "%d", (int)(springRate * fourBarFoxFactor)));

        // Algebraically this sag equals (totalRate − preloadForce)×h in inches, converted to mm;
        // in the example that is 0.689×2.756×25.4, about 48.2 mm, shown with its share of 177 mm
        // travel, about 27.25 %. Locale.ENGLISH is used here, so this value prints with a dot.
        wheelSagResult.setText(String.format(Locale.ENGLISH, "%.2f %s (%.2f %s)",wheelSagMm,getString(R.string.mm),(wheelSagMm/(s*25.4)*100),getString(R.string.percent_sign)));
    }

    /**
     * Reverses the spring calculation: for the rate entered in springUserHasInput it computes the
     * sag percentage of shock stroke and the sag in millimetres. Preferred sag is not read here,
     * so the prefferedSag field keeps its previous value.
     */
    private void calculateSag()
    {
        preload = Float.parseFloat(preloadInput.getText().toString().replace(",", "."));
        weight = Float.parseFloat(weightInput.getText().toString().replace(",", "."));
        shockStroke = Float.parseFloat(shockStrokeInput.getText().toString().replace(",", "."));
        wheelTravel = Float.parseFloat(wheelTravelInput.getText().toString().replace(",", "."));
        weightBias =  Float.parseFloat(weightBiasInput.getText().toString().replace(",", "."));
        springUserHas = Float.parseFloat(springUserHasInput.getText().toString().replace(",", "."));
        float preloadInches = (float) (preload / 25.4);

        // weight in kg, stroke and wheel travel in inches
        float w = weight;
        if (weightLbsButton.isChecked())
        {
            w *= 0.453;
        }

        float h = shockStroke;
        if (strokeMmButton.isChecked())
        {
            h /= 25.4;
        }

        float s = wheelTravel;
        if (wheelTravelMmButton.isChecked())
        {
            s /= 25.4;
        }

        leverageRatio = s/h;
        loadForce = (float) (leverageRatio*(weightBias/100)*w*2.2); preloadForce = preloadInches * 0.6f;
        // Sag as a share of stroke: force over rate gives inches of compression, the preload term
        // is subtracted, and the result is divided by h. With the example inputs and a 350 spring:
        // 233.64/350 is about 0.668, minus 0.047 gives 0.620, and dividing by 2.756 gives about
        // 22.5 %.
        float wheelSagPercent = (loadForce/springUserHas - preloadForce)/h*100;

        wheelSagMm = ((loadForce-(preloadForce*springUserHas)) /(springUserHas/h))*25.4f;
        
        // Single-pivot CCDB sag divides the base percentage by singleCcdbFactor, mirroring how the
        // rates are derived; the Fox results then multiply by their own factors.
        singleCcdbSagResult.setText(String.format(Locale.FRANCE, "%.2f %s", wheelSagPercent/singleCcdbFactor, getString(R.string.percent_sign)));
        singleFoxSagResult.setText(String.format(Locale.FRANCE, "%.2f %s", (wheelSagPercent / singleCcdbFactor * singleFoxFactor), getString(R.string.percent_sign)));
        fourBarCcdbSagResult.setText(String.format(Locale.FRANCE, "%.2f %s", wheelSagPercent, getString(R.string.percent_sign)));
        fourBarFoxSagResult.setText(String.format(Locale.FRANCE, "%.2f %S", (wheelSagPercent * fourBarFoxFactor), getString(R.string.percent_sign)));

        // Same millimetre form as in calculateSpring but with the entered rate; in the example
        // (0.620×2.756 in) it is about 43.4 mm, about 24.5 % of 177 mm.
        wheelSagWithSpringResult.setText(String.format(Locale.ENGLISH, "%.2f %s (%.2f %s)",wheelSagMm,getString(R.string.mm),(wheelSagMm/(s*25.4)*100), getString(R.string.percent_sign)));
    }

    //Save user values
    @Override protected void onPause()
    {
        // Runs on every pause, so preferences hold the latest numeric fields and unit choices when
        // onCreate runs next.
        super.onPause();

        // Clamping only fixes the text fields; the floats stored below are the values the last
        // calculation parsed, not re-read from the fields.
        clampInputs();
        SharedPreferences.Editor editor =  prefs.edit();

        editor.putFloat(weightPrefKey, weight);
        editor.putFloat(wheelTravelPrefKey, wheelTravel);
        editor.putFloat(weightBiasPrefKey, weightBias);
        editor.putFloat(shockTravelPrefKey, shockStroke);
        editor.putFloat(prefferedSagPrefKey, prefferedSag);
        editor.putFloat(preloadPrefKey, preload);
        editor.putFloat(springUserHasPrefKey, springUserHas);
        editor.putBoolean(weightKgPrefKey, weightKgButton.isChecked());
        editor.putBoolean(wheelTravelMmPrefKey, wheelTravelMmButton.isChecked());
        editor.putBoolean(strokeMmPrefKey, strokeMmButton.isChecked());

        //Commit values
        editor.apply();
    }

    //read and write saved inputs, one value per line
    ArrayList<String> readLines(File  f)
    {
        {
            // Returns every line of the file in order; on an IOException it returns whatever lines
            // were read before the failure, possibly an empty list.
            ArrayList<String> res = new ArrayList<>();
            try
            {
                BufferedReader reader = new BufferedReader(new FileReader(f));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    Log.d("file read", f.getAbsolutePath() +" " +line);
                    res.add(line);
                }
                reader.close();
                return res;
            }
            catch (IOException e) { e.printStackTrace(); return res; }
        }
    }
    boolean writeLines(File f, ArrayList<String> text)
    {
        try
        {
            // FileWriter without the append flag replaces any existing file of the same name; the
            // method returns false if any write or close fails.
            BufferedWriter writer = new BufferedWriter(new FileWriter(f));
            for (String  s : text)
            {
                writer.write(s); writer.newLine();
            }
            writer.close();
            return true;
        } catch (IOException e) {e.printStackTrace(); return false;}
    }

    //restore input saved before
    private void restoreInputs(List<String> inputs)
    {
        // Expects at least nine lines in the order onActivityResult writes them: six numeric
        // texts, then the kg, mm-travel and mm-stroke booleans; a shorter list makes get throw
        // IndexOutOfBoundsException. springUserHasInput is not part of the file and keeps its
        // current value.
        weightInput.setText(inputs.get(0));
        wheelTravelInput.setText(inputs.get(1));
        shockStrokeInput.setText(inputs.get(2));
        weightBiasInput.setText(inputs.get(3));
        prefferedSagInput.setText(inputs.get(4));
        preloadInput.setText(inputs.get(5));

        (Boolean.parseBoolean(inputs.get(6)) ? weightKgButton:weightLbsButton).setChecked(true);
        (Boolean.parseBoolean(inputs.get(7)) ? wheelTravelMmButton:wheelTravelInButton).setChecked(true);
        (Boolean.parseBoolean(inputs.get(8)) ? strokeMmButton:strokeInButton).setChecked(true);
    }

    // callback detecting call on save or load
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled dialog, are ignored for both request
        // codes.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == requestSaveCode)
            {
                ArrayList<String> toSave = new ArrayList<>();
                // Clamping before collecting means saved files never contain empty fields, so a
                // later load can be parsed by calculateSpring.
                clampInputs();

                toSave.add(weightInput.getText().toString());
                toSave.add(wheelTravelInput.getText().toString());
                toSave.add(shockStrokeInput.getText().toString());
                toSave.add(weightBiasInput.getText().toString());
                toSave.add(prefferedSagInput.getText().toString());
                toSave.add(preloadInput.getText().toString());
                toSave.add(String.valueOf(weightKgButton.isChecked()));
                toSave.add(String.valueOf(wheelTravelMmButton.isChecked()));
                toSave.add(String.valueOf(strokeMmButton.isChecked()));

                String saveName = data.getStringExtra(ActivitySaveFileDialog.EXTRA_FILE_NAME);
                // Both saving and loading build paths under the files directory with the same
                // folder name, including its leading space; mkdirs creates it on the first save.
                File folder = new File(getFilesDir() + "/ My springs 2");
                //noinspection ResultOfMethodCallIgnored
                folder.mkdirs();

                // The name comes from the dialog's EXTRA_FILE_NAME and is appended to the folder
                // path as given.
                File f = new File(folder + "/" + saveName);
                //noinspection ResultOfMethodCallIgnored
                writeLines(f, toSave);
            }
            else if (requestCode == requestLoadCode)
            {
                String loadName = data.getStringExtra(ActivityLoadFileDialog.EXTRA_FILE_NAME);
                File f = new File(getFilesDir() + "/ My springs 2/" + loadName);
                ArrayList<String> inputs = readLines(f);
                // A load replaces the inputs and immediately recomputes the spring rate, so the
                // rate results match the restored values; the sag results are not recomputed.
                restoreInputs(inputs);
                calculateSpring();
            }
        }
    }
}
