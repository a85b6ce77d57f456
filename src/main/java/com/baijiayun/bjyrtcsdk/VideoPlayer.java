/*
 * Wraps exactly one of two renderers, picked at construction, and passes configuration, screenshot
 * requests and incoming frames on to whichever one exists. As a VideoSink it receives frames in
 * onFrame. There it can first dump up to 100 frames as raw planar YUV to a file, and then it hands
 * the frame to the renderer. init passes the EGL context and the event callback to the renderer.
 * dispose releases the renderer and nulls it, so frames that arrive later are no longer forwarded.
 */
package com.baijiayun.bjyrtcsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.baijiayun.EglBase;
import com.baijiayun.EglRenderer;
import com.baijiayun.RendererCommon;
import com.baijiayun.SurfaceViewRenderer;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;
import com.baijiayun.bjyrtcsdk.Stream.AbstractStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoPlayer implements VideoSink {
    private static final String TAG = "bjyrtc-BJYRtcVideoPlayer";
    private SurfaceViewRenderer mSurfaceViewRenderer;
    private TextureViewRenderer mTextureViewRenderer;
    private RendererCommon.RendererEvents mRenderEvents;
    /**
     * Cached so that getScalingType can answer without asking the renderer; it starts as
     * aspect-fit until setScalingType is called.
     */
    RendererCommon.ScalingType mScalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private boolean mUseSurfaceView = true;

    private boolean bDumpVideoFrameToFile = false;
    private Context mCtx;
    public VideoPlayer(Context context, AttributeSet attrs, boolean useSurfaceView){
        mCtx = context;
        mUseSurfaceView = useSurfaceView;
        // Only one renderer is created and the other field stays null, which is why every method
        // below checks both fields for null.
        if (mUseSurfaceView) {
            mSurfaceViewRenderer = new SurfaceViewRenderer(context, attrs);
        } else {
            mTextureViewRenderer = new TextureViewRenderer(context, attrs);
        }
    }

    public VideoPlayer(Context context, boolean useSurfaceView) {
        mCtx = context;
        mUseSurfaceView = useSurfaceView;
        if (mUseSurfaceView) {
            mSurfaceViewRenderer = new SurfaceViewRenderer(context);
        } else {
            mTextureViewRenderer = new TextureViewRenderer(context);
        }
    }

    public void init(EglBase.Context eglContext, RendererCommon.RendererEvents renderEvents) {
        mRenderEvents = renderEvents;
        if (mSurfaceViewRenderer != null) {
            mSurfaceViewRenderer.init(eglContext, renderEvents);
        }
        if (mTextureViewRenderer != null) {
            mTextureViewRenderer.init(eglContext, renderEvents);
        }
    }

    public View getRenderView(){
        // Returns null after dispose, because dispose clears both renderer fields.
        return mUseSurfaceView ? mSurfaceViewRenderer : mTextureViewRenderer;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        if (mSurfaceViewRenderer != null) {
            mSurfaceViewRenderer.setEnableHardwareScaler(enabled);
        }
        if (mTextureViewRenderer != null) {
            mTextureViewRenderer.setEnableHardwareScaler(enabled);
        }
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        mScalingType = scalingType;
        if (mSurfaceViewRenderer != null) {
            mSurfaceViewRenderer.setScalingType(scalingType);
        }
        if (mTextureViewRenderer != null) {
            mTextureViewRenderer.setScalingType(scalingType);
        }
    }

    public RendererCommon.ScalingType getScalingType() {
        return mScalingType;
    }

    public void setMirror(boolean mirror) {
        if (mSurfaceViewRenderer != null) {
            mSurfaceViewRenderer.setMirror(mirror);
        }
        if (mTextureViewRenderer != null) {
            mTextureViewRenderer.setMirror(mirror);
        }
    }

    public void setMirrorVertically(boolean mirror) {
        if (mSurfaceViewRenderer != null) {
            mSurfaceViewRenderer.setMirrorVertically(mirror);
        }
        if (mTextureViewRenderer != null) {
            mTextureViewRenderer.setMirrorVertically(mirror);
        }
    }

    public void saveScreenshot(AbstractStream.CaptureCallback captureCallback) {
        if (mSurfaceViewRenderer != null) {
            // A scale of 1.0F asks the renderer for a bitmap at the frame's full size; the
            // callback gets whatever bitmap the renderer passes back.
            mSurfaceViewRenderer.addFrameListener(new EglRenderer.FrameListener() {
                @Override
                public void onFrame(Bitmap bitmap) {
                    captureCallback.onCapture(bitmap);
                }
            }, 1.0F);
        }
        if (mTextureViewRenderer != null) {
            mTextureViewRenderer.addFrameListener(new EglRenderer.FrameListener() {
                @Override
                public void onFrame(Bitmap bitmap) {
                    captureCallback.onCapture(bitmap);
                }
            }, 1.0F);
        }
    }

    public void dispose() {
        if (mRenderEvents != null) {
            mRenderEvents = null;
        }
        if (mSurfaceViewRenderer != null) {
            // The renderer is released before the reference is dropped, so its resources are
            // freed; from then on onFrame has nothing to forward to.
            mSurfaceViewRenderer.release();
            mSurfaceViewRenderer = null;
        }
        if (mTextureViewRenderer != null) {
            mTextureViewRenderer.release();
            mTextureViewRenderer = null;
        }
    }

    public void saveVideoFrameToYuvData() {
        // Only sets the flag; the output file is opened on the next frame, and its name comes from
        // that frame's width and height.
        bDumpVideoFrameToFile = true;
    }

    private static byte[] bufferToArray(byte[] outgoingArray, ByteBuffer buffer) {
        int sizeRequired = buffer.remaining();
        // Callers here always pass null, so a new array of exactly buffer.remaining() bytes is
        // made and the get below copies the rest of the buffer.
        if (outgoingArray == null || sizeRequired > outgoingArray.length) {
            outgoingArray = new byte[sizeRequired];
        }
        buffer.get(outgoingArray, 0, outgoingArray.length);
        return outgoingArray;
    }

    private File mYuvFile;
    private FileOutputStream mOutputStream;
    private int mDumpFrameCount;
    private static final int MAX_DUMP_FRAME_COUNT = 100;
    private void saveFrameToYuvFile(VideoFrame videoFrame) {
        if(!bDumpVideoFrameToFile){
            return;
        }

        // Holds a reference while toI420 converts the frame; the frame is released once the file
        // is ready, and the I420 buffer is released on its own later.
        videoFrame.retain();

        VideoFrame.I420Buffer i420Buffer = videoFrame.getBuffer().toI420();
        byte[]  Ybuffer = bufferToArray(null,i420Buffer.getDataY());
        byte[]  Ubuffer = bufferToArray(null,i420Buffer.getDataU());
        byte[]  Vbuffer = bufferToArray(null,i420Buffer.getDataV());
        int width = i420Buffer.getWidth();
        int height = i420Buffer.getHeight();
        // Chroma planes are half size, rounded up; for example, a 641x361 frame gives 321x181 U
        // and V planes.
        int chrominanceWidth = (width + 1) / 2;
        int chrominanceHeight = (height + 1) / 2;

        // The file is opened once per dump run, so later frames of a different size are appended
        // to the file named after the first frame's size.
        if(mYuvFile == null) {
            mYuvFile = new File("/sdcard/bjy_yuv420p_" + width + "x" + height + ".yuv");
            try {
                if(mOutputStream != null) {
                    mOutputStream.close();
                    mOutputStream = null;
                }
                mOutputStream = new FileOutputStream(mYuvFile);
            }catch (IOException e){
                e.printStackTrace();
                mYuvFile = null;
                i420Buffer.release();
                videoFrame.release();
                return;
            }
        }
        videoFrame.release();

        try {
            int offset = 0;
            // Rows are copied one at a time because the stride can be larger than the width; with
            // width 640 and stride 704, each row writes 640 bytes and the offset moves 704, which
            // skips the padding.
            for (int i = 0; i < height; i++) {
                mOutputStream.write(Ybuffer, offset, width);
                offset += i420Buffer.getStrideY();
            }
            offset = 0;
            for (int i = 0; i < chrominanceHeight; i++) {
                mOutputStream.write(Ubuffer, offset, chrominanceWidth);
                offset += i420Buffer.getStrideU();
            }
            offset = 0;
            for (int i = 0; i < chrominanceHeight; i++) {
                mOutputStream.write(Vbuffer, offset, chrominanceWidth);
                offset += i420Buffer.getStrideV();
            }
            mOutputStream.flush();
            // The count goes up only after all three planes are written; a frame that fails to
            // write is not counted.
            mDumpFrameCount++;
        }catch (IOException e){
            e.printStackTrace();
        }
        // The converted buffer is released whether the writes succeeded or failed.
        i420Buffer.release();
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if(bDumpVideoFrameToFile) {
            // Once 100 frames are dumped, the next frame closes the stream and resets the counter
            // instead of being written; that frame is still rendered below.
            if(mDumpFrameCount < MAX_DUMP_FRAME_COUNT) {
                saveFrameToYuvFile(frame);
            }else{
                //stop dump
                bDumpVideoFrameToFile = false;
                mDumpFrameCount = 0;
                try {
                    if(mOutputStream != null) {
                        mOutputStream.flush();
                        mOutputStream.close();
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }
                // a later dump opens a fresh file instead of writing to the closed stream
                mOutputStream = null;
                mYuvFile = null;
            }
        }
        // At most one renderer exists, so only one of these branches ever runs; after dispose both
        // fields are null and the frame is dropped.
        if (mSurfaceViewRenderer != null) {
            mSurfaceViewRenderer.onFrame(frame);
        }else if(mTextureViewRenderer != null) {
            mTextureViewRenderer.onFrame(frame);
        }
    }

}
