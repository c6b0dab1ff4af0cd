/*
 * Runs a flashlight screen. A switch turns the camera torch on or off, or, where the device has no
 * flash, shows a full-brightness screen light. A gear control picks a level: level 1 is a steady
 * light, levels 2 to 10 blink at a fixed period, and level 0 becomes 11, an SOS pattern. Blinking
 * is driven by mRunnable on mHandler, which flips the light through fLToggle and re-posts itself
 * through sos(), so removing its callbacks stops the loop. The camera is opened once in init and
 * released on back or destroy; when ads are enabled, banner and interstitial ads are loaded, and
 * the first back press shows a rating dialog.
 */
package com.jaltezo.flashlight;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.apptool.flashlight26.R;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.jaltezo.flashlight.view.GearView;
import com.jaltezo.flashlight.view.SwitchButton1;
import com.smartads.Plugins;
import com.smartads.ads.AdType;
import com.smartads.plugin.PluginAdListener;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String NAME = "MainActivity";
    private View ledBtn;
    private View ledCloseBtn;
    private View soundBtn;
    private View ledLayout;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private AlertDialog.Builder builder;
    /**
     * System brightness on its 0 to 255 scale, read in init and restored by ledToggle; it stays
     * 255 if the setting can't be read.
     */
    private int backlight = 255;
    private GearView gearView;
    private Camera mCamera;
    private Camera.Parameters parameters;
    private ImageView mLevel_img;
    /**
     * 1 means steady light, 2 to 10 blink, 11 means SOS; set only by isSos.
     */
    private int sosLevel = 1;
    /**
     * True while the blink loop should keep toggling; mRunnable checks it on each run.
     */
    private boolean sosing = false;
    private int soundId;
    private  boolean isSound;
    private SwitchButton1 flSwitch;
    private InterstitialAd mFaceBookinterstitialAd;
    private Handler mHandler = new Handler();
    private View mLoadAdView = null;
    private boolean mIsAdshow = false;
    /**
     * Set by open and cleared by close; while it is true, fLToggle(true) neither reopens the light
     * nor restarts the timer.
     */
    private boolean mIsOpen = false;
    private long loadEdAdTime = 0;
    private AdRequest adRequest = null;

    private final String CATEGORY = "InApp";
    private final String FACEBOOK_ACTION = "facebookRequest";
    private final String PLAY_ACTION = "AppPlayAction";
    private final String CAMERA = "CameraAction";

    private SoundPool mSoundPool;
    // SOS指令序列
    private int[] mSosSequence = {500, 500, 500, 1000, 1000, 1000, 500, 500, 500};
    /**
     * Each entry times both the on and the off phase of one flash, because sos() posts the delay
     * before mRunnable advances the index after an off phase. So the pattern runs as three 500 ms
     * flashes, three 1000 ms flashes, then three 500 ms flashes, and wraps to 0 after the ninth.
     */
    private int mSosIndex = 0;// SOS序列指针
    private boolean mAdmobCanShow = false;
    private View screen_flash = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕不关闭
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A value of 1 forces full brightness for this window only, whatever the system setting
        // is.
        lp.screenBrightness = 1;
        getWindow().setAttributes(lp);
        setContentView(R.layout.activity_main);
        findViews();
        init();

        // All ad setup is skipped unless the app-wide flag is on.
        if(FlashLightApp.isAdEnable) {
            Plugins.onEnter(NAME,getApplicationContext());
            Plugins.initBannerAd(NAME);
            Plugins.initNgsAd(NAME);
            Plugins.setPluginAdListener(new PluginAdListener() {
                @Override
                public void onReceiveAd(String name, AdType adType) {
                    if (adType == AdType.Ngs) {
                        // This only sets the flag; ngsHandler polls it and shows the interstitial
                        // once it is true.
                        ngsLoaded = true;
                    }
                }
            });
            Plugins.loadNewBannerAd(NAME);
            Plugins.loadNewNgsAd(NAME);

            // The one-second delay lets the decor view be laid out first, so its height is known
            // when the banner is placed.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int displayHeight = getWindowManager().getDefaultDisplay().getHeight();
                    int decorHeight = getWindow().getDecorView().getHeight();

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // Lifts the banner by the gap between display and decor heights, for example
                    // 1920 and 1800 give a 120 px margin; abs keeps it non-negative.
                    lp.bottomMargin = Math.abs(displayHeight - decorHeight);
                    RelativeLayout relativeLayout = new RelativeLayout(MainActivity.this);
                    ((ViewGroup)getWindow().getDecorView()).addView(relativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // If the banner can't be built, the exception is dropped and the empty overlay
                    // layout stays in place.
                    try {
                        relativeLayout.addView(Plugins.adBanner(NAME), lp);
                    }catch (Exception e){
                    }
                }
            },1000);

            // Starts the polling loop in ngsHandler one second after creation.
            ngsHandler.sendEmptyMessageDelayed(1000,1000);
        }
    }

    private boolean ngsLoaded = false;
    /**
     * Polls with message 1000: if the interstitial has loaded it is shown once and no further
     * message is posted, otherwise it checks again in 200 ms. onDestroy removes any pending 1000
     * message.
     */
    private Handler ngsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1000){
                if(ngsLoaded) {
                    try {
                        Plugins.adNgs(NAME, -1);
                    } catch (Exception e) {
                    }
                }else{
                    ngsHandler.sendEmptyMessageDelayed(1000,200);
                }
            }
        }
    };

    /**
     * Must run before init, which uses every view found here.
     */
    private void findViews() {
        gearView = (GearView) findViewById(R.id.topGear);
        flSwitch = (SwitchButton1) findViewById(R.id.on_off);
        ledBtn = findViewById(R.id.led);
        soundBtn = findViewById(R.id.sound);
        ledLayout = findViewById(R.id.LedLayout);
        ledCloseBtn = findViewById(R.id.ledClose);
        mSurfaceView = (SurfaceView) findViewById(R.id.preview);
        mHolder = mSurfaceView.getHolder();
        mLoadAdView = findViewById(R.id.ad_loading);
        mLevel_img = (ImageView) findViewById(R.id.level_img);
        screen_flash = findViewById(R.id.screen_flash);
    }


    /**
     * Reads the system brightness, opens the camera, wires the switch, gear and buttons, and
     * creates a one-stream sound pool. It then calls soundToggle once, which flips the sound
     * button from its layout state and plays the click if that turns sound on.
     */
    private void init() {
        try {
            // Saves the system brightness (0 to 255) so ledToggle can restore it when the screen
            // light is closed. If the setting is missing, it stays 255 (full).
            backlight = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {

        }

        prepareCamera();

        flSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                playSound();
                fLToggle(b);
                mSosIndex = 0;
            }
        });
        flSwitch.startAnimation(true);
        gearView.setLevelChanageListener(levelChanageListener);
        soundBtn.setOnClickListener(this);
        ledBtn.setOnClickListener(this);
        ledCloseBtn.setOnClickListener(this);

        // Set up sound effects
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        soundId = mSoundPool.load(this, R.raw.btnclick, 1);// 第一个参数为Context
        // 第二个参数为资源Id
        // 第三个参数为优先级
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        soundToggle();

        //admob 相关
        adRequest = new AdRequest.Builder().addTestDevice("86D5AFA5633A5555287450196FA9EC09").addTestDevice("E5DEBD6EF1F615CFEB0D84D2745D4A4C").addTestDevice("48C6D5DE524A438038F8567AFCECB9CB").addTestDevice("72585D5F90414815DF5173D4A355DF17").addTestDevice("C5E97FC52B89D7E5534B0188EBC062D5").addTestDevice("7C04C2F81F858037D2C44AC1C3CB21AE").addTestDevice("8FB4C6929089412942609245ECFAEB53").build();

        loadEdAdTime = System.currentTimeMillis();
    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package; an
     * empty package name counts as not in front.
     */
    private boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 获得当前运行的activity
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        // 获得当前正在运行的app
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * With a flash, true opens the torch and posts the timer only if the light isn't already open,
     * and false closes it and cancels the timer. Without a flash, each call flips the screen light
     * through ledToggle, whatever the argument is.
     */
    public void fLToggle(boolean offon) {
        if (deviceHasFlashlight()) {
            flSwitch.setLightAction(offon);
            if(offon){
                if(!mIsOpen) {
                    open();
                    // In steady mode the posted run calls fLToggle again, which does nothing while
                    // mIsOpen is true, so the timer fires just once.
                    sos();
                }
            }else{
                close();
                mHandler.removeCallbacks(mRunnable);
            }
        } else {
            ledToggle();
        }
    }

    /**
     * Turns the torch off only if it is currently in torch mode; camera errors are logged and
     * mIsOpen is still cleared. Without a camera it hides the screen flash instead.
     */
    private void close() {
        if(mCamera != null) {
            try {	// 关闭闪光灯
                parameters = mCamera.getParameters();
                if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(parameters);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            screen_flash.setVisibility(View.GONE);
        }

        mIsOpen = false;
    }

    /**
     * Opens the camera only once, and only on devices that report a flash. If opening fails, the
     * user is told the camera is in use.
     */
    public void prepareCamera() {
        if (deviceHasFlashlight() && mCamera == null) {
            try {
                mCamera = Camera.open();
                Log.v("ObjectCode","LedCamera:whyCamera=" + mCamera.hashCode());
            } catch (Exception localException) {
                localException.printStackTrace();
                cameraUseing();
            }
        }
    }


    /**
     * With a camera, hides the screen flash, attaches the preview to the surface and starts it,
     * then sets torch mode; a preview failure is ignored so torch mode is still tried. Without a
     * camera, for example after a failed open, it shows the screen flash instead.
     */
    private void open(){
        if (mCamera != null) {
            screen_flash.setVisibility(View.GONE);

            if (mHandler == null) {
                mHolder = mSurfaceView.getHolder();
            }
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            try {
                mCamera.setPreviewDisplay(mHolder);

                mCamera.startPreview();
            } catch (Exception e) {
            }
            try {	// 打开闪光灯
                parameters = mCamera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            screen_flash.setVisibility(View.VISIBLE);
        }
        mIsOpen = true;
    }
    public void releaseCamera() {
        Log.d("Function", "releaseCamera");
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Level 1 stops the blink loop and reapplies the switch state. For other levels it starts the
     * loop if it isn't running and shows the indicator for that level, where level N uses image
     * level_(N-1). Level 11 also restarts the SOS pattern.
     */
    public void isSos(int level) {
        sosLevel = (level == 0 ? 11 : level);
        if (sosLevel == 1) {
            sosing = false;
            mHandler.removeCallbacks(mRunnable);
            // If blinking left the light off while the switch is on, mIsOpen is false, so this
            // opens the light again.
            fLToggle(flSwitch.isChecked());
            mLevel_img.setBackgroundResource(R.drawable.level_0);

        } else {
            if (!sosing) {
                sosing = true;
                sos();
            }

            switch (sosLevel) {
                case 2:
                    mLevel_img.setBackgroundResource(R.drawable.level_1);
                    break;
                case 3:
                    mLevel_img.setBackgroundResource(R.drawable.level_2);
                    break;
                case 4:
                    mLevel_img.setBackgroundResource(R.drawable.level_3);
                    break;
                case 5:
                    mLevel_img.setBackgroundResource(R.drawable.level_4);
                    break;
                case 6:
                    mLevel_img.setBackgroundResource(R.drawable.level_5);
                    break;
                case 7:
                    mLevel_img.setBackgroundResource(R.drawable.level_6);
                    break;
                case 8:
                    mLevel_img.setBackgroundResource(R.drawable.level_7);
                    break;
                case 9:
                    mLevel_img.setBackgroundResource(R.drawable.level_8);
                    break;
                case 10:
                    mLevel_img.setBackgroundResource(R.drawable.level_9);
                    break;
                case 11:
                    mSosIndex = 0;
                    mLevel_img.setBackgroundResource(R.drawable.level_s);
                    break;
            }
        }
    }

    /**
     * Removes any pending run first so only one is ever queued. The blink delay is 1200 - level *
     * 100 ms, so level 2 gives 1000 ms and level 10 gives 200 ms; SOS takes the delay from the
     * sequence entry at the current index.
     */
    public void sos() {
        mHandler.removeCallbacks(mRunnable);
        if (sosLevel == 11) {
            mHandler.postDelayed(mRunnable, mSosSequence[mSosIndex]);
        } else {
            mHandler.postDelayed(mRunnable, 1200 - sosLevel * 100);
        }

    }

    /**
     * Does nothing while the switch is off, and because it then doesn't re-post, the loop ends.
     * While blinking, the gear's selected state holds the light state: the run flips it, applies
     * it, and schedules the next run. When not blinking, it applies the switch state once.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (flSwitch.isChecked()) {
                if (sosing) {
                    gearView.setSelected(!gearView.isSelected());
                    fLToggle(gearView.isSelected());
                    sos();
                    if (!gearView.isSelected()) {
                        if (sosLevel == 11) {
                            // Advances only after an off phase, so each entry covers one full
                            // on-off pair.
                            mSosIndex = (mSosIndex + 1) % mSosSequence.length;
                        }
                    }
                } else {
                    fLToggle(flSwitch.isChecked());
                }
            }
        }
    };

    /**
     * Showing the screen light sets the window to full brightness. Hiding it restores the saved
     * system value as a percent using integer math, for example 128 * 100 / 255 = 50, giving 0.5.
     */
    public void ledToggle() {
        if (!ledBtn.isSelected()) {
            ledBtn.setSelected(true);
            ledLayout.setVisibility(View.VISIBLE);
            setBrightness(100);
        } else {
            ledBtn.setSelected(false);
            ledLayout.setVisibility(View.GONE);
            setBrightness(backlight * 100 / 255);
        }
    }

    /**
     * Flips the sound setting, plays the click when it turns on, and passes the new state to the
     * gear view.
     */
    public void soundToggle(){
        if(soundBtn.isSelected()) {
            soundBtn.setSelected(false);
            isSound = false;
        }else{
            soundBtn.setSelected(true);
            isSound = true;
            mSoundPool.play(soundId, 1, 1, 1, 0, 1);
        }
        gearView.setIsSound(isSound);
    }

    /**
     * Plays only if sound is on, the pool still exists and the sound id is non-zero.
     */
    public void playSound() {
        // 声音开关
        if (isSound && mSoundPool != null && soundId != 0) {
            mSoundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }

    /**
     * While blinking, only a toast is shown. Otherwise a non-cancelable dialog opens unless one is
     * already up, since builder stays non-null until OK clears it. The analytics event is sent in
     * every case.
     */
    public void cameraUseing(){
        if(sosing){
            Toast.makeText(this,R.string.camera_useing,Toast.LENGTH_LONG).show();
        }else if(builder == null) {
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_TRADITIONAL);
            builder.setMessage(R.string.camera_useing);
            builder.setTitle(R.string.dialog_title);
            builder.setCancelable(false);
            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    builder = null;
                }
            });
            builder.show();
        }
        Analytics.getInstance(getApplicationContext())._sendEvent(CATEGORY,CAMERA, "Camera not found!");

    }

    /**
     * Takes a percent from 0 to 100 and sets the window brightness from 0.0 to 1.0.
     */
    private void setBrightness(int brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness / 100.0f;
        getWindow().setAttributes(lp);
    }

    public Boolean deviceHasFlashlight() {
        if (getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forwards each gear level to isSos.
     */
    private GearView.LevelChanageListener levelChanageListener = new GearView.LevelChanageListener() {

        @Override
        public void levelChanage(int level) {
            isSos(level);
        }
    };


    /**
     * The led case falls through into ledClose, so the led button plays a click and then toggles,
     * while ledClose toggles silently. dislike, rating and head come from the rating dialog;
     * rating reads its dialog from the view tag, closes it, and opens the store page, showing a
     * toast if no app can handle the link.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sound:
                soundToggle();
                break;
            case R.id.led:
                playSound();
            case R.id.ledClose:
                ledToggle();
                break;
            case R.id.head:
                Analytics.getInstance(getApplicationContext())._sendEvent(CATEGORY,PLAY_ACTION, "head click!");
                break;
            case R.id.dislike:
                Analytics.getInstance(getApplicationContext())._sendEvent(CATEGORY,PLAY_ACTION, "dislike click!");
                finish();
                System.exit(0);
                break;
            case R.id.rating:
                Dialog dig = (Dialog) v.getTag();
                dig.dismiss();
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.not_found_play), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                Analytics.getInstance(getApplicationContext())._sendEvent(CATEGORY,PLAY_ACTION, "rating click!");
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the screen light whenever the activity is no longer visible.
        ledLayout.setVisibility(View.GONE);
    }

    /**
     * Releases the camera, then ends the whole process.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mCamera != null)
            mCamera.release();
        mCamera = null;
        finish();
        System.exit(0);
    }

    /**
     * The first back press, while the preference flag is still true, shows the rating dialog and
     * consumes the key. showGooglePlay clears the flag, so later back presses take the default
     * path to onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rlt = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && ShardUtils.isFirst(this)) {
            showGooglePlay();
        }else{
            rlt = super.onKeyDown(keyCode, event);
        }
        return rlt;
    }

    /**
     * Clears the first-run flag before showing, so the dialog appears only once. It fills the
     * screen, can't be cancelled by back or by touching outside, and the head view pulses between
     * 0.8 and 1.2 scale each second, reversing without end.
     */
    private void showGooglePlay(){
        ShardUtils.setFirst(this);
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View contentview= LayoutInflater.from(this).inflate(R.layout.play_dialog_layout,null);
        contentview.findViewById(R.id.dislike).setOnClickListener(this);
        contentview.findViewById(R.id.rating).setOnClickListener(this);
        // Lets onClick reach this dialog when rating is pressed.
        contentview.findViewById(R.id.rating).setTag(dialog);
        View head = contentview.findViewById(R.id.head);
        head.setOnClickListener(this);
        final ScaleAnimation animation = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        dialog.setContentView(contentview);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface paramDialogInterface) {
                animation.cancel();
            }
        });

        Window window = dialog.getWindow();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int swidth = wm.getDefaultDisplay().getWidth();
        int sheight = wm.getDefaultDisplay().getHeight();
        window.setLayout(swidth, sheight);
        window.setWindowAnimations(R.style.dialog_anim);
        dialog.show();
        head.startAnimation(animation);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Releases the ad plugin, sound pool and camera, and cancels both the blink timer and the
     * interstitial poll.
     */
    @Override
    protected void onDestroy() {
        if(FlashLightApp.isAdEnable) {
            Plugins.onDestroy(NAME);
        }
        super.onDestroy();
        if (mSoundPool!=null) {
            mSoundPool.release();
            mSoundPool = null;
        }

        if(mCamera != null){
            mCamera.release();
            mCamera = null;
        }

        mHandler.removeCallbacks(mRunnable);
        ngsHandler.removeMessages(1000);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Relights only if the switch was on; after a 500 ms delay it reopens the light and
        // restarts the timer that onPause cancelled.
        if(flSwitch.isChecked()) {
            // 默认打开状态进入的程序才会去打开，不然不会
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    open();
                    sos();
                }
            }, 500);

        }

    }

    @Override
    protected void onResume() {
        if(FlashLightApp.isAdEnable) {
            Plugins.onResume(NAME,getApplicationContext());
        }
        super.onResume();
        // Hides the ad loading view each time the activity comes back.
        mLoadAdView.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        if(FlashLightApp.isAdEnable) {
            Plugins.onPause(NAME,getApplicationContext());
        }
        super.onPause();
        // Hides the screen light and clears the led button, so the next ledToggle shows it again;
        // it also stops the blink loop.
        ledLayout.setVisibility(View.GONE);
        ledBtn.setSelected(false);
        mHandler.removeCallbacks(mRunnable);
    }

}
