/*
 * Draws a full-screen overlay for choosing a screenshot area, in one of three modes picked by the
 * static sign value. Mode 0 paints a background colour, a centred picture, a prompt and a
 * two-button bar along the bottom. Mode 1 draws the chosen rectangle with corner dots and a moving
 * dashed border, and mode 2 adds the button bar to that rectangle. The rectangle comes from
 * setSeat, the bar box alphas from the two alpha setters and the mode from setSign; none of these
 * setters calls invalidate itself.
 */
package com.selvolor.widget.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.view.View;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.widget.R;

public class ScreenshotView extends View {
    
    /** 
    * @Fields sign 
    * 0-初始化 
    * 1-选择区域 
    * 2-选择完成 
    */ 
    private static int sign = 0;
    /**
     * Alpha, 0 to 255, of the black box behind the left and right bar labels, passed to setARGB in
     * drawRectTip.
     */
    private int alphaBGLeft = 75;
    private int alphaBGRight = 75;
    private int mPaintTextSize = 28;
    private Paint paint;
    /**
     * Selection edges as stored by setSeat; the four corners are also the centres of the dots
     * drawn in modes 1 and 2.
     */
    private int x,y,right,bottom;
    private Rect rect1;
    /**
     * Dash offset, advanced by 0.6 on every frame so the border pattern appears to crawl.
     */
    private float mPhase;
    Context  context;
    Bitmap screenshotBitmap;
    int windowHeight;
    int windowWidth;
	private BaseApplication mApp;
    
    public ScreenshotView(Context context,int windowWidth,int windowHeight){
        super(context);
        this.context = context;
        mApp = (BaseApplication)context.getApplicationContext();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG); 
        // Must run after mApp is assigned, because it reads the dynamic scale from the
        // application; the scale is read only here, so a later change does not resize the text.
        initTextSize();
        screenshotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.prhh_widget_screenshot);          
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        paint.setStrokeWidth(3);
        this.windowHeight = windowHeight;
        this.windowWidth = windowWidth;
    }
    /*根据比例缩放
     */
    private void initTextSize() {
		// Scales by the square root of the factor, so with a factor of 4 the size becomes 28 * 2 =
		// 56.
		mPaintTextSize = (int) (mPaintTextSize*Math.sqrt(mApp.getDynamicScale()));
	}
	@Override
    protected void onDraw(Canvas canvas) {        
        Resources res = context.getResources();
        switch (sign) {
            case 0:
                canvas.drawColor(res.getColor(R.color.prhh_widget_screenshot_background));//背景  
                paint.setStyle(Style.FILL);
                paint.setPathEffect(null);
                paint.setColor(Color.WHITE);
                paint.setTextSize(mPaintTextSize); 
                
                String str1=res.getString(R.string.prhh_widget_screenshot_draw_area);
                // Centred horizontally, with its top edge 200 pixels above the vertical middle.
                canvas.drawBitmap(screenshotBitmap, (windowWidth-screenshotBitmap.getWidth())/2, windowHeight/2-200, paint);
                // Rough centring: the text moves left by one text size per half the character
                // count, using integer division, so a 5-character prompt at size 28 starts 2 * 28
                // = 56 pixels left of centre.
                canvas.drawText(str1, windowWidth/2-mPaintTextSize*(str1.length()/2), windowHeight*3/5, paint);
                
                String left=res.getString(R.string.prhh_widget_screenshot_all_area);
	            String right=res.getString(R.string.prhh_widget_screenshot_cancel);
                drawRectTip(canvas,left,right);
                break;
            case 1:
            	drawSelectRect(canvas);
                break;
            case 2:
            	drawSelectRect(canvas);
                String left2=res.getString(R.string.prhh_widget_screenshot_ok);
	            String right2=res.getString(R.string.prhh_widget_screenshot_cancel);
                drawRectTip(canvas,left2,right2);
                break;
            default:
                break;
        }
    }
    
	private void drawSelectRect(Canvas canvas) {
		//画4个顶点
		paint.setARGB(255,255,190,49);
		paint.setStyle(Style.FILL);
		canvas.drawCircle(x, y, 10, paint);
		canvas.drawCircle(x, bottom, 10, paint);
		canvas.drawCircle(right, bottom, 10, paint);
		canvas.drawCircle(right, y, 10, paint);
		
		
		paint.setStyle(Style.STROKE);
		// The pattern 15 on, 5 off, 7 on, 5 off repeats every 32 pixels, and mPhase shifts where
		// it starts.
		DashPathEffect dash2 = new DashPathEffect(new float[]{
			    15,  //线的长度
			    5,   //间隔
			    7,5}, 
			    mPhase 		 //偏移
			    );
		mPhase+=0.6;
		paint.setPathEffect(dash2);			            	
		rect1 = new Rect(x, y, right, bottom);  
		canvas.drawRect(rect1, paint);
		
		// Requests another draw at once, so while mode 1 or 2 is active the view keeps redrawing
		// and the dash phase keeps advancing.
		invalidate();
	}

	/**
	 * 画屏底标签栏
	 * @param canvas
	 */
	private void drawRectTip(Canvas canvas,String left,String right) {
		//还原画笔，准备画底部窗口back
		paint.setPathEffect(null);
		paint.setColor(Color.WHITE);
		
		// Moves the origin down to 85% of the height and is not undone, so every coordinate below
		// is relative to it and this method is called last in each onDraw branch.
		canvas.translate(0, (int)(windowHeight*0.85));
		paint.setStyle(Style.FILL);
		paint.setARGB(alphaBGLeft,0,0,0);
        // The left box spans 1/16 to 7/16 of the width and the right box 9/16 to 15/16, both from
        // height/40 to height/10 below the new origin; at a width of 1080 the left box runs from
        // 67 to 472.
        rect1 = new Rect(windowWidth/16, windowHeight/40, windowWidth*7/16, windowHeight/10);  
        canvas.drawRect(rect1, paint);
        paint.setARGB(alphaBGRight,0,0,0);
        rect1 = new Rect(windowWidth*9/16, windowHeight/40, windowWidth*15/16, windowHeight/10);  
        canvas.drawRect(rect1, paint);

        paint.setColor(Color.WHITE);
        paint.setTextSize(mPaintTextSize); 
        
        // Each label is centred on the quarter or three-quarter width point by the same rough rule
        // as the prompt, with its baseline at three times height/40.
        canvas.drawText(left, windowWidth/4-mPaintTextSize*(left.length()/2), (windowHeight/40)*3, paint);	    //左侧按钮
        canvas.drawText(right, windowWidth*3/4-mPaintTextSize*(right.length()/2), (windowHeight/40)*3, paint); 	//取消按钮
	}

    public void setAlphaBGLeft(int alpha) {
		this.alphaBGLeft = alpha;
	}   
    
    public void setAlphaBGRight(int alpha) {
		this.alphaBGRight = alpha;
	}
    
    /**
     * Only stores the edges; the rectangle is drawn on the next frame.
     */
    public void setSeat(int x,int y,int right,int bottom){
        this.x = x;
        this.y = y;
        this.right = right;
        this.bottom = bottom;
    }
    
	public int isSign() {
		return sign;
	}
	public void setSign(int sign) {
		ScreenshotView.sign = sign;
	}
    
}
