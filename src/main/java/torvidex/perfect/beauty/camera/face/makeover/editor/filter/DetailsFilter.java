/*
 * Full-image details filter: processMat runs JniTools.detailsFilter in place on destination and
 * ignores source and region, while process returns its input unchanged and getBounds returns null.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.velvoro.fix.engine.JniTools.JniTools;

import org.opencv.core.Mat;

public class DetailsFilter extends OpenCvTool
{

	public DetailsFilter()
	{
	}

	@Override
	public Bitmap process(Bitmap bitmap)
	{
		return bitmap;
	}

	@Override
	public void release()
	{

	}

	@Override
	public Mat processMat(Mat source, Mat destination, org.opencv.core.Rect region)
	{
		// Changes destination's native pixels in place and returns the same Mat.
		JniTools.detailsFilter(destination.getNativeObjAddr());
		return destination;
	}

	@Override
	public void setApplied(boolean applied) {

	}



	@Override
	public Rect getBounds()
	{
		return null;
	}
}
