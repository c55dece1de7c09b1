// Stand-in for the slider library's DescriptionAnimation: the pages of this stand-in have no description, so it is only accepted.
package com.daimajia.slider.library.Animations;

public class DescriptionAnimation {
}
