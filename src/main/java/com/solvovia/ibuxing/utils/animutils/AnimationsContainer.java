/*
 * A container remembers the frame array, the delay and the loop flag. createAnim reads the array's
 * drawable ids for one ImageView and returns a FrameseAnim, which shows one frame per post of a
 * Runnable on the main looper. start and stop switch the running flag that the Runnable checks.
 */
package com.solvovia.ibuxing.utils.animutils;

import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Plays a typed array of drawables (R.array.*) as frames on an ImageView, looping or once.
 */
public class AnimationsContainer {
    private final int framesResId;
    private final int frameMillis;
    private final boolean loop;

    private AnimationsContainer(int framesResId, int frameMillis, boolean loop) {
        this.framesResId = framesResId;
        this.frameMillis = frameMillis;
        this.loop = loop;
    }

    /** Frames of the array, each shown frameMillis ms, looping. */
    public static AnimationsContainer getInstance(int framesResId, int frameMillis) {
        return new AnimationsContainer(framesResId, frameMillis, true);
    }

    public static AnimationsContainer getInstance(int framesResId, int frameMillis, boolean loop) {
        return new AnimationsContainer(framesResId, frameMillis, loop);
    }

    public FrameseAnim createAnim(ImageView imageView) {
        TypedArray array = imageView.getResources().obtainTypedArray(framesResId);
        int[] frames = new int[array.length()];
        for (int i = 0; i < frames.length; i++) {
            // Only ids are kept, so the TypedArray can be recycled right after; an entry that is
            // not a resource reads as 0.
            frames[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return new FrameseAnim(imageView, frames);
    }

    public class FrameseAnim {
        private final ImageView imageView;
        private final int[] frames;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private int index;
        private boolean running;

        /**
         * With 3 frames at 100 ms and looping, frames 0, 1 and 2 show at 0, 100 and 200 ms, and
         * frame 0 shows again at 300.
         */
        private final Runnable nextFrame = new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }
                imageView.setImageResource(frames[index]);
                index++;
                if (index == frames.length) {
                    if (!loop) {
                        // Played once: the last frame stays.
                        running = false;
                        return;
                    }
                    index = 0;
                }
                handler.postDelayed(this, frameMillis);
            }
        };

        FrameseAnim(ImageView imageView, int[] frames) {
            this.imageView = imageView;
            this.frames = frames;
        }

        public void start() {
            // A second start while running would post a second chain and double the speed, so it
            // is ignored; after a one-shot run ends, running is false and start replays from frame
            // 0.
            if (running) {
                return;
            }
            running = true;
            index = 0;
            handler.post(nextFrame);
        }

        public void stop() {
            running = false;
            // Removing the pending post ends the chain; the current frame stays on the view.
            handler.removeCallbacks(nextFrame);
        }
    }
}
