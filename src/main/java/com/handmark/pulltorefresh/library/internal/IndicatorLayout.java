/*
 * Builds one arrow indicator for a pull mode, choosing the slide animations and background in the
 * constructor and flipping the arrow image for the bottom case. show() and hide() start the slides
 * on the whole layout. The layout is their listener, so onAnimationStart makes it VISIBLE and
 * onAnimationEnd settles it at GONE or VISIBLE. rotateUp() and rotateDown() animate only the
 * arrow, and both the end of the slide-out and show() clear that rotation, so a reappearing arrow
 * starts level.
 */
package com.handmark.pulltorefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.R;

/**
 * Indicator view holding one arrow image: slides itself in and out and rotates the arrow by 180
 * degrees. It listens to its own slide animations so that visibility changes when they start and
 * end.
 */
@SuppressLint("ViewConstructor")
public class IndicatorLayout extends FrameLayout implements AnimationListener {

	/**
	 * This is the length in milliseconds of both arrow rotations; the slide timings come from the
	 * animation resources.
	 */
	static final int ANIMATION_DURATION = 150;

	private final Animation rotateDownAnimation;
	private final Animation rotateUpAnimation;
	private ImageView arrow;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;

	public IndicatorLayout(Context context, Mode mode) {
		super(context);

		arrow = new ImageView(context);
		// The drawable is kept in arrowD because the bottom case needs its intrinsic size for the
		// flip pivot.
		Drawable arrowD = getResources().getDrawable(R.drawable.indicator_arrow);
		arrow.setImageDrawable(arrowD);
		int padding = getResources().getDimensionPixelSize(R.dimen.indicator_internal_padding);
		arrow.setPadding(padding, padding, padding, padding);
		addView(arrow);

		int inAnim, outAnim;
		// Every mode other than PULL_FROM_END takes the top slides and background and leaves the
		// arrow unflipped.
		switch (mode) {
			case PULL_FROM_END:
				inAnim = R.anim.slide_in_from_bottom;
				outAnim = R.anim.slide_out_to_bottom;
				setBackgroundResource(R.drawable.indicator_bg_bottom);

				// Flip the arrow for the bottom indicator
				Matrix matrix = new Matrix();
				// Without MATRIX scale type, ImageView ignores the image matrix set below and the
				// arrow would not be flipped.
				arrow.setScaleType(ScaleType.MATRIX);
				// Pivot at the drawable's centre, e.g. a 40x40 drawable turns about (20,20), so
				// the flipped arrow stays in place.
				matrix.setRotate(180f, arrowD.getIntrinsicWidth() / 2f, arrowD.getIntrinsicHeight() / 2f);
				arrow.setImageMatrix(matrix);
				break;
			default:
				inAnim = R.anim.slide_in_from_top;
				outAnim = R.anim.slide_out_to_top;
				setBackgroundResource(R.drawable.indicator_bg_top);
				break;
		}

		slideInAnimation = AnimationUtils.loadAnimation(context, inAnim);
		// Both slides report to this layout, and onAnimationEnd tells them apart by identity, so
		// these same Animation objects must be the ones started.
		slideInAnimation.setAnimationListener(this);
		slideOutAnimation = AnimationUtils.loadAnimation(context, outAnim);
		slideOutAnimation.setAnimationListener(this);

		final Interpolator interpolator = new LinearInterpolator();
		// Pivot 0.5/0.5 relative to the arrow itself. Fill-after holds the -180 degree end angle
		// once the 150 ms rotation finishes.
		rotateUpAnimation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(interpolator);
		rotateUpAnimation.setDuration(ANIMATION_DURATION);
		rotateUpAnimation.setFillAfter(true);

		// This runs rotateUp's angles backwards, so calling rotateDown after rotateUp returns the
		// arrow to 0 degrees. Fill-after again holds the end angle.
		rotateDownAnimation = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(interpolator);
		rotateDownAnimation.setDuration(ANIMATION_DURATION);
		rotateDownAnimation.setFillAfter(true);
	}

	/**
	 * While a slide is running, this reports where the view is heading: true while sliding in,
	 * false while sliding out, even though the view is still VISIBLE.
	 */
	public final boolean isVisible() {
		Animation currentAnim = getAnimation();
		if (null != currentAnim) {
			return slideInAnimation == currentAnim;
		}

		return getVisibility() == View.VISIBLE;
	}

	public void hide() {
		// The layout stays VISIBLE while it slides out; GONE is set only when the slide ends.
		startAnimation(slideOutAnimation);
	}

	public void show() {
		// Drops any held rotation so the arrow appears unrotated when the view slides in.
		arrow.clearAnimation();
		startAnimation(slideInAnimation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The final visibility is set only when a slide ends. Clearing the animation afterwards
		// makes isVisible read getVisibility() again.
		if (animation == slideOutAnimation) {
			// Drops the held arrow rotation once the indicator is hidden.
			arrow.clearAnimation();
			setVisibility(View.GONE);
		} else if (animation == slideInAnimation) {
			setVisibility(View.VISIBLE);
		}
		clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// NO-OP
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Both slides start by making the view VISIBLE, so the slide-out can be seen before the
		// view becomes GONE.
		setVisibility(View.VISIBLE);
	}

	public void rotateUp() {
		// This replaces any running rotation on the arrow. With fill-after, the -180 degree angle
		// stays until rotateDown, the end of a slide-out, or show() clears it.
		arrow.startAnimation(rotateUpAnimation);
	}
	
	public void rotateDown() {
		arrow.startAnimation(rotateDownAnimation);
	}
}
