// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender): the GL
// renderer of GSYVideoGLView. It gives the decoder a Surface on an external (OES) texture and draws each
// frame on a quad with the MVP matrix and the effect's fragment shader; frames can be read back.
package com.shuyu.gsyvideoplayer.render.glrender;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Unlike the library, where this base renderer is abstract and a subclass does the drawing, this
 * stub is a working renderer, and GSYVideoGLView falls back to it when it is given none. On
 * surface creation it wraps a new external (OES) texture in a SurfaceTexture and Surface, then
 * posts that Surface to the listener on the main thread. Each new frame raises a flag and asks the
 * view to redraw. onDrawFrame takes in the latest frame, rebuilds the shader program once
 * setEffect or a new surface marks it dirty, and draws the quad. A takeShotPic request is answered
 * with the next drawn frame.
 */
public class GSYVideoGLViewBaseRender implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    public static final String DEFAULT_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";
    private static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uSTMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMVPMatrix * aPosition;\n"
            + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
            + "}\n";
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f, 0f,
            1f, -1f, 0f, 1f, 0f,
            -1f, 1f, 0f, 0f, 1f,
            1f, 1f, 0f, 1f, 1f};

    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final float[] mvpMatrix = new float[16];
    private final float[] stMatrix = new float[16];
    private GLSurfaceView view;
    private IGSYSurfaceListener surfaceListener;
    private GSYVideoGLView.ShaderInterface effect;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int program;
    private int textureId;
    private boolean programDirty = true;
    private boolean frameAvailable;
    private int width;
    private int height;
    private GSYVideoShotListener pendingShot;
    private boolean pendingShotFlip;

    public GSYVideoGLViewBaseRender() {
        quad.put(QUAD).position(0);
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(stMatrix, 0);
    }

    public void setGLView(GLSurfaceView view) {
        this.view = view;
    }

    public void setSurfaceListener(IGSYSurfaceListener listener) {
        surfaceListener = listener;
    }

    public void setEffect(GSYVideoGLView.ShaderInterface effect) {
        this.effect = effect;
        programDirty = true;
    }

    public void setMVPMatrix(float[] matrix) {
        if (matrix != null && matrix.length == 16) {
            System.arraycopy(matrix, 0, mvpMatrix, 0, 16);
        }
    }

    /** Reads the next drawn frame and hands it to the listener on the main thread. */
    public void takeShotPic(GSYVideoShotListener listener, boolean flip) {
        pendingShot = listener;
        pendingShotFlip = flip;
        if (view != null) {
            view.requestRender();
        }
    }

    public void releaseAll() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
        programDirty = true;
        final Surface given = surface;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (surfaceListener != null) {
                surfaceListener.onSurfaceAvailable(given);
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            if (frameAvailable && surfaceTexture != null) {
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(stMatrix);
                frameAvailable = false;
            }
        }
        if (programDirty) {
            program = buildProgram(effect != null ? effect.getShader(view) : DEFAULT_FRAGMENT_SHADER);
            programDirty = false;
        }
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (program == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 20, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(3);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 20, quad);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, stMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        if (pendingShot != null) {
            GSYVideoShotListener listener = pendingShot;
            pendingShot = null;
            Bitmap bitmap = readPixels(pendingShotFlip);
            new Handler(Looper.getMainLooper()).post(() -> listener.getBitmap(bitmap));
        }
    }

    /** The drawn picture (GL rows run bottom-up, so it is turned right way up; flip mirrors it). */
    private Bitmap readPixels(boolean flip) {
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap raw = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        raw.copyPixelsFromBuffer(pixels);
        android.graphics.Matrix turn = new android.graphics.Matrix();
        turn.postScale(flip ? -1 : 1, -1);
        return Bitmap.createBitmap(raw, 0, 0, width, height, turn, false);
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture texture) {
        frameAvailable = true;
        if (view != null) {
            view.requestRender();
        }
        if (surfaceListener != null) {
            final Surface current = surface;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (surfaceListener != null) {
                    surfaceListener.onSurfaceUpdated(current);
                }
            });
        }
    }

    private static int buildProgram(String fragmentSource) {
        int vertex = shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = shader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
