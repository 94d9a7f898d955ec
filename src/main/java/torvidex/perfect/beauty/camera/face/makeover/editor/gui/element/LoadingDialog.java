/*
 * Shows a modal, untitled progress dialog with a transparent background, anchored to the top of
 * the screen and centred vertically on an offset read from FaceState. The constructor builds the
 * dialog and, after the first layout, positions it from the measured height of its container. show
 * starts a background thread that swaps frames from a resource array every 100 ms, posting each
 * swap to the main thread. dismiss stops the thread through a volatile flag. The context is cast
 * to Activity in show and dismiss, so it must be one.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import util.log.Logger;

public class LoadingDialog
{
	private ImageView gifView;
	private TypedArray gifFrames;
	Context context;
	private Dialog dialog;
	private int topOffset;
	
	public LoadingDialog(Context context)
	{
		dialog = new Dialog(context);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.myprogress);

		final Window dialogWindow = dialog.getWindow();

		if (dialogWindow != null) {
			// make the window transparent
			dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			// apply a 40% dim to the parent
			dialogWindow.setDimAmount(0.4f);

			// anchor the dialog window to the top
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			dialogWindow.setAttributes(lp);
		}

		gifView = dialog.findViewById(R.id.ivGif);
		gifFrames = context.getResources().obtainTypedArray(R.array.gifimages);

		this.context = context;

		// Read once at construction, so a later change in FaceState does not move this dialog.
		topOffset = FaceState.getInstance().getOrientation();

		Logger.debug("this.topOffset %s", topOffset);

		final View loadingContainer = dialog.findViewById( R.id.loading_container );
		// Kept invisible until the layout listener has placed the window, so the container never
		// shows at its unadjusted position.
		loadingContainer.setVisibility(View.INVISIBLE);

		loadingContainer.getViewTreeObserver().addOnGlobalLayoutListener
				(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Removed on the first call, so the window is placed once, from the first
						// measured height.
						loadingContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

						int containerHeight = loadingContainer.getHeight();
						Logger.info("containerHeight/2 %s", containerHeight/2);

						Logger.debug("getViewTreeObserver this.topOffset %s", topOffset);

						if (dialogWindow != null) {
							WindowManager.LayoutParams lp = dialogWindow.getAttributes();
							// Centres the container on topOffset: for example, topOffset 800 and
							// height 200 give y = 700, from the top because of the TOP gravity set
							// above.
							lp.y = topOffset - containerHeight/2;
							dialogWindow.setAttributes(lp);
							loadingContainer.setVisibility(View.VISIBLE);
						}
					}
				});
	}


	public boolean isShowing()
	{
		return dialog.isShowing();
	}

	private Thread animationThread = null;
	private volatile boolean animationStopped = false;
	
	public void show(boolean cancelable)
	{
		// The isShowing check means a second show on a visible dialog neither starts another
		// animation thread nor changes cancelability.
		if(!dialog.isShowing())
		{
			animationThread =  new Thread( () ->
			{
				int i = 0;
								
				// The loop ends only through animationStopped. An interrupted sleep is logged and
				// the loop goes on.
				while(!animationStopped)
				{
					try 
					{
						Thread.sleep(100);
					} 
					catch (Exception e) 
					{			
						Logger.error( e );
					}

					// j is a per-frame copy because the posted lambda needs an effectively final
					// value. The modulo wraps the index back to 0 after the last frame.
					int j = i;
					// The ImageView is touched only on the main looper, since this code runs on
					// the background thread.
					new Handler(context.getMainLooper()).post(() -> gifView.setImageResource(gifFrames.getResourceId(j, 0)));
					i++;
					i = i % gifFrames.length();
				}
			});

			animationStopped = false;
			animationThread.start();
			dialog.setCancelable(cancelable);

			final Window dialogWindow = dialog.getWindow();

			if (dialogWindow != null) {
				// The dialog is shown without focus, copies the activity's system UI flags and
				// then takes focus again, so the bars the activity has hidden stay hidden.
				dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

				// If the activity is finishing, the dialog is not shown, but the animation thread
				// started above keeps running until dismiss sets the flag.
				final Activity activity = (Activity) context;
				if (!activity.isFinishing()) {
					dialog.show();
				}
				dialogWindow.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
				dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			}
		}
	}
	
	public void dismiss()
	{
		// The animation stops even when the dialog is not dismissed here: closed with back
		// before, or never shown because the activity was finishing. show starts it again.
		animationStopped = true;
		if( !((Activity)context).isFinishing() ) {
			if( dialog.isShowing() ) {
				dialog.dismiss();
			}
		}
	}	
}
