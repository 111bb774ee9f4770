/*
 * Runs a single screen that drives three repeating vibration modes, each paired with an optional
 * background sound service and a frame animation. A start button switches on its mode, swaps
 * itself for a matching stop button and records the running mode in the three start*Active flags.
 * The sound toggle reads those flags and soundEnabled to decide which of the MainActivityFragment,
 * test3 or test5 services to start. Stop buttons reset every flag, cancel vibration, stop the
 * sound and animation, and offer an interstitial ad from their own ad unit. A review prompt starts
 * a one-minute timer that hides its button and stores a preference flag, which onCreate reads on
 * later launches.
 */
package tokyo.test_zhang_08_06;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity {
    TextView start1, start3, start5, ten_min, sound_on, sound_off, review_key, Ads_head;
    /**
     * Each start button has a stop twin with the _01 suffix, and the listeners keep exactly one of
     * each pair visible at a time.
     */
    TextView start1_01, start3_01, start5_01;
    /**
     * Interstitial for the ad header; the next three serve the stop buttons for modes 1, 3 and 5
     * in that order.
     */
    InterstitialAd mInterstitialAd;
    InterstitialAd mInterstitialAd1;
    InterstitialAd mInterstitialAd2;
    InterstitialAd mInterstitialAd3;
    private boolean flag = true;
    private ImageView animationIV;
    /**
     * Active-mode flags: 1 marks the mode whose vibration is running, 0 otherwise; start clicks
     * set at most one to 1 and stop clicks reset all three, which soundlis relies on to pick a
     * service.
     */
    int start1Active = 0;
    int start3Active = 0;
    int start5Active = 0;
    private ImageView med;  //初始圖
    private ImageView img;  //動畫

    /**
     * 1 while sound is on, 0 otherwise; kept in step with which of sound_on or sound_off is
     * visible, and reset to 0 whenever a mode stops.
     */
    int soundEnabled = 0;
    /**
     * Pending review countdown, held so a second review click and onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer = null;

    private Vibrator vibrator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);

        //偵測振動器物件
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        //在 App 開始時初始化 Mobile Ads SDK
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        //載入廣告
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        // Each interstitial gets a first load here, so it may already be ready when its button is
        // clicked later.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_1");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd1 = new InterstitialAd(this);
        mInterstitialAd1.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_2");
        mInterstitialAd1.loadAd(new AdRequest.Builder().build());

        mInterstitialAd2 = new InterstitialAd(this);
        mInterstitialAd2.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_3");
        mInterstitialAd2.loadAd(new AdRequest.Builder().build());

        mInterstitialAd3 = new InterstitialAd(this);
        mInterstitialAd3.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_4");
        mInterstitialAd3.loadAd(new AdRequest.Builder().build());

        // findView must run before the listeners are attached, or those fields would still be
        // null.
        findView();
       /* 點及監聽 */
        start1.setOnClickListener(startlis);
        start3.setOnClickListener(startlis);
        start5.setOnClickListener(startlis);
        ten_min.setOnClickListener(sharelis);
        Ads_head.setOnClickListener(ads_headlis);

        start1_01 = findViewById(R.id.start1_01);
        start3_01 = findViewById(R.id.start3_01);
        start5_01 = findViewById(R.id.start5_01);

        start1_01.setOnClickListener(start_offlis);
        start3_01.setOnClickListener(start_offlis);
        start5_01.setOnClickListener(start_offlis);

        sound_on.setOnClickListener(soundlis);
        sound_off.setOnClickListener(soundlis);
        review_key.setOnClickListener(reviewlis);
       /*    停止按鈕與聲音開啟按鈕 隱藏      */
        start1_01.setVisibility(View.INVISIBLE);
        start3_01.setVisibility(View.INVISIBLE);
        start5_01.setVisibility(View.INVISIBLE);
        sound_on.setVisibility(View.INVISIBLE);

        med = findViewById(R.id.mid);  //初始圖
        img = findViewById(R.id.iv3);  //動畫
        // The animation view stays hidden until a start click gives it a background and runs it.
        img.setVisibility(View.INVISIBLE);

        //讀取 Shared Preferences 中的資料，已評價過則隱藏評價按鈕
        SharedPreferences preference = getSharedPreferences("test12", Context.MODE_PRIVATE);
        // Only the stored value "1", written by the review timer, hides the button; any other
        // value or a missing key leaves it shown.
        String Password = preference.getString("Password", "");
        if (Password.equals("1")) {
            review_key.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending review timer keeps its onFinish from touching views after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so pressing it neither finishes the activity nor stops a
        // running mode.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds the view fields the listeners use; called once from onCreate before any listener is
     * attached.
     */
    public void findView() {
        start1 = findViewById(R.id.start1);
        start3 = findViewById(R.id.start3);
        start5 = findViewById(R.id.start5);
        ten_min = findViewById(R.id.ten_min);
        sound_on = findViewById(R.id.sound_on);
        sound_off = findViewById(R.id.sound_off);
        review_key = findViewById(R.id.start6);
        Ads_head = findViewById(R.id.Ads_head);

    }

    //      點擊廣告標頭
    public View.OnClickListener ads_headlis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //播放廣告
            // show() runs only if isLoaded() is true at the moment of the click; otherwise the
            // click displays nothing.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    };


    /**
     * Opens the system chooser with a plain-text send intent carrying a fixed subject and body;
     * nothing is read back.
     */
    public View.OnClickListener sharelis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "Here is the share content body";

            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }
    };

    //      【start_off】
    public View.OnClickListener start_offlis = new View.OnClickListener() {
        // Stop handler: the clicked view's id picks which mode to end, and every branch resets all
        // active flags, not just its own.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.start1_01:

                    //播放廣告
                    // Each stop button has its own interstitial unit, and its ad appears only if
                    // isLoaded() is already true when clicked.
                    mInterstitialAd1.loadAd(new AdRequest.Builder().build());
                    if (mInterstitialAd1.isLoaded()) {
                        mInterstitialAd1.show();
                    }

                    // All three flags go to 0, so a later sound toggle finds no active mode and
                    // turns itself back off.
                    start1Active = 0;
                    start3Active = 0;
                    start5Active = 0;

                    // Cancelling ends the repeating pattern started in startlis; without it the
                    // vibration would go on after the mode stops.
                    vibrator.cancel();
                    start1.setVisibility(View.VISIBLE);
                    start1_01.setVisibility(View.INVISIBLE);
                    // Only mode 1's sound service is stopped here, since starting mode 1 already
                    // stopped the other two.
                    stopService(new Intent(MainActivity.this, MainActivityFragment.class));

                    vibrator.cancel();   // 震動關閉
                    // The cast holds because this stop button only becomes visible after startlis
                    // has set the animation-list background on img.
                    AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
                    frameAnimation.stop();
                    img.setVisibility(View.INVISIBLE);
                    med.setVisibility(View.VISIBLE);

                    // Sound is switched off together with the mode, so the next start runs silent
                    // until the toggle is pressed again.
                    sound_off.setVisibility(View.VISIBLE);
                    sound_on.setVisibility(View.INVISIBLE);
                    soundEnabled = 0;
                    break;
                // Same teardown as mode 1, using mode 3's ad unit and the test3 service.
                case R.id.start3_01:

                    //播放廣告
                    mInterstitialAd2.loadAd(new AdRequest.Builder().build());
                    if (mInterstitialAd2.isLoaded()) {
                        mInterstitialAd2.show();
                    }

                    start1Active = 0;
                    start3Active = 0;
                    start5Active = 0;

                    vibrator.cancel();
                    start3.setVisibility(View.VISIBLE);
                    start3_01.setVisibility(View.INVISIBLE);
                    stopService(new Intent(MainActivity.this, test3.class));
                    vibrator.cancel();
                    AnimationDrawable frameAnimation1 = (AnimationDrawable) img.getBackground();
                    frameAnimation1.stop();
                    img.setVisibility(View.INVISIBLE);

                    med.setVisibility(View.VISIBLE);
                    sound_off.setVisibility(View.VISIBLE);
                    sound_on.setVisibility(View.INVISIBLE);
                    soundEnabled = 0;
                    break;
                // Same teardown again, using mode 5's ad unit and the test5 service.
                case R.id.start5_01:

                    //播放廣告
                    mInterstitialAd3.loadAd(new AdRequest.Builder().build());
                    if (mInterstitialAd3.isLoaded()) {
                        mInterstitialAd3.show();
                    }

                    start1Active = 0;
                    start3Active = 0;
                    start5Active = 0;

                    vibrator.cancel();
                    start5.setVisibility(View.VISIBLE);
                    start5_01.setVisibility(View.INVISIBLE);
                    stopService(new Intent(MainActivity.this, test5.class));
                    vibrator.cancel();
                    AnimationDrawable frameAnimation2 = (AnimationDrawable) img.getBackground();
                    frameAnimation2.stop();
                    img.setVisibility(View.INVISIBLE);

                    med.setVisibility(View.VISIBLE);
                    sound_off.setVisibility(View.VISIBLE);
                    sound_on.setVisibility(View.INVISIBLE);
                    soundEnabled = 0;
                    break;
                default:
                    break;
            }
        }
    };

    //      【start_on】
    public View.OnClickListener startlis = new View.OnClickListener() {
        // Start handler: turns on one mode and puts the other two modes' buttons back in their
        // idle state, so a second start click switches modes without a stop.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.start1:
                    // Clearing the other two flags before setting this one keeps at most one flag
                    // at 1.
                    start3Active = 0;
                    start5Active = 0;
                    start1Active = 1;
                    start1.setVisibility(View.INVISIBLE);
                    start1_01.setVisibility(View.VISIBLE);
                    start3.setVisibility(View.VISIBLE);
                    start3_01.setVisibility(View.INVISIBLE);
                    start5.setVisibility(View.VISIBLE);
                    start5_01.setVisibility(View.INVISIBLE);
                    med.setVisibility(View.INVISIBLE);
                    img.setVisibility(View.VISIBLE);

                    // With sound off every service is stopped; with sound on only this mode's
                    // service runs. soundEnabled is only ever set to 0 or 1, so exactly one of
                    // these branches runs.
                    if (soundEnabled == 0) {
                        stopService(new Intent(MainActivity.this, MainActivityFragment.class));
                        stopService(new Intent(MainActivity.this, test3.class));
                        stopService(new Intent(MainActivity.this, test5.class));
                    }
                    if (soundEnabled == 1) {
                        startService(new Intent(MainActivity.this, MainActivityFragment.class));
                        stopService(new Intent(MainActivity.this, test3.class));
                        stopService(new Intent(MainActivity.this, test5.class));

                    }
                    //震動模式，從索引 0 反覆
                    vibrator.vibrate(new long[]{500, 300, 500, 300}, 0);

                    // A fresh animation-list is set before each start, so getBackground returns a
                    // drawable that can be cast and started.
                    img.setBackgroundResource(R.drawable.andriod_animation);
                    AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
                    frameAnimation.start();

                    break;
                case R.id.start3:
                    start1Active = 0;
                    start5Active = 0;
                    start3Active = 1;
                    start1.setVisibility(View.VISIBLE);
                    start1_01.setVisibility(View.INVISIBLE);
                    start3.setVisibility(View.INVISIBLE);
                    start3_01.setVisibility(View.VISIBLE);
                    start5.setVisibility(View.VISIBLE);
                    start5_01.setVisibility(View.INVISIBLE);
                    med.setVisibility(View.INVISIBLE);
                    img.setVisibility(View.VISIBLE);

                    if (soundEnabled == 0) {
                        stopService(new Intent(MainActivity.this, MainActivityFragment.class));
                        stopService(new Intent(MainActivity.this, test3.class));
                        stopService(new Intent(MainActivity.this, test5.class));
                    }
                    if (soundEnabled == 1) {
                        stopService(new Intent(MainActivity.this, MainActivityFragment.class));
                        startService(new Intent(MainActivity.this, test3.class));
                        stopService(new Intent(MainActivity.this, test5.class));
                    }

                    // Mode 3 uses 200 ms steps, giving an 800 ms cycle repeated from index 0.
                    vibrator.vibrate(new long[]{200, 200, 200, 200}, 0);

                    img.setBackgroundResource(R.drawable.andriod_animation);
                    AnimationDrawable frameAnimation1 = (AnimationDrawable) img.getBackground();
                    frameAnimation1.start();

                    break;
                case R.id.start5:
                    start1Active = 0;
                    start3Active = 0;
                    start5Active = 1;
                    start1.setVisibility(View.VISIBLE);
                    start1_01.setVisibility(View.INVISIBLE);
                    start3.setVisibility(View.VISIBLE);
                    start3_01.setVisibility(View.INVISIBLE);
                    start5.setVisibility(View.INVISIBLE);
                    start5_01.setVisibility(View.VISIBLE);
                    med.setVisibility(View.INVISIBLE);
                    img.setVisibility(View.VISIBLE);

                    if (soundEnabled == 0) {
                        stopService(new Intent(MainActivity.this, MainActivityFragment.class));
                        stopService(new Intent(MainActivity.this, test3.class));
                        stopService(new Intent(MainActivity.this, test5.class));
                    }
                    if (soundEnabled == 1) {
                        stopService(new Intent(MainActivity.this, MainActivityFragment.class));
                        stopService(new Intent(MainActivity.this, test3.class));
                        startService(new Intent(MainActivity.this, test5.class));
                    }

                    vibrator.cancel();
                    // Mode 5 uses 100 ms steps, giving a 400 ms cycle, the fastest of the three.
                    vibrator.vibrate(new long[]{100, 100, 100, 100}, 0);

                    img.setBackgroundResource(R.drawable.andriod_animation);
                    AnimationDrawable frameAnimation2 = (AnimationDrawable) img.getBackground();
                    frameAnimation2.start();

                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Review prompt: the positive button opens the store page in a viewer, and the negative one
     * just closes the dialog.
     */
    public View.OnClickListener reviewlis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            new AlertDialog.Builder(MainActivity.this).
                    setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(R.string.review)
                    .setPositiveButton(R.string.review_yes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // 開啟Web網頁連結
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.massager.japan");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);

                        }
                    })
                    .setNegativeButton(R.string.review_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // 關閉Dialog視窗
                        }
                    })
                    .show();

            // 約 60 秒後隱藏評價按鈕並記錄
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Runs 60,200 ms (1000 * 60 + 200) with 1 s ticks; onTick is empty, so only onFinish
            // has an effect.
            countDownTimer = new CountDownTimer(1000 * 60 + 200, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // The button is hidden whichever dialog button was chosen, even if the dialog
                    // was simply dismissed.
                    review_key.setVisibility(View.INVISIBLE);
                    //Shared Preferences 儲存用戶的資料到本地 value
                    SharedPreferences preference = getSharedPreferences("test12", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preference.edit();
                    // 模式 下次打開時候還保留的資料
                    editor.putString("Password", "1");
                    // commit writes synchronously, so the flag is stored by the time onCreate
                    // reads it on a later launch.
                    editor.commit() ;
                }
            }.start();

        }
    };

    //      【開啟聲音   關閉聲音】
    private View.OnClickListener soundlis = new View.OnClickListener() {
        // Sound toggle: sound_on is shown while sound plays and turns it off; sound_off is shown
        // while silent and turns it on.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sound_on:
                    // Turning sound off stops all three services, whichever mode is running.
                    soundEnabled = 0;
                    sound_on.setVisibility(View.INVISIBLE);
                    sound_off.setVisibility(View.VISIBLE);
                    stopService(new Intent(MainActivity.this, test5.class));
                    stopService(new Intent(MainActivity.this, MainActivityFragment.class));
                    stopService(new Intent(MainActivity.this, test3.class));


                    break;
                case R.id.sound_off:
                    //進入聲音服務
                    soundEnabled = 1;
                    sound_on.setVisibility(View.VISIBLE);
                    sound_off.setVisibility(View.INVISIBLE);

                    // Starts the service that matches the active mode and stops the other two;
                    // because at most one flag is 1, at most one service is started.
                    if (start1Active == 1) {  //開 1震
                        stopService(new Intent(MainActivity.this, test5.class));
                        startService(new Intent(MainActivity.this, MainActivityFragment.class));
                        stopService(new Intent(MainActivity.this, test3.class));
                    }
                    if (start3Active == 1) {  //開 3震
                        stopService(new Intent(MainActivity.this, test5.class));
                        stopService(new Intent(MainActivity.this, MainActivityFragment.class));
                        startService(new Intent(MainActivity.this, test3.class));
                    }
                    if (start5Active == 1) {  //開 5震
                        startService(new Intent(MainActivity.this, test5.class));
                        stopService(new Intent(MainActivity.this, MainActivityFragment.class));
                        stopService(new Intent(MainActivity.this, test3.class));
                    }
                    // With no mode running there is nothing to play, so the toggle reverts:
                    // pressing it on the idle screen leaves soundEnabled at 0 and sound_off still
                    // shown.
                    if (start1Active == 0 && start3Active == 0 && start5Active == 0) {
                        soundEnabled = 0;
                        sound_on.setVisibility(View.INVISIBLE);
                        sound_off.setVisibility(View.VISIBLE);
                        stopService(new Intent(MainActivity.this, test5.class));
                        stopService(new Intent(MainActivity.this, MainActivityFragment.class));
                        stopService(new Intent(MainActivity.this, test3.class));
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
