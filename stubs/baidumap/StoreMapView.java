package baidumap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Baidu Map SDK's map view (id bmapView), which no registry serves and which
 * needs the SDK's native host and key. It draws a plain grid for the map and, above the store's
 * name and id, a marker for the store it is given.
 */
public class StoreMapView extends TextView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StoreMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/** Marks the store: its name, with its id below. */
	public void showStore(String name, String id) {
		setText(name + "\n" + id);
	}

	/**
	 * Paints a flat grid and a marker only; the Baidu Map SDK's MapView renders a live, movable
	 * map.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		int step = (int) (getTextSize() * 3) + 1;
		canvas.drawColor(0xffeeeae0);
		paint.setColor(0xffffffff);
		paint.setStrokeWidth(step / 8f);
		for (int x = 0; x < w; x += step) {
			canvas.drawLine(x, 0, x, h, paint);
		}
		for (int y = 0; y < h; y += step) {
			canvas.drawLine(0, y, w, y, paint);
		}
		if (length() > 0) {
			float r = getTextSize() * 0.8f;
			float cy = h / 2f - getLineHeight() * getLineCount() / 2f - r * 2;
			paint.setColor(0xffe0402f);
			canvas.drawCircle(w / 2f, cy, r, paint);
			canvas.drawLine(w / 2f, cy, w / 2f, cy + r * 2, paint);
		}
		super.onDraw(canvas);
	}
}
