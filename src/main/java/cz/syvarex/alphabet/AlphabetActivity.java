/*
 * An Android activity that hosts an OpenGL ES 2.0 surface running AlphabetRenderer and turns
 * touches, the back key and lifecycle events into changes of the renderer's shared state, above
 * all its screen value. A run moves through the screens like this: a tap on the title goes to the
 * level grid, a level tap starts a level, correct tile taps add score and bonuses, and finishLevel
 * brings the player back to the grid with progress saved through GameDatabase. The activity also
 * plays SoundPool effects and looping music, and shows a banner and an interstitial ad. It asks
 * for a nickname, then posts a hashed score entry over HTTPS from a background task. Most methods
 * use the static renderer, context and banner that onCreate sets up. The play methods also need
 * loadSounds to have run first.
 */
package cz.syvarex.alphabet;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import cz.syvarex.alphabet.AlphabetRenderer.Point;
import cz.syvarex.alphabet.AlphabetRenderer.Screen;
import cz.syvarex.alphabet.Sprite.SpriteType;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.SSLContext;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Most methods read or write fields of the static renderer, so they need onCreate to have built
 * it. onCreate only does that when the device reports OpenGL ES 2.0.
 */
public class AlphabetActivity extends AppCompatActivity {
	/**
	 * onCreate sets this to the activity itself, after the renderer is created. GameDatabase
	 * helpers in askNickName, getLastNick, submitScore and onDestroy are opened with it, so they
	 * need onCreate to have run.
	 */
	private static Context appContext;
	/**
	 * The renderer shared by the touch, key and lifecycle code. onCreate assigns it only when
	 * OpenGL ES 2.0 is supported, which is why onDestroy and onResume check it for null.
	 */
	public static AlphabetRenderer game; 
	// Music & sound variables
	public AudioManager audioManager; 
	/**
	 * Looping title music created in loadSounds. It is null before that call or when
	 * MediaPlayer.create fails, and onDestroy sets it back to null after release.
	 */
	public MediaPlayer musicPlayer; 
	/**
	 * Holds the effect samples. It is created in loadSounds, so every play method and onDestroy
	 * depend on that call having happened.
	 */
	private SoundPool soundPool;
	/**
	 * Each id below comes from SoundPool.load in loadSounds and goes back to SoundPool.play in the
	 * matching play method.
	 */
	private int clickSoundId;
	private int okSoundId;
	private int nokSoundId;
	private int bonusSoundId;
	// OpenGL variable
	private GLSurfaceView glSurfaceView = null;
	/**
	 * Every ACTION_UP sets this to true. While it is false, onTouchEvent ignores presses.
	 */
	boolean touchEnabled = true;
	/**
	 * Uptime of the last correct tile tap. A correct tap that comes less than 1000 ms after it
	 * earns a bonus. Wrong taps and misses never change it.
	 */
	private long lastTapTime = 0L; // for detecting successive taps
	/**
	 * Number of quick correct taps in a row. It picks the bonus tier in onTouchEvent and drops to
	 * 0 on any correct tap slower than one second.
	 */
	private int bonusStreak = 0;
	private InterstitialAd interstitialAd;
	/**
	 * showInterstitial increments this before testing it. Starting at 4, the first call gives 5
	 * and shows nothing, the second gives 6 and shows the ad, and after that every third call
	 * lands on a multiple of 3.
	 */
	private int interstitialCounter = 4;
	/**
	 * Set when adHandler runs its step and cleared when a level starts, so that step runs at most
	 * once per level start.
	 */
	private boolean adShown = false;
	/**
	 * Acts only on messages with what == 1, and only while the activity is not finishing and the
	 * step has not yet run since the last level start. It then makes the banner visible and opens
	 * the nickname dialog.
	 */
	public Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message adMessage) {
            if (adMessage.what == 1 && !isFinishing() && !adShown) {
                adShown = true;
                if (adView != null) adView.setVisibility(View.VISIBLE);
                askNickName();
            }
        }
    };
    /**
     * Static banner created in onCreate. The code hides it during play and on overlay screens and
     * shows it on menu screens; several callers check it for null first.
     */
    public static AdView adView;
	/**
	 * Read by submitScore, which sends 1 / frameTime as a frame rate. For example, 0.016 s gives
	 * 62.5.
	 */
	public static float frameTime = 0; // seconds, duration of one frame
    /**
     * Device model, read once when the class loads. It is part of the hashed text and is sent with
     * each score.
     */
    public static String deviceModel = Build.MODEL.toString();
    /**
     * Message box overlay built at the end of onCreate. The Title option with index 9 shows its
     * loader, and the back key hides it while it is visible.
     */
    public TrollBox menuOverlay;
    /**
     * Built in onCreate. The scores option shows its loader, and the back key hides its pager.
     */
    public BonusTracker bonusTracker;

	// ---------------------------------------------------------------------------------------------
	
	private void finishLevel(Boolean playClickSound) {
        if(playClickSound) playClickSound();
        // This timestamp restarts the title animation timing, the same way returnToTitle and
        // backToTitle do.
        game.lastTitleStepTime = SystemClock.uptimeMillis();
        // currentLevel - 1 equals levelIndex, so every key and list entry below refers to the
        // level just finished.
        int currentLevel = game.levelIndex + 1;
        int gameScore = game.score;
        
  		// add current level to highlighted levels
  		game.highlightedLevels.add(Integer.valueOf(game.levelIndex));
        // When the played list reaches exactly 12 entries, a dialog that cannot be cancelled
        // congratulates the player. Its OK button opens the nickname dialog for this run's total
        // score.
        if (game.highlightedLevels.size() == 12) {
                final AlphabetActivity ctx = (AlphabetActivity)game.context;
                // message shown after completing all levels
                new AlertDialog.Builder(ctx, R.style.AlertDialogCustom).setMessage("Congratulations!" + System.getProperty("line.separator") + "You have completed all levels...").setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() { 
                                public void onClick(DialogInterface dialog, int id) { 
                                    ctx.askNickName(); 
                                } 
                        })
                        .create().show();                  
        }
        
        GameDatabase helper = new GameDatabase(game.context);
        try {
                // unlock next level if not already unlocked
                if (game.unlockedLevels.indexOf(Integer.valueOf(currentLevel - 1)) == -1) {
                    game.unlockedLevels.add(Integer.valueOf(currentLevel - 1));
                    helper.putSetting("LevelsUnlocked", helper.getSetting("LevelsUnlocked", ",0,").toString() + (currentLevel - 1) + ",", "string");
                }
                // store score if higher than previous value
                int savedScore = (Integer) helper.getSetting("level" + (currentLevel - 1), 0);
                // Only runs with the timer on may store a score, and only one that beats the
                // stored value. With the timer off, levels still unlock above.
                if (game.timerOn && (gameScore > savedScore))
                    helper.putSetting("level" + (currentLevel - 1), gameScore, "int");
                // read stored scores
                game.levelStars.clear();
                // Rebuilds levelStars from all 49 keys, level0 through level48, so a list position
                // equals a level index. Keys that were never written give 0.
                for (int level = 0; level < 49; level++) {
                  int levelScore = (Integer) helper.getSetting("level" + level, 0);
                  game.levelStars.add(Integer.valueOf(levelScore));
      		    }             
        } finally {
            // The helper is closed in finally, so it is closed even when a read or write above
            // throws.
            helper.close();
        }        
        // The grid is rebuilt only after highlightedLevels and levelStars have changed, so it
        // shows the new played mark and the stored scores.
        game.initTitleSprites();
        game.initLevelSelect();
        game.flash(1);
        game.screen = Screen.Levels;
        if(adView != null) adView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds a single-line input of at most 9 characters, pre-filled with the last nickname. Only
	 * when the run score is positive does it show a dialog whose OK button submits the score
	 * online and records it locally.
	 */
	private void askNickName() { 
        GameDatabase helper = new GameDatabase(AlphabetActivity.appContext);
        String lastNick;
        try {
            // The saved nickname, or "" when none is stored. It is read before the dialog is built
            // so the field can start with it fully selected, letting typing replace it.
            lastNick = helper.getSetting("lastNick", "").toString();
        }
        finally {
            helper.close();
        }
        
        final EditText nickNameInput;
        LinearLayout nickNameLayout = new LinearLayout(this);
        nickNameLayout.setOrientation(LinearLayout.VERTICAL);
        nickNameInput = new EditText(this);
        nickNameInput.setGravity(Gravity.START);
        nickNameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        nickNameInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
        nickNameInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        nickNameInput.setSingleLine();
        nickNameInput.setHint("Please enter your nick name:");
        nickNameLayout.addView(nickNameInput, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));        
        nickNameInput.setText(lastNick);
        nickNameInput.selectAll();
 
        // This return comes after the view is built, so with a score of 0 or less no dialog
        // appears and nothing is sent or stored.
        if(game.score <= 0) return; // check score - don't submit if not positive number!
        new AlertDialog.Builder(this, R.style.AlertDialogCustom).setView(nickNameLayout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // game.score is read when OK is pressed, not when the dialog opened.
                            submitScore(nickNameInput.getText().toString(), game.score);
                            
                            GameDatabase helper = new GameDatabase(getAppContext());
                            try {
                                // The stored nickname becomes the default text next time and the
                                // value returned by getLastNick.
                                helper.putSetting("lastNick", nickNameInput.getText().toString(), "String");

                                // Stays empty if the package lookup fails, and the local row is
                                // still written with it.
                                String versionName = "";
                                try {
                                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                    versionName = pInfo.versionName;
                                } catch (PackageManager.NameNotFoundException e) {}
                                // Local date and time as text, such as "2000-01-31 18:05:09",
                                // saved with the score row.
                                CharSequence cs = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()); // date/time
                                String date = cs.toString();                             
                                // Adds a row to the local score table with nickname, score,
                                // timestamp and app version, separately from the online submission
                                // above.
                                helper.insertScore(nickNameInput.getText().toString(), game.score, date, versionName);
                            } finally {
                                helper.close();
                            }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int which) { 
                            dialog.dismiss();
                    } 
                })        
                .create().show();
	}
	
	/**
	 * Returns the stored nickname, or "" when none was saved. It opens its own database helper and
	 * closes it before returning.
	 */
	String getLastNick() {
        GameDatabase helper = new GameDatabase(appContext);
        try {
            return helper.getSetting("lastNick", "").toString();
        }
        finally {
            helper.close();
        }	    
	}
	
	/**
	 * Gathers the ten values of an online score entry and hands them to ScoreSubmitTask, which
	 * posts them off the UI thread. The database helper is closed before any network work begins.
	 */
	public void submitScore(String nick, int score) {
		String cuid = "";
		GameDatabase helper = new GameDatabase(appContext);
		try {
		    cuid = helper.getSetting("deviceuuid", "").toString();
		    if (cuid == "") {
		        // A new random UUID is saved under deviceuuid so later submissions can read the
		        // same id back.
		        UUID uuid = UUID.randomUUID();
		        cuid = uuid.toString();
		        helper.putSetting("deviceuuid", cuid, "String");
		    }
		} finally {
		    helper.close();
		}		
		String dmodel = deviceModel;
		// Text that gets hashed: "4", the score and the model joined together. For example, score
		// 1230 on model "X1" gives "41230X1".
		String td = "4" + score + dmodel;
		String sg = "";
		
		// ns is the nickname with every non-ASCII character removed. It is sent as p9, next to the
		// transliterated form sent as p2.
		String ns = nick.replaceAll("[^\\p{ASCII}]", "");
		// Appended to td before hashing, so the digest depends on it as well as on score and
		// model.
		final String ud = "SCORE_SALT_PLACEHOLDER";
		try {
			StringBuffer hexStr = new StringBuffer();    
			// MD5 of the bytes of td + ud in the platform's default charset, turned into hex
			// below.
			MessageDigest md = MessageDigest.getInstance("MD5");
		    md.update((td + ud).getBytes());
		    byte[] digest = md.digest();
		    for (int i = 0; i < digest.length; i++) {
		        // Masking with 0xff maps negative bytes to 0..255. Byte -1 becomes "ff", and byte
		        // 10 becomes "a", which the next line pads to "0a". The result is 32 lowercase hex
		        // characters, or sg stays "" if MD5 is unavailable.
		        String hex = Integer.toHexString(0xff & digest[i]);
		        if (hex.length() == 1) hex = '0' + hex;
		        hexStr.append(hex);  
		    }
		    sg = hexStr.toString();
        } catch (NoSuchAlgorithmException e) {}
		
		// Count of games played, sent as p8.
		String go = String.valueOf(game.gamesPlayed);
		String nn = "";
		// accented characters are replaced by their plain counterparts
		String ccham = "aacdeeillnooorrstuuyzzAACDEEILNOOORRYZOoOoUuUu`";
		String cham = "\u00e1\u00e4\u010d\u010f\u011b\u00e9\u00ed\u013a\u013e\u0148\u00f3\u00f6\u00f4\u0155\u0159\u0161\u0165\u00fa\u00fc\u00fd\u017e\u017a\u00c1\u00c4\u010c\u010e\u011a\u00c9\u00cd\u0139\u0147\u00d3\u00d6\u00d4\u0154\u0158\u00dd\u017d\u0150\u0151\u00d6\u00f6\u0170\u0171\u00dc\u00fc'"; 
		// cham and ccham line up position by position. Each nickname character found in cham is
		// replaced by the character at the same index in ccham, and all other characters are
		// copied as they are. indexOf takes the first match when a character appears twice.
		for(int c=0; c<nick.length(); c++) {
			int i = cham.indexOf(nick.charAt(c));
			if(i!=-1) {
				nn = nn + (ccham.charAt(i));
			} else {
				nn = nn + (nick.charAt(c)); 
			}   
		}
		// Anything still outside ASCII after the mapping is dropped, so p2 holds only ASCII
		// characters.
		String plainNick = nn.replaceAll("[^\\p{ASCII}]", "");
		String appVersion = "";
		try {
		    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		// Number of unlocked level entries minus one, sent as p10.
		int ul = game.unlockedLevels.size() - 1;
	    // The order of these arguments fixes the field names in ScoreSubmitTask: p1 score, p2
	    // plain nick, p3 model, p4 digest, p5 device id, p6 frame rate, p7 app version, p8 games
	    // played, p9 ASCII nick, p10 unlocked count.
	    new ScoreSubmitTask().execute(String.valueOf(score), plainNick, dmodel, sg, cuid, String.valueOf(1 / frameTime), appVersion, go, ns, String.valueOf(ul));
	}
    
    /**
     * Sets up a full-screen window that keeps the screen on, the banner and interstitial ads, and
     * the GL surface with its renderer when OpenGL ES 2.0 is available. It then sets the audio
     * service, the bonus tracker and the message overlay.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getWindowManager().getDefaultDisplay().getRotation();
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // check for minimum required OpenGL version
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo cInfo = am.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits and the minor in its lower
        // 16 bits, so 0x20000 means 2.0 and any later version also passes.
        boolean supportsEs2 = cInfo.reqGlEsVersion >= 0x20000;
	
        setContentView(R.layout.main);
        
        // The banner is built in code and added to a container from the layout, not declared in
        // the layout.
        RelativeLayout adViewContainer = this.findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId("BANNER_AD_UNIT_ID_PLACEHOLDER");
        adViewContainer.addView(adView);
        
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float density  = outMetrics.density;
        // Screen width in dp for the adaptive banner. For example, 1080 px at density 2.75 gives
        // about 392.7, which the cast truncates to 392.
        float dpWidth  = outMetrics.widthPixels / density;
        AdSize adSize = AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(this, (int)dpWidth);
        adView.setAdSize(adSize);
        
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);       
        adView.setAdListener(new AdListener() {
          @Override
          public void onAdLoaded() {
              System.out.println("Ad banner finished loading! Show now! :-)");
              // The banner is hidden first, then shown again only when the current screen is not
              // TrollBox, Scores, LevelsToGame or Game. With no renderer, s is null and the banner
              // is shown.
              adView.setVisibility(View.GONE);
              Screen s = game != null ? game.screen : null;
              if(s != Screen.TrollBox && s != Screen.Scores && s != Screen.LevelsToGame && s != Screen.Game) adView.setVisibility(View.VISIBLE);
           }
        });

    // Requests one interstitial. The callback stores it on success and clears it on failure, and
    // showInterstitial does nothing while it is null.
    InterstitialAd.load(this,"INTERSTITIAL_AD_UNIT_ID_PLACEHOLDER", new AdRequest.Builder().build(),
            new InterstitialAdLoadCallback() {
              @Override
              public void onAdLoaded(InterstitialAd ad) {
                // The interstitialAd reference stays null until
                // an ad is loaded.
                interstitialAd = ad;
                Log.d("trivialdrivesample.util", "onAdLoaded");
              }

              @Override
              public void onAdFailedToLoad(LoadAdError adError) {
                // Handle the error
                Log.d("trivialdrivesample.util", adError.getMessage());
                interstitialAd = null;
              }
            });        

        glSurfaceView = findViewById(R.id.glSurface);
        // put up warning message if we do not have OpenGL ES 2.0 support
        if (supportsEs2) {
          // request an OpenGL ES 2.0 compatible context to enable shaders
          glSurfaceView.setEGLContextClientVersion(2);
          // set our renderer to be the main renderer with the current activity context
          game = new AlphabetRenderer(this);
          // setRenderer starts the GL rendering thread, which from then on drives the renderer.
          // This activity changes the same renderer's fields from the UI thread.
          glSurfaceView.setRenderer(game);          
        } else {
          // Warning message - OpenGL ES 2.0 isn't supported by the device
          new AlertDialog.Builder(this, R.style.AlertDialogCustom).setMessage("Your device does not support OpenGL ES 2.0")
                  .setCancelable(false)
                  .setPositiveButton("OK", new FinishOnClickListener(this))                  
                  .create().show();          
        }
        
        // Set after the renderer is constructed, so code that the renderer constructor runs cannot
        // read it from here yet.
        appContext = this;
        // Control volume also by hardware buttons
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        // The banner starts out visible. The load listener above may hide it again depending on
        // the screen.
        adView.setVisibility(View.VISIBLE);   

        bonusTracker = new BonusTracker(this);
        // The message overlay gets a title, no third value, and two colours parsed from hex
        // strings.
        menuOverlay = new TrollBox(this, "Alphabet", null, Color.parseColor("#dcebff"), Color.parseColor("#2384ff"));
    }
    
    /**
     * Handles only the back key, with the action chosen by the current screen. It returns false in
     * every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
       if (keyCode == KeyEvent.KEYCODE_BACK) {
           switch (game.screen) {
               // main menu
               case Title:
                   confirmQuit();
                   break; 
               // exit game dialog
               case Game:
                   // The game is paused before the dialog appears, so it stays frozen while the
                   // player chooses. The two listeners decide what happens next.
                   AlphabetRenderer.paused = true;
                   new AlertDialog.Builder(this, R.style.AlertDialogCustom).setMessage("Exit current game?")
                           .setCancelable(false)
                           .setPositiveButton("Yes", new ResetGameClickListener(this))
                           .setNegativeButton("No", new DismissClickListener(this))
                           .create().show();                  
                   break;
               // back to menu from levels screen
               case Levels:
                   // A confirmation is needed only when the run has a positive score. Otherwise
                   // the view goes straight back to the title.
                   if (game.score > 0) {
                       new AlertDialog.Builder(this, R.style.AlertDialogCustom).setMessage("Game in progress!\nReally quit?")
                               .setCancelable(false)
                               .setPositiveButton("Yes", new DialogActionListener(this))
                               .setNegativeButton("No", new CancelClickListener(this))
                               .create().show();
                   } else {
                       returnToTitle();
                   }
                   break;
               // Leaving the game-over or level-finished screen counts as one showInterstitial
               // call each time. The tap handler makes the same calls in the opposite order.
               case GameOverFinished:
                   showInterstitial();
                   backToTitle(false);
                   break;
               case GameLevelFinishEnd:
                   showInterstitial();
                   finishLevel(false);
                   break;
               // scores screen
               case Scores:
                    // On Scores, nothing happens unless the pager is visible. Once hidden, control
                    // falls into the TrollBox case, whose own visibility check decides whether the
                    // full title reset also runs.
                    if(!bonusTracker.isPagerVisible()) break;
                    bonusTracker.hidePager();
                    game.screen = Screen.LevelsToTitle;
                    adView.setVisibility(View.VISIBLE);
                    // fall through
               // message box screen
               case TrollBox:
                    if(!menuOverlay.isVisible()) break;
                    game.screen = Screen.LevelsToTitle;
                    menuOverlay.hide();
                    showInterstitial();
                    adView.setVisibility(View.VISIBLE);
                    // full level reset
                    game.initTitleSprites();
                    game.highlightedLevels.clear();
                    game.initLevelSelect();
                    game.flash(1);
                   break;
           }

           return false;
       }
       return false;
    }
    /**
     * Same reset as backToTitle, but without a sound or a banner change. It is used from the level
     * grid when no score is at stake.
     */
    final void returnToTitle() {
        game.lastTitleStepTime = SystemClock.uptimeMillis();
        // Set up title
        game.initTitleSprites();
        game.highlightedLevels.clear();
        game.initLevelSelect();
        game.flash(1);
        game.screen = Screen.LevelsToTitle;
    }    
    /**
     * Returns from the game-over screen to the title, optionally with a click sound. The banner is
     * shown again because the title screen allows it.
     */
    private void backToTitle(Boolean playClickSound) {
        if(playClickSound) playClickSound();
        game.lastTitleStepTime = SystemClock.uptimeMillis();
        // Set up title
        game.initTitleSprites();
        game.highlightedLevels.clear();
        game.initLevelSelect();
        game.flash(1);
        game.screen = Screen.LevelsToTitle;
        if(adView != null) adView.setVisibility(View.VISIBLE); 
    }
    
    /**
     * The activity stored by onCreate, or null before onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }
    
    /**
     * The counter advances even when no ad has loaded yet, so calls made before loading still
     * count toward the every-third rule.
     */
    final void showInterstitial() {
        // Show the ad on every third call
        if(++interstitialCounter % 3 == 0) {
            if(interstitialAd != null) {
                interstitialAd.show(AlphabetActivity.this);
            }
        }
    }     
    
	/**
	 * Vibrates for the given number of milliseconds, but only when the vibration option is on.
	 */
	public void vibrate(long milliseconds) {
		if(game.vibrationsOn) {
			Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(milliseconds);
		}
	}

	/**
	 * Asks before quitting. Yes sets the renderer to Screen.None, blocks the UI thread for 25 ms,
	 * then finishes the activity. No just cancels the dialog.
	 */
	public void confirmQuit() {
		new AlertDialog.Builder(this, R.style.AlertDialogCustom).setMessage("Quit the game?")
                .setCancelable(false)
                .setPositiveButton("Yes", 
                        new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                                // Exit and... quit the game
                                game.screen = Screen.None;
                                try {
                                    Thread.sleep(25);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }                                
                                AlphabetActivity.this.finish(); 
                        } 
                })
                .setNegativeButton("No", 
                        new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int id) {
                                    // Do nothing
                                    dialog.cancel();                                    
                          } 
                })
                .create().show();
	}
	// ---------------------------------------------------------------------------------------------

	public void loadSounds(Context context) {
        // The music is started and paused at once, which leaves it prepared and paused at its
        // start. resumeMusic's start() then continues from there.
        musicPlayer = MediaPlayer.create(context, R.raw.title);			
		if(musicPlayer != null) {
	        musicPlayer.setLooping(true);
	        musicPlayer.start();
	        musicPlayer.pause();
		}

		// At most 3 streams play at the same time, while four samples are loaded. Load priority 1
		// is passed for each.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        clickSoundId = soundPool.load(context, R.raw.click, 1);
        okSoundId = soundPool.load(context, R.raw.ok, 1);	        
        nokSoundId = soundPool.load(context, R.raw.nok, 1);
        bonusSoundId = soundPool.load(context, R.raw.bonus, 1);
	}    
   
    /**
     * Shown when the timer option is switched off. Its OK button only closes the dialog.
     */
    public void showTimerDisabled() {
            new AlertDialog.Builder(this, R.style.AlertDialogCustom).setMessage("Timer is disabled..." + System.getProperty("line.separator") + "Your score will be ignored " + System.getProperty("line.separator") + "but you can unlock new levels :-)")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                    // Do nothing on dialog dismiss
                            } 
                    })
                    .create().show();
    }

	/**
	 * Destroys the banner, then, when a renderer exists, saves the six options and the
	 * games-played count. It then releases the sound pool, clears the scene and stops and releases
	 * the music.
	 */
	@Override
	public void onDestroy() {
	  adView.destroy();
	  // Without OpenGL ES 2.0 no renderer was made, so there are no settings, sounds or scene to keep
	  if (game == null) { super.onDestroy(); return; }
	  
	  // Store settings
	  GameDatabase helper = new GameDatabase(appContext);
      try {
        // Each setting is written under its key with a type tag that names how it is stored.
        helper.putSetting("optionMusicOn", game.musicOn, "boolean");
        helper.putSetting("optionSoundsOn", game.soundsOn, "boolean");
        helper.putSetting("optionVibrationsOn", game.vibrationsOn, "boolean");
        helper.putSetting("optionTimerOn", game.timerOn, "boolean");
        helper.putSetting("gamesPlayed", game.gamesPlayed, "int");
        helper.putSetting("optionGameType", game.gameType, "int");
      } finally {
        helper.close();
      }
      
	  // Needs loadSounds to have created the pool. Releasing it frees all four samples.
	  soundPool.release();
	  game.clearScene();

	  if (musicPlayer != null) {
         if (musicPlayer.isPlaying()) {
             musicPlayer.stop();
         }            
         musicPlayer.release();
         musicPlayer = null;
	  }
	  
	  super.onDestroy();
	}
	
	/**
	 * Pauses the game only when it is on the Game screen, and pauses the music only when it is
	 * playing. Checking isPlaying first keeps pause from being called on a stopped player.
	 */
	@Override
	protected void onPause() {
		// Pause game
		if(game != null && game.screen == Screen.Game ) AlphabetRenderer.paused = true;
		
		if(musicPlayer != null) {
			if(musicPlayer.isPlaying()) musicPlayer.pause(); // prevent IllegalStateException with MediaPlayer
		}
		
		super.onPause();  
	}

	/**
	 * After a stop, the music resumes from where it was, unless the device is showing the lock
	 * screen.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// The activity is about to become visible. On the lock screen the music waits, as in onResume.
		if(!((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode())
	   	resumeMusic(false);
	}

	@Override
	protected void onResume() {
        // needed for correct animation timing calculation; without OpenGL ES 2.0 there is no renderer
		if (game != null) game.previousFrameTime = 0L; 
		
		//While restored on the lock screen, start playing only when main activity is accessible:
		KeyguardManager kgm = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		if (!kgm.inKeyguardRestrictedInputMode())  {
		   	resumeMusic(false);			
		}
				
		super.onResume();
	}

    
    /**
     * Only ACTION_DOWN is acted on, and what it does depends on the renderer screen. The whole
     * body is inside a try block whose catch ignores any exception, and the method always returns
     * false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        try {
            // These are raw view pixel coordinates. Every hit test converts them with
            // screenToWorld first.
            float clickX = e.getX(); // 0 -> width
            float clickY = e.getY(); // 0 -> height
            
            // A finger lift turns taps back on and ends handling. Moves and all other actions are
            // ignored.
            if(e.getAction() == MotionEvent.ACTION_UP) {
                touchEnabled = true;
                return false;
            }
            if(!touchEnabled) return false;
            if(e.getAction() != MotionEvent.ACTION_DOWN) return false;
            
            Sprite hitSprite;
            Point hitPoint = new Point();
            
            switch(game.screen) { 
                case GameOverFinished:
                    backToTitle(true);
                    showInterstitial();
                    break;
                case GameLevelFinishEnd:
                    finishLevel(true);
                    showInterstitial();
                    break;
                // levels overview
                case Levels:
                        // Level grid: only a level sprite under the finger can start a level.
                        hitPoint.posX = clickX;
                        hitPoint.posY = clickY;    
                        hitPoint = game.screenToWorld(hitPoint);                
                        hitSprite = game.findSpriteAt(hitPoint, game.levelSprites);
                        if (hitSprite != null) {
                            // Prevent starting levels not allowed yet
                            if (((hitSprite.spriteIndex == 13) || (hitSprite.spriteIndex == 25) || (hitSprite.spriteIndex == 37)) || (game.unlockedLevels.indexOf(Integer.valueOf(hitSprite.spriteIndex - 1)) != -1)) {
                                // With the timer on, a level already played in this run cannot be
                                // replayed. With the timer off, it can.
                                if(	game.highlightedLevels.contains(hitSprite.spriteIndex) && game.timerOn) {
                                    Toast.makeText(this, "This level has already been played :-)", Toast.LENGTH_SHORT).show();
                                }
                                else{
                                    playClickSound();
                                    AlphabetRenderer.paused = false;
                                    game.timerRunningFlag = false;
                                    
                                    // start the selected level
                                    game.levelIndex = (byte)hitSprite.spriteIndex;

                                    game.lastTimerTick = SystemClock.uptimeMillis();
                                    // The level is set up before the screen switch, so the
                                    // transition animation already shows the new tiles.
                                    game.setupLevel(hitSprite.spriteIndex);
                                    game.bonusSprites.clearChildren();

                                    // start transition animation...
                                    game.screen = Screen.LevelsToGame;
                                    game.flash(1);
                                    game.flash(2);

                                    game.timerRunningFlag = true;
                                    // The timer runs from the start, except on the first level of
                                    // each game type (1, 13, 25, 37). There the first correct tap
                                    // starts it, and until then wrong taps and misses cost
                                    // nothing.
                                    if(game.levelIndex == 1 || game.levelIndex == 13 || game.levelIndex == 25 || game.levelIndex == 37) game.timerRunningFlag = false;
                                    
                                    // Lets adHandler run its banner-and-nickname step again for
                                    // this level.
                                    adShown = false;
                                    game.previousFrameTime = 0L;
                                    
                                    if(adView != null) adView.setVisibility(View.GONE);
                                }
                            }
                        }        
                    break;
                // game screen
                case Game:                    
                    // While paused, a tap only resumes. It cannot hit a tile.
                    if(AlphabetRenderer.paused) AlphabetRenderer.paused = false;
                    else {
                        // Taps are ignored while the error flash from a previous mistake is
                        // active.
                        if(game.errorFlashActive)return false;
                        int gameLevel = game.levelIndex;
                        hitPoint.posX = clickX;
                        hitPoint.posY = clickY;
                        hitPoint = game.screenToWorld(hitPoint);
                        // Levels 12, 24, 36 and 48 (index divisible by 12) hit-test only the
                        // topmost sprite and count levelProgress down. All other levels count it
                        // up.
                        if( gameLevel%12 == 0) {
                            hitSprite = game.findTopSpriteAt(hitPoint, game.gameSprites);
    					} else {
    						hitSprite = game.findSpriteAt(hitPoint, game.gameSprites);
    					}
    					Sprite createSprite;
    					if(hitSprite != null) {
                            // The correct tile is the one whose spriteIndex equals levelProgress,
                            // the next expected letter.
                            if (hitSprite.spriteIndex == game.levelProgress) {
                                game.timerRunningFlag = true;
                                game.lettersInPlay--;
                                // A clockwise tile toggles fast mode, any other toggles slow mode,
                                // and the two never stay on together. For example, with slow on, a
                                // clockwise hit turns fast on, both are on, so slow is switched
                                // off.
                                if(hitSprite.clockwise) game.fastMode = !game.fastMode;
                                else game.slowMode = !game.slowMode;
                                if(game.fastMode == true && game.slowMode == true) {
                                    if(hitSprite.clockwise) game.slowMode = !game.slowMode;
                                    else game.fastMode = !game.fastMode;
                                }                             
                                // Each correct tile adds 100 points before any bonus.
                                hitSprite.disabled = true;
                                game.score = (game.score + 100);
                                
                                if(game.levelIndex%12 == 0) game.levelProgress--;
                                else game.levelProgress++;
                                game.flash(4);
                                
                                game.touchHint.fadeSpeed = 1;
    
                                // Touch fx
                                createSprite = new Tile(game, hitSprite.type, hitSprite.posX, hitSprite.posY, hitSprite.width, hitSprite.height);
                                createSprite.spriteIndex = hitSprite.spriteIndex;
                                createSprite.fadeSpeed = 2;
                                createSprite.color = new float[]{1f, 0f, 5f, 0};
                                createSprite.rotation = hitSprite.rotation;
                                createSprite.color = hitSprite.color;
                                createSprite.scaleX = hitSprite.scaleX;
                                createSprite.scaleY = hitSprite.scaleY;
                                game.bonusSprites.addChild(createSprite);
                                
                                createSprite = new Tile(game, hitSprite.type, hitSprite.posX, hitSprite.posY, hitSprite.width, hitSprite.height);
                                createSprite.spriteIndex = hitSprite.spriteIndex;
                                createSprite.fadeSpeed = 1;
                                createSprite.color = new float[]{1f, 0f, 5f, 0};
                                createSprite.rotation = hitSprite.rotation;
                                createSprite.color = hitSprite.color;
                                createSprite.scaleX = hitSprite.scaleX;
                                createSprite.scaleY = hitSprite.scaleY;
                                game.bonusSprites.addChild(createSprite);
    
                                // A correct tap within 1000 ms of the previous one gives a bonus
                                // tier based on the streak: 0 gives +10, 1 gives +20, up to 4
                                // giving +50, and 5 or more gives +99. Four quick taps after a
                                // slow one add 10+20+30+40 = 100.
                                if((SystemClock.uptimeMillis() - lastTapTime) < 1000L) {
                                    playBonusSound();
                                    float bonusX = hitSprite.posX;
                                    float bonusY = hitSprite.posY; 
                                    // The bonus label moves 0.5 toward the origin on each axis. A
                                    // tile at (-2, 1) gets its label at (-1.5, 0.5).
                                    float shiftX = (bonusX < 0 ? 0.5f : -0.5f);
                                    float shiftY = (bonusY < 0 ? 0.5f : -0.5f);
                                    Sprite.SpriteType spriteType;
                                    switch ( bonusStreak ) {
                                        case 0:
                                          spriteType = Sprite.SpriteType.Bonus1;
                                          game.score += 10;
                                          break;
                                        case 1: 
                                          spriteType = Sprite.SpriteType.Bonus2;
                                          game.score += 20;
                                          break;
                                        case 2:
                                          spriteType = Sprite.SpriteType.Bonus3;
                                          game.score += 30;
                                          break;
                                        case 3:
                                          spriteType = Sprite.SpriteType.Bonus4;
                                          game.score += 40;
                                          break;
                                        case 4:
                                          spriteType = Sprite.SpriteType.Bonus5;
                                          game.score += 50;
                                          break;
                                        default:
                                          spriteType = Sprite.SpriteType.Bonus10;
                                          game.score += 99;
                                    }
                                    // The bonus label is 0.8 wide and 0.2 high, fades at speed 2,
                                    // and gets a colour with a first component above 1.
                                    createSprite = new Tile(game, spriteType, bonusX+shiftX, bonusY+shiftY, 0.8f, 0.2f);
                                    createSprite.fadeSpeed = 2;
                                    createSprite.color = new float[]{1.5f, 1f, 1f, 1f};
                                    game.bonusSprites.addChild(createSprite);
                                    bonusStreak++;   
                                }
                                else {
                                    playOkSound();
                                    bonusStreak = 0;
                                }
                                lastTapTime = SystemClock.uptimeMillis();          
                                // On levels 7, 19, 31 and 43, clearing every visible letter raises
                                // revealCount by one and shows that many hidden sprites in child
                                // order. The third clearance shows three, or fewer if fewer stay
                                // hidden.
                                if(((game.levelIndex == 7 || game.levelIndex == 19 || game.levelIndex == 31 || game.levelIndex == 43) && game.lettersInPlay == 0)) {
                                    game.revealCount++;
                                    int x = game.revealCount;
                                    int k = game.gameSprites.getChildCount();
                                    for(int c=0; c<k; c++) {
                                        Sprite sprite = game.gameSprites.getChild(c);
                                        if(sprite.visible == false) {
                                            sprite.visible = true;
                                            game.lettersInPlay++;
                                            x--;                                                
                                            if(x<=0) break;
                                        }                    
                                    }
                                }
                                else {
                                    // On levels 10, 22, 34 and 46, each correct tap first raises
                                    // revealCount to at most 2 while levelProgress is below 5, and
                                    // sets it to 1 from then on. It then shows that many hidden
                                    // sprites in child order.
                                    if((game.levelIndex == 10 || game.levelIndex == 22 || game.levelIndex == 34 || game.levelIndex == 46)) {
                                        if(game.levelProgress < 5) {
                                            if(game.revealCount < 2) {
                                                game.revealCount++;
                                            }
                                        }
                                        else {
                                            game.revealCount = 1;
                                        }
                                        int x = game.revealCount;
                                        int k = game.gameSprites.getChildCount();
                                        for(int c=0; c<k; c++) {
                                            Sprite sprite = game.gameSprites.getChild(c);
                                            if(sprite.visible == false) {
                                                sprite.visible = true;
                                                game.lettersInPlay++;
                                                x--;                                                
                                                if(x<=0) break;
                                            }                    
                                        }
                                    }
                                }
                            } else {
                                // wrong tile hit
                                if(!game.timerRunningFlag) return false;
                                playErrorSound();
                                vibrate(200);
    							game.errorFlashActive = true;
    							game.errorFlashTime = SystemClock.uptimeMillis();
    							if(game.timeLeft > 0) {game.timeLeft -= 50;}
                            }
                        } else {
                            // no tile hit
                            if(!game.timerRunningFlag) return false;
                            playErrorSound();
                            vibrate(200);
                            game.errorFlashActive = true;
                            game.errorFlashTime = SystemClock.uptimeMillis();
                            if(game.timeLeft > 0) {game.timeLeft -= 30;}
                        }                        
                    }                    
                    break;
                case InfoScreen:
                    playClickSound();
                    // Each tap turns the page, going back to 0 after page 3, so four pages cycle.
                    game.pageIndex++;
                    if(game.pageIndex > 3) game.pageIndex = 0;
                    break;
                // main menu with options
                case Title:
                        hitPoint.posX = clickX;
                        hitPoint.posY = clickY;
                        hitPoint = game.screenToWorld(hitPoint);
                        hitSprite = game.findSpriteAt(hitPoint, game.optionsMenu);                
                        // A tap on no option sprite starts a new run: score 0, no levels played
                        // yet, and the transition to the level grid.
                        if(hitSprite == null) {
                            playClickSound();
                            game.flash(1);
                            game.screen = Screen.TitleToLevels;                
                            game.score = 0;
                            game.highlightedLevels.clear();
                        }
                        else {
                            switch(hitSprite.spriteIndex) {
                                case 0: // music option
                                        game.musicOn = !game.musicOn;
                                        game.animateMusic = true;
                                        // Turning the music on restarts it from the beginning
                                        // through resumeMusic(true), which still checks the ringer
                                        // mode and the settings flag.
                                        if(game.musicOn) resumeMusic(true);
                                        else {
                                            if(musicPlayer.isPlaying()) musicPlayer.pause();
                                        }
                                    break;
                                case 1: // sounds option
                                        game.soundsOn = !game.soundsOn;
                                        game.animateSounds = true;
                                        playClickSound();
                                    break;
                                case 2: // vibrations option
                                        game.vibrationsOn = !game.vibrationsOn;
                                        game.animateVibration = true;
                                        // The 30 ms buzz comes only when vibration has just been
                                        // turned on, because vibrate checks the option.
                                        if(game.vibrationsOn) vibrate(30);
                                    break;
                                case 3: // timer option
                                    game.timerOn = !game.timerOn;
                                    game.animateTimer = true;
                                    playClickSound();
                                    if(!game.timerOn) {
                                        showTimerDisabled();
                                    }
                                    break;
                                case 4: // scores
                                    playClickSound();
                
                                    // Scores: the banner is hidden, a loader appears, and
                                    // ScoreSubmitter runs on AsyncTask's shared executor, away
                                    // from the UI thread.
                                    adView.setVisibility(View.GONE);                                    
                                    bonusTracker.showLoader();                                    
                                    game.screen = Screen.Scores;

                                    Runnable runnable = new ScoreSubmitter(this);
                                    AsyncTask.execute(runnable);
                                    break;                
                                case 5: // open the Facebook page
                                    // Opens a fixed web address through ACTION_VIEW, handled by
                                    // whichever app accepts it.
                                    playClickSound();
                                    String url = "https://www.facebook.com/pages/ALPHABET/000000000000000";
                                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(facebookIntent);
                                    break;
                                case 6: // quit
                                    confirmQuit();
                                    break;
                                case 9: // message box
                                        // Message box: the banner is hidden, the overlay loader
                                        // appears, and ActivityCallback runs on AsyncTask's shared
                                        // executor.
                                        game.screen = Screen.TrollBox;
                                        adView.setVisibility(View.GONE);
                                        menuOverlay.showLoader();
                                        runnable = new ActivityCallback(this);
                                        AsyncTask.execute(runnable);
                                    break;
                                case 7: // game type option
                                        playClickSound();
                                        // Game type cycles 0, 1, 2, 3, then back to 0. Each value
                                        // relabels option sprite 7 and the first twelve level
                                        // sprites.
                                        game.gameType++;
                                        if(game.gameType > 3)game.gameType = 0;
                                        switch (game.gameType) {    
                                            case 0:
                                                game.optionsMenu.getChild(7).type = SpriteType.OptionGameTypeA;
                                                game.levelSprites.getChild(0).type = SpriteType.Level1A;
                                                game.levelSprites.getChild(1).type = SpriteType.Level2A;
                                                game.levelSprites.getChild(2).type = SpriteType.Level3A;
                                                game.levelSprites.getChild(3).type = SpriteType.Level4A;
                                                game.levelSprites.getChild(4).type = SpriteType.Level5A;
                                                game.levelSprites.getChild(5).type = SpriteType.Level6A;
                                                game.levelSprites.getChild(6).type = SpriteType.Level7A;
                                                game.levelSprites.getChild(7).type = SpriteType.Level8A;
                                                game.levelSprites.getChild(8).type = SpriteType.Level9A;
                                                game.levelSprites.getChild(9).type = SpriteType.Level10A;
                                                game.levelSprites.getChild(10).type = SpriteType.Level11A;
                                                game.levelSprites.getChild(11).type = SpriteType.Level12A;
                                                break;
                                            case 1: 
                                                game.optionsMenu.getChild(7).type = SpriteType.OptionGameTypea;
                                                game.levelSprites.getChild(0).type = SpriteType.Level1a;
                                                game.levelSprites.getChild(1).type = SpriteType.Level2a;
                                                game.levelSprites.getChild(2).type = SpriteType.Level3a;
                                                game.levelSprites.getChild(3).type = SpriteType.Level4a;
                                                game.levelSprites.getChild(4).type = SpriteType.Level5a;
                                                game.levelSprites.getChild(5).type = SpriteType.Level6a;
                                                game.levelSprites.getChild(6).type = SpriteType.Level7a;
                                                game.levelSprites.getChild(7).type = SpriteType.Level8a;
                                                game.levelSprites.getChild(8).type = SpriteType.Level9a;
                                                game.levelSprites.getChild(9).type = SpriteType.Level10a;
                                                game.levelSprites.getChild(10).type = SpriteType.Level11a;
                                                game.levelSprites.getChild(11).type = SpriteType.Level12a;                                            
                                                break;
                                            case 2:
                                                game.optionsMenu.getChild(7).type = SpriteType.OptionGameType1;
                                                game.levelSprites.getChild(0).type = SpriteType.Level1;
                                                game.levelSprites.getChild(1).type = SpriteType.Level2;
                                                game.levelSprites.getChild(2).type = SpriteType.Level3;
                                                game.levelSprites.getChild(3).type = SpriteType.Level4;
                                                game.levelSprites.getChild(4).type = SpriteType.Level5;
                                                game.levelSprites.getChild(5).type = SpriteType.Level6;
                                                game.levelSprites.getChild(6).type = SpriteType.Level7;
                                                game.levelSprites.getChild(7).type = SpriteType.Level8;
                                                game.levelSprites.getChild(8).type = SpriteType.Level9;
                                                game.levelSprites.getChild(9).type = SpriteType.Level10;
                                                game.levelSprites.getChild(10).type = SpriteType.Level11;
                                                game.levelSprites.getChild(11).type = SpriteType.Level12;                                            
                                                break;
                                            case 3: 
                                                game.optionsMenu.getChild(7).type = SpriteType.OptionGameTypeM;
                                                game.levelSprites.getChild(0).type = SpriteType.Level1M;
                                                game.levelSprites.getChild(1).type = SpriteType.Level2M;
                                                game.levelSprites.getChild(2).type = SpriteType.Level3M;
                                                game.levelSprites.getChild(3).type = SpriteType.Level4M;
                                                game.levelSprites.getChild(4).type = SpriteType.Level5M;
                                                game.levelSprites.getChild(5).type = SpriteType.Level6M;
                                                game.levelSprites.getChild(6).type = SpriteType.Level7M;
                                                game.levelSprites.getChild(7).type = SpriteType.Level8M;
                                                game.levelSprites.getChild(8).type = SpriteType.Level9M;
                                                game.levelSprites.getChild(9).type = SpriteType.Level10M;
                                                game.levelSprites.getChild(10).type = SpriteType.Level11M;
                                                game.levelSprites.getChild(11).type = SpriteType.Level12M;                                            
                                                break;  
                                        }
                                
                                        // Renumbers every level sprite as position + 1 + gameType
                                        // * 12. With twelve sprites, type 2 gives 25 to 36, which
                                        // matches the first-level checks and the level-index
                                        // checks in the Game case. It then lays the grid out
                                        // again.
                                        int k = game.levelSprites.getChildCount();
                                        int its = 0;
                                        for(int x=0; x<k; x++) {
                                                Sprite sprite = game.levelSprites.getChild(x);
                                                sprite.spriteIndex = ++its + game.gameType * 12;
                                        }
                                
                                        game.layoutLevelGrid();
                                    break;
                            }
                                
                        }
                    break;
                default:
                    break;
            }
        } catch (Exception exc) {
        }

      return false;
    }   

	
	public void resumeMusic(boolean replay) {
	    // Music plays only in normal ringer mode, and only when a player exists, the music option
	    // is on, settings have loaded, and it is not already playing.
	    if(audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) return;
		if(musicPlayer != null) {
			if(game.musicOn && game.settingsLoaded) {
				if (!musicPlayer.isPlaying()) {
					// With replay, playback goes back to the start first. Without it, a paused
					// player continues where it stopped.
					if(replay) musicPlayer.seekTo(0); // replay music from the beginning
				    musicPlayer.start();
				}	        	
	        }
		}			
	}

	public void playBonusSound() {
	    // Each play method stays silent when sounds are off or the ringer is not normal. Otherwise
	    // it plays its sample at full volume on both channels, priority 1, with no loop and at
	    // normal speed.
	    if(!game.soundsOn || audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) return;
	    soundPool.play(bonusSoundId, 1, 1, 1, 0, 1);
	}	
	public void playClickSound() {
	    if(!game.soundsOn || audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) return;
	    soundPool.play(clickSoundId, 1, 1, 1, 0, 1);
	}	
	public void playErrorSound() {
	    if(!game.soundsOn || audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) return;
		soundPool.play(nokSoundId, 1, 1, 1, 0, 1);
	}
	public void playOkSound() {
	    if(!game.soundsOn || audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) return;
		soundPool.play(okSoundId, 1, 1, 1, 0, 1);
	}

	/**
	 * Posts one score entry as form fields over HTTPS on a background thread. It ignores the
	 * response, swallows every exception and always returns null.
	 */
	private class ScoreSubmitTask extends AsyncTask<String, Integer, Double> {
        @Override
        protected Double doInBackground(String... params) {
                String urlString = "https://scores.example/alphabetw/s2.php"; 
                String param1 = params[0];
                String param2 = params[1];
                String param3 = params[2];
                String param4 = params[3];
                String param5 = params[4];
                String param6 = params[5];
                String param7 = params[6];
                String param8 = params[7];
                String param9 = params[8];
                String param10 = params[9];
                // Fields p1 to p10 are filled in the order submitScore passes them.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(14);
                nameValuePairs.add(new BasicNameValuePair("p1", param1));
                nameValuePairs.add(new BasicNameValuePair("p2", param2));
                nameValuePairs.add(new BasicNameValuePair("p3", param3));
                nameValuePairs.add(new BasicNameValuePair("p4", param4));
                nameValuePairs.add(new BasicNameValuePair("p5", param5));
                nameValuePairs.add(new BasicNameValuePair("p6", param6));
                nameValuePairs.add(new BasicNameValuePair("p7", param7));
                nameValuePairs.add(new BasicNameValuePair("p8", param8));
                nameValuePairs.add(new BasicNameValuePair("p9", param9));
                nameValuePairs.add(new BasicNameValuePair("p10", param10));

                HttpParams httpParameters = new BasicHttpParams();
                // Connecting may take up to 10 s, and waiting for data up to 12 s.
                int timeoutConnection = 10000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 12000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);                
                
                try {
				    // A TLS context with the default key and trust managers and a fresh
				    // SecureRandom.
				    SSLContext tlsContext = SSLContext.getInstance("TLS");
                    // default trust managers validate the server certificate
                    tlsContext.init(null, null, new SecureRandom());                
                    
                    HttpParams ht = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(ht, timeoutConnection);
                    HttpConnectionParams.setSoTimeout(ht, timeoutSocket);
                    HttpClient tempClient = new DefaultHttpClient(ht); 

                    // The socket factory is built from that context with strict host name checks.
                    // It is registered for https on port 443 in the scheme registry of a new
                    // client that shares the first client's connection manager and parameters.
                    final SSLSocketFactory sslf = new TlsSocketFactory(tlsContext);
                    sslf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

                    ClientConnectionManager manager = tempClient.getConnectionManager();
                    manager.getSchemeRegistry().register(new Scheme("https", sslf, 443));                
                    DefaultHttpClient client = new DefaultHttpClient(manager, tempClient.getParams());
                    
                    HttpPost httppost = new HttpPost(urlString);
                    UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs);
                    httppost.setEntity(ent);
                    // The response is not read. Any network or encoding failure lands in the empty
                    // catch below.
                    client.execute(httppost);
                } catch (Exception e) {
                }
                return null;
        }
    }
        
}
