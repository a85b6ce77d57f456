// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the I420 frames it is given to a file, one frame after another.
 */
public class VideoFileRenderer implements VideoSink {
    private final FileOutputStream mOutput;
    private final int mOutputFileWidth;
    private final int mOutputFileHeight;

    public VideoFileRenderer(String outputFile, int outputFileWidth, int outputFileHeight, EglBase.Context sharedContext) throws IOException {
        if (outputFileWidth % 2 == 1 || outputFileHeight % 2 == 1) {
            throw new IllegalArgumentException("Does not support uneven width or height");
        }
        mOutput = new FileOutputStream(outputFile);
        mOutputFileWidth = outputFileWidth;
        mOutputFileHeight = outputFileHeight;
    }

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        // Frames are written at their own size with no Y4M header and no per-frame marker;
        // WebRTC's renderer writes a YUV4MPEG2 header and scales each frame to the output width
        // and height.
        VideoFrame.I420Buffer buffer = frame.getBuffer().toI420();
        try {
            writePlane(buffer.getDataY().duplicate(), buffer.getStrideY(), buffer.getWidth(), buffer.getHeight());
            writePlane(buffer.getDataU().duplicate(), buffer.getStrideU(), (buffer.getWidth() + 1) / 2, (buffer.getHeight() + 1) / 2);
            writePlane(buffer.getDataV().duplicate(), buffer.getStrideV(), (buffer.getWidth() + 1) / 2, (buffer.getHeight() + 1) / 2);
        } catch (IOException e) {
            throw new RuntimeException("Error writing video to disk", e);
        }
    }

    private void writePlane(java.nio.ByteBuffer plane, int stride, int width, int height) throws IOException {
        byte[] row = new byte[width];
        for (int y = 0; y < height; y++) {
            plane.position(y * stride);
            plane.get(row, 0, Math.min(width, plane.remaining()));
            mOutput.write(row);
        }
    }

    public synchronized void release() {
        try {
            mOutput.close();
        } catch (IOException e) {
            throw new RuntimeException("Error closing output file", e);
        }
    }
}
