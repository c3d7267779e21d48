package com.quabevik.main;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own ViewAnimator shadow keeps a displayed child that, unlike a device, does not wrap
 * past the last child; this empty shadow (robolectric.properties) lets ViewFlipper run the
 * framework's code, as on a device.
 */
@Implements(ViewAnimator.class)
public class FrameworkViewAnimator extends ShadowViewGroup {
}
