/*
 * Draws a ring with a fixed background arc, white dots labelled with reward step thresholds, and a
 * gradient arc that spins continuously. A background thread started in the constructor requests a
 * redraw every 20 ms until the view is detached. Each onDraw advances the rotation by countTime
 * degrees. Ring geometry (mRadius, mRectF) is set in onSizeChanged, while dot positions depend on
 * setStepTag having supplied at least two tiers, the last of which sets maxStep.
 */
package com.solvovia.ibuxing.widget.circleprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.ui.main.bean.WalkRewardBean;

import java.util.List;

public class RoateCircleProgress extends View {
    private Paint rotePaint;
    private Paint mBgArcPaint;
    private float mSweepAngle;//环所占比列///扫过角度
    private int[] gradientArcColors;
    private float mArcWidth;//环宽
    private int mBgArcColor;
    private float mBgArcWidth;
    private int mDefaultSize;
    private Context mContext;
    private RectF mRectF;

    private float width;//view宽
    private float height;//view高
    private float mRadius;
    private float ballSize;
    private Paint mWhitePaint;
    /**
     * Margin subtracted from half the smaller side when computing mRadius, leaving room for labels
     * outside the ring.
     */
    int paddingSz;//距离宽 高
    private float currentAngle = 360;//当前变化角度
    private float presentAngle = 72;//开始角度
    private float countTime = 3;//动画增加弧度

    /**
     * Step value mapped to a full 360° turn, taken from the last tier's lower limit.
     */
    private float maxStep;
    List<WalkRewardBean.DataBean.WalkBean> rewordsList;
    int textOffSetW;//文字偏移距离
    private Paint ztPaint;

    public RoateCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttrs(attrs);
        initPaint();
        thread.start();
    }

    /**
     * 初始化布局属性
     */
    private void initAttrs(AttributeSet attrs) {
        mDefaultSize = MiscUtil.dipToPx(mContext, 150);
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.CircleProgressBarRoat);
        // Styleable entries are read by index: 0 colour array, 1 arc width, 2 background colour, 3
        // background width, 4 sweep.
        mSweepAngle = a.getFloat(4, 360);
        int arcColorsResId = a.getResourceId(0, 0);
        gradientArcColors = getResources().getIntArray(arcColorsResId);
        mArcWidth = a.getDimension(1, 20);
        mBgArcColor = a.getColor(2, 0xFFFFFFFF);
        mBgArcWidth = a.getDimension(3, 20);
        // Dot radius is half the background stroke, so a dot is as wide as the background ring.
        ballSize = mBgArcWidth/2;
        paddingSz = MiscUtil.dipToPx(mContext,26);
        textOffSetW = MiscUtil.dipToPx(mContext,15);
        a.recycle();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        //绘制环的画笔
        rotePaint = new Paint();
        rotePaint.setAntiAlias(true);
        rotePaint.setStrokeWidth(mArcWidth);
        rotePaint.setStyle(Paint.Style.STROKE);
        rotePaint.setStrokeCap(Paint.Cap.ROUND);  //环形头部圆弧效果

        //绘制背景圆环画笔
        mBgArcPaint = new Paint();
        mBgArcPaint.setAntiAlias(true);
        mBgArcPaint.setColor(mBgArcColor);
        mBgArcPaint.setStyle(Paint.Style.STROKE);
        mBgArcPaint.setStrokeWidth(mBgArcWidth);
        mBgArcPaint.setStrokeCap(Paint.Cap.ROUND);

        //绘制步骤节点画笔
        mWhitePaint = new Paint();
        mWhitePaint.setAntiAlias(true);
        mWhitePaint.setStyle(Paint.Style.FILL);
        mWhitePaint.setColor(Color.parseColor("#fffffbfb"));

        //绘制结点文字画笔
        ztPaint = new Paint();
        ztPaint.setAntiAlias(true);
        ztPaint.setColor(Color.parseColor("#DEDEDE"));
        Typeface regularTypeface = Typeface.createFromAsset(getContext().getAssets(), "DIN-Regular.otf");
        ztPaint.setTypeface(regularTypeface);
        ztPaint.setTextSize(MiscUtil.sp2px(mContext,12));

    }

    /**
     * 设置结点
     */
    public void setStepTag(List<WalkRewardBean.DataBean.WalkBean> list){

        // A list of one or fewer tiers is ignored, leaving rewordsList and maxStep as they were,
        // so no dots are drawn until a longer list arrives.
        if (list.size()>1){
            rewordsList = list;
            maxStep  = rewordsList.get(rewordsList.size() - 1).getStepLowerLimit();
        }
    }

    /**
     * Written on the UI thread in onDetachedFromWindow and read by the redraw thread; volatile
     * makes the change visible there.
     */
    private volatile boolean canRun = true;
    private Thread thread = new Thread(){//设置不停旋转，直到离开窗口
        @Override
        public void run() {
            while (canRun) {
                if (canRun) {
                    try {
                        Thread.sleep(20);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // postInvalidate can be called off the UI thread and schedules onDraw on it,
                    // so each loop pass yields one frame.
                    postInvalidate();
                }
            }
        }
    };
    public void setRunStep(float countTime){
    }
    @Override
    protected void onDraw(Canvas canvas) {

        // currentAngle starts at 360, so with a 360 sweep the first frame wraps it to 0. After
        // that it grows 3° per frame and needs 120 frames, about 2.4 s at 20 ms each, to turn
        // once.
        if (currentAngle >= mSweepAngle) {//增加弧起始位置以及滑过弧度
            currentAngle = currentAngle - mSweepAngle;
        } else {
            currentAngle = currentAngle + countTime;
        }
        canvas.save();
        canvas.translate(width / 2, height / 2);
        // Background arc is drawn first and the dots next, so the rotating gradient arc is painted
        // over both.
        canvas.drawArc(mRectF, 0, mSweepAngle, false, mBgArcPaint);
        canvas.restore();
        drawStageBall(canvas);//绘制结点

        canvas.save();
        canvas.translate(width / 2, height / 2);
        //绘制动画旋转圆弧
        canvas.rotate(currentAngle, 0, 0);
        // Shader is centred on the translated origin, so its colours turn with the canvas
        // rotation.
        SweepGradient sweepGradient = new SweepGradient(0, 0, gradientArcColors, null);
        rotePaint.setShader(sweepGradient);
        // The arc starts at 70° and covers mSweepAngle minus 72°, leaving a gap that rotates with
        // the arc.
        canvas.drawArc(mRectF, presentAngle-2, mSweepAngle - presentAngle, false, rotePaint);
        canvas.restore();
    }
    private void drawStageBall(Canvas canvas){
        if (rewordsList == null||rewordsList.size()<1){
            return;
        }
        canvas.save();
        canvas.translate(width / 2, height / 2);
        // The last tier is skipped because it equals maxStep and would fall on the same spot as
        // angle 0.
        for (int i = 0;i<rewordsList.size()-1;i++){
            canvas.save();
            float ballX = 0;
            float ballY = 0;
            float nextStep = rewordsList.get(i).getStepUpperLimit();
            float proress = nextStep/maxStep;
            // Each dot sits at its tier's upper limit as a fraction of a full turn: 2500 of 10000
            // steps gives 90°.
            float angle = proress*360;
            // Dots are placed on a circle of radius mRadius minus the background width. Angles are
            // converted with 3.14 for pi and go clockwise from the bottom (0°) through left (90°)
            // and top (180°) to right (270°). So 90° gives (-r, 0) and 180° gives (about 0, -r).
            ballY =  mRadius-mBgArcWidth;
            if (angle==0){
                ballX = 0;
            }else  if ((angle>0)&&(angle<=90)){
                ballX = -(float) (ballY * (Math.cos((90-angle)*3.14f/180)));
                ballY = (float) (ballY * (Math.sin((90-angle)*3.14f/180)));
            }else if ((angle>90)&&(angle<=180)){
                ballX = -(float) (ballY * (Math.cos((angle-90)*3.14f/180)));
                ballY = -(float) (ballY * (Math.sin((angle-90)*3.14f/180)));
            }else if ((angle>180)&&(angle<=270)){
                ballX = (float) (ballY * (Math.cos((270-angle)*3.14f/180)));
                ballY = -(float) (ballY * (Math.sin((270-angle)*3.14f/180)));
            }else if (angle>270){
                ballX = (float) (ballY * (Math.cos((angle-270)*3.14f/180)));
                ballY = (float) (ballY * (Math.sin((angle-270)*3.14f/180)));
            }else {
                ballX = 0;
                ballY = 0;
            }

            canvas.drawCircle(ballX,ballY,ballSize,mWhitePaint);
            drawStepStage(canvas,i,ballX,ballY);//绘制结点上数字 ballX ballY 为小球中心位置
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Places the tier's label outside its dot, pushing it away from the ring in whichever quadrant
     * the angle falls. At 0° or 360° the label is centred below the dot, at 90° it sits left of
     * it, at 180° it is centred above, and at 270° it sits to the right. Between these points the
     * horizontal offset is interpolated by angle. Within 45° of the bottom or top, the baseline
     * also shifts so the text clears the dot.
     */
    private void drawStepStage(Canvas canvas,int i,float ballX,float ballY){
        if (rewordsList == null||rewordsList.size()<1){
            return;
        }
        float text = ztPaint.measureText(""+rewordsList.get(i).getStepUpperLimit());
        float textH =  measureTextHeight(ztPaint);
        // Baseline is dropped by half the text height so the text is vertically centred on the
        // dot's y.
        float mixH = ballY+textH/2;
        float yY = textH/2 - mBgArcWidth/2;

        float nextStep = rewordsList.get(i).getStepUpperLimit();
        float proress = nextStep/maxStep;
        float angle = proress*360;

        float surX = ballX;
        float surY = mixH;
        if ((angle==0)||(angle==360)){
            surX = ballX - text/2;
            surY = surY +textH-yY+textOffSetW;
        }else if ((angle>0)&&(angle<=90)){
            if (angle==90){
                surX =  ballX -text-ballSize/2-textOffSetW;
            }else {
                // Offset grows from a full text width at 90° to one and a half widths near 0°.
                // With text 40px wide at 45°, it is 40+0.5*20=50px plus half the dot and
                // textOffSetW.
                surX =  ballX - (text+((90-angle)/90f)*text/2)-ballSize/2-textOffSetW;
            }
            if (angle<45){
                surY = mixH+((90-angle)/45f)*textH/2+textOffSetW/2;
            }

        }else if((angle>90)&&(angle<=180)) {
            if (angle==180){
                surX = ballX-text/2;
                surY = mixH -textH + yY - textOffSetW;
            }else{
                surX =  ballX - (text+((angle-90)/90f)*text/2)-ballSize/2-textOffSetW;
            }
            if (angle>135&&angle<180){
                surY = mixH-((angle-135)/45)*textH/2-textOffSetW/2;
            }
        }else if(angle>180&&angle<=270){
            if (angle==270){
                surX = ballX+ballSize/2+textOffSetW;
            }else {
                surX =  ballX+(270-angle)/90f*text/2+ballSize/2+textOffSetW;
            }

            if (angle>180&&angle<225){
                surY = mixH-((225-angle)/45)*textH/2-textOffSetW/2;
            }
        }else if (angle>270){
            surX = ballX+(angle-270)/90f*text/2+ballSize/2+textOffSetW;
            if (angle>315&&angle<360){
                surY = mixH+((angle-315)/45)*textH/2+textOffSetW/2;
            }
        }
        canvas.drawText(""+rewordsList.get(i).getStepUpperLimit(),surX,surY,ztPaint);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getWidth();
        height = getHeight();
        // A 600x800px view with paddingSz 78px gives radius 222. The arc rectangle is then inset
        // by mArcWidth on each side, centred on the origin used after translating to the view
        // centre.
        mRadius = Math.min(width, height) / 2 - paddingSz; //计算环形的半径
        mRectF = new RectF(-mRadius + mArcWidth,
                -mRadius + mArcWidth,
                mRadius - mArcWidth,
                mRadius - mArcWidth);
    }

    private float getSWidth() {
        return  mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 设置View的默认大小
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The 150dp default size is passed to MiscUtil.measure for each axis.
        int width = MiscUtil.measure(widthMeasureSpec, mDefaultSize);
        int height = MiscUtil.measure(heightMeasureSpec, mDefaultSize);
        setMeasuredDimension(width, height);
    }


    public float measureTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative in FontMetrics, so its absolute value minus descent gives the glyph
        // height above the baseline less the part below.
        return Math.abs(fm.ascent) - fm.descent;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag ends the redraw loop after its current sleep. Nothing in this class
        // starts the thread again.
        canRun = false;
    }


}
