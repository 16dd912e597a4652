/*
 * Runs a letter game as an OpenGL ES 2.0 GLSurfaceView renderer: onDrawFrame advances and draws
 * whichever Screen value is current, and the update methods move sprite groups that the init and
 * setup methods build once and then reuse. onSurfaceCreated links the textured-quad shader and
 * sets screen to GameLoad. On the fourth GameLoad frame the saved progress and options are read,
 * menu textures and sprites are built, and the screen moves to Title. setupLevel, clearScene,
 * findSpriteAt, findTopSpriteAt and screenToWorld are never called inside this class, so level
 * starts and touch handling come from outside it. Every update takes frameScale, a smoothed factor
 * recomputed at the end of each frame that stays close to the frame length in seconds. Sprite
 * colours are four floats that the fragment shader reads as alpha, red, green and blue.
 */
package cz.syvarex.alphabet;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import lib.opengl.shader.util.ShaderHelper;

/**
 * The three Renderer callbacks run on the GL rendering thread, and every update method here is
 * reached from onDrawFrame. Sprite motion and screen changes made in this class therefore happen
 * on that thread.
 */
public class AlphabetRenderer implements GLSurfaceView.Renderer {
    /**
     * Location of a_Position in the linked program. It is looked up again in onSurfaceCreated each
     * time a program is built, and it is static, so it refers to the most recently linked program.
     */
    static int positionHandle;
    /**
     * While true, the Game screen draws the pause overlay instead of calling updateGame. The timer
     * tick, letter motion, hint fade and HUD refresh all stop until it is cleared.
     */
    static boolean paused;
    /**
     * Sine and cosine of the current background angle, cached by updateTitleBackground or
     * updateGame at the start of each frame. The divided copies are the offsets of the title
     * layers: sin/3 and cos/1.6 for layer 1, sin/2 and cos/1.3 for layer 2, sin and 2·cos for
     * layer 3.
     */
    private static float angleRad;
    private static float sinAngle;
    private static float halfSinAngle;
    private static float thirdSinAngle;
    private static float cosAngle;
    private static float cosOver16;
    private static float cosOver13;
    private static float cosTimes2;
    /**
     * Width divided by height, set in onSurfaceChanged. It is the frustum's horizontal half-extent
     * at the near plane.
     */
    private static float aspectRatio;
    /**
     * Surface size in pixels, stored by onSurfaceChanged. screenToWorld divides by both, so it
     * gives infinities if called before the first surface change has set them.
     */
    private static float screenWidth;
    private static float screenHeight;
    /**
     * Second game background, drawn over gameBg1. It moves on an ellipse half the size of
     * gameBg1's, using the same angle, and it takes part in the flash(4) green boost and the
     * game-over tint.
     */
    private Sprite bgLayer2;
    private Sprite gameOver1;
    private Sprite gameOver2;
    /**
     * Hint tile shown at the start of level 1 and level 12 of each set. updateGame pulses its
     * scale and lowers its alpha by fadeSpeed per second, hiding it once alpha reaches 0.
     * setupLevel sets fadeSpeed to 0, so the hint stays until fadeSpeed is raised.
     */
    Sprite touchHint;
    private Sprite pausedOverlay;
    private Sprite titleBg;
    int pendingLoads;
    /**
     * Option flags, read from storage in GameLoad with true as the default. The title screen
     * colours each option button green when its flag is on and red when it is off, cross-fading
     * when the matching animate flag is set.
     */
    boolean musicOn;
    boolean soundsOn;
    boolean vibrationsOn;
    boolean timerOn;
    /**
     * Raised by one on each game over and each level finish. When it is above 10 at load time, the
     * Play in-app flow is started through ReviewManagerFactory.
     */
    int gamesPlayed;
    /**
     * Uptime in milliseconds taken at the end of the latest frame.
     */
    long currentTime;
    /**
     * Milliseconds between the last two frame ends. Right after previousFrameTime has been zeroed,
     * it holds frameScale instead of a real gap.
     */
    float frameDelta;
    /**
     * Zero means there is no previous frame. GameLoad zeroes it after the heavy load, so that
     * pause is never measured as a frame gap.
     */
    long previousFrameTime;
    private int programId;
    /**
     * Uniform and attribute locations in the linked program, read in onSurfaceCreated.
     */
    int uniformMvpMatrix;
    int colorAttrib;
    int texCoordAttrib;
    /**
     * Texture store, created anew in every onSurfaceCreated. The menu textures are loaded into it
     * during GameLoad, and clearScene unloads sets from it by name.
     */
    TextureManager textures;
    /**
     * Holds the single full-screen Loading tile drawn while the screen is GameLoad.
     */
    private NodeGroup loadingScreen;
    /**
     * The 70 title background tiles, in three layers of 35, 20 and 15. updateTitleBackground and
     * flash address the layers by the index ranges 0–34, 35–54 and 55–69, so the build order in
     * initTitleSprites must stay as it is.
     */
    private NodeGroup titleBgSprites;
    /**
     * The 12 level buttons of the current set, in two rows of six. Child i stands for level i + 1
     * of the set, and onDrawFrame and layoutLevelGrid rely on that index.
     */
    NodeGroup levelSprites;
    /**
     * Set to 1 by the two layouts that start with a single visible letter, layouts 7 and 10.
     */
    public int lettersInPlay;
    /**
     * One badge tile per level button, at the same index as in levelSprites. Each badge shows
     * either a lock or a star rating.
     */
    private NodeGroup lockedLevels;
    public int revealCount;
    /**
     * Total-score label followed by four LevelNumber digit tiles, placed under the level grid.
     */
    private NodeGroup levelScoreBar;
    /**
     * The eight logo letters, all placed at (0, 0.3). Their spread across the screen comes only
     * from offsetX = 2·sin(tilt), which updateTitleLogo writes every frame.
     */
    private NodeGroup titleLogo;
    /**
     * Uptime of the last step that turned remaining time into score. The finish screen keeps these
     * steps at least 100 ms apart.
     */
    private long lastBonusTime;
    /**
     * Twelve title letters whose alpha swings between 0.7 and 1 while the title is at rest.
     */
    private NodeGroup titleText;
    /**
     * Uptime of the last random recolouring on layout 12.
     */
    private long lastLetterFlash;
    /**
     * The ten title buttons. onDrawFrame reaches them by index (0–3 are the option toggles, 7 is
     * the game-type button), so the order in which initTitleSprites adds them must not change.
     */
    NodeGroup optionsMenu;
    /**
     * Six score digits, most significant first, at y 1.25.
     */
    private NodeGroup numbersLeft;
    /**
     * Timer digits, placed right to left: child 0 is units, child 1 tens, child 2 hundreds. Child
     * 3 is a fixed tile that updateGame never changes.
     */
    private NodeGroup numbersRight;
    /**
     * The playable letters of the current level: 26 on every layout, including level 8's 17 + 9.
     * setupLevel replaces it with a new group for each level.
     */
    NodeGroup gameSprites;
    /**
     * The LevelCompleted banner, faded in on the two finish screens.
     */
    private NodeGroup levelCompleteHud;
    /**
     * Short-lived score pop-ups. updateGame fades and enlarges each one and removes it once its
     * alpha reaches 0.
     */
    NodeGroup bonusSprites;
    /**
     * Child 0 is the error overlay and child 1 a letter drawn in red. Both are shown for 600 ms
     * while errorFlashActive is set.
     */
    private NodeGroup errorSprites;
    private Sprite gameBg1;
    /**
     * 4×4 column-major matrices as used by android.opengl.Matrix. The view is set once in
     * onSurfaceCreated and the projection in onSurfaceChanged.
     */
    float[] modelMatrix;
    float[] viewMatrix;
    float[] mvpMatrix;
    float[] projectionMatrix;
    /**
     * Frames drawn so far on GameLoad. The one-time load runs once this exceeds 2, so the loading
     * tile is shown for three frames first.
     */
    private byte startupFrames;
    /**
     * Keeps the GameLoad load to a single run per renderer. Running it again would append another
     * 49 entries to levelStars.
     */
    boolean settingsLoaded;
    /**
     * Absolute level number. levelIndex − gameType·12 gives the layout 1–12 within a set, and 12,
     * 24, 36 and 48 are the last level of each set.
     */
    byte levelIndex;
    int score;
    /**
     * Timer count, lowered by one for each 100 ms of play, so a start value of 420 lasts about 42
     * s. On the finish screen whatever is left is turned into score.
     */
    int timeLeft;
    /**
     * Progress index. The level keeps running while it stays within 0..25, and the error flash
     * shows the letter whose spriteIndex equals it.
     */
    int levelProgress;
    /**
     * Set number 0..3. It picks the letter sprite set, the level buttons' images and the block of
     * twelve levels, gameType·12 + 1 through gameType·12 + 12.
     */
    int gameType;
    /**
     * Saved per-level values for levels 0..48, appended in GameLoad. layoutLevelGrid maps each
     * value to a badge of 0–3 stars.
     */
    public ArrayList<Integer> levelStars;
    /**
     * Level numbers whose buttons layoutLevelGrid tints. They are compared with idx + 1, the
     * position within the set, not with the absolute level number.
     */
    public ArrayList<Integer> highlightedLevels;
    /**
     * Running mean of frameScale in which each new value has weight one half. It is copied to
     * AlphabetActivity.frameTime on every game over.
     */
    private float averageFrameScale;
    /**
     * Level numbers parsed from the LevelsUnlocked setting; the list always starts with 0.
     */
    ArrayList<Integer> unlockedLevels;
    /**
     * Controls for layout 8. While a flag is true, updateGame raises the orbitRadius of one ring
     * toward 7, which pulls that ring in toward the centre.
     */
    boolean fastMode;
    boolean slowMode;
    /**
     * Per-frame animation factor. It starts at 16.5, becomes 0.165 after the first frame, and then
     * settles near frame time in ms divided by 991, about 0.0167 at 60 fps.
     */
    float frameScale;
    /**
     * Moving average of the frame time in milliseconds, giving each new frame a weight of 1/30.
     */
    float smoothedFrameTime;
    /**
     * Current state of the state machine; onDrawFrame switches on this value.
     */
    Screen screen;
    /**
     * Page of the info screen, cycled 0..3 by taps there.
     */
    int pageIndex;
    /**
     * Set when a level button finishes its pop-in. The lock and star badges only start animating
     * once it is true.
     */
    private boolean allLettersDone;
    private TitlePhase titlePhase;
    /**
     * Uptime of the last logo step, kept as a float. During the swing it is moved 50 s ahead so
     * that the 3 s step timer stays quiet until the swing ends.
     */
    float lastTitleStepTime;
    /**
     * When set, the title screen cross-fades the matching option button toward its new on or off
     * colour, and clears the flag once the fade is done.
     */
    boolean animateMusic;
    boolean animateSounds;
    boolean animateVibration;
    boolean animateTimer;
    /**
     * Cycles through 1..5. Each 3 s tick starts Big, Small, Rotate or SwingPrepare in that order,
     * and the fifth tick starts nothing.
     */
    private int titleStep;
    /**
     * Set when a logo letter's tilt wraps past 360 during Rotate. Rotate ends once this is set and
     * letter 0's tilt passes 240 again.
     */
    private boolean swingPending;
    /**
     * True once the LevelCompleted banner is fully opaque. Only then is remaining time turned into
     * score.
     */
    private boolean bonusActive;
    /**
     * Limits the switch to GameLevelFinishEnd to one per finish. updateGame clears it at the
     * moment a level is finished.
     */
    private boolean levelFinishQueued;
    /**
     * Last score and time written to the digit tiles. Starting at −1 forces the first refresh,
     * since neither value is negative in normal play.
     */
    int lastScoreShown;
    int lastTimeShown;
    long lastTimerTick;
    /**
     * While false, only one letter is drawn on the Game screen and the timer does not count down.
     */
    boolean timerRunningFlag;
    boolean errorFlashActive;
    long errorFlashTime;
    int unusedCounter;
    /**
     * First stage of game over, in which the letters fade before the two title tiles come in.
     */
    private boolean gameOverSlide;
    /**
     * Cast to AlphabetActivity in several places, to load sounds, play the bonus sound, post to
     * adHandler and enable touch, so it must be that activity.
     */
    public Context context;
    final FloatBuffer quadVertices;
    /**
     * Texture-coordinate lists, each holding two floats for every one of the quad's six vertices
     * (48 bytes). Each list selects one rectangle of a texture atlas, expressed as fractions of
     * the texture size.
     */
    final FloatBuffer uvRectH;
    final FloatBuffer uvRectI;
    final FloatBuffer uvRectJ;
    final FloatBuffer uvRectK;
    final FloatBuffer uvRectL;
    final FloatBuffer uvRectM;
    final FloatBuffer uvRectN;
    final FloatBuffer uvRectO;
    /**
     * Four star cells, each 1/16 wide and 1/16 tall, starting at u 0.25 in the band v
     * 0.375–0.4375.
     */
    final FloatBuffer[] uvLevelStars;
    final FloatBuffer uvRectQ;
    final FloatBuffer uvRectR;
    final FloatBuffer uvRectS;
    final FloatBuffer uvRectT;
    final FloatBuffer uvRectU;
    final FloatBuffer uvRectV;
    final FloatBuffer uvRectW;
    final FloatBuffer uvRectX;
    final FloatBuffer uvRectY;
    final FloatBuffer uvRectZ;
    final FloatBuffer uvRectA0;
    final FloatBuffer uvRectB0;
    final FloatBuffer uvRectC0;
    final FloatBuffer uvRectD0;
    final FloatBuffer uvRectE0;
    final FloatBuffer uvRectF0;
    final FloatBuffer uvRectG0;
    final FloatBuffer uvRectH0;
    final FloatBuffer uvRectI0;
    final FloatBuffer uvRectJ0;
    final FloatBuffer uvRectK0;
    final FloatBuffer uvRectL0;
    final FloatBuffer uvRectM0;
    final FloatBuffer uvRectN0;
    final FloatBuffer uvRectO0;
    final FloatBuffer uvRectP0;
    final FloatBuffer uvRectQ0;
    final FloatBuffer uvRectR0;
    final FloatBuffer uvRectS0;
    final FloatBuffer uvRectT0;
    final FloatBuffer uvRectU0;
    final FloatBuffer uvRectV0;
    final FloatBuffer uvRectW0;
    final FloatBuffer uvRectX0;
    final FloatBuffer uvRectY0;
    final FloatBuffer uvRectZ0;
    final FloatBuffer uvRectA0Alt;
    final FloatBuffer uvRectB0Alt;
    final FloatBuffer uvRectC0Alt;
    final FloatBuffer uvRectD0Alt;
    final FloatBuffer uvRectE0Alt;
    final FloatBuffer uvRectF0Alt;
    final FloatBuffer uvRectG0Alt;
    final FloatBuffer uvRectH0Alt;
    final FloatBuffer uvRectI0Alt;
    final FloatBuffer uvRectJ0Alt;
    final FloatBuffer uvRectK0Alt;
    final FloatBuffer uvRectL0Alt;
    final FloatBuffer uvRectM0Alt;
    final FloatBuffer uvRectN0Alt;
    final FloatBuffer uvRectO0Alt;
    final FloatBuffer uvRectP0Alt;
    final FloatBuffer uvRectQ0Alt;
    final FloatBuffer uvRectR0Alt;
    final FloatBuffer uvRectT0Alt;
    final FloatBuffer uvRectU0Alt;
    final FloatBuffer uvRectV0Alt;
    final FloatBuffer uvRectW0Alt;
    final FloatBuffer uvRectX0Alt;
    final FloatBuffer uvRectY0Alt;
    final FloatBuffer uvRectS0Alt;
    final FloatBuffer uvRectZ0Alt;
    final FloatBuffer uvRectA1;
    final FloatBuffer uvRectS1;
    /**
     * Eleven digit cells 1/32 wide along the top band, v 0–1/32.
     */
    final FloatBuffer[] uvGameNumbers;
    /**
     * Ten digit cells 1/32 wide starting at u 0.1875, in the band v 0.4375–0.5. The constructor
     * fills slots 0..9 of this 11-slot array.
     */
    final FloatBuffer[] uvLevelNumbers;
    final FloatBuffer uvRectI1;
    final FloatBuffer uvRectJ1;
    final FloatBuffer uvRectK1;
    final FloatBuffer uvRectL1;
    final FloatBuffer uvRectM1;
    final FloatBuffer uvRectN1;
    final FloatBuffer uvRectO1;
    final FloatBuffer uvRectP1;
    final FloatBuffer uvRectQ1;
    final FloatBuffer uvRectR1;
    final FloatBuffer uvRectT1;
    final FloatBuffer uvRectU1;
    final FloatBuffer uvRectX1;
    final FloatBuffer uvRectF1;
    final FloatBuffer uvRectY1;
    final FloatBuffer uvRectZ1;
    final FloatBuffer uvRectA1Alt;
    final FloatBuffer uvRectB1Alt;
    final FloatBuffer uvRectC1Alt;
    final FloatBuffer uvRectD1Alt;
    final FloatBuffer uvRectE1Alt;
    final FloatBuffer uvRectV1;
    final FloatBuffer uvRectW1;
    /**
     * 26 cells per array, one per letter: 16 from one texture row and 10 from the next.
     * uvGameLettersM uses rows of 8, 8, 8 and 2 instead.
     */
    final FloatBuffer[] uvGameLetters;
    /**
     * Same 16 + 10 layout as uvGameLetters, taken from v 0.5–0.625. uvGameLettersNo uses v
     * 0.625–0.75, and uvGameLettersM covers v 0.75–1.0 in bands of eight.
     */
    final FloatBuffer[] uvGameLettersSmall;
    final FloatBuffer[] uvGameLettersNo;
    final FloatBuffer[] uvGameLettersM;
    final FloatBuffer uvRectG1;

    /**
     * Allocates every vertex and UV buffer once as a direct buffer in native byte order, the form
     * GL needs for client-side vertex arrays. Each buffer is rewound to position 0 after filling,
     * so the first draw reads it from the start. The remaining assignments give the state machine
     * its starting values.
     */
    public AlphabetRenderer(Context ctx) {
        modelMatrix = new float[16];
        viewMatrix = new float[16];
        mvpMatrix = new float[16];
        projectionMatrix = new float[16];
        startupFrames = 0;
        settingsLoaded = false;
        levelIndex = 0;
        score = 0;
        timeLeft = 0;
        levelProgress = 0;
        gameType = 0;
        levelStars = new ArrayList<>();
        highlightedLevels = new ArrayList<>();
        averageFrameScale = 0.0F;
        unlockedLevels = new ArrayList<>();
        fastMode = false;
        slowMode = false;
        // Both values start at 16.5. The formula at the end of onDrawFrame turns frameScale into
        // 0.165 on the first frame and moves it toward about 0.0165 on later frames.
        frameScale = 16.5F;
        smoothedFrameTime = 16.5F;
        screen = Screen.None;
        allLettersDone = false;
        titlePhase = TitlePhase.None;
        // Counted from construction, so the first logo step fires 3 s after the title first runs
        // its timer check.
        lastTitleStepTime = (float)SystemClock.uptimeMillis();
        animateMusic = false;
        animateSounds = false;
        animateVibration = false;
        animateTimer = false;
        titleStep = 1;
        swingPending = false;
        bonusActive = false;
        levelFinishQueued = false;
        lastScoreShown = -1;
        lastTimeShown = -1;
        lastTimerTick = 0L;
        timerRunningFlag = false;
        errorFlashActive = false;
        errorFlashTime = 0L;
        unusedCounter = 0;
        gameOverSlide = false;
        context = ctx;
        // Unit quad from −1 to 1, stored as two triangles of xyz vertices (18 floats, 72 bytes).
        // Both triangles are wound counter-clockwise, so they survive the back-face culling
        // enabled in onSurfaceCreated.
        quadVertices = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quadVertices.put(new float[]{-1.0F, 1.0F, 0.0F, -1.0F, -1.0F, 0.0F, 1.0F, 1.0F, 0.0F, -1.0F, -1.0F, 0.0F, 1.0F, -1.0F, 0.0F, 1.0F, 1.0F, 0.0F}).position(0);
        // Cell u 0–0.03125, v 0.375–0.4375. The UV order follows quadVertices, so the first pair
        // belongs to the top-left vertex (−1, 1) and takes the cell's smaller v.
        uvRectH = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectH.put(new float[]{0.0F, 0.375F, 0.0F, 0.4375F, 0.03125F, 0.375F, 0.0F, 0.4375F, 0.03125F, 0.4375F, 0.03125F, 0.375F}).position(0);
        uvRectI = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectI.put(new float[]{0.03125F, 0.375F, 0.03125F, 0.4375F, 0.0625F, 0.375F, 0.03125F, 0.4375F, 0.0625F, 0.4375F, 0.0625F, 0.375F}).position(0);
        uvRectJ = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectJ.put(new float[]{0.0625F, 0.375F, 0.0625F, 0.4375F, 0.09375F, 0.375F, 0.0625F, 0.4375F, 0.09375F, 0.4375F, 0.09375F, 0.375F}).position(0);
        uvRectK = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectK.put(new float[]{0.09375F, 0.375F, 0.09375F, 0.4375F, 0.125F, 0.375F, 0.09375F, 0.4375F, 0.125F, 0.4375F, 0.125F, 0.375F}).position(0);
        uvRectL = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectL.put(new float[]{0.125F, 0.375F, 0.125F, 0.4375F, 0.15625F, 0.375F, 0.125F, 0.4375F, 0.15625F, 0.4375F, 0.15625F, 0.375F}).position(0);
        uvRectM = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectM.put(new float[]{0.15625F, 0.375F, 0.15625F, 0.4375F, 0.1875F, 0.375F, 0.15625F, 0.4375F, 0.1875F, 0.4375F, 0.1875F, 0.375F}).position(0);
        uvRectN = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectN.put(new float[]{0.1875F, 0.375F, 0.1875F, 0.4375F, 0.21875F, 0.375F, 0.1875F, 0.4375F, 0.21875F, 0.4375F, 0.21875F, 0.375F}).position(0);
        uvRectO = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectO.put(new float[]{0.21875F, 0.375F, 0.21875F, 0.4375F, 0.25F, 0.375F, 0.21875F, 0.4375F, 0.25F, 0.4375F, 0.25F, 0.375F}).position(0);
        uvLevelStars = new FloatBuffer[4];

        // Column i spans u 0.25 + i/16 to 0.25 + (i+1)/16; for example, i = 3 covers 0.4375–0.5.
        for(int i = 0; i < 4; ++i) {
            float column = (float)i;
            uvLevelStars[i] = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
            uvLevelStars[i].put(new float[]{0.25F + column * 0.0625F, 0.375F, 0.25F + column * 0.0625F, 0.4375F, 0.25F + column * 0.0625F + 0.0625F, 0.375F, 0.25F + column * 0.0625F, 0.4375F, 0.25F + column * 0.0625F + 0.0625F, 0.4375F, 0.25F + column * 0.0625F + 0.0625F, 0.375F}).position(0);
        }

        uvRectQ = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectQ.put(new float[]{0.4325F, 0.25F, 0.4325F, 0.375F, 0.5F, 0.25F, 0.4325F, 0.375F, 0.5F, 0.375F, 0.5F, 0.25F}).position(0);
        uvRectR = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Covers the whole texture, 0..1 in both directions.
        uvRectR.put(new float[]{0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F}).position(0);
        // Four cells, each 1/8 wide by 1/4 tall, across the left half of the top quarter.
        uvRectS = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectS.put(new float[]{0.0F, 0.0F, 0.0F, 0.25F, 0.125F, 0.0F, 0.0F, 0.25F, 0.125F, 0.25F, 0.125F, 0.0F}).position(0);
        uvRectT = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectT.put(new float[]{0.125F, 0.0F, 0.125F, 0.25F, 0.25F, 0.0F, 0.125F, 0.25F, 0.25F, 0.25F, 0.25F, 0.0F}).position(0);
        uvRectU = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectU.put(new float[]{0.25F, 0.0F, 0.25F, 0.25F, 0.375F, 0.0F, 0.25F, 0.25F, 0.375F, 0.25F, 0.375F, 0.0F}).position(0);
        uvRectV = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectV.put(new float[]{0.375F, 0.0F, 0.375F, 0.25F, 0.5F, 0.0F, 0.375F, 0.25F, 0.5F, 0.25F, 0.5F, 0.0F}).position(0);
        // A row of cells 1/16 wide by 1/8 tall in the band v 0.25–0.375.
        uvRectW = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectW.put(new float[]{0.0F, 0.25F, 0.0F, 0.375F, 0.0625F, 0.25F, 0.0F, 0.375F, 0.0625F, 0.375F, 0.0625F, 0.25F}).position(0);
        uvRectX = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectX.put(new float[]{0.0625F, 0.25F, 0.0625F, 0.375F, 0.125F, 0.25F, 0.0625F, 0.375F, 0.125F, 0.375F, 0.125F, 0.25F}).position(0);
        uvRectY = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectY.put(new float[]{0.125F, 0.25F, 0.125F, 0.375F, 0.1875F, 0.25F, 0.125F, 0.375F, 0.1875F, 0.375F, 0.1875F, 0.25F}).position(0);
        uvRectZ = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectZ.put(new float[]{0.1875F, 0.25F, 0.1875F, 0.375F, 0.25F, 0.25F, 0.1875F, 0.375F, 0.25F, 0.375F, 0.25F, 0.25F}).position(0);
        uvRectA0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectA0.put(new float[]{0.25F, 0.25F, 0.25F, 0.375F, 0.3125F, 0.25F, 0.25F, 0.375F, 0.3125F, 0.375F, 0.3125F, 0.25F}).position(0);
        uvRectB0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectB0.put(new float[]{0.3125F, 0.25F, 0.3125F, 0.375F, 0.375F, 0.25F, 0.3125F, 0.375F, 0.375F, 0.375F, 0.375F, 0.25F}).position(0);
        uvRectC0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectC0.put(new float[]{0.375F, 0.25F, 0.375F, 0.375F, 0.4325F, 0.25F, 0.375F, 0.375F, 0.4325F, 0.375F, 0.4325F, 0.25F}).position(0);
        // From here the cells are 1/16 wide and 1/4 tall, drawn from the bands v 0.5–0.75 and v
        // 0–0.25 in an irregular order of u.
        uvRectD0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectD0.put(new float[]{0.5F, 0.5F, 0.5F, 0.75F, 0.5625F, 0.5F, 0.5F, 0.75F, 0.5625F, 0.75F, 0.5625F, 0.5F}).position(0);
        uvRectE0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectE0.put(new float[]{0.5F, 0.0F, 0.5F, 0.25F, 0.5625F, 0.0F, 0.5F, 0.25F, 0.5625F, 0.25F, 0.5625F, 0.0F}).position(0);
        uvRectF0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectF0.put(new float[]{0.0F, 0.5F, 0.0F, 0.75F, 0.0625F, 0.5F, 0.0F, 0.75F, 0.0625F, 0.75F, 0.0625F, 0.5F}).position(0);
        uvRectG0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectG0.put(new float[]{0.5625F, 0.5F, 0.5625F, 0.75F, 0.625F, 0.5F, 0.5625F, 0.75F, 0.625F, 0.75F, 0.625F, 0.5F}).position(0);
        uvRectH0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectH0.put(new float[]{0.5625F, 0.0F, 0.5625F, 0.25F, 0.625F, 0.0F, 0.5625F, 0.25F, 0.625F, 0.25F, 0.625F, 0.0F}).position(0);
        uvRectI0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectI0.put(new float[]{0.0625F, 0.5F, 0.0625F, 0.75F, 0.125F, 0.5F, 0.0625F, 0.75F, 0.125F, 0.75F, 0.125F, 0.5F}).position(0);
        uvRectJ0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectJ0.put(new float[]{0.625F, 0.5F, 0.625F, 0.75F, 0.6875F, 0.5F, 0.625F, 0.75F, 0.6875F, 0.75F, 0.6875F, 0.5F}).position(0);
        uvRectK0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectK0.put(new float[]{0.625F, 0.0F, 0.625F, 0.25F, 0.6875F, 0.0F, 0.625F, 0.25F, 0.6875F, 0.25F, 0.6875F, 0.0F}).position(0);
        uvRectL0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectL0.put(new float[]{0.125F, 0.5F, 0.125F, 0.75F, 0.1875F, 0.5F, 0.125F, 0.75F, 0.1875F, 0.75F, 0.1875F, 0.5F}).position(0);
        uvRectM0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectM0.put(new float[]{0.6875F, 0.5F, 0.6875F, 0.75F, 0.75F, 0.5F, 0.6875F, 0.75F, 0.75F, 0.75F, 0.75F, 0.5F}).position(0);
        uvRectN0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectN0.put(new float[]{0.6875F, 0.0F, 0.6875F, 0.25F, 0.75F, 0.0F, 0.6875F, 0.25F, 0.75F, 0.25F, 0.75F, 0.0F}).position(0);
        uvRectO0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectO0.put(new float[]{0.1875F, 0.5F, 0.1875F, 0.75F, 0.25F, 0.5F, 0.1875F, 0.75F, 0.25F, 0.75F, 0.25F, 0.5F}).position(0);
        uvRectP0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectP0.put(new float[]{0.75F, 0.5F, 0.75F, 0.75F, 0.8125F, 0.5F, 0.75F, 0.75F, 0.8125F, 0.75F, 0.8125F, 0.5F}).position(0);
        uvRectQ0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectQ0.put(new float[]{0.75F, 0.0F, 0.75F, 0.25F, 0.8125F, 0.0F, 0.75F, 0.25F, 0.8125F, 0.25F, 0.8125F, 0.0F}).position(0);
        uvRectR0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectR0.put(new float[]{0.25F, 0.5F, 0.25F, 0.75F, 0.3125F, 0.5F, 0.25F, 0.75F, 0.3125F, 0.75F, 0.3125F, 0.5F}).position(0);
        uvRectS0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectS0.put(new float[]{0.8125F, 0.5F, 0.8125F, 0.75F, 0.875F, 0.5F, 0.8125F, 0.75F, 0.875F, 0.75F, 0.875F, 0.5F}).position(0);
        uvRectT0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectT0.put(new float[]{0.8125F, 0.0F, 0.8125F, 0.25F, 0.875F, 0.0F, 0.8125F, 0.25F, 0.875F, 0.25F, 0.875F, 0.0F}).position(0);
        uvRectU0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectU0.put(new float[]{0.3125F, 0.5F, 0.3125F, 0.75F, 0.375F, 0.5F, 0.3125F, 0.75F, 0.375F, 0.75F, 0.375F, 0.5F}).position(0);
        uvRectV0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectV0.put(new float[]{0.875F, 0.5F, 0.875F, 0.75F, 0.9375F, 0.5F, 0.875F, 0.75F, 0.9375F, 0.75F, 0.9375F, 0.5F}).position(0);
        uvRectW0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectW0.put(new float[]{0.875F, 0.0F, 0.875F, 0.25F, 0.9375F, 0.0F, 0.875F, 0.25F, 0.9375F, 0.25F, 0.9375F, 0.0F}).position(0);
        uvRectX0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectX0.put(new float[]{0.375F, 0.5F, 0.375F, 0.75F, 0.4375F, 0.5F, 0.375F, 0.75F, 0.4375F, 0.75F, 0.4375F, 0.5F}).position(0);
        uvRectY0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectY0.put(new float[]{0.9375F, 0.5F, 0.9375F, 0.75F, 1.0F, 0.5F, 0.9375F, 0.75F, 1.0F, 0.75F, 1.0F, 0.5F}).position(0);
        uvRectZ0 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectZ0.put(new float[]{0.9375F, 0.0F, 0.9375F, 0.25F, 1.0F, 0.0F, 0.9375F, 0.25F, 1.0F, 0.25F, 1.0F, 0.0F}).position(0);
        // The Alt cells continue with 1/16 × 1/4 cells from the bands v 0.75–1.0 and v 0.25–0.5.
        uvRectA0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectA0Alt.put(new float[]{0.4375F, 0.5F, 0.4375F, 0.75F, 0.5F, 0.5F, 0.4375F, 0.75F, 0.5F, 0.75F, 0.5F, 0.5F}).position(0);
        uvRectB0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectB0Alt.put(new float[]{0.5F, 0.75F, 0.5F, 1.0F, 0.5625F, 0.75F, 0.5F, 1.0F, 0.5625F, 1.0F, 0.5625F, 0.75F}).position(0);
        uvRectC0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectC0Alt.put(new float[]{0.5F, 0.25F, 0.5F, 0.5F, 0.5625F, 0.25F, 0.5F, 0.5F, 0.5625F, 0.5F, 0.5625F, 0.25F}).position(0);
        uvRectD0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectD0Alt.put(new float[]{0.0F, 0.75F, 0.0F, 1.0F, 0.0625F, 0.75F, 0.0F, 1.0F, 0.0625F, 1.0F, 0.0625F, 0.75F}).position(0);
        uvRectE0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectE0Alt.put(new float[]{0.5625F, 0.75F, 0.5625F, 1.0F, 0.625F, 0.75F, 0.5625F, 1.0F, 0.625F, 1.0F, 0.625F, 0.75F}).position(0);
        uvRectF0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectF0Alt.put(new float[]{0.5625F, 0.25F, 0.5625F, 0.5F, 0.625F, 0.25F, 0.5625F, 0.5F, 0.625F, 0.5F, 0.625F, 0.25F}).position(0);
        uvRectG0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectG0Alt.put(new float[]{0.0625F, 0.75F, 0.0625F, 1.0F, 0.125F, 0.75F, 0.0625F, 1.0F, 0.125F, 1.0F, 0.125F, 0.75F}).position(0);
        uvRectH0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectH0Alt.put(new float[]{0.625F, 0.75F, 0.625F, 1.0F, 0.6875F, 0.75F, 0.625F, 1.0F, 0.6875F, 1.0F, 0.6875F, 0.75F}).position(0);
        uvRectI0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectI0Alt.put(new float[]{0.625F, 0.25F, 0.625F, 0.5F, 0.6875F, 0.25F, 0.625F, 0.5F, 0.6875F, 0.5F, 0.6875F, 0.25F}).position(0);
        uvRectJ0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectJ0Alt.put(new float[]{0.125F, 0.75F, 0.125F, 1.0F, 0.1875F, 0.75F, 0.125F, 1.0F, 0.1875F, 1.0F, 0.1875F, 0.75F}).position(0);
        uvRectK0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectK0Alt.put(new float[]{0.6875F, 0.75F, 0.6875F, 1.0F, 0.75F, 0.75F, 0.6875F, 1.0F, 0.75F, 1.0F, 0.75F, 0.75F}).position(0);
        uvRectL0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectL0Alt.put(new float[]{0.6875F, 0.25F, 0.6875F, 0.5F, 0.75F, 0.25F, 0.6875F, 0.5F, 0.75F, 0.5F, 0.75F, 0.25F}).position(0);
        uvRectM0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectM0Alt.put(new float[]{0.1875F, 0.75F, 0.1875F, 1.0F, 0.25F, 0.75F, 0.1875F, 1.0F, 0.25F, 1.0F, 0.25F, 0.75F}).position(0);
        // From N0Alt onward the rectangles are wider: quarter-width strips, and for T0Alt to W0Alt
        // the four quadrants of the texture.
        uvRectN0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectN0Alt.put(new float[]{0.0F, 0.25F, 0.0F, 0.375F, 0.25F, 0.25F, 0.0F, 0.375F, 0.25F, 0.375F, 0.25F, 0.25F}).position(0);
        uvRectO0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectO0Alt.put(new float[]{0.25F, 0.25F, 0.25F, 0.375F, 0.5F, 0.25F, 0.25F, 0.375F, 0.5F, 0.375F, 0.5F, 0.25F}).position(0);
        uvRectP0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectP0Alt.put(new float[]{0.5F, 0.25F, 0.5F, 0.5F, 1.0F, 0.25F, 0.5F, 0.5F, 1.0F, 0.5F, 1.0F, 0.25F}).position(0);
        uvRectQ0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectQ0Alt.put(new float[]{0.25F, 0.375F, 0.25F, 0.5F, 0.5F, 0.375F, 0.25F, 0.5F, 0.5F, 0.5F, 0.5F, 0.375F}).position(0);
        uvRectR0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectR0Alt.put(new float[]{0.0F, 0.375F, 0.0F, 0.5F, 0.25F, 0.375F, 0.0F, 0.5F, 0.25F, 0.5F, 0.25F, 0.375F}).position(0);
        uvRectT0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectT0Alt.put(new float[]{0.0F, 0.0F, 0.0F, 0.5F, 0.5F, 0.0F, 0.0F, 0.5F, 0.5F, 0.5F, 0.5F, 0.0F}).position(0);
        uvRectU0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectU0Alt.put(new float[]{0.5F, 0.0F, 0.5F, 0.5F, 1.0F, 0.0F, 0.5F, 0.5F, 1.0F, 0.5F, 1.0F, 0.0F}).position(0);
        uvRectV0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectV0Alt.put(new float[]{0.0F, 0.5F, 0.0F, 1.0F, 0.5F, 0.5F, 0.0F, 1.0F, 0.5F, 1.0F, 0.5F, 0.5F}).position(0);
        uvRectW0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectW0Alt.put(new float[]{0.5F, 0.5F, 0.5F, 1.0F, 1.0F, 0.5F, 0.5F, 1.0F, 1.0F, 1.0F, 1.0F, 0.5F}).position(0);
        uvRectX0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectX0Alt.put(new float[]{0.75F, 0.125F, 0.75F, 0.1875F, 1.0F, 0.125F, 0.75F, 0.1875F, 1.0F, 0.1875F, 1.0F, 0.125F}).position(0);
        uvRectY0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectY0Alt.put(new float[]{0.75F, 0.1875F, 0.75F, 0.25F, 1.0F, 0.1875F, 0.75F, 0.25F, 1.0F, 0.25F, 1.0F, 0.1875F}).position(0);
        uvRectS0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectS0Alt.put(new float[]{0.5625F, 0.1875F, 0.5625F, 0.25F, 0.75F, 0.1875F, 0.5625F, 0.25F, 0.75F, 0.25F, 0.75F, 0.1875F}).position(0);
        uvRectZ0Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectZ0Alt.put(new float[]{0.5F, 0.75F, 0.5F, 1.0F, 1.0F, 0.75F, 0.5F, 1.0F, 1.0F, 1.0F, 1.0F, 0.75F}).position(0);
        uvRectA1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectA1.put(new float[]{0.375F, 0.0F, 0.375F, 0.0625F, 0.8125F, 0.0F, 0.375F, 0.0625F, 0.8125F, 0.0625F, 0.8125F, 0.0F}).position(0);
        uvRectS1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectS1.put(new float[]{0.8125F, 0.0F, 0.8125F, 0.0625F, 1.0F, 0.0F, 0.8125F, 0.0625F, 1.0F, 0.0625F, 1.0F, 0.0F}).position(0);
        uvGameNumbers = new FloatBuffer[11];

        // Digit cell i spans u i/32 to (i+1)/32; for example, i = 10 covers 0.3125–0.34375.
        for(int i = 0; i < 11; ++i) {
            float column = (float)i;
            uvGameNumbers[i] = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
            uvGameNumbers[i].put(new float[]{column * 0.03125F, 0.0F, column * 0.03125F, 0.03125F, column * 0.03125F + 0.03125F, 0.0F, column * 0.03125F, 0.03125F, column * 0.03125F + 0.03125F, 0.03125F, column * 0.03125F + 0.03125F, 0.0F}).position(0);
        }

        uvLevelNumbers = new FloatBuffer[11];

        // Cell i starts at u 0.1875 + i/32, so cell 9 ends exactly at u 0.5.
        for(int i = 0; i < 10; ++i) {
            float column = (float)i;
            uvLevelNumbers[i] = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
            uvLevelNumbers[i].put(new float[]{0.1875F + column * 0.03125F, 0.4375F, 0.1875F + column * 0.03125F, 0.5F, 0.1875F + column * 0.03125F + 0.03125F, 0.4375F, 0.1875F + column * 0.03125F, 0.5F, 0.1875F + column * 0.03125F + 0.03125F, 0.5F, 0.1875F + column * 0.03125F + 0.03125F, 0.4375F}).position(0);
        }

        uvRectI1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectI1.put(new float[]{0.0F, 0.1875F, 0.0F, 0.25F, 0.0625F, 0.1875F, 0.0F, 0.25F, 0.0625F, 0.25F, 0.0625F, 0.1875F}).position(0);
        uvRectJ1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectJ1.put(new float[]{0.0625F, 0.1875F, 0.0625F, 0.25F, 0.125F, 0.1875F, 0.0625F, 0.25F, 0.125F, 0.25F, 0.125F, 0.1875F}).position(0);
        uvRectK1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectK1.put(new float[]{0.125F, 0.1875F, 0.125F, 0.25F, 0.1875F, 0.1875F, 0.125F, 0.25F, 0.1875F, 0.25F, 0.1875F, 0.1875F}).position(0);
        uvRectL1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectL1.put(new float[]{0.1875F, 0.1875F, 0.1875F, 0.25F, 0.25F, 0.1875F, 0.1875F, 0.25F, 0.25F, 0.25F, 0.25F, 0.1875F}).position(0);
        uvRectM1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectM1.put(new float[]{0.25F, 0.1875F, 0.25F, 0.25F, 0.3125F, 0.1875F, 0.25F, 0.25F, 0.3125F, 0.25F, 0.3125F, 0.1875F}).position(0);
        uvRectN1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectN1.put(new float[]{0.3125F, 0.1875F, 0.3125F, 0.25F, 0.375F, 0.1875F, 0.3125F, 0.25F, 0.375F, 0.25F, 0.375F, 0.1875F}).position(0);
        uvRectO1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectO1.put(new float[]{0.375F, 0.1875F, 0.375F, 0.25F, 0.5625F, 0.1875F, 0.375F, 0.25F, 0.5625F, 0.25F, 0.5625F, 0.1875F}).position(0);
        uvRectP1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectP1.put(new float[]{0.625F, 0.6875F, 0.625F, 0.75F, 0.8125F, 0.6875F, 0.625F, 0.75F, 0.8125F, 0.75F, 0.8125F, 0.6875F}).position(0);
        uvRectQ1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectQ1.put(new float[]{0.8125F, 0.6875F, 0.8125F, 0.75F, 1.0F, 0.6875F, 0.8125F, 0.75F, 1.0F, 0.75F, 1.0F, 0.6875F}).position(0);
        // Every vertex maps to the same point (0, 1), so the whole quad samples a single texture
        // location.
        uvRectR1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectR1.put(new float[]{0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 1.0F}).position(0);
        uvRectT1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectT1.put(new float[]{0.25F, 0.875F, 0.25F, 1.0F, 0.3125F, 0.875F, 0.25F, 1.0F, 0.3125F, 1.0F, 0.3125F, 0.875F}).position(0);
        uvRectU1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectU1.put(new float[]{0.3125F, 0.875F, 0.3125F, 1.0F, 0.375F, 0.875F, 0.3125F, 1.0F, 0.375F, 1.0F, 0.375F, 0.875F}).position(0);
        uvRectX1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectX1.put(new float[]{0.25F, 0.75F, 0.25F, 0.875F, 0.3125F, 0.75F, 0.25F, 0.875F, 0.3125F, 0.875F, 0.3125F, 0.75F}).position(0);
        uvRectF1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectF1.put(new float[]{0.3125F, 0.75F, 0.3125F, 0.875F, 0.375F, 0.75F, 0.3125F, 0.875F, 0.375F, 0.875F, 0.375F, 0.75F}).position(0);
        uvRectY1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectY1.put(new float[]{0.375F, 0.75F, 0.375F, 0.875F, 0.4375F, 0.75F, 0.375F, 0.875F, 0.4375F, 0.875F, 0.4375F, 0.75F}).position(0);
        uvRectZ1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectZ1.put(new float[]{0.4375F, 0.75F, 0.4375F, 0.875F, 0.5F, 0.75F, 0.4375F, 0.875F, 0.5F, 0.875F, 0.5F, 0.75F}).position(0);
        uvRectA1Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectA1Alt.put(new float[]{0.75F, 0.75F, 0.75F, 0.875F, 0.8125F, 0.75F, 0.75F, 0.875F, 0.8125F, 0.875F, 0.8125F, 0.75F}).position(0);
        uvRectB1Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectB1Alt.put(new float[]{0.8125F, 0.75F, 0.8125F, 0.875F, 0.875F, 0.75F, 0.8125F, 0.875F, 0.875F, 0.875F, 0.875F, 0.75F}).position(0);
        uvRectC1Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectC1Alt.put(new float[]{0.875F, 0.75F, 0.875F, 0.875F, 0.9375F, 0.75F, 0.875F, 0.875F, 0.9375F, 0.875F, 0.9375F, 0.75F}).position(0);
        uvRectD1Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectD1Alt.put(new float[]{0.9375F, 0.75F, 0.9375F, 0.875F, 1.0F, 0.75F, 0.9375F, 0.875F, 1.0F, 0.875F, 1.0F, 0.75F}).position(0);
        uvRectE1Alt = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectE1Alt.put(new float[]{0.9375F, 0.875F, 0.9375F, 1.0F, 1.0F, 0.875F, 0.9375F, 1.0F, 1.0F, 1.0F, 1.0F, 0.875F}).position(0);
        uvRectV1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectV1.put(new float[]{0.375F, 0.875F, 0.375F, 1.0F, 0.4375F, 0.875F, 0.375F, 1.0F, 0.4375F, 1.0F, 0.4375F, 0.875F}).position(0);
        uvRectW1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectW1.put(new float[]{0.4375F, 0.875F, 0.4375F, 1.0F, 0.5F, 0.875F, 0.4375F, 1.0F, 0.5F, 1.0F, 0.5F, 0.875F}).position(0);
        uvGameLetters = new FloatBuffer[26];

        // Letters 0..15 take the band v 0.0625–0.125, one 1/16 cell each; for example, letter 7
        // covers u 0.4375–0.5.
        for(int i = 0; i < 16; ++i) {
            float column = (float)i;
            uvGameLetters[i] = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
            uvGameLetters[i].put(new float[]{column * 0.0625F, 0.0625F, column * 0.0625F, 0.125F, column * 0.0625F + 0.0625F, 0.0625F, column * 0.0625F, 0.125F, column * 0.0625F + 0.0625F, 0.125F, column * 0.0625F + 0.0625F, 0.0625F}).position(0);
        }

        // Letters 16..25 continue on the next band, v 0.125–0.1875, starting again from u 0.
        // Letter 25 is column 9 there, u 0.5625–0.625.
        for(int i = 0; i < 10; ++i) {
            float column = (float)i;
            uvGameLetters[i + 16] = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
            uvGameLetters[i + 16].put(new float[]{column * 0.0625F, 0.125F, column * 0.0625F, 0.1875F, column * 0.0625F + 0.0625F, 0.125F, column * 0.0625F, 0.1875F, column * 0.0625F + 0.0625F, 0.1875F, column * 0.0625F + 0.0625F, 0.125F}).position(0);
        }

        uvGameLettersSmall = new FloatBuffer[26];

        for(int i = 0; i < 16; ++i) {
            float column = (float)i;
            uvGameLettersSmall[i] = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
            uvGameLettersSmall[i].put(new float[]{column * 0.0625F, 0.5F, column * 0.0625F, 0.5625F, column * 0.0625F + 0.0625F, 0.5F, column * 0.0625F, 0.5625F, column * 0.0625F + 0.0625F, 0.5625F, column * 0.0625F + 0.0625F, 0.5F}).position(0);
        }

        for(int i = 0; i < 10; ++i) {
            float column = (float)i;
            uvGameLettersSmall[i + 16] = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
            uvGameLettersSmall[i + 16].put(new float[]{column * 0.0625F, 0.5625F, column * 0.0625F, 0.625F, column * 0.0625F + 0.0625F, 0.5625F, column * 0.0625F, 0.625F, column * 0.0625F + 0.0625F, 0.625F, column * 0.0625F + 0.0625F, 0.5625F}).position(0);
        }

        uvGameLettersNo = new FloatBuffer[26];

        for(int i = 0; i < 16; ++i) {
            float column = (float)i;
            uvGameLettersNo[i] = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
            uvGameLettersNo[i].put(new float[]{column * 0.0625F, 0.625F, column * 0.0625F, 0.6875F, column * 0.0625F + 0.0625F, 0.625F, column * 0.0625F, 0.6875F, column * 0.0625F + 0.0625F, 0.6875F, column * 0.0625F + 0.0625F, 0.625F}).position(0);
        }

        for(int i = 0; i < 10; ++i) {
            float column = (float)i;
            uvGameLettersNo[i + 16] = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
            uvGameLettersNo[i + 16].put(new float[]{column * 0.0625F, 0.6875F, column * 0.0625F, 0.75F, column * 0.0625F + 0.0625F, 0.6875F, column * 0.0625F, 0.75F, column * 0.0625F + 0.0625F, 0.75F, column * 0.0625F + 0.0625F, 0.6875F}).position(0);
        }

        uvGameLettersM = new FloatBuffer[26];

        // Eight letters per band across four bands. Letter 10, for example, is column 2 of the
        // second band: u 0.125–0.1875, v 0.8125–0.875.
        for(int i = 0; i < 8; ++i) {
            float column = (float)i;
            uvGameLettersM[i] = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
            uvGameLettersM[i].put(new float[]{column * 0.0625F, 0.75F, column * 0.0625F, 0.8125F, column * 0.0625F + 0.0625F, 0.75F, column * 0.0625F, 0.8125F, column * 0.0625F + 0.0625F, 0.8125F, column * 0.0625F + 0.0625F, 0.75F}).position(0);
        }

        for(int i = 0; i < 8; ++i) {
            float column = (float)i;
            uvGameLettersM[i + 8] = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
            uvGameLettersM[i + 8].put(new float[]{column * 0.0625F, 0.8125F, column * 0.0625F, 0.875F, column * 0.0625F + 0.0625F, 0.8125F, column * 0.0625F, 0.875F, column * 0.0625F + 0.0625F, 0.875F, column * 0.0625F + 0.0625F, 0.8125F}).position(0);
        }

        for(int i = 0; i < 8; ++i) {
            float column = (float)i;
            uvGameLettersM[i + 16] = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
            uvGameLettersM[i + 16].put(new float[]{column * 0.0625F, 0.875F, column * 0.0625F, 0.9375F, column * 0.0625F + 0.0625F, 0.875F, column * 0.0625F, 0.9375F, column * 0.0625F + 0.0625F, 0.9375F, column * 0.0625F + 0.0625F, 0.875F}).position(0);
        }

        // Only letters 24 and 25 remain for the last band, v 0.9375–1.0.
        for(int i = 0; i < 2; ++i) {
            float column = (float)i;
            uvGameLettersM[i + 24] = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
            uvGameLettersM[i + 24].put(new float[]{column * 0.0625F, 0.9375F, column * 0.0625F, 1.0F, column * 0.0625F + 0.0625F, 0.9375F, column * 0.0625F, 1.0F, column * 0.0625F + 0.0625F, 1.0F, column * 0.0625F + 0.0625F, 0.9375F}).position(0);
        }

        uvRectG1 = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvRectG1.put(new float[]{0.0F, 0.4375F, 0.0F, 0.5F, 0.1875F, 0.4375F, 0.0F, 0.5F, 0.1875F, 0.5F, 0.1875F, 0.4375F}).position(0);
    }

    /**
     * Adds the grid layout used on layout 1: one tile at the centre, then rows of 6, 7, 7 and 5
     * tiles at y −1, −0.35, 0.35 and 1, spaced 0.6 apart in x, for 26 tiles in all. Level 37
     * passes size 0.3 instead of 0.7 to the 25 grid tiles. setupLevel shuffles the list afterwards
     * and then overwrites every letter's scale.
     */
    private void spawnGridLetters(Sprite.SpriteType type) {
        float size;
        if (levelIndex == 37) {
            size = 0.3F;
        } else {
            size = 0.7F;
        }
        gameSprites.children.add(new Tile(this, type, 0.0F, 0.0F, 1.0F, 1.0F));
        gameSprites.children.add(new Tile(this, type, -1.8F, -1.0F, size, size));
        gameSprites.children.add(new Tile(this, type, -1.2F, -1.0F, size, size));
        gameSprites.children.add(new Tile(this, type, -0.6F, -1.0F, size, size));
        gameSprites.children.add(new Tile(this, type, 0.0F, -1.0F, size, size));
        gameSprites.children.add(new Tile(this, type, 0.6F, -1.0F, size, size));
        gameSprites.children.add(new Tile(this, type, 1.2F, -1.0F, size, size));
        gameSprites.children.add(new Tile(this, type, -1.8F, -0.35F, size, size));
        gameSprites.children.add(new Tile(this, type, -1.2F, -0.35F, size, size));
        gameSprites.children.add(new Tile(this, type, -0.6F, -0.35F, size, size));
        gameSprites.children.add(new Tile(this, type, 0.0F, -0.35F, size, size));
        gameSprites.children.add(new Tile(this, type, 0.6F, -0.35F, size, size));
        gameSprites.children.add(new Tile(this, type, 1.2F, -0.35F, size, size));
        gameSprites.children.add(new Tile(this, type, 1.8F, -0.35F, size, size));
        gameSprites.children.add(new Tile(this, type, -1.8F, 0.35F, size, size));
        gameSprites.children.add(new Tile(this, type, -1.2F, 0.35F, size, size));
        gameSprites.children.add(new Tile(this, type, -0.6F, 0.35F, size, size));
        gameSprites.children.add(new Tile(this, type, 0.0F, 0.35F, size, size));
        gameSprites.children.add(new Tile(this, type, 0.6F, 0.35F, size, size));
        gameSprites.children.add(new Tile(this, type, 1.2F, 0.35F, size, size));
        gameSprites.children.add(new Tile(this, type, 1.8F, 0.35F, size, size));
        gameSprites.children.add(new Tile(this, type, -1.2F, 1.0F, size, size));
        gameSprites.children.add(new Tile(this, type, -0.6F, 1.0F, size, size));
        gameSprites.children.add(new Tile(this, type, 0.0F, 1.0F, size, size));
        gameSprites.children.add(new Tile(this, type, 0.6F, 1.0F, size, size));
        gameSprites.children.add(new Tile(this, type, 1.2F, 1.0F, size, size));
        // fadeSpeed 0 on every tile, so no alpha change is driven by it.
        int count = gameSprites.getChildCount();
        for (int i = 0; i < count; i++) {
            gameSprites.getChild(i).fadeSpeed = 0.0F;
        }
    }

    /**
     * Builds layout 10's 26 letters with only the first visible. Each starts at a random x on the
     * floor y −1, with phase 60–120 and fadeSpeed 3. The level-10 branch of updateGame treats
     * fadeSpeed as the bounce height and ignores driftX and driftY.
     */
    private void spawnFallingLetters(Sprite.SpriteType type) {
        for (int i = 0; i < 26; i++) {
            Sprite letter = new Tile(this, type, 0.0F, 0.0F, 0.8F, 0.8F);
            if (i == 0) {
                letter.visible = true;
            } else {
                letter.visible = false;
            }
            letter.driftY = GameUtils.randomBetween(-0.6F, 0.6F);
            letter.driftX = GameUtils.randomBetween(-0.6F, 0.6F);
            letter.posX = GameUtils.randomBetween(-2.0F, 2.0F);
            letter.posY = -1.0F;
            letter.rotation = GameUtils.randomBetween(0.0F, 360.0F);
            letter.angularSpeed = GameUtils.randomBetween(-90.0F, 90.0F);
            // A height of 3 gives bounces of 3.0, 2.6, 2.2 and so on down to 0.2. The next step to
            // −0.2 stops the letter after eight bounces.
            letter.fadeSpeed = 3.0F;
            letter.color = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
            // Starting at 60–120° puts each letter partway through its first arc, so its first
            // bounce is shorter than the later ones.
            letter.phase = GameUtils.randomBetween(60.0F, 120.0F);
            gameSprites.children.add(letter);
        }
        // One letter starts in play, and the reveal count starts at 1.
        lettersInPlay = 1;
        revealCount = 1;
    }

    /**
     * Layout 11 setup: 26 visible letters at random spots within ±1.9 × ±1. Each drifts up to 0.6
     * units per second per axis and spins at 300–400°/s.
     */
    private void spawnSpinningLetters(Sprite.SpriteType type) {
        for (int i = 0; i < 26; i++) {
            Sprite letter = new Tile(this, type, 0.0F, 0.0F, 0.7F, 0.7F);
            letter.driftY = GameUtils.randomBetween(-0.6F, 0.6F);
            letter.driftX = GameUtils.randomBetween(-0.6F, 0.6F);
            letter.posX = GameUtils.randomBetween(-1.9F, 1.9F);
            letter.posY = GameUtils.randomBetween(-1.0F, 1.0F);
            letter.rotation = GameUtils.randomBetween(0.0F, 360.0F);
            letter.angularSpeed = GameUtils.randomBetween(300.0F, 400.0F);
            // A draw above 5 out of 0..10 flips the spin direction, which happens for roughly half
            // the letters.
            if (GameUtils.randomBetween(0.0F, 10.0F) > 5.0F) {
                letter.angularSpeed *= -1.0F;
            }
            letter.fadeSpeed = 3.0F;
            letter.color = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
            gameSprites.children.add(letter);
        }
    }

    /**
     * Layout 12 setup, with the same numbers as spawnSpinningLetters. The level differs through
     * its starting levelProgress of 25 and the colour flashing in updateGame's case 12.
     */
    private void spawnBackwardsLetters(Sprite.SpriteType type) {
        for (int i = 0; i < 26; i++) {
            Sprite letter = new Tile(this, type, 0.0F, 0.0F, 0.7F, 0.7F);
            letter.driftY = GameUtils.randomBetween(-0.6F, 0.6F);
            letter.driftX = GameUtils.randomBetween(-0.6F, 0.6F);
            letter.posX = GameUtils.randomBetween(-1.9F, 1.9F);
            letter.posY = GameUtils.randomBetween(-1.0F, 1.0F);
            letter.rotation = GameUtils.randomBetween(0.0F, 360.0F);
            letter.angularSpeed = GameUtils.randomBetween(300.0F, 400.0F);
            if (GameUtils.randomBetween(0.0F, 10.0F) > 5.0F) {
                letter.angularSpeed *= -1.0F;
            }
            letter.fadeSpeed = 3.0F;
            letter.color = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
            gameSprites.children.add(letter);
        }
    }

    /**
     * Advances the game screens by one frame of length delta. It always moves both backgrounds,
     * pulses the hint, refreshes the HUD digits when score or time changed, and ticks the timer.
     * After that, GameOverFinished stops, GameOver runs its own fade and title sequence, and every
     * other screen runs letter motion, the error flash, the pop-ups and the end checks that may
     * switch to GameOver or GameLevelFinish.
     */
    private void updateGame(float delta) {
        // Background 1's offset circles an ellipse of radius 3 in x and 1.6 in y, and layer 2 uses
        // the same angle at half those radii. The angle grows 15° per second, one turn every 24 s.
        sinAngle = (float) Math.sin(angleRad = (float) Math.toRadians(gameBg1.phase));
        float cos = (float) Math.cos(angleRad);
        cosAngle = cos;
        Sprite background = gameBg1;
        float sin = sinAngle;
        background.offsetY = 1.6F * sin;
        background.offsetX = cos * 3.0F;
        float step = 15.0F * delta;
        if ((background.phase += step) > 360.0F) {
            background.phase = 0.0F;
        }
        Sprite layer = bgLayer2;
        layer.offsetY = sin * 0.8F;
        layer.offsetX = cos * 1.5F;
        if ((layer.phase += step) > 360.0F) {
            layer.phase = 0.0F;
        }
        float[] layerColor = layer.color;
        // Green above 1 is the flash(4) boost. Both layers lose 10 per second of it while layer 2
        // is above 1, which takes about 0.8 s from 9.
        if (layerColor[2] > 1.0F) {
            float fade = 10.0F * delta;
            background.color[2] -= fade;
            layerColor[2] -= fade;
        }
        Sprite hint = touchHint;
        // The phase runs 0→180 at 255°/s, so the sine stays at or above 0. scaleX swings between
        // 0.84 and 0.89 and scaleY between 0.28 and about 0.297, about once every 0.7 s.
        if (hint.visible) {
            float pulse = (float) (Math.sin((float) Math.toRadians(hint.phase)) / 20.0);
            hint.scaleX = 0.84F + pulse;
            hint.scaleY = pulse / 3.0F + 0.28F;
            if ((hint.phase = 255.0F * delta + hint.phase) > 180.0F) {
                hint.phase = 0.0F;
            }
            // Alpha falls by fadeSpeed per second; at 0 or below the hint hides itself and stops
            // being animated.
            if (hint.color[0] > 0.0F) {
                hint.color[0] -= hint.fadeSpeed * delta;
            } else {
                hint.visible = false;
            }
        }
        // Each digit tile gets the last decimal digit of score divided by a power of ten, so score
        // 1234 yields 0, 0, 1, 2, 3, 4. Digits above the sixth are dropped.
        if (lastScoreShown != score) {
            lastScoreShown = score;
            numbersLeft.getChild(0).spriteIndex = lastDigit(String.valueOf(score / 100000));
            numbersLeft.getChild(1).spriteIndex = lastDigit(String.valueOf(score / 10000));
            numbersLeft.getChild(2).spriteIndex = lastDigit(String.valueOf(score / 1000));
            numbersLeft.getChild(3).spriteIndex = lastDigit(String.valueOf(score / 100));
            numbersLeft.getChild(4).spriteIndex = lastDigit(String.valueOf(score / 10));
            numbersLeft.getChild(5).spriteIndex = lastDigit(String.valueOf(score / 1));
        }
        // With timeLeft 420, child 2 at x 1.6 shows 4, child 1 at 1.8 shows 2 and child 0 at 2.1
        // shows 0.
        if (lastTimeShown != timeLeft) {
            lastTimeShown = timeLeft;
            numbersRight.getChild(2).spriteIndex = lastDigit(String.valueOf(timeLeft / 100));
            numbersRight.getChild(1).spriteIndex = lastDigit(String.valueOf(timeLeft / 10));
            numbersRight.getChild(0).spriteIndex = lastDigit(String.valueOf(timeLeft / 1));
        }
        // At most one tick per frame, and only after more than 100 ms, so a frame slower than 100
        // ms loses time instead of catching up. The timer counts only on Game with
        // timerRunningFlag set.
        if (SystemClock.uptimeMillis() - lastTimerTick > 100L && timerRunningFlag && screen == Screen.Game) {
            timeLeft--;
            lastTimerTick = SystemClock.uptimeMillis();
        }
        Screen current = screen;
        // After the game-over sequence only the backgrounds, hint and HUD digits keep updating.
        if (current == Screen.GameOverFinished) {
            return;
        }
        if (current == Screen.GameOver) {
            // Stage 1 lowers each letter's alpha by 1 per second. It ends as soon as the loop
            // meets a letter already at or below 0.15, so a letter already faded, as can happen on
            // layout 5, ends the stage at once.
            if (gameOverSlide) {
                int count = gameSprites.getChildCount();
                for (int i = 0; i < count; i++) {
                    float[] color = gameSprites.getChild(i).color;
                    if (!(color[0] > 0.15)) {
                        gameOverSlide = false;
                        break;
                    }
                    color[0] -= delta;
                }
                // Pop-ups fade at twice that rate but stop at 0.15. The removal loop further down
                // is not reached while the game is over, so they stay.
                int bonusCount = bonusSprites.getChildCount();
                for (int i = 0; i < bonusCount; i++) {
                    float[] color = bonusSprites.getChild(i).color;
                    if (color[0] > 0.15) {
                        color[0] -= 2.0F * delta;
                    }
                }
                return;
            }
            // Stage 2: title tile 1 eases in as its phase goes 0→90 at 58°/s, about 1.55 s. Scale
            // shrinks by cos(phase)/20·delta times 168 and 42, keeping a 4:1 ratio. Summed over
            // the arc that is about 8.3 and 2.1, taking 10 × 2.5 to about 1.7 × 0.4.
            float firstPhase = gameOver1.phase;
            if (firstPhase < 90.0F) {
                float swing = (float) (Math.cos((float) Math.toRadians(firstPhase)) / 20.0);
                Sprite title = gameOver1;
                float shrink = swing * delta;
                title.scaleX = title.scaleX - 168.0F * shrink;
                title.scaleY -= shrink * 42.0F;
                title.phase = 58.0F * delta + title.phase;
                float[] color = title.color;
                if (color[0] < 1.0F) {
                    // Alpha gains cos(phase)/60 per frame, not scaled by delta, until it passes 1.
                    color[0] = swing / 3.0F + color[0];
                }
            }
            // Title 2 starts once title 1 is past 20°, about 0.35 s later, and follows the same
            // easing.
            if (gameOver1.phase > 20.0F) {
                float secondPhase = gameOver2.phase;
                if (secondPhase < 90.0F) {
                    float swing = (float) (Math.cos((float) Math.toRadians(secondPhase)) / 20.0);
                    Sprite title = gameOver2;
                    float shrink = swing * delta;
                    title.scaleX = title.scaleX - 168.0F * shrink;
                    title.scaleY -= shrink * 42.0F;
                    title.phase = 58.0F * delta + title.phase;
                    float[] color = title.color;
                    if (color[0] < 1.0F) {
                        color[0] = swing / 3.0F + color[0];
                    }
                }
            }
            // When title 2 completes, the screen becomes GameOverFinished. Because that screen
            // returns early on later frames, the adHandler message for a positive score is sent
            // only once.
            if (gameOver2.phase >= 90.0F) {
                screen = Screen.GameOverFinished;
                if (score > 0) {
                    ((AlphabetActivity) context).adHandler.sendEmptyMessage(1);
                }
            }
            // Green and blue fall 10 per second until green is at or below 0.3, leaving both
            // backgrounds tinted red.
            float[] bgColor = gameBg1.color;
            if (bgColor[2] > 0.3) {
                float fade = delta * 10.0F;
                bgColor[2] -= fade;
                bgColor[3] -= fade;
                float[] layerColor2 = bgLayer2.color;
                layerColor2[2] -= fade;
                layerColor2[3] -= fade;
            }
            return;
        }
        // Per-letter update for the running screens. A disabled letter shrinks 0.6 per second
        // until its scale is 0 and is tinted alpha 1, red 0, green 2, blue 0. The per-layout
        // branches below follow.
        int count = gameSprites.getChildCount();
        for (int i = 0; i < count; i++) {
            Sprite letter = gameSprites.getChild(i);
            boolean disabled = letter.disabled;
            if (disabled) {
                float scale = letter.scaleX;
                if (scale > 0.0F) {
                    letter.scaleY = letter.scaleX = (float) (scale - delta * 0.6);
                    letter.color = new float[]{1.0F, 0.0F, 2.0F, 0.0F};
                }
            }
            // per-level letter movement
            switch (levelIndex - gameType * 12) {
                // Border walk, clockwise on screen, at 0.3 units per second. With reversed set, a
                // letter moves along x, leftward on the bottom row when forward and rightward on
                // the top row otherwise, until it passes ±1.975 on its own half. It then snaps to
                // that edge and turns vertical, going up when forward until y > 1, or down until y
                // < −1. It then snaps again and turns horizontal with forward set for the next
                // side.
                case 2:
                    letter.rotation = letter.angularSpeed * delta + letter.rotation;
                    if (letter.reversed) {
                        float edge;
                        if (letter.forward) {
                            letter.moveX(letter.driftX * delta);
                            if (!(letter.posX < -1.975) || !(letter.posY < 0.0F)) {
                                continue;
                            }
                            letter.reversed = false;
                            edge = -1.975F;
                        } else {
                            letter.moveX(letter.driftX * -delta);
                            if (!(letter.posX > 1.975) || !(letter.posY > 0.0F)) {
                                continue;
                            }
                            letter.reversed = false;
                            edge = 1.975F;
                        }
                        letter.posX = edge;
                        continue;
                    }
                    if (letter.forward) {
                        letter.moveY(letter.driftY * delta);
                        if (letter.posY > 1.0F) {
                            letter.reversed = true;
                            letter.forward = false;
                            letter.posY = 1.0F;
                        }
                        continue;
                    }
                    letter.moveY(letter.driftY * -delta);
                    if (letter.posY < -1.0F) {
                        letter.reversed = true;
                        letter.forward = true;
                        letter.posY = -1.0F;
                    }
                    break;
                // Free bounce: each drift component is negated whenever the letter is beyond ±2.1
                // in x or ±1.1 in y. The position is not clamped, so the letter comes back in on
                // the following frames.
                case 3: {
                    letter.rotation = letter.angularSpeed * delta + letter.rotation;
                    letter.moveX(letter.driftX * delta);
                    letter.moveY(letter.driftY * delta);
                    float x = letter.posX;
                    if (x > 2.1 || x < -2.1) {
                        letter.driftX *= -1.0F;
                    }
                    float y = letter.posY;
                    if (y > 1.1 || y < -1.1) {
                        letter.driftY *= -1.0F;
                    }
                    break;
                }
                // Snowfall: letters fall 0.1–0.5 units per second from their start at y 1.9–5.9.
                // Leaving x ±3 wraps to the other side, and falling below −1.9 restarts a letter
                // at 1.9.
                case 4: {
                    letter.rotation = letter.angularSpeed * delta + letter.rotation;
                    letter.moveX(letter.driftX * delta);
                    letter.moveY(letter.driftY * delta);
                    float x = letter.posX;
                    if (x > 3.0F) {
                        letter.posX = -3.0F;
                    } else if (x < -3.0F) {
                        letter.posX = 3.0F;
                    }
                    if (letter.posY < -1.9) {
                        letter.posY = 1.9F;
                    }
                    break;
                }
                // Bounce within ±2.3 × ±1.3 while alpha swings: it changes by fadeSpeed
                // (0.19–1.88) per second and turns at 1 or −0.2. Each letter therefore spends part
                // of every cycle at or below zero alpha.
                case 5: {
                    letter.rotation = letter.angularSpeed * delta + letter.rotation;
                    letter.moveX(letter.driftX * delta);
                    letter.moveY(letter.driftY * delta);
                    float x = letter.posX;
                    if (x > 2.3 || x < -2.3) {
                        letter.driftX *= -1.0F;
                    }
                    float y = letter.posY;
                    if (y > 1.3 || y < -1.3) {
                        letter.driftY *= -1.0F;
                    }
                    float[] color = letter.color;
                    float fade = letter.fadeSpeed;
                    color[0] = fade * delta + color[0];
                    if (color[0] > 1.0 || color[0] < -0.2) {
                        letter.fadeSpeed = fade * -1.0F;
                    }
                    break;
                }
                // Wave: letters move right at 0.5 units per second and wrap from x 3 to −3. posY =
                // sin(phase)/1.45 + offsetY, with phase swinging between −90 and 90 at 147°/s.
                // Each letter bobs ±0.69 around its line at ±0.18, one full swing about every 2.4
                // s.
                case 6:
                    letter.moveX(letter.driftX * delta);
                    letter.rotation = letter.angularSpeed * delta + letter.rotation;
                    letter.posY = (float) (Math.sin((float) Math.toRadians(letter.phase)) / 1.45F + letter.offsetY);
                    if (letter.reversed) {
                        if ((letter.phase = 147.0F * delta + letter.phase) > 90.0F) {
                            letter.reversed = false;
                        }
                    } else if ((letter.phase -= 147.0F * delta) < -90.0F) {
                        letter.reversed = true;
                    }
                    if (letter.posX > 3.0F) {
                        letter.posX = -3.0F;
                    }
                    break;
                // Same bounce as layout 5 without the alpha swing. Hidden letters keep moving, so
                // a newly revealed letter appears wherever its path has taken it.
                case 7: {
                    letter.rotation = letter.angularSpeed * delta + letter.rotation;
                    letter.moveX(letter.driftX * delta);
                    letter.moveY(letter.driftY * delta);
                    float x = letter.posX;
                    if (x > 2.3 || x < -2.3) {
                        letter.driftX *= -1.0F;
                    }
                    float y = letter.posY;
                    if (y > 1.3 || y < -1.3) {
                        letter.driftY *= -1.0F;
                    }
                    break;
                }
                // Two rings drawn at distance 1/orbitRadius from the centre. The 17 letters with
                // clockwise set rest at orbitRadius 0.75 (distance 1.33) and turn +50°/s; the
                // other 9 rest at 1.5 (distance 0.67) and turn −50°/s. A larger orbitRadius draws
                // a ring inward, down to about 0.14 at the cap of 7.
                case 8: {
                    // inner ring grows while fastMode is on, outer ring while slowMode is on
                    float maxRadius = 7.0F;
                    // While its flag is on, a ring's orbitRadius rises by 9.4 or 5.0 per second up
                    // to 7. When the flag is off it falls back to its rest value at the same rate.
                    // The clockwise ring needs about 0.66 s to go from 0.75 to 7, the other about
                    // 1.1 s from 1.5.
                    float radiusStep;
                    if (letter.clockwise) {
                        letter.phase = 50.0F * delta + letter.phase;
                        radiusStep = 9.4F * delta;
                        if (!fastMode) {
                            float radius = letter.orbitRadius;
                            if (radius - radiusStep > 0.75) {
                                letter.orbitRadius = radius - radiusStep;
                            } else {
                                letter.orbitRadius = 0.75F;
                            }
                        } else {
                            float radius = letter.orbitRadius;
                            if (!(radius + radiusStep < 7.0F)) {
                                letter.orbitRadius = maxRadius;
                            } else {
                                letter.orbitRadius = radius + radiusStep;
                            }
                        }
                    } else {
                        letter.phase -= 50.0F * delta;
                        radiusStep = 5.0F * delta;
                        if (!slowMode) {
                            float radius = letter.orbitRadius;
                            if (radius - radiusStep > 1.5) {
                                letter.orbitRadius = radius - radiusStep;
                            } else {
                                letter.orbitRadius = 1.5F;
                            }
                        } else {
                            float radius = letter.orbitRadius;
                            if (!(radius + radiusStep < 7.0F)) {
                                letter.orbitRadius = maxRadius;
                            } else {
                                letter.orbitRadius = radius + radiusStep;
                            }
                        }
                    }
                    letter.rotation = letter.angularSpeed * delta + letter.rotation;
                    letter.posY = (float) (Math.sin((float) Math.toRadians(letter.phase)) / letter.orbitRadius);
                    letter.posX = (float) (Math.cos((float) Math.toRadians(letter.phase)) / letter.orbitRadius);
                    break;
                }
                // Pulse: scale = sin(phase)/2.5 with the phase running 0→180 at 200°/s, so letters
                // grow from 0 to 0.4 and back every 0.9 s while bouncing within ±2.3 × ±1.3.
                // Disabled letters skip this branch so that the pulse does not replace the shrink
                // above.
                case 9: {
                    if (disabled) {
                        continue;
                    }
                    letter.rotation = letter.angularSpeed * delta + letter.rotation;
                    letter.moveX(letter.driftX * delta);
                    letter.moveY(letter.driftY * delta);
                    float x = letter.posX;
                    if (x > 2.3 || x < -2.3) {
                        letter.driftX *= -1.0F;
                    }
                    float y = letter.posY;
                    if (y > 1.3 || y < -1.3) {
                        letter.driftY *= -1.0F;
                    }
                    letter.scaleY = letter.scaleX = (float) (Math.sin((float) Math.toRadians(letter.phase)) / 2.5);
                    if ((letter.phase = 200.0F * delta + letter.phase) > 180.0F) {
                        letter.phase = 0.0F;
                    }
                    break;
                }
                // Bouncing drop: posY = −1 + sin(phase)·height, where fadeSpeed serves as the
                // height. The phase rate of 300/height °/s makes a bounce last 0.6·height seconds,
                // 1.8 s at height 3. At 180 a bounce ends and the height drops by 0.4, and once it
                // is at or below 0 the letter rests. Hidden letters are skipped entirely.
                case 10:
                    if (!letter.visible) {
                        continue;
                    }
                    letter.rotation = letter.angularSpeed * delta + letter.rotation;
                    if (letter.fadeSpeed > 0.0F) {
                        double bounce = Math.sin((float) Math.toRadians(letter.phase));
                        float height = letter.fadeSpeed;
                        letter.posY = (float) (bounce * height) + -1.0F;
                        if ((letter.phase = 1.0F / height * 300.0F * delta + letter.phase) > 180.0F) {
                            letter.phase = 0.0F;
                            letter.fadeSpeed = height - 0.4F;
                        }
                    }
                    break;
                // Letters spin while bouncing within ±2.1 × ±1.1, and scale is forced to 0.35 on
                // every frame.
                case 11: {
                    letter.rotation = letter.angularSpeed * delta + letter.rotation;
                    letter.scaleX = 0.35F;
                    letter.scaleY = 0.35F;
                    letter.moveX(letter.driftX * delta);
                    letter.moveY(letter.driftY * delta);
                    float x = letter.posX;
                    if (x > 2.1 || x < -2.1) {
                        letter.driftX *= -1.0F;
                    }
                    float y = letter.posY;
                    if (y > 1.1 || y < -1.1) {
                        letter.driftY *= -1.0F;
                    }
                    break;
                }
                // As layout 11, plus random red, green and blue in 0.2–1 once 100 ms have passed.
                // Only the letter whose spriteIndex is 25 restarts that clock, so on a recolouring
                // frame the letters before it in the list change colour and those after it wait
                // for the next round.
                case 12: {
                    letter.rotation = letter.angularSpeed * delta + letter.rotation;
                    letter.scaleX = 0.35F;
                    letter.scaleY = 0.35F;
                    letter.moveX(letter.driftX * delta);
                    letter.moveY(letter.driftY * delta);
                    float x = letter.posX;
                    if (x > 2.1 || x < -2.1) {
                        letter.driftX *= -1.0F;
                    }
                    float y = letter.posY;
                    if (y > 1.1 || y < -1.1) {
                        letter.driftY *= -1.0F;
                    }
                    if (SystemClock.uptimeMillis() - lastLetterFlash > 100L) {
                        if (letter.spriteIndex == 25) {
                            lastLetterFlash = SystemClock.uptimeMillis();
                        }
                        letter.color[1] = GameUtils.randomBetween(0.2F, 1.0F);
                        letter.color[2] = GameUtils.randomBetween(0.2F, 1.0F);
                        letter.color[3] = GameUtils.randomBetween(0.2F, 1.0F);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Error feedback: the overlay's alpha flickers randomly between 0.6 and 0.8 each frame,
        // and the second tile shows spriteIndex levelProgress in red at 0.2 more alpha. After 600
        // ms both hide, and the letter's green and blue go back to 1 so later flashes start from
        // the same colours.
        if (errorFlashActive) {
            Sprite letter = errorSprites.getChild(1);
            Sprite error = errorSprites.getChild(0);
            error.visible = true;
            letter.visible = true;
            letter.spriteIndex = (byte) levelProgress;
            error.color[0] = GameUtils.randomBetween(0.6F, 0.8F);
            float[] color = letter.color;
            color[0] = error.color[0] + 0.2F;
            color[2] = 0.0F;
            color[3] = 0.0F;
            if (SystemClock.uptimeMillis() - errorFlashTime > 600L) {
                error.visible = false;
                letter.visible = false;
                errorFlashActive = false;
                float[] resetColor = letter.color;
                resetColor[2] = 1.0F;
                resetColor[3] = 1.0F;
            }
        }
        // Walks backwards so that removing child i does not shift the children still to visit. A
        // pop-up loses fadeSpeed alpha and gains fadeSpeed/2 scale per second; with fadeSpeed 2
        // and a start alpha of 1.5 it lives about 0.75 s.
        for (int i = bonusSprites.getChildCount() - 1; i >= 0; i--) {
            Sprite bonus = bonusSprites.getChild(i);
            float[] color = bonus.color;
            if (color[0] > 0.0F) {
                float fade = bonus.fadeSpeed;
                color[0] = color[0] - fade * delta;
                bonus.scaleY = bonus.scaleX = fade / 2.0F * delta + bonus.scaleX;
                bonus.moveX(bonus.driftX * delta);
                bonus.moveY(bonus.driftY * delta);
            } else {
                bonusSprites.children.remove(i);
            }
        }
        // End checks, run only outside the finish and level screens. Running out of time is
        // clamped to 0 and ends the game only with the timer option on. The progress check then
        // moves to GameLevelFinish once levelProgress leaves 0..25, at 26 counting up or −1
        // counting down.
        Screen state = screen;
        if (state != Screen.GameLevelFinish && state != Screen.GameLevelFinishEnd && state != Screen.Levels) {
            if (timeLeft < 0) {
                timeLeft = 0;
                if (timerOn && levelProgress <= 25) {
                    gameOverSlide = true;
                    gamesPlayed++;
                    // Passes the averaged frame factor to the activity on every game over.
                    AlphabetActivity.frameTime = averageFrameScale;
                    screen = Screen.GameOver;
                }
            }
            int progress = levelProgress;
            if (progress <= 25 && progress >= 0) {
                return;
            }
            screen = Screen.GameLevelFinish;
            gamesPlayed++;
            // Cleared so that the finish screen can queue GameLevelFinishEnd exactly once.
            levelFinishQueued = false;
        }
    }

    /**
     * Animates the eight logo letters. Screen transitions squash them, even letters in y and odd
     * letters in x at 1 per second. A 3 s timer starts the next TitlePhase, and each phase
     * staggers the letters by waiting until the previous letter's angularSpeed passes a threshold.
     * Phases end by setting titlePhase back to None and zeroing angularSpeed through
     * resetAngularSpeeds, since every phase counts angularSpeed up from 0.
     */
    private void updateTitleLogo(float delta) {
        TitlePhase idle = TitlePhase.None;
        Screen current = screen;
        if (current == Screen.TitleToLevels || current == Screen.TitleToInfo) {
            int count = titleLogo.getChildCount();
            for (int i = 0; i < count; i++) {
                Sprite letter = titleLogo.getChild(i);
                if ((i & 1) == 0) {
                    float v = letter.scaleY;
                    if (v > 0.0F) {
                        letter.scaleY = v - delta;
                    }
                } else {
                    float u = letter.scaleX;
                    if (u > 0.0F) {
                        letter.scaleX = u - delta;
                    }
                }
            }
        } else if (current == Screen.LevelsToTitle) {
            // Grows the letters back toward 0.375, the resting scale the title pulse is built
            // around.
            int count = titleLogo.getChildCount();
            for (int i = 0; i < count; i++) {
                Sprite letter = titleLogo.getChild(i);
                if ((i & 1) == 0) {
                    float v = letter.scaleY;
                    if (v < 0.375) {
                        letter.scaleY = v + delta;
                    }
                } else {
                    float u = letter.scaleX;
                    if (u < 0.375) {
                        letter.scaleX = u + delta;
                    }
                }
            }
        }
        // every 3 s the logo starts its next animation
        if (SystemClock.uptimeMillis() - lastTitleStepTime > 3000.0F) {
            lastTitleStepTime = SystemClock.uptimeMillis();
            // The sequence is Big, Small, Rotate, SwingPrepare, then one tick with no phase, as
            // step 5 wraps to 0 and is raised back to 1. Every tick also flashes title layer 3
            // through flash(2).
            int step = titleStep;
            if (step == 1) {
                titlePhase = TitlePhase.Big;
            } else if (step == 2) {
                titlePhase = TitlePhase.Small;
            } else if (step == 3) {
                titlePhase = TitlePhase.Rotate;
            } else if (step == 4) {
                titlePhase = TitlePhase.SwingPrepare;
            } else if (step == 5) {
                titleStep = 0;
            }
            titleStep++;
            flash(2);
        }
        // offsetX = 2·sin(tilt) lays the letters out across the screen: letter 0 at tilt 240 sits
        // at −1.73, letter 7 at tilt 125 at +1.64.
        int count = titleLogo.getChildCount();
        for (int i = 0; i < count; i++) {
            Sprite letter = titleLogo.getChild(i);
            letter.offsetX = (float) (Math.sin((float) Math.toRadians(letter.tilt)) * 2.0);
            // On the resting title, every letter breathes between scale 0.375 and 0.415, once
            // every 0.7 s.
            if (screen == Screen.Title) {
                letter.scaleY = letter.scaleX = (float) (Math.sin((float) Math.toRadians(letter.phase)) / 25.0) + 0.375F;
                if ((letter.phase = delta * 255.0F + letter.phase) > 180.0F) {
                    letter.phase = 0.0F;
                }
            }
            switch (titlePhase) {
                // Letters lean one after another. Each raises angularSpeed to 90 at 96°/s while
                // its rotation follows 30·sin(angularSpeed), and a letter starts once the previous
                // one passes 45. When the last letter reaches 90, Swing starts with amplitude 30
                // for all letters; letter 0 decays 0.05 per frame and the others a random
                // 0.05–0.1.
                case SwingPrepare: {
                    if (i == 0) {
                        letter.rotation = (float) (Math.sin((float) Math.toRadians(letter.angularSpeed)) * 30.0);
                        float angle = letter.angularSpeed;
                        if (angle < 90.0F) {
                            letter.angularSpeed = 96.0F * delta + angle;
                        }
                    } else if (titleLogo.getChild(i - 1).angularSpeed > 45.0F) {
                        letter.rotation = (float) (Math.sin((float) Math.toRadians(letter.angularSpeed)) * 30.0);
                        float angle = letter.angularSpeed;
                        if (angle < 90.0F) {
                            letter.angularSpeed = 96.0F * delta + angle;
                        }
                    }
                    if (i == count - 1 && letter.angularSpeed >= 90.0F) {
                        // Moving the step clock 50 s ahead keeps the 3 s timer from firing during
                        // the swing. Swing resets the clock when it ends.
                        lastTitleStepTime = SystemClock.uptimeMillis() + 50000L;
                        titlePhase = TitlePhase.Swing;
                        for (int j = 0; j < count; j++) {
                            Sprite other = titleLogo.getChild(j);
                            other.swingAmplitude = 30.0F;
                            float decay = 0.05F;
                            if (j != 0) {
                                decay = GameUtils.randomBetween(0.05F, 0.1F);
                            }
                            other.swingDecay = decay;
                        }
                    }
                    break;
                }
                // Rotation = sin(angularSpeed)·amplitude, with angularSpeed advancing 255°/s,
                // about 0.7 rocks per second, while the amplitude falls by swingDecay every frame.
                // Letter 0 has the smallest decay, 0.05, so no letter outlasts it. It reaches 0
                // after 600 frames, about 10 s at 60 fps, and that ends the phase.
                case Swing: {
                    double swing = Math.sin((float) Math.toRadians(letter.angularSpeed));
                    float amplitude = letter.swingAmplitude;
                    letter.rotation = (float) (swing * amplitude);
                    if (amplitude > 0.0F) {
                        letter.swingAmplitude = amplitude - letter.swingDecay;
                    }
                    if ((letter.angularSpeed = delta * 255.0F + letter.angularSpeed) > 360.0F) {
                        letter.angularSpeed = 0.0F;
                    }
                    if (i != 0 || !(letter.swingAmplitude <= 0.0F)) {
                        continue;
                    }
                    titlePhase = idle;
                    lastTitleStepTime = SystemClock.uptimeMillis();
                    resetAngularSpeeds(titleLogo);
                    break;
                }
                // Each letter's angularSpeed runs 0→180 at 300°/s (0.6 s), and its pulse of −sin/4
                // shrinks it by up to 0.25. A letter starts once the previous one passes 20, about
                // 0.067 s later, and the phase ends when the last letter reaches 180.
                case Small: {
                    if (i == 0) {
                        float shrink = (float) (Math.sin((float) Math.toRadians(letter.angularSpeed)) / 4.0);
                        float angle = letter.angularSpeed;
                        if (angle < 180.0F) {
                            letter.angularSpeed = delta * 300.0F + angle;
                            letter.pulseX = letter.pulseY = -shrink;
                        }
                    } else if (titleLogo.getChild(i - 1).angularSpeed > 20.0F) {
                        float shrink = (float) (Math.sin((float) Math.toRadians(letter.angularSpeed)) / 4.0);
                        float angle = letter.angularSpeed;
                        if (angle < 180.0F) {
                            letter.angularSpeed = delta * 300.0F + angle;
                            letter.pulseX = letter.pulseY = -shrink;
                        }
                    }
                    if (i != count - 1 || !(letter.angularSpeed >= 180.0F)) {
                        continue;
                    }
                    titlePhase = idle;
                    SystemClock.uptimeMillis();
                    resetAngularSpeeds(titleLogo);
                    break;
                }
                // Same timing as Small, with a pulse of +sin/3 that grows each letter by up to
                // 0.33.
                case Big: {
                    if (i == 0) {
                        float grow = (float) (Math.sin((float) Math.toRadians(letter.angularSpeed)) / 3.0);
                        float angle = letter.angularSpeed;
                        if (angle < 180.0F) {
                            letter.angularSpeed = delta * 300.0F + angle;
                            letter.pulseY = grow;
                            letter.pulseX = grow;
                        }
                    } else if (titleLogo.getChild(i - 1).angularSpeed > 20.0F) {
                        float grow = (float) (Math.sin((float) Math.toRadians(letter.angularSpeed)) / 3.0);
                        float angle = letter.angularSpeed;
                        if (angle < 180.0F) {
                            letter.angularSpeed = delta * 300.0F + angle;
                            letter.pulseY = grow;
                            letter.pulseX = grow;
                        }
                    }
                    if (i != count - 1 || !(letter.angularSpeed >= 180.0F)) {
                        continue;
                    }
                    titlePhase = idle;
                    lastTitleStepTime = SystemClock.uptimeMillis();
                    resetAngularSpeeds(titleLogo);
                    break;
                }
                // Every letter's tilt advances 64°/s, sliding it across the screen through
                // offsetX. A wrap past 360 resets the tilt to 0 and sets swingPending. When letter
                // 0 passes 240 again, after one full turn of about 5.6 s, positions and tilts go
                // back to the values initTitleSprites gives them.
                case Rotate: {
                    if ((letter.tilt = 64.0F * delta + letter.tilt) > 360.0F) {
                        letter.tilt = 0.0F;
                        lastTitleStepTime = SystemClock.uptimeMillis();
                        swingPending = true;
                    }
                    if (i == 0 && swingPending && letter.tilt > 240.0F) {
                        swingPending = false;
                        titlePhase = idle;
                        int total = titleLogo.getChildCount();
                        for (int j = 0; j < total; j++) {
                            Sprite other = titleLogo.getChild(j);
                            other.posX = 0.0F;
                            other.posY = 0.3F;
                            float tilt;
                            switch (j) {
                                case 0:
                                    tilt = 240.0F;
                                    break;
                                case 1:
                                    tilt = 220.0F;
                                    break;
                                case 2:
                                    tilt = 205.0F;
                                    break;
                                case 3:
                                    tilt = 190.0F;
                                    break;
                                case 4:
                                    tilt = 175.0F;
                                    break;
                                case 5:
                                    tilt = 161.0F;
                                    break;
                                case 6:
                                    tilt = 145.0F;
                                    break;
                                case 7:
                                    tilt = 125.0F;
                                    break;
                                // Children beyond index 7 keep their current tilt.
                                default:
                                    continue;
                            }
                            other.tilt = tilt;
                        }
                        lastTitleStepTime = SystemClock.uptimeMillis();
                        resetAngularSpeeds(titleLogo);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Empties every sprite group that exists and asks the texture manager to unload the game,
     * loading and title sets by name. The group objects themselves and single sprites such as
     * gameBg1 stay allocated.
     */
    void clearScene() {
        NodeGroup game = this.gameSprites;
        if (game != null) {
            game.children.clear();
        }
        if (this.loadingScreen != null) {
            this.loadingScreen.children.clear();
        }
        if (this.titleBgSprites != null) {
            this.titleBgSprites.children.clear();
        }
        if (this.levelSprites != null) {
            this.levelSprites.children.clear();
        }
        if (this.lockedLevels != null) {
            this.lockedLevels.children.clear();
        }
        if (this.levelScoreBar != null) {
            this.levelScoreBar.children.clear();
        }
        if (this.titleLogo != null) {
            this.titleLogo.children.clear();
        }
        if (this.titleText != null) {
            this.titleText.children.clear();
        }
        if (this.optionsMenu != null) {
            this.optionsMenu.children.clear();
        }
        if (this.numbersLeft != null) {
            this.numbersLeft.children.clear();
        }
        if (this.numbersRight != null) {
            this.numbersRight.children.clear();
        }
        if (this.levelCompleteHud != null) {
            this.levelCompleteHud.children.clear();
        }
        if (this.bonusSprites != null) {
            this.bonusSprites.children.clear();
        }
        if (this.errorSprites != null) {
            this.errorSprites.children.clear();
        }

        this.textures.unload("game");
        this.textures.unload("loading");
        this.textures.unload("title");
    }

    /**
     * Prepares a level. It creates the shared HUD, background, error and game-over sprites on
     * first use and picks background types and scales from level. It then rebuilds gameSprites for
     * layout level − gameType·12 with that layout's starting timeLeft, and resets per-level state.
     * levelIndex and gameType must be set first, because levelProgress and the letter sprite set
     * come from them.
     */
    void setupLevel(int level) {
        if (this.touchHint == null) {
            this.touchHint = new Tile(this, Sprite.SpriteType.GameTouchA, -1.2f, -0.9f, 1.5f, 0.5f, 0.0f, 0.0f);
        }

        if (this.pausedOverlay == null) {
            this.pausedOverlay = new Tile(this, Sprite.SpriteType.GamePaused, 0.0f, 0.0f, 2.4f, 0.8f, 0.0f, 0.0f);
        }

        if (this.gameBg1 == null) {
            this.gameBg1 = new Tile(this, Sprite.SpriteType.GameBg1, 0.0f, 0.0f, 12.0f, 6.0f, 0.0f, 0.0f);
            this.bgLayer2 = new Tile(this, Sprite.SpriteType.GameBg2, 0.0f, 0.0f, 12.0f, 6.0f, 0.0f, 0.0f);
        }
        else {
            // Reused backgrounds get fresh colour arrays, clearing any flash boost or game-over
            // tint left in green and blue.
            this.gameBg1.color = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
            this.bgLayer2.color = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        }

        // Background pair for level values 1..12; any other value keeps the previous types and
        // scales.
        switch (level) {
            case 1:
                this.gameBg1.type = Sprite.SpriteType.GameBg1;
                this.gameBg1.scaleX = 5.0f;
                this.gameBg1.scaleY = 2.5f;
                this.bgLayer2.type = Sprite.SpriteType.GameBg2;
                this.bgLayer2.scaleX = 10.0f;
                this.bgLayer2.scaleY = 5.0f;
                break;
            case 2:
                this.gameBg1.type = Sprite.SpriteType.GameBg4;
                this.gameBg1.scaleX = 8.0f;
                this.gameBg1.scaleY = 4.0f;
                this.bgLayer2.type = Sprite.SpriteType.GameBg4;
                this.bgLayer2.scaleX = 20.0f;
                this.bgLayer2.scaleY = 10.0f;
                break;
            case 3:
                this.gameBg1.type = Sprite.SpriteType.GameBg1;
                this.gameBg1.scaleX = 6.0f;
                this.gameBg1.scaleY = 3.0f;
                this.bgLayer2.type = Sprite.SpriteType.GameBg1;
                this.bgLayer2.scaleX = 10.0f;
                this.bgLayer2.scaleY = 5.0f;
                break;
            case 4:
                this.gameBg1.type = Sprite.SpriteType.GameBg1;
                this.gameBg1.scaleX = 6.0f;
                this.gameBg1.scaleY = 3.0f;
                this.bgLayer2.type = Sprite.SpriteType.GameBg5;
                this.bgLayer2.scaleX = 6.0f;
                this.bgLayer2.scaleY = 3.0f;
                break;
            case 5:
                this.gameBg1.type = Sprite.SpriteType.GameBg1;
                this.gameBg1.scaleX = 6.0f;
                this.gameBg1.scaleY = 3.0f;
                this.bgLayer2.type = Sprite.SpriteType.GameBg4;
                this.bgLayer2.scaleX = 12.0f;
                this.bgLayer2.scaleY = 6.0f;
                break;
            case 6:
                this.gameBg1.type = Sprite.SpriteType.GameBg4;
                this.gameBg1.scaleX = 12.0f;
                this.gameBg1.scaleY = 6.0f;
                this.bgLayer2.type = Sprite.SpriteType.GameBg5;
                this.bgLayer2.scaleX = 6.0f;
                this.bgLayer2.scaleY = 3.0f;
                break;
            case 7:
                this.gameBg1.type = Sprite.SpriteType.GameBg3;
                this.gameBg1.scaleX = 10.0f;
                this.gameBg1.scaleY = 5.0f;
                this.bgLayer2.type = Sprite.SpriteType.GameBg3;
                this.bgLayer2.scaleX = 6.0f;
                this.bgLayer2.scaleY = 3.0f;
                break;
            case 8:
                this.gameBg1.type = Sprite.SpriteType.GameBg1;
                this.gameBg1.scaleX = 5.0f;
                this.gameBg1.scaleY = 2.5f;
                this.bgLayer2.type = Sprite.SpriteType.GameBg3;
                this.bgLayer2.scaleX = 6.0f;
                this.bgLayer2.scaleY = 3.0f;
                break;
            case 9:
                this.gameBg1.type = Sprite.SpriteType.GameBg2;
                this.gameBg1.scaleX = 10.0f;
                this.gameBg1.scaleY = 5.0f;
                this.bgLayer2.type = Sprite.SpriteType.GameBg3;
                this.bgLayer2.scaleX = 6.0f;
                this.bgLayer2.scaleY = 3.0f;
                break;
            case 10:
                this.gameBg1.type = Sprite.SpriteType.GameBg3;
                this.gameBg1.scaleX = 5.0f;
                this.gameBg1.scaleY = 2.5f;
                this.bgLayer2.type = Sprite.SpriteType.GameBg1;
                this.bgLayer2.scaleX = 5.0f;
                this.bgLayer2.scaleY = 2.5f;
                break;
            case 11:
                this.gameBg1.type = Sprite.SpriteType.GameBg5;
                this.gameBg1.scaleX = 8.0f;
                this.gameBg1.scaleY = 4.0f;
                this.bgLayer2.type = Sprite.SpriteType.GameBg3;
                this.bgLayer2.scaleX = 5.0f;
                this.bgLayer2.scaleY = 2.5f;
                break;
            case 12:
                this.gameBg1.type = Sprite.SpriteType.GameBg3;
                this.gameBg1.scaleX = 6.0f;
                this.gameBg1.scaleY = 3.0f;
                this.bgLayer2.type = Sprite.SpriteType.GameBg3;
                this.bgLayer2.scaleX = 5.0f;
                this.bgLayer2.scaleY = 2.5f;
                break;
            default:
                break;
        }

        if (this.errorSprites == null) {
            this.errorSprites = new NodeGroup();
            Sprite error = new Tile(this, Sprite.SpriteType.GameError, 0.0f, 0.0f, 6.0f, 3.0f, 0.0f, 0.0f);
            error.visible = false;
            this.errorSprites.children.add(error);
            Sprite letter = new Tile(this, Sprite.SpriteType.GameLetter, 0.0f, 0.0f, 2.0f, 2.0f, 0.0f, 0.0f);
            letter.visible = false;
            float[] color = letter.color;
            // Green and blue are zeroed so the error letter draws in red only.
            color[2] = 0.0f;
            color[3] = 0.0f;
            this.errorSprites.children.add(letter);
        }

        // The error letter follows the current set; a gameType outside 0..3 leaves its type null.
        Sprite.SpriteType errorLetterType = null;
        switch (this.gameType) {
            case 0:
                errorLetterType = Sprite.SpriteType.GameLetter;
                break;
            case 1:
                errorLetterType = Sprite.SpriteType.GameLetterSmall;
                break;
            case 2:
                errorLetterType = Sprite.SpriteType.GameLetterNo;
                break;
            case 3:
                errorLetterType = Sprite.SpriteType.GameLetterM;
                break;
            default:
                break;
        }
        this.errorSprites.getChild(1).type = errorLetterType;

        // Six digits 0.2 apart along y 1.25, starting at x −2.1. The initial spriteIndex values
        // 1–6 are replaced on updateGame's first frame, because lastScoreShown starts at −1.
        if (this.numbersLeft == null) {
            this.numbersLeft = new NodeGroup();
            Sprite.SpriteType numberType = Sprite.SpriteType.GameNumber;
            Sprite digit = new Tile(this, numberType, -2.1f, 1.25f, 0.3f, 0.3f);
            digit.spriteIndex = 1;
            this.numbersLeft.children.add(digit);
            digit = new Tile(this, numberType, -1.9f, 1.25f, 0.3f, 0.3f);
            digit.spriteIndex = 2;
            this.numbersLeft.children.add(digit);
            digit = new Tile(this, numberType, -1.7f, 1.25f, 0.3f, 0.3f);
            digit.spriteIndex = 3;
            this.numbersLeft.children.add(digit);
            digit = new Tile(this, numberType, -1.5f, 1.25f, 0.3f, 0.3f);
            digit.spriteIndex = 4;
            this.numbersLeft.children.add(digit);
            digit = new Tile(this, numberType, -1.3f, 1.25f, 0.3f, 0.3f);
            digit.spriteIndex = 5;
            this.numbersLeft.children.add(digit);
            digit = new Tile(this, numberType, -1.1f, 1.25f, 0.3f, 0.3f);
            digit.spriteIndex = 6;
            this.numbersLeft.children.add(digit);
        }
        // Right-to-left digits: units at 2.1, tens at 1.8, hundreds at 1.6. Child 3 sits slightly
        // lower at (1.95, 1.2) and keeps spriteIndex 10.
        if (this.numbersRight == null) {
            this.numbersRight = new NodeGroup();
            Sprite.SpriteType numberType = Sprite.SpriteType.GameNumber;
            Sprite digit = new Tile(this, numberType, 2.1f, 1.25f, 0.3f, 0.3f);
            digit.spriteIndex = 7;
            this.numbersRight.children.add(digit);
            digit = new Tile(this, numberType, 1.8f, 1.25f, 0.3f, 0.3f);
            digit.spriteIndex = 8;
            this.numbersRight.children.add(digit);
            digit = new Tile(this, numberType, 1.6f, 1.25f, 0.3f, 0.3f);
            digit.spriteIndex = 9;
            this.numbersRight.children.add(digit);
            digit = new Tile(this, numberType, 1.95f, 1.2f, 0.3f, 0.3f);
            digit.spriteIndex = 10;
            this.numbersRight.children.add(digit);
        }
        if (this.bonusSprites == null) {
            this.bonusSprites = new NodeGroup();
        }
        if (this.levelCompleteHud == null) {
            this.levelCompleteHud = new NodeGroup();
            Tile completed = new Tile(this, Sprite.SpriteType.LevelCompleted, 0.0f, 0.0f, 4.2f, 0.6f);
            this.levelCompleteHud.children.add(completed);
        }

        // The banner starts transparent; the finish screens fade it in at 2 per second.
        this.levelCompleteHud.getChild(0).color[0] = 0.0f;
        // The last level of each letter set, 12, 24, 36 and 48, goes backwards from progress 25.
        if (this.levelIndex != 12 && this.levelIndex != 24 && this.levelIndex != 36 && this.levelIndex != 48) {
            this.levelProgress = 0;
        }
        else {
            this.levelProgress = 25;
        }

        if (this.gameSprites != null) {
            this.gameSprites.children.clear();
            this.gameSprites = null;
        }

        this.gameSprites = new NodeGroup();
        // Cleared so the next finish screen fades the banner in before it starts counting time.
        this.bonusActive = false;
        Sprite hint = this.touchHint;
        hint.visible = false;
        Sprite.SpriteType typeToUse = null;
        int type = this.gameType;
        switch (type) {
            case 0:
                typeToUse = Sprite.SpriteType.GameLetter;
                break;
            case 1:
                typeToUse = Sprite.SpriteType.GameLetterSmall;
                break;
            case 2:
                typeToUse = Sprite.SpriteType.GameLetterNo;
                break;
            case 3:
                typeToUse = Sprite.SpriteType.GameLetterM;
                break;
            default:
                break;
        }

        // Picks the layout by position within the set. Each case also sets the starting timeLeft
        // in 100 ms ticks, so 420 is about 42 s.
        switch (level - type * 12) {
            case 1:
                // Layout 1 shows the hint at full alpha with the touch image of the current set.
                this.timeLeft = 420;
                hint.visible = true;
                hint.color[0] = 1.0f;
                hint.fadeSpeed = 0.0f;
                switch (type) {
                    case 0:
                        hint.type = Sprite.SpriteType.GameTouchA;
                        break;
                    case 1:
                        hint.type = Sprite.SpriteType.GameToucha;
                        break;
                    case 2:
                        hint.type = Sprite.SpriteType.GameTouch1;
                        break;
                    case 3:
                        hint.type = Sprite.SpriteType.GameTouchM;
                        break;
                    default:
                        break;
                }
                spawnGridLetters(typeToUse);
                this.gameSprites.shuffleChildren();
                break;
            // Ten letters on the bottom row at y −1 and ten on the top row at y 1, plus three on
            // each side column: 26 around the border. Indices 0–9 are the bottom row, 10–19 the
            // top, 20–22 the right column and 23–25 the left, and the loop below reads those
            // indices before shuffling.
            case 2: {
                this.timeLeft = 420;
                this.gameSprites.children.add(new Tile(this, typeToUse, -1.975f, -1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, -1.525f, -1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, -1.075f, -1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, -0.625f, -1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, -0.225f, -1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, 0.225f, -1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, 0.625f, -1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, 1.075f, -1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, 1.525f, -1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, 1.975f, -1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, -1.975f, 1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, -1.525f, 1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, -1.075f, 1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, -0.625f, 1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, -0.225f, 1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, 0.225f, 1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, 0.625f, 1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, 1.075f, 1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, 1.525f, 1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, 1.975f, 1.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, 1.975f, 0.5f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, 1.975f, 0.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, 1.975f, -0.5f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, -1.975f, 0.5f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, -1.975f, 0.0f, 0.6f, 0.6f));
                this.gameSprites.children.add(new Tile(this, typeToUse, -1.975f, -0.5f, 0.6f, 0.6f));
                int count = this.gameSprites.getChildCount();
                for (int i = 0; i < count; i++) {
                    Sprite letter = this.gameSprites.getChild(i);
                    letter.rotation = GameUtils.randomBetween(0.0f, 360.0f);
                    letter.angularSpeed = GameUtils.randomBetween(-50.0f, 50.0f);
                    // Every border letter moves 0.3 units per second; its direction comes from
                    // forward and reversed.
                    letter.driftX = -0.3f;
                    letter.driftY = 0.3f;
                    letter.fadeSpeed = 0.0f;
                    // letters walk along the border: bottom row, top row, right column, left column
                    if (i >= 23) {
                        letter.forward = true;
                    }
                    else {
                        if (i < 20) {
                            if (i >= 10) {
                                letter.forward = false;
                            }
                            else {
                                letter.forward = true;
                            }
                            letter.reversed = true;
                            continue;
                        }
                        letter.forward = false;
                    }
                    letter.reversed = false;
                }
                this.gameSprites.shuffleChildren();
                break;
            }
            // Free-bouncing letters spread over ±1.9 × ±1, spinning slowly at up to 50°/s.
            case 3:
                this.timeLeft = 420;
                for (int i = 0; i < 26; i++) {
                    Sprite letter = new Tile(this, typeToUse, 0.0f, 0.0f, 0.7f, 0.7f);
                    letter.driftY = GameUtils.randomBetween(-0.6f, 0.6f);
                    letter.driftX = GameUtils.randomBetween(-0.6f, 0.6f);
                    letter.posX = GameUtils.randomBetween(-1.9f, 1.9f);
                    letter.posY = GameUtils.randomBetween(-1.0f, 1.0f);
                    letter.rotation = GameUtils.randomBetween(0.0f, 360.0f);
                    letter.angularSpeed = GameUtils.randomBetween(-50.0f, 50.0f);
                    letter.fadeSpeed = 0.0f;
                    this.gameSprites.children.add(letter);
                }
                this.gameSprites.shuffleChildren();
                break;
            // Letters start above the view at y 1.9–5.9, so they enter at different times.
            case 4:
                this.timeLeft = 570;
                for (int i = 0; i < 26; i++) {
                    Sprite letter = new Tile(this, typeToUse, 0.0f, 0.0f, 0.7f, 0.7f);
                    letter.driftY = GameUtils.randomBetween(-0.5f, -0.1f);
                    letter.driftX = GameUtils.randomBetween(0.0f, 0.2f);
                    letter.posX = GameUtils.randomBetween(-3.0f, 3.0f);
                    letter.posY = GameUtils.randomBetween(1.9f, 5.9f);
                    // Letters on the right side drift left, so every letter starts drifting toward
                    // x 0.
                    if (letter.posX > 0.0f) {
                        letter.driftX *= -1.0f;
                    }
                    letter.rotation = GameUtils.randomBetween(0.0f, 360.0f);
                    letter.angularSpeed = GameUtils.randomBetween(-50.0f, 50.0f);
                    letter.fadeSpeed = 0.0f;
                    this.gameSprites.children.add(letter);
                }
                this.gameSprites.shuffleChildren();
                break;
            // Alpha starts at 0.5 with a random swing speed, so the letters fade out of step with
            // each other.
            case 5:
                this.timeLeft = 520;
                for (int i = 0; i < 26; i++) {
                    Sprite letter = new Tile(this, typeToUse, 0.0f, 0.0f, 0.7f, 0.7f);
                    letter.driftY = GameUtils.randomBetween(-0.6f, 0.6f);
                    letter.driftX = GameUtils.randomBetween(-0.6f, 0.6f);
                    letter.posX = GameUtils.randomBetween(-1.9f, 1.9f);
                    letter.posY = GameUtils.randomBetween(-1.0f, 1.0f);
                    letter.rotation = GameUtils.randomBetween(0.0f, 360.0f);
                    letter.angularSpeed = GameUtils.randomBetween(-50.0f, 50.0f);
                    letter.fadeSpeed = GameUtils.randomBetween(0.1875f, 1.875f);
                    letter.color = new float[]{0.5f, 1.0f, 1.0f, 1.0f};
                    this.gameSprites.children.add(letter);
                }
                this.gameSprites.shuffleChildren();
                break;
            // Two chains of 13 letters: one on the line offsetY −0.18 with phase i·27.69, one on
            // +0.18 with phase −i·27.69. Since 27.692308 × 13 = 360, each chain's phases step
            // evenly around a full circle.
            case 6:
                this.timeLeft = 480;
                for (int i = 0; i < 26; i++) {
                    Sprite letter = new Tile(this, typeToUse, 0.0f, 0.0f, 0.7f, 0.7f);
                    letter.driftY = GameUtils.randomBetween(-0.6f, 0.6f);
                    letter.driftX = 0.5f;
                    letter.posY = GameUtils.randomBetween(-1.0f, 1.0f);
                    letter.rotation = GameUtils.randomBetween(0.0f, 360.0f);
                    letter.angularSpeed = GameUtils.randomBetween(-100.0f, 100.0f);
                    letter.fadeSpeed = 0.0f;
                    letter.color = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
                    float wave;
                    if (i < 13) {
                        letter.offsetY = -0.18f;
                        // Letter i sits at x −0.47·i (i = 12 at −5.64), so most of each chain
                        // starts left of the view and enters as it moves right.
                        letter.posX = i * -2 * 0.235f;
                        wave = i;
                    }
                    else {
                        letter.offsetY = 0.18f;
                        letter.posX = (i - 13) * -2 * 0.235f;
                        wave = -i;
                    }
                    letter.phase = wave * 27.692308f;
                    this.gameSprites.children.add(letter);
                }
                this.gameSprites.shuffleChildren();
                break;
            // Only one letter is visible at first, and there are only 180 ticks, about 18 s.
            case 7:
                this.timeLeft = 180;
                for (int i = 0; i < 26; i++) {
                    Sprite letter = new Tile(this, typeToUse, 0.0f, 0.0f, 0.7f, 0.7f);
                    if (i == 0) {
                        letter.visible = true;
                    }
                    else {
                        letter.visible = false;
                    }
                    letter.driftY = GameUtils.randomBetween(-0.6f, 0.6f);
                    letter.driftX = 0.5f;
                    letter.posX = GameUtils.randomBetween(-1.9f, 1.9f);
                    letter.posY = GameUtils.randomBetween(-1.0f, 1.0f);
                    letter.rotation = GameUtils.randomBetween(0.0f, 360.0f);
                    letter.angularSpeed = GameUtils.randomBetween(-100.0f, 100.0f);
                    letter.fadeSpeed = 0.0f;
                    this.gameSprites.children.add(letter);
                }
                this.lettersInPlay = 1;
                this.revealCount = 1;
                this.gameSprites.shuffleChildren();
                break;
            // 17 letters 21.18° apart (360/17) on the ring at orbitRadius 0.75, then 9 letters 40°
            // apart on the ring at 1.5. Both flags are cleared so both rings start at rest.
            case 8:
                this.timeLeft = 380;
                for (int i = 0; i < 17; i++) {
                    Sprite letter = new Tile(this, typeToUse, 0.0f, 0.0f, 0.7f, 0.7f);
                    letter.driftY = 0.0f;
                    letter.driftX = 0.0f;
                    letter.posY = 0.0f;
                    letter.posX = 0.0f;
                    letter.rotation = 0.0f;
                    letter.phase = i * 21.17647f;
                    letter.angularSpeed = GameUtils.randomBetween(-100.0f, 100.0f);
                    letter.fadeSpeed = 0.0f;
                    letter.color = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
                    letter.orbitRadius = 0.75f;
                    letter.clockwise = true;
                    this.gameSprites.children.add(letter);
                }
                for (int i = 0; i < 9; i++) {
                    Sprite letter = new Tile(this, typeToUse, 0.0f, 0.0f, 0.7f, 0.7f);
                    letter.driftY = 0.0f;
                    letter.driftX = 0.0f;
                    letter.posY = 0.0f;
                    letter.posX = 0.0f;
                    letter.rotation = 0.0f;
                    letter.phase = i * 40;
                    letter.angularSpeed = GameUtils.randomBetween(-100.0f, 100.0f);
                    letter.fadeSpeed = 0.0f;
                    letter.color = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
                    letter.orbitRadius = 1.5f;
                    letter.clockwise = false;
                    this.gameSprites.children.add(letter);
                }
                this.fastMode = false;
                this.slowMode = false;
                this.gameSprites.shuffleChildren();
                break;
            // A random start phase keeps the letters' pulses out of step with each other.
            case 9:
                this.timeLeft = 420;
                for (int i = 0; i < 26; i++) {
                    Sprite letter = new Tile(this, typeToUse, 0.0f, 0.0f, 0.7f, 0.7f);
                    letter.driftY = GameUtils.randomBetween(-0.6f, 0.6f);
                    letter.driftX = GameUtils.randomBetween(-0.6f, 0.6f);
                    letter.posX = GameUtils.randomBetween(-1.9f, 1.9f);
                    letter.posY = GameUtils.randomBetween(-1.0f, 1.0f);
                    letter.rotation = GameUtils.randomBetween(0.0f, 360.0f);
                    letter.angularSpeed = GameUtils.randomBetween(-50.0f, 50.0f);
                    letter.fadeSpeed = GameUtils.randomBetween(0.1875f, 1.875f);
                    letter.color = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
                    letter.phase = GameUtils.randomBetween(0.0f, 180.0f);
                    this.gameSprites.children.add(letter);
                }
                this.gameSprites.shuffleChildren();
                break;
            case 10:
                this.timeLeft = 380;
                spawnFallingLetters(typeToUse);
                this.gameSprites.shuffleChildren();
                break;
            case 11:
                this.timeLeft = 370;
                spawnSpinningLetters(typeToUse);
                this.gameSprites.shuffleChildren();
                break;
            // The last level of a set shows the GameBackwards hint and starts from levelProgress
            // 25.
            case 12:
                hint.visible = true;
                hint.color[0] = 1.0f;
                hint.fadeSpeed = 0.0f;
                hint.type = Sprite.SpriteType.GameBackwards;
                this.timeLeft = 390;
                spawnBackwardsLetters(typeToUse);
                this.gameSprites.shuffleChildren();
                break;
            default:
                break;
        }

        // Sets the final scale of every letter: 0.25 for sets 2 and 3, 0.35 for the others.
        // Layouts 9, 11 and 12 then set scale themselves on every frame.
        int count = this.gameSprites.getChildCount();
        for (int i = 0; i < count; i++) {
            Sprite letter = this.gameSprites.getChild(i);
            float scale = this.gameType == 2 || this.gameType == 3 ? 0.25f : 0.35f;
            letter.scaleX = scale;
            letter.scaleY = scale;
        }

        // The game-over titles are created once and reset each level to 10 × 2.5, transparent, at
        // phase 0, which is where updateGame's game-over easing begins.
        if (this.gameOver1 == null) {
            this.gameOver2 = new Tile(this, Sprite.SpriteType.GameOver2, 0.0f, -0.4f, 5.0f, 1.25f, 0.0f, 0.0f);
            this.gameOver1 = new Tile(this, Sprite.SpriteType.GameOver1, 0.0f, 0.4f, 5.0f, 1.25f, 0.0f, 0.0f);
        }

        this.gameOver1.scaleX = 10.0f;
        this.gameOver1.scaleY = 2.5f;
        this.gameOver1.color[0] = 0.0f;
        this.gameOver1.phase = 0.0f;
        this.gameOver2.scaleX = 10.0f;
        this.gameOver2.scaleY = 2.5f;
        this.gameOver2.color[0] = 0.0f;
        this.gameOver2.phase = 0.0f;
    }

    /**
     * Builds the level-select screen once: 12 buttons in two rows of six, x −1.85 to 1.9 in steps
     * of 0.75 at y 0.5 and −0.55, with one lock tile under each. Button images follow gameType at
     * the time they are created. layoutLevelGrid runs on every call to restart the pop-in and
     * refresh lock states, and the score bar is added once below the grid.
     */
    void initLevelSelect() {
        if (levelSprites == null) {
            levelSprites = new NodeGroup();
            Sprite button = new Tile(this, Sprite.SpriteType.Level1A, -1.85F, 0.5F, 0.75F, 1.47F, 0.0F, 0.0F);
            if (gameType == 1) {
                button.type = Sprite.SpriteType.Level1a;
            } else if (gameType == 2) {
                button.type = Sprite.SpriteType.Level1;
            } else if (gameType == 3) {
                button.type = Sprite.SpriteType.Level1M;
            }
            levelSprites.children.add(button);
            button = new Tile(this, Sprite.SpriteType.Level2A, -1.1F, 0.5F, 0.75F, 1.47F, 0.0F, 0.0F);
            if (gameType == 1) {
                button.type = Sprite.SpriteType.Level2a;
            } else if (gameType == 2) {
                button.type = Sprite.SpriteType.Level2;
            } else if (gameType == 3) {
                button.type = Sprite.SpriteType.Level2M;
            }
            levelSprites.children.add(button);
            button = new Tile(this, Sprite.SpriteType.Level3A, -0.35F, 0.5F, 0.75F, 1.47F, 0.0F, 0.0F);
            if (gameType == 1) {
                button.type = Sprite.SpriteType.Level3a;
            } else if (gameType == 2) {
                button.type = Sprite.SpriteType.Level3;
            } else if (gameType == 3) {
                button.type = Sprite.SpriteType.Level3M;
            }
            levelSprites.children.add(button);
            button = new Tile(this, Sprite.SpriteType.Level4A, 0.4F, 0.5F, 0.75F, 1.47F, 0.0F, 0.0F);
            if (gameType == 1) {
                button.type = Sprite.SpriteType.Level4a;
            } else if (gameType == 2) {
                button.type = Sprite.SpriteType.Level4;
            } else if (gameType == 3) {
                button.type = Sprite.SpriteType.Level4M;
            }
            levelSprites.children.add(button);
            button = new Tile(this, Sprite.SpriteType.Level5A, 1.15F, 0.5F, 0.75F, 1.47F, 0.0F, 0.0F);
            if (gameType == 1) {
                button.type = Sprite.SpriteType.Level5a;
            } else if (gameType == 2) {
                button.type = Sprite.SpriteType.Level5;
            } else if (gameType == 3) {
                button.type = Sprite.SpriteType.Level5M;
            }
            levelSprites.children.add(button);
            button = new Tile(this, Sprite.SpriteType.Level6A, 1.9F, 0.5F, 0.75F, 1.47F, 0.0F, 0.0F);
            if (gameType == 1) {
                button.type = Sprite.SpriteType.Level6a;
            } else if (gameType == 2) {
                button.type = Sprite.SpriteType.Level6;
            } else if (gameType == 3) {
                button.type = Sprite.SpriteType.Level6M;
            }
            levelSprites.children.add(button);
            button = new Tile(this, Sprite.SpriteType.Level7A, -1.85F, -0.55F, 0.75F, 1.47F, 0.0F, 0.0F);
            if (gameType == 1) {
                button.type = Sprite.SpriteType.Level7a;
            } else if (gameType == 2) {
                button.type = Sprite.SpriteType.Level7;
            } else if (gameType == 3) {
                button.type = Sprite.SpriteType.Level7M;
            }
            levelSprites.children.add(button);
            button = new Tile(this, Sprite.SpriteType.Level8A, -1.1F, -0.55F, 0.75F, 1.47F, 0.0F, 0.0F);
            if (gameType == 1) {
                button.type = Sprite.SpriteType.Level8a;
            } else if (gameType == 2) {
                button.type = Sprite.SpriteType.Level8;
            } else if (gameType == 3) {
                button.type = Sprite.SpriteType.Level8M;
            }
            levelSprites.children.add(button);
            button = new Tile(this, Sprite.SpriteType.Level9A, -0.35F, -0.55F, 0.75F, 1.47F, 0.0F, 0.0F);
            if (gameType == 1) {
                button.type = Sprite.SpriteType.Level9a;
            } else if (gameType == 2) {
                button.type = Sprite.SpriteType.Level9;
            } else if (gameType == 3) {
                button.type = Sprite.SpriteType.Level9M;
            }
            levelSprites.children.add(button);
            button = new Tile(this, Sprite.SpriteType.Level10A, 0.4F, -0.55F, 0.75F, 1.47F, 0.0F, 0.0F);
            if (gameType == 1) {
                button.type = Sprite.SpriteType.Level10a;
            } else if (gameType == 2) {
                button.type = Sprite.SpriteType.Level10;
            } else if (gameType == 3) {
                button.type = Sprite.SpriteType.Level10M;
            }
            levelSprites.children.add(button);
            button = new Tile(this, Sprite.SpriteType.Level11A, 1.15F, -0.55F, 0.75F, 1.47F, 0.0F, 0.0F);
            if (gameType == 1) {
                button.type = Sprite.SpriteType.Level11a;
            } else if (gameType == 2) {
                button.type = Sprite.SpriteType.Level11;
            } else if (gameType == 3) {
                button.type = Sprite.SpriteType.Level11M;
            }
            levelSprites.children.add(button);
            button = new Tile(this, Sprite.SpriteType.Level12A, 1.9F, -0.55F, 0.75F, 1.47F, 0.0F, 0.0F);
            if (gameType == 1) {
                button.type = Sprite.SpriteType.Level12a;
            } else if (gameType == 2) {
                button.type = Sprite.SpriteType.Level12;
            } else if (gameType == 3) {
                button.type = Sprite.SpriteType.Level12M;
            }
            levelSprites.children.add(button);
        }
        if (lockedLevels == null) {
            lockedLevels = new NodeGroup();
            Sprite.SpriteType lockType = Sprite.SpriteType.LevelLock;
            lockedLevels.children.add(new Tile(this, lockType, -1.85F, 0.16F, 0.6F, 0.6F, 0.0F, 0.0F));
            lockedLevels.children.add(new Tile(this, lockType, -1.1F, 0.16F, 0.6F, 0.6F, 0.0F, 0.0F));
            lockedLevels.children.add(new Tile(this, lockType, -0.35F, 0.16F, 0.6F, 0.6F, 0.0F, 0.0F));
            lockedLevels.children.add(new Tile(this, lockType, 0.4F, 0.16F, 0.6F, 0.6F, 0.0F, 0.0F));
            lockedLevels.children.add(new Tile(this, lockType, 1.15F, 0.16F, 0.6F, 0.6F, 0.0F, 0.0F));
            lockedLevels.children.add(new Tile(this, lockType, 1.9F, 0.16F, 0.6F, 0.6F, 0.0F, 0.0F));
            lockedLevels.children.add(new Tile(this, lockType, -1.85F, -0.9F, 0.6F, 0.6F, 0.0F, 0.0F));
            lockedLevels.children.add(new Tile(this, lockType, -1.1F, -0.9F, 0.6F, 0.6F, 0.0F, 0.0F));
            lockedLevels.children.add(new Tile(this, lockType, -0.35F, -0.9F, 0.6F, 0.6F, 0.0F, 0.0F));
            lockedLevels.children.add(new Tile(this, lockType, 0.4F, -0.9F, 0.6F, 0.6F, 0.0F, 0.0F));
            lockedLevels.children.add(new Tile(this, lockType, 1.15F, -0.9F, 0.6F, 0.6F, 0.0F, 0.0F));
            lockedLevels.children.add(new Tile(this, lockType, 1.9F, -0.9F, 0.6F, 0.6F, 0.0F, 0.0F));
        }
        // Cleared so the badges wait for the buttons' pop-in to finish again.
        allLettersDone = false;
        layoutLevelGrid();
        if (levelScoreBar == null) {
            levelScoreBar = new NodeGroup();
            levelScoreBar.children.add(new Tile(this, Sprite.SpriteType.LevelTotalScore, -0.45F, -1.3F, 2.1F, 0.35F, 0.0F, 0.0F));
            Sprite.SpriteType numberType = Sprite.SpriteType.LevelNumber;
            levelScoreBar.children.add(new Tile(this, numberType, 0.8F, -1.3F, 0.35F, 0.35F, 0.0F, 0.0F));
            levelScoreBar.children.add(new Tile(this, numberType, 1.0F, -1.3F, 0.35F, 0.35F, 0.0F, 0.0F));
            levelScoreBar.children.add(new Tile(this, numberType, 1.2F, -1.3F, 0.35F, 0.35F, 0.0F, 0.0F));
            levelScoreBar.children.add(new Tile(this, numberType, 1.4F, -1.3F, 0.35F, 0.35F, 0.0F, 0.0F));
        }
    }

    /**
     * Builds the title screen sprites on the first call: one background tile, 70 layered tiles,
     * ten option buttons, twelve text letters and the eight-letter logo. On every call it
     * re-randomises the text letters' alpha and breathing speed and makes every logo letter
     * visible.
     */
    void initTitleSprites() {
        Sprite.SpriteType spriteType;
        Tile tile;
        int count;
        if(this.titleBg == null) {
            spriteType = Sprite.SpriteType.BgTitle1;
            this.titleBg = new Tile(this, spriteType, 0.0f, 0.0f, 1.5f, 1.5f, 0.0f, 0.0f);
        }

        if(this.titleBgSprites == null) {
            this.titleBgSprites = new NodeGroup();
            // Layer 1: 7 × 5 unit tiles covering x −3..3 and y −2..2, indices 0–34.
            for (int row = -2; row < 3; ++row) {
                for (int col = -3; col < 4; ++col) {
                    spriteType = Sprite.SpriteType.BgTitle2;
                    tile = new Tile(this, spriteType, col, row, 1.000f, 1.000f, 0.000f, 0.000f);
                    this.titleBgSprites.children.add(tile);
                }
            }

            // Layer 2: 5 × 4 tiles of size 1.5, indices 35–54.
            for(int row = -2; row < 2; ++row) {
                for(int col = -2; col < 3; ++col) {
                    spriteType = Sprite.SpriteType.BgTitle3;
                    tile = new Tile(this, spriteType, ((float)col) * 1.500f, ((float)row) * 1.500f, 1.500f, 1.500f, 0.000f, 0.000f);
                    this.titleBgSprites.children.add(tile);
                }
            }

            // Layer 3: 5 × 3 tiles of size 2.1, indices 55–69.
            for(int row = -1; row < 2; ++row) {
                for(int col = -2; col < 3; ++col) {
                    spriteType = Sprite.SpriteType.BgTitle4;
                    tile = new Tile(this, spriteType, ((float)col) * 2.100f, ((float)row) * 2.100f, 2.100f, 2.100f, 0.000f, 0.000f);
                    this.titleBgSprites.children.add(tile);
                }
            }
        }

        if(this.optionsMenu == null) {
            this.optionsMenu = new NodeGroup();
            spriteType = Sprite.SpriteType.OptionMusic;
            tile = new Tile(this, spriteType, -0.750f, -1.200f, 0.500f, 0.500f, 0.000f, 0.000f);
            // Colours are {alpha, red, green, blue}: an enabled option starts green and a disabled
            // one red, and onDrawFrame later cross-fades between the two.
            if(this.musicOn) {
                tile.color = new float[]{1.000f, 0.000f, 1.000f, 0.000f};
            }
            else {
                tile.color = new float[]{1.000f, 1.000f, 0.000f, 0.000f};
            }

            tile.spriteIndex = 0;
            this.optionsMenu.children.add(tile);
            spriteType = Sprite.SpriteType.OptionSounds;
            tile = new Tile(this, spriteType, -0.250f, -1.200f, 0.500f, 0.500f, 0.000f, 0.000f);
            if(this.soundsOn) {
                tile.color = new float[]{1.000f, 0.000f, 1.000f, 0.000f};
            }
            else {
                tile.color = new float[]{1.000f, 1.000f, 0.000f, 0.000f};
            }

            tile.spriteIndex = 1;
            this.optionsMenu.children.add(tile);
            spriteType = Sprite.SpriteType.OptionsVibration;
            tile = new Tile(this, spriteType, 0.250f, -1.200f, 0.500f, 0.500f, 0.000f, 0.000f);
            if(this.vibrationsOn) {
                tile.color = new float[]{1.000f, 0.000f, 1.000f, 0.000f};
            }
            else {
                tile.color = new float[]{1.000f, 1.000f, 0.000f, 0.000f};
            }

            tile.spriteIndex = 2;
            this.optionsMenu.children.add(tile);
            spriteType = Sprite.SpriteType.OptionTimer;
            tile = new Tile(this, spriteType, 0.750f, -1.200f, 0.500f, 0.500f, 0.000f, 0.000f);
            if(this.timerOn) {
                tile.color = new float[]{1.000f, 0.000f, 1.000f, 0.000f};
            }
            else {
                tile.color = new float[]{1.000f, 1.000f, 0.000f, 0.000f};
            }

            tile.spriteIndex = 3;
            this.optionsMenu.children.add(tile);
            spriteType = Sprite.SpriteType.OptionInfo;
            // The three buttons that are not toggles keep red and green at 1 with blue at 0.
            tile = new Tile(this, spriteType, -1.750f, -1.200f, 0.500f, 0.500f, 0.000f, 0.000f);
            tile.color = new float[]{1.000f, 1.000f, 1.000f, 0.000f};
            tile.spriteIndex = 4;
            this.optionsMenu.children.add(tile);
            spriteType = Sprite.SpriteType.OptionFacebook;
            tile = new Tile(this, spriteType, 1.250f, -1.200f, 0.500f, 0.500f, 0.000f, 0.000f);
            tile.color = new float[]{1.000f, 1.000f, 1.000f, 0.000f};
            tile.spriteIndex = 5;
            this.optionsMenu.children.add(tile);
            spriteType = Sprite.SpriteType.OptionExit;
            tile = new Tile(this, spriteType, 1.750f, -1.200f, 0.500f, 0.500f, 0.000f, 0.000f);
            tile.color = new float[]{1.000f, 1.000f, 1.000f, 0.000f};
            tile.spriteIndex = 6;
            this.optionsMenu.children.add(tile);
            // The game-type button is tinted {1, 0, 0.75, 1} and its type matches the current
            // gameType.
            spriteType = Sprite.SpriteType.OptionGameTypeA;
            tile = new Tile(this, spriteType, -1.250f, -1.200f, 0.600f, 0.600f, 0.000f, 0.000f);
            tile.color = new float[]{1.000f, 0.000f, 0.750f, 1.000f};
            tile.spriteIndex = 7;
            switch(this.gameType) {
                case 0:
                    tile.type = spriteType;
                    break;
                case 1:
                    tile.type = Sprite.SpriteType.OptionGameTypea;
                    break;
                case 2:
                    tile.type = Sprite.SpriteType.OptionGameType1;
                    break;
                case 3:
                    tile.type = Sprite.SpriteType.OptionGameTypeM;
                    break;
            }
            this.optionsMenu.children.add(tile);

            spriteType = Sprite.SpriteType.OptionBuy;
            // Zero size and zero alpha.
            tile = new Tile(this, spriteType, -0.5f, -0.775f, 0f, 0f, 0f, 0f);
            tile.color = new float[]{1f, 1f, 1f, 1f};
            tile.spriteIndex = 888;
            tile.color[0] = 0f;
            this.optionsMenu.children.add(tile);
            spriteType = Sprite.SpriteType.TrollBox;
            tile = new Tile(this, spriteType, 0f, -0.775f, 0.5f, 0.5f, 0f, 0f);
            tile.color = new float[]{1f, 1f, 1f, 1f};
            tile.spriteIndex = 9;
            this.optionsMenu.children.add(tile);
        }

        if(this.titleText == null) {
            this.titleText = new NodeGroup();
            // Twelve letters along y −0.35, spaced 0.25 apart. Wider 0.35 gaps after the fifth and
            // seventh letters split the row into three words.
            spriteType = Sprite.SpriteType.T;
            tile = new Tile(this, spriteType, -1.5f, -0.35f, 0.35f, 0.35f, 0f, 0f);
            this.titleText.children.add(tile);
            spriteType = Sprite.SpriteType.O;
            tile = new Tile(this, spriteType, -1.25f, -0.35f, 0.35f, 0.35f, 0f, 0f);
            this.titleText.children.add(tile);
            spriteType = Sprite.SpriteType.U;
            tile = new Tile(this, spriteType, -1f, -0.35f, 0.35f, 0.35f, 0f, 0f);
            this.titleText.children.add(tile);
            spriteType = Sprite.SpriteType.C;
            tile = new Tile(this, spriteType, -0.75f, -0.35f, 0.35f, 0.35f, 0f, 0f);
            this.titleText.children.add(tile);
            spriteType = Sprite.SpriteType.H;
            tile = new Tile(this, spriteType, -0.5f, -0.35f, 0.35f, 0.35f, 0f, 0f);
            this.titleText.children.add(tile);
            spriteType = Sprite.SpriteType.T;
            tile = new Tile(this, spriteType, -0.15f, -0.35f, 0.35f, 0.35f, 0f, 0f);
            this.titleText.children.add(tile);
            spriteType = Sprite.SpriteType.O;
            tile = new Tile(this, spriteType, 0.1f, -0.35f, 0.35f, 0.35f, 0f, 0f);
            this.titleText.children.add(tile);
            spriteType = Sprite.SpriteType.S;
            tile = new Tile(this, spriteType, 0.45f, -0.35f, 0.35f, 0.35f, 0f, 0f);
            this.titleText.children.add(tile);
            spriteType = Sprite.SpriteType.T;
            tile = new Tile(this, spriteType, 0.7f, -0.35f, 0.35f, 0.35f, 0f, 0f);
            this.titleText.children.add(tile);
            spriteType = Sprite.SpriteType.A;
            tile = new Tile(this, spriteType, 0.95f, -0.35f, 0.35f, 0.35f, 0f, 0f);
            this.titleText.children.add(tile);
            spriteType = Sprite.SpriteType.R;
            tile = new Tile(this, spriteType, 1.2f, -0.35f, 0.35f, 0.35f, 0f, 0f);
            this.titleText.children.add(tile);
            spriteType = Sprite.SpriteType.T;
            tile = new Tile(this, spriteType, 1.45f, -0.35f, 0.35f, 0.35f, 0f, 0f);
            this.titleText.children.add(tile);
        }

        count = this.titleText.getChildCount();
        for(int i = 0; i < count; ++i) {
            Sprite letter = this.titleText.getChild(i);
            // Alpha starts at 0.8–1 and changes by 0.005–0.03 per frame, not scaled by time, so
            // each letter breathes at its own rate.
            letter.color[0] = GameUtils.randomBetween(0.800f, 1.000f);
            letter.fadeSpeed = GameUtils.randomBetween(0.005f, 0.030f);
        }

        if(this.titleLogo == null) {
            this.titleLogo = new NodeGroup();
            spriteType = Sprite.SpriteType.TitleLogoA;
            // All letters sit at (0, 0.3). Phase offsets stagger their breathing, and tilts from
            // 240 down to 125 set their horizontal spread through offsetX.
            tile = new Tile(this, spriteType, 0f, 0.3f, 0.75f, 0.75f, 0f, 0f);
            tile.phase = 20f;
            tile.tilt = 240f;
            this.titleLogo.children.add(tile);
            spriteType = Sprite.SpriteType.TitleLogoL;
            tile = new Tile(this, spriteType, 0f, 0.3f, 0.75f, 0.75f, 0f, 0f);
            tile.phase = 80f;
            tile.tilt = 220f;
            this.titleLogo.children.add(tile);
            spriteType = Sprite.SpriteType.TitleLogoP;
            tile = new Tile(this, spriteType, 0f, 0.3f, 0.75f, 0.75f, 0f, 0f);
            tile.phase = 180f;
            tile.tilt = 205f;
            this.titleLogo.children.add(tile);
            spriteType = Sprite.SpriteType.TitleLogoH;
            tile = new Tile(this, spriteType, 0f, 0.3f, 0.75f, 0.75f, 0f, 0f);
            tile.phase = 40f;
            tile.tilt = 190f;
            this.titleLogo.children.add(tile);
            spriteType = Sprite.SpriteType.TitleLogoA;
            tile = new Tile(this, spriteType, 0f, 0.3f, 0.75f, 0.75f, 0f, 0f);
            tile.phase = 200f;
            tile.tilt = 175f;
            this.titleLogo.children.add(tile);
            spriteType = Sprite.SpriteType.TitleLogoB;
            tile = new Tile(this, spriteType, 0f, 0.3f, 0.75f, 0.75f, 0f, 0f);
            tile.phase = 120f;
            tile.tilt = 161f;
            this.titleLogo.children.add(tile);
            spriteType = Sprite.SpriteType.TitleLogoE;
            tile = new Tile(this, spriteType, 0f, 0.3f, 0.75f, 0.75f, 0f, 0f);
            tile.phase = 60f;
            tile.tilt = 145f;
            this.titleLogo.children.add(tile);
            spriteType = Sprite.SpriteType.TitleLogoT;
            tile = new Tile(this, spriteType, 0f, 0.3f, 0.75f, 0.75f, 0f, 0f);
            tile.phase = 100f;
            tile.tilt = 125f;
            this.titleLogo.children.add(tile);
        }

        count = this.titleLogo.getChildCount();
        for(int i = 0; i < count; ++i) {
            this.titleLogo.getChild(i).visible = true;
        }

    }

    /**
     * Per-frame dispatcher. Each Screen case enables alpha blending, clears the screen, runs its
     * update methods and draws its groups back to front; depth testing is off, so later draws
     * cover earlier ones. GameLoad instead performs the one-time load. After the switch the frame
     * time is measured and frameScale recomputed, so each frame's updates use the factor computed
     * at the end of the frame before.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        switch (this.screen) {
            case Title:
            case TitleToLevels:
            case TitleToInfo:
            case LevelsToTitle: {
                // Standard alpha blending, with source alpha equal to texture alpha times
                // colour[0] as computed in the shader.
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                updateTitleBackground(this.frameScale);
                updateTitleLogo(this.frameScale);
                float scale = this.frameScale;
                float fade = 3.0F * scale;
                // Child 7 is the game-type button; it pulses by up to 1/20 as its angularSpeed
                // advances 255°/s.
                Sprite gameTypeButton = this.optionsMenu.getChild(7);
                gameTypeButton.pulseX = gameTypeButton.pulseY = (float) (Math.sin((float) Math.toRadians(gameTypeButton.angularSpeed)) / 20.0);
                if ((gameTypeButton.angularSpeed = 255.0F * scale + gameTypeButton.angularSpeed) > 360.0F) {
                    gameTypeButton.phase = 0.0F;
                }
                // Option toggle fade: toward green when the option is on and red when it is off,
                // at 3 per second, about a third of a second for a full swap. The values are then
                // snapped exactly and the animate flag cleared.
                if (animateMusic) {
                    float[] color = this.optionsMenu.getChild(0).color;
                    if (musicOn) {
                        if (color[2] < 1.0F) {
                            color[2] += fade;
                            color[1] -= fade;
                        } else {
                            color[2] = 1.0F;
                            color[1] = 0.0F;
                            animateMusic = false;
                        }
                    } else if (color[1] < 1.0F) {
                        color[1] += fade;
                        color[2] -= fade;
                    } else {
                        color[1] = 1.0F;
                        color[2] = 0.0F;
                        animateMusic = false;
                    }
                }
                if (animateSounds) {
                    float[] color = this.optionsMenu.getChild(1).color;
                    if (soundsOn) {
                        if (color[2] < 1.0F) {
                            color[2] += fade;
                            color[1] -= fade;
                        } else {
                            color[2] = 1.0F;
                            color[1] = 0.0F;
                            animateSounds = false;
                        }
                    } else if (color[1] < 1.0F) {
                        color[1] += fade;
                        color[2] -= fade;
                    } else {
                        color[1] = 1.0F;
                        color[2] = 0.0F;
                        animateSounds = false;
                    }
                }
                if (animateVibration) {
                    float[] color = this.optionsMenu.getChild(2).color;
                    if (vibrationsOn) {
                        if (color[2] < 1.0F) {
                            color[2] += fade;
                            color[1] -= fade;
                        } else {
                            color[2] = 1.0F;
                            color[1] = 0.0F;
                            animateVibration = false;
                        }
                    } else if (color[1] < 1.0F) {
                        color[1] += fade;
                        color[2] -= fade;
                    } else {
                        color[1] = 1.0F;
                        color[2] = 0.0F;
                        animateVibration = false;
                    }
                }
                if (animateTimer) {
                    float[] color = this.optionsMenu.getChild(3).color;
                    if (timerOn) {
                        if (color[2] < 1.0F) {
                            color[2] += fade;
                            color[1] -= fade;
                        } else {
                            color[2] = 1.0F;
                            color[1] = 0.0F;
                            animateTimer = false;
                        }
                    } else if (color[1] < 1.0F) {
                        color[1] += fade;
                        color[2] -= fade;
                    } else {
                        color[1] = 1.0F;
                        color[2] = 0.0F;
                        animateTimer = false;
                    }
                }
                // Title text moves at half the frame factor, so shrinking from 0.175 to 0 takes
                // about 0.35 s.
                float step = scale * 0.5F;
                Screen current = this.screen;
                // Resting title: each letter's alpha climbs or falls by its fadeSpeed, turning at
                // 1 and at 0.7; clockwise serves only as the direction flag here.
                if (current != Screen.TitleToLevels && current != Screen.TitleToInfo) {
                    if (current != Screen.LevelsToTitle) {
                        int count = titleText.getChildCount();
                        for (int i = 0; i < count; i++) {
                            Sprite letter = titleText.getChild(i);
                            if (letter.clockwise) {
                                letter.color[0] += letter.fadeSpeed;
                            } else {
                                letter.color[0] -= letter.fadeSpeed;
                            }
                            float[] color = letter.color;
                            if (color[0] > 1.0F) {
                                color[0] = 1.0F;
                                letter.clockwise = false;
                            } else if (color[0] < 0.7F) {
                                color[0] = 0.7F;
                                letter.clockwise = true;
                            }
                        }
                    } else {
                        // Coming back from the level list: even letters grow in x and odd letters
                        // in y up to 0.175. The screen returns to Title as soon as an even letter
                        // has reached that size.
                        int count = titleText.getChildCount();
                        for (int i = 0; i < count; i++) {
                            Sprite letter = titleText.getChild(i);
                            if ((i & 1) == 0) {
                                float u = letter.scaleX;
                                if (u < 0.175) {
                                    letter.scaleX = u + step;
                                } else {
                                    this.screen = Screen.Title;
                                }
                            } else {
                                float v = letter.scaleY;
                                if (v < 0.175) {
                                    letter.scaleY = v + step;
                                }
                            }
                        }
                    }
                } else {
                    // Leaving the title: letters shrink at the same rate. When an even letter
                    // reaches 0 the loop stops and, on TitleToLevels, the screen becomes Levels;
                    // this code leaves TitleToInfo unchanged.
                    int count = titleText.getChildCount();
                    for (int i = 0; i < count; i++) {
                        Sprite letter = titleText.getChild(i);
                        if ((i & 1) == 0) {
                            float u = letter.scaleX;
                            if (!(u > 0.0F)) {
                                if (this.screen == Screen.TitleToLevels) {
                                    this.screen = Screen.Levels;
                                }
                                break;
                            }
                            letter.scaleX = u - step;
                        } else {
                            float v = letter.scaleY;
                            if (v > 0.0F) {
                                letter.scaleY = v - step;
                            }
                        }
                    }
                }
                // Draw order: background layers, logo, text, then buttons on top.
                titleBgSprites.draw(this);
                this.titleLogo.draw(this);
                titleText.draw(this);
                this.optionsMenu.draw(this);
                break;
            }
            // Shows the loading tile. From the fourth frame on it runs the one-time load of
            // sounds, saved progress, options, menu textures and sprites, then opens the title
            // with touch enabled.
            case GameLoad: {
                NodeGroup loading = this.loadingScreen;
                if (loading != null) {
                    loading.draw(this);
                }
                if (startupFrames > 2 && !settingsLoaded) {
                    settingsLoaded = true;
                    ((AlphabetActivity) context).loadSounds(context);
                    GameDatabase storage = new GameDatabase(context);
                    try {
                        // LevelsUnlocked holds numbers between commas, for example ",0,3,5,". Each
                        // level 1..48 found as ",n," is added after 0, and the surrounding commas
                        // stop 1 from matching inside 13.
                        String unlocked = storage.getSetting("LevelsUnlocked", ",0,").toString();
                        ArrayList<Integer> list = new ArrayList<>();
                        list.add(0);
                        for (int level = 1; level < 49; level++) {
                            if (unlocked.contains("," + level + ",")) {
                                list.add(level);
                            }
                        }
                        unlockedLevels = list;
                        // Appends 49 entries, one for each level 0..48. levelStars.get(level)
                        // therefore works only after this has run.
                        for (int level = 0; level < 49; level++) {
                            int stars = (Integer) storage.getSetting("level" + level, 0);
                            levelStars.add(stars);
                        }
                        Boolean enabledByDefault = Boolean.TRUE;
                        musicOn = (Boolean) storage.getSetting("optionMusicOn", enabledByDefault);
                        soundsOn = (Boolean) storage.getSetting("optionSoundsOn", enabledByDefault);
                        vibrationsOn = (Boolean) storage.getSetting("optionVibrationsOn", enabledByDefault);
                        timerOn = (Boolean) storage.getSetting("optionTimerOn", enabledByDefault);
                        gamesPlayed = (Integer) storage.getSetting("gamesPlayed", 0);
                        // The saved gameType is read before initTitleSprites and initLevelSelect,
                        // which choose their sprite types from it.
                        gameType = (Integer) storage.getSetting("optionGameType", 0);
                        storage.getSetting("lastNick", "").toString();
                    } finally {
                        storage.close();
                    }
                    // Textures are loaded before the sprites that use them are built.
                    textures.loadMenuTextures(this);
                    initTitleSprites();
                    initLevelSelect();
                    System.gc();
                    // Zeroed so the long load frame is not measured; the next frame's gap falls
                    // back to frameScale instead.
                    this.previousFrameTime = 0L;
                    ((AlphabetActivity) context).touchEnabled = true;
                    this.screen = Screen.Title;
                    // −1 plus the increment below leaves the counter at 0.
                    startupFrames = -1;
                    // The Play in-app flow is requested only after more than 10 games;
                    // ReviewCompleteListener receives the outcome of that request.
                    if (gamesPlayed > 10) {
                        ReviewManager reviewManager = ReviewManagerFactory.create(context);
                        reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewCompleteListener(this, reviewManager));
                    }
                }
                startupFrames++;
                break;
            }
            // Backgrounds always draw. When paused only the overlay is added and nothing is
            // updated, so the timer and motion freeze.
            case Game:
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                this.gameBg1.draw(this);
                bgLayer2.draw(this);
                if (paused) {
                    pausedOverlay.draw(this);
                } else {
                    updateGame(this.frameScale);
                    if (timerRunningFlag) {
                        gameSprites.draw(this);
                    } else {
                        // Before the timer starts, only one letter is drawn: child 0 on the first
                        // level of each set (1, 13, 25 and 37), child 25 on the others.
                        byte level = levelIndex;
                        (level != 1 && level != 13 && level != 25 && level != 37 ? gameSprites.getChild(25) : gameSprites.getChild(0)).draw(this);
                    }
                    this.bonusSprites.draw(this);
                    errorSprites.draw(this);
                }
                numbersLeft.draw(this);
                this.numbersRight.draw(this);
                touchHint.draw(this);
                break;
            case InfoScreen:
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                throw null;
            // Level list: the background keeps moving, the buttons pop in on Levels, and on
            // LevelsToGame the chosen button zooms while the rest fade out.
            case Levels:
            case LevelsToGame: {
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                updateTitleBackground(this.frameScale);
                float scale = this.frameScale;
                Screen current = this.screen;
                if (current != Screen.Levels) {
                    if (current == Screen.LevelsToGame) {
                        // The chosen button's index is levelIndex − 1 − gameType·12. It grows
                        // 0.3125 and 0.625 per second and loses 0.012 alpha per frame. The others
                        // fade at their fadeSpeed, 0.7 when open and 0.32 when locked, and the
                        // first to reach 0 flashes the background and starts the game: after about
                        // 1.25 s with a locked button present, otherwise about 1.43 s.
                        int count = levelSprites.getChildCount();
                        for (int i = 0; i < count; i++) {
                            Sprite button = levelSprites.getChild(i);
                            if (i != levelIndex - 1 - gameType * 12) {
                                float[] color = button.color;
                                if (color[0] > 0.0F) {
                                    color[0] -= button.fadeSpeed * scale;
                                } else {
                                    flash(4);
                                    this.screen = Screen.Game;
                                }
                            } else {
                                button.scaleX = (float) (0.3125 * scale + button.scaleX);
                                button.scaleY = (float) (scale * 0.625 + button.scaleY);
                                float[] color = button.color;
                                color[0] = (float) (color[0] - 0.012);
                            }
                        }
                    }
                } else {
                    // Pop-in: the negative scales set by layoutLevelGrid climb at 1.25 and 2.45
                    // per second, the same 1:1.96 shape as 0.375 × 0.735. A random start down to
                    // −0.6 therefore delays a button by up to 0.48 s. Then cos(phase)/50 makes it
                    // overshoot until phase 130, and it snaps to its rest size.
                    int count = levelSprites.getChildCount();
                    for (int i = 0; i < count; i++) {
                        Sprite button = levelSprites.getChild(i);
                        float u = button.scaleX;
                        if (u < 0.0F) {
                            button.scaleX = 1.25F * scale + u;
                            button.scaleY = 2.45F * scale + button.scaleY;
                        } else {
                            float phase = button.phase;
                            if (phase < 130.0F) {
                                float bounce = (float) (Math.cos((float) Math.toRadians(phase)) / 50.0);
                                button.scaleX += bounce;
                                button.scaleY = bounce * 1.96F + button.scaleY;
                                button.phase = 150.0F * scale + button.phase;
                            } else {
                                button.scaleX = 0.375F;
                                button.scaleY = 0.735F;
                                // Any button that finishes sets allLettersDone, which starts the
                                // badge animation.
                                allLettersDone = true;
                            }
                        }
                    }
                }
                // Lock badges rock ±30° as their angularSpeed advances 255°/s. On LevelsToGame
                // every badge shrinks 1 per second; otherwise locks grow to 0.3 and star badges to
                // 0.375 × 0.1875.
                if (allLettersDone) {
                    int count = lockedLevels.getChildCount();
                    for (int i = 0; i < count; i++) {
                        Sprite lock = lockedLevels.getChild(i);
                        Sprite.SpriteType lockType = lock.type;
                        Sprite.SpriteType locked = Sprite.SpriteType.LevelLock;
                        if (lockType == locked) {
                            lock.rotation = (float) (Math.sin((float) Math.toRadians(lock.angularSpeed)) * 30.0);
                            if ((lock.angularSpeed = scale * 255.0F + lock.angularSpeed) > 360.0F) {
                                lock.phase = 0.0F;
                            }
                        }
                        float v;
                        if (this.screen == Screen.LevelsToGame) {
                            lock.scaleX -= scale;
                            v = lock.scaleY - scale;
                        } else if (lock.type == locked) {
                            float u = lock.scaleX;
                            if (u < 0.3) {
                                lock.scaleX = u + scale;
                                v = lock.scaleY + scale;
                            } else {
                                v = 0.3F;
                                lock.scaleX = 0.3F;
                            }
                        } else {
                            float u = lock.scaleX;
                            if (u < 0.375) {
                                lock.scaleX = u + scale;
                                lock.scaleY = scale / 2.0F + lock.scaleY;
                                continue;
                            }
                            lock.scaleX = 0.375F;
                            v = 0.1875F;
                        }
                        lock.scaleY = v;
                    }
                }
                titleBgSprites.draw(this);
                levelSprites.draw(this);
                lockedLevels.draw(this);
                break;
            }
            // updateGame runs before drawing, so each frame shows the new fade values. The timer
            // digits are drawn here but not on GameOverFinished.
            case GameOver:
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                updateGame(this.frameScale);
                this.gameBg1.draw(this);
                bgLayer2.draw(this);
                gameSprites.draw(this);
                this.bonusSprites.draw(this);
                numbersLeft.draw(this);
                this.numbersRight.draw(this);
                gameOver1.draw(this);
                gameOver2.draw(this);
                break;
            case GameOverFinished:
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                updateGame(this.frameScale);
                this.gameBg1.draw(this);
                bgLayer2.draw(this);
                gameSprites.draw(this);
                this.bonusSprites.draw(this);
                gameOver1.draw(this);
                gameOver2.draw(this);
                break;
            // The banner fades in at 2 per second. Once it is opaque, bonusActive turns the
            // remaining time into score.
            case GameLevelFinish:
            case GameLevelFinishEnd: {
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                updateGame(this.frameScale);
                float scale = this.frameScale;
                float[] hudColor = levelCompleteHud.getChild(0).color;
                if (hudColor[0] < 1.0F) {
                    hudColor[0] = scale * 2.0F + hudColor[0];
                } else {
                    hudColor[0] = 1.0F;
                    bonusActive = true;
                }
                if (bonusActive) {
                    // remaining time is converted into score in steps of 10
                    if (timeLeft > 0) {
                        // One step every 100 ms or more: 10 ticks of time become 1 point, with a
                        // sound and a pop-up at a random spot. With 135 ticks left that is 14
                        // steps and 14 points, ending at −5, which the else branch clamps to 0.
                        if (SystemClock.uptimeMillis() - lastBonusTime > 100L) {
                            ((AlphabetActivity) context).playBonusSound();
                            lastBonusTime = SystemClock.uptimeMillis();
                            timeLeft -= 10;
                            score++;
                            float x = GameUtils.randomBetween(-1.7F, 1.7F);
                            float y = GameUtils.randomBetween(-1.1F, 1.1F);
                            Sprite bonus = new Tile(this, Sprite.SpriteType.Bonus1, x, y, 0.8F, 0.2F);
                            bonus.fadeSpeed = 2.0F;
                            bonus.color = new float[]{1.5F, 1.0F, 1.0F, 1.0F};
                            this.bonusSprites.children.add(bonus);
                        }
                    } else {
                        timeLeft = 0;
                        // Switches to GameLevelFinishEnd once per finish; updateGame clears the
                        // flag when the next finish begins.
                        if (!this.levelFinishQueued) {
                            this.levelFinishQueued = true;
                            this.screen = Screen.GameLevelFinishEnd;
                        }
                    }
                }
                this.gameBg1.draw(this);
                bgLayer2.draw(this);
                gameSprites.draw(this);
                levelCompleteHud.draw(this);
                this.bonusSprites.draw(this);
                numbersLeft.draw(this);
                this.numbersRight.draw(this);
                break;
            }
            // These screens only animate and draw the title background; the logo is updated but
            // not drawn.
            case TrollBox:
            case Scores:
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                updateTitleBackground(this.frameScale);
                updateTitleLogo(this.frameScale);
                titleBgSprites.draw(this);
                break;
            default:
                break;
        }
        // smoothed frame time in ms becomes the per-frame animation scale
        long now = SystemClock.uptimeMillis();
        currentTime = now;
        long previous = this.previousFrameTime;
        // With no previous frame, the gap falls back to frameScale itself, a small number, so the
        // first frame after the load barely moves smoothedFrameTime.
        frameDelta = previous > 0L ? now - previous : this.frameScale;
        float delta = frameDelta;
        // smoothedFrameTime gives the newest gap a weight of 1/30. frameScale moves a tenth of the
        // way toward it and is then divided by 100, so it settles at smoothed/991: 16.5 ms gives
        // about 0.0167, close to the frame length in seconds. That is why speeds in the update
        // methods read as units per second.
        float smoothed = this.smoothedFrameTime = (this.smoothedFrameTime * 29.0F + delta) / 30.0F;
        float scale = this.frameScale;
        float nextScale = this.frameScale = ((smoothed - scale) * 0.1F + scale) / 100.0F;
        this.previousFrameTime = now;
        // Averaging with a weight of one half makes averageFrameScale follow recent frames
        // closely.
        averageFrameScale = (averageFrameScale + nextScale) / 2.0F;
    }

    /**
     * Runs when the GL context is created or re-created. It makes a new TextureManager, sets fixed
     * GL state with culling on and depth testing off, builds the view matrix and links the shader
     * program. It then shows the loading tile and switches to GameLoad.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        (this.textures = new TextureManager()).initialize();
        GLES20.glClearColor(0.000f, 0.000f, 0.000f, 0.000f);
        // Culling discards back faces, and counter-clockwise faces are the front by default;
        // quadVertices is wound counter-clockwise.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glDisable(GL10.GL_LIGHTING);
        // Eye at z 1.5 looking toward −z with +y up. With the frustum's near plane at 1 and a
        // half-height of 1 there, the z 0 plane shows y −1.5..1.5, the factor screenToWorld uses.
        Matrix.setLookAtM(this.viewMatrix, 0, 0.000f, 0.000f, 1.500f, 0.000f, 0.000f, -2.000f, 0.000f, 1.000f, 0.000f);
        this.programId = GLES20.glCreateProgram();
        // Passes the texture coordinate and colour through unchanged and transforms the position
        // by u_MVPMatrix.
        int vertexShader = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER,
                "uniform mat4 u_MVPMatrix;\t\t \nattribute vec4 a_Position;\t\t \nattribute vec2 a_TexCoordinate; \nattribute vec4 a_ColorValues;   \nvarying vec2 v_TexCoordinate;   \nvarying vec4 v_ColorValues;     \nvoid main()                     \n{                               \n\tv_TexCoordinate = a_TexCoordinate;      \n\tv_ColorValues = a_ColorValues; \t\t\t\n\tgl_Position = u_MVPMatrix * a_Position; \n} \n");
        // Multiplies the texel's alpha by colour[0], red by colour[1], green by colour[2] and blue
        // by colour[3], so every sprite colour array is ordered alpha, red, green, blue.
        int fragmentShader = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER,
                "precision lowp float;       \t\nuniform sampler2D u_Texture;   \nvarying vec2 v_TexCoordinate;  \nvarying vec4 v_ColorValues;    \nvoid main()                    \n{                              \n   gl_FragColor = texture2D(u_Texture, v_TexCoordinate); \n   gl_FragColor.a *= v_ColorValues[0];\t\n\tgl_FragColor.g *= v_ColorValues[2];\t\n   gl_FragColor.b *= v_ColorValues[3];\t\n   gl_FragColor.r *= v_ColorValues[1];\t} \t\t\n");
        // Binding before linking pins a_Position, a_TexCoordinate and a_ColorValues to indices 0,
        // 1 and 2.
        String[] attributes = new String[]{"a_Position", "a_TexCoordinate", "a_ColorValues"};
        // A second program object is created and linked. The one first stored in programId is
        // deleted once this one has linked successfully.
        int program = GLES20.glCreateProgram();
        if(program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            for(int i = 0; i < 3; ++i) {
                GLES20.glBindAttribLocation(program, i, attributes[i]);
            }

            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if(linkStatus[0] == 0) {
                Log.e("ShaderHelper", "Error compiling program: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }

        // A failed link stops setup with an exception, so no frame is drawn without a program.
        if(program == 0) {
            throw new RuntimeException("Error creating program.");
        }

        GLES20.glDeleteProgram(this.programId);
        this.programId = program;
        GLES20.glUseProgram(program);
        this.uniformMvpMatrix = GLES20.glGetUniformLocation(this.programId, "u_MVPMatrix");
        GLES20.glGetUniformLocation(this.programId, "u_MVMatrix");
        AlphabetRenderer.positionHandle = GLES20.glGetAttribLocation(this.programId, "a_Position");
        this.texCoordAttrib = GLES20.glGetAttribLocation(this.programId, "a_TexCoordinate");
        this.colorAttrib = GLES20.glGetAttribLocation(this.programId, "a_ColorValues");
        // Only the position and texture-coordinate arrays are enabled here; a_ColorValues is not
        // enabled as an array.
        GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
        GLES20.glEnableVertexAttribArray(AlphabetRenderer.positionHandle);
        if(this.loadingScreen == null) {
            this.loadingScreen = new NodeGroup();
            Sprite loading = new Tile(this, Sprite.SpriteType.Loading, 0.000f, 0.000f, 6.000f, 3.000f, 0.000f, 0.000f);
            loading.draw(this);
            this.loadingScreen.children.add(loading);
        }

        // Every new surface goes through GameLoad again.
        this.screen = Screen.GameLoad;
    }

    /**
     * Zeroes angularSpeed on the logo letters, as many of them as group has children. Every title
     * phase counts angularSpeed up from 0, so each phase needs this before the next one starts.
     */
    private void resetAngularSpeeds(NodeGroup group) {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            titleLogo.getChild(i).angularSpeed = 0.0F;
        }
    }

    /**
     * Returns the last decimal digit of a number's string form: "1234" gives 4 and "7" gives 7. A
     * minus sign is never read, since only the final character is parsed.
     */
    private byte lastDigit(String value) {
        return Byte.valueOf(value.substring(value.length() - 1));
    }

    /**
     * Moves the 70 title tiles as three layers driven by one angle, stored in child 0's phase and
     * advanced 15° per second. The layers get growing offsets: layer 1 sin/3 and cos/1.6, layer 2
     * sin/2 and cos/1.3, layer 3 sin and 2·cos. Layers 2 and 3 also lose any blue boost from flash
     * at 3 per second. It needs the 70 tiles built by initTitleSprites.
     */
    private void updateTitleBackground(float delta) {
        NodeGroup background = titleBgSprites;
        int i = 0;
        Sprite first = background.getChild(0);
        float sin = (float) Math.sin(angleRad = (float) Math.toRadians(first.phase));
        sinAngle = sin;
        halfSinAngle = sin / 2.0F;
        thirdSinAngle = sin / 3.0F;
        float cos = (float) Math.cos(angleRad);
        cosAngle = cos;
        cosOver16 = cos / 1.6F;
        cosOver13 = cos / 1.3F;
        cosTimes2 = cos * 2.0F;
        float fade = delta * 3.0F;
        if ((first.phase += 15.0F * delta) > 360.0F) {
            first.phase = 0.0F;
        }
        // three parallax layers: tiles 0-34, 35-54 and 55-69
        for (; i < 35; i++) {
            Sprite tile = titleBgSprites.getChild(i);
            tile.offsetY = thirdSinAngle;
            tile.offsetX = cosOver16;
        }
        for (; i < 55; i++) {
            Sprite tile = titleBgSprites.getChild(i);
            tile.offsetY = halfSinAngle;
            tile.offsetX = cosOver13;
            float[] color = tile.color;
            if (color[3] > 1.0F) {
                color[3] -= fade;
            }
        }
        for (; i < 70; i++) {
            Sprite tile = titleBgSprites.getChild(i);
            tile.offsetY = sinAngle;
            tile.offsetX = cosTimes2;
            float[] color = tile.color;
            if (color[3] > 1.0F) {
                color[3] -= fade;
            }
        }
    }

    /**
     * Hit test in world coordinates against each visible, enabled sprite's box posX ± width/2,
     * posY ± height/2, ignoring rotation and offsets; points exactly on an edge miss. Returns the
     * first match in list order, which is the one drawn underneath, or null.
     */
    Sprite findSpriteAt(Point point, NodeGroup group) {
        int size = group.children.size();
        for (int i = 0; i < size; i++) {
            Sprite sprite = group.getChild(i);
            if (sprite.visible && !sprite.disabled) {
                float x = point.posX;
                float spriteX = sprite.posX;
                float halfWidth = sprite.width / 2.0F;
                if (x > spriteX - halfWidth && x < halfWidth + spriteX) {
                    float y = point.posY;
                    float spriteY = sprite.posY;
                    float halfHeight = sprite.height / 2.0F;
                    if (y > spriteY - halfHeight && y < halfHeight + spriteY) {
                        return sprite;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same test scanning from the last child down, so when sprites overlap it returns the one
     * drawn on top.
     */
    Sprite findTopSpriteAt(Point point, NodeGroup group) {
        int size = group.children.size();
        while (--size >= 0) {
            Sprite sprite = group.getChild(size);
            if (!sprite.visible || sprite.disabled) {
                continue;
            }
            float x = point.posX;
            float spriteX = sprite.posX;
            float halfWidth = sprite.width / 2.0F;
            if (!(x > spriteX - halfWidth) || !(x < halfWidth + spriteX)) {
                continue;
            }
            float y = point.posY;
            float spriteY = sprite.posY;
            float halfHeight = sprite.height / 2.0F;
            if (y > spriteY - halfHeight && y < halfHeight + spriteY) {
                return sprite;
            }
        }
        return null;
    }

    /**
     * Maps a pixel position (y pointing down) to world units on the z 0 plane. It first maps to
     * −1..1 with y flipped, then scales y by 1.5 and x by 1.5·aspect to match the camera. On a
     * 1920 × 1080 surface, pixel (1440, 270) becomes (0.5, 0.5) and then (1.33, 0.75).
     */
    Point screenToWorld(Point point) {
        float width;
        float height;
        Point world = new Point(point.posX * 2.0f / (width = AlphabetRenderer.screenWidth) - 1.0f, point.posY * -2.0f / (height = AlphabetRenderer.screenHeight) + 1.0f);
        world.posX = width / height * 1.5f * world.posX;
        world.posY *= 1.5f;
        return world;
    }

    /**
     * Boosts a colour channel that the update methods then decay: mode 1 sets blue 3 on title
     * layer 2, mode 2 on title layer 3, and mode 4 sets green 9 on both game backgrounds. Other
     * values do nothing. The title modes need titleBgSprites built, and mode 4 needs setupLevel to
     * have run.
     */
    void flash(int mode) {
        if (mode == 1) {
            for (int i = 35; i < 55; i++) {
                this.titleBgSprites.getChild(i).color[3] = 3.0f;
            }
        }
        else if (mode == 2) {
            for (int i = 55; i < 70; i++) {
                this.titleBgSprites.getChild(i).color[3] = 3.0f;
            }
        }
        else if (mode == 4) {
            this.gameBg1.color[2] = 9.0f;
            this.bgLayer2.color[2] = 9.0f;
        }
    }

    /**
     * Resets the level grid for the current gameType. All badges go back to locks and buttons to a
     * random negative scale for a staggered pop-in. Each button then gets a lock, no badge, or a
     * star badge from levelStars. It needs the groups from initLevelSelect and the 49 levelStars
     * entries appended in GameLoad.
     */
    void layoutLevelGrid() {
        int lockCount = this.lockedLevels.getChildCount();
        for(int idx = 0; idx < lockCount; ++idx) {
            this.lockedLevels.getChild(idx).type = Sprite.SpriteType.LevelLock;
        }
        int spriteCount = this.levelSprites.getChildCount();
        for(int idx = 0; idx < spriteCount; ++idx) {
            Sprite level = this.levelSprites.getChild(idx);
            // spriteIndex is the absolute level number; button 0 of gameType 2, for example, gets
            // 25.
            level.spriteIndex = 1 + idx + this.gameType * 12;
            float randValue = GameUtils.randomBetween(0.0f, 12.0f);
            // A random r in 0..12 gives scales of −0.05r and −0.098r, keeping the 1:1.96 shape
            // during the pop-in.
            level.scaleX = 0.0f - 0.05f * randValue;
            level.scaleY = 0.0f - randValue * 0.098f;
            level.phase = 0.0f;
            level.fadeSpeed = 0.7f;
            level.color = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        }
        int count = this.lockedLevels.getChildCount();
        for(int idx = 0; idx < count; ++idx) {
            Sprite lock = this.lockedLevels.getChild(idx);
            Sprite level = this.levelSprites.getChild(idx);
            lock.scaleY = lock.scaleX = GameUtils.randomBetween(-0.3f, 0.0f);
            // A random start angle keeps the badges rocking out of step with each other.
            lock.angularSpeed = ((float)Math.random()) * 360.0f;
            // A button stays locked unless idx is 0 or the number gameType·12 + idx, one below its
            // own level number, is in unlockedLevels.
            if(idx != 0 && idx != 12 && idx != 24 && idx != 26 && this.unlockedLevels.indexOf(gameType * 12 + idx) == -1) {
                lock.visible = true;
                // Locked buttons show at 0.4 alpha and fade more slowly, 0.32 per second, when a
                // game starts.
                level.color[0] = 0.4f;
                level.fadeSpeed = 0.32f;
                continue;
            }
            // For an open button, a value of 0 means no badge; any other value picks star image
            // 0–3. Button 6 uses limits 60, 67 and 74, the rest 50, 80 and 110. A value of 95 on
            // button 3 gives 2, and 70 on button 6 also gives 2.
            int starRating = this.levelStars.get(1 + idx + this.gameType * 12).intValue();
            if(starRating == 0) {
                lock.visible = false;
                level.color[0] = 1.0f;
            }
            else {
                lock.visible = true;
                lock.type = Sprite.SpriteType.LevelStars;
                lock.spriteIndex = 0;
                if(idx == 6) {
                    if(starRating <= 74) {
                        if(starRating > 67) {
                            lock.spriteIndex = 2;
                        }
                        else if(starRating > 60) {
                            lock.spriteIndex = 1;
                        }
                    }
                    else {
                        lock.spriteIndex = 3;
                    }
                }
                else if(starRating <= 110) {
                    if(starRating > 80) {
                        lock.spriteIndex = 2;
                    }
                    else if(starRating > 50) {
                        lock.spriteIndex = 1;
                    }
                }
                else {
                    lock.spriteIndex = 3;
                }
                // Star badges start flat at scale 0 and grow in once allLettersDone is set.
                lock.rotation = 0.0f;
                lock.scaleY = 0.0f;
                lock.scaleX = 0.0f;
            }
            // Compared with idx + 1, the position within the set. Matching buttons get colour {1,
            // 0.2, 1, 0.2}, mostly green.
            if(this.highlightedLevels.contains(1 + idx)) {
                level.color = new float[]{1.0f, 0.2f, 1.0f, 0.2f};
            }
        }
    }

    /**
     * Stores the pixel size for screenToWorld and sets a perspective frustum of ±aspect × ±1 at
     * near plane 1, far plane 10. For 1920 × 1080 the aspect is 1.78, so the z 0 plane spans x
     * ±2.67 and y ±1.5.
     */
    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        AlphabetRenderer.screenHeight = height;
        AlphabetRenderer.screenWidth = width;
        GLES20.glViewport(0, 0, width, height);
        AlphabetRenderer.aspectRatio = (float)width / height;
        Matrix.frustumM(this.projectionMatrix, 0, -AlphabetRenderer.aspectRatio, AlphabetRenderer.aspectRatio, -1.000f, 1.000f, 1.000f, 10.000f);
    }

    /**
     * Mutable 2D point, used here for both pixel and world positions.
     */
    public static class Point {
        float posX;
        float posY;

        public Point() {
            this.posX = 0f;
            this.posY = 0f;
        }

        public Point(float x, float y) {
            this.posX = x;
            this.posY = y;
        }
    }

    /**
     * Logo animation states; None is the idle state between 3 s timer ticks.
     */
    private enum TitlePhase {
        None,
        SwingPrepare,
        Swing,
        Small,
        Big,
        Rotate
    }

    /**
     * Screen states; values onDrawFrame has no case for, such as None and LevelsClicked, draw
     * nothing.
     */
    enum Screen {
        None,
        Title,
        TitleToLevels,
        TitleToInfo,
        LevelsToTitle,
        GameLoad,
        Game,
        InfoScreen,
        Levels,
        LevelsToGame,
        LevelsClicked,
        GameOver,
        GameOverFinished,
        GameLevelFinish,
        GameLevelFinishEnd,
        TrollBox,
        Scores
    }

}
