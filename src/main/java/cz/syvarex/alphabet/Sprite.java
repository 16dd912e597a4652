package cz.syvarex.alphabet;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * One textured quad of a screen. The renderer owns the GL program, the matrices and the texture
 * coordinate buffers; a sprite keeps its place, size, motion and colour and draws itself with them.
 */
public class Sprite {
    public SpriteType type;
    public float posX;
    public float posY;
    /**
     * Added to the position when drawing, for parallax and swaying that leave the position alone.
     */
    public float offsetX;
    public float offsetY;
    /**
     * Hit box, centred on the position.
     */
    public float width;
    public float height;
    public float halfWidth;
    public float halfHeight;
    /**
     * Half extents of the drawn quad, the scale the renderer animates. While both are 0 the quad
     * takes half the hit box; a negative one means the sprite has not appeared yet.
     */
    public float scaleX;
    public float scaleY;
    /**
     * Extra relative scale on top of scaleX and scaleY.
     */
    public float pulseX;
    public float pulseY;
    public float rotation;
    public float angularSpeed;
    public float phase;
    public float tilt;
    /**
     * {alpha, red, green, blue}, as the fragment shader reads it.
     */
    public float[] color = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
    public float fadeSpeed;
    public float driftX;
    public float driftY;
    public boolean visible = true;
    /**
     * Set on a letter that has been hit: it shrinks away and is no longer found by a touch.
     */
    public boolean disabled;
    /**
     * The letter, digit, level or option the sprite stands for; it also picks the cell of the
     * types the renderer keeps in rows.
     */
    public int spriteIndex;
    public float orbitRadius;
    public boolean clockwise;
    public boolean reversed;
    public boolean forward;
    public float swingAmplitude;
    public float swingDecay;
    /**
     * Name of the texture in the renderer's TextureManager that holds this sprite's art.
     */
    private String textureName;

    /**
     * One matrix is shared by every sprite, so draw must only ever run on one thread: the one that
     * holds the GL context.
     */
    private static final float[] scratchMatrix = new float[16];

    public void moveX(float distance) {
        this.posX += distance;
    }

    public void moveY(float distance) {
        this.posY += distance;
    }

    /**
     * Called once the type is set. A sprite may change its type later, but never its texture:
     * loading screen, title screen (with options and level select) or game screen.
     */
    public void attach(AlphabetRenderer renderer) {
        // The texture follows the enum name. A type renamed to or from a Game or Bonus prefix
        // moves to the other texture, and its cell in texCoords must move with it.
        String name = this.type.name();
        if (this.type == SpriteType.Loading) {
            this.textureName = "loading";
        } else if (name.startsWith("Game") || name.startsWith("Bonus") || this.type == SpriteType.LevelCompleted) {
            this.textureName = "game";
        } else {
            this.textureName = "title";
        }
    }

    public void draw(AlphabetRenderer renderer) {
        float sizeX = this.scaleX;
        float sizeY = this.scaleY;
        // The fallback needs both values to be exactly 0. With only one at 0, the quad collapses
        // along that axis. Example: scale 0/0 with half extents 0.3/0.2 draws with 0.3 and 0.2 as
        // the scale.
        if (sizeX == 0.0F && sizeY == 0.0F) {
            sizeX = this.halfWidth;
            sizeY = this.halfHeight;
        }
        // This is tested after the fallback, so negative half extents also hide the sprite.
        if (!this.visible || sizeX < 0.0F || sizeY < 0.0F) {
            return;
        }
        Texture texture = renderer.textures.getTexture(this.textureName);
        // Nothing is drawn until the renderer's TextureManager has a texture under this name.
        if (texture == null) {
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureId);
        // Texture coordinates and vertices are set for each sprite, since each type may read a
        // different cell.
        GLES20.glVertexAttribPointer(renderer.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, texCoords(renderer));
        GLES20.glVertexAttribPointer(AlphabetRenderer.positionHandle, 3, GLES20.GL_FLOAT, false, 0, renderer.quadVertices);

        float[] model = renderer.modelMatrix;
        // A vertex gets these steps in reverse order: scale, then rotation about the sprite's own
        // centre (degrees, around z), then the move. So scale and pulse act along the sprite's own
        // axes. Example: scaleX 0.5 with pulseX 0.2 gives 0.6.
        Matrix.setIdentityM(model, 0);
        Matrix.translateM(model, 0, this.posX + this.offsetX, this.posY + this.offsetY, 0.0F);
        Matrix.rotateM(model, 0, this.rotation, 0.0F, 0.0F, 1.0F);
        Matrix.scaleM(model, 0, sizeX * (1.0F + this.pulseX), sizeY * (1.0F + this.pulseY), 1.0F);
        // multiplyMM must not write into one of its own inputs, hence the scratch matrix. MVP =
        // projection × view × model.
        Matrix.multiplyMM(scratchMatrix, 0, renderer.viewMatrix, 0, model, 0);
        Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.projectionMatrix, 0, scratchMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.uniformMvpMatrix, 1, false, renderer.mvpMatrix, 0);
        // The colour array is left disabled by the renderer, so this constant value is used.
        GLES20.glVertexAttrib4fv(renderer.colorAttrib, this.color, 0);
        // Six vertices make two triangles, so quadVertices and every texture coordinate buffer
        // need at least six entries.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }

    /**
     * The texture coordinates of this sprite's cell in its texture.
     */
    private FloatBuffer texCoords(AlphabetRenderer r) {
        // For the row types, spriteIndex must lie inside the array, or this throws
        // ArrayIndexOutOfBoundsException. Bonus10 and any type without a case fall to the default
        // cell. The A and M level buttons share a cell.
        switch (this.type) {
            case GameLetter: return r.uvGameLetters[this.spriteIndex];
            case GameLetterSmall: return r.uvGameLettersSmall[this.spriteIndex];
            case GameLetterNo: return r.uvGameLettersNo[this.spriteIndex];
            case GameLetterM: return r.uvGameLettersM[this.spriteIndex];
            case GameNumber: return r.uvGameNumbers[this.spriteIndex];
            case LevelNumber: return r.uvLevelNumbers[this.spriteIndex];
            case LevelStars: return r.uvLevelStars[this.spriteIndex];
            case Loading: return r.uvRectR;
            // title texture: "TOUCH TO START", the logo, backgrounds, options and level select
            case A: return r.uvRectH;
            case C: return r.uvRectI;
            case H: return r.uvRectJ;
            case O: return r.uvRectK;
            case R: return r.uvRectL;
            case S: return r.uvRectM;
            case T: return r.uvRectN;
            case U: return r.uvRectO;
            case TitleLogoA: return r.uvRectS;
            case TitleLogoL: return r.uvRectT;
            case TitleLogoP: return r.uvRectU;
            case TitleLogoH: return r.uvRectV;
            case TitleLogoB: return r.uvRectA1Alt;
            case TitleLogoE: return r.uvRectB1Alt;
            case TitleLogoT: return r.uvRectC1Alt;
            case BgTitle1: return r.uvRectT0Alt;
            case BgTitle2: return r.uvRectU0Alt;
            case BgTitle3: return r.uvRectV0Alt;
            case BgTitle4: return r.uvRectW0Alt;
            case OptionMusic: return r.uvRectW;
            case OptionSounds: return r.uvRectX;
            case OptionsVibration: return r.uvRectY;
            case OptionTimer: return r.uvRectZ;
            case OptionInfo: return r.uvRectA0;
            case OptionFacebook: return r.uvRectB0;
            case OptionExit: return r.uvRectC0;
            case TrollBox: return r.uvRectQ;
            case OptionGameTypeA: return r.uvRectX1;
            case OptionGameTypea: return r.uvRectF1;
            case OptionGameType1: return r.uvRectY1;
            case OptionGameTypeM: return r.uvRectZ1;
            case OptionBuy: return r.uvRectT1;
            case LevelLock: return r.uvRectU1;
            case LevelTotalScore: return r.uvRectG1;
            case Level1A: case Level1M: return r.uvRectD0;
            case Level2A: case Level2M: return r.uvRectG0;
            case Level3A: case Level3M: return r.uvRectJ0;
            case Level4A: case Level4M: return r.uvRectM0;
            case Level5A: case Level5M: return r.uvRectP0;
            case Level6A: case Level6M: return r.uvRectS0;
            case Level7A: case Level7M: return r.uvRectV0;
            case Level8A: case Level8M: return r.uvRectY0;
            case Level9A: case Level9M: return r.uvRectB0Alt;
            case Level10A: case Level10M: return r.uvRectE0Alt;
            case Level11A: case Level11M: return r.uvRectH0Alt;
            case Level12A: case Level12M: return r.uvRectK0Alt;
            case Level1a: return r.uvRectE0;
            case Level2a: return r.uvRectH0;
            case Level3a: return r.uvRectK0;
            case Level4a: return r.uvRectN0;
            case Level5a: return r.uvRectQ0;
            case Level6a: return r.uvRectT0;
            case Level7a: return r.uvRectW0;
            case Level8a: return r.uvRectZ0;
            case Level9a: return r.uvRectC0Alt;
            case Level10a: return r.uvRectF0Alt;
            case Level11a: return r.uvRectI0Alt;
            case Level12a: return r.uvRectL0Alt;
            case Level1: return r.uvRectF0;
            case Level2: return r.uvRectI0;
            case Level3: return r.uvRectL0;
            case Level4: return r.uvRectO0;
            case Level5: return r.uvRectR0;
            case Level6: return r.uvRectU0;
            case Level7: return r.uvRectX0;
            case Level8: return r.uvRectA0Alt;
            case Level9: return r.uvRectD0Alt;
            case Level10: return r.uvRectG0Alt;
            case Level11: return r.uvRectJ0Alt;
            case Level12: return r.uvRectM0Alt;
            // game texture
            case GameBg1: return r.uvRectP0Alt;
            case GameBg2: return r.uvRectZ0Alt;
            case GameBg3: return r.uvRectN0Alt;
            case GameBg4: return r.uvRectO0Alt;
            case GameBg5: return r.uvRectR0Alt;
            case GameBackwards: return r.uvRectQ0Alt;
            case GameError: return r.uvRectR1;
            case GameOver1: return r.uvRectX0Alt;
            case GameOver2: return r.uvRectY0Alt;
            case GamePaused: return r.uvRectS1;
            case GameTouchA: return r.uvRectO1;
            case GameToucha: return r.uvRectS0Alt;
            case GameTouch1: return r.uvRectP1;
            case GameTouchM: return r.uvRectQ1;
            case LevelCompleted: return r.uvRectA1;
            case Bonus1: return r.uvRectI1;
            case Bonus2: return r.uvRectJ1;
            case Bonus3: return r.uvRectK1;
            case Bonus4: return r.uvRectL1;
            case Bonus5: return r.uvRectM1;
            default: return r.uvRectN1;
        }
    }

    /**
     * Only the names matter in this class, through attach; ordinals are not used here.
     */
    public enum SpriteType {
        Loading,
        A, C, H, O, R, S, T, U,
        TitleLogoA, TitleLogoB, TitleLogoE, TitleLogoH, TitleLogoL, TitleLogoP, TitleLogoT,
        BgTitle1, BgTitle2, BgTitle3, BgTitle4,
        OptionMusic, OptionSounds, OptionsVibration, OptionTimer, OptionInfo, OptionFacebook, OptionExit,
        OptionGameTypeA, OptionGameTypea, OptionGameType1, OptionGameTypeM, OptionBuy, TrollBox,
        Level1A, Level2A, Level3A, Level4A, Level5A, Level6A, Level7A, Level8A, Level9A, Level10A, Level11A, Level12A,
        Level1a, Level2a, Level3a, Level4a, Level5a, Level6a, Level7a, Level8a, Level9a, Level10a, Level11a, Level12a,
        Level1, Level2, Level3, Level4, Level5, Level6, Level7, Level8, Level9, Level10, Level11, Level12,
        Level1M, Level2M, Level3M, Level4M, Level5M, Level6M, Level7M, Level8M, Level9M, Level10M, Level11M, Level12M,
        LevelLock, LevelStars, LevelNumber, LevelTotalScore,
        GameBg1, GameBg2, GameBg3, GameBg4, GameBg5, GameBackwards, GameError, GameOver1, GameOver2, GamePaused,
        GameTouchA, GameToucha, GameTouch1, GameTouchM,
        GameLetter, GameLetterSmall, GameLetterNo, GameLetterM, GameNumber,
        LevelCompleted,
        Bonus1, Bonus2, Bonus3, Bonus4, Bonus5, Bonus10
    }
}
