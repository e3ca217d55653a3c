/*
 * Each public draw method builds the program for its kind of texture on first use, binds its
 * texture or textures to units, and hands off to the shared private draw. That method feeds a quad
 * covering the whole viewport, with texture coordinates transformed by the caller's 4x4 matrix,
 * and sets the viewport to the caller's rectangle. The three program ids stay zero until their
 * first draw and are reused after it. init only logs, and platformType appears nowhere but in that
 * log.
 */
package cn.rongcloud.rtc.api.stream.view;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.utils.FinLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 视图使用的渲染器：用 OpenGL ES 2.0 把 OES、RGB 纹理或 YUV 三平面纹理画满视口。
 * 着色程序在渲染线程上首次绘制时创建，随渲染器的 EGL 上下文一起释放。
 */
public class RCRTCRender extends RCRTCBaseRenderer {
    private static final String TAG = "RCRTCRender";

    /**
     * Positions pass straight through. in_tc is fed two floats, so GL fills z with 0 and w with 1,
     * and tex_mat can then flip, rotate or crop the sampled area; only xy goes to the fragment
     * stage.
     */
    private static final String VERTEX_SHADER =
        "attribute vec4 in_pos;\n"
            + "attribute vec4 in_tc;\n"
            + "uniform mat4 tex_mat;\n"
            + "varying vec2 tc;\n"
            + "void main() {\n"
            + "  gl_Position = in_pos;\n"
            + "  tc = (tex_mat * in_tc).xy;\n"
            + "}\n";
    private static final String FRAGMENT_RGB =
        "precision mediump float;\nvarying vec2 tc;\nuniform sampler2D tex;\n"
            + "void main() {\n  gl_FragColor = texture2D(tex, tc);\n}\n";
    /**
     * External OES textures need this extension directive and samplerExternalOES; a sampler2D
     * cannot read them.
     */
    private static final String FRAGMENT_OES =
        "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\nvarying vec2 tc;\nuniform samplerExternalOES tex;\n"
            + "void main() {\n  gl_FragColor = texture2D(tex, tc);\n}\n";
    /**
     * Each plane is a one-channel texture read from .r, and chroma is centred by subtracting 0.5.
     * Example: y 0.5, u 0.5, v 0.6 gives u 0 and v 0.1, hence r 0.6403, g 0.4286 and b 0.5, while
     * equal y, u and v of 0.5 give plain gray.
     */
    private static final String FRAGMENT_YUV =
        "precision mediump float;\nvarying vec2 tc;\n"
            + "uniform sampler2D y_tex;\nuniform sampler2D u_tex;\nuniform sampler2D v_tex;\n"
            + "void main() {\n"
            + "  float y = texture2D(y_tex, tc).r;\n"
            + "  float u = texture2D(u_tex, tc).r - 0.5;\n"
            + "  float v = texture2D(v_tex, tc).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.403 * v, y - 0.344 * u - 0.714 * v, y + 1.77 * u, 1);\n"
            + "}\n";

    /**
     * Corners run bottom-left, bottom-right, top-left, top-right, so GL_TRIANGLE_STRIP with four
     * vertices covers the viewport with two triangles.
     */
    private static final FloatBuffer FULL_RECT = floatBuffer(new float[] {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    /**
     * Texture coordinates follow the same corner order, (0,0) at the bottom-left vertex; any flip
     * comes only from texMatrix.
     */
    private static final FloatBuffer FULL_RECT_TEX = floatBuffer(new float[] {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

    /**
     * Zero until the first draw of that kind; an id is valid only in the EGL context current at
     * that draw, so every draw must run on that context.
     */
    private int rgbProgram;
    private int oesProgram;
    private int yuvProgram;
    private int platformType;

    public RCRTCRender(String resourceName) {
        super(resourceName);
    }

    /**
     * 宿主平台类型，仅用于日志
     */
    public void platformType(int type) {
        this.platformType = type;
    }

    @Override
    public void init(EglBase.Context sharedContext) {
        FinLog.d(TAG, "[init] ==> platformType:" + platformType + ", context:" + sharedContext);
    }

    @Override
    public void drawOes(int oesTexture, float[] texMatrix, int frameWidth, int frameHeight,
                        int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        if (oesProgram == 0) {
            oesProgram = createProgram(FRAGMENT_OES);
        }
        // Unit 0 is the one the tex sampler reads, because a sampler uniform that is never set
        // stays 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        draw(oesProgram, texMatrix, viewportX, viewportY, viewportWidth, viewportHeight);
        // Unbinding leaves no external texture bound for other GL work in the same context.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    @Override
    public void drawRgb(int rgbTexture, float[] texMatrix, int frameWidth, int frameHeight,
                        int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        if (rgbProgram == 0) {
            rgbProgram = createProgram(FRAGMENT_RGB);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, rgbTexture);
        draw(rgbProgram, texMatrix, viewportX, viewportY, viewportWidth, viewportHeight);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void drawYuv(int[] yuvTextures, float[] texMatrix, int frameWidth, int frameHeight,
                        int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        if (yuvProgram == 0) {
            yuvProgram = createProgram(FRAGMENT_YUV);
            // glUniform writes to the current program, so the program is made current first.
            // Uniform values persist in the program object, so units 0, 1 and 2 stay wired to
            // y_tex, u_tex and v_tex for every later draw.
            GLES20.glUseProgram(yuvProgram);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(yuvProgram, "y_tex"), 0);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(yuvProgram, "u_tex"), 1);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(yuvProgram, "v_tex"), 2);
        }
        // yuvTextures must hold at least three ids in Y, U, V order; a shorter array throws
        // ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < 3; ++i) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yuvTextures[i]);
        }
        draw(yuvProgram, texMatrix, viewportX, viewportY, viewportWidth, viewportHeight);
        // Each unit is unbound in turn, so the active unit ends at 2, not 0.
        for (int i = 0; i < 3; ++i) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * texMatrix must hold 16 floats in column-major order, since transpose is false.
     */
    private void draw(int program, float[] texMatrix, int x, int y, int width, int height) {
        GLES20.glUseProgram(program);
        // All three programs share the vertex shader, so the same attribute names resolve in each;
        // locations are looked up on every draw.
        int pos = GLES20.glGetAttribLocation(program, "in_pos");
        int tc = GLES20.glGetAttribLocation(program, "in_tc");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, FULL_RECT);
        GLES20.glEnableVertexAttribArray(tc);
        GLES20.glVertexAttribPointer(tc, 2, GLES20.GL_FLOAT, false, 0, FULL_RECT_TEX);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "tex_mat"), 1, false, texMatrix, 0);
        // The viewport maps the clip-space quad onto the caller's rectangle; for example (0, 0,
        // 640, 480) fills 640x480 pixels.
        GLES20.glViewport(x, y, width, height);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The arrays are disabled again so they stop pointing at these static buffers once this
        // draw is done.
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(tc);
    }

    /**
     * Link failures are only logged, and the program id is returned either way. Deleting the
     * shaders after linking only flags them, and GL frees them when the program is deleted.
     */
    private static int createProgram(String fragmentSource) {
        int vertex = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            FinLog.e(TAG, "link program failed: " + GLES20.glGetProgramInfoLog(program));
        }
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    /**
     * Returns the shader id even when compilation fails; the info log shows the error.
     */
    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            FinLog.e(TAG, "compile shader failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // glVertexAttribPointer reads memory outside the Java heap, so the buffer is direct and in
        // native byte order, at 4 bytes per float: 8 floats take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        // GL reads from the buffer's current position, so it is rewound after put; these shared
        // buffers must stay at 0.
        buffer.position(0);
        return buffer;
    }
}
