/*
 * Floats heart bitmaps up from touch points on a transparent surface drawn above the window.
 * addParticle allows one heart per 200 ms and picks a random bitmap from bitmaps. It appends a
 * HeartParticle to the synchronized particles list and starts a draw thread if none is running.
 * That thread's run calls drawFrame about every 30 ms, and drawParticles advances each particle,
 * drops faded or failing ones, and clears running once the list is empty so the thread ends.
 * surfaceCreated loads the heart bitmap into bitmaps, and surfaceDestroyed stops and joins the
 * thread before recycling it.
 */
package lab.com.commonview.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import lab.com.commonview.R;

/**
 * Video like heart spring
 */
public class HeartLikeSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private static final String TAG = "HeartLikeSurfaceView";
    private Bitmap heartBitmap;
    private SurfaceHolder holder;
    /**
     * Cleared by drawParticles when no particles remain and by surfaceDestroyed; set again by
     * startThread.
     */
    private volatile boolean running;
    private List<HeartParticle> particles = Collections.synchronizedList(new ArrayList<HeartParticle>());
    /**
     * The current drawing thread; run exits when it no longer matches, so a thread replaced by
     * startThread stops at its next loop check.
     */
    private volatile Thread drawThread;
    private Canvas canvas;
    public static int sharedLimit;
    public static int sharedCounter;
    /**
     * Pool that addParticle chooses from; surfaceCreated adds the heart bitmap and
     * surfaceDestroyed empties it.
     */
    private ArrayList<Bitmap> bitmaps;

    public HeartLikeSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public HeartLikeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeartLikeSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeartLikeSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        holder = getHolder();
        holder.addCallback(this);
        // The translucent format, together with Z order on top, lets each cleared frame show the
        // views beneath.
        holder.setFormat(PixelFormat.TRANSLUCENT);
        setFocusable(true);
        bitmaps = new ArrayList<>();
        setZOrderOnTop(true);
    }

    public void addBitmap(Bitmap bm) {
        bitmaps.add(bm);
    }

    private Random random = new Random();

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // On KitKat and older the bitmap is decoded at half width and height in RGB_565 to cut
            // memory.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                heartBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.video_heart_like_icon, options);
            } else {
                heartBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.video_heart_like_icon);
            }
            particles.clear();
            addBitmap(heartBitmap);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            if (heartBitmap != null && !heartBitmap.isRecycled()) {
                heartBitmap.recycle();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The thread is stopped and joined first so no frame draws a bitmap after it is recycled
        // below.
        running = false;
        Thread thread = drawThread;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        particles.clear();
        if (null != bitmaps) {
            bitmaps.clear();
        }
        if (null != heartBitmap && !heartBitmap.isRecycled()) {
            heartBitmap.recycle();
        }
        // Lets the first tap on a recreated surface emit at once instead of waiting out the 200 ms
        // gap.
        lastEmitTime = 0L;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        // Frames are paced to about 30 ms each. A slower frame is followed immediately by the
        // next. Exceptions, including an interrupted sleep, do not end the loop; only running,
        // or a newer draw thread taking over, does.
        while (running && Thread.currentThread() == drawThread) {
            try {
                long beginTime = System.currentTimeMillis();
                synchronized (holder) {
                    drawFrame();
                }
                long usedTime = System.currentTimeMillis() - beginTime;
                // E.g. a 12 ms frame sleeps 18 ms; a 40 ms frame goes straight to the next one.
                if (usedTime < 30) {
                    long sleepTime = 30L - usedTime;
                    Thread.sleep(sleepTime > 0 ? sleepTime : 0);
                }
            } catch (Exception e) {
            }
        }
    }

    public void drawFrame() {
        try {
            // lockCanvas can return null when the surface is not available; then nothing is drawn
            // or posted.
            canvas = holder.lockCanvas();
            if (canvas != null) {
                // The whole frame is rebuilt from the particle list, so it starts fully
                // transparent.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                drawParticles(canvas);
            }
        } catch (Exception e) {

        } finally {
            try {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e) {
            }
        }
    }


    public void drawParticles(Canvas canvas) {
        // The emptiness check holds the same lock as addParticle, so a heart added just after
        // running is cleared makes startThread see running false and start a new thread.
        synchronized (particles) {
            if (particles.size() <= 0) {
                running = false;
            }
        }
        // After a removal i is decremented, so the particle shifted into index i is not skipped.
        for (int i = 0; i < particles.size() && running; i++) {
            try {
                HeartParticle particle = particles.get(i);
                if (particle.getAlpha() <= 0) {
                    particles.remove(i);
                    i--;
                } else {
                    // buildMatrix moves the particle one step; at the path end advance returns
                    // null, buildMatrix throws, and the catch below removes the particle.
                    Matrix matrixAnimate = particle.buildMatrix();
                    if (!particle.getBitmap().isRecycled())
                        canvas.drawBitmap(particle.getBitmap(), matrixAnimate, particle.getPaint());
                }
            } catch (Exception e) {
                particles.remove(i);
                i--;
            }
        }
    }

    private long lastEmitTime = 0l;

    public void addParticle(float x, float y) {

        // Taps within 200 ms of the last emitted heart, or when there are no bitmaps, are ignored.
        if (System.currentTimeMillis() - lastEmitTime > 200 && bitmaps != null && bitmaps.size() > 0) {
            lastEmitTime = System.currentTimeMillis();
            Bitmap bitmap = bitmaps.get(random.nextInt(bitmaps.size()));
            synchronized (particles) {
                particles.add(new HeartParticle(bitmap, x, y));
                startThread();
            }
        }
    }

    private void startThread() {
        // running is set before start so the new thread's loop condition holds on its first check.
        if (!running || (drawThread == null || !drawThread.isAlive())) {
            drawThread = new Thread(this);
            running = true;
            drawThread.setPriority(Thread.MAX_PRIORITY);
            drawThread.start();
        }
    }

    /**
     * One heart rising straight from its start point to y = 0, popping in, speeding up and fading
     * as it goes.
     */
    public class HeartParticle {
        private Bitmap bitmap;
        private Rect srcRect;
        private Rect dstRect;
        private Paint paint;
        public Path path;
        public PathMeasure pathMeasure;
        public int pathLength;
        public int distance;
        private int step;
        public float speed;
        private final float scaleStep = 0.8f;
        private final float maxSpeed = 15.0f;
        private float[] position = new float[2];
        private Matrix matrix;
        private int rotation;
        /**
         * Number of first frames with fixed speed 3 and the overshoot size pop.
         */
        private int easeSteps = 20;
        private OvershootInterpolator interpolator;
        private int alpha = 255;
        /**
         * From 255 alpha reaches 0 after nine frames of fading.
         */
        private final int alphaStep = 30;

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Paint getPaint() {
            return paint;
        }

        public Rect getSrcRect() {
            return srcRect;
        }

        public HeartParticle(Bitmap bitmap, float x, float y) {
            this.bitmap = bitmap;
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            halfWidth = bitmapWidth / 2;
            halfHeight = bitmapHeight / 2;
            srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
            dstRect = new Rect(0, 0, halfWidth, halfHeight);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            path = new Path();
            pathMeasure = new PathMeasure();

            // The path runs straight up to the top edge, so a tap at y = 800 gives a pathLength of
            // 800.
            path.moveTo((int) x, (int) y);
            int paddingTop = 0;
            path.lineTo((int) x, paddingTop);

            pathMeasure.setPath(path, false);
            pathLength = (int) pathMeasure.getLength();
            // nextInt(1) always returns 0, so every particle starts at speed 1.
            speed = 1 + random.nextInt(1);
            matrix = new Matrix();
            // Math.random() * 30 truncates to 0..29, giving a tilt from -14 to 15 degrees.
            rotation = 15 -  (int)(Math.random() * 30);
            interpolator = new OvershootInterpolator();
        }

        public Rect advance() {
            // The int field keeps the float sum truncated; speed is held at 3 for 20 steps, then
            // grows 0.8 per frame until it passes 15.
            distance += speed;
            if (step < easeSteps) {
                speed = 3.0f;
            } else if (speed <= maxSpeed) {
                speed += scaleStep;
            }
            if (distance > pathLength) {
                distance = pathLength;
                return null;
            }
            pathMeasure.getPosTan(distance, position, null);
            if (step < easeSteps) {
                // The multiply and divide by easeSteps cancel, so koef is the overshoot curve at
                // step / 20: 0 on the first frame, rising past 1 and settling back, so the heart
                // pops from nothing to a little over its half-bitmap size.
                float koef = (interpolator.getInterpolation((step * 1.0f) / easeSteps) * easeSteps) / (easeSteps);
                dstRect.left = (int) (position[0] - (halfWidth >> 1) * koef);
                dstRect.right = (int) (position[0] + (halfWidth >> 1) * koef);
                dstRect.top = (int) (position[1] - (halfHeight >> 1) * koef);
                dstRect.bottom = (int) (position[1] + (halfHeight >> 1) * koef);
            } else {
                dstRect.left = (int) (position[0] - (halfWidth >> 1));
                dstRect.right = (int) (position[0] + (halfWidth >> 1));
                dstRect.top = (int) (position[1] - (halfHeight >> 1));
                dstRect.bottom = (int) (position[1] + (halfHeight >> 1));
            }
            ++step;
            updateAlpha();
            return dstRect;
        }

        public Matrix buildMatrix() {
            srcRect = getSrcRect();
            dstRect = advance();
            matrix.setRotate(rotation);
            // Points are scaled to the destination size first, then rotated about the bitmap's
            // top-left corner, then moved so that corner sits half a rectangle up and left of the
            // path point.
            matrix.postTranslate(position[0] - dstRect.width() / 2, position[1] - dstRect.height() / 2);
            matrix.preScale((dstRect.width() * 1.0f) / srcRect.width(), (dstRect.height() * 1.0f) / srcRect.height());
            return matrix;
        }

        private int bitmapWidth;
        private int bitmapHeight;
        private int halfWidth;
        private int halfHeight;

        private int updateAlpha() {
            int remaining = pathLength - distance;
            // Fading starts once about a tenth of the path is covered: for a length of 800,
            // remaining falls under 727.3 once distance passes 72.7.
            if (remaining < pathLength / 1.1) {
                alpha -= alphaStep;
                if (alpha < 0) {
                    alpha = 0;
                }
                paint.setAlpha(alpha);
            } else if (remaining <= 10) {
                alpha = 0;
                paint.setAlpha(alpha);
            }
            return 0;
        }

        public int getAlpha() {
            return alpha;
        }

        public int getStep() {
            return step;
        }
    }
}
