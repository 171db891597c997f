package com.belvovex.libs.ui.list.parallax;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;

import com.belvovex.libs.R;
import com.belvovex.libs.utils.DisplayUtils;

/**
 * Creación del efecto de parallax
 * <p><b>Importante:</b>Dibujar la vista dentro de un onDraw
 */
@SuppressWarnings("deprecation")
public class ListParallaxBackground {
	/**
	 * Activa el desplazamiento horizontal
	 */
	public static boolean ANIM_HORIZONTAL = true;
	/**
	 * Activa el desplazamiento vertical
	 */
	public static boolean ANIM_VERTICAL	  = true;
	private final static int FIX_MARGIN = 0;
	private Bitmap background = null;
	private Paint paint = null;
	private Rect imageRect = null;
	private Rect imageNewRect = null;
	private int imageHeight = 0;


	private Rect gradienteRect = null;
	private Paint gradientePaint = null;

	private Context context = null;

	/**
	 * Factor de escala de plano de fondo
	 */
	public final int FACTOR = 1;

	/**
	 * Construcción de la imagen de fondo
	 * @param context Contexto
	 * @param background Imagen de fondo
	 */
	public ListParallaxBackground(Context context, Bitmap background){
		this.background = background;
		this.context = context;
		paint = new Paint(0);
		if(this.background != null) {
			imageRect = new Rect(0, 0, this.background.getWidth(), this.background.getHeight());
			// Scales the bitmap height to the activity width, keeping its aspect ratio: a 500x250
			// bitmap on a 1080 width gives 540.
			imageHeight = (int) (((float)(DisplayUtils.getActivityWidth(context))/(float)(this.background.getWidth())) * (float) this.background.getHeight());
			imageNewRect = new Rect(0, 0, DisplayUtils.getActivityWidth(context)+FIX_MARGIN, imageHeight * FACTOR);

			gradientePaint = new Paint();
			// The gradient covers the bottom 40% of the screen, from transparent to black.
			gradienteRect = new Rect(0, (int) (DisplayUtils.getActivityHeight(context)*0.6f), DisplayUtils.getActivityWidth(context), DisplayUtils.getActivityHeight(context));
			gradientePaint.setShader(new LinearGradient(0, (int) (DisplayUtils.getActivityHeight(context)*0.6f), 0, DisplayUtils.getActivityHeight(context), 0x00000000, context.getResources().getColor(R.color.Black), Shader.TileMode.MIRROR));
		}
	}


	/**
	 * Aplicar desplazamiento vertical <b>solo mayores de Android 4</b>
	 * @param scroll Desplazamiento vertical.
	 */
	public void scroll(float scroll) {
		synchronized (this){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && ANIM_VERTICAL && background != null) {
				if(scroll < 0){
					int height = DisplayUtils.getActivityHeight(context, false);
					// diff is the full vertical travel, negative when the image is taller than the
					// screen. With height 1920, imageHeight 2400 and scroll -960: diff -480,
					// buffer -240, actPercent 50, image alpha 177, gradient alpha 127.
					int diff = (height - imageHeight * FACTOR);
					float div = height / FACTOR;
					if(div > -1*scroll) {
						float actPercent = (100.0f / div) * (-1*scroll);
						// At full scroll the image alpha reaches 100 and the gradient 0, matching
						// the else branch.
						paint.setAlpha((int)(255.0 - 1.55 * actPercent));
						gradientePaint.setAlpha((int)(255.0 - actPercent * 2.55));
						float buffer = -(diff / div) * scroll;
						imageNewRect.top = (int) ( buffer );
						imageNewRect.bottom =  (int) ( buffer + imageHeight * FACTOR);
					}else {
						paint.setAlpha(100);
						gradientePaint.setAlpha(0);
						imageNewRect.top = diff;
						imageNewRect.bottom =  diff + imageHeight * FACTOR;
					}
				}else
					if(scroll != 0){
						// un desplazamiento positivo se trata como el negativo equivalente
						if(scroll > 0){
							// A positive scroll is handled as its negative mirror.
							scroll(scroll * -1);
						}
					}else{
						paint.setAlpha(255);
						gradientePaint.setAlpha(255);
						imageNewRect.top = 0;
						imageNewRect.bottom = imageHeight * FACTOR;
					}
			}
		}
	}

	/**
	 * Desplazamiento horizontal del fondo. <b>Solo funciona con Android +4</b>
	 * @param extraMargin Pixeles desplazados
	 **/
	public synchronized void scrollHorizontal(float extraMargin){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && ANIM_HORIZONTAL && background != null) {
			// The image moves at half the pager offset and keeps its width.
			imageNewRect.left = (int) (extraMargin / 2) + FIX_MARGIN;
			imageNewRect.right = DisplayUtils.getActivityWidth(context) + (int) (extraMargin / 2) + FIX_MARGIN;
		}
	}

	/**
	 * Dibujar la vista
	 *
	 * @param canvas Superficie a dibujar
	 */
	public void draw(Canvas canvas) {
		// Without a bitmap no rects or paints exist, so nothing is drawn.
		if(background == null)
			return;
		canvas.drawBitmap(background, imageRect, imageNewRect, paint);
		canvas.drawRect(gradienteRect, gradientePaint);
	}
}
