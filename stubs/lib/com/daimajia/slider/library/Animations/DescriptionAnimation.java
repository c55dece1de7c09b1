// The slider library's DescriptionAnimation: the pages here have no description, so it is only accepted.
package com.daimajia.slider.library.Animations;

public class DescriptionAnimation {
}
