/*
 * Shows interstitial ads from two networks: an AdMob interstitial that starts loading in the
 * constructor, and an Audience Network interstitial that is asked to load whenever an AdMob load
 * fails. A preference read once at construction turns every public display method into a no-op
 * when it is true. Every display path ends in displayInterstitial, which shows whichever ad is
 * loaded, AdMob first. The public methods differ only in how often they reach that call. Closing
 * either ad requests a new AdMob load, and the constructor also runs the package check in
 * MK_Library.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.UnsupportedEncodingException;

public class Meri_Add_Wali_Class  {
    /**
     * Flipped on every call of ADD_Chalao_Counter and starting true, so calls 1, 3 and 5 display
     * and the others do not.
     */
    Boolean AdsCount;
    /**
     * Cycles 0, 1, 2 in ADD_Chalao_Counter3, and an ad is shown only at 0, so calls 1, 4 and 7
     * display.
     */
    int AdsCount2;
    /**
     * When true, all public display methods do nothing. It is read only in the constructor and
     * defaults to false.
     */
    Boolean AdsDekhao;
    InterstitialAd mInterstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAd;
    private Context mContext;

    String FB_ID;


    public Meri_Add_Wali_Class(Context mcontext) {
        mContext = mcontext;
        AdsCount=true;
        AdsCount2=0;


        SharedPreferences preferences = mContext.getSharedPreferences("", Context.MODE_PRIVATE);
        AdsDekhao = preferences.getBoolean("value",false);
        // The field is still null on a new object, so this block always runs once per instance.
        if(mInterstitialAd==null){

            mInterstitialAd = new InterstitialAd(mContext);
            mInterstitialAd.setAdUnitId("");
            requestNewInterstitial();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.d("Admob","Fail");
                    // After an AdMob failure, the other network is asked to load so that a later
                    // display call has something to show.
                    requestNewFbInterstitial();

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.d("Admob","close");
                    // Reloads after a close so the next display call can find a loaded ad.
                    requestNewInterstitial();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d("Admob","Load");

                }
            });

            MK_Library();
            AudienceNetworkAds.initialize(mContext);

            interstitialAd = new com.facebook.ads.InterstitialAd(mContext, "");
            // Set listeners for the Interstitial Ad
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("Admob", "Interstitial ad displayed.");}

                @Override
                public void onInterstitialDismissed(Ad ad) {

                    // Interstitial dismissed callback

                    requestNewInterstitial();
                    // A dismissed Audience Network ad triggers a new AdMob request. That network
                    // is asked to load again only after another AdMob failure.
                    Log.e("Admob", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e("Admob", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("Admob", "Interstitial ad is loaded and ready to be displayed!");

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d("Admob", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d("Admob", "Interstitial ad impression logged!");
                }
            });


            Toast.makeText(mContext,"requesting",Toast.LENGTH_SHORT);

        }
    }


    /**
     * Prefers AdMob. If neither ad is loaded, nothing is shown and no load is started here.
     */
    private void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {

            mInterstitialAd.show();
            Log.d("Admob", "Admob displaed");
        } else if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            Log.d("Admob", "fb displaed");
        }
    }
    /**
     * Skips the load when an ad is already waiting, so repeated calls do not start a second load
     * over a ready ad.
     */
    private void requestNewInterstitial() {
        if (!mInterstitialAd.isLoaded()){
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);

        }
        Log.d("Admob", "Admob requested");

    }
    private void requestNewFbInterstitial() {
        if (!interstitialAd.isAdLoaded()){
            interstitialAd.loadAd();



        }
        Log.d("Admob", "facebook requested");
    }


    public void ADD_Chalao_Counter(){
        if(!AdsDekhao){
            if(AdsCount){
                displayInterstitial();
                Toast.makeText(mContext,"displaying",Toast.LENGTH_SHORT);
            }
            if(AdsCount){
                AdsCount=false;
            } else {
                AdsCount=true;
            }
        }

    }
    /**
     * The Handler binds to the calling thread's Looper, so this must be called from a thread that
     * has one, such as the main thread. The ad appears 500 ms later.
     */
    public void delayAds(){
        if(!AdsDekhao){

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    displayInterstitial();
                }
            }, 500);
            Toast.makeText(mContext,"displaying delay",Toast.LENGTH_SHORT);

        }

    }
    /**
     * Trace from 0: the call shows an ad and the counter becomes 1, the next call raises it to 2,
     * the next resets it to 0, and the following call shows an ad again.
     */
    public void ADD_Chalao_Counter3(){
        if(!AdsDekhao){
            if(AdsCount2==0){
                displayInterstitial();
                Toast.makeText(mContext,"displaying",Toast.LENGTH_SHORT);
            }
            if(AdsCount2==2){
                AdsCount2=0;
            } else {
                AdsCount2++;
            }

        }

    }
    public void ADD_Chalao(){
        if(!AdsDekhao){
            displayInterstitial();
            Toast.makeText(mContext,"displaying",Toast.LENGTH_SHORT);
        }

    }
    /**
     * Only the Audience Network ad is destroyed; the AdMob object is left as it is.
     */
    public void AdsDistroy(){


        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
    // Terminates the app when the encoded package name lacks the expected marker.
    public void MK_Library(){
        FB_ID =mContext.getPackageName();
        byte[] data = new byte[0];
        try {
            data = FB_ID.getBytes("UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String encString = Base64.encodeToString(data, Base64.DEFAULT);

        if(encString.contains("")){

        }else{
            // The shutdown runs 100 ms later on the calling thread's Looper. It casts the
            // constructor's context to Activity, so that context must be an Activity.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    if (Build.VERSION.SDK_INT >= 16) {
                        ((Activity) mContext).finishAffinity();
                    } else {
                        ((Activity) mContext).finish();
                    }
                    System.exit(0);
                }
            }, 100);

        }
    }
}
