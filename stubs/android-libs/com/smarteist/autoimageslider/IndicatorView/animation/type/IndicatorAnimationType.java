/*
 * Stand-in for the auto image slider library (see SliderViewAdapter): how the page indicator
 * moves. The stand-in's dots change colour at once.
 */
package com.smarteist.autoimageslider.IndicatorView.animation.type;

/**
 * Only WORM here; the library's enum has more values.
 */
public enum IndicatorAnimationType {
    WORM
}
