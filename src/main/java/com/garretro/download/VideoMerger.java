/*
 * mergeVideoAudio opens each path in a MediaExtractor. selectTrack picks the first video track of
 * one and the first audio track of the other. Both formats go to an MPEG-4 MediaMuxer, and
 * copySamples copies the compressed samples of each track in turn, with no re-encoding. Extractors
 * and muxer are released in finally. Only after that are the inputs deleted on success, or the
 * output deleted on failure.
 */
package com.garretro.download;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Puts the video track of one file and the audio track of another into one mp4.
 */
public class VideoMerger {

    /**
     * On success the two inputs are deleted, so no later pass merges them again.
     */
    public static boolean mergeVideoAudio(Activity activity, String videoPath, String audioPath, String outPath) {
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean merged = false;
        try {
            videoExtractor.setDataSource(videoPath);
            audioExtractor.setDataSource(audioPath);
            int videoTrack = selectTrack(videoExtractor, "video/");
            int audioTrack = selectTrack(audioExtractor, "audio/");
            // Returning here skips the delete step below, so both inputs stay and no output file
            // has been made.
            if (videoTrack < 0 || audioTrack < 0) {
                return false;
            }
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outVideo = muxer.addTrack(videoExtractor.getTrackFormat(videoTrack));
            int outAudio = muxer.addTrack(audioExtractor.getTrackFormat(audioTrack));
            // Both tracks must be added before start, since the muxer takes no new tracks once
            // started.
            muxer.start();
            copySamples(videoExtractor, muxer, outVideo);
            copySamples(audioExtractor, muxer, outAudio);
            muxer.stop();
            merged = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            videoExtractor.release();
            audioExtractor.release();
            if (muxer != null) {
                try {
                    // Kept inside its own try so an exception from release cannot escape finally
                    // and replace the result.
                    muxer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (merged) {
            new File(videoPath).delete();
            new File(audioPath).delete();
        } else {
            // Removes the partial output and keeps both inputs, so they can be merged again later.
            new File(outPath).delete();
        }
        return merged;
    }

    /**
     * Returns the index of the first track whose MIME starts with the prefix, after selecting it
     * for reading, or -1. For example, tracks "audio/mp4a-latm" and "video/avc" with "video/" give
     * 1.
     */
    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    private static void copySamples(MediaExtractor extractor, MediaMuxer muxer, int outTrack) {
        // Each sample has to fit in this 1 MiB buffer.
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // readSampleData writes from position 0, so the offset stays 0 for every sample.
            info.offset = 0;
            info.size = extractor.readSampleData(buffer, 0);
            // A negative size means the selected track has no more samples.
            if (info.size < 0) {
                break;
            }
            info.presentationTimeUs = extractor.getSampleTime();
            info.flags = extractor.getSampleFlags();
            muxer.writeSampleData(outTrack, buffer, info);
            extractor.advance();
        }
    }
}
