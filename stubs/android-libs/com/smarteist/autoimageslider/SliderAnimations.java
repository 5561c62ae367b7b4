/*
 * Stand-in for the auto image slider library (see SliderViewAdapter): how a slide change is
 * animated. The stand-in swaps slides without animation.
 */
package com.smarteist.autoimageslider;

/**
 * Only this value here; the library's enum lists many more transformations.
 */
public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
