/*
 * Lets the user paint a mask over a photo and blends a filtered copy of the image into the areas
 * that mask covers. setSource prepares everything: it converts the bitmap to an OpenCV Mat, has
 * parentTool produce filteredBitmap over the whole image, and allocates an empty ALPHA_8 mask.
 * BrushTouchListener collects the points of a stroke and stamps radial-gradient circles into the
 * mask on a background thread when the finger lifts. processRegion then composites source, mask
 * and filtered image, and draw shows a magnifier around the finger. The ready flag switches both
 * the seek bar and processRegion between filter-strength mode (zoom) and brush mode (offset,
 * brushSize).
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.filter;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;
import torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.util.BitmapUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.animation.ViewAnimations;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.SeekBarPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TouchImageView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TrailView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.PanelListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.security.InvalidParameterException;
import java.util.ArrayList;

import util.log.Logger;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class BrushTool extends BitmapTool implements PanelListener
{
	/**
	 * Taken from displayBitmap in setSource and used only to keep the magnifier square inside the
	 * image.
	 */
	private int imageHeight, imageWidth;
	private Context context;
	/**
	 * sourceBitmap is the unfiltered input, filteredBitmap is the fully filtered copy, maskBitmap
	 * holds the painted alpha, and displayBitmap is the latest composited result that the
	 * magnifier crops from.
	 */
	private Bitmap sourceBitmap, displayBitmap, maskBitmap,
	filteredBitmap;
	private Mat sourceMat;
	private boolean drawing;
	private TouchImageView imageView;
	private TrailView trailView;
	private TextView infoText;

	private BrushTouchListener touchListener;
	private BitmapTool parentTool;
	private boolean softEdge = false;
	private SeekBarPanel panel;
	/**
	 * Stays -1 only until the constructor reads the panel's start radius; it is used as the stamp
	 * radius and is the same value used by the slider-to-size mapping.
	 */
	private int brushSize = -1;

	private int touchX = 0;
	private int touchY = 0;
	protected boolean paintMode = true;
	/**
	 * Accumulates every event's bounds since the last release(); getBounds clamps it in place to
	 * the mask.
	 */
	Rect dirtyRect = new Rect();
	/**
	 * Filled on the UI thread during ACTION_MOVE and read and cleared by the stamp thread; the
	 * join at the start of onTouch keeps the two from overlapping.
	 */
	private ArrayList<PointF> pointsList = new ArrayList<PointF>();
	private ArrayList<PointF> historyPoints = new ArrayList<PointF>();

	private Paint paint = new Paint();
	private Path path = new Path();
	/**
	 * Divides the path coordinates and the preview stroke width, so a 60 px brush gives a 24 px
	 * stroke.
	 */
	private float scale =2.5f;

	/**
	 * Set by the stamp thread for as long as it runs; onTouch ignores events while it is set.
	 */
	private boolean busy = false;
	private boolean needsRefresh = true;

	@Override
	public void release()
	{
		// Called from the constructor as well, so the bounds start out empty.
		dirtyRect.setEmpty();
	}

	public BrushTool(Context context, BitmapTool parentTool, ToolType toolType, boolean softEdge,
					 SeekBarPanel panel, TextView infoText, TouchImageView imageView, TrailView trailView)
	{
		this.context= context;
		this.imageView = imageView;
		this.trailView = trailView;
		this.infoText = infoText;
		this.parentTool = parentTool;
		this.toolType = toolType;
		this.softEdge = softEdge;
		this.panel = panel;
		this.brushSize = (int) panel.getStartRadius();

		setListener(this);

		release();

		touchListener = new BrushTouchListener();
	}

	/**
	 * Builds a new mask canvas on every event, after waiting for a background stamping pass that
	 * is still running.
	 */
	private class BrushTouchListener implements View.OnTouchListener
	{
		private Rect strokeBounds = new Rect();
		/**
		 * Centre of the last stamp; ACTION_DOWN seeds it with the touch point, and
		 * interpolateStroke measures from it.
		 */
		private float lastX, lastY;
		Canvas maskCanvas;
		private Thread stampThread;


		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent ev)
		{
			// The mask exists only after setSource, so touches that arrive earlier are not
			// consumed.
			if (maskBitmap == null)
				return false;

			// The previous stroke's stamping thread shares the point lists, canvas, lastX/lastY
			// and bounds, so a new event waits for it to finish.
			try {
				if (stampThread != null) stampThread.join();
			} catch (InterruptedException e) {
				Logger.error(e);
			}
			maskCanvas = new Canvas(maskBitmap);
			strokeBounds.setEmpty();
			if (busy) return false;
			int action = ev.getAction() & MotionEvent.ACTION_MASK;
			switch (action)
			{
				case MotionEvent.ACTION_DOWN: {

					if (ev.getPointerCount() == 1)
					{

						active = false;
						touchX = (int) ev.getX();
						touchY = (int) ev.getY();
						drawing =true;
						lastX = ev.getX(); lastY = ev.getY();

						// A mode of 0 paints and any other value erases; the choice is fixed at
						// touch down and holds for the whole stroke.
						paintMode = (mode == 0);

						FaceState.getInstance().horSquareView.setVisibility(View.VISIBLE);


						path.reset();
						trailView.path.reset();

						trailView.setVisibility(View.VISIBLE);
						// Multiplies by the view zoom so that the on-screen trail matches the
						// brush footprint at the current magnification.
						trailView.trailWidth = (int)( brushSize * imageView.getCurrentZoom());

						path.moveTo(ev.getX() / scale, ev.getY() / scale);
						// The trail follows FaceState's anchorPoint, not the raw touch
						// coordinates.
						trailView.path.moveTo(FaceState.getInstance().anchorPoint.x, FaceState.getInstance().anchorPoint.y);


					}
				} break;

				case MotionEvent.ACTION_MOVE:
				{
					if (ev.getPointerCount() == 1)
					{
						active = false;
						drawing =true;

						touchX = (int) ev.getX();
						touchY = (int) ev.getY();

						// A single MOVE event can carry batched samples, and adding them keeps
						// fast strokes from leaving gaps between stamps.
						int historySize = ev.getHistorySize();
						for (int i = 0; i < historySize; i++)
						{
							pointsList.add(new PointF(ev.getHistoricalX(i), ev.getHistoricalY(i)));
						}


						pointsList.add(new PointF(ev.getX(),ev.getY()));

						path.lineTo(ev.getX() / scale, ev.getY() / scale);
						trailView.path.lineTo(FaceState.getInstance().anchorPoint.x, FaceState.getInstance().anchorPoint.y);


					}
				} break;
				case MotionEvent.ACTION_UP:
				{
					if (ev.getPointerCount() == 1)
					{
						ViewAnimations.fadeOutDuration(trailView,300);
						drawing = false;

						// Stamping happens off the UI thread. The next touch event waits for it
						// until both point lists are consumed and cleared. The preview refresh is
						// posted back to the main looper.
						stampThread = new Thread(() -> {

							busy = true;


							// Each move's historical points went into pointsList ahead of its own point
							// (historyPoints stays empty), so the stroke is stamped in time order.
							for(int i=0;i<historyPoints.size();i++)
							{
								interpolateStroke(historyPoints.get(i).x, historyPoints.get(i).y, brushSize);

							}
							for(int i=0;i<pointsList.size();i++)
							{
								interpolateStroke(pointsList.get(i).x, pointsList.get(i).y, brushSize);

							}
							// Views may only be touched on the main looper; setting active there
							// lets the next createPreview return one fresh mask snapshot.
							new Handler(context.getMainLooper()).post(() -> {
								active = true;
								dispatchRect(null);
							});
							// The posted runnable reads neither list, so clearing them right after
							// posting is fine.
							pointsList.clear();
							historyPoints.clear();
							busy = false;
						});
						stampThread.start();

						FaceState.getInstance().horSquareView.setVisibility(View.INVISIBLE);


					}
				} break;
			}
			// Every event reports a square of side 2·brushSize around the finger; a brushSize of 0
			// or less gives an empty rect, and then the event returns false.
			expandBounds(ev.getX(), ev.getY(), brushSize);
			if (strokeBounds.isEmpty())
				return false;

			dirtyRect.union(strokeBounds);

			// Reports only this event's box; the stamping done on ACTION_UP happens later and is
			// announced by the posted dispatchRect(null).
			dispatchRect(strokeBounds);

			trailView.invalidate();

			return true;
		}

		private void stampBrush(float x, float y, float r)
		{

			Logger.debug("paintRadius r=%s", r);

			Paint p = new Paint();
			int[] colors;
			// Erasing always uses the hard gradient, so it removes mask alpha more strongly than a
			// soft paint stroke adds it.
			if (paintMode) {
				colors = softEdge?  softGradientColors : hardGradientColors;
			} else {
				colors = hardGradientColors;
				// Erase mode = remove the existing mask brush by a radial gradient using the same 'colors'
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			}
			// With null positions the three colours are spread evenly from the centre to the rim,
			// so each stamp fades to fully transparent at radius r.
			Shader gradient = new RadialGradient(x, y, r, colors, null, Shader.TileMode.CLAMP);
			p.setShader(gradient);

			maskCanvas.drawCircle(x, y, r, p);
			strokeBounds.union((int) (x - r), (int) (y - r), (int) (x + r), (int) (y + r));
		}

		private void expandBounds(float x, float y, float r)
		{
			strokeBounds.union((int) (x - r), (int) (y - r), (int) (x + r), (int) (y + r));
		}

		private void interpolateStroke(float x, float y, float r)
		{
			// Stamps are placed every half radius, so neighbouring circles overlap and the stroke
			// looks continuous.
			final float spacing = r / 2;
			float dx = x - lastX;
			float dy = y - lastY;
			float dist = (float) Math.hypot(dx, dy);
			// When a sample lies within the spacing, nothing is stamped and lastX/lastY stay put,
			// so small moves add up until they pass the threshold. A tap without movement stamps
			// nothing.
			if (dist > spacing)
			{
				// Example: with r=40 the spacing is 20, and a 50 px gap gives 2 steps, with stamps
				// at 25 px and 50 px; the last step lands exactly on (x, y).
				int steps = (int) (dist / spacing);
				for (int i = 1; i <= steps; i++)
				{
					float cx = lastX + (dx * i) / steps;
					float cy = lastY + (dy * i) / steps;
					stampBrush(cx, cy, r);
				}
				lastX = x;
				lastY = y;
			}
		}

	}

	@Override
	public View.OnTouchListener getTouchListener()
	{
		return touchListener;
	}

	@Override
	public void reset()
	{
		super.reset();
		// The bitmaps are recycled and nulled, so a later setSource has to rebuild them before
		// processRegion or touches can work.
		if (maskBitmap != null && !maskBitmap.isRecycled()) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
		if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
			filteredBitmap.recycle();
			filteredBitmap = null;
		}
		// Frees the native buffer; the Java reference stays and is replaced on the next setSource.
		if (sourceMat != null && !sourceMat.empty())
		{
			sourceMat.release();
		}
		sourceBitmap = null;
		Logger.debug("memory has been cleared");
	}

	@Override
	public void onProgressChanged(int progress, boolean fromUser)
	{
		// While ready, the slider sets filter strength as a 0..1 fraction. Otherwise it sets brush
		// size, e.g. an end radius of 200 at progress 30 gives brushSize 60, a panel circle of 30
		// and a stroke of 24.
		if (ready) {
			zoom = (float) progress / 100;

			infoText.setText(String.valueOf(progress));

		}else{
			offset = (float) progress / 100;
			brushSize = (int) (panel.getEndRadius()/100f*progress);


			panel.drawCircle(brushSize/2);

			trailView.trailWidth =brushSize;
			paint.setStrokeWidth(trailView.trailWidth / scale);

		}
	}

	@Override
	public void setQuality(int quality)
	{
		offset = (float) quality / 100;
		brushSize = (int) (panel.getEndRadius()/100f*quality);

		// The panel circle is redrawn only while needsRefresh is false; setSource sets it to true.
		if(!needsRefresh){
			panel.drawCircle(brushSize/2);
			needsRefresh = false;
		}

		trailView.trailWidth = brushSize;
		paint.setStrokeWidth(trailView.trailWidth / scale);

	}

	@Override
	public void onActionStart() {
		if(ready) {
			ViewAnimations.animateOvershoot(infoText);
		}
	}

	@Override
	public void onActionEnd()
	{
		if(ready) {
			ViewAnimations.animateAnticipate(infoText);
			dispatchRect(null);
		}
	}


	@Override
	public Rect getBounds()
	{
		// Before setSource there is no mask to clamp against, so the raw rect is returned.
		if (maskBitmap == null)
			return dirtyRect;
		if (dirtyRect.left<0) dirtyRect.left = 0;
		if (dirtyRect.top<0) dirtyRect.top = 0;
		if (dirtyRect.right>=maskBitmap.getWidth()) dirtyRect.right = maskBitmap.getWidth() - 1;
		if (dirtyRect.bottom>=maskBitmap.getHeight()) dirtyRect.bottom = maskBitmap.getHeight() - 1;
		return dirtyRect;
	}

	@Override
	public void setSource(Bitmap source) throws OutOfMemoryError {
		this.ready = true;
		// Chooses the initial strength: for SMOOTH it shrinks as the face area fraction drops
		// below 0.15 and 0.08, and landmark flags can override it with 0.1.
		if(toolType == ToolType.SMOOTH){

			if(FaceState.getInstance().computeFaceArea()>=0.15) {
				zoom = 0.3f;
			}else if(FaceState.getInstance().computeFaceArea()>=0.08){
				zoom = 0.3f/2;
			}else{
				zoom = 0.06f;
			}
			if (FaceState.getInstance().landmarkFlags[2]) {
				zoom = 0.3f / 3;
			}
		}else {
			if (!FaceState.getInstance().landmarkFlags[3]) {
				zoom = 0.5f;
			} else {
				zoom = 0.3f / 3;
			}
		}
		offset = 0.3f;
		// The brush-mode slider value starts at 0.3, or at 0.15 for the smooth and details tools.
		if (toolType == ToolType.SMOOTH || toolType == ToolType.DETAILS_FILTER)
		{
			offset = 0.3f / 2;
		}
		((Activity)context).runOnUiThread(() -> panel.setProgress(zoom,false));
		needsRefresh = true;
		sourceBitmap = source;
		displayBitmap = sourceBitmap;

		// Convert preview bitmap to OpenCV mat
		sourceMat = new Mat();
		Utils.bitmapToMat(sourceBitmap, sourceMat);

		// Drop the alpha channel
		Imgproc.cvtColor(sourceMat, sourceMat, Imgproc.COLOR_RGBA2RGB);

		// The clone is released right after the engine prepares it, so nothing in this class reads
		// the prepared pixels.
		Mat filtered = sourceMat.clone();
		if (filtered != null && !filtered.empty())
		{
			if (toolType == ToolType.SMOOTH)
			{
				TalmeniaApp.getMakeupEngine().prepareSmooth(filtered.getNativeObjAddr());
			}
			else if(toolType == ToolType.DETAILS_FILTER) {
				TalmeniaApp.getMakeupEngine().prepareDetails(filtered.getNativeObjAddr());
			}
		}
		if (filtered != null) {
			filtered.release();
		}


		imageWidth = displayBitmap.getWidth();
		imageHeight = displayBitmap.getHeight();

		paint.setAntiAlias(true);
		paint.setColor(0xFFFFFFFF);
		paint.setAlpha(100);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(brushSize / scale);
		paint.setStrokeCap(Paint.Cap.ROUND);

		try {
			if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
				filteredBitmap.recycle();
				filteredBitmap = null;
				System.gc();
			}

			// A mutable copy, because processRegion on parentTool draws into it.
			filteredBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);

			final long  maxMemory = Runtime.getRuntime().maxMemory() / 1024;
			Logger.debug("before filter Memory Use :" + Runtime.getRuntime().totalMemory() / 1024 + "KB/" + maxMemory + "KB");


			parentTool.setSource(sourceBitmap);

			// parentTool filters the whole image once; brush strokes later only decide where this
			// result shows through.
			filteredBitmap = parentTool.processRegion(filteredBitmap, new Rect(0,0,sourceBitmap.getWidth(),sourceBitmap.getHeight()));


			final long maxMemory2 = Runtime.getRuntime().maxMemory() / 1024;
			Logger.debug("after filter Memory Use :" + Runtime.getRuntime().totalMemory() / 1024 + "KB/" + maxMemory2 + "KB");

			parentTool.reset();
			final long maxMemory3 = Runtime.getRuntime().maxMemory() / 1024;
			Logger.debug("after recycle Memory Use :" + Runtime.getRuntime().totalMemory() / 1024 + "KB/" + maxMemory3 + "KB");

			if (maskBitmap != null && !maskBitmap.isRecycled())
			{
				maskBitmap.recycle();
			}

			// An all-transparent mask the size of the source; setting active makes the first
			// createPreview return it.
			maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ALPHA_8);
			maskBitmap.eraseColor(0);
			active = true;
		}catch (IllegalStateException e){
			Logger.error(e);
		}
	}

	@Override
	public void setTarget(Bitmap bitmapInstance) {

		maskBitmap.recycle();
		// Replaces the painted mask with a mutable copy; the composite draws it with the same
		// region rect as the source, so it should match the source size.
		maskBitmap = bitmapInstance.copy(bitmapInstance.getConfig(), true);

	}

	private final int[] softGradientColors = new int[]{0x28000000, 0x10000000, 0};
	private final int[] hardGradientColors = new int[]{0x80000000, 0x30000000, 0};

	@Override
	public Bitmap processRegion(Bitmap destination, Rect region)
	{
		if (!destination.isMutable())
			throw new InvalidParameterException("Destination bitmap must be mutable.");

		if (destination.getWidth()!=sourceBitmap.getWidth() || destination.getHeight()!=sourceBitmap.getHeight() || !destination.getConfig().equals(sourceBitmap.getConfig()))
			throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");

		if (sourceBitmap == null)
			throw new IllegalStateException("Tool not initialized");

		// In strength mode the native engine re-filters a clone of the full Mat at strength zoom
		// and overwrites the whole destination, whatever the region.
		if (ready) {
			if(toolType == ToolType.SMOOTH){
				Mat filtered = sourceMat.clone();
				TalmeniaApp.getMakeupEngine().applySmooth(filtered.getNativeObjAddr(),zoom);
				Utils.matToBitmap(filtered, destination);
				filtered.release();
			}else if(toolType == ToolType.DETAILS_FILTER){
				Mat filtered = sourceMat.clone();
				TalmeniaApp.getMakeupEngine().applyDetails(filtered.getNativeObjAddr(),zoom);
				Utils.matToBitmap(filtered, destination);
				filtered.release();
			}
		}else {
			Canvas c = new Canvas(destination);
			try {
				// Draw the source image on the canvas
				c.drawBitmap(sourceBitmap, region, region, null);

				Paint p = new Paint();
				// Draw the filtered image only where the mask is painted
				p.setFilterBitmap(true);

				// DST_OUT clears the source image where the mask is painted
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
				if (maskBitmap != null)
					c.drawBitmap(maskBitmap, region, region, p);

				// DST_ATOP fills the removed area with filtered pixels in proportion to the mask,
				// so a mask alpha of 128 gives roughly half source and half filtered.
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
				Logger.info("filteredImage.isRecycled()? %s", filteredBitmap.isRecycled());

				c.drawBitmap(filteredBitmap, region, region, p);
			}catch(RuntimeException e){
				Logger.error(e);
			}
		}
		// The magnifier in draw crops from this result.
		displayBitmap = destination;

		return destination;
	}

	@Override
	public Bitmap process(Bitmap destination) {
		if (!destination.isMutable())
			throw new InvalidParameterException("Destination bitmap must be mutable.");

		if (destination.getWidth()!=sourceBitmap.getWidth() || destination.getHeight()!=sourceBitmap.getHeight() || !destination.getConfig().equals(sourceBitmap.getConfig()))
			throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");

		if (sourceBitmap == null)
			throw new IllegalStateException("Tool not initialized");

		// White stands in for the filtered image, so the output shows the painted area itself.
		Bitmap backdrop = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), destination.getConfig());
		backdrop.eraseColor(Color.WHITE);

		Canvas c = new Canvas(destination);

		// A right and bottom of width-1 and height-1 leave the last column and row out of both the
		// source and destination rects.
		Rect region = new Rect(0,0, sourceBitmap.getWidth()-1, sourceBitmap.getHeight()-1);

		// Draw the source image on the canvas
		c.drawBitmap(sourceBitmap, region, region, null);

		Paint p = new Paint();
		// Draw the white backdrop only where the mask is painted
		p.setFilterBitmap(true);

		// DST_OUT clears the source image where the mask is painted
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		if (maskBitmap != null)
			c.drawBitmap(maskBitmap, region, region, p);

		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
		c.drawBitmap(backdrop, region, region, p);
		backdrop.recycle();

		return destination;
	}



	@Override
	public Bitmap createPreview(Rect bounds)
	{
		// A one-shot read: active is cleared here and set again only by setSource or when a
		// stroke's stamping finishes, so repeated calls return null.
		if (active) {
			active = false;

			if (maskBitmap != null) {
				try {
					// A null or zero-sized bounds returns a full copy of the mask instead of a
					// crop.
					if(bounds!=null && bounds.width()!=0 && bounds.height()!=0) {
						return CropUtils.crop(maskBitmap, bounds);
					}else{
						return maskBitmap.copy(maskBitmap.getConfig(), true);
					}
				} catch (Exception e) {
					Logger.error(e);
				}

			}
		}
		return null;
	}

	@Override
	public void setApplied(boolean applied) {

		// ready selects what the slider edits, and the panel is moved to the stored strength or
		// brush value to match.
		ready = applied;
		if(applied){
			panel.setProgress(zoom,true);
		}else{
			panel.setProgress(offset,true);
		}
		dispatchRect(null);

	}

	@Override
	public void draw(Canvas canvas, Matrix matrix)
	{
		super.draw(canvas, matrix);
		if (drawing) {
			canvas.concat(matrix);


			// The magnifier side is one-twelfth of the shorter image side, e.g. 1200×1600 gives
			// halfDim 50 and a 100 px square.
			int halfDim = Math.min(imageWidth,imageHeight)/24;
			int sqDim = halfDim*2;

			org.opencv.core.Rect reg = new org.opencv.core.Rect( touchX-halfDim,  touchY-halfDim, sqDim, sqDim);
			org.opencv.core.Point pr1 = reg.tl();
			org.opencv.core.Point pr2 = reg.br();

			// Clamping both corners keeps a full-size square inside the image: a touch at (20, 30)
			// gives corners (0, 0) and (100, 100).
			pr1.x = Math.min(Math.max(0,  pr1.x), imageWidth-sqDim);
			pr1.y = Math.min(Math.max(0,  pr1.y), imageHeight-sqDim);
			pr2.x = Math.min(Math.max(sqDim,  pr2.x), imageWidth);
			pr2.y = Math.min(Math.max(sqDim,  pr2.y), imageHeight);

			reg = new org.opencv.core.Rect( pr1,  pr2);


			int currentLeft = reg.x;
			int currentTop = reg.y;
			int currentRight = reg.width + reg.x-1;
			int currentBottom = reg.height + reg.y-1;
			if (currentLeft<0) currentLeft = 0;
			if (currentTop<0) currentTop = 0;
			if (currentRight>=imageWidth) currentRight = imageWidth - 1;
			if (currentBottom>=imageHeight) currentBottom = imageHeight - 1;
			reg.x = currentLeft;
			reg.y = currentTop;
			reg.width = currentRight - currentLeft + 1;
			reg.height = currentBottom - currentTop + 1;



			Bitmap square;
			// The crop comes from the latest composite, so the magnifier shows the blended result.
			square = Bitmap.createBitmap(displayBitmap,reg.x,reg.y,reg.width,reg.height);
			int viewSize = FaceState.getInstance().horSquareView.getWidth();

			Bitmap scaledSquare = Bitmap.createScaledBitmap(square,viewSize,viewSize,true);
			Bitmap roundSquare = BitmapUtils.roundBitmap(scaledSquare,context);
			if(roundSquare!=null) {
				FaceState.getInstance().horSquareView.setImageBitmap(roundSquare);
			}


			FaceState.getInstance().horSquareView.setImageBitmap(roundSquare);
			scaledSquare.recycle();

			// A brush-radius circle at the touch point, drawn after the canvas matrix has been
			// applied.
			BitmapUtils.drawCircle(canvas, touchX, touchY, brushSize);


		}
	}
}
