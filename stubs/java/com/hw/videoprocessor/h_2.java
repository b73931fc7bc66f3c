// Stand-in for the video processor library's processor builder, under the shrunk name the app's code uses
// (com.hw.videoprocessor.h_2): f(context) starts it; A = input Uri, F = output path, E/D = output width/
// height, y = frame rate, z = key-frame interval (s), s = video bit rate, I = audio sample rate, u = audio
// channel count; G() transcodes synchronously into an MP4: H.264 video scaled through a GL pass, AAC audio
// (decoded, mixed to the channel count, resampled, re-encoded).
package com.hw.videoprocessor;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class h_2 {
    private static final long TIMEOUT_US = 10000;

    private final Context context;
    private Uri input;
    private String output;
    private int width;
    private int height;
    private int frameRate = 30;
    private int iFrameInterval = 1;
    private int bitrate = 2_000_000;
    private int sampleRate = 44100;
    private int channelCount = 2;

    private h_2(Context context) {
        this.context = context;
    }

    public static h_2 f(Context context) {
        return new h_2(context);
    }

    public h_2 A(Uri input) {
        this.input = input;
        return this;
    }

    public h_2 F(String output) {
        this.output = output;
        return this;
    }

    public h_2 E(int width) {
        this.width = width;
        return this;
    }

    public h_2 D(int height) {
        this.height = height;
        return this;
    }

    public h_2 y(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public h_2 z(int iFrameInterval) {
        this.iFrameInterval = iFrameInterval;
        return this;
    }

    public h_2 s(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public h_2 I(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public h_2 u(int channelCount) {
        this.channelCount = channelCount;
        return this;
    }

    private MediaExtractor open() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(context, input, null);
        return extractor;
    }

    private static int track(MediaExtractor extractor, String prefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    /** Transcodes; throws when the input cannot be read or the codecs fail. */
    public void G() throws IOException {
        if (input == null || output == null) {
            throw new IllegalStateException("input and output are required");
        }
        MediaMuxer muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        Muxing muxing = new Muxing(muxer);
        try {
            MediaExtractor probe = open();
            boolean hasVideo = track(probe, "video/") >= 0;
            boolean hasAudio = track(probe, "audio/") >= 0;
            probe.release();
            muxing.expected = (hasVideo ? 1 : 0) + (hasAudio ? 1 : 0);
            if (muxing.expected == 0) {
                throw new IOException("no audio or video in " + input);
            }
            if (hasVideo) {
                transcodeVideo(muxing);
            }
            if (hasAudio) {
                transcodeAudio(muxing);
            }
        } finally {
            muxing.release();
        }
    }

    /** Starts the muxer once every track is known; samples written before that wait in memory. */
    private static class Muxing {
        final MediaMuxer muxer;
        int expected;
        int added;
        boolean started;
        final java.util.List<Object[]> waiting = new java.util.ArrayList<>();

        Muxing(MediaMuxer muxer) {
            this.muxer = muxer;
        }

        int addTrack(MediaFormat format) {
            int index = muxer.addTrack(format);
            if (++added == expected) {
                muxer.start();
                started = true;
                for (Object[] sample : waiting) {
                    muxer.writeSampleData((Integer) sample[0], (ByteBuffer) sample[1], (MediaCodec.BufferInfo) sample[2]);
                }
                waiting.clear();
            }
            return index;
        }

        void write(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
            if (started) {
                muxer.writeSampleData(track, data, info);
                return;
            }
            ByteBuffer copy = ByteBuffer.allocate(info.size);
            data.position(info.offset);
            data.limit(info.offset + info.size);
            copy.put(data).flip();
            MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
            copyInfo.set(0, info.size, info.presentationTimeUs, info.flags);
            waiting.add(new Object[]{track, copy, copyInfo});
        }

        void release() {
            try {
                if (started) {
                    muxer.stop();
                }
            } finally {
                muxer.release();
            }
        }
    }

    private void transcodeVideo(Muxing muxing) throws IOException {
        MediaExtractor extractor = open();
        int trackIndex = track(extractor, "video/");
        extractor.selectTrack(trackIndex);
        MediaFormat inputFormat = extractor.getTrackFormat(trackIndex);
        int outWidth = width > 0 ? width & ~1 : inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int outHeight = height > 0 ? height & ~1 : inputFormat.getInteger(MediaFormat.KEY_HEIGHT);

        MediaFormat outputFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, outWidth, outHeight);
        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        GlPass gl = new GlPass(encoder.createInputSurface(), outWidth, outHeight);
        encoder.start();
        MediaCodec decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
        decoder.configure(inputFormat, gl.decoderSurface, null, 0);
        decoder.start();

        long minFrameGapUs = 1_000_000L / Math.max(1, frameRate);
        long lastFrameUs = Long.MIN_VALUE;
        int muxTrack = -1;
        boolean inputDone = false;
        boolean decodeDone = false;
        boolean encodeDone = false;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (!encodeDone) {
                if (!inputDone) {
                    int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decodeDone) {
                    int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (out >= 0) {
                        boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        // Frames closer than the frame rate allows are dropped.
                        boolean render = info.size > 0 && (lastFrameUs == Long.MIN_VALUE
                                || info.presentationTimeUs - lastFrameUs >= minFrameGapUs);
                        decoder.releaseOutputBuffer(out, render);
                        if (render) {
                            lastFrameUs = info.presentationTimeUs;
                            gl.drawFrame(info.presentationTimeUs * 1000);
                        }
                        if (end) {
                            encoder.signalEndOfInputStream();
                            decodeDone = true;
                        }
                    }
                }
                int out = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxTrack = muxing.addTrack(encoder.getOutputFormat());
                } else if (out >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxTrack >= 0) {
                        muxing.write(muxTrack, encoder.getOutputBuffer(out), info);
                    }
                    encodeDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    encoder.releaseOutputBuffer(out, false);
                }
            }
        } finally {
            decoder.stop();
            decoder.release();
            encoder.stop();
            encoder.release();
            gl.release();
            extractor.release();
        }
    }

    private void transcodeAudio(Muxing muxing) throws IOException {
        MediaExtractor extractor = open();
        int trackIndex = track(extractor, "audio/");
        extractor.selectTrack(trackIndex);
        MediaFormat inputFormat = extractor.getTrackFormat(trackIndex);
        MediaCodec decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
        decoder.configure(inputFormat, null, null, 0);
        decoder.start();
        MediaFormat outputFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channelCount);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();

        int inRate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int inChannels = inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        short[] pending = new short[0];
        long outFrames = 0;
        double sourcePosition = 0;
        short[] previous = new short[channelCount];
        int muxTrack = -1;
        boolean inputDone = false;
        boolean decodeDone = false;
        boolean encoderInputDone = false;
        boolean encodeDone = false;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (!encodeDone) {
                if (!inputDone) {
                    int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decodeDone) {
                    int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat decoded = decoder.getOutputFormat();
                        inRate = decoded.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        inChannels = decoded.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    } else if (out >= 0) {
                        ShortBuffer pcm = decoder.getOutputBuffer(out).order(ByteOrder.nativeOrder()).asShortBuffer();
                        short[] samples = new short[info.size / 2];
                        pcm.position(info.offset / 2);
                        pcm.get(samples, 0, Math.min(samples.length, pcm.remaining()));
                        decodeDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        decoder.releaseOutputBuffer(out, false);
                        // Mixed to the wanted channel count, then resampled linearly.
                        int frames = samples.length / Math.max(1, inChannels);
                        short[] mixed = new short[frames * channelCount];
                        for (int f = 0; f < frames; f++) {
                            for (int c = 0; c < channelCount; c++) {
                                int sum = 0;
                                if (inChannels == channelCount) {
                                    sum = samples[f * inChannels + c];
                                } else if (channelCount == 1) {
                                    for (int k = 0; k < inChannels; k++) {
                                        sum += samples[f * inChannels + k];
                                    }
                                    sum /= inChannels;
                                } else {
                                    sum = samples[f * inChannels + Math.min(c, inChannels - 1)];
                                }
                                mixed[f * channelCount + c] = (short) sum;
                            }
                        }
                        double step = inRate / (double) sampleRate;
                        java.util.ArrayList<Short> resampled = new java.util.ArrayList<>();
                        while (sourcePosition < frames) {
                            int i0 = (int) Math.floor(sourcePosition);
                            double t = sourcePosition - i0;
                            for (int c = 0; c < channelCount; c++) {
                                short a = i0 < 0 ? previous[c] : mixed[i0 * channelCount + c];
                                short b = i0 + 1 < frames ? mixed[(i0 + 1) * channelCount + c] : a;
                                resampled.add((short) Math.round(a + (b - a) * t));
                            }
                            sourcePosition += step;
                        }
                        sourcePosition -= frames;
                        if (frames > 0) {
                            System.arraycopy(mixed, (frames - 1) * channelCount, previous, 0, channelCount);
                        }
                        short[] joined = new short[pending.length + resampled.size()];
                        System.arraycopy(pending, 0, joined, 0, pending.length);
                        for (int k = 0; k < resampled.size(); k++) {
                            joined[pending.length + k] = resampled.get(k);
                        }
                        pending = joined;
                    }
                }
                while (!encoderInputDone && (pending.length > 0 || decodeDone)) {
                    int in = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in < 0) {
                        break;
                    }
                    ByteBuffer buffer = encoder.getInputBuffer(in);
                    buffer.clear();
                    int count = Math.min(pending.length, buffer.capacity() / 2 / channelCount * channelCount);
                    buffer.order(ByteOrder.nativeOrder()).asShortBuffer().put(pending, 0, count);
                    long timeUs = outFrames * 1_000_000L / sampleRate;
                    outFrames += count / channelCount;
                    short[] rest = new short[pending.length - count];
                    System.arraycopy(pending, count, rest, 0, rest.length);
                    pending = rest;
                    boolean last = decodeDone && pending.length == 0;
                    encoder.queueInputBuffer(in, 0, count * 2, timeUs, last ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    encoderInputDone = last;
                }
                int out = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxTrack = muxing.addTrack(encoder.getOutputFormat());
                } else if (out >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxTrack >= 0) {
                        muxing.write(muxTrack, encoder.getOutputBuffer(out), info);
                    }
                    encodeDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    encoder.releaseOutputBuffer(out, false);
                }
            }
        } finally {
            decoder.stop();
            decoder.release();
            encoder.stop();
            encoder.release();
            extractor.release();
        }
    }

    /** Decoded frames arrive on an external texture and are drawn, scaled, onto the encoder's surface. */
    private static class GlPass implements SurfaceTexture.OnFrameAvailableListener {
        private static final String VERTEX = "uniform mat4 uST;\nattribute vec4 aPos;\nattribute vec4 aTex;\n"
                + "varying vec2 vTex;\nvoid main() {\n  gl_Position = aPos;\n  vTex = (uST * aTex).xy;\n}\n";
        private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\nvarying vec2 vTex;\nuniform samplerExternalOES sTex;\n"
                + "void main() {\n  gl_FragColor = texture2D(sTex, vTex);\n}\n";

        private final EGLDisplay display;
        private final EGLContext eglContext;
        private final EGLSurface eglSurface;
        private final Surface encoderSurface;
        private final SurfaceTexture texture;
        final Surface decoderSurface;
        private final int program;
        private final int width;
        private final int height;
        private final float[] st = new float[16];
        private final FloatBuffer quad;
        private final Object frameLock = new Object();
        private final android.os.HandlerThread frameThread;
        private boolean frameAvailable;

        GlPass(Surface encoderSurface, int width, int height) {
            this.encoderSurface = encoderSurface;
            this.width = width;
            this.height = height;
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            EGL14.eglInitialize(display, version, 0, version, 1);
            int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
            eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], encoderSurface, new int[]{EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            texture = new SurfaceTexture(textures[0]);
            // The frame-available callback comes on its own thread: the calling thread waits for it.
            frameThread = new android.os.HandlerThread("videoprocessor-frames");
            frameThread.start();
            texture.setOnFrameAvailableListener(this, new android.os.Handler(frameThread.getLooper()));
            decoderSurface = new Surface(texture);
            program = link();
            float[] coords = {-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f};
            quad = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            quad.put(coords).position(0);
        }

        private static int link() {
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX));
            GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
            GLES20.glLinkProgram(program);
            return program;
        }

        private static int compile(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            synchronized (frameLock) {
                frameAvailable = true;
                frameLock.notifyAll();
            }
        }

        void drawFrame(long presentationTimeNs) throws IOException {
            synchronized (frameLock) {
                long end = System.currentTimeMillis() + 2500;
                while (!frameAvailable) {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        throw new IOException("decoder frame timed out");
                    }
                    try {
                        frameLock.wait(left);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new IOException(e);
                    }
                }
                frameAvailable = false;
            }
            texture.updateTexImage();
            texture.getTransformMatrix(st);
            GLES20.glViewport(0, 0, width, height);
            GLES20.glUseProgram(program);
            int pos = GLES20.glGetAttribLocation(program, "aPos");
            int tex = GLES20.glGetAttribLocation(program, "aTex");
            quad.position(0);
            GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(pos);
            quad.position(2);
            GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(tex);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uST"), 1, false, st, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            EGLExt.eglPresentationTimeANDROID(display, eglSurface, presentationTimeNs);
            EGL14.eglSwapBuffers(display, eglSurface);
        }

        void release() {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, eglSurface);
            EGL14.eglDestroyContext(display, eglContext);
            EGL14.eglTerminate(display);
            decoderSurface.release();
            texture.release();
            encoderSurface.release();
            frameThread.quitSafely();
        }
    }
}
