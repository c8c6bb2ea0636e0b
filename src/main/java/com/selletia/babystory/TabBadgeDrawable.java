/*
 * Draws a tab badge: an icon's alpha mask filled with a vertical two-color gradient and centered
 * across the tab, with the label centered below it. The constructor decodes the mask and builds
 * both gradients once, and draw only places them. Tab width is a static value shared by every
 * badge and set by the tab bar before the badges draw, so all tabs lay out alike.
 */
package com.selletia.babystory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * 显示带背景和标题的Tab图标，支持选择和获得焦点时的效果
 */
public final class TabBadgeDrawable extends Drawable {
    public static int tabWidth;
    public static int screenWidth;
    private boolean selected;
    private Context context;
    private Shader gradient;
    private Shader highlightGradient;	
    private Bitmap mask;
    private String label;
    private int textSize;
    
    
    
    public TabBadgeDrawable(Context c, int resMaskId, String _label , boolean _selected,int gcolor) { 
    	        this.selected=_selected;
        this.context = c;
        this.label=_label;
        // Converts 10 sp to pixels for this display, for example 15 px at a scaled density of 1.5.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,10, this.context.getResources().getDisplayMetrics());

        Options options = new Options();
        // Only the resource's alpha is kept, so the paint's shader supplies the color when it is
        // drawn.
        mask = BitmapFactory.decodeResource(this.context.getResources(), resMaskId, options).extractAlpha();
        // An unknown gcolor keeps these two zero entries, which give a fully transparent badge.
        int buttonColors[]=new int[2];
        switch (gcolor)
        {
        case 1://蓝色
     		buttonColors= new int[] { Color.CYAN,Color.BLUE};
     		break;
     	case 2://紫色
     		buttonColors= new int[] {Color.MAGENTA,Color.rgb(292, 52, 100)};
     		break;
     	case 3://橙色
     		buttonColors= new int[] { Color.YELLOW,Color.rgb(255,126, 0) };
     		break;
       	case 4://绿色
      		buttonColors= new int[] { Color.GREEN, Color.rgb(0, 79, 4) };
      		break;
       	case 5://红色
      		buttonColors= new int[] {Color.MAGENTA,  Color.RED };
      		break;
       	case 6://深橙色
      		buttonColors= new int[] { Color.rgb(255,126, 0), Color.rgb(255,90, 0) };
      		break;
        case 0://灰色
      		buttonColors =new int[] { Color.LTGRAY , Color.DKGRAY };
      		break;
      	default:
      		break;
        }
		// The gradient spans the mask's height and mirrors beyond it.
		gradient = new LinearGradient(0, 0, 0, mask.getHeight(), buttonColors, null, TileMode.MIRROR);
		// The label gradient runs over 10 px and mirrors: white to light gray when selected, light
		// to dark gray otherwise.
		if (selected) {//page selected
			buttonColors =new int[] { Color.WHITE,  Color.LTGRAY };
	        highlightGradient = new LinearGradient(0, 0, 0, 10, buttonColors, null, TileMode.MIRROR);
	        
		}
		else {
			
			buttonColors =new int[] { Color.LTGRAY , Color.DKGRAY };
	        highlightGradient = new LinearGradient(0, 0, 0, 10, buttonColors, null, TileMode.MIRROR);
		}   	        
    }

    public final void draw(Canvas canvas) {
        int maskWidth = this.mask.getWidth();
        int maskHeight = this.mask.getHeight();
        // Centers the mask in the tab; a 120 px tab and a 48 px mask give an offset of 36.
        float maskHorizontalOffset = (float) ((this.tabWidth  - maskWidth) /2.0d);
        int maskVerticalOffset = 2;

        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);
             
        float labelX = (float) (tabWidth / 2.0);
                    
        paint.setShader(gradient);
       
        canvas.drawBitmap(mask, 
        		maskHorizontalOffset ,
        		maskVerticalOffset , 
                paint);
        
        paint.setFakeBoldText(true); 
        paint.setTextSize(this.textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setShader(highlightGradient);
        paint.setTextAlign(Paint.Align.CENTER);
        FontMetrics fontMetrics = paint.getFontMetrics();

        float textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        // The baseline sits below the mask, whose height is rescaled from the bitmap's density to
        // the canvas's. With equal densities, a 48 px mask and 18 px text, this gives 2 + 18 + 48
        // = 68.
        float labelY = maskVerticalOffset + textHeight + maskHeight*canvas.getDensity()/mask.getDensity();
        canvas.drawText(label, labelX, labelY, paint);
    }

    
	/**
	 * Alpha and color filters are ignored, and opacity is reported as unknown.
	 */
	@Override
	public void setAlpha(int alpha) {
	}
	@Override
	public void setColorFilter(ColorFilter cf) {
	}
	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}    
}
